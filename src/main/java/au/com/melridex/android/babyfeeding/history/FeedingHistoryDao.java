/*
 * Declares the storage operations for feeds: creating and updating single records; reading them in
 * full, by date range, by count, by page or by type; counting; summed durations over recent feeds;
 * and single or bulk deletion.
 */
package au.com.melridex.android.babyfeeding.history;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;

import java.util.Date;
import java.util.List;

public interface FeedingHistoryDao {

  FeedingHistory create(FeedingHistory feedingHistory);

  List<FeedingHistory> getAll();

  List<FeedingHistory> getAll(Date startTime, Date endTime);

  List<FeedingHistory> getAll(int numberOfItems);

  List<FeedingHistory> getAllByPage(int startingAtRowNumber, int limit);

  int getCount();

  int getCountByType(Date startTime, Date endTime, FeedingType left);

  FeedingHistory getFirstBefore(Date targetTime);

  FeedingHistory getLatest();

  BottleFeedingHistory getLatestBottleByLiquidType(BottleLiquidType liquidType);

  FeedingHistory getLatestByType(FeedingType feedingType);

  List<FeedingHistory> getLatest(int maxItems);

  TotalDuration getTotalDurationForLastFeeds(int numberOfFeedsIntoThePast);

  FeedingHistory update(FeedingHistory feedingHistory);

  void endAll();

  void purgeAll();

  void purge(Long id);
}
