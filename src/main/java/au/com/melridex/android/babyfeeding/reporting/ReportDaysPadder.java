package au.com.melridex.android.babyfeeding.reporting;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public abstract class ReportDaysPadder<T> {

    /**
     * @return a map of days ago (0based) to the the instance (T) that represents the report
     */
    public Map<Integer, T> pad(Date from, Date to) {
        Map<Integer, T> padded = new HashMap();

        // walk backwards from the latest day to the oldest date
        DateTime decreasingDate = new DateTime(to).withTimeAtStartOfDay();

        int daysAgo = 0;
        // Stops once the start of the day falls before "from"; the day holding "from" is only
        // included if "from" is exactly at midnight.
        while (!from.after(decreasingDate.toDate())) {
            T newInstance = newInstanceFor(daysAgo);
            padded.put(daysAgo, newInstance);

            decreasingDate = decreasingDate.minusDays(1);
            daysAgo++;
        }

        return padded;
    }

    abstract T newInstanceFor(int daysAgo);

}
