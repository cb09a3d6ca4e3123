/*
 * Declares the single operation for recording a notification of a given type for a feed and the
 * trigger behind it.
 */
package au.com.melridex.android.babyfeeding.notifications.feeding;

import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.FeedingNotificationTrigger;

public interface FeedingNotificationService {
    public void registerNotification(FeedingNotificationType type, FeedingHistory feedingHistory, FeedingNotificationTrigger feedingNotificationTrigger);
}
