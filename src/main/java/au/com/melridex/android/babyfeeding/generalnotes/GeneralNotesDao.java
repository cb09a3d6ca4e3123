/*
 * Stores and loads note records in the gen_notes table through a DatabaseCommandExecutor. Each
 * operation is wrapped in an anonymous DatabaseCommand that is marked READ or WRITE. Every query
 * adds its cursor to the cursors list the executor supplies, so cursor handling after the command
 * returns rests with the executor. Rows are turned back into notes by createGeneralNote, which
 * depends on the column order fixed in COLUMNS. Times are stored as epoch milliseconds, a NULL
 * end_time means a running note, uses_timer is stored as 1 or 0, and list queries return the
 * newest start time first.
 */
package au.com.melridex.android.babyfeeding.generalnotes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GeneralNotesDao {

    /**
     * createGeneralNote reads these columns by index 0 to 6, so any reordering here must be
     * mirrored there.
     */
    private static final String COLUMNS = "id, sub_category_type, category_type, start_time, end_time, uses_timer, notes";

    private final Context context;
    private final DatabaseCommandExecutor executor;

    public GeneralNotesDao(Context context) {
        this.context = context;
        executor = new DatabaseCommandExecutor(context);
    }

    /**
     * This matches the other constructor except that the given BabyIdControl is handed to the
     * executor as well.
     */
    public GeneralNotesDao(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        executor = new DatabaseCommandExecutor(context, babyIdControl);
    }

    /**
     * The id is inserted as NULL so the database assigns it. The note object's own id is neither
     * read here nor updated afterwards.
     */
    public void create(final GeneralNote generalNote) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // The subcategory is stored by enum name, or as SQL NULL when absent.
                String subCategoryName = null;
                if (generalNote.getSubCategory() != null) {
                    subCategoryName = generalNote.getSubCategory().name();
                }
                GeneralNotesCategoryType category = generalNote.getCategory();
                // The category and start time are both dereferenced here, so a note with either
                // one null fails before anything is inserted.
                long startTime = generalNote.getStartTime().getTime();
                boolean isUsesTimer = generalNote.isUsesTimer();
                int usesTimer;
                if (isUsesTimer) {
                    usesTimer = 1;
                } else {
                    usesTimer = 0;
                }
                String note = generalNote.getNotes();
                // A running note gets a literal NULL end_time. A completed note binds its end time
                // in milliseconds, so the NULL check in later queries can tell the two apart.
                if (generalNote.getEndTime() == null) {
                    database.execSQL("insert into gen_notes(id, sub_category_type, category_type, start_time, end_time, uses_timer, notes) " +
                            "values (NULL, ?, ?, ?, NULL, ?, ?)", new Object[]{subCategoryName, category.name(), startTime, usesTimer, note});
                } else {
                    long endTime = generalNote.getEndTime().getTime();
                    database.execSQL("insert into gen_notes(id, sub_category_type, category_type, start_time, end_time, uses_timer, notes) " +
                            "values (NULL, ?, ?, ?, ?, ?, ?)", new Object[]{subCategoryName, category.name(), startTime, endTime, usesTimer, note});
                }
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * Only start time, end time, notes and the timer flag are rewritten, matched on id; category
     * and subcategory keep their stored values.
     */
    public void update(final GeneralNote generalNote) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                long startTime = generalNote.getStartTime().getTime();
                String note = generalNote.getNotes();
                boolean isUsesTimer = generalNote.isUsesTimer();
                int usesTimer;
                if (isUsesTimer) {
                    usesTimer = 1;
                } else {
                    usesTimer = 0;
                }
                if (generalNote.getEndTime() == null) {
                    database.execSQL("update gen_notes set start_time = ?, end_time = NULL, notes = ?, uses_timer = ? " +
                            "where id = ?", new Object[]{startTime, note, usesTimer, generalNote.getId()});
                } else {
                    long endTime = generalNote.getEndTime().getTime();
                    database.execSQL("update gen_notes set start_time = ?, end_time = ?, notes = ?, uses_timer = ? " +
                            "where id = ?", new Object[]{startTime, endTime, note, usesTimer, generalNote.getId()});
                }
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * maxItems is bound as a string to the LIMIT placeholder. For example, 20 returns at most the
     * 20 latest notes by start time, whether running or completed.
     */
    public List<GeneralNote> getAll(final int maxItems) {
        return executor.execute(new DatabaseCommand<List<GeneralNote>>() {
            @Override
            public List<GeneralNote> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<GeneralNote> records = new ArrayList<GeneralNote>();

                Cursor cursor = database.rawQuery("select " + COLUMNS + " from gen_notes order by start_time desc limit ?",
                        new String[]{String.valueOf(maxItems)});

                cursors.add(cursor);

                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // is skipped and an empty list comes back.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    GeneralNote record = createGeneralNote(cursor);
                    records.add(record);
                    cursor.moveToNext();
                }

                return records;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * An empty category list returns an empty list without touching the database. This check is
     * required because createFilterByCategorySql removes the first element unconditionally.
     */
    public List<GeneralNote> getAll(final int maxItems, final List<GeneralNotesCategoryType> categories, final boolean includesInProgress) {
        if (categories.isEmpty()) {
            return new ArrayList<GeneralNote>();
        }

        return executor.execute(new DatabaseCommand<List<GeneralNote>>() {
            @Override
            public List<GeneralNote> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<GeneralNote> records = new ArrayList<GeneralNote>();

                String sql = createFilterByCategorySql(categories, includesInProgress);
                // The built SQL holds a single placeholder, the LIMIT, so only maxItems is bound.
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(maxItems)});
                cursors.add(cursor);

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    GeneralNote record = createGeneralNote(cursor);
                    records.add(record);
                    cursor.moveToNext();
                }

                return records;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * For example, [HYGIENE, MOOD] with includesInProgress false builds: where end_time is not
     * NULL and (category_type = 'HYGIENE' or category_type = 'MOOD') order by start_time desc
     * limit ?. Category names are inlined as quoted literals taken from enum constant names; only
     * the limit is bound.
     */
    private String createFilterByCategorySql(List<GeneralNotesCategoryType> categories, boolean includesInProgress) {
        String sql = "select " + COLUMNS + " from gen_notes where ";


        if (!includesInProgress) {
            sql += " end_time is not NULL and ";
        }

        // The list is copied so that remove(0) does not change the caller's list.
        List<GeneralNotesCategoryType> iteratableCategories = new ArrayList<>(categories);

        GeneralNotesCategoryType first = iteratableCategories.remove(0);

        sql += "(category_type = '" + first.name() + "' ";
        for (GeneralNotesCategoryType category : iteratableCategories) {
            sql += " or category_type = '" + category.name() + "' ";
        }
        sql += ") ";

        sql += "order by start_time desc limit ?";
        return sql;
    }

    /**
     * This deletes by id; an id with no matching row changes nothing.
     */
    public void delete(final Long id) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                database.execSQL("delete from gen_notes where id = ?", new Object[]{id});
                return null;
            }
        }, DatabaseAccessType.WRITE);

    }

    /**
     * This returns null when no row has this id.
     */
    public GeneralNote findById(final long id) {
        return executor.execute(new DatabaseCommand<GeneralNote>() {
            @Override
            public GeneralNote execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select " + COLUMNS + " from gen_notes where id = ?", new String[]{String.valueOf(id)});
                cursors.add(cursor);

                cursor.moveToFirst();
                GeneralNote generalNote = null;
                if (!cursor.isAfterLast()) {
                    generalNote = createGeneralNote(cursor);
                }

                return generalNote;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * This returns the note with the latest start time, running or completed, or null when the
     * table is empty.
     */
    public GeneralNote getLatest() {
        GeneralNote generalNote = executor.execute(new DatabaseCommand<GeneralNote>() {
            @Override
            public GeneralNote execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select " + COLUMNS + " from gen_notes order by start_time desc limit 1", new String[]{});
                cursors.add(cursor);

                cursor.moveToFirst();
                GeneralNote record = null;
                if (!cursor.isAfterLast()) {
                    record = createGeneralNote(cursor);
                }

                return record;
            }
        }, DatabaseAccessType.READ);
        return generalNote;
    }

    /**
     * The category is matched by enum name. This returns null when no note of that category
     * exists.
     */
    public GeneralNote getLatestByCategory(final GeneralNotesCategoryType category) {
        GeneralNote generalNote = executor.execute(new DatabaseCommand<GeneralNote>() {
            @Override
            public GeneralNote execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select " + COLUMNS + " from gen_notes where category_type = ? order by start_time desc limit 1", new String[]{category.name()});
                cursors.add(cursor);

                cursor.moveToFirst();
                GeneralNote record = null;
                if (!cursor.isAfterLast()) {
                    record = createGeneralNote(cursor);
                }

                return record;
            }
        }, DatabaseAccessType.READ);
        return generalNote;
    }

    /**
     * The subcategory is matched by name across all categories. This returns null when none
     * matches.
     */
    public GeneralNote getLatestBySubCategory(final GeneralNotesSubCategoryType subCategoryType) {
        GeneralNote generalNote = executor.execute(new DatabaseCommand<GeneralNote>() {
            @Override
            public GeneralNote execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select " + COLUMNS + " from gen_notes where sub_category_type = ? order by start_time desc limit 1", new String[]{subCategoryType.name()});
                cursors.add(cursor);

                cursor.moveToFirst();
                GeneralNote record = null;
                if (!cursor.isAfterLast()) {
                    record = createGeneralNote(cursor);
                }

                return record;
            }
        }, DatabaseAccessType.READ);
        return generalNote;
    }

    /**
     * Column indices follow COLUMNS: 0 id, 1 subcategory, 2 category, 3 start, 4 end, 5 timer
     * flag, 6 notes.
     */
    private GeneralNote createGeneralNote(Cursor cursor) {
        Long id = cursor.getLong(0);
        String subCategoryName = cursor.getString(1);
        String categoryTypeName = cursor.getString(2);
        Long startTimeValue = cursor.getLong(3);
        // The end time is read as a string so that a NULL column comes back as null and stays
        // distinct from a stored time; otherwise it is parsed back to milliseconds.
        String endTimeValue = cursor.getString(4);
        Date endTime = null;
        if (endTimeValue != null) {
            endTime = new Date(Long.valueOf(endTimeValue));
        }
        int usesTimerValue = cursor.getInt(5);
        String notes = cursor.getString(6);

        // Only a stored 1 counts as true; any other value reads as false.
        boolean usesTimer = usesTimerValue == 1;

        // Enum.valueOf throws IllegalArgumentException for a name that is not a constant, unlike
        // valueOfSafely, so an unknown stored category fails the read.
        GeneralNotesCategoryType category = GeneralNotesCategoryType.valueOf(categoryTypeName);
        // The subcategory is resolved from both the parsed category and the stored name, which may
        // be null.
        GeneralNotesSubCategoryType subCategory = GeneralNotesSubCategoryType.valueOfSafely(category, subCategoryName);

        GeneralNote record = new GeneralNote(id, category, subCategory, new Date(startTimeValue), endTime, usesTimer, notes);

        return record;
    }

    /**
     * This ends every running note at one shared timestamp taken before the update and marks those
     * rows as timed. Rows that already have an end time are left untouched.
     */
    public void stopAll() {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                long currentTime = System.currentTimeMillis();
                database.execSQL("update gen_notes set end_time = ?, uses_timer = 1 where end_time is NULL", new Object[]{currentTime});
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * Both bounds are inclusive and compared in epoch milliseconds. No limit is applied, so every
     * note starting in the range is returned, newest first.
     */
    public List<GeneralNote> getAll(final Date from, final Date to) {
        return executor.execute(new DatabaseCommand<List<GeneralNote>>() {
            @Override
            public List<GeneralNote> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<GeneralNote> records = new ArrayList<GeneralNote>();

                Cursor cursor = database.rawQuery("select " + COLUMNS + " from gen_notes where start_time >= ? and start_time <= ? order by start_time desc",
                        new String[]{String.valueOf(from.getTime()), String.valueOf(to.getTime())});

                cursors.add(cursor);

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    GeneralNote record = createGeneralNote(cursor);
                    records.add(record);
                    cursor.moveToNext();
                }

                return records;
            }
        }, DatabaseAccessType.READ);
    }


    /**
     * count(*) always yields exactly one row, so column 0 of the first row is read without an
     * isAfterLast check.
     */
    public int getCount() {
        return executor.execute(new DatabaseCommand<Integer>() {

            @Override
            public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select count(*) from gen_notes", new String[]{});

                cursors.add(cursor);

                cursor.moveToFirst();

                int total = cursor.getInt(0);

                return total;
            }
        }, DatabaseAccessType.READ);

    }
}
