/*
 * Exports every feeding history as CSV rows, newest first, inside a database command run with READ
 * access. A single joined query fetches each feeding along with its bottle and solids detail
 * columns. Each value is turned into display text through the injected ExportDataTransformer.
 * Solids rows then get their quantity filled in both units, plus their food types from a second
 * query. Each finished row goes to writeNewLine in the same column order that getHeaders returns,
 * so the two must change together.
 */
package au.com.melridex.android.babyfeeding.data.exports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFoodType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsQuantity;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;
import au.com.melridex.android.babyfeeding.utilities.notes.NotesFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.units.Converter;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.util.List;

public class FeedingHistoriesExporter extends CsvDataExporter {

    /**
     * Joins a solids row's food types. The trailing copy is later removed with replaceAll, which
     * reads this value as a regular expression, so any characters added here are matched as regex
     * syntax.
     */
    public static final String FOOD_TYPE_SEPERATOR = "; ";
    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    private final ExportDataTransformer transformer;
    private NotesFormatter notesFormatter;
    /**
     * Supplies the solids measurement type used when a solids detail row has none stored.
     */
    private final ApplicationPropertiesRegistryImpl propertiesRegistry;

    public FeedingHistoriesExporter(final Context context,
                                    final ProgressUpdateListener progressUpdateListener,
                                    final ExportDataTransformer transformer) {

        super(context, progressUpdateListener);

        this.transformer = transformer;
        notesFormatter = new NotesFormatter();
        propertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
    }

    @Override
    protected void exportData(final ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // The LEFT OUTER JOINs keep feedings that have no detail rows, with every detail
                // column null. They also yield one result row per bottle and solids detail
                // combination, so a feeding with two solids detail rows is written twice. The
                // trailing numbers are the column indexes read below.
                Cursor cursor = database.rawQuery("select " +
                        "fh.type as fh_type, " + // 0
                        "fh.start_time as fh_start_time, " + // 1
                        "fh.end_time as fh_end_time, " + // 2
                        "fh.note as fh_note, " +  // 3
                        "bfhd.ml as bfhd_ml, " + // 4
                        "bfhd.oz as bfhd_oz, " + // 5
                        "fh.id as fh_id, " + // 6
                        "sfhd.quantity as sfhd_quantity, " + // 7
                        "sfhd.measurement_type as sfhd_measurement_type, " + // 8
                        "sfhd.id as sfhd_id, " + // 9
                        "bfhd.measurement_type as bfhd_measurement_type, " + // 10
                        "bfhd.liquid_type as bfhd_liquid_type " + // 11
                        "from feeding_histories fh " +
                        "LEFT OUTER JOIN bottle_feeding_history_details bfhd on fh.id = bfhd.feeding_history_id " +
                        "LEFT OUTER JOIN solids_feeding_history_details sfhd on fh.id = sfhd.feeding_history_id " +
                        "order by start_time desc",
                        new String[]{});
                // Handed to the executor's cursor list instead of being closed here, unlike the
                // solids sub-cursor further down, which is closed by hand.
                cursors.add(cursor);
                // On an empty result the cursor already sits after the last row, so the loop
                // writes no lines.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String typeString = cursor.getString(0);
                    // Parsed from the raw stored string. A value that matches no FeedingType
                    // constant makes valueOf throw, which stops the whole export.
                    FeedingType feedType = FeedingType.valueOf(typeString);
                    String type = transformer.formatFeedingType(typeString);
                    String startTimeString = cursor.getString(1);
                    String endTimeString = cursor.getString(2);
                    String startTime = transformer.formatTimeString(startTimeString);
                    String endTime = transformer.formatTimeString(endTimeString);
                    // Computed from the raw stored times, not from the formatted strings above.
                    String duration = getDurationInMinutes(startTimeString, endTimeString);
                    String note = transformer.formatNote(cursor.getString(3));
                    String ml = cursor.getString(4);
                    ml = transformer.formatMl(ml);
                    String oz = cursor.getString(5);
                    oz = transformer.formatOz(oz);
                    String id = cursor.getString(6);
                    String solidsQuantity = cursor.getString(7);
                    String solidsMeasurementType = cursor.getString(8);
                    String solidsId = cursor.getString(9);
                    String measurementUnit = cursor.getString(10);
                    String lquidType = cursor.getString(11);
                    lquidType = transformer.formatBottleLiquidType(lquidType);

                    // Starts as the localized breast label, which covers every type other than
                    // bottle and solids; those two branches overwrite it below.
                    String foodTypes = context.getResources().getText(R.string.fileExport_table_header_food_type_breast).toString();

                    String unit = "";
                    if(FeedingType.BOTTLE.equals(feedType)) {
                        foodTypes = context.getResources().getText(R.string.fileExport_table_header_food_type_bottle).toString();
                        // Bottle rows report the bottle detail's stored measurement type as the
                        // unit.
                        unit = measurementUnit;
                    } else if(FeedingType.SOLIDS.equals(feedType)) {
                        SolidsMeasurementType solidsMeasurementTypeLoopVariable;
                        // With no stored type, the app's configured solids type decides which
                        // branch converts the quantity.
                        if(solidsMeasurementType == null) {
                            solidsMeasurementTypeLoopVariable = propertiesRegistry.loadSOlidsMeasurementType();
                        } else {
                            solidsMeasurementTypeLoopVariable = SolidsMeasurementType.valueOf(solidsMeasurementType);
                        }
                        // The unit column takes the stored text, so it stays null when the
                        // fallback above chose the branch.
                        unit = solidsMeasurementType;
                        switch (solidsMeasurementTypeLoopVariable) {
                            case METRIC:
                                // A blank metric quantity defaults to METRIC_10. The quantity
                                // fills the ml column and its ounce conversion fills oz, replacing
                                // the bottle values read earlier. A non-numeric quantity makes new
                                // BigDecimal throw.
                                if(solidsQuantity == null || "".equals(solidsQuantity.trim())) {
                                    solidsQuantity = SolidsQuantity.METRIC_10.getStorableQuantity();
                                }
                                ml = transformer.formatMl(solidsQuantity);
                                oz = transformer.formatOz(convertToOz(new BigDecimal(solidsQuantity)).toPlainString());
                                break;
                            case IMPERIAL:
                                // Mirrors the metric case: a blank quantity defaults to
                                // IMPERIAL_05, the quantity fills oz, and its gram conversion
                                // fills the ml column.
                                if(solidsQuantity == null || "".equals(solidsQuantity.trim())) {
                                    solidsQuantity = SolidsQuantity.IMPERIAL_05.getStorableQuantity();
                                }
                                oz = transformer.formatOz(solidsQuantity);
                                ml = transformer.formatMl(convertToG(new BigDecimal(solidsQuantity)).toPlainString());
                                break;
                        }

                        // Food types live in a separate table keyed by the solids detail id. A
                        // null id is bound as the four-letter text "null" by String.valueOf.
                        Cursor solidsTypeCursor = database.rawQuery("select food_type from solids_feeding_food_types where solids_id = ?", new String[]{String.valueOf(solidsId)});
                        solidsTypeCursor.moveToFirst();

                        foodTypes = "";

                        while (!solidsTypeCursor.isAfterLast()) {
                            String solidsFoodType = solidsTypeCursor.getString(0);
                            SolidsFoodType solidsFoodTypeLoopVariable = SolidsFoodType.valueOfSafely(solidsFoodType);
                            foodTypes = foodTypes +
                                transformer.formatSolidFoodType(solidsFoodTypeLoopVariable) +
                                FOOD_TYPE_SEPERATOR;
                            solidsTypeCursor.moveToNext();
                        }
                        // Strips only the final separator, so "A; B; " becomes "A; B". With no
                        // food type rows the column stays an empty string.
                        foodTypes = foodTypes.replaceAll(FOOD_TYPE_SEPERATOR + "$", "");

                        solidsTypeCursor.close();
                    }
                    // Same order as getHeaders: id, start, end, type, oz, ml, note, duration, food
                    // types, unit, liquid type.
                    writeNewLine(new String[]{id, startTime, endTime, type, oz, ml, note, duration, foodTypes, unit, lquidType});
                    cursor.moveToNext();
                }
                return null;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * Treats its argument as ounces and returns grams rounded half up to two places; a converted
     * 14.1748 becomes 14.17.
     */
    private BigDecimal convertToG(BigDecimal metric) {
        return Converter.convertOzToG(metric).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Converts grams to ounces with the same rounding, so 0.3527 becomes 0.35.
     */
    private BigDecimal convertToOz(BigDecimal metric) {
        return Converter.convertGToOz(metric).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Localized column titles, one for each value exportData writes, and in the same order.
     */
    @Override
    protected String[] getHeaders() {
        return new String[] {
                context.getResources().getText(R.string.fileExport_table_header_id).toString(),
                context.getResources().getText(R.string.fileExport_table_header_startTime).toString(),
                context.getResources().getText(R.string.fileExport_table_header_endTime).toString(),
                context.getResources().getText(R.string.fileExport_table_header_feedType).toString(),
                context.getResources().getText(R.string.fileExport_table_header_bottleOz).toString(),
                context.getResources().getText(R.string.fileExport_table_header_bottleMl).toString(),
                context.getResources().getText(R.string.fileExport_table_header_notes).toString(),
                context.getResources().getText(R.string.fileExport_table_header_duration).toString(),
                context.getResources().getText(R.string.fileExport_table_header_food_types).toString(),
                context.getResources().getText(R.string.fileExport_table_header_unit).toString(),
                context.getResources().getText(R.string.fileExport_table_header_bottle_type).toString()
        };
    }

}
