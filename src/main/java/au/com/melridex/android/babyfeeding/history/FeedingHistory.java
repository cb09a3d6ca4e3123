/*
 * Models one feed as a node in a doubly linked chain of feeds, holding a type, a start time, an
 * optional end time, a list of pauses and a note. Every duration is elapsed time minus the summed
 * pause durations. When no end time is set, the current clock stands in as the end, so results
 * change from call to call while a feed runs. The "since" methods split elapsed time into whole
 * hours plus leftover minutes, and the label methods turn those numbers into text through Android
 * string resources and MessageFormat.
 */
package au.com.melridex.android.babyfeeding.history;

import android.content.Context;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.history.pauses.FeedingPause;
import au.com.melridex.android.babyfeeding.utilities.entity.StartTimeProviderEntity;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FeedingHistory implements Serializable, StartTimeProviderEntity {
  
  private static final long serialVersionUID = -2917517284936147071L;
  private Long id;
  private FeedingType feedingType;
  private Date startTime;
  private Date endTime;
  /**
   * The neighbour links are ordinary fields of a Serializable class, so serializing one feed also
   * writes every feed reachable through previous and next.
   */
  private FeedingHistory previous;
  private FeedingHistory next;
  /**
   * Callers read this through getPauses as an unmodifiable view, while addPause appends here;
   * setPauses stores the caller's list itself, so later addPause calls write into that list.
   */
  private List<FeedingPause> pauses = new ArrayList<FeedingPause>(); // always fully initialised!!!
  private String note;

  public FeedingHistory() {
  }

  public FeedingHistory(Date startTime, FeedingType feedingType) {
    this.startTime = startTime;
    this.feedingType = feedingType;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  /**
   * Latest and earliest depend only on a link being null, so an entry whose links were never set
   * reports both as true.
   */
  public boolean isLatest() {
    return getNext() == null;
  }

  public boolean isEarliest() {
    return getPrevious() == null;
  }

  public FeedingHistory getNext() {
    return next;
  }

  public void setNext(FeedingHistory next) {
    this.next = next;
  }

  public FeedingHistory getPrevious() {
    return previous;
  }

  public void setPrevious(FeedingHistory previous) {
    this.previous = previous;
  }

  public List<FeedingPause> getPauses() {
    return Collections.unmodifiableList(pauses);
  }
  
  public void addPause(FeedingPause pause) {
    pauses.add(pause);
  }

  public void setPauses(List<FeedingPause> pauses) {
    this.pauses = pauses;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  @Override
  public Date getStartTime() {
    return startTime;
  }

  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  public Date getEndTime() {
    return endTime;
  }

  public void setEndTime(Date endTime) {
    this.endTime = endTime;
  }

  public FeedingType getFeedingType() {
    return feedingType;
  }

  public void setFeedingType(FeedingType feedingType) {
    this.feedingType = feedingType;
  }

  /**
   * In progress means only that no end time is set; FeedingServiceImpl.continueFeeding reopens a
   * finished feed by clearing its end time.
   */
  public boolean isInProgress() {
    return getEndTime() == null;
  }

  public boolean isComplete() {
    return ! isInProgress();
  }
  
  /**
   * Picks seconds when the pause-adjusted duration is under one whole minute, otherwise minutes:
   * 45 s gives minutes 0 and the seconds label with 45, while 90 s truncates to 1 and uses the
   * minutes label. Passing Strings keeps MessageFormat from applying locale number formatting.
   */
  public String getQuantityLabel(Context context) {
    String label;
    long durationInMinutes = getDurationInMinutes();
    
    if(durationInMinutes == 0) {
      String rawString = context.getString(R.string.dateFormatter_seconds);
      
      label = MessageFormat.format(rawString, String.valueOf(getDurationInSeconds()));
    } else {
      String rawString = context.getString(R.string.dateFormatter_mins);
      
      label = MessageFormat.format(rawString, String.valueOf(durationInMinutes));
    }
    
    return label;
  }
  
  /**
   * Uses the same branch and resources as getQuantityLabel, so both return identical text for the
   * same feed.
   */
  public String getDurationOnlyLabel(Context context) {
    String label;
    long durationInMinutes = getDurationInMinutes();
    
    if(durationInMinutes == 0) {
      String rawString = context.getString(R.string.dateFormatter_seconds);
      
      label = MessageFormat.format(rawString, String.valueOf(getDurationInSeconds()));
    } else {
      String rawString = context.getString(R.string.dateFormatter_mins);
      
      label = MessageFormat.format(rawString, String.valueOf(durationInMinutes));
    }
    
    
    return label;
  }
  
  /**
   * Measures from the start to the current clock and truncates, e.g. 10 min 59 s of unpaused time
   * gives 10.
   */
  public long getMinutesInProgress() {
    long startTime = getStartTime().getTime();
    long endTime = System.currentTimeMillis();
    long durationInMinutes = ((endTime - startTime) - getTotalPausesInMilliseconds()) / 1000 / 60;
    return durationInMinutes;
  }

  public long getSecondsInProgress() {
    long startTime = getStartTime().getTime();
    long endTime = System.currentTimeMillis();
    long durationInSeconds = ((endTime - startTime) - getTotalPausesInMilliseconds()) / 1000;
    return durationInSeconds;
  }

  /**
   * TODO: Woefully inadequate conversion because of int division
   * Will potentially lose precision - but outside the scope of the current problem.
   * @return duration in minutes
   */
  public long getDurationInMinutes() {
    long durationInMinutes;
    // With no end time the running-clock variant is used; otherwise end minus start minus pauses,
    // e.g. 10:00 to 10:25 with 5 minutes paused gives 20.
    if (endTime == null) {
      durationInMinutes = getMinutesInProgress();
    } else {
      long startTime = getStartTime().getTime();
      long endTime = getEndTime().getTime();
      durationInMinutes = ((endTime - startTime) - getTotalPausesInMilliseconds()) / 1000 / 60;
    }
    return durationInMinutes;
  }

  /**
   * TODO: Woefully inadequate conversion because of int division
   * Will potentially lose precision - but outside the scope of the current problem.
   * @return duration in seconds
   */
  public long getDurationInSeconds() {
    long durationInSeconds;
    if (endTime == null) {
      durationInSeconds = getSecondsInProgress();
    }
    else {
      long startTime = getStartTime().getTime();
      long endTime = getEndTime().getTime();
      durationInSeconds = ((endTime - startTime) - getTotalPausesInMilliseconds()) / 1000;
    }
    return durationInSeconds;
  }

  /**
   * Counts from this feed's end time, so getEndTime must be non-null; returns the remainder after
   * whole hours, e.g. 135 minutes since the end gives 2 from getHoursSinceThisFeed and 15 here.
   */
  public long getMinutesInHourSinceThisFeed() {
    long startTime = getEndTime().getTime();
    long endTime = System.currentTimeMillis();
    long durationInMinutes = ((endTime - startTime) / 1000 / 60);
    long leftoverMinutesInHour = durationInMinutes - (getHoursSinceThisFeed() * 60);
    return leftoverMinutesInHour;
  }

  /**
   * Truncated whole hours since the feed ended; unlike the duration methods, pauses are not
   * subtracted.
   */
  public long getHoursSinceThisFeed() {
    long startTime = getEndTime().getTime();
    long endTime = System.currentTimeMillis();
    long hoursSinceLastFeed = (((endTime - startTime) / 1000) / 60) / 60;
    return hoursSinceLastFeed;
  }

  /**
   * Counted from the start time rather than the end, so it also works while the feed is still
   * running.
   */
  public long getHoursSinceThisFeedStarted() {
    long startTime = getStartTime().getTime();
    long endTime = System.currentTimeMillis();
    long hoursSinceLastFeed = (((endTime - startTime) / 1000) / 60) / 60;
    return hoursSinceLastFeed;
  }

  // FIXME duplicated code with getTimeSinceThisFeedStartedString
  public String getTimeSinceThisFeedStartedStringVeryShortUnits(Context context) {
    String since;

    long hours = getHoursSinceThisFeedStarted();
    long minutesInHour = getMinutesInHourSinceThisFeedStarted();

    // With at least one whole hour the hours-and-minutes pattern gets both values; otherwise only
    // the minutes pattern is used, e.g. 50 minutes yields just 50.
    if (hours != 0) {
      String rawString = context.getString(R.string.dateFormatter_h_and_m_ago);
      
      since = MessageFormat.format(rawString, String.valueOf(hours), String.valueOf(minutesInHour));
    }
    else {
      String rawString = context.getString(R.string.dateFormatter_m_ago);
      
      since = MessageFormat.format(rawString, String.valueOf(minutesInHour));
    }

    return since;
  }

  public String getTimeSinceThisFeedStartedString(Context context) {
    String since;

    long hours = getHoursSinceThisFeedStarted();
    long minutesInHour = getMinutesInHourSinceThisFeedStarted();

    // Same hour and minute split as the very-short variant, but with the longer hrs_and_mins and
    // mins resources.
    if (hours != 0) {
      String rawString = context.getString(R.string.dateFormatter_hrs_and_mins_ago);
      
      since = MessageFormat.format(rawString, String.valueOf(hours), String.valueOf(minutesInHour));
    } else {
      String rawString = context.getString(R.string.dateFormatter_mins_ago);
      
      since = MessageFormat.format(rawString, String.valueOf(minutesInHour));
    }

    return since;
  }

  // FIXME duplicated code with getTimeSinceThisFeedString
  public String getTimeSinceThisFeedStringVeryShortUnits(Context context) {
    String since;

    // Measured from the end time, so the feed must be completed; uses the very-short h and m
    // resources.
    long hours = getHoursSinceThisFeed();
    long minutesInHour = getMinutesInHourSinceThisFeed();

    if (hours != 0) {
      String rawString = context.getString(R.string.dateFormatter_h_and_m_ago);
      
      since = MessageFormat.format(rawString, String.valueOf(hours), String.valueOf(minutesInHour));
    }
    else {
      String rawString = context.getString(R.string.dateFormatter_m_ago);
      
      since = MessageFormat.format(rawString, String.valueOf(minutesInHour));
    }

    return since;
  }
  public String getTimeSinceThisFeedString(Context context) {
    String since;

    long hours = getHoursSinceThisFeed();
    long minutesInHour = getMinutesInHourSinceThisFeed();

    if (hours != 0) {
      String rawString = context.getString(R.string.dateFormatter_hrs_and_mins_ago);
      
      since = MessageFormat.format(rawString, String.valueOf(hours), String.valueOf(minutesInHour));
    } else {
      String rawString = context.getString(R.string.dateFormatter_mins_ago);
      
      since = MessageFormat.format(rawString, String.valueOf(minutesInHour));
    }

    return since;
  }

  /**
   * Remainder minutes after whole hours since the start, e.g. 75 minutes gives 1 hour and 15 here.
   */
  public long getMinutesInHourSinceThisFeedStarted() {
    long startTime = getStartTime().getTime();
    long endTime = System.currentTimeMillis();
    long durationInMinutes = ((endTime - startTime) / 1000 / 60);
    long leftoverMinutesInHour = durationInMinutes - (getHoursSinceThisFeedStarted() * 60);
    return leftoverMinutesInHour;
  }

  /**
   * Built on getMinutesSincePreviousFeed, e.g. a 130-minute gap gives 2 here and 10 from
   * getMinutesInHourSincePreviousFeed.
   */
  public long getHoursSincePreviousFeed() {
    long differenceInHours = getMinutesSincePreviousFeed() / 60;
    return differenceInHours;
  }

  public long getMinutesInHourSincePreviousFeed() {
    long differenceInMinutes = getMinutesSincePreviousFeed();
    long minutesInHour = differenceInMinutes - (getHoursSincePreviousFeed() * 60);
    return minutesInHour;
  }

  /**
   * Gap from the previous feed's end to this feed's start. previous must be non-null, and when it
   * has no end time the gap is start minus itself, i.e. 0.
   */
  private long getMinutesSincePreviousFeed() {
    long startTime = getStartTime().getTime();
    long endTimeOfPrevious = startTime;
    if( previous.getEndTime() != null) {
      endTimeOfPrevious = previous.getEndTime().getTime();
    }
    return (startTime - endTimeOfPrevious) / 1000 / 60;
  }

  /**
   * Keeps millisecond precision, unlike the other duration methods; still uses the current clock
   * when no end time is set and subtracts all pauses.
   */
  public long getDurationInMilliseconds() {
    long endTimeInMilliseconds = System.currentTimeMillis();
    if (endTime != null) {
      endTimeInMilliseconds = endTime.getTime();
    }
    long startTime = getStartTime().getTime();
    long durationInMilliseconds = endTimeInMilliseconds - startTime;
    return durationInMilliseconds - getTotalPausesInMilliseconds();
  }

  /**
   * Sums each pause's own duration; with no pauses this is 0 and durations equal plain elapsed
   * time.
   */
  private long getTotalPausesInMilliseconds() {
    long durationInMilliseconds = 0;
    for (FeedingPause pause : getPauses()) {
      durationInMilliseconds = durationInMilliseconds + pause.getDurationInMilliseconds();
    }
    return durationInMilliseconds;
  }
}
