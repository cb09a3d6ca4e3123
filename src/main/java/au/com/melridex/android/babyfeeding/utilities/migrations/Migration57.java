/*
 * Creates an empty table of time-of-day general-notes reminders. Each row holds a start hour and
 * minute, a gen_notes_sub_cat_id reference and a category type. Migration62 later rebuilds it to
 * swap the id for a type name.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration57 implements MigrationTo {

	@Override
	public int toVersion() {
		return 57;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		database.execSQL("CREATE TABLE time_of_day_general_notes_notification_triggers " +
				"(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"repeatingAlarm INTEGER, " +
				"start_time_hour INTEGER, " +
				"start_time_minute INTEGER, " +
				"gen_notes_sub_cat_id INTEGER, " +
				"category_type varchar(50) " +
				");");
	}

}
