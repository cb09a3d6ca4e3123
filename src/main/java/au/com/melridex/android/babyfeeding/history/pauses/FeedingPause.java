package au.com.melridex.android.babyfeeding.history.pauses;

import au.com.melridex.android.babyfeeding.history.FeedingHistory;

import java.io.Serializable;
import java.util.Date;

/**
 * A break within a feed, stored in feeding_pauses; its length is left out of the feed's duration.
 * It travels inside the serializable FeedingHistory, so it is serializable too.
 */
public class FeedingPause implements Serializable {

    /**
     * Fixed so that a change to this class does not stop pauses serialized earlier from being read
     * back.
     */
    private static final long serialVersionUID = 4102383562761389544L;

    private Long id;
    private Date startTime;
    private Date endTime;

    /**
     * The pause of a feed that is continued now: it runs from the feed's end time until now and
     * has no id until stored.
     */
    public static FeedingPause forContinueing(FeedingHistory feedingHistory) {
        // Starts at whatever end time the feed holds and ends at the moment of the call.
        return new FeedingPause(null, feedingHistory.getEndTime(), new Date());
    }

    public FeedingPause(Long id, Date startTime, Date endTime) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    /**
     * For example, 10:00 to 10:05 gives 300000. It is negative if the end comes before the start,
     * and a null time throws.
     */
    public long getDurationInMilliseconds() {
        return endTime.getTime() - startTime.getTime();
    }

}
