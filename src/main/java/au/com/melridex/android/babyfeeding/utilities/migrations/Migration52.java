/*
 * Creates an empty sleeping reminder trigger table. It holds only a repeat flag and an interval in
 * milliseconds, with no type or side column.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration52 implements MigrationTo {

	@Override
	public int toVersion() {
		return 52;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		database.execSQL("CREATE TABLE sleeping_notification_triggers " +
				"(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"repeatingAlarm INTEGER, " +
				"notification_duration_in_milliseconds LONG" +
				");");
	}

}
