/*
 * Works out the gaps between consecutive feeds in a date range, and from those the gaps long
 * enough to separate feeding sessions. getIntervalsFor reads feeds in start order and records the
 * time from each finished feed's end to the next feed's start. getSessionIntervalsFor filters
 * those gaps against the acceptable session interval loaded from ApplicationPropertiesRegistry.
 * Gaps at or below that interval are treated as within one session and dropped.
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

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class FeedIntervalsReportTopology {
    private final Context context;
    private DatabaseCommandExecutor executor;
    private ApplicationPropertiesRegistry registry;

    public FeedIntervalsReportTopology(Context context) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context);
        this.registry = new ApplicationPropertiesRegistryImpl(context);
    }

    /**
     * For example, with an acceptable interval of 30 minutes, a 45-minute gap is kept as a session
     * break and a 20-minute gap is dropped.
     */
    public ReportIntervalRecords getSessionIntervalsFor(final Date from, final Date to) {
        ReportIntervalRecords feedIntervals = getIntervalsFor(from, to);

        Long quietTimeInMinutes = registry.loadAcceptableFeedingSessionIntervalInMinutes();
        ReportIntervalRecords sessionIntervals = new ReportIntervalRecords();

        for (ReportIntervalRecord feedInterval : feedIntervals.getSortedRecords()) {
            // The comparison is strict, so a gap exactly equal to the acceptable interval still
            // counts as the same session.
            if (feedInterval.getDurationInMinutes() > quietTimeInMinutes) {
                // Copies each kept gap into a new record with the same timestamp and duration,
                // leaving the source collection unchanged.
                sessionIntervals.addRecord(new ReportIntervalRecord(feedInterval.getTimestamp(), feedInterval.getDurationInMilliseconds()));
            }
        }

        return sessionIntervals;
    }

    /**
     * Returns one record per consecutive pair of feeds, stamped with the earlier feed's end time.
     * For example, a feed ending at 10:00 followed by one starting at 12:30 gives a 150-minute
     * record at 10:00.
     */
    public ReportIntervalRecords getIntervalsFor(final Date from, final Date to) {
        final Date flooredFrom = new DateTime(from).withTimeAtStartOfDay().toDate();

        final ReportIntervalRecords records = new ReportIntervalRecords();

        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {

                // Ascending start order matters, because each gap is measured from the previous
                // row's end.
                Cursor cursor = database.rawQuery("select start_time, end_time from feeding_histories WHERE start_time >= ? and start_time < ?" +
                        "order by start_time asc", new String[]{String.valueOf(flooredFrom.getTime()), String.valueOf(to.getTime())});
                cursors.add(cursor);

                cursor.moveToFirst();

                // Null means there is no previous finished feed to measure from, as on the first
                // row.
                Long lastFeedEndTimestamp = null;

                while (!cursor.isAfterLast()) {
                    long startTime = cursor.getLong(0);
                    String endTimeString = cursor.getString(1);

                    if (lastFeedEndTimestamp != null) {
                        long duration = startTime - lastFeedEndTimestamp;
                        // Overlapping feeds, where the next starts before the previous ends,
                        // produce a zero-length gap rather than a negative one.
                        if (duration < 0) {
                            duration = 0L;
                        }

                        records.addRecord(new ReportIntervalRecord(lastFeedEndTimestamp, duration));
                    }

                    // The end time is read as a string so a missing end can be detected. An
                    // unfinished feed clears the marker, so the following feed records no gap.
                    if (endTimeString == null) {
                        lastFeedEndTimestamp = null;
                    } else {
                        lastFeedEndTimestamp = Long.parseLong(endTimeString);

                    }

                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);

        return records;
    }
}
