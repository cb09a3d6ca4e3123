/*
 * Builds feeding reports from the feeding_histories table and its bottle, solids and pause detail
 * tables, running every query as a read-only DatabaseCommand through one shared executor. The
 * daily report pads a map of day entries keyed by days before the day of to, adds each finished
 * feed's raw start-to-end time and quantity to the entry for its start day, and then subtracts
 * that day's summed pause time per feeding type. The per-feed duration report and the aggregated
 * report from a start date follow the same order: total raw feed time first, then take away
 * pauses. Only the daily report reads the bottle and solids units from the properties registry,
 * once per call.
 */
package au.com.melridex.android.babyfeeding.reporting;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsQuantity;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class ReportsTopologySqlImpl implements ReportsTopology {

    private final Context context;
    /**
     * Runs each DatabaseCommand with the access type passed alongside it; every query here asks
     * for READ and adds its cursor to the list the executor supplies instead of closing it.
     */
    private final DatabaseCommandExecutor executor;
    /**
     * Source of the user's chosen bottle and solids units.
     */
    private ApplicationPropertiesRegistry registry;

    public ReportsTopologySqlImpl(Context context) {
        this.context = context;
        executor = new DatabaseCommandExecutor(context);
        registry = new ApplicationPropertiesRegistryImpl(context);
    }

    @Override
    public List<DailyFeedingReport> getDailyReportsFor(Date from, Date to) {
        // Only from is floored to midnight, so early feeds on the first day are counted; to stays
        // exact and is the exclusive upper bound of the query.
        from = new DateTime(from).withTimeAtStartOfDay().toDate();
        // Read before padding because the new day entries and the row loop below must use the same
        // units.
        final BottleMeasurementType bottleMeasurementType = registry.loadBottleMeasurementType();
        final SolidsMeasurementType solidsMeasurementType = registry.loadSOlidsMeasurementType();

        ReportDaysPadder<DailyFeedingReport> padder = new ReportDaysPadder<DailyFeedingReport>() {
            @Override
            DailyFeedingReport newInstanceFor(int ago) {
                // Day keys count back from the midnight of "to", matching how rows are placed by
                // their distance from the day of "to".
                Date day = new DateTime(to).withTimeAtStartOfDay().minusDays(ago).toDate();

                return new DailyFeedingReport(day,
                        new FeedingTypeReport<>(FeedingType.LEFT, bottleMeasurementType),
                        new FeedingTypeReport<>(FeedingType.RIGHT, bottleMeasurementType),
                        new BottleFeedingTypeReport(bottleMeasurementType),
                        new SolidsFeedingTypeReport(bottleMeasurementType, solidsMeasurementType)
                );
            }
        };
        // Keyed by the same days-ago offset that is computed for each row below, so a row finds
        // its day with a plain get.
        final Map<Integer, DailyFeedingReport> padded = padder.pad(from, to);

        // from was reassigned above, so the anonymous command needs this effectively final copy.
        final Date finalFrom = from;

        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Left outer joins keep breast feeds, which have no bottle or solids detail row,
                // and their detail columns come back null; feeds still running (end_time null) are
                // left out, and the range is start_time in [floored from, to).
                Cursor cursor = database.rawQuery("select fh.id as fh_id, fh.type as fh_type, fh.start_time as fh_start_time, fh.end_time as fh_end_time, bfhd.id as bfhd_id, bfhd.ml as bfhd_ml, bfhd.oz as bfhd_oz, bfhd.measurement_type as bfhd_measurement_type, sfhd.measurement_type as sfhd_measurement_type, sfhd.quantity as sfhd_quantity " +
                        "from feeding_histories fh " +
                        "LEFT OUTER JOIN bottle_feeding_history_details bfhd " +
                        " on fh.id = bfhd.feeding_history_id " +
                        "LEFT OUTER JOIN solids_feeding_history_details sfhd " +
                        " on fh.id = sfhd.feeding_history_id " +
                        "WHERE fh.start_time >= ? and fh.start_time < ? AND fh.end_time is not null order by start_time desc", new String[]{String.valueOf(finalFrom.getTime()), String.valueOf(to.getTime())});
                cursors.add(cursor);
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // runs zero times.
                cursor.moveToFirst();

                DateTime toDay = new DateTime(to).withTimeAtStartOfDay();
                while (!cursor.isAfterLast()) {
                    // Column indexes follow the select list: 1 type, 2 start, 3 end, 5 ml, 6 oz, 7
                    // bottle unit, 8 solids unit, 9 solids quantity.
                    long startTimeLong = cursor.getLong(2);
                    long endTimeLong = cursor.getLong(3);
                    final String typeString = cursor.getString(1);
                    // valueOf throws IllegalArgumentException if the stored type text is not the
                    // exact name of a FeedingType constant.
                    FeedingType feedingType = FeedingType.valueOf(typeString);

                    final Date startTimeDate = new Date(startTimeLong);
                    // Both ends are taken at midnight, so a feed at Mon 23:50 with to on Wed 08:00
                    // measures Mon 00:00 to Wed 00:00, 2 days, and goes to entry 2 whatever its
                    // clock time.
                    Days daysAgo = Days.daysBetween(new DateTime(startTimeDate).withTimeAtStartOfDay(), toDay);

                    DailyFeedingReport dailyFeedingReport = padded.get(daysAgo.getDays());

                    FeedingTypeReport report = null;

                    // Non-bottle feeds still pass a zero quantity in the user's bottle unit, and
                    // solidsQuantity stays null unless the row is a solids feed; addFeed gets
                    // both.
                    BottleQuantity bottleQuantity = BottleQuantity.zero(bottleMeasurementType.getMeasurementType());
                    SolidsQuantity solidsQuantity = null;
                    switch (feedingType) {
                        case LEFT:
                            report = dailyFeedingReport.getLeftTypeReport();
                            break;
                        case RIGHT:
                            report = dailyFeedingReport.getRightTypeReport();
                            break;
                        case SOLIDS:
                            String solidsMeasurementTypeValue = cursor.getString(8);
                            String quantityString = cursor.getString(9);
                            // The solids amount is parsed in the unit it was stored with; the
                            // solids report converts it to its own unit when adding.
                            SolidsMeasurementType solidsMeasurementType = SolidsMeasurementType.valueOf(solidsMeasurementTypeValue);
                            solidsQuantity = SolidsQuantity.fromStorableValue(quantityString, solidsMeasurementType);
                            report = dailyFeedingReport.getSolidsTypeReport();
                            break;
                        case BOTTLE:
                            report = dailyFeedingReport.getBottleTypeReport();

                            // The stored unit decides which column holds the amount: METRIC reads
                            // the integer ml column, any other unit reads the oz column as text.
                            final BottleMeasurementType measurementType = BottleMeasurementType.valueOf(cursor.getString(7));

                            switch (measurementType) {
                                case METRIC:
                                    bottleQuantity = BottleQuantity.metricValueOf(cursor.getInt(5));
                                    break;
                                default:
                                    bottleQuantity = BottleQuantity.imperialValueOf(cursor.getString(6));
                                    break;
                            }
                            break;
                    }

                    // Wall-clock length of the feed with pauses included; pause time is taken off
                    // per day afterwards by minusPausesFor.
                    long duration = endTimeLong - startTimeLong;
                    report.addFeed(duration, bottleQuantity, solidsQuantity);

                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);

        // Built from the padded map, so days with no feeds still appear with empty type reports.
        final List<DailyFeedingReport> reports = new ArrayList<DailyFeedingReport>(padded.values());

        for (DailyFeedingReport report : reports) {
            // Runs a separate pause query for each day entry once all feed totals are in place.
            minusPausesFor(report);
        }

        Collections.sort(reports, new Comparator<DailyFeedingReport>() {
            @Override
            public int compare(DailyFeedingReport report, DailyFeedingReport report1) {
                // Arguments are compared in reverse, giving the newest day first.
                return report1.getDay().compareTo(report.getDay());
            }
        });

        return reports;
    }

    /**
     * Subtracts from each type report of one day the total pause time of that day's finished feeds
     * of that type; the window runs from midnight to the last millisecond of the report's day.
     */
    private void minusPausesFor(final DailyFeedingReport report) {
        Date day = report.getDay();
        Date floored = new DateTime(day).withTimeAtStartOfDay().toDate();
        Date ceiling = new DateTime(day).millisOfDay().withMaximumValue().toDate();

        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Summing starts and ends separately is enough because the difference of the sums
                // equals the sum of the differences: pauses 100-160 and 300-330 give 490 - 400 =
                // 90 = 60 + 30. Grouping by type yields at most one row per feeding type.
                Cursor cursor = database.rawQuery("select fh.type as fh_type, SUM(fp.start_time) as start_times, SUM(fp.end_time) as end_times from feeding_histories fh, feeding_pauses fp WHERE fh.start_time >= ? and fh.start_time < ? and fh.id = fp.feeding_history_id AND fh.end_time is not null GROUP BY fh.type", new String[]{String.valueOf(floored.getTime()), String.valueOf(ceiling.getTime())});
                cursors.add(cursor);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    final String typeString = cursor.getString(0);
                    Long startTimes = cursor.getLong(1);
                    Long endTimes = cursor.getLong(2);
                    long pauseDurations = endTimes - startTimes;

                    FeedingType feedingType = FeedingType.valueOf(typeString);
                    switch (feedingType) {
                        case LEFT:
                            report.getLeftTypeReport().minusDuration(pauseDurations);
                            break;
                        case RIGHT:
                            report.getRightTypeReport().minusDuration(pauseDurations);
                            break;
                        case SOLIDS:
                            report.getSolidsTypeReport().minusDuration(pauseDurations);
                            break;
                        case BOTTLE:
                            report.getBottleTypeReport().minusDuration(pauseDurations);
                            break;
                    }

                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    public List<DailyFeedingSessionReport> getDailySessionReportsFor(Date from, Date to) {
        return null;
    }

    @Override
    public List<HourlyFeedingReport> getHourlyReportsFor(Date from, Date to) {
        return null;
    }

    /**
     * Returns one entry per finished feed in [floored from, to) with its own pauses subtracted,
     * oldest first; both queries run inside one command.
     */
    @Override
    public List<FeedDurationReport> getFeedDurationsFor(Date from, Date to) {

        final Date flooredFrom = new DateTime(from).withTimeAtStartOfDay().toDate();
        // Keyed by feed id so the pause query can find the feed each pause belongs to.
        final Map<Long, FeedDurationReport> idToFeedReport = new HashMap<>();

        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select fh.id, fh.start_time as fh_start_time, fh.end_time as fh_end_time, fh.type as fh_type " +
                        "from feeding_histories fh " +
                        "WHERE fh_start_time >= ? and fh_start_time < ? AND fh_end_time is not null order by fh_start_time desc",
                        new String[]{String.valueOf(flooredFrom.getTime()), String.valueOf(to.getTime())});
                cursors.add(cursor);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long feedId = cursor.getLong(0);
                    long feedStartTime = cursor.getLong(1);
                    long feedEndTime = cursor.getLong(2);
                    long feedDuration = feedEndTime - feedStartTime;
                    String type = cursor.getString(3);
                    FeedingType feedingType = FeedingType.valueOf(type);

                    idToFeedReport.put(feedId, new FeedDurationReport(feedDuration, new Date(feedStartTime), feedingType));

                    cursor.moveToNext();
                }

                // One row per pause, so a feed with two pauses is reduced twice; it uses the same
                // bounds as the feed query.
                Cursor pausesCursor = database.rawQuery("select fh.id, fh.start_time as fh_start_time, fh.end_time as fh_end_time, fp.start_time as fp_start_time, fp.end_time as fp_end_time " +
                        "from feeding_histories fh, feeding_pauses fp " +
                        "WHERE fh.id = fp.feeding_history_id AND fh_start_time >= ? and fh_start_time < ? AND fh_end_time is not null order by fh_start_time desc",
                        new String[]{String.valueOf(flooredFrom.getTime()), String.valueOf(to.getTime())});
                cursors.add(pausesCursor);
                pausesCursor.moveToFirst();
                while (!pausesCursor.isAfterLast()) {
                    long feedId = pausesCursor.getLong(0);
                    long pausesStartTime = pausesCursor.getLong(3);
                    long pauseEndTime = pausesCursor.getLong(4);
                    long pauseDuration = pauseEndTime - pausesStartTime;

                    FeedDurationReport feedDurationReport = idToFeedReport.get(feedId);
                    // A pause whose feed id has no entry is skipped instead of failing.
                    if (feedDurationReport != null) {
                        feedDurationReport.minus(pauseDuration);
                    }

                    pausesCursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);

        final List<FeedDurationReport> durationReports = new ArrayList<>(idToFeedReport.values());

        // HashMap values come in no set order, so this sort puts feeds oldest first by start time,
        // the reverse of the daily report order.
        Collections.sort(durationReports, new Comparator<FeedDurationReport>() {
            @Override
            public int compare(FeedDurationReport report, FeedDurationReport other) {
                return report.getStartTime().compareTo(other.getStartTime());
            }
        });

        return durationReports;
    }

    /**
     * Totals feed time per type from an exact, unfloored from up to now, counting feeds still in
     * progress, then subtracts closed pauses.
     */
    @Override
    public AggregatedPeriodFeedingReport getPeriodFeedingReportFrom(final Date from) {

        final AggregatedPeriodFeedingReportType leftFeedingReport = new AggregatedPeriodFeedingReportType(FeedingType.LEFT);
        final AggregatedPeriodFeedingReportType rightFeedingReport = new AggregatedPeriodFeedingReportType(FeedingType.RIGHT);
        final AggregatedPeriodFeedingReportType bottleFeedingReport = new AggregatedPeriodFeedingReportType(FeedingType.BOTTLE);
        final AggregatedPeriodFeedingReportType solidFeedingReport = new AggregatedPeriodFeedingReportType(FeedingType.SOLIDS);

        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select fh.type as fh_type, fh.start_time as fh_start_time, fh.end_time as fh_end_time from feeding_histories fh WHERE fh.start_time >= ? order by start_time desc",
                        new String[]{String.valueOf(from.getTime())});
                cursors.add(cursor);
                cursor.moveToFirst();

                while(!cursor.isAfterLast()) {
                    final String typeString = cursor.getString(0);
                    long startTimeLong = cursor.getLong(1);
                    // A feed with no end time is treated as running until now, so an open feed
                    // adds its elapsed time so far.
                    long endTimeLong = System.currentTimeMillis();

                    // Read as text so a null end_time can be told apart from a stored value, which
                    // is parsed back into millis.
                    String endTimeLongString = cursor.getString(2);
                    if (endTimeLongString != null) {
                        endTimeLong = Long.parseLong(endTimeLongString);
                    }

                    FeedingType feedingType = FeedingType.valueOf(typeString);
                    AggregatedPeriodFeedingReportType report = null;
                    switch (feedingType) {
                        case LEFT:
                            report = leftFeedingReport;
                            break;
                        case RIGHT:
                            report = rightFeedingReport;
                            break;
                        case SOLIDS:
                            report = solidFeedingReport;
                            break;
                        case BOTTLE:
                            report = bottleFeedingReport;
                            break;
                    }

                    long duration = endTimeLong - startTimeLong;
                    report.addFeed(duration);

                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);

        // The period end is taken when the report is built, a moment after the per-row now values
        // used above.
        final AggregatedPeriodFeedingReport aggregatedPeriodFeedingReport = new AggregatedPeriodFeedingReport(from, new Date(),
                leftFeedingReport, rightFeedingReport, bottleFeedingReport, solidFeedingReport);

        // Runs after construction because the pause query takes its lower bound from
        // report.getFrom().
        minusPausesFor(aggregatedPeriodFeedingReport);
        return aggregatedPeriodFeedingReport;
    }

    private void minusPausesFor(final AggregatedPeriodFeedingReport report) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Unlike the daily pause query, this one does not require the feed to be finished
                // but does require both pause times, so an open pause adds nothing while closed
                // pauses of a running feed are subtracted.
                Cursor cursor = database.rawQuery("select fh.type as fh_type, SUM(fp.start_time) as start_times, SUM(fp.end_time) as end_times from feeding_histories fh, feeding_pauses fp WHERE fh.start_time >= ? and fh.id = fp.feeding_history_id AND fp.end_time is not null AND fp.start_time is not null GROUP BY fh.type",
                        new String[]{String.valueOf(report.getFrom().getTime())});
                cursors.add(cursor);
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    final String typeString = cursor.getString(0);
                    Long startTimes = cursor.getLong(1);
                    Long endTimes = cursor.getLong(2);
                    long pauseDurations = endTimes - startTimes;

                    FeedingType feedingType = FeedingType.valueOf(typeString);

                    switch (feedingType) {
                        case LEFT:
                            report.getLeftTypeReport().minusPause(pauseDurations);
                            break;
                        case RIGHT:
                            report.getRightTypeReport().minusPause(pauseDurations);
                            break;
                        case SOLIDS:
                            report.getSolidsTypeReport().minusPause(pauseDurations);
                            break;
                        case BOTTLE:
                            report.getBottleTypeReport().minusPause(pauseDurations);
                            break;
                    }

                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);
    }
}
