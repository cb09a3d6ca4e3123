/*
 * Holds one duration-based pumping alarm: the side it watches, whether it repeats, and how long
 * after a pumping it fires, in milliseconds. The id stays null with the constructors that omit it
 * until setId is called. Hours and minutes convert to and from the millisecond duration.
 */
package au.com.melridex.android.babyfeeding.notifications.pumpings;

public class PumpingNotificationTrigger {
    private Long id;
    private PumpingSideTriggerType type;
    private boolean repeating;
    private Long durationInMilliseconds;

    public PumpingNotificationTrigger(PumpingSideTriggerType type, boolean repeating, Long durationInMilliseconds) {
        this.type = type;
        this.repeating = repeating;
        this.durationInMilliseconds = durationInMilliseconds;
    }

    public PumpingNotificationTrigger(Long id, PumpingSideTriggerType type, boolean repeating, Long durationInMilliseconds) {
        this.id = id;
        this.type = type;
        this.repeating = repeating;
        this.durationInMilliseconds = durationInMilliseconds;
    }

    /**
     * Example: 1 h 30 min gives 3,600,000 plus 1,800,000, which is 5,400,000 ms.
     */
    public PumpingNotificationTrigger(PumpingSideTriggerType type, boolean repeating, int hours, int minutes) {
        this(type, repeating, Long.valueOf(hours * 1000 * 60 * 60 + minutes * 1000 * 60));
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public PumpingSideTriggerType getType() {
        return type;
    }

    public void setType(PumpingSideTriggerType type) {
        this.type = type;
    }

    public boolean isRepeating() {
        return repeating;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public Long getDurationInMilliseconds() {
        return durationInMilliseconds;
    }

    public void setDurationInMilliseconds(Long durationInMilliseconds) {
        this.durationInMilliseconds = durationInMilliseconds;
    }

    /**
     * Whole hours, truncated: 5,400,000 ms is 5,400 s, which is 90 min, giving 1.
     */
    public int getHours() {
        Long seconds = getDurationInMilliseconds() / 1000;
        Long minutes = seconds / 60;
        Long hours = minutes / 60;

        return hours.intValue();
    }

    /**
     * Minutes left after the whole hours: 90 minus 60 gives 30, and any leftover seconds are
     * dropped.
     */
    public int getMinutesOfTheHour() {
        Long seconds = getDurationInMilliseconds() / 1000;
        Long minutes = seconds / 60;

        Long remainingMinutesOfHour = minutes - getHours() * 60;

        return remainingMinutesOfHour.intValue();
    }
}
