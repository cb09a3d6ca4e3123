/*
 * Reads, counts, inserts and deletes pumping reminder rows in the
 * time_of_day_pumping_notification_triggers table. Each method wraps its SQL in an anonymous
 * DatabaseCommand and hands it to a DatabaseCommandExecutor with a READ or WRITE access type, so
 * opening the database is left to the executor. Rows map to TimeOfDayPumpingNotification by column
 * position: id, repeat flag, hour, minute, then the trigger type name.
 */
package au.com.melridex.android.babyfeeding.notifications.timeofday.pumpings;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingsTimeOfDayTriggerType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.List;

public class TimeOfDayPumpingsNotificationTriggerDao {

    private final Context context;
    private final DatabaseCommandExecutor executor;

    public TimeOfDayPumpingsNotificationTriggerDao(Context context) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context);
    }

    /**
     * Works like the single-argument constructor, except that the BabyIdControl is handed to the
     * executor.
     */
    public TimeOfDayPumpingsNotificationTriggerDao(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context, babyIdControl);
    }

    public List<TimeOfDayPumpingNotification> getAll() {
        return executor.execute(new DatabaseCommand<List<TimeOfDayPumpingNotification>>() {
            @Override
            public List<TimeOfDayPumpingNotification> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<TimeOfDayPumpingNotification> notifications = new ArrayList<TimeOfDayPumpingNotification>();

                // Selects every column with no filter, sorted by hour then minute, so 7:45 comes
                // before 9:05, which comes before 9:30.
                Cursor cursor = database.query("time_of_day_pumping_notification_triggers",
                        null,
                        null, new String[] {},
                        null,
                        null,
                        "start_time_hour ASC, start_time_minute asc");
                // The cursor is added to the list the executor supplies rather than being closed
                // here.
                cursors.add(cursor);

                // On an empty table the cursor is already after the last row, so the loop is
                // skipped and an empty list is returned.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    // The repeat flag is stored as an integer; only 1 reads as true, and any other
                    // value reads as false.
                    boolean repeating = cursor.getInt(1) == 1;
                    int hourInTwentyFourHourFormat = cursor.getInt(2);
                    int minuteInHour = cursor.getInt(3);
                    String typeAsString = cursor.getString(4);
                    // The text must exactly match a constant name, as written by save; any other
                    // value makes valueOf throw IllegalArgumentException.
                    PumpingsTimeOfDayTriggerType type = PumpingsTimeOfDayTriggerType.valueOf(typeAsString);

                    TimeOfDayPumpingNotification notification = new TimeOfDayPumpingNotification(id, repeating, hourInTwentyFourHourFormat, minuteInHour, type);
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
                // The id is bound as a parameter; if no row has that id, nothing is removed and no
                // error is raised.
                database.execSQL("delete from time_of_day_pumping_notification_triggers where id = ?", new Object[]{id});

                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    public int getCount() {
        return executor.execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select count(*) from time_of_day_pumping_notification_triggers", new String[] {});
                cursors.add(cursor);

                // count(*) always yields one row, so the zero branch only guards against a cursor
                // that cannot move.
                if(cursor.moveToFirst()) {
                    return cursor.getInt(0);
                } else {
                    return 0;
                }
            }
        }, DatabaseAccessType.READ);
    }

    public void save(final TimeOfDayPumpingNotification notification) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Passes NULL for the id column and ignores the notification's own id, writes
                // repeating as 1 or 0, and stores the type by name so getAll can read it back with
                // valueOf. A null type throws NullPointerException here. The values are
                // positional, so their order must match the table's columns.
                database.execSQL("insert into time_of_day_pumping_notification_triggers values (NULL, ?, ?, ?, ?)", new Object[]{(notification.isRepeating() ? 1 : 0), notification.getHourInTwentyFourHourFormat(), notification.getMinuteInHour(), notification.getType().name()});

                return null;
            }
        }, DatabaseAccessType.WRITE);
    }
}
