package au.com.melridex.android.babyfeeding.client.android.notifications.medicines;

import au.com.melridex.android.babyfeeding.client.android.notifications.AbstractTriggerValues;
import au.com.melridex.android.babyfeeding.medicines.Medicine;

/**
 * Holds what the user picks in the add-reminder dialog: the delay as hours and minutes (both 0
 * until chosen), whether the alarm repeats and which medicine it follows. A fresh one is made for
 * each dialog.
 */
public class SettingsMedicineRecordTriggerValues extends AbstractTriggerValues {

    /**
     * false until set, so an untouched dialog yields a reminder that does not repeat.
     */
    private boolean repeating;
    /**
     * null until setMedicine is called. A reader must not assume a medicine was chosen.
     */
    private Medicine medicine;

    public boolean isRepeating() {
        return repeating;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public Medicine getMedicine() {
        return medicine;
    }

    public void setMedicine(Medicine medicine) {
        this.medicine = medicine;
    }
}
