/*
 * Reads and writes rows of the vaccinations table. Each operation is wrapped as a DatabaseCommand
 * and run by a DatabaseCommandExecutor with a READ or WRITE access type. Times are stored as epoch
 * milliseconds and the completed flag as 1 or 0, and every opened cursor is added to the list the
 * executor passes in. Some methods use the executor built in the constructor; others build a new
 * one per call.
 */
package au.com.melridex.android.babyfeeding.vaccinations;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class VaccinationService {

    private Context context;
    private DatabaseCommandExecutor databaseCommandExecutor;

    public VaccinationService(Context context) {
        this.context = context;
        this.databaseCommandExecutor = new DatabaseCommandExecutor(context);
    }

    /**
     * count(*) always yields exactly one row, so moving to the first row and reading column 0 is
     * enough; an empty table gives 0.
     */
    public int getCount() {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        return executor.execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select count(*) from vaccinations", new String[]{});
                cursors.add(cursor);
                cursor.moveToFirst();

                return cursor.getInt(0);
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * Returns vaccinations ordered by time, earliest first. An empty table gives an empty list,
     * because moveToFirst then leaves the cursor after the last row.
     */
    public List<Vaccination> getAll() {
        return databaseCommandExecutor.execute(new DatabaseCommand<List<Vaccination>>() {
            @Override
            public List<Vaccination> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<Vaccination> all = new ArrayList<Vaccination>();

                String sql = "select id, name, vaccination_time, completed, notes from vaccinations order by vaccination_time ASC";
                Cursor cursor = database.rawQuery(sql, new String[] {});
                cursors.add(cursor);
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    Long id = cursor.getLong(0);
                    String name = cursor.getString(1);
                    long vaccinationTimeLong = cursor.getLong(2);
                    // Only a stored 1 counts as vaccinated; any other value reads as false.
                    boolean isVaccinated = cursor.getInt(3) == 1;
                    String notes = cursor.getString(4);

                    Vaccination vaccination = new Vaccination(id, name, new Date(vaccinationTimeLong), isVaccinated, notes);
                    all.add(vaccination);
                }
                return all;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * Null, empty or whitespace-only names are stored as an empty string; id and notes are written
     * as NULL. vaccinatedTime must be non-null, because getTime() is called on it inside the
     * command.
     */
    public void create(final String name, final Date vaccinatedTime, boolean isVaccinated) {
        final String finalName = StringUtils.isBlank(name) ? "" : name;
        final int isVaccinatedInt = isVaccinated ? 1 : 0;

        databaseCommandExecutor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                database.execSQL("insert into vaccinations (id, name, vaccination_time, completed, notes) values (NULL, ?, ?, ?, NULL)",
                        new Object[]{finalName, vaccinatedTime.getTime(), isVaccinatedInt});

                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * Blank names are replaced on the caller's own Vaccination object before saving. Every column
     * is overwritten by id, with getStartTime() going into vaccination_time; an id that matches no
     * row changes nothing and raises no error.
     */
    public void update(final Vaccination vaccination) {
        if (StringUtils.isBlank(vaccination.getName())) {
            vaccination.setName("");
        }

        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                int isVaccinated = vaccination.isVaccinated() ? 1 : 0;

                database.execSQL("update vaccinations set name = ?, vaccination_time = ?, completed = ?, notes = ? where id = ?",
                        new Object[]{vaccination.getName(), vaccination.getStartTime().getTime(), isVaccinated, vaccination.getNotes(), vaccination.getId()});

                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * An id that matches no row deletes nothing.
     */
    public void delete(final Long id) {
        databaseCommandExecutor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                database.execSQL("delete from vaccinations where id = ?", new Object[]{id});
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * Sets only the completed flag; name, time and notes stay as they are.
     */
    public void markAsVaccinated(final Long vaccinationId) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                database.execSQL("update vaccinations set completed = 1 where id = ?",new Object[]{vaccinationId});
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    /**
     * Removes every row unconditionally; the table itself remains.
     */
    public void deleteAll() {
        databaseCommandExecutor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                database.execSQL("delete from vaccinations", new Object[]{});
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }
}
