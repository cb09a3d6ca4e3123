package au.com.melridex.android.babyfeeding.client.android.notifications.excretions;

import au.com.melridex.android.babyfeeding.client.android.notifications.AbstractTriggerValues;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionsTriggerType;

/**
 * Holds what the user picks in the add-reminder dialog: the delay as hours and minutes (both 0
 * until chosen), whether the alarm repeats and which diaper it follows. A fresh one is made for
 * each dialog.
 */
public class SettingsExcretionTriggerValues extends AbstractTriggerValues {

    /**
     * false until set, so a dialog the user never touches yields a reminder that does not repeat.
     */
    private boolean repeatingAlarm;
    /**
     * null until setType is called. A reader must not assume a diaper kind was picked.
     */
    private ExcretionsTriggerType type;

    public boolean isRepeatingAlarm() {
        return repeatingAlarm;
    }

    public void setRepeatingAlarm(boolean repeatingAlarm) {
        this.repeatingAlarm = repeatingAlarm;
    }

    public ExcretionsTriggerType getType() {
        return type;
    }

    public void setType(ExcretionsTriggerType type) {
        this.type = type;
    }
}
