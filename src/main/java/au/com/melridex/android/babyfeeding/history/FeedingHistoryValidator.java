/*
 * Checks an edited feed before it is saved. The feed must have an end time, a start no later than
 * its end, and neither time in the future. If the newest stored feed is still running, the edited
 * feed's end must also come strictly before that feed's start. Each failure surfaces as
 * InvalidFeedingHistoryException with a user-facing message.
 */
package au.com.melridex.android.babyfeeding.history;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.util.Date;

public class FeedingHistoryValidator {
  
  private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();
  private FeedingHistoryDao feedingHistoryDao;
  private final Activity activity;

  public FeedingHistoryValidator(Activity activity) {
    this.activity = activity;
    feedingHistoryDao = new FeedingHistorySqlLiteDao(activity);
  }

  public void validate(FeedingHistory feedingHistory) throws InvalidFeedingHistoryException {
    // One instant is taken here so every future-time check compares against the same now.
    Date now = new Date();
    Date startTime = feedingHistory.getStartTime();
    Date endTime = feedingHistory.getEndTime();

    // Runs first because the later checks call methods on endTime and would fail on null.
    validateEndTimeIsSet(endTime);

    validateStartAndEndTimeRelationship(now, startTime, endTime);

    validateEndTimeIsBeforeInProgressFeed(endTime);
  }

  private void validateEndTimeIsSet(Date endTime)
      throws InvalidFeedingHistoryException {
    if (endTime == null) {
      throw new InvalidFeedingHistoryException("Your feeds end time is not set. Make sure the feed has finished before you can edit it.");
    }
  }

  private void validateEndTimeIsBeforeInProgressFeed(Date currentFeedsEndTime) throws InvalidFeedingHistoryException {
    FeedingHistory latest = feedingHistoryDao.getLatest();
    if (latest != null && latest.isInProgress()) {
      Date latestFeedsStartTime = latest.getStartTime();
      // Equal times are rejected too: a running feed that starts exactly when this one ends fails
      // the check.
      if (! latestFeedsStartTime.after(currentFeedsEndTime)) {
        String inProgressStartTime = FORMATTER.formatDateTimeFor(latestFeedsStartTime, activity);
        throw new InvalidFeedingHistoryException(MessageFormat.format(activity.getResources().getText(R.string.update_validation_in_progress_start_time_before_current_end_time).toString(), inProgressStartTime));
      }
    }
  }

  private void validateStartAndEndTimeRelationship(Date now, Date startTime,
      Date endTime) throws InvalidFeedingHistoryException {
    // after is strict, so a start equal to the end passes; the first failing condition decides
    // which message is shown.
    if (startTime.after(endTime)) {
      throw new InvalidFeedingHistoryException(activity.getResources().getText(R.string.update_validation_start_time_after_end_time).toString());
    } else if (startTime.after(now)) {
      throw new InvalidFeedingHistoryException(activity.getResources().getText(R.string.update_validation_start_time_in_future).toString());
    } else if (endTime.after(now)) {
      throw new InvalidFeedingHistoryException(activity.getResources().getText(R.string.update_validation_end_time_in_future).toString());
    }
  }

}
