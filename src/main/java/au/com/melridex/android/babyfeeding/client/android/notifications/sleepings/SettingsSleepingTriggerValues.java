package au.com.melridex.android.babyfeeding.client.android.notifications.sleepings;

/**
 * Holds what the user picks in the add-reminder dialog: the delay as hours and minutes (both 0
 * until chosen) and whether the alarm repeats. A fresh one is made for each dialog.
 */
public class SettingsSleepingTriggerValues {

    private int selectedHour;
    private int selectedMinute;
    private boolean repeating;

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
}
