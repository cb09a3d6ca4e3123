/*
 * Reads and writes the feeding_notification_triggers table through a DatabaseCommandExecutor,
 * wrapping each operation in an anonymous DatabaseCommand run with READ or WRITE access. Rows are
 * read by column position: id, type name, duration in milliseconds, active flag, repeating flag.
 * Deletion only clears the active flag, so the type queries and getCountByType filter on active =
 * 1 while get and getCount do not. findNextByType builds on findAllByType in memory.
 */
package au.com.melridex.android.babyfeeding.notifications.feeding.triggers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.notifications.feeding.FeedingNotificationType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeedingNotificationTriggerDaoImpl implements FeedingNotificationTriggerDao {

    private final Context context;
    private final DatabaseCommandExecutor executor;

    public FeedingNotificationTriggerDaoImpl(Context context) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context);
    }

    /**
     * The BabyIdControl goes only to the executor; the one-argument constructor builds the
     * executor without one.
     */
    public FeedingNotificationTriggerDaoImpl(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context, babyIdControl);
    }

    @Override
    public List<FeedingNotificationTrigger> findAllByType(final FeedingNotificationType notificationType) {
        return executor.execute(new DatabaseCommand<List<FeedingNotificationTrigger>>() {
            @Override
            public List<FeedingNotificationTrigger> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<FeedingNotificationTrigger> notifications = new ArrayList<FeedingNotificationTrigger>();

                // Passing null for the columns selects every column in table order, which the
                // positional getLong and getInt calls below rely on. Rows come back sorted by
                // duration, shortest first.
                Cursor cursor = database.query(
                        "feeding_notification_triggers",
                        null,
                        "type = ? and active = 1",
                        new String[] { notificationType.name() },
                        null,
                        null,
                        "notification_duration_in_milliseconds ASC"
                );
                cursors.add(cursor);

                // On an empty result isAfterLast is already true, so the loop does not run and an
                // empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    String type = cursor.getString(1);
                    long notificationDurationInMilliseconds = cursor.getLong(2);
                    // Column 3 is the active flag, which the where clause already fixes to 1, so
                    // it is skipped.
                    boolean repeatingAlarm = cursor.getInt(4) == 1;
                    // FeedingNotificationType.valueOf throws if the stored type text is not the
                    // name of an enum constant.
                    FeedingNotificationTrigger notification = new FeedingNotificationTrigger(Long.valueOf(id), FeedingNotificationType.valueOf(type), notificationDurationInMilliseconds, repeatingAlarm);
                    notifications.add(notification);
                    cursor.moveToNext();
                }

                return notifications;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    public FeedingNotificationTrigger findNextByType(FeedingNotificationType notificationType, long timeOfLastFeedInMillisecondsFromEpoch) {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - timeOfLastFeedInMillisecondsFromEpoch;

        List<FeedingNotificationTrigger> allTriggers = findAllByType(notificationType);

        // Sorts by duration in memory, ascending, so the first positive remainder in the loop
        // belongs to the soonest alarm.
        Collections.sort(allTriggers, new Comparator<FeedingNotificationTrigger>() {
            @Override
            public int compare(FeedingNotificationTrigger feedingNotificationTrigger, FeedingNotificationTrigger feedingNotificationTrigger2) {
                return feedingNotificationTrigger.getNotificationDurationInMilliseconds().compareTo(feedingNotificationTrigger2.getNotificationDurationInMilliseconds());
            }
        });

        for (FeedingNotificationTrigger feedingNotificationTrigger : allTriggers) {
            Long leftInMillis = feedingNotificationTrigger.getNotificationDurationInMilliseconds() - elapsedTime;
            // A remainder of zero counts as passed, so a trigger due exactly now is not returned.
            if (leftInMillis > 0) {
                return feedingNotificationTrigger;
            }
        }

        return null;
    }

    @Override
    public FeedingNotificationTrigger get(final Long feedingNotificationId) {
        return executor.execute(new DatabaseCommand<FeedingNotificationTrigger>() {
            @Override
            public FeedingNotificationTrigger execute(SQLiteDatabase database, List<Cursor> cursors) {
                FeedingNotificationTrigger notification = null;

                // Matches on id alone, so a deactivated trigger is still returned; with no
                // matching row the result is null.
                Cursor cursor = database.query(
                        "feeding_notification_triggers",
                        null,
                        "id = ?",
                        new String[] { String.valueOf(feedingNotificationId) },
                        null,
                        null,
                        null
                );
                cursors.add(cursor);

                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(0);
                    String type = cursor.getString(1);
                    long notificationDurationInMilliseconds = cursor.getLong(2);
                    boolean repeatingAlarm = cursor.getInt(4) == 1;

                    notification = new FeedingNotificationTrigger(Long.valueOf(id), FeedingNotificationType.valueOf(type), notificationDurationInMilliseconds, repeatingAlarm);
                }

                return notification;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    public void deActivate(final Long id) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Keeps the row and sets active to 0; the type queries and getCountByType then
                // leave it out.
                database.execSQL("update feeding_notification_triggers set active = 0 where id = ?", new Object[] { id });
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    @Override
    public void create(final FeedingNotificationTrigger feedingNotificationTrigger) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                int shouldRepeatInt = feedingNotificationTrigger.isRepeatingAlarm() ? 1 : 0;
                // Values follow column order: NULL for the id, then the type, the duration, active
                // set to 1, and the repeating flag as 1 or 0.
                database.execSQL(
                        "insert into feeding_notification_triggers values (NULL, ?, ?, 1, ?)",
                        new Object[] { feedingNotificationTrigger.getType(), feedingNotificationTrigger.getNotificationDurationInMilliseconds(), shouldRepeatInt }
                );
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    @Override
    public int getCount() {
        return executor.execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Counts every row, deactivated ones included, unlike getCountByType.
                Cursor cursor = database.rawQuery("select count(*) from feeding_notification_triggers", new String[0]);
                cursors.add(cursor);

                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }

                return 0;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    public int getCountByType(final FeedingNotificationType type) {
        return executor.execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select count(*) from feeding_notification_triggers where type = ? and active = 1", new String[] { type.name() });
                cursors.add(cursor);

                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }

                return 0;
            }
        }, DatabaseAccessType.READ);
    }
}
