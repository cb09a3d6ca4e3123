package au.com.melridex.android.babyfeeding.client.android.notifications;

/**
 * What every add-reminder dialog picks: the delay as hours and minutes (both 0 until chosen). Each
 * reminder kind adds its own repeat flag and, where it has one, what the reminder follows.
 */
public abstract class AbstractTriggerValues {

    /**
     * Neither field is range checked. Whatever the dialog sets is kept as it is, and 0 hours with
     * 0 minutes means no delay.
     */
    private int selectedHour;
    private int selectedMinute;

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
}
