/*
 * Holds one duration-based sleep reminder: an id, a repeat flag and a delay in milliseconds.
 * Helpers convert between that delay and whole hours and minutes.
 */
package au.com.melridex.android.babyfeeding.notifications.sleepings;

public class SleepingNotificationTrigger {

    private Long id;
    private boolean repeatingAlarm;
    private Long durationInMilliseconds;

    public SleepingNotificationTrigger() {

    }

    public SleepingNotificationTrigger(Long id, boolean repeatingAlarm, Long durationInMilliseconds) {
        this.id = id;
        this.repeatingAlarm = repeatingAlarm;
        this.durationInMilliseconds = durationInMilliseconds;
    }

    /**
     * The sum is computed in int arithmetic before widening to long, so it stays within range only
     * up to about 596 hours. Example: 2 hours 30 minutes gives 7,200,000 + 1,800,000 = 9,000,000
     * ms.
     */
    public void setHoursAndMinutes(int hours, int minutes) {
        this.durationInMilliseconds = (long) ((hours * 1000 * 60 * 60) + (minutes * 1000 * 60));
    }

    /**
     * Truncates. Example: 9,000,000 ms is 9,000 s, which is 150 min, which gives 2 hours; leftover
     * seconds are dropped. Unboxing throws if no duration is set.
     */
    public int getHours() {
        Long seconds = getDurationInMilliseconds() / 1000;
        Long minutes = seconds / 60;
        Long hours = minutes / 60;
        return hours.intValue();
    }

    /**
     * Minutes left over after the whole hours. Example: 150 min minus 2 × 60 gives 30.
     */
    public int getMinutesOfTheHour() {
        Long seconds = getDurationInMilliseconds() / 1000;
        Long minutes = seconds / 60;
        Long remainingMinutesOfHour = minutes - (getHours()*60);
        return remainingMinutesOfHour.intValue();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isRepeatingAlarm() {
        return repeatingAlarm;
    }

    public void setRepeatingAlarm(boolean repeatingAlarm) {
        this.repeatingAlarm = repeatingAlarm;
    }

    public Long getDurationInMilliseconds() {
        return durationInMilliseconds;
    }

    public void setDurationInMilliseconds(Long durationInMilliseconds) {
        this.durationInMilliseconds = durationInMilliseconds;
    }
}
