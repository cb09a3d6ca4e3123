/*
 * Declares storage for feeding notification triggers: lookup by type, by id and by remaining time,
 * soft deactivation, insertion and counts. findNextByType takes the last feed's epoch milliseconds
 * and returns a trigger still ahead of the current time.
 */
package au.com.melridex.android.babyfeeding.notifications.feeding.triggers;

import au.com.melridex.android.babyfeeding.notifications.feeding.FeedingNotificationType;

import java.util.List;

public interface FeedingNotificationTriggerDao {
    List<FeedingNotificationTrigger> findAllByType(FeedingNotificationType type);

    FeedingNotificationTrigger findNextByType(FeedingNotificationType type, long timeOfLastFeedInMillisecondsFromEpoch);

    FeedingNotificationTrigger get(Long feedingNotificationId);

    void deActivate(Long id);

    void create(FeedingNotificationTrigger feedingNotificationTrigger);

    int getCount();

    int getCountByType(FeedingNotificationType type);
}
