/*
 * Declares the feed operations the app works with: starting, stopping and continuing a feed,
 * adding or updating finished ones, and deleting. It also covers reading the latest, recent, paged
 * or date-ranged feeds, along with an average over recent feeds and a recent-activity flag.
 */
package au.com.melridex.android.babyfeeding.history;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.utilities.date.HourlyDuration;

import java.util.Date;
import java.util.List;

public interface FeedingService {

  FeedingHistory start(FeedingType feedingType);

  FeedingHistory getLatest();

  FeedingHistory add(FeedingType feedingType, Date startTime, Date endTime);

  FeedingHistory update(FeedingHistory feedingHistory);

  boolean isFeedInProgress();

  void stop();

  void deleteAll();

  void delete(Long id);

  FeedingHistory continueFeeding();

  List<FeedingHistory> getLatest(int limit);

  HourlyDuration getAverageForLastFeeds(int numberOfFeedsIntoThePast);

  boolean hasRecentActivity();

  FeedingHistory getLatestByType(FeedingType feedingType);

  FeedingHistory getFirstBefore(Date targetTime);

  List<FeedingHistory> getCompletedByPage(int startingAtRow, int numberOfItemsToRetrieve);

  List<FeedingHistory> getCompleted(Date startDate, Date endDate);
}
