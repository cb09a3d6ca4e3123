/*
 * Creates an empty table of time-of-day pumping reminders. Each row holds a repeat flag, a start
 * hour and minute, and a pumping_type text column in place of an interval.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration56 implements MigrationTo {

	@Override
	public int toVersion() {
		return 56;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		database.execSQL("CREATE TABLE time_of_day_pumping_notification_triggers " +
				"(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"repeatingAlarm INTEGER, " +
				"start_time_hour INTEGER, " +
				"start_time_minute INTEGER, " +
				"pumping_type varchar(50)" +
				");");	
	}

}
