/*
 * Reads, counts, inserts and deletes feeding reminder rows in
 * time_of_day_feeding_notification_triggers, and picks the reminder that comes first. Each
 * database method wraps its SQL in a DatabaseCommand run by the DatabaseCommandExecutor with READ
 * or WRITE access. The BabyIdControl constructor hands that control to the executor. findNext
 * loads every row through getAll, then orders the triggers by TimeOfDayTriggerAtTimeCalculator
 * values. Rows map to TimeOfDayFeedingNotification by column position, so getAll and save must
 * keep the order id, repeat flag, hour, minute and type name.
 */
package au.com.melridex.android.babyfeeding.notifications.timeofday.feeding;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.notifications.TimeOfDayTriggerAtTimeCalculator;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TimeOfDayFeedingNotificationTriggerDao {

    private final Context context;
    private final DatabaseCommandExecutor executor;
    /**
     * Used only by findNext, to turn each trigger's hour and minute into a comparable Long.
     */
    private final TimeOfDayTriggerAtTimeCalculator timeCalculator;

    public TimeOfDayFeedingNotificationTriggerDao(final Context context) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context);
        this.timeCalculator = new TimeOfDayTriggerAtTimeCalculator();
    }

    public TimeOfDayFeedingNotificationTriggerDao(final Context context, final BabyIdControl babyIdControl) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context, babyIdControl);
        this.timeCalculator = new TimeOfDayTriggerAtTimeCalculator();
    }

    public List<TimeOfDayFeedingNotification> getAll() {
        return executor.execute(new DatabaseCommand<List<TimeOfDayFeedingNotification>>() {
            // Rows come back sorted by hour and then by minute, so 06:45 precedes 13:00; an empty
            // table gives an empty list.
            public List<TimeOfDayFeedingNotification> execute(final SQLiteDatabase db, final List<Cursor> openedCursors) {
                final List<TimeOfDayFeedingNotification> triggers = new ArrayList<>();

                final Cursor cursor = db.query("time_of_day_feeding_notification_triggers", null, null, new String[]{}, null, null, "start_time_hour ASC, start_time_minute asc");
                openedCursors.add(cursor);
                // On an empty cursor moveToFirst returns false and isAfterLast reports true, so
                // the loop body never runs.
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    final long id = cursor.getLong(0);
                    // Any stored value other than 1 reads as not repeating.
                    final boolean repeating = cursor.getInt(1) == 1;
                    final int startTimeHour = cursor.getInt(2);
                    final int startTimeMinute = cursor.getInt(3);
                    final String type = cursor.getString(4);
                    // The column must hold a constant name exactly as save wrote it. An unknown
                    // name throws IllegalArgumentException and a null throws NullPointerException,
                    // which aborts the read.
                    final TimeOfDayFeedingNotificationFeedType triggerType = TimeOfDayFeedingNotificationFeedType.valueOf(type);

                    final TimeOfDayFeedingNotification trigger = new TimeOfDayFeedingNotification(Long.valueOf(id), repeating, startTimeHour, startTimeMinute, triggerType);
                    triggers.add(trigger);

                    cursor.moveToNext();
                }
                return triggers;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * Returns null when there are no triggers; otherwise it returns the trigger with the smallest
     * calculated value. The list is a fresh one from getAll, so sorting it leaves stored rows
     * untouched. Collections.sort is stable, so equal values keep the query's hour-then-minute
     * order.
     */
    public TimeOfDayFeedingNotification findNext() {
        final List<TimeOfDayFeedingNotification> triggers = getAll();

        final TimeOfDayFeedingNotification nextTrigger;

        if (triggers.isEmpty()) {
            nextTrigger = null;
        } else {
            Collections.sort(triggers, new Comparator<TimeOfDayFeedingNotification>() {
                @Override
                public int compare(final TimeOfDayFeedingNotification trigger, final TimeOfDayFeedingNotification other) {
                    final Long thisTime = timeCalculator.calculate(trigger.getHourInTwentyFourHourFormat(), trigger.getMinuteInHour());
                    final Long otherTime = timeCalculator.calculate(other.getHourInTwentyFourHourFormat(), other.getMinuteInHour());
                    return thisTime.compareTo(otherTime);
                }
            });

            nextTrigger = triggers.get(0);
        }

        return nextTrigger;
    }

    public void delete(final Long id) {
        executor.execute(new DatabaseCommand<Object>() {
            public Object execute(final SQLiteDatabase db, final List<Cursor> openedCursors) {
                // An id with no matching row deletes nothing and raises no error.
                db.execSQL("delete from time_of_day_feeding_notification_triggers where id = ?", new Object[]{id});
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    public int getCount() {
        return executor.execute(new DatabaseCommand<Integer>() {
            public Integer execute(final SQLiteDatabase db, final List<Cursor> openedCursors) {
                final Cursor cursor = db.rawQuery("select count(*) from time_of_day_feeding_notification_triggers", new String[]{});
                openedCursors.add(cursor);
                final int countResult;

                // count(*) yields one row, and the zero branch only guards a cursor with none.
                if (cursor.moveToFirst()) {
                    countResult = cursor.getInt(0);
                } else {
                    countResult = 0;
                }

                return countResult;
            }
        }, DatabaseAccessType.READ);
    }

    public void save(final TimeOfDayFeedingNotification trigger) {
        executor.execute(new DatabaseCommand<Object>() {
            public Object execute(final SQLiteDatabase db, final List<Cursor> openedCursors) {

                // The NULL first column leaves id assignment to the database. The trigger's own id
                // is neither read nor updated, so saving the same object twice stores two rows. A
                // null feed type throws NullPointerException at name().
                db.execSQL("insert into time_of_day_feeding_notification_triggers values (NULL, ?, ?, ?, ?)", new Object[]{
                        trigger.isRepeating() ? 1 : 0,
                        Integer.valueOf(trigger.getHourInTwentyFourHourFormat()),
                        Integer.valueOf(trigger.getMinuteInHour()),
                        trigger.getFeedType().name()
                });

                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

}
