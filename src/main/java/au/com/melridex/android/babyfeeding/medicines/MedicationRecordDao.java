/*
 * Reads and writes medication records in the medicine_records table. Each public method wraps its
 * SQL in a DatabaseCommand and hands it, tagged READ or WRITE, to one shared
 * DatabaseCommandExecutor, then returns whatever the command returns. Rows map to MedicationRecord
 * with the time as epoch milliseconds, the quantity as plain decimal text and the unit as the enum
 * constant name. The Medicine on a loaded record carries only its id. Cursors opened inside a
 * command are added to the list the executor passes in and are not closed here.
 */
package au.com.melridex.android.babyfeeding.medicines;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedicationRecordDao {

    private final Context context;
    private DatabaseCommandExecutor executor;

    public MedicationRecordDao(Context context) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context);
    }

    /**
     * Same as the one-argument constructor, except that the executor also receives the given
     * BabyIdControl.
     */
    public MedicationRecordDao(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context, babyIdControl);
    }

    /**
     * Returns up to maxCount records, newest measurement first, with the limit bound as a string
     * parameter. An empty table yields an empty list, because after moveToFirst the cursor is
     * already after the last row and the loop ends at once.
     */
    public List<MedicationRecord> getAll(final int maxCount) {
        return executor.execute(new DatabaseCommand<List<MedicationRecord>>() {
            @Override
            public List<MedicationRecord> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<MedicationRecord> records = new ArrayList<MedicationRecord>();

                // The getters below read by index and rely on this column order: 0 id, 1 time, 2
                // quantity, 3 type, 4 medicine id, 5 notes.
                Cursor cursor = database.rawQuery("select id, measurement_time, quantity, measurement_type, medicine_id, notes from medicine_records order by measurement_time desc limit ?", new String[]{String.valueOf(maxCount)});
                cursors.add(cursor);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    Long id = cursor.getLong(0);
                    Long measurementTime = cursor.getLong(1);
                    String quantity = cursor.getString(2);
                    String measurementTypeString = cursor.getString(3);
                    Long medicineId = cursor.getLong(4);
                    String notes = cursor.getString(5);

                    // measurement_type holds the enum constant name written by create and update,
                    // such as METRIC, not the label ml. That is why valueOf is used here rather
                    // than fromLabel.
                    MedicationMeasurementType measurementType = MedicationMeasurementType.valueOf(measurementTypeString);
                    // Quantity is stored as text and parsed back exactly, so 2.50 stays 2.50 with
                    // scale 2.
                    BigDecimal quantityValue = new BigDecimal(quantity);
                    Date time = new Date(measurementTime);
                    // Only the id is set on this Medicine; its other fields stay as a new Medicine
                    // has them.
                    Medicine medicine = new Medicine();
                    medicine.setId(medicineId);

                    MedicationRecord record = new MedicationRecord(id, time, medicine, notes, measurementType, quantityValue);

                    records.add(record);
                    cursor.moveToNext();
                }
                return records;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * Removes the row with this id; an id with no row deletes nothing.
     */
    public void delete(final Long id) {
        executor.execute(new DatabaseCommand() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                database.execSQL("delete from medicine_records where id = ?", new Object[]{
                        id
                });
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * Overwrites every column of the row whose id matches the record's id, using the same
     * encodings as create. The record's time, quantity, type and medicine must all be non-null,
     * because each one is dereferenced.
     */
    public void update(final MedicationRecord record) {
        executor.execute(new DatabaseCommand() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                database.execSQL("update medicine_records set measurement_time = ?, " +
                        "notes = ?, " +
                        " quantity = ?, " +
                        "measurement_type = ?, " +
                        "medicine_id = ? where id = ?", new Object[]{
                        record.getMeasurementTime().getTime(),
                        record.getNotes(),
                        record.getQuantity().toPlainString(),
                        record.getMedicationMeasurementType().name(),
                        record.getMedicine().getId(),
                        record.getId()
                });
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    public void deleteAll() {
        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                database.execSQL("delete from medicine_records;");
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * Loads one record by id. The first row is read straight after moveToFirst, so the caller must
     * pass an id that exists.
     */
    public MedicationRecord findById(final Long id) {
        return executor.execute(new DatabaseCommand<MedicationRecord>() {
            @Override
            public MedicationRecord execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select id, measurement_time, quantity, measurement_type, medicine_id, notes from medicine_records where id = ?", new String[]{String.valueOf(id)});
                cursors.add(cursor);
                cursor.moveToFirst();

                Long recordId = cursor.getLong(0);
                Long measurementTime = cursor.getLong(1);
                String quantity = cursor.getString(2);
                String measurementTypeString = cursor.getString(3);
                Long medicineId = cursor.getLong(4);
                String notes = cursor.getString(5);

                MedicationMeasurementType measurementType = MedicationMeasurementType.valueOf(measurementTypeString);
                BigDecimal quantityValue = new BigDecimal(quantity);
                Date time = new Date(measurementTime);
                Medicine medicine = new Medicine();
                medicine.setId(medicineId);

                MedicationRecord record = new MedicationRecord(recordId, time, medicine, notes, measurementType, quantityValue);
                return record;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * Inserts a new row, with NULL in the id position so the database supplies the id. The
     * remaining values follow the table's column order, which matches the select order the readers
     * use. The generated id is not read back, so record.getId() is unchanged after the call.
     */
    public void create(final MedicationRecord record) {
        executor.execute(new DatabaseCommand() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {

                long time = record.getMeasurementTime().getTime();
                String quantity = record.getQuantity().toPlainString();
                String measurementType = record.getMedicationMeasurementType().name();
                Long medicineId = record.getMedicine().getId();

                database.execSQL(
                        "insert into medicine_records values (NULL, ?, ?, ?, ?, ?)", new Object[]{
                                time,
                                quantity,
                                measurementType,
                                medicineId,
                                record.getNotes()
                        });
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * Uses the same row mapping as getAll(int), limited to times from from to to, inclusive at
     * both ends. Results are newest first, with no row limit.
     */
    public List<MedicationRecord> getAll(final Date from, final Date to) {
        return executor.execute(new DatabaseCommand<List<MedicationRecord>>() {
            @Override
            public List<MedicationRecord> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<MedicationRecord> records = new ArrayList<MedicationRecord>();

                Cursor cursor = database.rawQuery("select id, measurement_time, quantity, measurement_type, medicine_id, notes from medicine_records where measurement_time >= ? and measurement_time <= ? order by measurement_time desc ", new String[]{String.valueOf(from.getTime()), String.valueOf(to.getTime())});
                cursors.add(cursor);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    Long id = cursor.getLong(0);
                    Long measurementTime = cursor.getLong(1);
                    String quantity = cursor.getString(2);
                    String measurementTypeString = cursor.getString(3);
                    Long medicineId = cursor.getLong(4);
                    String notes = cursor.getString(5);

                    MedicationMeasurementType measurementType = MedicationMeasurementType.valueOf(measurementTypeString);
                    BigDecimal quantityValue = new BigDecimal(quantity);
                    Date time = new Date(measurementTime);
                    Medicine medicine = new Medicine();
                    medicine.setId(medicineId);

                    MedicationRecord record = new MedicationRecord(id, time, medicine, notes, measurementType, quantityValue);

                    records.add(record);
                    cursor.moveToNext();
                }
                return records;
            }
        }, DatabaseAccessType.READ);
    }

    public int getCount() {
        return executor.execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
                // count(*) always returns exactly one row, so the first row is read without a
                // check.
                Cursor cursor = database.rawQuery("select count(*) from medicine_records", new String[]{});
                cursors.add(cursor);
                cursor.moveToFirst();
                int total = cursor.getInt(0);
                return total;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * Removes every record that points at the given medicine id.
     */
    public void deleteByMedicineId(final Long medicineId) {
        executor.execute(new DatabaseCommand() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                database.execSQL("delete from medicine_records where medicine_id = ?", new Object[]{
                        medicineId
                });
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * Builds one summary per medicine for records between from and to, inclusive. The grouped
     * query runs twice, first for IMPERIAL rows and then for METRIC rows, and both passes share a
     * map keyed by medicine id. A medicine found in both passes keeps its IMPERIAL summary, with
     * the metric count and converted quantity added to it. A medicine found only in the metric
     * pass gets a METRIC summary. Example: medicine 7 with two oz records totalling 3 and one ml
     * record of 30 ends as an IMPERIAL summary with frequency 3 and quantity 3 plus 30 ml in oz.
     */
    public List<MedicationRecordSummary> getAllMedicationRecordSummary(final Date from, final Date to) {
        return executor.execute(new DatabaseCommand<List<MedicationRecordSummary>>() {
            @Override
            public List<MedicationRecordSummary> execute(SQLiteDatabase database, List<Cursor> cursors) {
                Map<Long, MedicationRecordSummary> medicineIdsTosummaries = new HashMap<Long, MedicationRecordSummary>();


                // The inner join with medicines leaves out any record whose medicine_id has no row
                // in medicines. SUM adds the text quantities as numbers, and the total is read
                // back as a string for BigDecimal.
                String query = "select " +
                        "   m.id as medicine_id, " +
                        "   count(*) as records_count, " +
                        "   SUM(quantity) as total_quantity " +
                        "from medicine_records mr, medicines m " +
                        "where m.id = mr.medicine_id " +
                        "and measurement_time >= ? " +
                        "and measurement_time <= ? " +
                        "and measurement_type = ? " +
                        "group by m.id";
                //first get imperial totals
                Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(from.getTime()), String.valueOf(to.getTime()), MedicationMeasurementType.IMPERIAL.name()});
                cursors.add(cursor);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    long medicineId = cursor.getLong(0);
                    int frequency = cursor.getInt(1);
                    String totalQuantity = cursor.getString(2);

                    Medicine medicine = new Medicine();
                    medicine.setId(medicineId);
                    //create new medication record summary

                    MedicationRecordSummary summary = new MedicationRecordSummary(frequency, new BigDecimal(totalQuantity),
                            MedicationMeasurementType.IMPERIAL, medicine);

                    medicineIdsTosummaries.put(medicineId, summary);

                    cursor.moveToNext();
                }

                // The metric pass must run second, because the merge below only folds metric
                // totals into an imperial summary, never the other way round.
                cursor = database.rawQuery(query, new String[]{String.valueOf(from.getTime()), String.valueOf(to.getTime()), MedicationMeasurementType.METRIC.name()});
                cursors.add(cursor);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    long medicineId = cursor.getLong(0);
                    int frequency = cursor.getInt(1);
                    String totalQuantity = cursor.getString(2);

                    Medicine medicine = new Medicine();
                    medicine.setId(medicineId);

                    MedicationRecordSummary recordSummary = medicineIdsTosummaries.get(medicineId);
                    if (recordSummary == null) {
                        recordSummary = new MedicationRecordSummary(frequency, new BigDecimal(totalQuantity), MedicationMeasurementType.METRIC, medicine);
                        medicineIdsTosummaries.put(medicineId, recordSummary);
                    } else {
                        recordSummary.addMetricToImperial(frequency, new BigDecimal(totalQuantity));
                    }


                    cursor.moveToNext();
                }

                // The list is built from HashMap values, so its order follows no rule.
                return new ArrayList<MedicationRecordSummary>(medicineIdsTosummaries.values());
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * Works like getAll(int) but only for one medicine: newest first, up to maxCount rows.
     */
    public List<MedicationRecord> getAllByMedicine(final int maxCount, final long medicineId) {
        return executor.execute(new DatabaseCommand<List<MedicationRecord>>() {
            @Override
            public List<MedicationRecord> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<MedicationRecord> records = new ArrayList<MedicationRecord>();

                Cursor cursor = database.rawQuery("select id, measurement_time, quantity, measurement_type, medicine_id, notes from medicine_records where medicine_id = ? order by measurement_time desc limit ?", new String[]{
                        String.valueOf(medicineId),
                        String.valueOf(maxCount)
                });

                cursors.add(cursor);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    Long id = cursor.getLong(0);
                    Long measurementTime = cursor.getLong(1);
                    String quantity = cursor.getString(2);
                    String measurementTypeString = cursor.getString(3);
                    Long rowMedicineId = cursor.getLong(4);
                    String notes = cursor.getString(5);

                    MedicationMeasurementType measurementType = MedicationMeasurementType.valueOf(measurementTypeString);
                    BigDecimal quantityValue = new BigDecimal(quantity);
                    Date time = new Date(measurementTime);
                    Medicine medicine = new Medicine();
                    medicine.setId(rowMedicineId);

                    MedicationRecord record = new MedicationRecord(id, time, medicine, notes, measurementType, quantityValue);

                    records.add(record);
                    cursor.moveToNext();
                }
                return records;
            }
        }, DatabaseAccessType.READ);
    }
}
