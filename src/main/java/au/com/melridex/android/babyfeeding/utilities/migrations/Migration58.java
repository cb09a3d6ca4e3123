/*
 * Creates an empty table of time-of-day medicine reminders. Each row holds a repeat flag, a start
 * hour and minute, and a medicine_id column.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration58 implements MigrationTo {

	@Override
	public int toVersion() {
		return 58;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		database.execSQL("CREATE TABLE time_of_day_medicine_notification_triggers " +
				"(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"repeatingAlarm INTEGER, " +
				"start_time_hour INTEGER, " +
				"start_time_minute INTEGER, " +
				"medicine_id INTEGER" +
				");");
	}

}
