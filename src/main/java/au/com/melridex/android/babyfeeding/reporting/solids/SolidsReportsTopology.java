/*
 * Builds solids-feeding reports from the feeding database: totals per day over a date range, one
 * day's total, totals per hour over the 24 hours up to the end of the current hour, and a running
 * total from a start time. Each public method reads the chosen measurement type from the
 * properties registry and creates empty report objects in that type. It then runs a read-only
 * DatabaseCommand that joins feeding_histories to solids_feeding_history_details. Each row's
 * quantity is parsed with the row's own stored measurement type and added into those objects. The
 * anonymous commands fill final locals captured from the enclosing method, which returns them
 * after execute completes.
 */
package au.com.melridex.android.babyfeeding.reporting.solids;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsQuantity;
import au.com.melridex.android.babyfeeding.reporting.DailySolidsQuantityReportDaysPadder;
import au.com.melridex.android.babyfeeding.reporting.ReportDaysPadder;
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

public class SolidsReportsTopology {
    /**
     * Kept so that each report call can build its own DatabaseCommandExecutor.
     */
    private final Context context;
    
    /**
     * The measurement type is loaded from this registry on every report call, so a changed setting
     * applies to the next report built.
     */
    private ApplicationPropertiesRegistry registry;

    public SolidsReportsTopology(Context context) {
        this.context = context;
        this.registry = new ApplicationPropertiesRegistryImpl(context);
    }
    
    /**
     * The map is padded before the query so every day in the range already has an entry, keyed by
     * whole calendar days counted back from the day of `to`. Rows only add to those entries. The
     * query takes start_time in epoch milliseconds, with from inclusive and to exclusive.
     */
    public List<DailySolidsQuantity> getDailyQuantitiesFor(Date from, final Date to) {
        SolidsMeasurementType type = registry.loadSOlidsMeasurementType();
        
        final Map<Integer, DailySolidsQuantity> quantitiesPerDayAgo = createPaddedQuantitiesPerDay(from, to, type);
        
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.<Void>execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("" +
                        "select " +
                            "fh.id as fh_id, " +
                            "fh.type as fh_type, " +
                            "fh.start_time as fh_start_time, " +
                            "fh.end_time as fh_end_time, " +
                            "sfhd.id as sfhd_id, " +
                            "sfhd.measurement_type as sfhd_measurement_type, " +
                            "sfhd.quantity as sfhd_quantity " +
                        "from " +
                            "feeding_histories fh " +
                        "JOIN " +
                            "solids_feeding_history_details sfhd " +
                        "WHERE " +
                            "fh.id = sfhd.feeding_history_id " +
                        "AND fh.start_time >= ? and fh.start_time < ? " +
                        "order by start_time desc", new String[] { String.valueOf(from.getTime()), String.valueOf(to.getTime()) });
                
                cursors.add(cursor);
                
                // Both `to` and each row's start are floored to local midnight, so daysBetween
                // counts calendar days rather than 24-hour spans. With `to` at 15:00 and a row at
                // 09:30 two days earlier, the midnights are two days apart and the row goes to key
                // 2. A row at 16:00 the day before still gives 1.
                DateTime toDay = new DateTime(to).withTimeAtStartOfDay();
                
                // On an empty result moveToFirst returns false and isAfterLast is already true, so
                // the loop does not run and the padded entries stay as created.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long startTimeLong = cursor.getLong(2);
                    String measurementTypeValue = cursor.getString(5);
                    String quantityValue = cursor.getString(6);
                    
                    // valueOf throws IllegalArgumentException when the stored text is not exactly
                    // the name of a constant.
                    SolidsMeasurementType solidsMeasurementType = SolidsMeasurementType.valueOf(measurementTypeValue);
                    
                    Date startTimeDate = new Date(startTimeLong);
                    
                    DateTime startTimeDateTime = new DateTime(startTimeDate).withTimeAtStartOfDay();
                    
                    Days daysAgo = Days.daysBetween(startTimeDateTime, toDay);
                    
                    // Precondition: the padded map must hold a key for every day offset that a row
                    // in [from, to) can produce. Otherwise get returns null and the add call below
                    // throws NullPointerException.
                    DailySolidsQuantity quantity = quantitiesPerDayAgo.get(daysAgo.getDays());
                    
                    SolidsQuantity solidsQuantity = SolidsQuantity.fromStorableValue(quantityValue, solidsMeasurementType);
                    
                    quantity.add(solidsQuantity);
                    quantitiesPerDayAgo.put(daysAgo.getDays(), quantity);
                    
                    cursor.moveToNext();
                }
                
                return null;
            }
        }, DatabaseAccessType.READ);
        
        List<DailySolidsQuantity> quantities = new ArrayList<DailySolidsQuantity>(quantitiesPerDayAgo.values());
        
        // The order of the padder's map is not relied on; the list is sorted ascending by
        // getDaysAgo before it is returned.
        Collections.sort(quantities, new Comparator<DailySolidsQuantity>() {
            @Override
            public int compare(DailySolidsQuantity dailySolidsQuantity, DailySolidsQuantity dailySolidsQuantity1) {
                return dailySolidsQuantity.getDaysAgo().compareTo(dailySolidsQuantity1.getDaysAgo());
            }
        });
        
        return quantities;
    }
    
    /**
     * The floor is local midnight and the ceiling is the last millisecond of the same day,
     * 23:59:59.999, so the range covers one calendar day. The result is the first element after
     * sorting, or null when the padder produced no entries.
     */
    public DailySolidsQuantity getDailyQuantity(final Date day) {
        Date floor = new DateTime(day).withTimeAtStartOfDay().toDate();
        Date ceiling = new DateTime(day).millisOfDay().withMaximumValue().toDate();
        
        List<DailySolidsQuantity> quantities = getDailyQuantitiesFor(floor, ceiling);
        
        return quantities.isEmpty() ? null : quantities.get(0);
    }

    /**
     * Returns the map built by DailySolidsQuantityReportDaysPadder.pad for this range, with
     * entries created in the given measurement type.
     */
    private Map<Integer, DailySolidsQuantity> createPaddedQuantitiesPerDay(Date from, final Date to, SolidsMeasurementType type) {
        ReportDaysPadder<DailySolidsQuantity> padder = new DailySolidsQuantityReportDaysPadder(type);
        
        Map<Integer, DailySolidsQuantity> quantitiesPerDayAgo = padder.pad(from, to);
        return quantitiesPerDayAgo;
    }
    
    public HourlySolidsQuantity getHourlyQuantity(final Date latestTime) {
        SolidsMeasurementType type = registry.loadSOlidsMeasurementType();
        
        final HourlySolidsQuantity hourlySolidsQuantity = new HourlySolidsQuantity(type, latestTime);
        
        // Zeroing milliseconds, seconds and minutes, then adding one hour, gives the end of the
        // current hour. For example, 14:37:12.500 becomes 14:00:00.000 and then 15:00:00.000. The
        // window is therefore [15:00 the day before, 15:00), which holds the current partial hour
        // and the 23 whole hours before it.
        Date endOfCurrentHour = new DateTime(latestTime).millisOfSecond().withMinimumValue().secondOfMinute().withMinimumValue().minuteOfHour().withMinimumValue().plusHours(1).toDate();
        final Date twentyFourHoursAgo = new DateTime(endOfCurrentHour).minusHours(24).toDate();
        
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.<Object>execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery(
                        "select " +
                                "fh.id as fh_id, " +
                                "fh.type as fh_type, " +
                                "fh.start_time as fh_start_time, " +
                                "fh.end_time as fh_end_time, " +
                                "sfhd.id as sfhd_id, " +
                                "sfhd.measurement_type as sfhd_measurement_type, " +
                                "sfhd.quantity as sfhd_quantity " +
                                "from " +
                                "feeding_histories fh " +
                                "JOIN " +
                                "solids_feeding_history_details sfhd " +
                                "WHERE " +
                                "fh.id = sfhd.feeding_history_id " +
                                "AND fh.start_time < ? and fh.start_time >= ? " +
                                "order by start_time desc",
                        new String[] { String.valueOf(endOfCurrentHour.getTime()), String.valueOf(twentyFourHoursAgo.getTime()) }
                );
                
                cursors.add(cursor);
                
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    long startTimeLong = cursor.getLong(2);
                    String measurementTypeValue = cursor.getString(5);
                    String quantityValue = cursor.getString(6);
                    
                    Date startTimeDate = new Date(startTimeLong);
                    DateTime startTimeDateTime = new DateTime(startTimeDate);
                    // Rows are bucketed by hour of day alone, in the default time zone. Because
                    // the window is 24 consecutive clock hours, in the example bucket 14 holds
                    // only today's 14:xx feeds and bucket 15 holds only the previous day's 15:xx
                    // feeds.
                    int hourOfDay = startTimeDateTime.getHourOfDay();
                    
                    SolidsMeasurementType solidsMeasurementType = SolidsMeasurementType.valueOf(measurementTypeValue);
                    SolidsQuantity quantity = SolidsQuantity.fromStorableValue(quantityValue, solidsMeasurementType);

                    hourlySolidsQuantity.addForHourOfDay(hourOfDay, quantity);
                    
                    cursor.moveToNext();
                }
                
                return null;
            }
        }, DatabaseAccessType.READ);
        
        return hourlySolidsQuantity;    
    }
    
    /**
     * Has no upper bound, so every solids feed starting at or after `from` is counted. With no
     * rows, the freshly constructed report is returned unchanged.
     */
    public SolidQuantityForReport getTotalQuantityFrom(final Date from) {
        SolidsMeasurementType type = registry.loadSOlidsMeasurementType();
        
        final SolidQuantityForReport solidQuantityForReport = new SolidQuantityForReport(type);
        
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery(
                        "select " +
                                "fh.id as fh_id, " +
                                "sfhd.measurement_type as sfhd_measurement_type, " +
                                "sfhd.quantity as sfhd_quantity " +
                                "from " +
                                "feeding_histories fh " +
                                "JOIN " +
                                "solids_feeding_history_details sfhd " +
                                "WHERE " +
                                "fh.id = sfhd.feeding_history_id " +
                                "AND fh.start_time >= ? " +
                                "order by start_time desc",
                        new String[] { String.valueOf(from.getTime()) }
                );
                
                cursors.add(cursor);
                
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    // Indexes 1 and 2 follow this query's three-column select, unlike the
                    // seven-column queries above, where type and quantity sit at 5 and 6.
                    String measurementTypeValue = cursor.getString(1);
                    String quantityValue = cursor.getString(2);

                    SolidsMeasurementType solidsMeasurementType = SolidsMeasurementType.valueOf(measurementTypeValue);
                    SolidsQuantity additionalQuantity = SolidsQuantity.fromStorableValue(quantityValue, solidsMeasurementType);

                    solidQuantityForReport.add(additionalQuantity);
                    
                    cursor.moveToNext();
                }
                
                return null;
            }
        }, DatabaseAccessType.READ);
        
        return solidQuantityForReport;    
    }
}
