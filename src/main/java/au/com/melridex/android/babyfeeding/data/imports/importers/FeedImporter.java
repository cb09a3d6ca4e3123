/*
 * Restores feeding history from the current zip entry, turning each line after the header into a
 * feeding_histories row. Bottle feeds also get a bottle_feeding_history_details row. Solids feeds
 * get a solids_feeding_history_details row plus one solids_feeding_food_types row for each food in
 * the ninth column. The bottle measurement type is read from the registry once, in the
 * constructor. The solids measurement type is read again on each solids row that lacks a unit. The
 * food-type rows rely on getLatestSolidsId returning the details row inserted just before, so
 * those two steps must stay adjacent and use the same database.
 */
package au.com.melridex.android.babyfeeding.data.imports.importers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.imports.ProcessStatus;
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsQuantity;
import au.com.melridex.android.babyfeeding.utilities.notes.NotesFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipInputStream;

public class FeedImporter implements Importer {

    private final Context context;
    /**
     * Captured once at construction, so a setting changed during an import does not reach bottle
     * rows.
     */
    private BottleMeasurementType defaultBottleMeasurementType;
    /**
     * Kept so that solids rows can look up the measurement type per row.
     */
    private ApplicationPropertiesRegistry registry;
    private NotesFormatter notesFormatter;

    public FeedImporter(Context context) {
        this.context = context;
        this.registry = new ApplicationPropertiesRegistryImpl(context);
        this.defaultBottleMeasurementType = registry.loadBottleMeasurementType();
        this.notesFormatter = new NotesFormatter();
    }

    @Override
    public void doImport(ZipInputStream inputStream, ProcessStatus process, ProgressUpdateListener progressUpdateListener, SQLiteDatabase database) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        // Drops the header row.
        bufferedReader.readLine();

        String line;
        while ((line = bufferedReader.readLine()) != null && process.isActive()) {
            // Trailing empty fields are kept, so a line with ten fields exposes a blank unit at
            // index 9 as "" instead of ending the array early.
            String[] split = line.split(",", -10);
            String id = split[0];
            String startTime = split[1];
            String endTime = split[2];
            // A blank or whitespace-only end time is stored as SQL NULL instead of empty text.
            if (!isNotBlank(endTime)) {
                endTime = null;
            }
            // valueOf throws IllegalArgumentException for a name that is not a FeedingType
            // constant, which ends the import at that row.
            FeedingType feedType = FeedingType.valueOf(split[3]);
            String quantityOz = split[4];
            String quantityMl = split[5];
            String notes = split[6];

            notes = notesFormatter.parseFromBackup(notes);
            // The history row is written first for every feed type, and the detail rows refer back
            // to it through id.
            database.execSQL("insert into feeding_histories values (?, ?, ?, ?, ?)", new Object[]{id, feedType.name(), startTime, endTime, notes});

            if (FeedingType.BOTTLE.equals(feedType)) {
                String unit = split[9];
                // With no unit recorded, the row's quantities are replaced, whatever columns 4 and
                // 5 held: the unit becomes the default bottle type, ml becomes the metric 5
                // storable value and oz the imperial "0.25" one.
                if ((unit == null) || ("".equals(unit.trim()))) {
                    unit = defaultBottleMeasurementType.name();
                    quantityMl = BottleQuantity.metricValueOf(5).getStorableQuantity();
                    quantityOz = BottleQuantity.imperialValueOf("0.25").getStorableQuantity();
                }

                // Index 10 may be absent. getCsvIndexSafely then gives "", and if valueOfSafely
                // returns null, the liquid type is stored as NULL.
                BottleLiquidType bottleLiquidType = BottleLiquidType.valueOfSafely(CsvImporterUtil.getCsvIndexSafely(split, 10));
                String bottleLiquidTypeName = null;
                if (bottleLiquidType != null) {
                    bottleLiquidTypeName = bottleLiquidType.name();
                }

                // The NULL id lets SQLite assign the key. The remaining values are ml, oz, unit,
                // feed id and liquid type.
                database.execSQL("insert into bottle_feeding_history_details values (NULL, ?, ?, ?, ?, ?)", new Object[]{quantityMl, quantityOz, unit, id, bottleLiquidTypeName});
            } else if (FeedingType.SOLIDS.equals(feedType)) {
                String allFoodType = split[8];
                String unit = split[9];
                String solidsQuantity;

                // With no solids unit, both the unit and a default quantity come from the
                // registry's measurement type: METRIC_10 for METRIC, and IMPERIAL_05 for any other
                // type.
                if ((unit == null) || ("".equals(unit.trim()))) {
                    SolidsMeasurementType solidsMeasurementType = registry.loadSOlidsMeasurementType();
                    unit = solidsMeasurementType.name();

                    switch (solidsMeasurementType) {
                        case METRIC:
                            solidsQuantity = SolidsQuantity.METRIC_10.getStorableQuantity();
                            break;
                        default:
                            solidsQuantity = SolidsQuantity.IMPERIAL_05.getStorableQuantity();
                            break;
                    }
                } else {
                    // valueOf throws for a unit name that is not a SolidsMeasurementType constant.
                    SolidsMeasurementType solidsMeasurementType = SolidsMeasurementType.valueOf(unit);

                    switch (solidsMeasurementType) {
                        case METRIC:
                            // Metric solids reuse the ml column as their quantity. A row with unit
                            // "METRIC" and a blank ml value falls back to METRIC_10's storable
                            // quantity.
                            solidsQuantity = quantityMl;
                            if ((solidsQuantity == null) || ("".equals(solidsQuantity.trim()))) {
                                solidsQuantity = SolidsQuantity.METRIC_10.getStorableQuantity();
                            }

                            break;
                        default:
                            // Any non-metric unit reads the oz column instead, falling back to
                            // IMPERIAL_05 when that is blank.
                            solidsQuantity = quantityOz;
                            if ((solidsQuantity == null) || ("".equals(solidsQuantity.trim()))) {
                                solidsQuantity = SolidsQuantity.IMPERIAL_05.getStorableQuantity();
                            }
                            break;
                    }
                }

                database.execSQL("insert into solids_feeding_history_details(id, quantity, measurement_type, feeding_history_id) values (NULL, ?, ?, ?)", new Object[]{solidsQuantity, unit, id});

                // The highest id in the details table is taken as the row inserted just above.
                Long solidsId = getLatestSolidsId(database);

                // Foods are separated by semicolons. "apple; pear;;" yields "apple" and "pear",
                // since blank pieces are skipped and each piece is trimmed.
                String[] foodTypes = allFoodType.split(";");
                for (String foodType : foodTypes) {
                    if (isNotBlank(foodType)) {
                        foodType = foodType.trim();
                        database.execSQL("insert into solids_feeding_food_types(id, food_type, solids_id) values (NULL, ?, ?)", new Object[]{foodType, solidsId});
                    }
                }
            }

            // Progress advances once per line, whatever the feed type.
            progressUpdateListener.incrementBy(1);
        }
    }

    /**
     * True only for non-null text that contains a non-whitespace character. It is used for end
     * times as well as food types.
     */
    private boolean isNotBlank(String foodType) {
        return foodType != null && !"".equals(foodType.trim());
    }

    /**
     * Returns the first column of the highest-id details row, and closes the cursor before
     * returning.
     */
    private Long getLatestSolidsId(SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("select * from solids_feeding_history_details order by id desc limit 1", new String[]{});
        Long id = null;

        // An empty table leaves id null, and the food-type inserts then bind NULL as solids_id.
        if (cursor.moveToFirst()) {
            id = cursor.getLong(0);
        }

        cursor.close();

        return id;
    }

}
