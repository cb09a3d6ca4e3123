/*
 * Reads and writes rows of the medicines table, and counts the records each medicine has in
 * medicine_records. Each operation is wrapped in a DatabaseCommand and run by a
 * DatabaseCommandExecutor with READ or WRITE access, and every cursor opened is added to the list
 * the executor passes in. Rows are mapped by fixed column positions. The quantity is kept as a
 * plain decimal string, and the measurement and image types are kept as enum names. getAll seeds
 * default data when the table is empty and reads again, so whenever it returns, the list is
 * non-empty.
 */
package au.com.melridex.android.babyfeeding.medicines;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;
import au.com.melridex.android.babyfeeding.utilities.migrations.CreateDefaultMedicine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedicineDao {

    private final Context context;
    private DatabaseCommandExecutor executor;

    public MedicineDao(Context context) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context);
    }

    /**
     * Same DAO, with the executor built around the given BabyIdControl instead of the default one.
     */
    public MedicineDao(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context, babyIdControl);
    }

    public List<Medicine> getAll() {
        List<Medicine> medicines = executor.execute(new DatabaseCommand<List<Medicine>>() {
            @Override
            public List<Medicine> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<Medicine> medicines = new ArrayList<Medicine>();

                Cursor cursor = database.rawQuery("select id, name, color_code, medicine_image_type, default_quantity, default_measurement_type" +
                        " from medicines", new String[]{});
                cursors.add(cursor);
                // The loop reads rows in query order until the cursor passes the last one; an
                // empty table leaves the list empty.
                cursor.moveToFirst();

                while ( ! cursor.isAfterLast()) {
                    Long id = cursor.getLong(0);
                    String name = cursor.getString(1);
                    String colorCode = cursor.getString(2);
                    String medicine_image_type = cursor.getString(3);
                    // The image type uses valueOfSafely, so a null or unknown name becomes
                    // NO_IMAGE. The measurement type below uses Enum.valueOf, which throws
                    // IllegalArgumentException on an unknown name and NullPointerException on
                    // null.
                    PreBundledMedicineImageType preBundledMedicineImageType = PreBundledMedicineImageType.valueOfSafely(medicine_image_type);
                    String defaultQuantityString = cursor.getString(4);
                    String defaultMeasurementTypeString = cursor.getString(5);

                    // The quantity is stored as text written by toPlainString, for example "2.50",
                    // and is parsed back exactly, keeping its scale.
                    BigDecimal defaultQuantity = new BigDecimal(defaultQuantityString);
                    MedicationMeasurementType measurementType = MedicationMeasurementType.valueOf(defaultMeasurementTypeString);

                    medicines.add(new Medicine(id, name, preBundledMedicineImageType, colorCode, measurementType, defaultQuantity));

                    cursor.moveToNext();
                }

                return medicines;
            }
        }, DatabaseAccessType.READ);

        // Sorts by lower-cased name so letter case does not split the order: "aspirin" comes
        // before "Ibuprofen", although a plain compareTo would put the capital first.
        Collections.sort(medicines, new Comparator<Medicine>() {
            @Override
            public int compare(Medicine lhs, Medicine rhs) {
                String thisLowerName = lhs.getName().toLowerCase();
                String otherLowerName = rhs.getName().toLowerCase();

                return thisLowerName.compareTo(otherLowerName);
            }
        });

        // When the table is empty, CreateDefaultMedicine seeds it inside a WRITE command, and
        // getAll then runs again to read and sort the new rows.
        if (medicines.isEmpty()) {
            executor.execute(new DatabaseCommand<Void>() {
                @Override
                public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                    CreateDefaultMedicine.create(database, context);
                    return null;
                }
            }, DatabaseAccessType.WRITE);
            medicines = getAll();
        }

        return medicines;
    }

    /**
     * Reads the single row with the given id, bound as a string parameter; the columns map the
     * same way as in getAll.
     */
    public Medicine findById(final Long id) {
        return executor.execute(new DatabaseCommand<Medicine>() {
            @Override
            public Medicine execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select id, name, color_code, medicine_image_type, default_quantity, default_measurement_type" +
                        " from medicines where id = ?",
                        new String[]{String.valueOf(id)});
                cursors.add(cursor);
                cursor.moveToFirst();

                Long id = cursor.getLong(0);
                String name = cursor.getString(1);
                String colorCode = cursor.getString(2);
                String medicine_image_type = cursor.getString(3);
                PreBundledMedicineImageType preBundledMedicineImageType = PreBundledMedicineImageType.valueOfSafely(medicine_image_type);
                String defaultQuantityString = cursor.getString(4);
                String defaultMeasurementTypeString = cursor.getString(5);

                BigDecimal defaultQuantity = new BigDecimal(defaultQuantityString);
                MedicationMeasurementType measurementType = MedicationMeasurementType.valueOf(defaultMeasurementTypeString);

                return new Medicine(id, name, preBundledMedicineImageType, colorCode, measurementType, defaultQuantity);
            }
        }, DatabaseAccessType.READ);
    }

    public int getCount() {
        return executor.execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select count(*) from medicines",
                        new String[]{});
                cursors.add(cursor);
                cursor.moveToFirst();

                return cursor.getInt(0);
            }
        }, DatabaseAccessType.READ);
    }

    public void update(final Medicine medicine) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Writes getColorCode() rather than the raw field, so a null, blank or unparseable
                // code is stored as the fallback code.
                database.execSQL("update medicines set name = ?, color_code = ?,  medicine_image_type = ?, default_quantity = ?, default_measurement_type = ? where id = ?",
                        new Object[] {medicine.getName(), medicine.getColorCode(), medicine.getImage().name(), medicine.getDefaultQuantity().toPlainString(), medicine.getDefaultMeasurementType().name(), medicine.getId()});
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    public void delete(final Long medicineId) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                database.execSQL("delete from medicines where id = ?", new Object[] {medicineId});
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    public void create(final Medicine medicine) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // The id is inserted as NULL rather than taken from the medicine, and the medicine
                // object's id is not set afterwards; read the table again to learn it.
                database.execSQL("insert into medicines(id, name, color_code, medicine_image_type, default_quantity, default_measurement_type) values(NULL, ?, ?, ?, ?, ?)",
                        new Object[] {medicine.getName(), medicine.getColorCode(), medicine.getImage().name(), medicine.getDefaultQuantity().toPlainString(), medicine.getDefaultMeasurementType().name()});
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * The inner join skips medicines without records, so those medicines are missing from the map
     * rather than mapped to zero; a missing key means no records.
     */
    public Map<Long, Integer> getAllMedicineToRecordsCountMap() {
        final Map<Long, Integer> map = new HashMap<Long, Integer>();
        // The map is filled inside the command and returned after it, so the command itself
        // returns null.
        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select m.id as medicine_id, count(*) as counted_records" +
                        " from medicines m, medicine_records mr" +
                        " where m.id = mr.medicine_id" +
                        " group by m.id",
                        new String[]{});
                cursors.add(cursor);
                cursor.moveToFirst();

                while ( ! cursor.isAfterLast()) {
                    Long medicineId = cursor.getLong(0);
                    int count = cursor.getInt(1);
                    map.put(medicineId, count);
                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);

        return map;
    }
}
