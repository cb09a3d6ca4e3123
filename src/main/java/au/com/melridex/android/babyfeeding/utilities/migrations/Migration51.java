/*
 * Creates an empty general-notes reminder trigger table. Each row refers to a sub-category by
 * gen_notes_sub_cat_id and also holds a category type, a repeat flag and an interval in
 * milliseconds. Migration62 later rebuilds it.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration51 implements MigrationTo {

	@Override
	public int toVersion() {
		return 51;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		database.execSQL("CREATE TABLE general_notes_notification_triggers " +
				"(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"repeatingAlarm INTEGER, " +
				"gen_notes_sub_cat_id INTEGER, " +
				"category_type varchar(50), " +
				"notification_duration_in_milliseconds LONG" +
				");");
	}

}
