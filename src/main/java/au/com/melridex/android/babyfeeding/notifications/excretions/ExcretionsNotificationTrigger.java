/*
 * Value object for one excretion duration trigger: the kind of record it watches, whether it
 * repeats, the delay in milliseconds after the latest matching record, and its database id, which
 * is null until set or loaded.
 */
package au.com.melridex.android.babyfeeding.notifications.excretions;

public class ExcretionsNotificationTrigger {

    private ExcretionsTriggerType type;
    private boolean repeating;
    private Long durationInMilliseconds;
    private Long id;

    public ExcretionsNotificationTrigger(ExcretionsTriggerType type, boolean repeating, Long durationInMilliseconds) {
        this.type = type;
        this.repeating = repeating;
        this.durationInMilliseconds = durationInMilliseconds;
    }

    public ExcretionsNotificationTrigger(Long id, ExcretionsTriggerType type, boolean repeating, Long durationInMilliseconds) {
        this.id = id;
        this.type = type;
        this.repeating = repeating;
        this.durationInMilliseconds = durationInMilliseconds;
    }

    /**
     * Converts hours and minutes to milliseconds; for example, 2 h 30 min gives 7,200,000 +
     * 1,800,000 = 9,000,000.
     */
    public ExcretionsNotificationTrigger(ExcretionsTriggerType type, boolean repeating, int hours, int minutes) {
        this(type, repeating, Long.valueOf(hours * 1000 * 60 * 60 + minutes * 1000 * 60));
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ExcretionsTriggerType getType() {
        return type;
    }

    public void setType(ExcretionsTriggerType type) {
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
     * Whole hours of the duration, rounded down: 9,000,000 ms is 9,000 s, or 150 min, which gives
     * 2.
     */
    public int getHours() {
        Long seconds = getDurationInMilliseconds() / 1000;
        Long minutes = seconds / 60;
        Long hours = minutes / 60;
        return hours.intValue();
    }

    /**
     * Minutes left after the whole hours: 150 min minus 60 × 2 gives 30, and leftover seconds are
     * dropped.
     */
    public int getMinutesOfTheHour() {
        Long seconds = getDurationInMilliseconds() / 1000;
        Long minutes = seconds / 60;
        Long remainingMinutesOfHour = minutes - (60 * getHours());
        return remainingMinutesOfHour.intValue();
    }
}
