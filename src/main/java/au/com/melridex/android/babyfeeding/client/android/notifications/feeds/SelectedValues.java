package au.com.melridex.android.babyfeeding.client.android.notifications.feeds;

import au.com.melridex.android.babyfeeding.client.android.notifications.AbstractTriggerValues;

/**
 * Holds what the user picks in the add-reminder dialog: the delay as hours and minutes (both 0
 * until chosen) and whether the alarm repeats. A fresh one is made for each dialog.
 */
public class SelectedValues extends AbstractTriggerValues {

    /**
     * false until set, so an untouched dialog yields a reminder that does not repeat, at zero
     * delay.
     */
    private boolean repeatingAlarm;

    public boolean isRepeatingAlarm() {
        return repeatingAlarm;
    }

    public void setRepeatingAlarm(boolean repeatingAlarm) {
        this.repeatingAlarm = repeatingAlarm;
    }
}
