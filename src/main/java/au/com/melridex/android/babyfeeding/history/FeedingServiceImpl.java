/*
 * Implements FeedingService by delegating to a feed DAO, two pause DAOs and a sleep manager, all
 * built from the given Context at construction. Most reads pass straight through to the feed DAO.
 * The write paths add ordered steps: pauses are saved before the feed, sleep is stopped after a
 * start, and the latest feed is reopened with an extra pause.
 */
package au.com.melridex.android.babyfeeding.history;

import android.content.Context;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.client.android.sleepings.StopSleepManager;
import au.com.melridex.android.babyfeeding.history.pauses.FeedingPause;
import au.com.melridex.android.babyfeeding.history.pauses.FeedingPauseDao;
import au.com.melridex.android.babyfeeding.history.pauses.FeedingPauseServiceDao;
import au.com.melridex.android.babyfeeding.utilities.date.HourlyDuration;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class FeedingServiceImpl implements FeedingService {

  private final FeedingHistoryDao feedingHistoryDao;
  private final FeedingPauseDao feedingPauseDao;
  private final FeedingPauseServiceDao feedingPauseServiceDao;
  private final StopSleepManager stopSleepManager;

  public FeedingServiceImpl(Context context) {
    feedingHistoryDao = new FeedingHistorySqlLiteDao(context);
    feedingPauseDao = new FeedingPauseDao(context);
    feedingPauseServiceDao = new FeedingPauseServiceDao(context);
    stopSleepManager = new StopSleepManager(context);
  }
  
  /**
   * Passes the same BabyIdControl to every collaborator so all four are built with it.
   */
  public FeedingServiceImpl(Context context, BabyIdControl babyIdControl) {
    feedingHistoryDao = new FeedingHistorySqlLiteDao(context, babyIdControl);
    feedingPauseDao = new FeedingPauseDao(context, babyIdControl);
    feedingPauseServiceDao = new FeedingPauseServiceDao(context, babyIdControl);
    stopSleepManager = new StopSleepManager(context, babyIdControl);
  }

  @Override
  public List<FeedingHistory> getCompletedByPage(int startingAtRow, int numberOfItemsToRetrieve) {
    List<FeedingHistory> all = feedingHistoryDao.getAllByPage(startingAtRow, numberOfItemsToRetrieve);
    // Only the first entry of the page is checked, and it is dropped when it has no end time; an
    // empty page is returned unchanged.
    if (! all.isEmpty()) {
      FeedingHistory latest = all.get(0);
      if (latest.isInProgress()) {
        all.remove(latest);
      }
    }
    return all;
  }

  @Override
  public List<FeedingHistory> getCompleted(Date startDate, Date endDate) {
    // Widens the range to whole days in the default time zone: a start at 14:00 becomes midnight
    // of that day, and an end at 09:00 becomes 23:59:59.999 of its day.
    Date fromAtStartOfDay = new DateTime(startDate).withTimeAtStartOfDay().toDate();
    Date toAtEndOfDay = new DateTime(endDate).millisOfDay().withMaximumValue().toDate();

    List<FeedingHistory> allCompleted = feedingHistoryDao.getAll(fromAtStartOfDay, toAtEndOfDay);
    
    return allCompleted;
  }
  
  @Override
  public FeedingHistory getLatest() {
    return feedingHistoryDao.getLatest();
  }
  
  @Override
  public FeedingHistory getLatestByType(FeedingType feedingType) {
    return feedingHistoryDao.getLatestByType(feedingType);
  }

  @Override
  public List<FeedingHistory> getLatest(int limit) {
    return feedingHistoryDao.getLatest(limit);
  }
  
  @Override
  public HourlyDuration getAverageForLastFeeds(int numberOfFeedsIntoThePast) {
    TotalDuration duration = feedingHistoryDao.getTotalDurationForLastFeeds(numberOfFeedsIntoThePast);
    long average = duration.getAverage();
    return new HourlyDuration(average);
  }

  @Override
  public boolean hasRecentActivity() {
    int LastThreeDays = 3;

    // Looks back three days from now. LEFT is queried first and RIGHT only when LEFT has no rows,
    // so at most two count queries run, and other feeding types never count as activity.
    boolean hasLeftActivity =
        feedingHistoryDao
            .getCountByType(
                new DateTime().minusDays(LastThreeDays).toDate(),
                new Date(),
                FeedingType.LEFT
            ) > 0;
    if (hasLeftActivity) {
      return true;
    }
    
    boolean hasRightActivity =
        feedingHistoryDao
            .getCountByType(
                new DateTime().minusDays(LastThreeDays).toDate(),
                new Date(),
                FeedingType.RIGHT) > 0;
    return hasRightActivity;
  }

  @Override
  public FeedingHistory getFirstBefore(Date targetTime) {
    return feedingHistoryDao.getFirstBefore(targetTime);
  }

  @Override
  public FeedingHistory start(FeedingType feedingType) {
    // The feed is created with the current time and no end, so it is in progress once saved; sleep
    // is stopped only after the create call returns.
    FeedingHistory saved = feedingHistoryDao.create(new FeedingHistory(new Date(), feedingType));
    stopSleepManager.stopSleep();
    return saved;
  }

  @Override
  public FeedingHistory add(FeedingType feedingType, Date startTime, Date endTime) {
    FeedingHistory feedingHistory = new FeedingHistory(startTime, feedingType);
    // Stored in two writes: a create with no end time, then an update once the end is set on the
    // saved object.
    FeedingHistory saved = feedingHistoryDao.create(feedingHistory);
    saved.setEndTime(endTime);
    feedingHistoryDao.update(saved);
    return feedingHistory;
  }

  @Override
  public FeedingHistory update(FeedingHistory feedingHistory) {
    // Pauses are written before the feed row itself.
    feedingPauseServiceDao.updatePausesFor(feedingHistory);
    return feedingHistoryDao.update(feedingHistory);
  }

  @Override
  public boolean isFeedInProgress() {
    FeedingHistory latest = getLatest();
    return latest != null && latest.isInProgress();    
  }

  @Override
  public void stop() {
    feedingHistoryDao.endAll();
  }

  @Override
  public void deleteAll() {
    feedingHistoryDao.purgeAll();
  }

  @Override
  public void delete(Long id) {
    feedingHistoryDao.purge(id);
  }

  @Override
  public FeedingHistory continueFeeding() {
    FeedingHistory latestFeedingHistory = feedingHistoryDao.getLatest();
    // Needs an existing latest feed. The pause is built before the end time is cleared, so
    // forContinueing receives the feed with its old end time still set.
    FeedingPause dummyFeedingPause= FeedingPause.forContinueing(latestFeedingHistory);
    feedingPauseDao.create(latestFeedingHistory, dummyFeedingPause);
    // Clearing the end time makes isInProgress true again; the fresh read afterwards returns the
    // stored version rather than this local object.
    latestFeedingHistory.setEndTime(null);

    feedingHistoryDao.update(latestFeedingHistory);
    return feedingHistoryDao.getLatest();
  }
}
