/*
 * Looks up feeding sessions for a day, the most recent session overall, and the latest session on
 * a given date.
 */
package au.com.melridex.android.babyfeeding.history.aggregation.session;

import java.util.Date;
import java.util.List;

public interface FeedingSessionsService {

    List<FeedingSession> getAllForDay(Date day);

    FeedingSession getLatestFeedingSession();

    FeedingSession getLatestWithFeedOnDate(Date date);

}
