/*
 * Holds one reminder trigger: its type, a delay in milliseconds counted from a feed, and whether
 * its alarm repeats. One constructor rebuilds a stored row with its id; the other builds a new
 * trigger from hours and minutes, without an id, before it is saved. getHours and
 * getMinutesOfTheHour split the stored duration back into those two parts.
 */
package au.com.melridex.android.babyfeeding.notifications.feeding.triggers;

import au.com.melridex.android.babyfeeding.notifications.feeding.FeedingNotificationType;
import au.com.melridex.android.babyfeeding.utilities.entity.ImmutablyUniquelyIdentifiable;

public class FeedingNotificationTrigger extends ImmutablyUniquelyIdentifiable {
    private FeedingNotificationType type;
    private Long notificationDurationInMilliseconds;
    private boolean repeatingAlarm;

    public FeedingNotificationTrigger(Long id, FeedingNotificationType type, Long notificationDurationInMilliseconds, boolean repeatingAlarm) {
        this.type = type;
        this.notificationDurationInMilliseconds = notificationDurationInMilliseconds;
        this.repeatingAlarm = repeatingAlarm;
        this.setId(id);
    }

    /**
     * Example: 2 hours and 30 minutes gives 7,200,000 + 1,800,000 = 9,000,000 ms. No id is set
     * here.
     */
    public FeedingNotificationTrigger(FeedingNotificationType type, int hours, int minutes, boolean repeatingAlarm) {
        this.type = type;
        this.notificationDurationInMilliseconds = (long) (hours * 1000 * 60 * 60) + (minutes * 1000 * 60);
        this.repeatingAlarm = repeatingAlarm;
    }

    public boolean isRepeatingAlarm() {
        return repeatingAlarm;
    }

    public void setRepeatingAlarm(boolean repeatingAlarm) {
        this.repeatingAlarm = repeatingAlarm;
    }

    public FeedingNotificationType getType() {
        return type;
    }

    public void setType(FeedingNotificationType type) {
        this.type = type;
    }

    public Long getNotificationDurationInMilliseconds() {
        return notificationDurationInMilliseconds;
    }

    public void setNotificationDurationInMilliseconds(long notificationDurationInMilliseconds) {
        this.notificationDurationInMilliseconds = notificationDurationInMilliseconds;
    }

    public int getHours() {
        Long durationInMilliseconds = getNotificationDurationInMilliseconds();
        Long seconds = durationInMilliseconds / 1000;
        Long minutes = seconds / 60;
        Long hours = minutes / 60;
        return hours.intValue();
    }

    /**
     * Example: 9,000,000 ms is 9,000 s, which is 150 minutes; getHours gives 2, so 150 - 120 = 30
     * minutes remain.
     */
    public int getMinutesOfTheHour() {
        Long durationInMilliseconds = getNotificationDurationInMilliseconds();
        Long seconds = durationInMilliseconds / 1000;
        Long minutes = seconds / 60;
        Long minutesOfTheHour = minutes - (getHours() * 60);
        return minutesOfTheHour.intValue();
    }
}
