/*
 * Creates an empty table of feeding reminders set for a time of day. Each row holds a start hour
 * and minute and a feed type instead of an interval, plus the repeat flag.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration53 implements MigrationTo {

	@Override
	public int toVersion() {
		return 53;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		database.execSQL("CREATE TABLE time_of_day_feeding_notification_triggers " +
				"(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"repeatingAlarm INTEGER, " +
				"start_time_hour INTEGER," +
				"start_time_minute INTEGER," +
				"feed_type varchar(50)" +
				");");	
	}

}
