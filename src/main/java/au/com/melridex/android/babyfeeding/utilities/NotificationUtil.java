/*
 * Holds the pending-intent flag used for alarm broadcasts and builds a notification id for each
 * alarm type and baby.
 */
package au.com.melridex.android.babyfeeding.utilities;

import android.app.PendingIntent;

public class NotificationUtil {

	public static int getAlarmBroadcastFlag() {
		return PendingIntent.FLAG_UPDATE_CURRENT;
	}

	/**
	 * Each baby gets a block of 100 ids above the base. For example, base 1000, type 2 and baby 3
	 * give 1302. Ids stay distinct only while alarmTypeIndex is between 0 and 99.
	 */
	public static int calculateUniqueBabyNotificationId(int baseAlarmId,int alarmTypeIndex, int indexOfBaby) {
		int uniqueNotificationIdForBaby = baseAlarmId+(indexOfBaby*100)+alarmTypeIndex;
		return uniqueNotificationIdForBaby;
	}

}
