/*
 * Defines the app's three notification channels, each pairing a channel id, a user-visible title
 * and a description with a private importance level that getImportance turns into an Android
 * NotificationManager constant.
 */
package au.com.melridex.android.babyfeeding.utilities;

import android.app.NotificationManager;
import android.os.Build;

public enum FeedBabyNotificationChannel {

    IN_PROGRESS("IN_PROGRESS", "Events in Progress", "Notifications related to events in progress", Importance.LOW),

    OPEN_SHORTCUT("OPEN_SHORTCUT", "FeedBaby Shortcut", "Open FeedBaby from your Status bar", Importance.LOW),

    REMINDERS("REMINDERS", "Reminders", "Notifications to remind you about certain milestones", Importance.HIGH);

    /**
     * In all three entries the channel id is the same string as the constant's own name.
     */
    private final String channelId;
    private final String title;
    private final String description;
    private final Importance importance;

    FeedBabyNotificationChannel(String channelId, String title, String description, Importance importance) {
        this.channelId = channelId;
        this.title = title;
        this.description = description;
        this.importance = importance;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * LOW and HIGH map to the matching NotificationManager levels, while DEFAULT gives
     * IMPORTANCE_DEFAULT; below API level N, where these importance constants first exist, every
     * channel reports IMPORTANCE_DEFAULT.
     */
    public int getImportance() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Importance.HIGH==importance) {
                return NotificationManager.IMPORTANCE_HIGH;
            } else if (Importance.LOW==importance) {
                return NotificationManager.IMPORTANCE_LOW;
            }

            return NotificationManager.IMPORTANCE_DEFAULT;
        } else {
            return NotificationManager.IMPORTANCE_DEFAULT;
        }
    }

    /**
     * Kept private, so callers only ever see the Android int returned by getImportance.
     */
    private enum Importance {
        LOW,
        DEFAULT,
        HIGH
    }

}
