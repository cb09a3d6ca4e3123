/*
 * Reads and writes sleep reminder triggers in the sleeping_notification_triggers SQLite table.
 * Each operation is wrapped in a DatabaseCommand and run by a DatabaseCommandExecutor with READ or
 * WRITE access. Queries add their cursors to the list the executor passes in and never close them
 * here. The constructor taking a BabyIdControl hands it to the executor; the other constructor
 * builds the executor from the Context alone.
 */
package au.com.melridex.android.babyfeeding.notifications.sleepings;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.List;

public class SleepingNotificationTriggerDao {

    private final DatabaseCommandExecutor executor;

    private final Context context;

    public SleepingNotificationTriggerDao(Context context) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context);
    }

    public SleepingNotificationTriggerDao(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context, babyIdControl);
    }

    /**
     * Rows come back sorted by duration, shortest first, so callers receive them already in that
     * order.
     */
    public List<SleepingNotificationTrigger> getAll() {
        List<SleepingNotificationTrigger> triggers = executor.execute(new DatabaseCommand<List<SleepingNotificationTrigger>>() {
            public List<SleepingNotificationTrigger> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<SleepingNotificationTrigger> notifications = new ArrayList<SleepingNotificationTrigger>();

                Cursor cursor = database.query("sleeping_notification_triggers", null, null, new String[]{}, null, null, "notification_duration_in_milliseconds ASC");
                cursors.add(cursor);

                // On an empty table moveToFirst fails and isAfterLast is true, so the loop is
                // skipped and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Columns are read by position because every column is selected: 0 is the id,
                    // 1 is the repeat flag stored as an integer where 1 means true, and 2 is the
                    // duration. This relies on the table's column order.
                    long id = cursor.getLong(0);
                    boolean repeating = cursor.getInt(1) == 1;
                    long milliseconds = cursor.getLong(2);

                    SleepingNotificationTrigger notification = new SleepingNotificationTrigger(id, repeating, milliseconds);
                    notifications.add(notification);

                    cursor.moveToNext();
                }

                return notifications;
            }
        }, DatabaseAccessType.READ);

        return triggers;
    }

    /**
     * Removes the row only. Any alarm already scheduled for this id is not cancelled here.
     */
    public void delete(final Long id) {
        executor.execute(new DatabaseCommand<Object>() {
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                database.execSQL("delete from sleeping_notification_triggers where id = ?", new Object[]{id});

                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * The trigger's own id is ignored: NULL lets SQLite assign one, and that id is not written
     * back to the object. The boolean is bound as 1 or 0, which matches getAll's check for 1.
     */
    public void create(final SleepingNotificationTrigger trigger) {
        executor.execute(new DatabaseCommand<Void>() {
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                boolean repeating = trigger.isRepeatingAlarm();
                Long durationInMilliseconds = trigger.getDurationInMilliseconds();
                database.execSQL("insert into sleeping_notification_triggers(id, repeatingAlarm, notification_duration_in_milliseconds) values(NULL, ?, ?)",
                                 new Object[]{repeating, durationInMilliseconds});

                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * count(*) always returns exactly one row, so moveToFirst needs no check.
     */
    public int getCount() {
        return executor.execute(new DatabaseCommand<Integer>() {
            public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select count(*) from sleeping_notification_triggers", new String[0]);
                cursors.add(cursor);

                cursor.moveToFirst();
                int total = cursor.getInt(0);

                return total;
            }
        }, DatabaseAccessType.READ);
    }
}
