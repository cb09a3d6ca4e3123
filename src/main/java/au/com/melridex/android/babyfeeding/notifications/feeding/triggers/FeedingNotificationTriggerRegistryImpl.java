/*
 * Implements the registry as a thin layer over FeedingNotificationTriggerDaoImpl, built with the
 * one-argument constructor so no BabyIdControl is passed on. Start-feeding listings map to
 * FEEDING_TIME and stop-feeding listings to STOP_FEEDING. Both return only active triggers,
 * ordered by duration.
 */
package au.com.melridex.android.babyfeeding.notifications.feeding.triggers;

import android.content.Context;

import au.com.melridex.android.babyfeeding.notifications.feeding.FeedingNotificationType;

import java.util.List;

public class FeedingNotificationTriggerRegistryImpl implements FeedingNotificationTriggerRegistry {

    private final FeedingNotificationTriggerDao feedingNotificationTriggerDao;

    public FeedingNotificationTriggerRegistryImpl(Context context) {
        this.feedingNotificationTriggerDao = new FeedingNotificationTriggerDaoImpl(context);
    }

    @Override
    public void register(FeedingNotificationTrigger notification) {
        feedingNotificationTriggerDao.create(notification);
    }

    @Override
    public List<FeedingNotificationTrigger> getAllStartFeedingNotifications() {
        List<FeedingNotificationTrigger> startFeedingNotifications = feedingNotificationTriggerDao.findAllByType(FeedingNotificationType.FEEDING_TIME);
        return startFeedingNotifications;
    }

    @Override
    public List<FeedingNotificationTrigger> getAllStopFeedingNotifications() {
        List<FeedingNotificationTrigger> stopFeedingNotifications = feedingNotificationTriggerDao.findAllByType(FeedingNotificationType.STOP_FEEDING);
        return stopFeedingNotifications;
    }

    /**
     * Deletion is soft: the row is deactivated, so get by id still finds it, while the listings
     * here leave it out.
     */
    @Override
    public void delete(Long scheduledFeedNotificationId) {
        feedingNotificationTriggerDao.deActivate(scheduledFeedNotificationId);
    }

}
