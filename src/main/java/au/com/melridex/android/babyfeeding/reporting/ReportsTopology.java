/*
 * Declares report queries over feeding data. Each takes a from–to date range, except the
 * aggregated period report, which takes only a start date.
 */
package au.com.melridex.android.babyfeeding.reporting;

import java.util.Date;
import java.util.List;

public interface ReportsTopology {

    List<FeedDurationReport> getFeedDurationsFor(Date from, Date to);

    List<DailyFeedingReport> getDailyReportsFor(Date from, Date to);

    List<DailyFeedingSessionReport> getDailySessionReportsFor(Date from, Date to);

    List<HourlyFeedingReport> getHourlyReportsFor(Date from, Date to);

    AggregatedPeriodFeedingReport getPeriodFeedingReportFrom(Date from);

}
