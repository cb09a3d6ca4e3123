/*
 * Creates the pumping reminder trigger table and seeds it with three default rows: a non-repeating
 * three-hour row for each of LEFT and RIGHT, and a repeating row for LEFT_OR_RIGHT. Each row
 * stores its interval in milliseconds and its side as text.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingSideTriggerType;

public class Migration45 implements MigrationTo {

	@Override
	public int toVersion() {
		return 45;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		
		// The id column is AUTOINCREMENT. The inserts below pass NULL for it, so SQLite numbers
		// the three seeded rows 1, 2 and 3 in order.
		database.execSQL("CREATE TABLE pumping_notification_triggers " +
				"(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"repeatingAlarm INTEGER, " +
				"pumping_side VARCHAR(50), " +
				"notification_duration_in_milliseconds LONG" +
				");");
		
		final int ONE_MINUTE = 60*1000;
		final int THIRTY_SECONDS = ONE_MINUTE / 2;
		
		// 60,000 ms × 60 × 3 = 10,800,000 ms, which fits easily in an int.
		final int THREE_HOURS = ONE_MINUTE * 60 * 3;
		// 10,800,000 + 30,000 = 10,830,000 ms.
		final int THREE_AND_HALF_HOURS = THREE_HOURS + THIRTY_SECONDS;
		
		database.execSQL("insert into pumping_notification_triggers (id, repeatingAlarm, pumping_side, notification_duration_in_milliseconds) values (NULL, 0, '" + PumpingSideTriggerType.LEFT.name() + "' ," + THREE_HOURS + ");");
		database.execSQL("insert into pumping_notification_triggers (id, repeatingAlarm, pumping_side, notification_duration_in_milliseconds) values (NULL, 0, '" + PumpingSideTriggerType.RIGHT.name() + "' ," + THREE_HOURS + ");");
		database.execSQL("insert into pumping_notification_triggers (id, repeatingAlarm, pumping_side, notification_duration_in_milliseconds) values (NULL, 1, '" + PumpingSideTriggerType.LEFT_OR_RIGHT + "' ," + THREE_AND_HALF_HOURS + ");");
	}

}
