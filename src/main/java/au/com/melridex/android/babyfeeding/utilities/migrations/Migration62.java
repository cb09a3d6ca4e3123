/*
 * Replaces the numeric sub-category references in general notes and in both general-notes trigger
 * tables with sub-category type names, then drops gen_notes_sub_cat. It first reads every
 * sub-category row into a map from row id to GeneralNotesSubCategoryType, resolving each stored
 * label through the Context. Each of the three tables is then rebuilt the same way: rename it,
 * create the new layout under the original name, copy the rows across keeping their ids, and drop
 * the renamed copy. The map must be built before gen_notes_sub_cat is dropped, and the registry
 * flag is set only after all the copying has run.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.HashMap;
import java.util.Map;

public class Migration62 implements MigrationTo {

	@Override
	public int toVersion() {
		return 62;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		// The registry is created here but used only at the end, after every table has been
		// migrated.
		ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
	
		// This step must come first. The three copy steps below read this map, and its source
		// table is dropped right after them.
		Map<Long, GeneralNotesSubCategoryType> rowIdToSubCategoryType = extractSubCategoryTypeToRowIds(database, context);
		migrateGeneralNotesTable(database, rowIdToSubCategoryType);
		migrateGeneralNotesTriggersTable(database, rowIdToSubCategoryType);
		migrateGeneralNotesTimeOfDayTriggersTable(database, rowIdToSubCategoryType);
		
		// The table is dropped only after all three tables are copied, because the map is the last
		// place each sub-category id is resolved.
		database.execSQL("drop table gen_notes_sub_cat;");
		
		// Runs last, so the flag is recorded only if every step above finished without throwing.
		applicationPropertiesRegistry.markLoadingScreenNotRequired();
	}

	/**
	 * Rebuilds the interval trigger table so it holds a sub-category type name instead of
	 * gen_notes_sub_cat_id. A trigger with no reference is copied with NULL. A trigger whose id is
	 * not in the map, or maps to null, is not copied and is gone once the old table is dropped.
	 */
	private void migrateGeneralNotesTriggersTable(
			SQLiteDatabase database,
			Map<Long, GeneralNotesSubCategoryType> rowIdToSubCategoryType) {
		// Renaming first frees the original name for the new layout while the old rows stay
		// readable under the _M62 name.
		database.execSQL("ALTER TABLE general_notes_notification_triggers rename to general_notes_notification_triggers_M62;");
		
		database.execSQL("CREATE TABLE general_notes_notification_triggers " +
				"(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"repeatingAlarm INTEGER, " +
				"sub_category_type varchar(100), " +
				"category_type varchar(50), " +
				"notification_duration_in_milliseconds LONG" +
				");");
		
		// Columns are read by position in the order Migration51 created them: id, repeatingAlarm,
		// gen_notes_sub_cat_id, category_type, then the interval.
		Cursor cursor = database.query("general_notes_notification_triggers_M62", null, null, null, null, null, null);
		// On an empty table the cursor is already past the end, so the loop body never runs and
		// only the table swap happens.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Values are read as text and rebound as strings. SQLite's column affinity turns
			// numeric text back into numbers, and copying the old id keeps each trigger's row id.
			String rowId = cursor.getString(0);
			String repeatingAlarm = cursor.getString(1);
			String gen_notes_sub_cat_id = cursor.getString(2);
			String category_type_name = cursor.getString(3);
			String notificationDurationInMillis = cursor.getString(4);
			
			if (gen_notes_sub_cat_id == null) {
				database.execSQL("insert into general_notes_notification_triggers(" +
						"id, " +
						"repeatingAlarm, " +
						"sub_category_type, " +
						"category_type, " +
						"notification_duration_in_milliseconds" +
						") " +
						"values (?, ?, NULL, ?, ?)", new Object[] { rowId, repeatingAlarm, category_type_name, notificationDurationInMillis });
			} else {
				// Long.parseLong turns the stored text, for example "3", into the key 3L, which
				// finds the type resolved from gen_notes_sub_cat row 3. Non-numeric text would
				// throw and abort the upgrade.
				GeneralNotesSubCategoryType subCategoryType = rowIdToSubCategoryType.get(Long.parseLong(gen_notes_sub_cat_id));
				
				// A trigger whose id has no resolved type gets no insert.
				if (subCategoryType != null) {
					database.execSQL("insert into general_notes_notification_triggers(" +
							"id, " +
							"repeatingAlarm, " +
							"sub_category_type, " +
							"category_type, " +
							"notification_duration_in_milliseconds" +
							") " +
							"values (?, ?, ?, ?, ?)", new Object[] { rowId, repeatingAlarm, subCategoryType.name(), category_type_name, notificationDurationInMillis });
				}
			}
			cursor.moveToNext();
		}
		cursor.close();
		database.execSQL("drop table general_notes_notification_triggers_M62;");
	}

	/**
	 * Performs the same rebuild for the time-of-day trigger table, with the same rules: a NULL
	 * reference is kept as NULL, and a row whose id does not resolve is not copied.
	 */
	private void migrateGeneralNotesTimeOfDayTriggersTable(
			SQLiteDatabase database,
			Map<Long, GeneralNotesSubCategoryType> rowIdToSubCategoryType) {
		database.execSQL("ALTER TABLE time_of_day_general_notes_notification_triggers rename to time_of_day_general_notes_notification_triggers_M62;");
		
		database.execSQL("CREATE TABLE time_of_day_general_notes_notification_triggers " +
				"(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"repeatingAlarm INTEGER, " +
				"start_time_hour INTEGER, " +
				"start_time_minute INTEGER, " +
				"sub_category_type varchar(100), " +
				"category_type varchar(50) " +
				");");
		
		// Columns follow the order Migration57 created: id, repeatingAlarm, start hour, start
		// minute, gen_notes_sub_cat_id, category_type.
		Cursor cursor = database.query("time_of_day_general_notes_notification_triggers_M62", null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String rowId = cursor.getString(0);
			String repeatingAlarm = cursor.getString(1);
			String startTimeHour = cursor.getString(2);
			String startTimeMinute = cursor.getString(3);
			// Here the sub-category id is at index 4, not index 2 as in the interval table,
			// because the hour and minute columns come before it.
			String gen_notes_sub_cat_id = cursor.getString(4);
			String category_type_name = cursor.getString(5);
			
			if (gen_notes_sub_cat_id == null) {
				database.execSQL("insert into time_of_day_general_notes_notification_triggers(" +
						"id, " +
						"repeatingAlarm, " +
						"start_time_hour, " +
						"start_time_minute, " +
						"sub_category_type, " +
						"category_type" +
						") " +
						"values (?, ?, ?, ?, NULL, ?)", new Object[] { rowId, repeatingAlarm, startTimeHour, startTimeMinute, category_type_name });
			} else {
				// The id is parsed and looked up exactly as in the interval trigger copy.
				// Non-numeric text throws.
				GeneralNotesSubCategoryType subCategoryType = rowIdToSubCategoryType.get(Long.parseLong(gen_notes_sub_cat_id));
				
				if (subCategoryType != null) {
					database.execSQL("insert into time_of_day_general_notes_notification_triggers(" +
							"id, " +
							"repeatingAlarm, " +
							"start_time_hour, " +
							"start_time_minute, " +
							"sub_category_type, " +
							"category_type" +
							") " +
							"values (?, ?, ?, ?, ?, ?)", new Object[] { rowId, repeatingAlarm, startTimeHour, startTimeMinute, subCategoryType.name(), category_type_name });
				}
			}
			
			cursor.moveToNext();
		}
		cursor.close();
		// Dropping the renamed table also discards any rows the loop skipped.
		database.execSQL("drop table time_of_day_general_notes_notification_triggers_M62;");
	}

	/**
	 * Same scheme for the notes themselves; notes with an unresolved sub-category are carried
	 * over with no sub-category.
	 */
	private void migrateGeneralNotesTable(SQLiteDatabase database, Map<Long, GeneralNotesSubCategoryType> rowIdToSubCategoryType) {
		// The old rows stay readable under the new name while the new gen_notes layout takes the
		// original name.
		database.execSQL("ALTER TABLE gen_notes rename to gen_notes_Migration62;");
		
		database.execSQL("CREATE TABLE gen_notes (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"sub_category_type varchar(100), " +
				"category_type varchar(50), " + 
				"start_time LONG, " +
				"end_time LONG, " +
				"uses_timer INTEGER DEFAULT 0, " +
				"notes TEXT " +
		");");
		
		// Columns follow the gen_notes order from Migration48: id, gen_notes_sub_cat_id,
		// category_type, start_time, end_time, uses_timer, notes.
		Cursor cursor = database.query("gen_notes_Migration62", null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String rowId = cursor.getString(0);
			String gen_notes_sub_cat_id = cursor.getString(1);
			String category_type_name = cursor.getString(2);
			String start_time = cursor.getString(3);
			String end_time = cursor.getString(4);
			String uses_timer = cursor.getString(5);
			String notes = cursor.getString(6);
			
			// Both a missing reference and an unresolvable id take this branch. For example, a
			// note pointing at id 7 when the map has no key 7 is copied with a NULL
			// sub_category_type.
			if (gen_notes_sub_cat_id == null || rowIdToSubCategoryType.get(Long.parseLong(gen_notes_sub_cat_id)) == null) {
				database.execSQL("insert into gen_notes(" +
						"id, " +
						"sub_category_type, " +
						"category_type, " +
						"start_time, " +
						"end_time, " +
						"uses_timer, " +
						"notes) " +
						"values (?, NULL, ?, ?, ?, ?, ?)", new Object[] { rowId, category_type_name, start_time, end_time, uses_timer, notes });
			} else {
				// This repeats the lookup from the condition above, which has already found a
				// non-null type for this id.
				GeneralNotesSubCategoryType subCategoryType = rowIdToSubCategoryType.get(Long.parseLong(gen_notes_sub_cat_id));
				
				if (subCategoryType != null) {
					database.execSQL("insert into gen_notes(" +
							"id, " +
							"sub_category_type, " +
							"category_type, " +
							"start_time, " +
							"end_time, " +
							"uses_timer, " +
							"notes) " +
							"values (?, ?, ?, ?, ?, ?, ?)", new Object[] { rowId, subCategoryType.name(), category_type_name, start_time, end_time, uses_timer, notes });
				}
			}
			
			cursor.moveToNext();
		}
		cursor.close();
		// Dropping the renamed table removes the old gen_notes_sub_cat_id column along with it.
		database.execSQL("drop table gen_notes_Migration62;");
	}


	/**
	 * Builds the id-to-type map that the three copy steps use. Every sub-category row gets an
	 * entry, even one whose label resolves to null, so a get returns null both for an unknown id
	 * and for an unrecognised label.
	 */
	private Map<Long, GeneralNotesSubCategoryType> extractSubCategoryTypeToRowIds(
			SQLiteDatabase database, Context context) {
		Map<Long, GeneralNotesSubCategoryType> rowIdToSubCategoryType = new HashMap<>();
		
		Cursor cursor = database.rawQuery("select id, category_type, sub_category_name from gen_notes_sub_cat", new String[]{});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Long rowId = cursor.getLong(0);
			String categoryName = cursor.getString(1);
			String subCategoryName = cursor.getString(2);
			
			// The category is resolved first because the label lookup below takes it together with
			// the Context and the name.
			GeneralNotesCategoryType category = GeneralNotesCategoryType.valueOfSafely(categoryName);
			// Can yield null for labels it does not recognize; callers then skip, or keep without a
			// sub-category, rows linked to that id.
			GeneralNotesSubCategoryType subCategory = GeneralNotesSubCategoryType.fromSubCategoryLabel(context, category, subCategoryName);
			
			// Keys cannot repeat, because id is the primary key of gen_notes_sub_cat.
			rowIdToSubCategoryType.put(rowId, subCategory);
			
			cursor.moveToNext();
		}
		cursor.close();
		
		return rowIdToSubCategoryType;
	}

}
