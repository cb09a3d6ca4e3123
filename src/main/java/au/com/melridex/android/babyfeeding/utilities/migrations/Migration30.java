/*
 * Rebuilds feeding_histories so that start_time and end_time hold epoch milliseconds instead of
 * formatted date strings, and rebuilds bottle_feeding_history_details alongside it. Both old
 * tables are renamed aside and new ones are created under the original names. Every history row is
 * copied with its id kept and its dates parsed by the formatter. For BOTTLE rows,
 * insertBottleHistory copies the matching bottle detail, and the two renamed tables are dropped
 * last.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;

import java.util.Date;

public class Migration30 implements MigrationTo {

    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    @Override
    public int toVersion() {
        return 30;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        // Notifications refer to feeding history ids, so they are cleared before the tables are
        // rebuilt.
        db.execSQL("delete from feeding_notifications;");

        // Renaming rather than dropping keeps the old rows readable by the cursor below, and it
        // frees the original names for the new tables.
        db.execSQL("ALTER TABLE feeding_histories rename to feeding_histories_Migration30;");
        db.execSQL("ALTER TABLE bottle_feeding_history_details rename to bottle_feeding_history_details_Migration30;");

        // LONG is not a named SQLite type, so these columns get numeric affinity and the
        // millisecond values are stored as integers.
        db.execSQL("CREATE TABLE feeding_histories (id INTEGER PRIMARY KEY AUTOINCREMENT, type VARCHAR(20), start_time LONG, end_time LONG);");
        db.execSQL("CREATE TABLE bottle_feeding_history_details (id INTEGER PRIMARY KEY AUTOINCREMENT, ml INTEGER, oz INTEGER, measurement_type VARCHAR(10), feeding_history_id INTEGER," +
                "FOREIGN KEY(feeding_history_id) REFERENCES feeding_histories(id)" +
                ");");

        Cursor cursor = db.query("feeding_histories_Migration30", null, null, null, null, null, null);
        cursor.moveToFirst();
        while(false == cursor.isAfterLast()) {
            String feedingHistoryId = cursor.getString(0);
            String loadedType = cursor.getString(1);
            String loadedStartTime = cursor.getString(2);
            Long endTimeInMilliseconds = null;
            String loadedEndTime = cursor.getString(3);

            // The start time must parse. A null end time stays null in the new row, while a set
            // one becomes milliseconds since the epoch through Date.getTime.
            Date startTimeDate = FORMATTER.parseForSql(loadedStartTime);
            if (loadedEndTime != null) {
                Date endTimeDate = FORMATTER.parseForSql(loadedEndTime);
                endTimeInMilliseconds = endTimeDate.getTime();
            }

            // Each copied row keeps its old key, so the bottle detail below, written with the old
            // feeding id, stays linked to it.
            db.execSQL("insert into feeding_histories(id, type, start_time, end_time) values (?, ?, ?, ?)", new Object[]{feedingHistoryId, loadedType, startTimeDate.getTime(), endTimeInMilliseconds});
            // Enum.valueOf throws on a null type or a name that is not a FeedingType constant,
            // which stops the migration partway through the copy.
            if (FeedingType.BOTTLE.equals(FeedingType.valueOf(loadedType))) {
                insertBottleHistory(db, feedingHistoryId);
            }

            cursor.moveToNext();
        }
        cursor.close();

        // The bottle copy, whose rows point at feeding ids, is dropped before the history copy it
        // points to; both drops run after the cursor is closed.
        db.execSQL("drop table bottle_feeding_history_details_Migration30;");
        db.execSQL("drop table feeding_histories_Migration30;");
    }

    /**
     * Copies the bottle detail for one feeding id from the renamed table into the new one, using a
     * fresh id and keeping the feeding id as the link. Only the first matching row is read. If no
     * row matches, moveToFirst returns false and the getString calls on the empty cursor throw.
     */
    private void insertBottleHistory(SQLiteDatabase db, String feedingHistoryId) {
        Cursor bottleCursor = db.rawQuery("select * from bottle_feeding_history_details_Migration30 where feeding_history_id = ?", new String[] { feedingHistoryId });
        bottleCursor.moveToFirst();

        // Positions 1 to 3 are ml, oz and measurement_type in the version-25 layout; position 0,
        // the old detail id, is not carried over.
        String ml = bottleCursor.getString(1);
        String oz = bottleCursor.getString(2);
        String measurementType = bottleCursor.getString(3);

        db.execSQL("insert into bottle_feeding_history_details(id, ml, oz, measurement_type, feeding_history_id) values (NULL, ?, ?, ?, ?)", new Object[]{ml, oz, measurementType, feedingHistoryId});

        bottleCursor.close();
    }

}
