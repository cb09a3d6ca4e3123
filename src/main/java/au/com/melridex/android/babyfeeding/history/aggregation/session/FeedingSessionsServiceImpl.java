/*
 * Answers session queries by loading history entries for a three-day window around a date and
 * aggregating them into sessions. One constructor uses the default data sources and the other
 * scopes the DAO and feeding service to a given baby. Loading the neighbouring days lets sessions
 * that cross midnight be assembled whole before they are filtered or picked.
 */
package au.com.melridex.android.babyfeeding.history.aggregation.session;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingHistoryDao;
import au.com.melridex.android.babyfeeding.history.FeedingHistorySqlLiteDao;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class FeedingSessionsServiceImpl implements FeedingSessionsService {

    private final Context context;

    private FeedingHistoryDao feedingHistoryDao;
    private FeedingSessionAggregator aggregator;
    private FeedingService feedingService;

    public FeedingSessionsServiceImpl(Context context) {
        this.context = context;
        this.feedingHistoryDao = new FeedingHistorySqlLiteDao(context);
        this.aggregator = new FeedingSessionAggregatorImpl(new ApplicationPropertiesRegistryImpl(context));
        this.feedingService = new FeedingServiceImpl(context);
    }

    public FeedingSessionsServiceImpl(Context context, BabyIdControl baby) {
        this.context = context;
        this.feedingHistoryDao = new FeedingHistorySqlLiteDao(context, baby);
        this.aggregator = new FeedingSessionAggregatorImpl(new ApplicationPropertiesRegistryImpl(context));
        this.feedingService = new FeedingServiceImpl(context, baby);
    }

    @Override
    public List<FeedingSession> getAllForDay(Date day) {
        DateTime startOfDay = new DateTime(day).withTimeAtStartOfDay();
        // The last millisecond of the given day, e.g. 23:59:59.999.
        DateTime endOfDay = new DateTime(day).millisOfDay().withMaximumValue();

        DateTime startOfNextDay = startOfDay.plusDays(1);
        DateTime endOfNextDay = startOfNextDay.millisOfDay().withMaximumValue();

        // The previous day is loaded so a session that began before midnight is built whole. Its
        // start then falls on the previous day and it is filtered out, rather than its later part
        // showing up as a separate session on this day.
        DateTime startOfPreviousDay = startOfDay.minusDays(1);

        List<FeedingHistory> feedingHistories = this.feedingHistoryDao.getAll(startOfPreviousDay.toDate(), endOfNextDay.toDate());
        List<FeedingSession> feedingSessions = aggregator.aggregate(feedingHistories);

        Iterator<FeedingSession> iterator = feedingSessions.iterator();
        final Date endOfDayDate = endOfDay.toDate();
        final Date startOfDayDate = startOfDay.toDate();
        while(iterator.hasNext()) {
            FeedingSession feedingSession = iterator.next();
            Date feedingSessionStartTime = feedingSession.getStartTime();

            // Keeps sessions whose start lies within the day, bounds included. For example, a
            // session starting at 23:50 is kept even if it ends the next day.
            if(!(feedingSessionStartTime.before(startOfDayDate) || feedingSessionStartTime.after(endOfDayDate))) {
                continue;
            }

            iterator.remove();
        }

        return feedingSessions;
    }

    @Override
    public FeedingSession getLatestFeedingSession() {
        FeedingSession latestFeedingSession = null;
        // When there is no latest feed, no window is loaded and null is returned.
        FeedingHistory latestFeed = this.feedingService.getLatest();
        if (latestFeed != null) {
            Date date = latestFeed.getStartTime();

            DateTime startOfDay = new DateTime(date).withTimeAtStartOfDay();

            DateTime startOfNextDay = startOfDay.plusDays(1);
            DateTime endOfNextDay = startOfNextDay.millisOfDay().withMaximumValue();
            DateTime startOfPreviousDay = startOfDay.minusDays(1);
            List<FeedingHistory> feedingHistories = this.feedingHistoryDao.getAll(startOfPreviousDay.toDate(), endOfNextDay.toDate());
            List<FeedingSession> feedingSessions = aggregator.aggregate(feedingHistories);
            // The list can be empty when every loaded entry is in progress, since aggregation
            // drops those. The result then stays null.
            if (!feedingSessions.isEmpty()) {
                // Sessions are ordered newest first, so index 0 is the session that ended most
                // recently.
                latestFeedingSession = feedingSessions.get(0);
            }
        }

        return latestFeedingSession;
    }

    @Override
    public FeedingSession getLatestWithFeedOnDate(Date date) {
        DateTime startOfDay = new DateTime(date).withTimeAtStartOfDay();
        // Only the end of the day is used as a bound below. A session that started on the previous
        // day can still be returned when none starts on this date.
        DateTime endOfDay = new DateTime(date).millisOfDay().withMaximumValue();
        
        DateTime startOfNextDay = startOfDay.plusDays(1);
        DateTime endOfNextDay = startOfNextDay.millisOfDay().withMaximumValue();
        
        DateTime startOfPreviousDay = startOfDay.minusDays(1);        
        List<FeedingHistory> feedingHistories = this.feedingHistoryDao.getAll(startOfPreviousDay.toDate(), endOfNextDay.toDate());
                
        // Sessions are ordered newest first, so the first one starting by the end of the given
        // date is the latest; returns null if there is none.
        FeedingSession latestFeedingSession = null;
        final Date endOfDayDate = endOfDay.toDate();
        for (FeedingSession feedingSession : aggregator.aggregate(feedingHistories)) {
            if (!feedingSession.getStartTime().after(endOfDayDate)) {
                latestFeedingSession = feedingSession;
                break;
            }
        }
        
        return latestFeedingSession;
    }
}
