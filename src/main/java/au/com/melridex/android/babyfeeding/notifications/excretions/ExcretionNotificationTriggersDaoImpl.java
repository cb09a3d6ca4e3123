/*
 * Stores excretion duration triggers in the excretions_notification_triggers table through a
 * DatabaseCommandExecutor. Each operation is wrapped as a DatabaseCommand and run with READ or
 * WRITE access. Rows are read and written by column position: id, repeating flag as 1 or 0,
 * trigger type name, then duration in milliseconds. Cursors opened by a command are added to the
 * cursors list the executor passes in, rather than closed here.
 */
package au.com.melridex.android.babyfeeding.notifications.excretions;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.List;

public class ExcretionNotificationTriggersDaoImpl implements ExcretionNotificationTriggersDao {

    private final Context context;

    private final DatabaseCommandExecutor executor;

    /**
     * Builds the executor without a baby id; the two-argument form scopes the executor to the
     * given baby, which is the form ExcretionsAlarmSynchronizer uses.
     */
    public ExcretionNotificationTriggersDaoImpl(Context context) {
        this.context = context;
        executor = new DatabaseCommandExecutor(this.context);
    }

    public ExcretionNotificationTriggersDaoImpl(Context context, BabyIdControl bi) {
        this.context = context;
        executor = new DatabaseCommandExecutor(this.context, bi);
    }

    @Override
    public List<ExcretionsNotificationTrigger> getAll() {
        return executor.execute(new DatabaseCommand<List<ExcretionsNotificationTrigger>>() {
            @Override
            public List<ExcretionsNotificationTrigger> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<ExcretionsNotificationTrigger> notifications = new ArrayList<ExcretionsNotificationTrigger>();
                // Selects all columns ordered by duration, shortest first, so getAll returns
                // triggers in ascending duration; the empty String array supplies no selection
                // arguments.
                Cursor cursor = database.query("excretions_notification_triggers", null, null, new String[]{}, null, null, "notification_duration_in_milliseconds ASC");
                cursors.add(cursor);
                // On an empty table moveToFirst leaves the cursor past the last row, so the loop
                // never runs and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    long id = cursor.getLong(0);
                    boolean repeating = cursor.getInt(1) == 1;
                    String excretionSideString = cursor.getString(2);
                    // valueOf throws IllegalArgumentException if the stored name matches no
                    // ExcretionsTriggerType constant, which aborts the whole read.
                    ExcretionsTriggerType type = ExcretionsTriggerType.valueOf(excretionSideString);
                    long milliseconds = cursor.getLong(3);
                    ExcretionsNotificationTrigger notification = new ExcretionsNotificationTrigger(id, type, repeating, milliseconds);
                    notifications.add(notification);
                    cursor.moveToNext();
                }
                return notifications;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    public void delete(final Long id) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // The id is a bound argument; deleting an id that has no row changes nothing and
                // raises no error.
                database.execSQL("delete from excretions_notification_triggers where id = ?", new Object[]{id});
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    @Override
    public void create(final ExcretionsNotificationTrigger trigger) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // NULL goes into the first column, which getAll reads back as the id. This method
                // writes no id back into trigger, so the trigger's id stays as it was.
                database.execSQL("insert into excretions_notification_triggers values (NULL, ?, ?, ?)",
                        new Object[]{
                                trigger.isRepeating() ? 1 : 0,
                                trigger.getType().name(),
                                trigger.getDurationInMilliseconds()});
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    @Override
    public int getCount() {
        return executor.execute(new DatabaseCommand<Integer>() {
                                                @Override
                                                public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
                                                    Cursor cursor = database.rawQuery("select count(*) from excretions_notification_triggers", new String[]{});
                                                    cursors.add(cursor);
                                             // count(*) yields one row, so the 0 fallback is
                                             // reached only if the cursor cannot move to that row.
                                             if(cursor.moveToFirst()){
                                                        return cursor.getInt(0);
                                                    }
                                                    return 0;
                                                }
                                            }, DatabaseAccessType.READ);
    }
}
