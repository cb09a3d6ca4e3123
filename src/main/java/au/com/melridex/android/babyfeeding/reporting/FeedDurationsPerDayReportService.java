/*
 * Builds a list of daily feeding-time totals for a date range. A ReportDaysPadder first creates
 * one empty DailyFeedDuration per day. A first database read adds each finished feed's length to
 * the entry for the day the feed started. A second read subtracts recorded pauses from the day of
 * the feed they belong to. The two reads share a map from feed id to day entry, so they must run
 * in this order. The result is sorted with the most recent day first.
 */
package au.com.melridex.android.babyfeeding.reporting;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class FeedDurationsPerDayReportService {
    private final DatabaseCommandExecutor executor;
    private final Context context;

    public FeedDurationsPerDayReportService(Context context) {
        this.executor = new DatabaseCommandExecutor(context);
        this.context = context;
    }

    public List<DailyFeedDuration> getDailyReportsFor(final Date from, final Date to) {
        // The range start is floored to midnight so the whole first day is included, both in the
        // padding and in the SQL lower bound.
        final Date flooredFrom = new DateTime(from).withTimeAtStartOfDay().toDate();

        // The padder's newInstanceFor gives each day an empty total tagged with its days-ago
        // index.
        ReportDaysPadder<DailyFeedDuration> padder = new ReportDaysPadder<DailyFeedDuration>() {
            @Override
            DailyFeedDuration newInstanceFor(int ago) {
                return new DailyFeedDuration(ago);
            }
        };

        // The map is keyed by days-ago integers and is later looked up with the value of
        // Days.daysBetween.
        final Map<Integer, DailyFeedDuration> padded = padder.pad(flooredFrom, to);

        // Remembers which day entry each feed was added to, so the pause pass can subtract from
        // the same entry without recomputing the day.
        final Map<Long, DailyFeedDuration> feedIdToDailyDuration = new HashMap<Long, DailyFeedDuration>();

        // Flooring the end as well makes daysBetween count calendar days rather than 24-hour
        // spans.
        final DateTime toDay = new DateTime(to).withTimeAtStartOfDay();


        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Only feeds with an end time are read, because a duration needs both ends. The
                // start must be at least the floored from and strictly before to.
                Cursor cursor = database.rawQuery("select id, start_time, end_time from feeding_histories WHERE start_time >= ? and start_time < ? and " +
                        "end_time is not null order by start_time desc", new String[]{String.valueOf(flooredFrom.getTime()), String.valueOf(to.getTime())});
                cursors.add(cursor);

                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // body never runs.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    long feedId = cursor.getLong(0);
                    long startTime = cursor.getLong(1);
                    long endTime = cursor.getLong(2);

                    // Feed length is the raw span from start to end; pauses are removed in the
                    // second pass.
                    long duration = endTime - startTime;

                    Date startTimeDate = new Date(startTime);

                    DateTime startDateTime = new DateTime(startTimeDate).withTimeAtStartOfDay();
                    // For example, a feed starting at 23:00 yesterday, with to at 10:00 today,
                    // floors to two midnights one day apart, giving index 1.
                    Days daysAgo = Days.daysBetween(startDateTime, toDay);

                    DailyFeedDuration dailyFeedDuration = padded.get(daysAgo.getDays());

                    dailyFeedDuration.add(duration);

                    // Each feed id occurs once per row, so a feed maps to exactly the day it was
                    // added to.
                    feedIdToDailyDuration.put(feedId, dailyFeedDuration);

                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);

        // This runs after the first command because it depends on feedIdToDailyDuration being
        // filled.
        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Columns are read by position: 1 is the pause start, 2 the pause end and 3 the id
                // of the feed it belongs to.
                Cursor cursor = database.rawQuery("select * from feeding_pauses where start_time >= ?",
                        new String[]{String.valueOf(flooredFrom.getTime())});
                cursors.add(cursor);

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    Long startTimeMillis = cursor.getLong(1);
                    Long endTimeMillis = cursor.getLong(2);

                    Long feeding_history_id = cursor.getLong(3);

                    long durationOfPauseInMillis = (endTimeMillis - startTimeMillis);

                    // Pauses whose feed was not read in the first pass, such as unfinished feeds
                    // or feeds outside the range, find no entry and are ignored.
                    DailyFeedDuration dailyFeedDuration = feedIdToDailyDuration.get(feeding_history_id);
                    if (dailyFeedDuration != null) {
                        // DailyFeedDuration.minus stops at zero, so pauses cannot push a day
                        // negative.
                        dailyFeedDuration.minus(durationOfPauseInMillis);
                    }

                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);

        List<DailyFeedDuration> quantities = new ArrayList<DailyFeedDuration>(padded.values());

        // Sorted by ascending days-ago, so index 0, the day containing to, comes first.
        Collections.sort(quantities, new Comparator<DailyFeedDuration>() {
            @Override
            public int compare(DailyFeedDuration quantity, DailyFeedDuration quantity1) {
                return quantity.getDaysAgo().compareTo(quantity1.getDaysAgo());
            }
        });

        return quantities;
    }
}
