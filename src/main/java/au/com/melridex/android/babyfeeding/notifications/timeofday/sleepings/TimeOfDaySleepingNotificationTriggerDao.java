/*
 * Reads, counts, inserts and deletes sleeping reminder rows in
 * time_of_day_sleeping_notification_triggers. Every method wraps its SQL in an anonymous
 * DatabaseCommand, which a DatabaseCommandExecutor runs under READ or WRITE access. Rows map to
 * TimeOfDaySleepingNotification by column position: id, repeat flag, hour and minute.
 */
package au.com.melridex.android.babyfeeding.notifications.timeofday.sleepings;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.List;

public class TimeOfDaySleepingNotificationTriggerDao {

    private final Context context;
    private final DatabaseCommandExecutor executor;

    public TimeOfDaySleepingNotificationTriggerDao(Context context) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context);
    }

    /**
     * Works like the single-argument constructor, except that the BabyIdControl is passed to the
     * executor.
     */
    public TimeOfDaySleepingNotificationTriggerDao(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context, babyIdControl);
    }

    public List<TimeOfDaySleepingNotification> getAll() {
        return executor.execute(new DatabaseCommand<List<TimeOfDaySleepingNotification>>() {
            @Override
            public List<TimeOfDaySleepingNotification> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<TimeOfDaySleepingNotification> notifications = new ArrayList<TimeOfDaySleepingNotification>();

                // Fetches all columns with no filter, ordered by hour then minute, for example
                // 6:10, then 6:50, then 13:00.
                Cursor cursor = database.query("time_of_day_sleeping_notification_triggers",
                        null,
                        null, new String[] {},
                        null,
                        null,
                        "start_time_hour ASC, start_time_minute asc");
                // The cursor goes into the executor's list instead of being closed here.
                cursors.add(cursor);

                // For an empty table this leaves the cursor after the last row, so the loop never
                // runs and an empty list comes back.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    // Only a stored 1 counts as repeating; any other value reads as false.
                    boolean repeating = cursor.getInt(1) == 1;
                    int hourInTwentyFourHourFormat = cursor.getInt(2);
                    int minuteInHour = cursor.getInt(3);

                    TimeOfDaySleepingNotification notification = new TimeOfDaySleepingNotification(id, repeating, hourInTwentyFourHourFormat, minuteInHour);
                    notifications.add(notification);

                    cursor.moveToNext();
                }

                return notifications;
            }
        }, DatabaseAccessType.READ);
    }

    public void delete(final Long id) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Binds the id as a parameter; an id with no matching row removes nothing and
                // raises no error.
                database.execSQL("delete from time_of_day_sleeping_notification_triggers where id = ?", new Object[]{id});

                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    public int getCount() {
        return executor.execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select count(*) from time_of_day_sleeping_notification_triggers", new String[] {});
                cursors.add(cursor);

                // count(*) returns one row even for an empty table, so the zero branch only covers
                // a cursor that fails to move.
                if(cursor.moveToFirst()) {
                    return cursor.getInt(0);
                } else {
                    return 0;
                }
            }
        }, DatabaseAccessType.READ);
    }

    public void save(final TimeOfDaySleepingNotification notification) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Inserts NULL as the id and ignores the notification's own id; repeating is
                // written as 1 or 0. The values are positional, so they must follow the table's
                // column order: id, repeat flag, hour, minute.
                database.execSQL("insert into time_of_day_sleeping_notification_triggers values (NULL, ?, ?, ?)", new Object[]{(notification.isRepeating() ? 1 : 0), notification.getHourInTwentyFourHourFormat(), notification.getMinuteInHour() });

                return null;
            }
        }, DatabaseAccessType.WRITE);
    }
}
