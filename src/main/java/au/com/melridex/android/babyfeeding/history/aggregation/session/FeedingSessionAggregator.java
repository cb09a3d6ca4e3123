/*
 * Turns a list of feeding history entries into sessions and buckets sessions by calendar day.
 */
package au.com.melridex.android.babyfeeding.history.aggregation.session;

import au.com.melridex.android.babyfeeding.history.FeedingHistory;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface FeedingSessionAggregator {

    List<FeedingSession> aggregate(List<FeedingHistory> feedingHistoryList);

    Map<Date, List<FeedingSession>> groupByDay(List<FeedingSession> feedingSessions);

}
