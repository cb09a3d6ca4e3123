/*
 * Builds feeding sessions from history entries. The caller's list is copied, unfinished entries
 * are dropped, and the rest are sorted newest first by end time. Each pass then starts a session
 * with the newest unclaimed entry and chains in older entries while each gap stays within a
 * configured quiet period. Sessions come out newest first, and each one is linked to the next,
 * older session. groupByDay then buckets sessions by the calendar day of their end time.
 */
package au.com.melridex.android.babyfeeding.history.aggregation.session;

import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class FeedingSessionAggregatorImpl implements FeedingSessionAggregator {

    /**
     * Milliseconds in one minute, used to turn the configured minutes into a millisecond limit.
     */
    private static final Long ONE_MINUTE = 60000L;

    private final ApplicationPropertiesRegistry applicationPropertiesRegistry;

    public FeedingSessionAggregatorImpl(ApplicationPropertiesRegistry applicationPropertiesRegistry) {
        this.applicationPropertiesRegistry = applicationPropertiesRegistry;
    }

    @Override
    public List<FeedingSession> aggregate(List<FeedingHistory> feedingHistoryList) {
        // For example, a setting of 30 minutes gives 1,800,000 ms.
        Long maxQuietPeriod = applicationPropertiesRegistry.loadAcceptableFeedingSessionIntervalInMinutes() * ONE_MINUTE;
        List<FeedingSession> feedingSessions;

        // Works on a copy, so removing in-progress entries does not change the caller's list.
        List<FeedingHistory> clonedFeedingHistories = new ArrayList<FeedingHistory>(feedingHistoryList);
        removeInProgressItems(clonedFeedingHistories);

        List<FeedingHistory> orderedFeedingHistories = sortInReverseChronologicalOrder(clonedFeedingHistories);

        // An empty list goes down the multiple-entry path, whose loop never runs, so it returns an
        // empty list.
        if (orderedFeedingHistories.size() == 1) {
            feedingSessions = aggregateForSingleFeedingHistory(orderedFeedingHistories);
        } else {
            feedingSessions = aggregateForMultipleFeedingHistories(orderedFeedingHistories, maxQuietPeriod);
        }

        return feedingSessions;
    }

    @Override
    public Map<Date, List<FeedingSession>> groupByDay(List<FeedingSession> feedingSessions) {
        // A HashMap gives no order across days. Within a day, sessions keep the order of the input
        // list.
        Map<Date, List<FeedingSession>> days = new HashMap<Date, List<FeedingSession>>();

        for(FeedingSession feedingSession : feedingSessions) {
            // The key is the start of the day, in the default time zone, on which the session
            // ended. A session crossing midnight is therefore filed under its end day.
            final Date feedSessionDay = new DateTime(feedingSession.getEndTime()).withTimeAtStartOfDay().toDate();

            List<FeedingSession> itemsForDay = days.get(feedSessionDay);
            if (itemsForDay == null) {
                itemsForDay = new ArrayList<FeedingSession>();
                days.put(feedSessionDay, itemsForDay);
            }

            itemsForDay.add(feedingSession);
        }

        return days;
    }

    private void removeInProgressItems(List<FeedingHistory> feedingHistories) {
        Iterator<FeedingHistory> feedingHistoryIterator = feedingHistories.iterator();
        while(feedingHistoryIterator.hasNext()) {
            FeedingHistory feedingHistory = feedingHistoryIterator.next();
            if (feedingHistory.isInProgress()) {
                feedingHistoryIterator.remove();
            }
        }
    }

    private List<FeedingHistory> sortInReverseChronologicalOrder(List<FeedingHistory> feedingHistories) {
        List<FeedingHistory> orderedFeedingHistories = new ArrayList<FeedingHistory>(feedingHistories);
        Collections.sort(orderedFeedingHistories, new Comparator<FeedingHistory>() {
            @Override
            public int compare(FeedingHistory first, FeedingHistory second) {
                // Comparing the second argument to the first sorts by end time, latest first.
                return second.getEndTime().compareTo(first.getEndTime());
            }
        });
        return orderedFeedingHistories;
    }

    private List<FeedingSession> aggregateForMultipleFeedingHistories(List<FeedingHistory> orderedFeedingHistories, Long maxQuietPeriod) {
        List<FeedingSession> sessions = new ArrayList<FeedingSession>();

        // A separate working list is consumed, while orderedFeedingHistories stays intact for the
        // index lookups in getRelatedHistories.
        List<FeedingHistory> processing = new ArrayList<FeedingHistory>(orderedFeedingHistories);
        FeedingSession laterSession = null;
        while(!processing.isEmpty()) {
            FeedingSession session = new FeedingSession();
            // The first remaining entry is always the newest unclaimed one, so it becomes the head
            // of a new session.
            FeedingHistory feedingHistory = processing.remove(0);
            session.addFeedingHistory(feedingHistory);
            sessions.add(session);

            List<FeedingHistory> relatedFeedingHistories = getRelatedHistories(feedingHistory, orderedFeedingHistories, maxQuietPeriod);
            // Entries chained into this session are removed so they never start or join another
            // session.
            processing.removeAll(relatedFeedingHistories);
            session.addFeedingHistories(relatedFeedingHistories);

            // Sessions are created newest first, so this new session is the one before the
            // previously created session.
            if (laterSession != null) {
                laterSession.setPreviousFeedingSession(session);
            }
            laterSession = session;
        }

        return sessions;
    }

    /**
     * Walks forward through older entries and chains each one whose end is within maxQuietPeriod
     * of the previous link's start. For example, with 30 minutes, a feed from 10:00 to 10:20 and
     * one from 9:00 to 9:40 have a 20-minute gap and join. A feed ending at 8:00 is 60 minutes
     * from the 9:00 start, so the walk stops. Overlapping entries give a negative gap and also
     * join.
     */
    private List<FeedingHistory> getRelatedHistories(FeedingHistory feedingHistory, List<FeedingHistory> orderedFeedingHistories, Long maxQuietPeriod) {
        List<FeedingHistory> relatedFeedingHistories = new ArrayList<FeedingHistory>();

        // From the position of the feeding histories, retrieve the next items that can be combined.
        int feedingHistoryIndex = orderedFeedingHistories.indexOf(feedingHistory);
        for(int i = feedingHistoryIndex + 1; i < orderedFeedingHistories.size(); i++) {
            FeedingHistory candidate = orderedFeedingHistories.get(i);
            long feedingDuration = feedingHistory.getStartTime().getTime() - candidate.getEndTime().getTime();
            if (feedingDuration > maxQuietPeriod) {
                // Outside of the scope of the quiet period.
                break;
            }
            relatedFeedingHistories.add(candidate);
            // The next gap is measured from this candidate, so a session can span many feeds as
            // long as no single gap exceeds the limit.
            feedingHistory = candidate;
        }

        return relatedFeedingHistories;
    }

    /**
     * A single entry gets its own session with no previous link.
     */
    private List<FeedingSession> aggregateForSingleFeedingHistory(List<FeedingHistory> orderedFeedingHistories) {
        List<FeedingSession> sessions = new ArrayList<FeedingSession>();
        FeedingSession feedingSession = new FeedingSession();
        feedingSession.addFeedingHistory(orderedFeedingHistories.get(0));
        sessions.add(feedingSession);
        return sessions;
    }


}
