/*
 * Rebuilds bottle_feeding_history_details so that ml and oz are VARCHAR(50), which gives them text
 * affinity instead of integer. The old table is renamed aside, each row is copied with its own id
 * and feeding link, and the renamed copy is dropped.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Migration36 implements MigrationTo {
    @Override
    public int toVersion() {
        return 36;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE bottle_feeding_history_details rename to bottle_feeding_history_details_Migration36;");
        db.execSQL("CREATE TABLE bottle_feeding_history_details (id INTEGER PRIMARY KEY AUTOINCREMENT, ml VARCHAR(50), oz VARCHAR(50), measurement_type VARCHAR(10), feeding_history_id INTEGER," +
                "FOREIGN KEY(feeding_history_id) REFERENCES feeding_histories(id)" +
                ");");

        String sql = "insert into bottle_feeding_history_details(id, ml, oz, measurement_type, feeding_history_id) values (?, ?, ?, ?, ?)";

        // Every column goes through getString. An integer 120 in ml is copied as the text 120 and
        // stays text under the new affinity, and a null stays null.
        Cursor cursor = db.query("bottle_feeding_history_details_Migration36", null, null, null, null, null, null);
        cursor.moveToFirst();
        while(false == cursor.isAfterLast()) {
            String id = cursor.getString(0);
            String ml = cursor.getString(1);
            String oz = cursor.getString(2);
            String measurementType = cursor.getString(3);
            String feedingHistoryId = cursor.getString(4);

            db.execSQL(sql, new Object[] { id, ml, oz, measurementType, feedingHistoryId });

            cursor.moveToNext();
        }

        db.execSQL("DROP TABLE bottle_feeding_history_details_Migration36;");
    }

}
