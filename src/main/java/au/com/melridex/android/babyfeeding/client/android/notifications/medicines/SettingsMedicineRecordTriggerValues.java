package au.com.melridex.android.babyfeeding.client.android.notifications.medicines;

import au.com.melridex.android.babyfeeding.medicines.Medicine;

/**
 * Holds what the user picks in the add-reminder dialog: the delay as hours and minutes (both 0
 * until chosen), whether the alarm repeats and which medicine it follows. A fresh one is made for
 * each dialog.
 */
public class SettingsMedicineRecordTriggerValues {

    private int selectedHour;
    private int selectedMinute;
    private boolean repeating;
    private Medicine medicine;

    public int getSelectedHour() {
        return selectedHour;
    }

    public void setSelectedHour(int selectedHour) {
        this.selectedHour = selectedHour;
    }

    public int getSelectedMinute() {
        return selectedMinute;
    }

    public void setSelectedMinute(int selectedMinute) {
        this.selectedMinute = selectedMinute;
    }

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
