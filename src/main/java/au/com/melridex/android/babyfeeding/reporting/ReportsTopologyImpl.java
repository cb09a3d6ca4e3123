/*
 * Builds feeding reports from stored feed histories. Daily session reports take completed
 * histories from the feeding service, merge them into sessions, group them by day and emit one
 * report per calendar day, walking back from the day of to. Hourly reports read histories from the
 * DAO, split each feed's duration across the clock hours it spans and emit 24 reports, latest hour
 * first. All collaborators are created from the Android Context in the constructor.
 */
package au.com.melridex.android.babyfeeding.reporting;

import android.content.Context;

import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingHistoryDao;
import au.com.melridex.android.babyfeeding.history.FeedingHistorySqlLiteDao;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.aggregation.session.FeedingSession;
import au.com.melridex.android.babyfeeding.history.aggregation.session.FeedingSessionAggregator;
import au.com.melridex.android.babyfeeding.history.aggregation.session.FeedingSessionAggregatorImpl;
import au.com.melridex.android.babyfeeding.utilities.date.MinutelyDuration;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class ReportsTopologyImpl implements ReportsTopology {

    private final FeedingHistoryDao feedingHistoryDao;

    private final FeedingService feedingService;

    private final FeedingSessionAggregator feedingSessionAggregator;

    public ReportsTopologyImpl(Context context) {
        this.feedingHistoryDao = new FeedingHistorySqlLiteDao(context);
        this.feedingService = new FeedingServiceImpl(context);

        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        this.feedingSessionAggregator = new FeedingSessionAggregatorImpl(applicationPropertiesRegistry);
    }

    @Override
    public List<DailyFeedingReport> getDailyReportsFor(Date from, Date to) {
        throw new RuntimeException("not supported");
    }

    @Override
    public List<DailyFeedingSessionReport> getDailySessionReportsFor(Date from, Date to) {
        List<FeedingHistory> histories = feedingService.getCompleted(from, to);
        List<FeedingSession> feedingSessions = feedingSessionAggregator.aggregate(histories);
        Map<Date, List<FeedingSession>> map = feedingSessionAggregator.groupByDay(feedingSessions);

        List<Date> keys = new ArrayList(map.keySet());

        Comparator<Date> comparator = new Comparator<Date>() {
            @Override
            public int compare(Date date, Date date1) {
                return date1.compareTo(date);
            }
        };

        Collections.sort(keys, comparator);

        List<DailyFeedingSessionReport> reports = new ArrayList();

        // Walks day by day from midnight of to, going back while the day start is not before from,
        // so a from later than midnight leaves its own day out. For example, from at 09:00 two
        // days before to gives two reports: to's day and the day before.
        Date current = new DateTime(to).withTimeAtStartOfDay().toDate();

        while (!current.before(from)) {
            // The lookup finds sessions only when groupByDay keys its days with Dates equal to
            // these start-of-day values. Days with no entry get an empty session list, so every
            // day in range still has a report.
            List<FeedingSession> sessions = map.get(current);
            if (sessions == null) {
                sessions = new ArrayList();
            }

            reports.add(new DailyFeedingSessionReport(current, sessions));

            current = new DateTime(current).minusDays(1).toDate();
        }

        return reports;
    }

    @Override
    public List<HourlyFeedingReport> getHourlyReportsFor(Date from, Date to) {
        // Feeds starting before the oldest reported hour are left out, as they would share a
        // bucket with the current hour.
        Date oldestReportedHour = new DateTime(to).withMillisOfSecond(0).withSecondOfMinute(0).withMinuteOfHour(0).minusHours(23).toDate();
        // The query starts at whichever is later, from or that hour; for example, to at 14:25
        // gives 15:00 on the previous day.
        List<FeedingHistory> withinRange = feedingHistoryDao.getAll(from.before(oldestReportedHour) ? oldestReportedHour : from, to);

        // Keyed by hour of day only, so the same clock hour on different days would add into one
        // bucket.
        Map<Integer, Long> durationPerHour = new HashMap();

        for (FeedingHistory feedingHistory : withinRange) {
            DateTime currentTime = new DateTime(feedingHistory.getStartTime());

            long durationInMilliseconds = feedingHistory.getDurationInMilliseconds();

            // Splits a feed over clock hours. A feed starting at 10:40 for 50 minutes puts 20
            // minutes in hour 10, then restarts at 11:00 with 30 minutes left and puts those in
            // hour 11. The loop then ends because the remainder goes negative.
            while (durationInMilliseconds > 0) {
                int hourOfDay = currentTime.getHourOfDay();

                DateTime nextHour = currentTime
                        .withMillisOfSecond(0)
                        .withSecondOfMinute(0)
                        .withMinuteOfHour(0)
                        .plusHours(1);

                // Time from the current point to the next hour boundary: the partial hour on the
                // first pass and a full hour on later passes.
                long durationToNextHour = nextHour.toDate().getTime() - currentTime.toDate().getTime();

                long remainderOfHour = durationInMilliseconds - durationToNextHour;

                Long millisForHour = durationPerHour.get(hourOfDay);
                if (millisForHour == null) {
                    millisForHour = 0L;
                }

                if (remainderOfHour > 0) {
                    // we have more feeding in the next hour
                    millisForHour = millisForHour + durationToNextHour;
                } else {
                    // we have finished processing this hour
                    millisForHour = millisForHour + durationInMilliseconds;
                }

                durationPerHour.put(hourOfDay, millisForHour);

                durationInMilliseconds = remainderOfHour;
                currentTime = nextHour;
            }
        }

        List<HourlyFeedingReport> reports = new ArrayList();

        DateTime startTime = new DateTime(to);
        // Each report covers to minus i hours, truncated to the hour, and takes the total for that
        // hour of day, or zero when nothing was recorded. Because i runs from 0 to 23, the list
        // goes from the hour of to back to the oldest reported hour.
        for (int i = 0; i < 24; i++) {
            DateTime hourForReport = startTime.minusHours(i);
            Long durationForHour = durationPerHour.get(hourForReport.getHourOfDay());
            if (durationForHour == null) {
                durationForHour = 0L;
            }

            reports.add(new HourlyFeedingReport(
                    new MinutelyDuration(durationForHour),
                    hourForReport.withMillisOfSecond(0).withSecondOfMinute(0).withMinuteOfHour(0).toDate())
            );
        }

        return reports;
    }

    @Override
    public List<FeedDurationReport> getFeedDurationsFor(Date from, Date to) {
        throw new RuntimeException("unsupported operation");
    }

    @Override
    public AggregatedPeriodFeedingReport getPeriodFeedingReportFrom(Date from) {
        return null;
    }
}
