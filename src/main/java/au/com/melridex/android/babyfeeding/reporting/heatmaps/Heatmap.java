/*
 * Holds one HeatmapDay per calendar day, from daysAgo days back through today, keyed by each day's
 * yyyyMMdd text so that any timestamp can be mapped to its day.
 */
package au.com.melridex.android.babyfeeding.reporting.heatmaps;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class Heatmap {

    private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
    private DateTime startDateTime;
    private final Map<String, HeatmapDay> formattedDayStringToDay;

    public Heatmap(int daysAgo) {
        this.startDateTime = new DateTime().minusDays(daysAgo).withTimeAtStartOfDay();
        this.formattedDayStringToDay = new HashMap<String, HeatmapDay>();
        // Inclusive bound: daysAgo 0 gives today only, and 6 gives seven days.
        for (int i = 0; i <= daysAgo; i++) {
            DateTime day = new DateTime().minusDays(i).withTimeAtStartOfDay();
            String formattedString = formatter.format(day.toDate());
            formattedDayStringToDay.put(formattedString, new HeatmapDay(day.toDate()));
        }
    }

    public List<HeatmapDay> getDays() {
        // The copy comes in HashMap order, so callers must sort it if they need days in sequence.
        return new ArrayList<HeatmapDay>(formattedDayStringToDay.values());
    }

    /**
     * Returns null for dates outside the covered range, and callers check for that.
     */
    public HeatmapDay getDayFor(Date date) {
        String formattedString = formatter.format(date);
        return formattedDayStringToDay.get(formattedString);
    }

}
