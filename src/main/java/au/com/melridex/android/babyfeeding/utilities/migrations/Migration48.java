/*
 * Creates two empty tables for general notes. The first holds sub-categories, each tagged with a
 * category type and a name. The second holds notes, which refer to a sub-category by its id.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration48 implements MigrationTo {

	@Override
	public int toVersion() {
		return 48;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		database.execSQL("CREATE TABLE gen_notes_sub_cat (" +
							"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
							"category_type varchar(50), " +
							"sub_category_name varchar(255) " +
						 ");");
		
		// uses_timer defaults to 0, so an insert that leaves it out gets 0. start_time and
		// end_time are stored as numbers.
		database.execSQL("CREATE TABLE gen_notes (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"gen_notes_sub_cat_id INTEGER, " +
				"category_type varchar(50), " + 
				"start_time LONG, " +
				"end_time LONG, " +
				"uses_timer INTEGER DEFAULT 0, " +
				"notes TEXT " +
		");");
		
	}

}
