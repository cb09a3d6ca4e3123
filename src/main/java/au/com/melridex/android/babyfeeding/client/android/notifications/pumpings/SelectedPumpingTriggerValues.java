package au.com.melridex.android.babyfeeding.client.android.notifications.pumpings;

import au.com.melridex.android.babyfeeding.client.android.notifications.AbstractTriggerValues;
import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingSideTriggerType;

/**
 * Holds what the user picks in the add-reminder dialog: the delay as hours and minutes (both 0
 * until chosen), whether the alarm repeats and which side it follows. A fresh one is made for each
 * dialog.
 */
public class SelectedPumpingTriggerValues extends AbstractTriggerValues {

    /**
     * false until set, so an untouched dialog yields a reminder that does not repeat.
     */
    private boolean repeatingAlarm;
    /**
     * null until setType is called. A reader must not assume a side was picked.
     */
    private PumpingSideTriggerType type;

    public boolean isRepeatingAlarm() {
        return repeatingAlarm;
    }

    public void setRepeatingAlarm(boolean repeatingAlarm) {
        this.repeatingAlarm = repeatingAlarm;
    }

    public PumpingSideTriggerType getType() {
        return type;
    }

    public void setType(PumpingSideTriggerType type) {
        this.type = type;
    }
}
