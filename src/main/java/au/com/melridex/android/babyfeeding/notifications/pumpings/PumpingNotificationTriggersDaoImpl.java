/*
 * Stores duration-based pumping triggers in the pumping_notification_triggers SQLite table. Every
 * operation is an anonymous DatabaseCommand run by a DatabaseCommandExecutor in read or write
 * mode. The constructor taking a BabyIdControl hands it to that executor; the other constructor
 * does not. Rows are read by column position, in the same order create writes them.
 */
package au.com.melridex.android.babyfeeding.notifications.pumpings;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.List;

public class PumpingNotificationTriggersDaoImpl implements PumpingNotificationTriggersDao {

    private final Context context;
    private final DatabaseCommandExecutor executor;

    public PumpingNotificationTriggersDaoImpl(Context context) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context);
    }

    public PumpingNotificationTriggersDaoImpl(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context, babyIdControl);
    }

    public List<PumpingNotificationTrigger> getAll() {
        return executor.execute(new DatabaseCommand<List<PumpingNotificationTrigger>>() {
            public List<PumpingNotificationTrigger> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<PumpingNotificationTrigger> notifications = new ArrayList<PumpingNotificationTrigger>();
                // Returns every column of the table, ordered by ascending duration, and the loop
                // below reads them by index.
                Cursor cursor = database.query("pumping_notification_triggers", null, null, new String[]{}, null, null, "notification_duration_in_milliseconds ASC");
                // The cursor goes into the executor's list instead of being closed here.
                cursors.add(cursor);

                // On an empty table moveToFirst fails and isAfterLast is true, so the loop is
                // skipped and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    // Repeating is stored as 1 or 0; any value other than 1 reads as false.
                    boolean repeating = cursor.getInt(1) == 1;

                    String pumpingSideString = cursor.getString(2);
                    // The side is stored as the enum name. A name that matches no constant makes
                    // valueOf throw IllegalArgumentException.
                    PumpingSideTriggerType type = PumpingSideTriggerType.valueOf(pumpingSideString);
                    long milliseconds = cursor.getLong(3);

                    PumpingNotificationTrigger notification = new PumpingNotificationTrigger(id, type, repeating, milliseconds);
                    notifications.add(notification);
                    cursor.moveToNext();
                }

                return notifications;
            }
        }, DatabaseAccessType.READ);
    }

    public void delete(final Long id) {
        executor.execute(new DatabaseCommand<Object>() {
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Deleting an id that has no row changes nothing.
                database.execSQL("delete from pumping_notification_triggers where id = ?", new Object[]{id});
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    public void create(final PumpingNotificationTrigger trigger) {
        executor.execute(new DatabaseCommand<Object>() {
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // The first column is written as NULL and the trigger's own id is not used. The
                // values follow the order getAll reads them: repeating flag, side name, duration.
                database.execSQL("insert into pumping_notification_triggers values (NULL, ?, ?, ?)", new Object[]{trigger.isRepeating() ? 1 : 0, trigger.getType().name(), trigger.getDurationInMilliseconds()});
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    public int getCount() {
        return executor.execute(new DatabaseCommand<Integer>() {
            public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select count(*) from pumping_notification_triggers", new String[]{});
                cursors.add(cursor);

                // A count query returns one row, so the 0 fallback applies only if no row comes
                // back.
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            }
        }, DatabaseAccessType.READ);
    }
}
