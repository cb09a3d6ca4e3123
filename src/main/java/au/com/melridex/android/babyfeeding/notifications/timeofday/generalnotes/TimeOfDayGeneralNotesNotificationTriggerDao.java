/*
 * Stores and loads general-notes time-of-day triggers in the
 * time_of_day_general_notes_notification_triggers SQLite table. Each operation is wrapped in a
 * DatabaseCommand and run by a DatabaseCommandExecutor with a READ or WRITE access type. Cursors
 * opened inside a command are added to the supplied cursorsToClose list rather than closed in
 * place. Category and subcategory are written as enum names and rebuilt from those names on read,
 * and the repeating flag is stored as 1 or 0.
 */
package au.com.melridex.android.babyfeeding.notifications.timeofday.generalnotes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.List;

public class TimeOfDayGeneralNotesNotificationTriggerDao {

    private final Context context;
    private final DatabaseCommandExecutor executor;

    public TimeOfDayGeneralNotesNotificationTriggerDao(Context context) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context);
    }

    /**
     * Same as the single-argument constructor, except that the executor is built with the given
     * BabyIdControl.
     */
    public TimeOfDayGeneralNotesNotificationTriggerDao(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context, babyIdControl);
    }

    /**
     * Returns exactly what getAllWithoutDependencies returns, since these triggers have no linked
     * records to resolve.
     */
    public List<TimeOfDayGeneralNotesNotification> getAll() {
        List<TimeOfDayGeneralNotesNotification> notifications = getAllWithoutDependencies();
        return notifications;
    }

    public List<TimeOfDayGeneralNotesNotification> getAllWithoutDependencies() {
        final List<TimeOfDayGeneralNotesNotification> triggers = executor.execute(new DatabaseCommand<List<TimeOfDayGeneralNotesNotification>>() {
            public List<TimeOfDayGeneralNotesNotification> execute(SQLiteDatabase database, List<Cursor> cursorsToClose) {
                List<TimeOfDayGeneralNotesNotification> notifications = new ArrayList<TimeOfDayGeneralNotesNotification>();

                // Selects every column of every row, earliest time of day first, ordered by hour
                // and then by minute.
                Cursor cursor = database.query("time_of_day_general_notes_notification_triggers", null, null, new String[]{}, null, null, "start_time_hour ASC, start_time_minute asc");
                cursorsToClose.add(cursor);

                // On an empty table moveToFirst leaves the cursor after the last row, so the loop
                // is skipped and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Columns are read by position, which assumes the table order id, repeating
                    // flag, hour, minute, subcategory, category, the same columns save inserts
                    // into.
                    long id = cursor.getLong(0);
                    // Only a stored 1 counts as repeating; any other value reads as false.
                    boolean repeating = cursor.getInt(1) == 1;
                    int hourInTwentyFourHourFormat = cursor.getInt(2);
                    int minuteInHour = cursor.getInt(3);

                    String categoryAsString = cursor.getString(5);
                    // Enum valueOf throws IllegalArgumentException for a name that matches no
                    // constant and NullPointerException for a NULL column, and either exception
                    // propagates out of the loop.
                    GeneralNotesCategoryType category = GeneralNotesCategoryType.valueOf(categoryAsString);

                    GeneralNotesSubCategoryType subCategory = null;
                    String subCategoryAsString = cursor.getString(4);
                    // A NULL, empty or whitespace-only subcategory, as written by save when the
                    // trigger had none, leaves the subcategory null. The category is parsed first
                    // because the subcategory lookup takes it as an argument.
                    if (subCategoryAsString != null && !"".equals(subCategoryAsString.trim())) {
                        subCategory = GeneralNotesSubCategoryType.valueOfSafely(category, subCategoryAsString);
                    }

                    TimeOfDayGeneralNotesNotification trigger = new TimeOfDayGeneralNotesNotification(id, repeating,
                            hourInTwentyFourHourFormat, minuteInHour, subCategory, category);
                    notifications.add(trigger);
                    cursor.moveToNext();
                }

                return notifications;
            }
        }, DatabaseAccessType.READ);

        return triggers;
    }

    /**
     * Deletes the row with this id; an id with no matching row changes nothing.
     */
    public void delete(final Long triggerId) {
        executor.execute(new DatabaseCommand<Object>() {
            public Object execute(SQLiteDatabase database, List<Cursor> cursorsToClose) {
                database.execSQL(
                        "delete from time_of_day_general_notes_notification_triggers where id = ?",
                        new Object[] {
                                triggerId
                        });

                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    public int getCount() {
       return executor.execute(new DatabaseCommand<Integer>() {
            public Integer execute(SQLiteDatabase database, List<Cursor> cursorsToClose) {
                Cursor cursor = database.rawQuery(
                        "select count(*) from time_of_day_general_notes_notification_triggers",
                        new String[]{});
                cursorsToClose.add(cursor);

                // A count query returns one row, so 0 is returned only if the cursor comes back
                // empty.
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }

                return 0;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * Always inserts with a NULL id and ignores the trigger's own id, so saving a trigger that was
     * read from the table adds another row instead of updating it. The category must be non-null,
     * because both branches call its name().
     */
    public void save(final TimeOfDayGeneralNotesNotification trigger) {
        executor.execute(new DatabaseCommand<Object>() {
            public Object execute(SQLiteDatabase database, List<Cursor> cursorsToClose) {
                GeneralNotesCategoryType category = trigger.getCategory();

                int repeatingAlarm = trigger.isRepeating() ? 1 : 0;
                // Uses two statements so that a missing subcategory is stored as SQL NULL, which
                // the reader maps back to a null subcategory.
                if (trigger.getSubCategory() == null) {
                    database.execSQL("insert into time_of_day_general_notes_notification_triggers(id, repeatingAlarm, start_time_hour, start_time_minute, sub_category_type, category_type) values(NULL, ?, ?, ?, NULL, ?)",
                            new Object[] {
                                    repeatingAlarm,
                                    trigger.getHourInTwentyFourHourFormat(),
                                    trigger.getMinuteInHour(),
                                    category.name()
                            });
                } else {
                    String subCategoryStringValue = trigger.getSubCategory().name();
                    database.execSQL("insert into time_of_day_general_notes_notification_triggers(id, repeatingAlarm, start_time_hour, start_time_minute, sub_category_type, category_type) values(NULL, ?, ?, ?, ?, ?)",
                            new Object[] {
                                    repeatingAlarm,
                                    trigger.getHourInTwentyFourHourFormat(),
                                    trigger.getMinuteInHour(),
                                    subCategoryStringValue,
                                    category.name()
                            });
                }
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

}
