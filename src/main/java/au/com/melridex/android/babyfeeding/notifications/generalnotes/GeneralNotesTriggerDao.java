/*
 * Stores duration triggers in the general_notes_notification_triggers table. Each operation is
 * wrapped in a DatabaseCommand and run by DatabaseCommandExecutor with READ or WRITE access. Every
 * cursor opened is added to the list the executor passes in, rather than being closed here. The
 * constructor that takes a BabyIdControl hands the baby selection to the executor; the
 * synchronizer uses that one.
 */
package au.com.melridex.android.babyfeeding.notifications.generalnotes;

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

public class GeneralNotesTriggerDao {

    private final Context context;
    private final DatabaseCommandExecutor executor;

    public GeneralNotesTriggerDao(Context context) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context);
    }

    public GeneralNotesTriggerDao(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context, babyIdControl);
    }

    /**
     * Returns exactly what getAllWithoutDependencies returns.
     */
    public List<GeneralNotesNotificationTrigger> getAll() {
        List<GeneralNotesNotificationTrigger> triggers = getAllWithoutDependencies();

        return triggers;
    }

    public List<GeneralNotesNotificationTrigger> getAllWithoutDependencies() {
        final List<GeneralNotesNotificationTrigger> triggers = executor.execute(new DatabaseCommand<List<GeneralNotesNotificationTrigger>>() {

            @Override
            public List<GeneralNotesNotificationTrigger> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<GeneralNotesNotificationTrigger> notifications = new ArrayList<GeneralNotesNotificationTrigger>();

                // A null projection selects every column, and there is no filter; rows come back
                // shortest duration first.
                Cursor cursor = database.query("general_notes_notification_triggers",
                        null,
                        null, new String[0], null, null, "notification_duration_in_milliseconds ASC");
                cursors.add(cursor);

                // For an empty table, moveToFirst moves nowhere and isAfterLast is already true,
                // so an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Columns are read by position: 0 id, 1 repeat flag, 2 subcategory, 3
                    // category, 4 duration. These indices therefore depend on the table's column
                    // order. A stored value of 1 is the only one read as repeating.
                    long id = cursor.getLong(0);
                    boolean repeating = cursor.getInt(1) == 1;
                    String categoryTypeString = cursor.getString(3);

                    // The category is stored as an enum name. An unknown name makes valueOf throw
                    // IllegalArgumentException, and a null one makes it throw
                    // NullPointerException; either way the whole read fails.
                    GeneralNotesCategoryType category = GeneralNotesCategoryType.valueOf(categoryTypeString);
                    GeneralNotesSubCategoryType subCategory = null;

                    String subCategoryName = cursor.getString(2);
                    // A null, empty or whitespace-only subcategory means the trigger covers the
                    // whole category.
                    if (subCategoryName != null && !"".equals(subCategoryName.trim())) {
                        subCategory = GeneralNotesSubCategoryType.valueOfSafely(category, subCategoryName);
                    }

                    long milliseconds = cursor.getLong(4);

                    GeneralNotesNotificationTrigger notification = new GeneralNotesNotificationTrigger(id, repeating, milliseconds, category, subCategory);
                    notifications.add(notification);

                    cursor.moveToNext();
                }

                return notifications;
            }
        }, DatabaseAccessType.READ);
        return triggers;
    }

    public void delete(final Long id) {
        executor.execute(new DatabaseCommand<Object>() {

            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Deleting an id that is not present changes no rows. Any alarm already set for
                // that id stays until the next clear.
                database.execSQL("delete from general_notes_notification_triggers where id = ?", new Object[] { id });
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * Inserts a new row with the enum names that the read path parses back. The id is passed as
     * NULL, leaving it to the database, and the trigger's own id is ignored. The two statements
     * differ only in whether sub_category_type is NULL or the subcategory's name.
     */
    public void create(final GeneralNotesNotificationTrigger trigger) {
        executor.execute(new DatabaseCommand<Void>() {

            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                GeneralNotesCategoryType category = trigger.getCategory();
                boolean repeating = trigger.isRepeating();
                Long durationInMilliseconds = trigger.getDurationInMilliseconds();

                if (trigger.getSubCategory() == null) {
                    database.execSQL(
                            "insert into general_notes_notification_triggers(id, repeatingAlarm, sub_category_type, category_type, notification_duration_in_milliseconds) " +
                                    "values(NULL, ?, NULL, ?, ?)",
                            new Object[]{
                                    repeating,
                                    category.name(),
                                    durationInMilliseconds
                            });
                } else {
                    String subCategoryName = trigger.getSubCategory().name();
                    database.execSQL(
                            "insert into general_notes_notification_triggers(id, repeatingAlarm, sub_category_type, category_type, notification_duration_in_milliseconds) " +
                                    "values(NULL, ?, ?, ?, ?)",
                            new Object[]{
                                    repeating,
                                    subCategoryName,
                                    category.name(),
                                    durationInMilliseconds
                            });
                }

                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    public int getCount() {
        return executor.execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
                // count(*) always yields exactly one row, so moveToFirst and getInt(0) succeed and
                // give 0 for an empty table.
                Cursor cursor = database.rawQuery("select count(*) from general_notes_notification_triggers", new String[]{});
                cursors.add(cursor);
                cursor.moveToFirst();
                int total = cursor.getInt(0);
                return total;
            }
        }, DatabaseAccessType.READ).intValue();
    }
}
