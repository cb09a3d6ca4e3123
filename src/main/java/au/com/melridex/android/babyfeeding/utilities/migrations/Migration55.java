/*
 * Creates an empty table of time-of-day sleeping reminders. Each row holds a repeat flag and a
 * start hour and minute; like the interval-based sleeping table, it has no type column.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration55 implements MigrationTo {

	@Override
	public int toVersion() {
		return 55;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		database.execSQL("CREATE TABLE time_of_day_sleeping_notification_triggers " +
				"(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"repeatingAlarm INTEGER, " +
				"start_time_hour INTEGER," +
				"start_time_minute INTEGER" +
				");");	
	}

}
