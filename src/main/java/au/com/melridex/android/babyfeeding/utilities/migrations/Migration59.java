/*
 * Creates a table that stores a date of birth as separate day, month and year columns, then fills
 * it from the primary baby's stored birth date. The formatter turns the stored text into a Date,
 * and BabyDateOfBirth splits that Date into the three parts.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.baby.BabyType;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;

import java.util.Date;

public class Migration59 implements MigrationTo {

	/**
	 * A single static formatter is shared by every upgrade run of this class.
	 */
	private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();
	
	@Override
	public int toVersion() {
		return 59;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		database.execSQL("CREATE TABLE babies_date_of_birth " +
				"(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"day_of_the_month INTEGER, " +
				"month_of_the_year INTEGER, " +
				"year INTEGER);");
		
		// Only the first row this query returns is used. If there is no primary baby, the new
		// table stays empty.
		Cursor babyCursor = database.rawQuery("select * from babies where type = ?", new String[] { BabyType.PRIMARY.name() });
		if (babyCursor.moveToFirst()) {
			// "select *" is read by position, so index 2 is the third column of babies. This
			// depends on that table's column order.
			final String birthdateString = babyCursor.getString(2);
			Date birthdate;
			try {
				birthdate = FORMATTER.parseForSql(birthdateString);
			} catch (Exception e) {
				birthdate = new Date();
			}
			
			final BabyDateOfBirth babyDateOfBirth = new BabyDateOfBirth(birthdate);
			
			// The insert names no columns, so the values must follow the new table's order: NULL
			// for the id so SQLite assigns it, then day, month and year.
			database.execSQL("insert into babies_date_of_birth " +
					"values (" +
					"NULL, " +
					"?, " +
					"?, " +
					"?);", new Object[] { babyDateOfBirth.getDayOfMonth(), babyDateOfBirth.getMonthOfYear(), babyDateOfBirth.getYear() });
			
		}
	}

}
