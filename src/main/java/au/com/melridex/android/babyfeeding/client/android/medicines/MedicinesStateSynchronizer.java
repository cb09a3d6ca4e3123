/*
 * Turns any change to a medicine, save or delete, into a full resync of the medicine record alarms
 * for the stored context. The medicine passed in is not read, so both methods have the same
 * effect.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.content.Context;

import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.melridex.android.babyfeeding.notifications.medicines.MedicineRecordsAlarmSynchronizer;

public class MedicinesStateSynchronizer {
    
    private Context context;

    public MedicinesStateSynchronizer(Context context) {
        this.context = context;
    }

    public void synchronizeDelete(Medicine medicine) {
        MedicineRecordsAlarmSynchronizer.reSync(context);
    }

    public void synchronizeSave(Medicine medicine) {
        MedicineRecordsAlarmSynchronizer.reSync(context);
    }

}
