/*
 * Adds one more FEEDING_TIME trigger to feeding_notification_triggers and leaves the rows seeded
 * for version 20 in place.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.notifications.feeding.FeedingNotificationType;

public class Migration21 implements MigrationTo {

    @Override
    public int toVersion() {
        return 21;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        int minuteInMilliseconds = 60000;
        int thirtyMinutesInMilliseconds = minuteInMilliseconds * 30;
        int hourInMilliseconds = (minuteInMilliseconds * 60);
        int twoHoursInMilliseconds = hourInMilliseconds * 2;

        // 7,200,000 + 1,800,000 = 9,000,000 ms, two and a half hours. The NULL id lets
        // AUTOINCREMENT assign the next key.
        db.execSQL("insert into feeding_notification_triggers (id, type, notification_duration_in_milliseconds) values (NULL, '" + FeedingNotificationType.FEEDING_TIME.name() + "', " + (twoHoursInMilliseconds + thirtyMinutesInMilliseconds) + ");");

    }

}
