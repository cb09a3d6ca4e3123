/*
 * Holds one feeding notification: when it occurs, its type, the feed it concerns and the id of the
 * trigger that produced it. It is a plain data holder with getters and setters and no logic.
 */
package au.com.melridex.android.babyfeeding.notifications.feeding;

import au.com.melridex.android.babyfeeding.history.FeedingHistory;

import java.util.Date;

public class FeedingNotification {

    /**
     * Not set by the constructor, so it stays null until setId is called.
     */
    private Long id;
    private Date time;
    private FeedingNotificationType type;
    private FeedingHistory feedingHistory;
    /**
     * Id of the trigger this notification came from, kept as an id rather than as the trigger
     * object.
     */
    private Long feedingNotificationTriggerId;

    public FeedingNotification(Date time, FeedingNotificationType type, FeedingHistory feedingHistory, Long feedingNotificationTriggerId) {
        this.time = time;
        this.type = type;
        this.feedingHistory = feedingHistory;
        this.feedingNotificationTriggerId = feedingNotificationTriggerId;
    }

    public Long getFeedingNotificationTriggerId() {
        return feedingNotificationTriggerId;
    }

    public void setFeedingNotificationTriggerId(Long feedingNotificationTriggerId) {
        this.feedingNotificationTriggerId = feedingNotificationTriggerId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public FeedingNotificationType getType() {
        return type;
    }

    public void setType(FeedingNotificationType type) {
        this.type = type;
    }

    public FeedingHistory getFeedingHistory() {
        return feedingHistory;
    }

    public void setFeedingHistory(FeedingHistory feedingHistory) {
        this.feedingHistory = feedingHistory;
    }
}
