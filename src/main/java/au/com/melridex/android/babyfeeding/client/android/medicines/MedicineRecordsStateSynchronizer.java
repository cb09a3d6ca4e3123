/*
 * Turns every medication record change into the same action, a full resync of medicine record
 * alarms run for the stored context. Each method ignores the record it is given, so add, update,
 * delete and delete-all all behave the same way.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.content.Context;

import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
import au.com.melridex.android.babyfeeding.notifications.medicines.MedicineRecordsAlarmSynchronizer;

public class MedicineRecordsStateSynchronizer {
    
    private Context context;

    /**
     * The context is kept for the life of this object and is handed to every resync call.
     */
    public MedicineRecordsStateSynchronizer(Context context) {
        this.context = context;
    }

    public void synchronizeAdd(MedicationRecord medicationRecord) {
        MedicineRecordsAlarmSynchronizer.reSync(context);
    }

    public void synchronizeDelete(MedicationRecord medicationRecord) {
        MedicineRecordsAlarmSynchronizer.reSync(context);
    }

    public void synchronizeDeleteAll() {
        MedicineRecordsAlarmSynchronizer.reSync(context);
    }

    public void synchronizeUpdate(MedicationRecord medicationRecord) {
        MedicineRecordsAlarmSynchronizer.reSync(context);
    }

}
