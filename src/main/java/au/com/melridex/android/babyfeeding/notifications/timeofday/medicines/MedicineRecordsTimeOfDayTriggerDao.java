/*
 * Stores time-of-day medicine reminder triggers in the time_of_day_medicine_notification_triggers
 * table and rebuilds them with their full Medicine objects. Reading happens in two phases. First,
 * the database command turns each row into a trigger holding a placeholder Medicine with only its
 * id. Then getAll loads every medicine through MedicineDao and swaps each placeholder for the
 * matching record. Writes, deletes and counts each run as a single command through the
 * DatabaseCommandExecutor.
 */
package au.com.melridex.android.babyfeeding.notifications.timeofday.medicines;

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

public class MedicineRecordsTimeOfDayTriggerDao {

    private final Context context;
    private final DatabaseCommandExecutor executor;
    private final MedicineDao medicineDao;

    public MedicineRecordsTimeOfDayTriggerDao(Context context) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context);
        this.medicineDao = new MedicineDao(context);
    }

    /**
     * Builds both the executor and the MedicineDao with the same BabyIdControl, so trigger rows
     * and medicine lookups go through the same control.
     */
    public MedicineRecordsTimeOfDayTriggerDao(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context, babyIdControl);
        this.medicineDao = new MedicineDao(context, babyIdControl);
    }

    public List<TimeOfDayMedicineRecordNotification> getAll() {
        final List<TimeOfDayMedicineRecordNotification> triggers = executor.execute(new DatabaseCommand<List<TimeOfDayMedicineRecordNotification>>() {
            public List<TimeOfDayMedicineRecordNotification> execute(SQLiteDatabase database, List<Cursor> cursorsToClose) {
                List<TimeOfDayMedicineRecordNotification> medicineNotifications = new ArrayList<TimeOfDayMedicineRecordNotification>();

                // Reads every trigger row, earliest time of day first; an empty table gives an
                // empty list, because moveToFirst leaves the cursor after the last row.
                Cursor cursor = database.query("time_of_day_medicine_notification_triggers", null, null, new String[]{}, null, null, "start_time_hour ASC, start_time_minute asc");
                cursorsToClose.add(cursor);

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Positions 0 to 4 assume the table column order id, repeating flag, hour,
                    // minute, medicine id, which is the same order save's column-less insert
                    // relies on.
                    long id = cursor.getLong(0);
                    boolean repeating = cursor.getInt(1) == 1;
                    int hourInTwentyFourHourFormat = cursor.getInt(2);
                    int minuteInHour = cursor.getInt(3);
                    Long medicineId = cursor.getLong(4);

                    // Placeholder that carries only the medicine id; it is replaced after the
                    // command returns, once the medicines are loaded.
                    Medicine temporaryMedicine = new Medicine();
                    temporaryMedicine.setId(medicineId);

                    TimeOfDayMedicineRecordNotification trigger = new TimeOfDayMedicineRecordNotification(
                            id, repeating, hourInTwentyFourHourFormat, minuteInHour, temporaryMedicine
                    );
                    medicineNotifications.add(trigger);
                    cursor.moveToNext();
                }

                return medicineNotifications;
            }
        }, DatabaseAccessType.READ);

        List<Medicine> allMedicines = medicineDao.getAll();
        // Fallback medicine for triggers whose medicine id has no match. get(0) throws
        // IndexOutOfBoundsException when the medicine list is empty, even if there are no
        // triggers.
        Medicine defaultBorkedMedicine = allMedicines.get(0);

        // Indexes medicines by id so that each trigger needs only one map lookup; if an id
        // appeared twice, the later medicine would win.
        Map<Long, Medicine> idsToMedicineCache = new HashMap<Long, Medicine>();
        for (Medicine medicine : allMedicines) {
            idsToMedicineCache.put(medicine.getId(), medicine);
        }

        // Example: with medicines loaded as ids [3, 7], a trigger stored with medicine id 7 gets
        // medicine 7, while one stored with id 9 gets medicine 3, the first in the list.
        for (TimeOfDayMedicineRecordNotification trigger : triggers) {
            Long triggersMedicineId = trigger.getMedicine().getId();
            Medicine medicine = idsToMedicineCache.get(triggersMedicineId);
            if (medicine == null) {
                medicine = defaultBorkedMedicine;
            }

            trigger.setMedicine(medicine);
        }

        return triggers;
    }

    public void delete(final Long triggerId) {
        executor.execute(new DatabaseCommand<Object>() {
            public Object execute(SQLiteDatabase database, List<Cursor> cursorsToClose) {
                database.execSQL(
                        "delete from time_of_day_medicine_notification_triggers where id = ?",
                        new Object[] {
                                triggerId
                        });

                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    public void save(final TimeOfDayMedicineRecordNotification trigger) {
        executor.execute(new DatabaseCommand<Object>() {
            public Object execute(SQLiteDatabase database, List<Cursor> cursorsToClose) {
                // The insert names no columns, so the table must have exactly these five columns
                // in this order. It passes NULL for the id rather than the trigger's own id, and
                // the trigger's medicine must be non-null.
                database.execSQL(
                        "insert into time_of_day_medicine_notification_triggers values (NULL, ?, ?, ?, ?)",
                        new Object[] {
                                trigger.isRepeating()? 1:0,
                                trigger.getHourInTwentyFourHourFormat(),
                                trigger.getMinuteInHour(),
                                trigger.getMedicine().getId()
                        });
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    public int getCount() {
        return executor.execute(new DatabaseCommand<Integer>() {
            public Integer execute(SQLiteDatabase database, List<Cursor> cursorsToClose) {
                Cursor cursor = database.rawQuery("select count(*) from time_of_day_medicine_notification_triggers", new String[]{});
                cursorsToClose.add(cursor);

                // Returns 0 only if the count query yields no row.
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }

                return 0;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * Removes every trigger that refers to this medicine; if no trigger matches, nothing changes.
     */
    public void deleteByMedicineId(final Long medicineId) {
        executor.execute(new DatabaseCommand<Object>() {
            public Object execute(SQLiteDatabase database, List<Cursor> cursorsToClose) {
                database.execSQL(
                        "delete from time_of_day_medicine_notification_triggers where medicine_id = ?",
                        new Object[] {
                                medicineId
                        });
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }
}
