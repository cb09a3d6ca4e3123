package au.com.melridex.android.babyfeeding.client.android.notifications.pumpings;

import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingSideTriggerType;

/**
 * Holds what the user picks in the add-reminder dialog: the delay as hours and minutes (both 0
 * until chosen), whether the alarm repeats and which side it follows. A fresh one is made for each
 * dialog.
 */
public class SelectedPumpingTriggerValues {

    private int selectedHour;
    private int selectedMinute;
    private boolean repeatingAlarm;
    private PumpingSideTriggerType type;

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
