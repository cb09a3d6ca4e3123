/*
 * Reads and writes growth measurements in the growths table. Each method wraps its SQL in an
 * anonymous DatabaseCommand and runs it through a new DatabaseCommandExecutor, marked READ or
 * WRITE. Decimal measurements go to the database as plain strings and come back as BigDecimal,
 * unit enums are stored by their constant names, and the measurement time is stored as epoch
 * milliseconds. The write statements and the read query list the same columns, which is what makes
 * each conversion reverse the other.
 */
package au.com.melridex.android.babyfeeding.growth;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GrowthDao {

    private final Context context;

    public GrowthDao(Context context) {
        this.context = context;
    }

    /**
     * Results are gathered into a final list outside the command, because the command returns Void
     * and the anonymous class can only reach effectively final locals.
     */
    public List<GrowthRecord> getAll() {

        final List<GrowthRecord> records = new ArrayList<GrowthRecord>();
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Void>() {

            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {

                // Sorting by measurement_time descending puts the newest measurement first in the
                // returned list.
                Cursor cursor = database.rawQuery("select id, measurement_time, weight, height, head, length_unit, weight_unit, notes from growths order by measurement_time desc", new String[] {});
                // The cursor is placed in the list the executor supplies rather than closed here.
                cursors.add(cursor);

                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // is skipped and an empty list is returned.
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    // Columns are read by position, so these indexes must stay in step with the
                    // order in the select list above.
                    int id = cursor.getInt(0);
                    long measurementTimeValue = cursor.getLong(1);
                    String weightValue = cursor.getString(2);
                    String heightValue = cursor.getString(3);
                    String headValue = cursor.getString(4);
                    String lengthUnitValue = cursor.getString(5);
                    String weightUnitValue = cursor.getString(6);
                    String notes = cursor.getString(7);

                    GrowthRecord growthRecord = new GrowthRecord();
                    // valueOf throws IllegalArgumentException for any stored unit text that is not
                    // a current constant name, so renaming a unit constant would break reading
                    // rows already stored.
                    growthRecord.setGrowthWeightUnitType(GrowthWeightUnitType.valueOf(weightUnitValue));
                    // new BigDecimal keeps the scale of the stored text, so "12.50" comes back
                    // with two decimal places.
                    growthRecord.setHead(new BigDecimal(headValue));
                    growthRecord.setHeight(new BigDecimal(heightValue));
                    growthRecord.setId(id);
                    growthRecord.setLengthUnitType(GrowthLengthUnitType.valueOf(lengthUnitValue));
                    growthRecord.setMeasurementTime(new Date(measurementTimeValue));
                    growthRecord.setWeight(new BigDecimal(weightValue));
                    growthRecord.setNotes(notes);

                    records.add(growthRecord);
                    cursor.moveToNext();
                }
                return null;
            }

        }, DatabaseAccessType.READ);

        return records;
    }

    /**
     * The id column is given NULL rather than the record's id, so a create never writes the id the
     * record carries.
     */
    public void create(final GrowthRecord record) {

        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {

                String insertStatement = "insert into growths (id, measurement_time, weight, height, head, length_unit, weight_unit, notes)"
                        + " values (NULL, ?, ?, ?, ?, ?, ?, ?)";

                // Arguments are bound in column-list order. toPlainString avoids exponent
                // notation, so a value like 1E+1 is stored as "10", which new BigDecimal in getAll
                // reads back. Units are stored by name() to match the valueOf calls when reading.
                database.execSQL(insertStatement, new Object[] {
                        record.getMeasurementTime().getTime(),
                        record.getWeight().toPlainString(),
                        record.getHeight().toPlainString(),
                        record.getHead().toPlainString(),
                        record.getLengthUnitType().name(),
                        record.getGrowthWeightUnitType().name(),
                        record.getNotes() });

                return null;
            }
        }, DatabaseAccessType.WRITE);

    }

    public void update(final GrowthRecord record) {

        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {

                String updateStatement = "update growths"
                        + " set measurement_time = ?, weight = ?, height = ?, head = ?, length_unit = ?, weight_unit = ?, notes = ?"
                        + " where id = ?";

                // Same order and conversions as the insert, with the record's id bound last to
                // fill the where clause.
                database.execSQL(updateStatement, new Object[] {
                        record.getMeasurementTime().getTime(),
                        record.getWeight().toPlainString(),
                        record.getHeight().toPlainString(),
                        record.getHead().toPlainString(),
                        record.getLengthUnitType().name(),
                        record.getGrowthWeightUnitType().name(),
                        record.getNotes(),
                        record.getId() });

                return null;
            }
        }, DatabaseAccessType.WRITE);

    }

    /**
     * Only the row whose id matches is removed, and an id that matches no row changes nothing.
     */
    public void delete(final int id) {

        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {

                String deleteGrowthSql = "delete from growths where id = ?";
                database.execSQL(deleteGrowthSql, new Object[] { id });

                return null;
            }
        }, DatabaseAccessType.WRITE);

    }

    /**
     * count(*) always returns exactly one row, so moveToFirst needs no check and an empty table
     * gives 0.
     */
    public int getCount() {

        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        return executor.execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {

                Cursor cursor = database.rawQuery("select count(*) from growths", new String[] {});
                cursors.add(cursor);

                cursor.moveToFirst();
                int total = cursor.getInt(0);
                return total;
            }
        }, DatabaseAccessType.READ);

    }

}
