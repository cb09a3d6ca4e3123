/*
 * Creates an empty table of time-of-day excretion reminders. Each row holds a repeat flag, a start
 * hour and minute, and an excretion type stored as text of up to 50 characters.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration54 implements MigrationTo {

	@Override
	public int toVersion() {
		return 54;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		database.execSQL("CREATE TABLE time_of_day_excretion_notification_triggers " +
				"(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"repeatingAlarm INTEGER, " +
				"start_time_hour INTEGER," +
				"start_time_minute INTEGER," +
				"excretion_type varchar(50)" +
				");");	
	}

}
