/*
 * Creates the excretion reminder trigger table and seeds two non-repeating rows, one for PEE and
 * one for POO, each with a three-hour interval in milliseconds. The table has the same layout as
 * the pumping trigger table, with excretion_type in place of pumping_side.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionsTriggerType;

public class Migration46 implements MigrationTo {

	@Override
	public int toVersion() {
		return 46;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		
		database.execSQL("CREATE TABLE excretions_notification_triggers " +
				"(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"repeatingAlarm INTEGER, " +
				"excretion_type VARCHAR(50), " +
				"notification_duration_in_milliseconds LONG" +
				");");
		
		final int ONE_MINUTE = 60*1000;
		
		// 60,000 ms × 60 × 3 = 10,800,000 ms.
		final int THREE_HOURS = ONE_MINUTE * 60 * 3;
		
		// The enum name is concatenated into the SQL between quotes, so the column holds the
		// constant's exact name.
		database.execSQL("insert into excretions_notification_triggers (id, repeatingAlarm, excretion_type, notification_duration_in_milliseconds) values (NULL, 0, '" + ExcretionsTriggerType.PEE.name() + "' ," + THREE_HOURS + ");");
		database.execSQL("insert into excretions_notification_triggers (id, repeatingAlarm, excretion_type, notification_duration_in_milliseconds) values (NULL, 0, '" + ExcretionsTriggerType.POO.name() + "' ," + THREE_HOURS + ");");
	}

}
