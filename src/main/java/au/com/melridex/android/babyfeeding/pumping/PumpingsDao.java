/*
 * Stores and reads pumping sessions in the pumpings table, wrapping each query or statement in a
 * DatabaseCommand that the shared executor runs with READ or WRITE access. Writes map a
 * PumpingRecord to columns: times become epoch milliseconds, side and unit become enum names, and
 * the timer flag becomes 0 or 1. The three list reads turn each row back into a record through the
 * same column order, and setTimerInfo fills in the end time and timer flag. A timed session with
 * no end time counts as in progress. Two list reads can leave those rows out, and the date-range
 * read always does.
 */
package au.com.melridex.android.babyfeeding.pumping;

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
import java.util.List;

public class PumpingsDao {

    private final Context context;
    /**
     * Runs every command in this class, and each constructor builds it from the context.
     */
    private DatabaseCommandExecutor executor;

    public PumpingsDao(Context context) {
        this.context = context;

        executor = new DatabaseCommandExecutor(context);
    }

    /**
     * Works like the other constructor, except that the given BabyIdControl is handed to the
     * executor along with the context.
     */
    public PumpingsDao(Context context, BabyIdControl mockBabyIdControl) {
        this.context = context;

        executor = new DatabaseCommandExecutor(context, mockBabyIdControl);
    }

    /**
     * Inserts one row from the record, and the record's id is not set by this method. Start time,
     * side and quantity are read without a null check, so the record must carry all three.
     */
    public void create(final PumpingRecord pumpingRecord) {
        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                // The timer flag is stored as 1 for true and 0 for false, which matches the
                // uses_timer = 1 tests in the reads.
                int usersTimerInt = 0;
                if (pumpingRecord.isUsesTimer()) {
                    usersTimerInt = 1;
                }

                // Two statements are needed because getEndTime().getTime() cannot be called on a
                // null end time. This branch writes pumping_time_end as NULL, which the reads
                // treat as in progress when uses_timer is 1.
                if (pumpingRecord.getEndTime() == null) {
                    // Both inserts bind id and bottle_feed_id as NULL, so a new row starts with no
                    // linked bottle feed.
                    database.execSQL("insert into pumpings (id, pumping_time, pumping_side, quantity, measurement_type, notes, bottle_feed_id, pumping_time_end, uses_timer) values (NULL, ?, ?, ?, ?, ?, NULL, NULL, ?)",
                            new Object[] { pumpingRecord.getPumpingTime().getTime(), pumpingRecord.getPumpingSide().name(),
                                    pumpingRecord.getPumpingQuantity().getStorableQuantity(),
                                    pumpingRecord.getPumpingQuantity().getMeasurementType().name(),
                                    pumpingRecord.getNotes(), usersTimerInt });
                } else {
                    database.execSQL("insert into pumpings (id, pumping_time, pumping_side, quantity, measurement_type, notes, bottle_feed_id, pumping_time_end, uses_timer) values (NULL, ?, ?, ?, ?, ?, NULL, ?, ?)",
                            new Object[] { pumpingRecord.getPumpingTime().getTime(), pumpingRecord.getPumpingSide().name(),
                                    pumpingRecord.getPumpingQuantity().getStorableQuantity(),
                                    pumpingRecord.getPumpingQuantity().getMeasurementType().name(),
                                    pumpingRecord.getNotes(), pumpingRecord.getEndTime().getTime(), usersTimerInt });
                }
                
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * Returns at most maxCount records, newest pumping_time first. With includesInProgress false,
     * timed rows still lacking an end time are filtered out in SQL before the limit applies.
     */
    public List<PumpingRecord> getAll(final int maxCount, final boolean includesInProgress) {
        return executor.execute(new DatabaseCommand<List<PumpingRecord>>() {
            @Override
            public List<PumpingRecord> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<PumpingRecord> pumpingRecords = new ArrayList<PumpingRecord>();
                
                String sql = "select id, pumping_time, pumping_side, quantity, measurement_type, notes, bottle_feed_id, pumping_time_end, uses_timer from pumpings ";
                if (!includesInProgress) {
                    // Keeps untimed rows and finished timed rows. For example, a row with
                    // uses_timer 1 and pumping_time_end NULL is dropped, while a row with
                    // uses_timer 0 is kept whatever its end time.
                    sql += "where uses_timer = 0 or (uses_timer = 1 AND pumping_time_end is NOT NULL) ";
                }
                // The limit comes last and is bound as text. The service passes Integer.MAX_VALUE
                // (2147483647) to mean every matching row.
                sql += "order by pumping_time desc limit ?";

                Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(maxCount) });
                // Each cursor opened by a command is added to the list supplied by the executor
                // rather than closed here.
                cursors.add(cursor);
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // body never runs and an empty list is returned.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    Long id = cursor.getLong(0);
                    Long pumpingTime = cursor.getLong(1);
                    String pumpingSideString = cursor.getString(2);
                    String quantity = cursor.getString(3);
                    String measurementTypeString = cursor.getString(4);
                    String notes = cursor.getString(5);

                    // The column is read as a string so that a NULL value can be told apart from a
                    // number. A non-null value is parsed back into a Long.
                    String bottleFeedIdValue = cursor.getString(6);
                    Long bottleFeedId = null;
                    if (bottleFeedIdValue != null) {
                        bottleFeedId = Long.parseLong(bottleFeedIdValue);
                    }

                    // Enum names written by create and update are turned back with valueOf.
                    // valueOf throws IllegalArgumentException for a name with no matching
                    // constant.
                    PumpingMeasurementType pumpingMeasurementType = PumpingMeasurementType.valueOf(measurementTypeString);

                    // The stored quantity text is paired with its stored unit, so the quantity is
                    // rebuilt in the unit it was recorded in.
                    PumpingQuantity pumpingQuantity = PumpingQuantity.fromStorableValue(quantity, pumpingMeasurementType);
                    PumpingSide pumpingSide = PumpingSide.valueOf(pumpingSideString);

                    PumpingRecord pumpingRecord = new PumpingRecord();
                    pumpingRecord.setId(id);
                    pumpingRecord.setPumpingQuantity(pumpingQuantity);
                    pumpingRecord.setPumpingSide(pumpingSide);
                    pumpingRecord.setPumpingTime(new Date(pumpingTime));
                    pumpingRecord.setBottleFeedingId(bottleFeedId);
                    pumpingRecord.setNotes(notes);
                    // Columns 7 and 8 are read by setTimerInfo, which is shared by all three list
                    // reads.
                    setTimerInfo(pumpingRecord, cursor);

                    pumpingRecords.add(pumpingRecord);

                    cursor.moveToNext();
                }
                
                return pumpingRecords;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * Fills the end time and timer flag from the cursor's current row. It relies on
     * pumping_time_end being at index 7 and uses_timer at index 8, the column order used by every
     * select list in this class.
     */
    private void setTimerInfo(PumpingRecord pumpingRecord, Cursor cursor) {
        int usesTimerInt = cursor.getInt(8);

        // The column is read as a string so that a NULL end time stays null instead of being read
        // as a number. A stored 90000 becomes new Date(90000).
        String endTimeString = cursor.getString(7);

        Date endTime = null;
        if (endTimeString != null) {
            endTime = new Date(Long.valueOf(endTimeString));
        }
        pumpingRecord.setEndTime(endTime);

        // Only the value 1 marks a timed session, and any other integer gives false.
        pumpingRecord.setUsesTimer(usesTimerInt == 1 ? true : false);
    }

    /**
     * Adds up the quantity of every row stored in the given unit, with no unit conversion and with
     * in-progress rows included. For rows holding 120 and 30.5 the result is 150.5, and with no
     * rows it stays BigDecimal.ZERO.
     */
    public BigDecimal getTotalPumpedFor(final PumpingMeasurementType measurementType) {
        return executor.execute(new DatabaseCommand<BigDecimal>() {
            @Override
            public BigDecimal execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select quantity as total_quantity from pumpings where measurement_type = ?",
                        new String[] { measurementType.name() });
                cursors.add(cursor);
                cursor.moveToFirst();

                BigDecimal totalQuantity = BigDecimal.ZERO;

                while (!cursor.isAfterLast()) {
                    String totalQuantityString = cursor.getString(0);
                    // Each quantity text is parsed as a BigDecimal, so decimal values add exactly
                    // without binary floating-point rounding.
                    totalQuantity = totalQuantity.add(new BigDecimal(totalQuantityString));

                    cursor.moveToNext();
                }

                return totalQuantity;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * Returns completed or untimed records whose start time lies between from and to, both bounds
     * included, newest first. Unlike the other getAll, this read has no row limit and always
     * excludes in-progress rows.
     */
    public List<PumpingRecord> getAll(final Date from, final Date to) {
        return executor.execute(new DatabaseCommand<List<PumpingRecord>>() {
            @Override
            public List<PumpingRecord> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<PumpingRecord> pumpingRecords = new ArrayList<PumpingRecord>();

                Cursor cursor = database.rawQuery("select id, pumping_time, pumping_side, quantity, measurement_type, notes, bottle_feed_id, pumping_time_end, uses_timer from pumpings where pumping_time >= ? and pumping_time <= ? and (uses_timer = 0 or (uses_timer = 1 AND pumping_time_end is NOT NULL)) order by pumping_time desc",
                        new String[] { String.valueOf(from.getTime()), String.valueOf(to.getTime()) });
                cursors.add(cursor);
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    Long id = cursor.getLong(0);
                    Long pumpingTime = cursor.getLong(1);
                    String pumpingSideString = cursor.getString(2);
                    String quantity = cursor.getString(3);
                    String measurementTypeString = cursor.getString(4);
                    String notes = cursor.getString(5);

                    String bottleFeedIdValue = cursor.getString(6);
                    Long bottleFeedId = null;
                    if (bottleFeedIdValue != null) {
                        bottleFeedId = Long.parseLong(bottleFeedIdValue);
                    }

                    PumpingMeasurementType pumpingMeasurementType = PumpingMeasurementType.valueOf(measurementTypeString);

                    PumpingQuantity pumpingQuantity = PumpingQuantity.fromStorableValue(quantity, pumpingMeasurementType);
                    PumpingSide pumpingSide = PumpingSide.valueOf(pumpingSideString);

                    PumpingRecord pumpingRecord = new PumpingRecord();
                    pumpingRecord.setId(id);
                    pumpingRecord.setPumpingQuantity(pumpingQuantity);
                    pumpingRecord.setPumpingSide(pumpingSide);
                    pumpingRecord.setPumpingTime(new Date(pumpingTime));
                    pumpingRecord.setBottleFeedingId(bottleFeedId);
                    pumpingRecord.setNotes(notes);
                    setTimerInfo(pumpingRecord, cursor);

                    pumpingRecords.add(pumpingRecord);

                    cursor.moveToNext();
                }

                return pumpingRecords;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * Removes the row with this id. An id that matches no row leaves the table unchanged.
     */
    public void delete(final Long id) {
        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                database.execSQL("delete from pumpings where id = ?", new Object[] { id });
                
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * Rewrites the stored row whose id matches the record's id, so the record must carry the id of
     * an existing row, as records from the reads do. As in create, a null end time and a non-null
     * end time need separate statements.
     */
    public void update(final PumpingRecord pumpingRecord) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase db, List<Cursor> cursors) {
                int usesTimerInt = 0;
                if (pumpingRecord.isUsesTimer()) {
                    usesTimerInt = 1;
                }

                if (pumpingRecord.getEndTime() == null) {
                    // Unlike create, this statement takes bottle_feed_id from the record, and a
                    // null value is written as NULL.
                    db.execSQL("update pumpings set pumping_time = ?, notes = ?,  quantity = ?, measurement_type = ?, bottle_feed_id = ?, pumping_time_end = NULL, uses_timer = ? where id = ?", new Object[] { pumpingRecord.getPumpingTime().getTime(),
                            pumpingRecord.getNotes(), pumpingRecord.getPumpingQuantity().getStorableQuantity(), pumpingRecord.getPumpingQuantity().getMeasurementType().name(),
                            pumpingRecord.getBottleFeedingId(), usesTimerInt, pumpingRecord.getId() });
                } else {
                    db.execSQL("update pumpings set pumping_time = ?, notes = ?,  quantity = ?, measurement_type = ?, bottle_feed_id = ?, pumping_time_end = ?, uses_timer = ? where id = ?", new Object[] { pumpingRecord.getPumpingTime().getTime(),
                            pumpingRecord.getNotes(), pumpingRecord.getPumpingQuantity().getStorableQuantity(), pumpingRecord.getPumpingQuantity().getMeasurementType().name(),
                            pumpingRecord.getBottleFeedingId(), pumpingRecord.getEndTime().getTime(), usesTimerInt, pumpingRecord.getId() });
                }
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * Counts every row, including timed sessions still in progress.
     */
    public int getCount() {
        return executor.execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute(SQLiteDatabase db, List<Cursor> cursors) {
                Cursor cursor = db.rawQuery("select count(*) from pumpings", new String[] {});
                cursors.add(cursor);
                // count(*) always yields exactly one row, so reading column 0 after moveToFirst
                // also works on an empty table and gives 0.
                cursor.moveToFirst();

                int total = cursor.getInt(0);

                return total;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * Works like the limited getAll, but keeps only rows whose side is the requested one or
     * LEFT_AND_RIGHT. Asking for LEFT_AND_RIGHT itself binds the same name twice.
     */
    public List<PumpingRecord> getAllByType(final int maxCount, final PumpingSide pumpingSide, final boolean includesInProgress) {
        return executor.execute(new DatabaseCommand<List<PumpingRecord>>() {
            @Override
            public List<PumpingRecord> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<PumpingRecord> pumpingRecords = new ArrayList<PumpingRecord>();

                String sql = "select id, pumping_time, pumping_side, quantity, measurement_type, notes, bottle_feed_id, pumping_time_end, uses_timer from pumpings where (pumping_side = ? or pumping_side = ?) ";
                if (!includesInProgress) {
                    // This clause begins with "and" because the side filter has already opened the
                    // where clause.
                    sql += "and (uses_timer = 0 or (uses_timer = 1 AND pumping_time_end is NOT NULL)) ";
                }
                sql += "order by pumping_time desc limit ?";

                Cursor cursor = database.rawQuery(sql, new String[] { pumpingSide.name(),
                        PumpingSide.LEFT_AND_RIGHT.name(), String.valueOf(maxCount) });
                cursors.add(cursor);

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Long id = cursor.getLong(0);
                    Long pumpingTime = cursor.getLong(1);
                    String pumpingSideString = cursor.getString(2);
                    String quantity = cursor.getString(3);
                    String measurementTypeString = cursor.getString(4);
                    String notes = cursor.getString(5);

                    String bottleFeedIdValue = cursor.getString(6);
                    Long bottleFeedId = null;
                    if (bottleFeedIdValue != null) {
                        bottleFeedId = Long.parseLong(bottleFeedIdValue);
                    }

                    PumpingMeasurementType pumpingMeasurementType = PumpingMeasurementType.valueOf(measurementTypeString);

                    PumpingQuantity pumpingQuantity = PumpingQuantity.fromStorableValue(quantity, pumpingMeasurementType);
                    // This variable is kept separate from the parameter so the record gets the
                    // side stored in the row, which may be LEFT_AND_RIGHT rather than the side
                    // asked for.
                    PumpingSide rowPumpingSide = PumpingSide.valueOf(pumpingSideString);

                    PumpingRecord pumpingRecord = new PumpingRecord();
                    pumpingRecord.setId(id);
                    pumpingRecord.setPumpingQuantity(pumpingQuantity);
                    pumpingRecord.setPumpingSide(rowPumpingSide);
                    pumpingRecord.setPumpingTime(new Date(pumpingTime));
                    pumpingRecord.setBottleFeedingId(bottleFeedId);
                    pumpingRecord.setNotes(notes);
                    setTimerInfo(pumpingRecord, cursor);

                    pumpingRecords.add(pumpingRecord);

                    cursor.moveToNext();
                }

                return pumpingRecords;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * Ends every timed session still open by setting its end time to the current epoch
     * milliseconds. Untimed rows and rows that already have an end time are not touched.
     */
    public void stopAll() {
        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                database.execSQL("update PUMPINGS set pumping_time_end = ? where pumping_time_end is NULL AND uses_timer = 1",
                        new Object[] { System.currentTimeMillis() });

                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

}
