/*
 * Replaces feeding_notifications with a table that links each notification to both a feeding
 * history and a trigger. It then creates feeding_notification_triggers and seeds it with two
 * FEEDING_TIME durations and three STOP_FEEDING durations. Each duration is stored in milliseconds
 * and is built from the local minute and hour constants.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.notifications.feeding.FeedingNotificationType;

public class Migration20 implements MigrationTo {

    @Override
    public int toVersion() {
        return 20;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        // Dropping first discards every stored notification. A plain drop without IF EXISTS fails
        // when the table is absent, so this step expects feeding_notifications to exist already.
        db.execSQL("drop table feeding_notifications;");
        // SQLite accepts a foreign key that names feeding_notification_triggers even though that
        // table is only created by the next statement.
        db.execSQL("CREATE TABLE feeding_notifications (id INTEGER PRIMARY KEY AUTOINCREMENT, time DATE, type VARCHAR(50), " +
                "feeding_history_id INTEGER NOT NULL," +
                "feeding_notification_trigger_id INTEGER NOT NULL," +
                "FOREIGN KEY(feeding_history_id) REFERENCES feeding_histories(id)," +
                "FOREIGN KEY(feeding_notification_trigger_id) REFERENCES feeding_notification_triggers(id)" +
                ");");

        db.execSQL("CREATE TABLE feeding_notification_triggers (id INTEGER PRIMARY KEY AUTOINCREMENT, type VARCHAR(50), notification_duration_in_milliseconds LONG);");

        int minuteInMilliseconds = 60000;
        // The values fit in an int: an hour is 60000 * 60 = 3,600,000 ms, and the largest sum
        // below is 10,800,000.
        int hourInMilliseconds = (minuteInMilliseconds * 60);

        int twoHoursInMilliseconds = hourInMilliseconds * 2;
        // Half a minute is added to two hours: 7,200,000 + 60000 / 2 = 7,230,000 ms.
        db.execSQL("insert into feeding_notification_triggers (id, type, notification_duration_in_milliseconds) values (NULL, '" + FeedingNotificationType.FEEDING_TIME.name() + "', " + (twoHoursInMilliseconds + minuteInMilliseconds / 2) + ");");
        // Two hours plus one hour gives 10,800,000 ms, that is three hours.
        db.execSQL("insert into feeding_notification_triggers (id, type, notification_duration_in_milliseconds) values (NULL, '" + FeedingNotificationType.FEEDING_TIME.name() + "', " + (twoHoursInMilliseconds + hourInMilliseconds) + ");");

        // 60000 * 10 = 600,000 ms (ten minutes); the next two rows store 900,000 and 1,200,000 ms.
        db.execSQL("insert into feeding_notification_triggers (id, type, notification_duration_in_milliseconds) values (NULL, '" + FeedingNotificationType.STOP_FEEDING.name() + "', " + (minuteInMilliseconds * 10) + ");");
        db.execSQL("insert into feeding_notification_triggers (id, type, notification_duration_in_milliseconds) values (NULL, '" + FeedingNotificationType.STOP_FEEDING.name() + "', " + (minuteInMilliseconds * 15) + ");");
        db.execSQL("insert into feeding_notification_triggers (id, type, notification_duration_in_milliseconds) values (NULL, '" + FeedingNotificationType.STOP_FEEDING.name() + "', " + (minuteInMilliseconds * 20) + ");");
    }

}
