/*
 * Groups finished feeds into feeding sessions and counts how many sessions start on each day.
 * getSessionDurationReport walks feeds in start order and merges each feed into the current
 * session when it starts no more than the configured acceptable interval after that session's end.
 * getDailyCountsFor takes those sessions and increments the padded entry for the day each session
 * starts on, keyed by days before the day of to. Both read feeding_histories through a read-only
 * DatabaseCommand.
 */
package au.com.melridex.android.babyfeeding.reporting;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class SessionsReportService {

    private final Context context;
    private DatabaseCommandExecutor executor;
    private ApplicationPropertiesRegistry registry;

    public SessionsReportService(Context context) {
        this.context = context;
        executor = new DatabaseCommandExecutor(context);
        registry = new ApplicationPropertiesRegistryImpl(context);
    }

    public List<FeedingSessionsPerDay> getDailyCountsFor(Date from, Date to) {

        ReportDaysPadder<FeedingSessionsPerDay> padder = new ReportDaysPadder<FeedingSessionsPerDay>() {

            @Override
            FeedingSessionsPerDay newInstanceFor(int ago) {
                return new FeedingSessionsPerDay(ago);
            }
        };

        Map<Integer, FeedingSessionsPerDay> paddedData = padder.pad(from, to);

        // Midnight of to, which is day 0 for the days-ago keys.
        final DateTime minimumOfTo = new DateTime(to).withTimeAtStartOfDay();

        final List<FeedingSessionDurationReport> reports = getSessionDurationReport(from, to);
        for (FeedingSessionDurationReport report : reports) {
            final DateTime reportDay = new DateTime(report.getStartTimeInMillis()).withTimeAtStartOfDay();
            final Days days = Days.daysBetween(reportDay, minimumOfTo);
            // A session starting Tue 22:00 with to on Thu 09:00 measures Tue 00:00 to Thu 00:00, 2
            // days, so entry 2 is incremented; session starts come from feeds before to, so the
            // day count is not negative here.
            final int daysAgo = Math.abs(days.getDays());

            paddedData.get(daysAgo).increment();
        }

        List<FeedingSessionsPerDay> values = new ArrayList<FeedingSessionsPerDay>(paddedData.values());
        Collections.sort(values, new Comparator<FeedingSessionsPerDay>() {
            @Override
            public int compare(FeedingSessionsPerDay day, FeedingSessionsPerDay other) {
                // Compared other against day, so the largest daysAgo, the oldest day, comes first.
                return other.getDaysAgo().compareTo(day.getDaysAgo());
            }
        });

        return values;
    }

    public List<FeedingSessionDurationReport> getSessionDurationReport(Date from, Date to) {
        // Largest gap between a session's end and the next feed's start that still lets that feed
        // join the session.
        final Long acceptableIntervalInMillis = registry.loadAcceptableFeedingSessionIntervalInMillis();
        final List<FeedingSessionDurationReport> reports = new ArrayList<FeedingSessionDurationReport>();
        final Date flooredFrom = new DateTime(from).withTimeAtStartOfDay().toDate();

        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Ascending start order matters because each feed is compared only with the
                // session built so far.
                Cursor cursor = database.rawQuery("select start_time, end_time from feeding_histories WHERE start_time >= ? and start_time < ? and end_time is not null order by start_time asc",
                        new String[]{String.valueOf(flooredFrom.getTime()), String.valueOf(to.getTime())});
                cursors.add(cursor);
                cursor.moveToFirst();

                FeedingSessionDurationReport report = null;
                while (!cursor.isAfterLast()) {
                    Long startTime = cursor.getLong(0);
                    Long endTime = cursor.getLong(1);

                    if (report == null) {
                        report = new FeedingSessionDurationReport(startTime, endTime);
                        reports.add(report);
                    } else {
                        long durationSinceLastFeed = startTime - report.getEndTimeInMillis();

                        // A feed that starts before the session's end overlaps it and counts as a
                        // zero gap, so it always joins.
                        if (durationSinceLastFeed < 0) {
                            durationSinceLastFeed = 0;
                        }

                        // With a 30 minute interval, feeds 10:00-10:20, 10:40-10:55 and
                        // 12:00-12:10 give gaps of 20 and 65 minutes, so the sessions are
                        // 10:00-10:55 and 12:00-12:10; a gap of exactly 30 minutes still joins
                        // because the test is strictly greater.
                        if (durationSinceLastFeed > acceptableIntervalInMillis) {
                            report = new FeedingSessionDurationReport(startTime, endTime);
                            reports.add(report);
                        } else {
                            // The session end keeps the later of its current end and the feed's
                            // end, so a nested feed cannot shrink the session.
                            report.setEndTimeInMillis(Math.max(report.getEndTimeInMillis(), endTime));
                        }
                    }

                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);

        // Orders sessions by start time, earliest first.
        Collections.sort(reports, new Comparator<FeedingSessionDurationReport>() {
            @Override
            public int compare(FeedingSessionDurationReport quantity, FeedingSessionDurationReport quantity1) {
                return Long.valueOf(quantity.getStartTimeInMillis()).compareTo(quantity1.getStartTimeInMillis());
            }
        });

        return reports;
    }
}
