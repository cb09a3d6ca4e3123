/*
 * Creates an empty medicine reminder trigger table. Each row holds a medicine_id, a repeat flag
 * and an interval in milliseconds; unlike the pumping and excretion tables, no default rows are
 * seeded.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration47 implements MigrationTo {

	@Override
	public int toVersion() {
		return 47;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		
		database.execSQL("CREATE TABLE medicine_notification_triggers " +
				"(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"repeatingAlarm INTEGER, " +
				"medicine_id INTEGER, " +
				"notification_duration_in_milliseconds LONG" +
				");");
	}

}
