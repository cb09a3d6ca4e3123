/*
 * Feeding notification kinds, each with a fixed integer id returned by getId.
 */
package au.com.melridex.android.babyfeeding.notifications.feeding;

public enum FeedingNotificationType {

    FEEDING_TIME(1),
    STOP_FEEDING(2);

    private final int id;

    FeedingNotificationType(int id) {
        this.id = id;
    }

    public int getId() { return id; }

}
