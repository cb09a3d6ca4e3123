/*
 * Pairs a day with its feeding sessions and gives their combined length in minutes.
 */
package au.com.melridex.android.babyfeeding.reporting;

import au.com.melridex.android.babyfeeding.history.aggregation.session.FeedingSession;

import java.util.Date;
import java.util.List;

public class DailyFeedingSessionReport {
    private final Date day;
    private final List<FeedingSession> sessions;

    public DailyFeedingSessionReport(Date day, List<FeedingSession> sessions) {
        this.day = day;
        this.sessions = sessions;
    }

    public Date getDay() {
        return day;
    }

    /**
     * Each session's minutes are summed into an int and widened to long when returned; an empty
     * list gives 0.
     */
    public long getDurationInMinutes() {
        int duration = 0;

        for (FeedingSession session : sessions) {
            duration += session.getSessionDurationInMinutes();
        }

        return duration;
    }
}
