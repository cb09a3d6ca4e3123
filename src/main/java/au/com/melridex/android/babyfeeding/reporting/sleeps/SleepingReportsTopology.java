/*
 * Builds sleep reports from the `sleepings` table: 24 hourly totals ending at the current hour,
 * per-day totals for a span of recent days, and an aggregate of count, total and longest sleep
 * since a given time. Each public report method reads rows through `getAllWithinRange` over a
 * widened range. It then clips or splits each sleep at hour or midnight boundaries and adds the
 * pieces into maps keyed by hour of day or by a `yyyyMMdd` day string. `getStartingCurrentTime` is
 * shared by the hourly and aggregate paths. It drops sleeps with no end time or that ended before
 * the requested start, and moves earlier starts up to that start.
 */
package au.com.melridex.android.babyfeeding.reporting.sleeps;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.utilities.date.MinutelyDuration;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class SleepingReportsTopology {

    /**
     * `SimpleDateFormat` keeps mutable parse state and is not thread-safe, so each thread gets its
     * own instance; all day keys written and looked up use this one pattern, so they always match.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
        return new SimpleDateFormat("yyyyMMdd");
        }
    };

    private final Context activity;

    public SleepingReportsTopology(Context activity) {
        this.activity = activity;
    }

    public List<HourlySleepingReport> getHourlyReportsFor(Date from) {
        Date to = new Date();

        // expand the from time to capture sleeping entries that started before
        Date adjustedFrom = new DateTime(from).minusHours(12).toDate();
        // The query only returns sleeps that started at or after `adjustedFrom` and ended before
        // now.
        List<Sleeping> withinRange = getAllWithinRange(adjustedFrom, to);
        // Buckets are keyed by hour of day only (0-23), so two hours 24 hours apart would share a
        // bucket; time before the oldest reported hour is left out to keep each hour unique.
        Date oldestReportedHour = new DateTime(to).withMillisOfSecond(0).withSecondOfMinute(0).withMinuteOfHour(0).minusHours(23).toDate();
        // For example, if now is 14:25, `oldestReportedHour` is 15:00 yesterday, and a `from` of
        // 12:00 yesterday is raised to 15:00 yesterday.
        Date bucketFrom = from.before(oldestReportedHour) ? oldestReportedHour : from;
        Map<Integer, Long> durationPerHour = getDurationPerHour(withinRange, bucketFrom);
        return createReports(to, durationPerHour);
    }

    /**
     * Produces exactly 24 reports, newest first; report `i` covers the hour `i` hours before `to`,
     * labelled at the top of that hour. With `to` at 14:25 they run 14:00, 13:00 … down to 15:00
     * the previous day.
     */
    private List<HourlySleepingReport> createReports(Date to, Map<Integer, Long> durationPerHour) {
        List<HourlySleepingReport> reports = new ArrayList<HourlySleepingReport>();
        DateTime startTime = new DateTime(to);
        for (int i = 0; i < 24; i++) {
            DateTime hourForReport = startTime.minusHours(i);

            // Hours with no sleep have no map entry and are reported as zero.
            Long durationForHour = durationPerHour.get(hourForReport.getHourOfDay());
            if (durationForHour == null) {
                durationForHour = 0L;
            }
            reports.add(new HourlySleepingReport(new MinutelyDuration(durationForHour),
                    hourForReport.withMillisOfSecond(0).withSecondOfMinute(0).withMinuteOfHour(0).toDate()));
        }

        return reports;
    }

    /**
     * Returns milliseconds slept per hour of day (0–23) for sleeps on or after `from`; the map
     * only has keys for hours that received some sleep.
     */
    private Map<Integer, Long> getDurationPerHour(List<Sleeping> withinRange, Date from) {

        long fromTimeInMilliseconds = from.getTime();
        Map<Integer, Long> durationPerHour = new HashMap<Integer, Long>();

        for (Sleeping sleeping : withinRange) {

            // this works around the expansion of the from / to period
            DateTime currentTime = getStartingCurrentTime(sleeping, fromTimeInMilliseconds);
            if (currentTime == null) {
                continue;
            }

            // The remaining length is walked forward from `currentTime`, filling at most one hour
            // slot per pass.
            long totalDuration = sleeping.getTotalDurationWithinMinimumPeriod(fromTimeInMilliseconds);
            while (totalDuration > 0) {
                int hourOfDay = currentTime.getHourOfDay();
                // start of the following hour
                DateTime nextHour = currentTime.withMillisOfSecond(0).withSecondOfMinute(0).withMinuteOfHour(0).plusHours(1);
                // Example: a 90-minute sleep from 10:40 adds 20 minutes to hour 10 (remainder 70),
                // 60 minutes to hour 11 (remainder 10), then 10 minutes to hour 12, where the
                // remainder turns negative and the loop stops.
                long durationToNextHour = nextHour.toDate().getTime() - currentTime.toDate().getTime();

                // caters for part hours at the beginning or end of the durations
                long remainderOfHour = totalDuration - durationToNextHour;

                Long millisForHour = durationPerHour.get(hourOfDay);
                if (millisForHour == null) {
                    millisForHour = 0L;
                }

                if (remainderOfHour > 0) {
                    millisForHour += durationToNextHour;
                } else {
                    millisForHour += totalDuration; // remainder of duration
                }
                durationPerHour.put(hourOfDay, millisForHour);

                totalDuration = remainderOfHour;
                currentTime = nextHour;
            }
        }
        return durationPerHour;
    }

    /**
     * Returns null for a sleep with no end time or one that ended before the from time, so the
     * caller skips it. A sleep that started earlier is clipped to begin at the from time;
     * otherwise its own start is used.
     */
    private DateTime getStartingCurrentTime(Sleeping sleeping, long fromTimeInMilliseconds) {
        DateTime currentTime;
        Date endTime = sleeping.getEndTime();
        if (endTime == null) {
            return null;
        }

        if (endTime.getTime() < fromTimeInMilliseconds) {
            return null;
        } else if (sleeping.getStartTime().getTime() < fromTimeInMilliseconds) {
            currentTime = new DateTime(new Date(fromTimeInMilliseconds));
        } else {
            currentTime = new DateTime(sleeping.getStartTime());
        }
        return currentTime;
    }

    /**
     * Rows are read by column position: id, start time in milliseconds, end time, note.
     */
    private List<Sleeping> getAllWithinRange(final Date from, final Date to) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(activity);
        List<Sleeping> withinRange = executor.execute(new DatabaseCommand<List<Sleeping>>() {
            @Override
            public List<Sleeping> execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select * from sleepings where start_time >= ? and end_time < ? order by start_time asc", new String[] {String.valueOf(from.getTime()), String.valueOf(to.getTime())});
                // The cursor is added to the list the executor passes in rather than closed here.
                cursors.add(cursor);

                cursor.moveToFirst();
                List<Sleeping> sleepings = new ArrayList<Sleeping>();
                while (!cursor.isAfterLast()) {

                    Long id = cursor.getLong(0);
                    Long startTime = cursor.getLong(1);
                    // End time is read as a string so a NULL column can be told apart from a
                    // number before it is parsed to milliseconds.
                    String endTimeValue = cursor.getString(2);
                    String note = cursor.getString(3);

                    Date endTime; // can be null / or milliseconds
                    if (endTimeValue == null) {
                        endTime = null;
                    } else {
                        endTime = new Date(Long.parseLong(endTimeValue));
                    }

                    sleepings.add(new Sleeping(id, new Date(startTime), endTime, note));
                    cursor.moveToNext();
                }
                return sleepings;
            }
        }, DatabaseAccessType.READ);
        return withinRange;
    }

    /**
     * Each report starts at local midnight of its day. A `daysAgo` of 0 gives a single report for
     * today.
     */
    public List<DailySleepingReport> getDailyReportsFor(int daysAgo) {
        // one extra day is added to expand the range to capture all sleeps;
        // if 1 is supplied the result will be two reports, dated today and yesterday.
        int adjustedDaysAgoToCaptureAllSleepsWithinRange = daysAgo + 1;
        DateTime floorToday = new DateTime().withTimeAtStartOfDay();

        List<DailySleepingReport> sleepingReports = new ArrayList<DailySleepingReport>();
        // Insertion order is newest day first, and the loop below copies it straight into the
        // result list, which is also what makes the last entry the oldest day.
        LinkedHashMap<String, DailySleepingReport> dailySleepingReportMap = new LinkedHashMap<String, DailySleepingReport>();

        for (int i = 0; i <= adjustedDaysAgoToCaptureAllSleepsWithinRange; i++) {
            DateTime day = floorToday.minusDays(i);
            String key = DATE_FORMATTER.get().format(day.toDate());
            dailySleepingReportMap.put(key, new DailySleepingReport(day.toDate()));
        }

        // The query starts at midnight of the oldest, extra day.
        Date fromDate = floorToday.minusDays(adjustedDaysAgoToCaptureAllSleepsWithinRange).toDate();
        List<Sleeping> sleepsWithinRange = getAllWithinRange(fromDate, new Date());
        initDurationPerDay(sleepsWithinRange, dailySleepingReportMap);

        for (Map.Entry<String, DailySleepingReport> entry : dailySleepingReportMap.entrySet()) {
            sleepingReports.add(entry.getValue());
        }

        // remove the report for the oldest, extra day that only widened the range.
        sleepingReports.remove(sleepingReports.size() - 1);
        return sleepingReports;
    }

    /**
     * Defaults to 20 days back, which yields 21 daily reports including today.
     */
    public List<DailySleepingReport> getDailyReportsFor() {
        return getDailyReportsFor(20);
    }

    /**
     * Parses a `yyyyMMdd` string with the shared formatter, rethrowing a parse failure as an
     * unchecked exception.
     */
    private Date parse(String dateString) {
        try {
            return DATE_FORMATTER.get().parse(dateString);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Splits each sleep at local midnights and adds each piece to that day's report. Pieces
     * landing on days with no map entry are dropped, but their time is still consumed. Unlike the
     * hourly path, the full unclipped duration is used.
     */
    private void initDurationPerDay(List<Sleeping> withinRange, Map<String, DailySleepingReport> map) {

        for (Sleeping sleeping : withinRange) {
            DateTime currentTime = new DateTime(sleeping.getStartTime());
            String key = DATE_FORMATTER.get().format(currentTime.toDate());
            DailySleepingReport dailySleepingReport = map.get(key);

            long totalDurationInMillis = sleeping.getTotalDuration();

            while (totalDurationInMillis > 0) {
                // Example: a 4-hour sleep from 22:00 adds 2 hours up to midnight (remainder 2
                // hours). The next pass spans 24 hours to the following midnight, so the remainder
                // becomes negative and the last 2 hours go to the second day.
                DateTime nextDay = currentTime.plusDays(1).withTimeAtStartOfDay();

                long durationToNextDay = nextDay.toDate().getTime() - currentTime.toDate().getTime();

                // caters for part days at the beginning or end of the durations
                long remainderOfDay = totalDurationInMillis - durationToNextDay;

                if (dailySleepingReport != null) {
                    // The break ends the loop once the sleep is used up; when the day is not in
                    // the map, the non-positive remainder ends it at the `while` test instead.
                    if (remainderOfDay <= 0) {
                        dailySleepingReport.addMilliseconds(totalDurationInMillis);
                        break;
                    } else {
                        dailySleepingReport.addMilliseconds(durationToNextDay);
                    }
                }

                totalDurationInMillis = remainderOfDay;
                key = DATE_FORMATTER.get().format(nextDay.toDate());
                dailySleepingReport = map.get(key);
                currentTime = nextDay;
            }
        }
    }

    /**
     * The report span is measured from `from` to now. Count, total and longest all use the clipped
     * duration of every sleep that `getStartingCurrentTime` keeps.
     */
    public AggregatedSleepingReport getAggregatedReportFor(Date from) {
        long totalReportDuration = System.currentTimeMillis() - from.getTime();

        long millisecondsSlept = 0, longestSleepInMilliseconds = 0;
        int sleepCount = 0;

        Date to = new Date();
        // Widened by 12 hours like the hourly report; sleeps that ended before `from` are then
        // dropped in the loop.
        Date adjustedFrom = new DateTime(from).minusHours(12).toDate();
        List<Sleeping> withinRange = getAllWithinRange(adjustedFrom, to);

        long fromTimeInMilliseconds = from.getTime();

        for (Sleeping sleeping : withinRange) {
            // this works around the expansion of the from / to period
            DateTime currentTime = getStartingCurrentTime(sleeping, fromTimeInMilliseconds);
            if (currentTime == null) {
                continue;
            }

            sleepCount++;
            long durationOfThisSleep = sleeping.getTotalDurationWithinMinimumPeriod(fromTimeInMilliseconds);
            millisecondsSlept += durationOfThisSleep;

            if (durationOfThisSleep > longestSleepInMilliseconds) {
                longestSleepInMilliseconds = durationOfThisSleep;
            }
        }

        return new AggregatedSleepingReport(sleepCount, millisecondsSlept, totalReportDuration, longestSleepInMilliseconds);
    }

}
