/*
 * Stores duration-based medicine reminders in the medicine_notification_triggers table. Each
 * operation is a DatabaseCommand run by DatabaseCommandExecutor with READ or WRITE access, and any
 * cursor opened inside a command is added to allOpenCursors rather than closed there. getAll reads
 * rows by column position (id, repeating flag, medicine id, duration), then swaps each placeholder
 * Medicine for the full one from MedicineDao. create writes in the same positional order, so both
 * depend on the table's column layout.
 */
package au.com.melridex.android.babyfeeding.notifications.medicines;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.melridex.android.babyfeeding.medicines.MedicineDao;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedicineRecordsTriggerDaoImpl implements MedicineRecordsTriggerDao {

    private final Context context;
    private final DatabaseCommandExecutor executor;
    /**
     * Used by getAll to replace the id-only Medicine placeholders with full records.
     */
    private final MedicineDao medicineDao;

    /**
     * Builds the executor and the MedicineDao without a BabyIdControl, unlike the second
     * constructor.
     */
    public MedicineRecordsTriggerDaoImpl(Context context) {
        super();

        this.context = context;
        this.executor = new DatabaseCommandExecutor(context);
        this.medicineDao = new MedicineDao(context);
    }

    public MedicineRecordsTriggerDaoImpl(Context context, BabyIdControl babyIdControl) {
        super();

        this.context = context;
        this.executor = new DatabaseCommandExecutor(context, babyIdControl);
        this.medicineDao = new MedicineDao(context, babyIdControl);
    }

    @Override
    public List<MedicineRecordsNotificationTrigger> getAll() {
        final List<MedicineRecordsNotificationTrigger> triggers = executor.execute(new DatabaseCommand<List<MedicineRecordsNotificationTrigger>>() {
            @Override
            public List<MedicineRecordsNotificationTrigger> execute(SQLiteDatabase database, List<Cursor> allOpenCursors) {
                List<MedicineRecordsNotificationTrigger> notifications = new ArrayList<MedicineRecordsNotificationTrigger>();

                // A null column list selects every column, so the getters below read by position;
                // rows come back shortest duration first.
                Cursor cursor = database.query("medicine_notification_triggers", null, null, new String[]{}, null, null, "notification_duration_in_milliseconds ASC");
                allOpenCursors.add(cursor);
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // never runs and an empty list is returned.
                cursor.moveToFirst();

                while (cursor.isAfterLast() == false) {
                    long id = cursor.getLong(0);
                    // Any stored value other than 1 reads as not repeating.
                    boolean repeating = cursor.getInt(1) == 1;
                    Long medicineId = cursor.getLong(2);
                    long milliseconds = cursor.getLong(3);


                    // A placeholder holding only the id; it is replaced after the query by the
                    // matching full Medicine.
                    Medicine medicine = new Medicine();
                    medicine.setId(medicineId);

                    MedicineRecordsNotificationTrigger notification = new MedicineRecordsNotificationTrigger(id, medicine, repeating, milliseconds);
                    notifications.add(notification);

                    cursor.moveToNext();
                }

                return notifications;
            }
        }, DatabaseAccessType.READ);

        // Medicines are loaded once into an id map so that each trigger is resolved without
        // another query.
        final List<Medicine> allMedicines = medicineDao.getAll();
        final Medicine first = allMedicines.get(0);
        final Map<Long, Medicine> idsToMedicineCache = new HashMap<Long, Medicine>();

        for (Medicine medicine : allMedicines) {
            idsToMedicineCache.put(medicine.getId(), medicine);
        }

        for (MedicineRecordsNotificationTrigger trigger : triggers) {
            Long triggersMedicineId = trigger.getMedicine().getId();
            Medicine medicine = idsToMedicineCache.get(triggersMedicineId);

            // A trigger whose medicine id is not in MedicineDao's list gets the first medicine
            // from that list instead of keeping its placeholder.
            if (medicine == null) {
                medicine = first;
            }

            trigger.setMedicine(medicine);
        }

        return triggers;
    }

    @Override
    public void delete(final Long id) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> allOpenCursors) {
                // Removes the row only; no alarm is touched here.
                database.execSQL("delete from medicine_notification_triggers where id = ?", new Object[]{id});
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    @Override
    public void create(final MedicineRecordsNotificationTrigger trigger) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> allOpenCursors) {
                // NULL goes to the first column and the repeating flag is stored as 1 or 0,
                // matching the positions getAll reads. No id is read back, so the passed trigger
                // keeps whatever id it already had.
                database.execSQL("insert into medicine_notification_triggers values (NULL, ?, ?, ?)", new Object[]{
                        trigger.isRepeating() ? 1 : 0,
                        trigger.getMedicine().getId(),
                        trigger.getDurationInMilliseconds(),
                });

                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    @Override
    public int getCount() {
        return executor.execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute(SQLiteDatabase database, List<Cursor> allOpenCursors) {
                Cursor cursor = database.rawQuery("select count(*) from medicine_notification_triggers", new String[]{});
                allOpenCursors.add(cursor);

                // Returns 0 when the query yields no row.
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    public void deleteByMedicineId(final Long medicineId) {
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> allOpenCursors) {
                // Deletes every trigger of that medicine in one statement; if there are none,
                // nothing changes.
                database.execSQL("delete from medicine_notification_triggers where medicine_id = ?", new Object[]{medicineId});

                return null;
            }
        }, DatabaseAccessType.WRITE);
    }
}
