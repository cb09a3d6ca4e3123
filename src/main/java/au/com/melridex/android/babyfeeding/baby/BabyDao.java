/*
 * Reads and writes baby rows in SQLite through DatabaseCommandExecutor and keeps a process-wide
 * cache of baby names. The cache lives in static fields, one slot for when BabyIdControl reports
 * the primary baby and a map keyed by its identifier otherwise, so every BabyDao instance and the
 * static setters share it. getPrimary, create and update each refresh the cache, and getCachedName
 * falls back to a database read on a miss. The date of birth is written twice, as columns on
 * babies and as the single row of babies_date_of_birth, and getPrimary prefers the latter when
 * present.
 */
package au.com.melridex.android.babyfeeding.baby;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class BabyDao {

    /**
     * Null means not loaded yet; getCachedName then reads the database.
     */
    private static String primaryCachedName = null;
    /**
     * Keyed by the identifier string BabyIdControl.get returns; a repeated key overwrites the
     * earlier name.
     */
    private static Map<String, String> secondarBabyIdsToCachedName = new HashMap<String, String>();

    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    private final Context context;
    private final DatabaseCommandExecutor executor;
    private BabyIdControl babyIdControl;

    /**
     * After this, the next getCachedName reads the database again for every baby.
     */
    public static void clearCacheNames() {
        primaryCachedName = null;
        secondarBabyIdsToCachedName.clear();
    }

    public BabyDao(Context context) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context);
        // BabyIdControl.CURRENTLY is resolved once here and kept for this instance's lifetime.
        this.babyIdControl = BabyIdControl.CURRENTLY(context);
    }

    public BabyDao(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context, babyIdControl);
        this.babyIdControl = babyIdControl;
    }

    /**
     * Picks the slot with isPrimary; on a miss it reads the primary row, stores that name and
     * calls itself again. It expects a PRIMARY row to exist, since getPrimary's result is
     * dereferenced on a miss.
     */
    public CachedBabyName getCachedName() {

        String babyIdentifier = babyIdControl.get(context);

        String cachedName;

        if (babyIdControl.isPrimary(context)) {
            cachedName = primaryCachedName;
        }
        else {
            cachedName = secondarBabyIdsToCachedName.get(babyIdentifier);
        }

        CachedBabyName cachedName2 = null;

        if (cachedName == null) {
            Baby baby = getPrimary();
            setCachedName(context, baby.getName(), babyIdControl);

            // The second call finds the name just stored and wraps it.
            cachedName2 = getCachedName();
        }
        else {
            cachedName2 = new CachedBabyName(cachedName);
        }

        return cachedName2;
    }

    /**
     * Writes to the same slot getCachedName reads for this babyIdControl: the primary field or the
     * map entry under babyIdControl.get.
     */
    public static void setCachedName(Context context, String newCachedName, BabyIdControl babyIdControl) {
        if (babyIdControl.isPrimary(context)) {
            primaryCachedName = newCachedName;
        }
        else {
            secondarBabyIdsToCachedName.put(babyIdControl.get(context), newCachedName);
        }
    }

    public static void setCachedName(Context context, String newCachedName) {
        setCachedName(context, newCachedName, BabyIdControl.CURRENTLY(context));
    }

    /**
     * Returns the first babies row with type PRIMARY, or null when none exists; each cursor opened
     * is added to the list the executor passes in.
     */
    public Baby getPrimary() {
        Baby baby = executor.execute(new DatabaseCommand<Baby>() {

            public Baby execute(SQLiteDatabase database, List<Cursor> cursors) {

                Cursor babyCursor = database.rawQuery("select * from babies where type = ?", new String[] { BabyType.PRIMARY.name() });
                cursors.add(babyCursor);

                Baby baby = null;

                if (babyCursor.moveToFirst()) {
                    // Columns are read by position as id, name, type, gender, birth year, month
                    // and day, the order create inserts them, so the table's column order must not
                    // change.
                    long id = babyCursor.getLong(0);
                    // Trimmed here, so both the cached and the returned name lack surrounding
                    // whitespace.
                    String name = babyCursor.getString(1).trim();
                    String type = babyCursor.getString(2);
                    String genderValue = babyCursor.getString(3);
                    // valueOf throws IllegalArgumentException for a stored value that matches no
                    // constant.
                    BabyGender gender = BabyGender.valueOf(genderValue);
                    int year = babyCursor.getInt(4);
                    int month = babyCursor.getInt(5);
                    int day = babyCursor.getInt(6);

                    BabyDateOfBirth babyDateOfBirth = new BabyDateOfBirth(day, month, year);

                    // When babies_date_of_birth has a row, its day, month and year in columns 1 to
                    // 3 replace the birth date from babies; column 0 receives NULL on insert.
                    Cursor babyDateOfBirthCursor = database.rawQuery("select * from babies_date_of_birth", new String[0]);
                    cursors.add(babyDateOfBirthCursor);

                    if (babyDateOfBirthCursor.moveToFirst()) {
                        day = babyDateOfBirthCursor.getInt(1);
                        month = babyDateOfBirthCursor.getInt(2);
                        year = babyDateOfBirthCursor.getInt(3);

                        babyDateOfBirth = new BabyDateOfBirth(day, month, year);
                    }

                    // Every read refreshes the cache for this instance's babyIdControl.
                    BabyDao.setCachedName(context, name, babyIdControl);

                    baby = new Baby(id, name, BabyType.valueOf(type), gender, babyDateOfBirth);
                }

                return baby;
            }
        }, DatabaseAccessType.READ);

        return baby;
    }

    /**
     * Caches the name first, inserts a babies row, replaces the lone babies_date_of_birth row, and
     * then returns getPrimary's result, the first PRIMARY row whatever babyType was passed.
     */
    public Baby create(final Date birthDate, final BabyType babyType, final String name, final BabyGender babyGender) {

        setCachedName(context, name, babyIdControl);

        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);

        executor.execute(new DatabaseCommand<Void>() {

            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {

                // Fields are taken in the default time zone; Joda reads a null birthDate as now.
                DateTime birthDateTime = new DateTime(birthDate);

                // NULL as the first value lets SQLite assign the id; the remaining order must
                // match getPrimary's positional reads.
                database.execSQL("insert into babies values (NULL, ?, ?, ?, ?, ?, ?);",
                        new Object[]{
                                name,
                                babyType.name(),
                                babyGender.name(),
                                birthDateTime.getYear(),
                                birthDateTime.getMonthOfYear(),
                                birthDateTime.getDayOfMonth()
                        });

                // Deleting before inserting keeps babies_date_of_birth at one row, the row
                // getPrimary reads with moveToFirst.
                database.execSQL("delete from babies_date_of_birth");

                database.execSQL("insert into babies_date_of_birth values (NULL, ?, ?, ?);",
                        new Object[]{
                                birthDateTime.getDayOfMonth(),
                                birthDateTime.getMonthOfYear(),
                                birthDateTime.getYear()
                        });

                return null;
            }
        }, DatabaseAccessType.WRITE);

        return getPrimary();
    }

    /**
     * Updates name, birth date and gender by id, leaves type unchanged, rewrites
     * babies_date_of_birth and returns the same object it was given.
     */
    public Baby update(final Baby baby) {

        setCachedName(context, baby.getName(), babyIdControl);

        executor.execute(new DatabaseCommand<Object>() {

            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {

                // Date of birth and gender are both dereferenced below, so neither may be null.
                BabyDateOfBirth babyBabyDateOfBirth = baby.getBabyDateOfBirth();

                database.execSQL("update babies set name = ?, birthdate_year = ?, birthdate_month = ?, birthdate_day = ?, gender = ? where id = ?",
                        new Object[]{
                                baby.getName(),
                                babyBabyDateOfBirth.getYear(),
                                babyBabyDateOfBirth.getMonthOfYear(),
                                babyBabyDateOfBirth.getDayOfMonth(),
                                baby.getGender().name(),
                                baby.getId()
                        });

                // Same delete-then-insert as create, so the table keeps a single row.
                database.execSQL("delete from babies_date_of_birth");

                database.execSQL("insert into babies_date_of_birth values (NULL, ?, ?, ?);",
                        new Object[]{
                                babyBabyDateOfBirth.getDayOfMonth(),
                                babyBabyDateOfBirth.getMonthOfYear(),
                                babyBabyDateOfBirth.getYear()
                        });

                return null;
            }
        }, DatabaseAccessType.WRITE);

        return baby;
    }

    /**
     * Counts rows of every type, not only PRIMARY.
     */
    public int getCount() {
        return executor.execute(new DatabaseCommand<Integer>() {

            public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {

                Cursor babyCursor = database.rawQuery("select count(*) from babies", new String[0]);
                cursors.add(babyCursor);

                // count(*) always yields one row, so this zero stays only if moveToFirst fails.
                Integer babyCount = 0;

                if (babyCursor.moveToFirst()) {
                    babyCount = babyCursor.getInt(0);
                }

                return babyCount;
            }
        }, DatabaseAccessType.READ);
    }

}
