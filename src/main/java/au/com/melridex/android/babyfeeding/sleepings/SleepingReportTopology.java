/*
 * Builds a DailySleepingSummaryReport for one calendar day. It loads sleeps that start between the
 * beginning of the previous day and the last millisecond of the given day. It then sums only the
 * part of each sleep that lies within the given day. The wider query window lets a sleep that
 * began the evening before and crossed midnight contribute its morning part.
 */
package au.com.melridex.android.babyfeeding.sleepings;

import android.content.Context;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class SleepingReportTopology {

    private final Context context;
    private SleepingDao sleepingDao;

    public SleepingReportTopology(Context context) {
        this.context = context;
        this.sleepingDao = new SleepingDao(context);
    }

    public DailySleepingSummaryReport getDaySummaryFor(Date day) {
        Date floorOfYesterday = new DateTime(day).withTimeAtStartOfDay().minusDays(1).toDate();
        Date ceilingOfToday = new DateTime(day).millisOfDay().withMaximumValue().toDate();

        List<Sleeping> all = sleepingDao.getAll(floorOfYesterday, ceilingOfToday);

        long duration = getTotalDurationToday(all, day);

        return new DailySleepingSummaryReport(duration);
    }

    /**
     * An in-progress sleep is treated as ending at the moment passed as day, so passing the
     * current time measures up to now.
     */
    private long getTotalDurationToday(List<Sleeping> all, Date day) {
        Date floorOfToday = new DateTime(day).withTimeAtStartOfDay().toDate();
        Date ceilingOfToday = new DateTime(day).millisOfDay().withMaximumValue().toDate();

        long duration = 0;
        for (Sleeping sleeping : all) {
            Date start = sleeping.getStartTime();
            Date end = sleeping.getEndTime();
            if (end == null) {
                end = day;
            }

            // The strict before and after tests skip any sleep that ends exactly on midnight or
            // on the ceiling, or starts on the ceiling.
            if (!start.before(floorOfToday) && end.before(ceilingOfToday)) {
                // The sleep lies wholly within the day, so its full length is added.
                duration += (end.getTime() - start.getTime());
            } else if (start.before(floorOfToday) && end.before(ceilingOfToday) && end.after(floorOfToday)) {
                // The sleep began before midnight, so it counts from midnight: 21:00 to 05:00 adds
                // 5 hours.
                duration += (end.getTime() - floorOfToday.getTime());
            } else if (!start.before(floorOfToday) && start.before(ceilingOfToday) && end.after(ceilingOfToday)) {
                // The sleep runs past the ceiling, so it counts up to the ceiling.
                duration += (ceilingOfToday.getTime() - start.getTime());
            } else if (start.before(floorOfToday) && end.after(ceilingOfToday)) {
                // The sleep covers the whole day.
                duration += ceilingOfToday.getTime() - floorOfToday.getTime();
            }
        }

        return duration;
    }
}
