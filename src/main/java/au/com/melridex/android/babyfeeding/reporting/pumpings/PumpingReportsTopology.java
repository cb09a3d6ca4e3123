/*
 * Builds pumping reports from the pumpings table by reading records in a time range and bucketing
 * them into per-day or per-period accumulators. Each public method loads the measurement type from
 * the properties registry, creates empty buckets keyed by yyyyMMdd day strings, fetches records
 * through getAllWithinRange, and adds each record's quantity, converted to that measurement type,
 * to the bucket for its day and side. getDailyReportsFor(int) returns side-split days newest
 * first, getDailyReportsFor() returns 21 unsplit days newest first, and getAggregatedReportsFor
 * totals each side from a given date until now.
 */
package au.com.melridex.android.babyfeeding.reporting.pumpings;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;
import au.com.melridex.android.babyfeeding.pumping.PumpingQuantity;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingSide;
import au.com.melridex.android.babyfeeding.reporting.AggregatedPumpingReportType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class PumpingReportsTopology {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance; the yyyyMMdd
     * pattern in the default time zone maps every time on one calendar day, such as 09:15 and
     * 23:59, to the same key.
     */
    private final static ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>(){
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMdd");
        }
    };

    private final Context context;

    private ApplicationPropertiesRegistry registry;

    public PumpingReportsTopology(Context context) {
        this.context = context;
        this.registry = new ApplicationPropertiesRegistryImpl(context);
    }

    /**
     * Covers today plus the daysAgo previous days, so daysAgo 0 yields one report and 6 yields
     * seven; days with no pumpings remain zero reports.
     */
    public List<ConsolidatedDailyPumpingReport> getDailyReportsFor(int daysAgo) {
        final Map<String, ConsolidatedDailyPumpingReport> dateToReporrts = createPaddingsForConslidateReport(daysAgo);

        DateTime today = new DateTime();
        // The lower bound is midnight daysAgo days back and the upper bound is the current
        // instant, the same days that createPaddingsForConslidateReport pads.
        DateTime floorToday = new DateTime().withTimeAtStartOfDay().minusDays(daysAgo);

        final List<PumpingRecord> all = getAllWithinRange(floorToday.toDate(), today.toDate());
        final PumpingMeasurementType pumpingMeasurementType = registry.loadPumpingMeasurementType();
        for (PumpingRecord record : all) {
            BigDecimal quantity = record.getQuantityFor(pumpingMeasurementType);
            Date pumpingTime = record.getPumpingTime();
            String formattedString = DATE_FORMATTER.get().format(pumpingTime);
            // Each fetched record lies between that earliest midnight and now, so its day key is
            // one of the padded keys.
            ConsolidatedDailyPumpingReport pumpingReport = dateToReporrts.get(formattedString);
            long durationInMilliseconds = record.getDurationInMilliseconds();
            switch (record.getPumpingSide()){
                case LEFT:
                    pumpingReport.addLeft(quantity, durationInMilliseconds);
                    break;
                case RIGHT:
                    pumpingReport.addRight(quantity, durationInMilliseconds);
                    break;
                // This branch takes every side other than LEFT and RIGHT.
                default:
                    // both sides: split quantity and duration evenly
                    BigDecimal halfQuantity = quantity.divide(new BigDecimal(2), 10, BigDecimal.ROUND_HALF_UP);
                    // Integer division drops an odd millisecond: 1001 ms gives 500 ms to each
                    // side.
                    long halfDurationInMilliseconds = durationInMilliseconds / 2;
                    pumpingReport.addLeft(halfQuantity, halfDurationInMilliseconds);
                    pumpingReport.addRight(halfQuantity, halfDurationInMilliseconds);
            }
        }

        // HashMap iteration order is unspecified, so the values have to be sorted before
        // returning.
        return sort(dateToReporrts);
    }

    private List<ConsolidatedDailyPumpingReport> sort(Map<String, ConsolidatedDailyPumpingReport> dateToReporrts) {
        List<ConsolidatedDailyPumpingReport> reports = new ArrayList<ConsolidatedDailyPumpingReport>(dateToReporrts.values());
        Collections.sort(reports, new Comparator<ConsolidatedDailyPumpingReport>() {
            @Override
            public int compare(ConsolidatedDailyPumpingReport report, ConsolidatedDailyPumpingReport other) {
                // The arguments are compared in reverse, which sorts descending: newest day first.
                return other.getDay().compareTo(report.getDay());
            }
        });
        return reports;
    }

    private Map<String, ConsolidatedDailyPumpingReport> createPaddingsForConslidateReport(int daysAgo) {
        PumpingMeasurementType pumpingMeasurementType = registry.loadPumpingMeasurementType();
        Map<String, ConsolidatedDailyPumpingReport> dateToReporrts = new HashMap<String, ConsolidatedDailyPumpingReport>();
        DateTime today = new DateTime();
        // The inclusive bound creates daysAgo + 1 entries, starting from the current day and
        // stepping back one day at a time.
        for (int i = 0;i <= daysAgo;i++){
            DateTime dateTime = today.minusDays(i);
            String formattedString = DATE_FORMATTER.get().format(dateTime.toDate());
            dateToReporrts.put(formattedString, new ConsolidatedDailyPumpingReport(dateTime.toDate(), pumpingMeasurementType));
        }
        return dateToReporrts;
    }


    /**
     * Unlike the overload, this returns a fixed 21 days and does not split by side; the
     * LinkedHashMap keeps insertion order, which runs from today backwards, so no sorting is
     * needed.
     */
    public List<DailyPumpingReport> getDailyReportsFor() {
        final PumpingMeasurementType pumpingMeasurementType = registry.loadPumpingMeasurementType();
        DateTime floorToday = new DateTime().withTimeAtStartOfDay();

        final List<DailyPumpingReport> pumpingReports = new ArrayList<DailyPumpingReport>();
        final LinkedHashMap<String, DailyPumpingReport> dailySleepingReportMap = new LinkedHashMap<String, DailyPumpingReport>();
        for (int i=0; i<21; ++i) {
            DateTime day = floorToday.minusDays(i);
            String key = DATE_FORMATTER.get().format(day.toDate());
            dailySleepingReportMap.put(key, new DailyPumpingReport(day.toDate(), pumpingMeasurementType));
        }
        // Midnight 20 days back is the oldest bucket created by the loop above, so the queried
        // range lines up with the 21 buckets.
        Date fromDate = floorToday.minusDays(20).toDate();
        List<PumpingRecord> sleepsWithinRange = getAllWithinRange(fromDate, new Date());
        initDurationPerDay(sleepsWithinRange, dailySleepingReportMap, pumpingMeasurementType);

        for(Map.Entry<String, DailyPumpingReport> entry : dailySleepingReportMap.entrySet()){
            pumpingReports.add(entry.getValue());
        }
        return pumpingReports;
    }

    private void initDurationPerDay(List<PumpingRecord> withinRange, Map<String, DailyPumpingReport> map, PumpingMeasurementType pumpingMeasurementType) {
        for (PumpingRecord pumpingRecord : withinRange) {
            DateTime currentTime = new DateTime(pumpingRecord.getPumpingTime());
            String key = DATE_FORMATTER.get().format(currentTime.toDate());

            DailyPumpingReport dailyPumpingReport = map.get(key);
            // A record whose day has no bucket is skipped instead of causing a failure.
            if (dailyPumpingReport != null) {
                dailyPumpingReport = dailyPumpingReport.add(pumpingRecord.getQuantityFor(pumpingMeasurementType), pumpingRecord.getDurationInMilliseconds());
                // add returns the same instance, so this put stores the existing value again under
                // the same key.
                map.put(key, dailyPumpingReport);
            }
        }
    }

    private List<PumpingRecord> getAllWithinRange(final Date from, final Date to) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        List<PumpingRecord> withinRange = executor.execute(new DatabaseCommand<List<PumpingRecord>>() {
            @Override
            public List<PumpingRecord> execute(SQLiteDatabase database, List<Cursor> cursors) {
                // The range is half-open, from inclusive and to exclusive, with times compared as
                // epoch milliseconds bound as strings; timer-based pumpings are included only once
                // they have an end time, and rows come back oldest first.
                Cursor cursor = database.rawQuery("select pumping_time, quantity, measurement_type, pumping_side, pumping_time_end, uses_timer from pumpings where (pumping_time >= ? and pumping_time < ?) and (uses_timer = 0 or (uses_timer = 1 AND pumping_time_end is NOT NULL)) order by pumping_time asc",new String[]{String.valueOf(from.getTime()), String.valueOf(to.getTime())});
                // The cursor goes into the list supplied by DatabaseCommandExecutor and is not
                // closed here.
                cursors.add(cursor);

                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // body never runs and an empty list is returned.
                cursor.moveToFirst();

                List<PumpingRecord> pumpings = new ArrayList<PumpingRecord>();

                while (!cursor.isAfterLast()) {
                    // Columns are read by position and must stay in the same order as the select
                    // list.
                    Long pumpingTime = cursor.getLong(0);
                    String quantity = cursor.getString(1);
                    String measurementTypeString = cursor.getString(2);
                    String pumpingSideString = cursor.getString(3);
                    String endTimeString = cursor.getString(4);
                    Date endTime = null;
                    if (endTimeString != null) {
                        endTime = new Date(Long.valueOf(endTimeString));
                    }
                    // uses_timer counts as true only when it is exactly 1.
                    int usesTimerInt = cursor.getInt(5);
                    boolean usesTimer = usesTimerInt == 1;

                    // Enum valueOf throws IllegalArgumentException for a stored name that matches
                    // no constant, as does the side lookup below.
                    PumpingMeasurementType pumpingMeasurementType = PumpingMeasurementType.valueOf(measurementTypeString);
                    PumpingQuantity pumpingQuantity = PumpingQuantity.fromStorableValue(quantity, pumpingMeasurementType);
                    PumpingSide pumpingSide = PumpingSide.valueOf(pumpingSideString);

                    PumpingRecord pumpingRecord = new PumpingRecord();
                    pumpingRecord.setUsesTimer(usesTimer);
                    pumpingRecord.setPumpingTime(new Date(pumpingTime));
                    pumpingRecord.setEndTime(endTime);
                    pumpingRecord.setPumpingQuantity(pumpingQuantity);
                    pumpingRecord.setPumpingSide(pumpingSide);
                    pumpings.add(pumpingRecord);

                    cursor.moveToNext();
                }
                return pumpings;
            }
        }, DatabaseAccessType.READ);
        return withinRange;
    }

    /**
     * Both the report's range and the query run from fromDate until the current time; only
     * quantities are aggregated, and durations are not used.
     */
    public AggregatedPumpingReport getAggregatedReportsFor(Date fromDate) {
        final AggregatedPumpingReport aggregatedPumpingReport = new AggregatedPumpingReport(fromDate, new Date(), registry.loadPumpingMeasurementType());
        final PumpingMeasurementType pumpingMeasurementType = registry.loadPumpingMeasurementType();
        List<PumpingRecord> allWithinRange = getAllWithinRange(fromDate, new Date());
        for (PumpingRecord pumpingRecord : allWithinRange) {
            PumpingSide pumpingSide = pumpingRecord.getPumpingSide();
            BigDecimal thisPumpingQuantity = pumpingRecord.getQuantityFor(pumpingMeasurementType);
            AggregatedPumpingReportType reportType;
            switch (pumpingSide) {
                case LEFT:
                    reportType = aggregatedPumpingReport.getLeftType();
                    reportType.addPumping(thisPumpingQuantity);
                    break;
                case RIGHT:
                    reportType = aggregatedPumpingReport.getRightType();
                    reportType.addPumping(thisPumpingQuantity);
                    break;
                case LEFT_AND_RIGHT:
                    // both sides: split quantity evenly
                    BigDecimal halfThisPumpingQuantity = thisPumpingQuantity.divide(new BigDecimal(2), 2, BigDecimal.ROUND_HALF_UP);
                    aggregatedPumpingReport.getLeftType().addPumping(halfThisPumpingQuantity);
                    aggregatedPumpingReport.getRightType().addPumping(halfThisPumpingQuantity);
                    break;
            }
        }
        return aggregatedPumpingReport;
    }

}
