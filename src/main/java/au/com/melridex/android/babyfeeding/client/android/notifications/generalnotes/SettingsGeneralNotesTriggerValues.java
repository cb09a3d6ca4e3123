package au.com.melridex.android.babyfeeding.client.android.notifications.generalnotes;

import au.com.melridex.android.babyfeeding.client.android.notifications.AbstractTriggerValues;

/**
 * Holds what the user picks in the add-reminder dialog: the delay as hours and minutes (both 0
 * until chosen) and whether the alarm repeats. A fresh one is made for each dialog.
 */
public class SettingsGeneralNotesTriggerValues extends AbstractTriggerValues {

    /**
     * false until set, so an untouched dialog yields a reminder that does not repeat.
     */
    private boolean repeating;

    public boolean isRepeating() {
        return repeating;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }
}
