/*
 * Writes solid-food feedings across three tables: a feeding_histories row, a
 * solids_feeding_history_details row holding quantity and measurement type, and one
 * solids_feeding_food_types row per food type. Each public method builds a fresh
 * DatabaseCommandExecutor from the context alone and runs a single WRITE command, so all
 * statements of one call go through one command. New rows are linked by reading back the highest
 * id in the table just written. For that reason the history insert must precede the detail insert,
 * which must precede the food type inserts.
 */
package au.com.melridex.android.babyfeeding.history.solids;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.List;

public class SolidsDao {

    private final Context context;

    public SolidsDao(Context context) {
        this.context = context;
    }

    /**
     * Records a solids feeding that has not ended yet, so the end-time column of the history row
     * is written as NULL.
     */
    public void create(final FeedingHistory solidsFeedingHistory, final SolidsFeedingHistoryDetail detail) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        DatabaseCommand<Object> command = new DatabaseCommand<Object>() {

            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Column order is id, feeding type, start millis, end millis and note.
                // getStartTime must return non-null here.
                database.execSQL("insert into feeding_histories values (NULL, ?, ?, NULL, ?)", new Object[] {
                        solidsFeedingHistory.getFeedingType(),
                        solidsFeedingHistory.getStartTime().getTime(),
                        solidsFeedingHistory.getNote() });

                // get latest feeding history id
                Cursor cursor = database.rawQuery("select * from feeding_histories order by id desc limit 1", new String[] { });
                // The newest row by id is taken as the one just inserted, and its first column as
                // its id. If no row is found, id stays null and the detail is written with a null
                // history id.
                cursors.add(cursor);

                Long id = null;
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                }

                // Detail columns are id, storable quantity, measurement type name and feeding
                // history id. getQuantity falls back to a default when unset, so this never sees a
                // null quantity.
                database.execSQL("insert into solids_feeding_history_details values (NULL, ?, ?, ?)", new Object[] {
                        detail.getQuantity().getStorableQuantity(),
                        detail.getQuantity().getMeasurementType().name(),
                        id });

                // get latest solids detail id
                cursor = database.rawQuery("select * from solids_feeding_history_details order by id desc limit 1", new String[] { });
                cursors.add(cursor);

                Long solidId = null;
                if (cursor.moveToFirst()) {
                    solidId = cursor.getLong(0);
                }

                // getSolidsFoodTypes sorts the list in place by name, so rows are inserted in
                // alphabetical order. An empty list writes no food type rows, and a repeated type
                // gets one row per occurrence.
                for (SolidsFoodType solidsFoodType : detail.getSolidsFoodTypes()) {
                    database.execSQL("insert into solids_feeding_food_types values (NULL, ?, ?)", new Object[] { solidsFoodType.name(),
                            solidId });
                }

                return null;
            }

        };
        executor.execute(command, DatabaseAccessType.WRITE);
    }

    /**
     * Same three-table write as create, but for a feeding already finished, so both the start and
     * end times must be non-null.
     */
    public void add(final SolidsFeedingHistory solidsFeedingHistory, final SolidsFeedingHistoryDetail detail) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        DatabaseCommand<Object> command = new DatabaseCommand<Object>() {

            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                database.execSQL("insert into feeding_histories values (NULL, ?, ?, ?, ?)", new Object[] { solidsFeedingHistory.getFeedingType(),
                        solidsFeedingHistory.getStartTime().getTime(), solidsFeedingHistory.getEndTime().getTime(), solidsFeedingHistory.getNote() });

                // get latest feeding history id
                Cursor cursor = database.rawQuery("select * from feeding_histories order by id desc limit 1", new String[] { });
                cursors.add(cursor);

                Long id = null;
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                }

                database.execSQL("insert into solids_feeding_history_details values (NULL, ?, ?, ?)", new Object[] {
                        detail.getQuantity().getStorableQuantity(), detail.getQuantity().getMeasurementType().name(), id });

                // get latest solids detail id
                cursor = database.rawQuery("select * from solids_feeding_history_details order by id desc limit 1", new String[] { });
                cursors.add(cursor);

                Long solidId = null;
                if (cursor.moveToFirst()) {
                    solidId = cursor.getLong(0);
                }

                for (SolidsFoodType solidsFoodType : detail.getSolidsFoodTypes()) {
                    database.execSQL("insert into solids_feeding_food_types values (NULL, ?, ?)", new Object[] { solidsFoodType.name(),
                            solidId });
                }

                return null;
            }

        };
        executor.execute(command, DatabaseAccessType.WRITE);
    }

    /**
     * Rewrites quantity and measurement type on the existing detail row, found by its id. The
     * feeding_histories row is left untouched.
     */
    public void update(final SolidsFeedingHistoryDetail detail) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        DatabaseCommand<Object> command = new DatabaseCommand<Object>() {

            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                database.execSQL("update solids_feeding_history_details set quantity = ?, measurement_type = ? where id = ?", new Object[] {
                        detail.getQuantity().getStorableQuantity(), detail.getQuantity().getMeasurementType().name(), detail.getId() });

                // Food types are replaced wholesale: the old rows for this detail are deleted and
                // the current list is reinserted. This removes dropped types and keeps repeated
                // updates from accumulating rows.
                database.execSQL("delete from solids_feeding_food_types where solids_id = ?", new Object[]{detail.getId()});
                for (SolidsFoodType solidsFoodType : detail.getSolidsFoodTypes()) {
                    database.execSQL("insert into solids_feeding_food_types values (NULL, ?, ?)", new Object[] { solidsFoodType.name(), detail.getId() });
                }

                return null;
            }


        };
        executor.execute(command, DatabaseAccessType.WRITE);
    }

    /**
     * Removes only the solids rows; the feeding_histories row is left for the caller to delete.
     */
    public void purge(final Long solidFeedHistoryId, final Long detailId) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        DatabaseCommand<Object> command = new DatabaseCommand<Object>() {

            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Child food type rows are removed before the detail row they reference.
                database.execSQL("delete from solids_feeding_food_types where solids_id = ?", new Object[] { detailId });
                database.execSQL("delete from solids_feeding_history_details where id = ?", new Object[] { detailId });
                return null;
            }

        };
        executor.execute(command, DatabaseAccessType.WRITE);
    }

}
