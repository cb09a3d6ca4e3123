/*
 * Registers, lists and removes feeding notification triggers, splitting listings into
 * start-feeding and stop-feeding triggers.
 */
package au.com.melridex.android.babyfeeding.notifications.feeding.triggers;

import java.util.List;

public interface FeedingNotificationTriggerRegistry {
    void register(FeedingNotificationTrigger feedingNotification);

    List<FeedingNotificationTrigger> getAllStartFeedingNotifications();

    List<FeedingNotificationTrigger> getAllStopFeedingNotifications();

    void delete(Long feedingNotificationId);
}
