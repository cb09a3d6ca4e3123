/*
 * Builds a heatmap of feeding time from the stored feed history. getHeatmapFor works out a start
 * instant, first adds the duration of every finished feed that began since then, then subtracts
 * the duration of each pause belonging to those same feeds, so each slot ends up with time
 * actually spent feeding. Both passes run as read-only database commands and hand each reading to
 * injectReport with a modifier that decides whether it adds or subtracts.
 */
package au.com.melridex.android.babyfeeding.reporting.feeds;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.reporting.heatmaps.AbstractHeatmapTopology;
import au.com.melridex.android.babyfeeding.reporting.heatmaps.Heatmap;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class FeedsHeatMapTopology extends AbstractHeatmapTopology {
    private final Activity activity;

    public FeedsHeatMapTopology(Activity activity) {
        this.activity = activity;
    }

    public Heatmap getHeatmapFor(int daysAgo) {
        Heatmap heatmap = new Heatmap(daysAgo);

        DateTime midnight = new DateTime().withTimeAtStartOfDay();
        // The window opens six hours before midnight of the day daysAgo days back; e.g. with
        // daysAgo 7 it starts at 18:00 on the eighth day before today.
        final Date fromDate = midnight.minusDays(daysAgo).minusHours(6).toDate();

        // Durations are added before pauses are taken away, and both queries receive the same
        // start instant so the pauses match the feeds counted.
        addDurationsFor(heatmap, fromDate);
        minusPausesFor(fromDate, heatmap);

        return heatmap;
    }

    private void addDurationsFor(final Heatmap heatmap, final Date fromDate) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(activity);
        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase db, List<Cursor> cursors) {
                // Only feeds with an end time are read, from fromDate up to the current moment;
                // each duration is end minus start in milliseconds and is placed by its start
                // time.
                Cursor cursor = db.rawQuery("select start_time, end_time from feeding_histories WHERE start_time >= ? and start_time < ? and end_time is not null order by start_time asc",
                        new String[]{String.valueOf(fromDate.getTime()),
                                String.valueOf(System.currentTimeMillis())
                        });
                // The cursor is registered in the list the executor passes in; this method does
                // not close it.
                cursors.add(cursor);

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    Long startTime = cursor.getLong(0);
                    Long endTime = cursor.getLong(1);

                    long duration = endTime - startTime;
                    Date thisStartDate = new Date(startTime);
                    injectReport(thisStartDate, duration, heatmap, new AddModifier());

                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);
    }

    private void minusPausesFor(final Date fromDate, final Heatmap heatmap) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(activity);
        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase db, List<Cursor> cursors) {
                // Joins pauses to their feeds and applies the same start window and finished-feed
                // filter as the feed query, so only pauses of feeds already added are subtracted;
                // each pause is placed by its own start time.
                Cursor cursor = db.rawQuery("select fp.start_time as start_time, fp.end_time as end_time from feeding_histories fh, feeding_pauses fp WHERE fh.start_time >= ? and fh.start_time < ? and fh.id = fp.feeding_history_id AND fh.end_time is not null",
                        new String[]{String.valueOf(fromDate.getTime()),
                                String.valueOf(System.currentTimeMillis())
                        });
                cursors.add(cursor);

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    Long startTime = cursor.getLong(0);
                    Long endTime = cursor.getLong(1);

                    long duration = endTime - startTime;
                    Date thisStartDate = new Date(startTime);
                    injectReport(thisStartDate, duration, heatmap, new MinusModifier());

                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);
    }
}
