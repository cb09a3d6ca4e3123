/*
 * Inserts one general-notes sub-category under the ACTIVITY category, naming it with a string
 * resource read through the supplied Context.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class Migration49 implements MigrationTo {

	@Override
	public int toVersion() {
		return 49;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		// The values are bound as arguments rather than concatenated, so the resource text goes in
		// as-is, quotes included. The stored name is in whatever locale is active at upgrade time.
		database.execSQL("INSERT INTO gen_notes_sub_cat(id, category_type, sub_category_name) values (NULL, ?, ?);", new Object[] { GeneralNotesCategoryType.ACTIVITY.name(), context.getString(R.string.general_notes_sub_category_type_swimming) } );
	}

}
