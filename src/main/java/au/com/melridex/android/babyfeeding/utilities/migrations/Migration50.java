/*
 * Creates an empty table with an AUTOINCREMENT id and a single BLOB column, last_save_zip, which
 * holds binary data.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration50 implements MigrationTo {

	@Override
	public int toVersion() {
		return 50;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		database.execSQL("CREATE TABLE synchronization_last_save_zip " +
				"(" +
					"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"last_save_zip BLOB " +
				");");
	}

}
