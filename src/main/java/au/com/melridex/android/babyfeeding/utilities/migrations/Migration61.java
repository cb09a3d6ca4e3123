/*
 * Adds a nullable liquid_type text column to bottle_feeding_history_details. Existing rows get
 * NULL, and no values are filled in.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration61 implements MigrationTo {

	@Override
	public int toVersion() {
		return 61;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		database.execSQL("ALTER TABLE bottle_feeding_history_details " +
						"ADD COLUMN liquid_type VARCHAR(50) " +
						"DEFAULT NULL;");
	}

}
