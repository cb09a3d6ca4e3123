/*
 * Builds bottle-feeding reports from feeding_histories joined to bottle_feeding_history_details:
 * per-day totals, totals per hour of day over the last 24 hours, a running total from a date, and
 * per-day or whole-period totals split by liquid type with feed durations. The day-based reports
 * start from a map keyed by days before the day holding to, filled with zero entries. One read
 * query then adds each row into the entry for its own start day, and the liquid-type reports run a
 * second query per map key to take pause time off. Every report reads the configured measurement
 * type from the properties registry at call time, and each query runs through its own
 * DatabaseCommandExecutor. List results are sorted so the entry for to's own day (daysAgo 0) comes
 * first.
 */
package au.com.melridex.android.babyfeeding.reporting;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class BottleReportsTopologyImpl implements BottleReportsTopology
{

    /**
     * Used only to build the registry and a new DatabaseCommandExecutor for each query.
     */
    private final Context context;
    /**
     * Read again on every report, so a change to the measurement setting applies to the next
     * report without building a new object.
     */
    private ApplicationPropertiesRegistry registry;

    public BottleReportsTopologyImpl(Context context)
    {
        this.context = context;
        this.registry = new ApplicationPropertiesRegistryImpl(context);
    }

    @Override
    public List<DailyBottleQuantity> getDailyQuantitiesFor(final Date from, final Date to)
    {
        // Zero-valued entries keyed by days before to's day, so days with no feeds still appear in
        // the result and each row has an entry to add into.
        Map<Integer, DailyBottleQuantity> quantitiesPerDayAgo = createPaddedQuantitiesPerDay(from, to);

        // Chooses which stored column is read, oz for IMPERIAL and ml for METRIC, whatever unit
        // each row was recorded in.
        final BottleMeasurementType bottleMeasurementType = registry.loadBottleMeasurementType();

        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Void>() {
            @Override public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Bounds are passed as epoch milliseconds, and the range is half-open: from is
                // included and to is excluded.
                Cursor cursor = database.rawQuery("" +
                        "select fh.id as fh_id, " +
                        "fh.type as fh_type, " +
                        "fh.start_time as fh_start_time, " +
                        "fh.end_time as fh_end_time, " +
                        "bfhd.id as bfhd_id, " +
                        "bfhd.ml as bfhd_ml, " +
                        "bfhd.oz as bfhd_oz, " +
                        "bfhd.measurement_type as bfhd_measurement_type " +
                        "from feeding_histories fh " +
                        "JOIN bottle_feeding_history_details bfhd " +
                        "WHERE fh.id = bfhd.feeding_history_id " +
                        "AND fh.start_time >= ? and fh.start_time < ? " +
                        "order by start_time desc", new String[] { String.valueOf(from.getTime()), String.valueOf(to.getTime()) });
                // The cursor goes into the executor's list instead of being closed here; this
                // method never closes it itself.
                cursors.add(cursor);

                // Days are counted between midnights, so the time of day of to and of each feed
                // does not change the key.
                DateTime toDay = new DateTime(to).withTimeAtStartOfDay();

                // On an empty result the cursor is already after the last row, so the loop is
                // skipped and only the padded zeros are returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    // Indexes follow the select list: 2 is start_time, 5 is ml and 6 is oz.
                    long startTimeLong = cursor.getLong(2);
                    int quantityMl = cursor.getInt(5);
                    String quantityOz = cursor.getString(6);

                    Date startTimeDate = new Date(startTimeLong);
                    DateTime startTimeDateTime = new DateTime(startTimeDate).withTimeAtStartOfDay();
                    // Example: to on Wednesday 10:00 and a feed on Monday 23:30 give the midnights
                    // of Monday and Wednesday, so daysAgo is 2.
                    Days daysAgo = Days.daysBetween(startTimeDateTime, toDay);

                    DailyBottleQuantity quantity = quantitiesPerDayAgo.get(daysAgo.getDays());

                    switch(bottleMeasurementType) {
                        case IMPERIAL:
                            quantity.add(BottleQuantity.imperialValueOf(quantityOz));
                            break;
                        case METRIC:
                            quantity.add(BottleQuantity.metricValueOf(quantityMl));
                            break;
                    }

                    // Puts the same object back under the key it was read from.
                    quantitiesPerDayAgo.put(daysAgo.getDays(), quantity);


                    cursor.moveToNext();
                }


                return null;
            }
        }, DatabaseAccessType.READ);

        // Sorting by getDaysAgo puts to's day first and the oldest day last, whatever order the
        // map gives its values in.
        List<DailyBottleQuantity> quantities = new ArrayList<DailyBottleQuantity>(quantitiesPerDayAgo.values());
        Collections.sort(quantities, new Comparator<DailyBottleQuantity>() {
            @Override public int compare(DailyBottleQuantity dailyQuantity, DailyBottleQuantity dailyQuantity1) {
                return dailyQuantity.getDaysAgo().compareTo(dailyQuantity1.getDaysAgo());
            }
        });

        return quantities;
    }

    @Override
    public DailyBottleQuantity getDailyQuantity(Date day)
    {
        // floor is midnight of day and ceiling the last millisecond of the same day, so the query
        // stays within one calendar day.
        Date floor = new DateTime(day).withTimeAtStartOfDay().toDate();
        Date ceiling = new DateTime(day).millisOfDay().withMaximumValue().toDate();
        List<DailyBottleQuantity> quantities = getDailyQuantitiesFor(floor, ceiling);

        // With floor and ceiling on one day, the first sorted entry is that day's daysAgo 0 entry;
        // null is returned only for an empty list.
        return quantities.isEmpty() ? null : quantities.get(0);
    }

    @Override
    public HourlyBottleQuantity getHourlyQuantity(Date latestTime) {

        final BottleMeasurementType bottleMeasurementType = registry.loadBottleMeasurementType();
        // Filled in place by the query callback below and returned once execute finishes.
        final HourlyBottleQuantity hourlyBottleQuantity = new HourlyBottleQuantity(bottleMeasurementType, latestTime);

        // Truncates latestTime to the hour and adds one: 14:37:12.500 becomes 15:00:00.000, so the
        // current partial hour is included.
        Date endOfCurrentHour = new DateTime(latestTime)
                .millisOfSecond().withMinimumValue()
                .secondOfMinute().withMinimumValue()
                .minuteOfHour().withMinimumValue()
                .plusHours(1)
                .toDate();

        // With that example the window runs from 15:00 the day before up to, but not including,
        // 15:00 today.
        Date twentyFourHoursAgo = new DateTime(endOfCurrentHour).minusHours(24).toDate();

        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Object>() {

            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Same columns as the daily query, but the upper bound is bound first and the
                // lower bound second.
                Cursor cursor = database.rawQuery(""
                        +"select fh.id as fh_id, "
                        +"fh.type as fh_type, "
                        +"fh.start_time as fh_start_time, "
                        +"fh.end_time as fh_end_time, "
                        +"bfhd.id as bfhd_id, "
                        +"bfhd.ml as bfhd_ml, "
                        +"bfhd.oz as bfhd_oz, "
                        +"bfhd.measurement_type as bfhd_measurement_type "
                        +"from feeding_histories fh "
                        +"JOIN bottle_feeding_history_details bfhd "
                        +"WHERE fh.id = bfhd.feeding_history_id "
                        +"AND fh.start_time < ? and fh.start_time >= ? "
                        +"order by start_time desc",
                        new String[] { String.valueOf(endOfCurrentHour.getTime()), String.valueOf(twentyFourHoursAgo.getTime()) });

                cursors.add(cursor);

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long startTimeLong = cursor.getLong(2);
                    int quantityMl = cursor.getInt(5);
                    String quantityOz = cursor.getString(6);

                    Date startTimeDate = new Date(startTimeLong);
                    DateTime startTimeDateTime = new DateTime(startTimeDate);

                    // Buckets by hour of day, 0 to 23, in the default time zone, since the
                    // DateTime is built without a zone.
                    int hourOfDay = startTimeDateTime.getHourOfDay();

                    switch(bottleMeasurementType) {
                        case IMPERIAL:
                            hourlyBottleQuantity.addForHourOfDay(hourOfDay, BottleQuantity.imperialValueOf(quantityOz));
                            break;
                        case METRIC:
                            hourlyBottleQuantity.addForHourOfDay(hourOfDay, BottleQuantity.metricValueOf(quantityMl));
                            break;
                    }


                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);
        
        return hourlyBottleQuantity;
    }

    @Override
    public BottleQuantity getTotalQuantityFrom(final Date from) {
        // Only the starting zero takes the configured unit; each row is read by its own
        // measurement_type column below.
        final BottleMeasurementType bottleMeasurementType = registry.loadBottleMeasurementType();

        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        BottleQuantity bottleQuantity = executor.execute(new DatabaseCommand<BottleQuantity>() {
            @Override public BottleQuantity execute(SQLiteDatabase database, List<Cursor> cursors) {
                // There is no upper bound, so every bottle feed starting at or after from is
                // summed.
                Cursor cursor = database.rawQuery("" +
                        "select fh.id as fh_id, " +
                        "bfhd.id as bfhd_id, " +
                        "bfhd.ml as bfhd_ml, " +
                        "bfhd.oz as bfhd_oz, " +
                        "bfhd.measurement_type as bfhd_measurement_type " +
                        "from feeding_histories fh " +
                        "JOIN bottle_feeding_history_details bfhd " +
                        "WHERE fh.id = bfhd.feeding_history_id " +
                        "AND fh.start_time >= ? " +
                        "order by start_time desc",
                        new String[] { String.valueOf(from.getTime()) }
                );
                cursors.add(cursor);

                cursor.moveToFirst();
                // Starting at zero means an empty result returns zero in the configured unit
                // rather than null.
                BottleQuantity bottleQuantity = new BottleQuantity(BigDecimal.ZERO, bottleMeasurementType.getMeasurementType());

                while (!cursor.isAfterLast()) {
                    int quantityMl = cursor.getInt(2);
                    String quantityOz = cursor.getString(3);

                    String measurementTypeString = cursor.getString(4);

                    // Enum valueOf: the stored text must match a constant name exactly, and null
                    // or unknown text throws.
                    BottleMeasurementType measurementType = BottleMeasurementType.valueOf(measurementTypeString);

                    switch(measurementType) {
                        case IMPERIAL:
                            // oz is stored as text and parsed with BigDecimal, so its decimal
                            // places are kept, while ml comes from an integer column.
                            bottleQuantity = bottleQuantity.add(new BottleQuantity(new BigDecimal(quantityOz), measurementType.getMeasurementType()));
                            break;
                        case METRIC:
                            bottleQuantity = bottleQuantity.add(new BottleQuantity(new BigDecimal(quantityMl), measurementType.getMeasurementType()));
                            break;
                    }


                    cursor.moveToNext();
                }

                return bottleQuantity;
            }
        }, DatabaseAccessType.READ);

        return bottleQuantity;
    }

    @Override
    public List<DailyBottleLiquidTypesQuantity> getDailyLiquidTypeQuantitiesFor(Date from, final Date to) {
        // Zero entries for each day in the period, one object per daysAgo key, each dated by
        // counting back from to.
        Map<Integer, DailyBottleLiquidTypesQuantity> quantitiesPerDayAgo = createPaddedLiquidTypeQuantitiesPerDay(from, to);

        return getQuantitiesForProvidedPaddedPeriod(from, to, quantitiesPerDayAgo);
    }

    @Override
    public DailyBottleLiquidTypesQuantity getPeriodLiquidTypeQuantitiesFor(final Date from, final Date to)
    {
        final BottleMeasurementType bottleMeasurementType = registry.loadBottleMeasurementType();

        // The day is the day holding to at midnight, matching daysAgo 0.
        Date day = new DateTime(to).withTimeAtStartOfDay().toDate();

        // A single accumulator for the whole period, holding every liquid type plus the null
        // not-specified bucket, all starting at zero.
        DailyBottleLiquidTypesQuantity dailyQuantity = new DailyBottleLiquidTypesQuantity(0,
                day,
                createBottleLiquidTypeQuantity(bottleMeasurementType, BottleLiquidType.FORMULA),
                createBottleLiquidTypeQuantity(bottleMeasurementType, BottleLiquidType.PUMP),
                createBottleLiquidTypeQuantity(bottleMeasurementType, BottleLiquidType.MILK),
                createBottleLiquidTypeQuantity(bottleMeasurementType, BottleLiquidType.WATER),
                createBottleLiquidTypeQuantity(bottleMeasurementType, BottleLiquidType.OTHER),
                createBottleLiquidTypeQuantity(bottleMeasurementType, null)

        );

        // Keys 0 to 3 all map to this same object, so feeds starting on to's day or up to three
        // days before it all add into it, and the pause step later subtracts each of those days'
        // pauses from it.
        Map<Integer, DailyBottleLiquidTypesQuantity> quantitiesPerDayAgo = new HashMap<Integer, DailyBottleLiquidTypesQuantity>();
        quantitiesPerDayAgo.put(0, dailyQuantity);
        quantitiesPerDayAgo.put(1, dailyQuantity);
        quantitiesPerDayAgo.put(2, dailyQuantity);
        quantitiesPerDayAgo.put(3, dailyQuantity);


        List<DailyBottleLiquidTypesQuantity> quantities = getQuantitiesForProvidedPaddedPeriod(from, to, quantitiesPerDayAgo);

        // The list holds the same object four times, so any element is the period total.
        return quantities.get(0);
    }

    private List<DailyBottleLiquidTypesQuantity> getQuantitiesForProvidedPaddedPeriod(final Date from,
                                                                                      final Date to,
                                                                                      Map<Integer, DailyBottleLiquidTypesQuantity> quantitiesPerDayAgo) {
        // METRIC reads ml; every other setting falls to the default branch, which reads oz.
        final BottleMeasurementType bottleMeasurementType = registry.loadBottleMeasurementType();

        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Void>() {
            @Override public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Only finished feeds count, because duration is end minus start; liquid_type is
                // added as column 8.
                Cursor cursor = database.rawQuery(""
                        +"select fh.id as fh_id, "
                        +"fh.type as fh_type, "
                        +"fh.start_time as fh_start_time, "
                        +"fh.end_time as fh_end_time, "
                        +"bfhd.id as bfhd_id, "
                        +"bfhd.ml as bfhd_ml, "
                        +"bfhd.oz as bfhd_oz, "
                        +"bfhd.measurement_type as bfhd_measurement_type, "
                        +"bfhd.liquid_type as bfhd_liquid_type "
                        +"from feeding_histories fh "
                        +"JOIN bottle_feeding_history_details bfhd "
                        +"WHERE fh.id = bfhd.feeding_history_id "
                        +"AND fh.start_time >= ? and fh.start_time < ? "
                        +"AND fh.end_time is not null "
                        +"order by start_time desc",
                        new String[] { String.valueOf(from.getTime()), String.valueOf(to.getTime()) }
                );
                cursors.add(cursor);

                DateTime toDay = new DateTime(to).withTimeAtStartOfDay();

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    long startTimeLong = cursor.getLong(2);
                    // The query has already excluded rows with a null end_time.
                    long endTimeLong = cursor.getLong(3);
                    int quantityMl = cursor.getInt(5);
                    String quantityOz = cursor.getString(6);
                    String liquid_type_string = cursor.getString(8);
                    // valueOfSafely can give null, which sends the feed to the not-specified
                    // bucket below.
                    BottleLiquidType bottleLiquidType = BottleLiquidType.valueOfSafely(liquid_type_string);

                    Date startTimeDate = new Date(startTimeLong);
                    DateTime startTimeDateTime = new DateTime(startTimeDate).withTimeAtStartOfDay();

                    Days daysAgo = Days.daysBetween(startTimeDateTime, toDay);

                    DailyBottleLiquidTypesQuantity dailyQuantity = quantitiesPerDayAgo.get(daysAgo.getDays());

                    BottleQuantity additionalBottleQuantity;
                    switch (bottleMeasurementType) {
                        case METRIC:
                            additionalBottleQuantity = BottleQuantity.metricValueOf(quantityMl);
                            break;
                        default:
                            additionalBottleQuantity = BottleQuantity.imperialValueOf(quantityOz);
                            break;
                    }

                    // Gross duration including pauses; pauses are taken off later per day, from
                    // the matching liquid type.
                    long durationInMilliseconds = endTimeLong - startTimeLong;

                    if (bottleLiquidType == null) {
                        dailyQuantity.getNotSpecified().add(durationInMilliseconds, additionalBottleQuantity);
                    } else {
                        switch (bottleLiquidType) {
                            case WATER:
                                dailyQuantity.getWater().add(durationInMilliseconds, additionalBottleQuantity);
                                break;
                            case MILK:
                                dailyQuantity.getMilk().add(durationInMilliseconds, additionalBottleQuantity);
                                break;
                            case FORMULA:
                                dailyQuantity.getFormula().add(durationInMilliseconds, additionalBottleQuantity);
                                break;
                            case PUMP:
                                dailyQuantity.getPump().add(durationInMilliseconds, additionalBottleQuantity);
                                break;
                            // OTHER and any constant not listed above go to the other bucket.
                            default:
                                dailyQuantity.getOther().add(durationInMilliseconds, additionalBottleQuantity);
                                break;
                        }
                    }

                    // Puts the same object back under its key, which for the period report is one
                    // shared object.
                    quantitiesPerDayAgo.put(daysAgo.getDays(), dailyQuantity);


                    cursor.moveToNext();
                }


                return null;
            }
        }, DatabaseAccessType.READ);

        // The list holds the same objects as the map, so the pause subtraction below still changes
        // the entries it returns.
        List<DailyBottleLiquidTypesQuantity> quantities = new ArrayList<DailyBottleLiquidTypesQuantity>(quantitiesPerDayAgo.values());
        // Each map entry has the pauses of its own day within from and to subtracted, so a shared
        // period entry loses the pauses of every day it covers exactly once.
        for (Map.Entry<Integer, DailyBottleLiquidTypesQuantity> entry : quantitiesPerDayAgo.entrySet()) {
            // Example: from Monday 08:00, to Wednesday 10:00, key 2 gives Monday midnight, so the
            // window is clipped to Monday 08:00 up to Tuesday midnight; key 0 ends at Wednesday
            // 10:00.
            DateTime dayStart = new DateTime(to).minusDays(entry.getKey()).withTimeAtStartOfDay();
            Date pauseFrom = new Date(Math.max(dayStart.getMillis(), from.getTime()));
            Date pauseTo = new Date(Math.min(dayStart.plusDays(1).withTimeAtStartOfDay().getMillis(), to.getTime()));
            minusPausesFor(entry.getValue(), pauseFrom, pauseTo);
        }

        Collections.sort(quantities, new Comparator<DailyBottleLiquidTypesQuantity>() {
            @Override public int compare(DailyBottleLiquidTypesQuantity dailyQuantity, DailyBottleLiquidTypesQuantity dailyQuantity1) {
                return dailyQuantity.getDaysAgo().compareTo(dailyQuantity1.getDaysAgo());
            }
        });

        return quantities;
    }

    /**
     * Takes the pause time of finished bottle feeds starting in [from, to) off dailyQuantity, with
     * one summed figure per liquid type.
     */
    private void minusPausesFor(final DailyBottleLiquidTypesQuantity dailyQuantity, final Date from, final Date to)
    {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Object>() {

            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Sum of ends minus sum of starts equals the sum of each pause length. For
                // example, pauses 10:00 to 10:05 and 11:00 to 11:02 give 7 minutes. Only BOTTLE
                // feeds with an end time are included.
                Cursor cursor = database.rawQuery(""
                                + "select fh.type as fh_type, SUM(fp.start_time) as start_times, SUM(fp.end_time) as end_times, bfhd.liquid_type as bfhd_liquid_type "
                                + "from feeding_histories fh, "
                                + "feeding_pauses fp, "
                                + "bottle_feeding_history_details bfhd  "
                                + "WHERE fh.start_time >= ? and fh.start_time < ? "
                                + "and fh.id = fp.feeding_history_id "
                                + "and fh.id = bfhd.feeding_history_id "
                                + "and fh.type = ? "
                                + "AND fh.end_time is not null "
                                + "GROUP BY bfhd.liquid_type",
                        new String[]{String.valueOf(from.getTime()), String.valueOf(to.getTime()), FeedingType.BOTTLE.name()});

                cursors.add(cursor);

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Column 3 is liquid_type, 1 the summed starts and 2 the summed ends; a null
                    // liquid_type forms its own group and goes to not specified.
                    String liquidTypeString = cursor.getString(3);
                    BottleLiquidType bottleLiquidType = BottleLiquidType.valueOfSafely(liquidTypeString);
                    Long startTimes = cursor.getLong(1);
                    Long endTimes = cursor.getLong(2);
                    long pauseDurations = endTimes - startTimes;

                    if (bottleLiquidType == null) {
                        // minusDuration stops at zero, so pauses longer than the recorded feed
                        // time leave zero.
                        dailyQuantity.getNotSpecified().minusDuration(pauseDurations);
                    } else {
                        switch (bottleLiquidType) {
                            case PUMP:
                                dailyQuantity.getPump().minusDuration(pauseDurations);
                                break;
                            case FORMULA:
                                dailyQuantity.getFormula().minusDuration(pauseDurations);
                                break;
                            case WATER:
                                dailyQuantity.getWater().minusDuration(pauseDurations);
                                break;
                            case MILK:
                                dailyQuantity.getMilk().minusDuration(pauseDurations);
                                break;
                            default:
                                dailyQuantity.getOther().minusDuration(pauseDurations);
                                break;
                        }
                    }

                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * Zero entries in the configured unit for each daysAgo key the padder produces between from
     * and to.
     */
    private Map<Integer, DailyBottleQuantity> createPaddedQuantitiesPerDay(Date from, Date to) {
        final BottleMeasurementType bottleMeasurementType = registry.loadBottleMeasurementType();

        // newInstanceFor supplies the zero entry for one daysAgo key.
        ReportDaysPadder<DailyBottleQuantity> padder = new ReportDaysPadder<DailyBottleQuantity>() {
            @Override
            DailyBottleQuantity newInstanceFor(int daysAgo) {
                return new DailyBottleQuantity(BottleQuantity.valueOf("0", bottleMeasurementType.getMeasurementType()), daysAgo, bottleMeasurementType);
            }
        };

        Map<Integer, DailyBottleQuantity> quantitiesPerDayAgo = padder.pad(from, to);
        return quantitiesPerDayAgo;
    }

    private Map<Integer, DailyBottleLiquidTypesQuantity> createPaddedLiquidTypeQuantitiesPerDay(Date from, final Date to) {
        final BottleMeasurementType bottleMeasurementType = registry.loadBottleMeasurementType();

        // newInstanceFor supplies a dated entry, with every liquid-type bucket at zero, for one
        // daysAgo key.
        ReportDaysPadder<DailyBottleLiquidTypesQuantity> padder = new ReportDaysPadder<DailyBottleLiquidTypesQuantity>() {
            @Override
            DailyBottleLiquidTypesQuantity newInstanceFor(int daysAgo) {
                // The day is counted back from the day holding to, so getDay matches the daysAgo
                // key.
                Date day = new DateTime(to).minusDays(daysAgo).withTimeAtStartOfDay().toDate();
                return new DailyBottleLiquidTypesQuantity(daysAgo,
                        day,
                        createBottleLiquidTypeQuantity(bottleMeasurementType, BottleLiquidType.FORMULA),
                        createBottleLiquidTypeQuantity(bottleMeasurementType, BottleLiquidType.PUMP),
                        createBottleLiquidTypeQuantity(bottleMeasurementType, BottleLiquidType.MILK),
                        createBottleLiquidTypeQuantity(bottleMeasurementType, BottleLiquidType.WATER),
                        createBottleLiquidTypeQuantity(bottleMeasurementType, BottleLiquidType.OTHER),
                        createBottleLiquidTypeQuantity(bottleMeasurementType, null)
                );
            }
        };

        Map<Integer, DailyBottleLiquidTypesQuantity> quantitiesPerDayAgo = padder.pad(from, to);
        return quantitiesPerDayAgo;
    }

    /**
     * Zero quantity in the configured unit for one liquid type; a null liquidType makes the
     * not-specified bucket.
     */
    private DailyBottleLiquidTypeQuantity createBottleLiquidTypeQuantity(BottleMeasurementType bottleMeasurementType, BottleLiquidType liquidType) {
        BottleQuantity bottleQuantity = BottleQuantity.valueOf("0", bottleMeasurementType.getMeasurementType());
        return new DailyBottleLiquidTypeQuantity(bottleQuantity, bottleMeasurementType, liquidType);
    }

}
