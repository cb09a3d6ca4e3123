/*
 * Groups feeding history entries into one session and answers timing questions about it. Entries
 * are kept newest first, so the session's start comes from the last entry and its end from the
 * first. Each session can point to the session that came before it, which lets the gap between
 * sessions be measured. Other methods measure elapsed time from the session's start or end to the
 * current clock and split it into hours and leftover minutes for localized labels.
 */
package au.com.melridex.android.babyfeeding.history.aggregation.session;

import android.content.Context;

import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class FeedingSession {

    /**
     * Points back in time to the earlier session. Null marks the earliest session, which
     * isEarliestSession reports.
     */
    private FeedingSession previousFeedingSession;
    /**
     * Must stay ordered newest first, because the start and end getters read the two ends of this
     * list. On an empty list those getters throw NoSuchElementException.
     */
    private final LinkedList<FeedingHistory> feedingHistories = new LinkedList<FeedingHistory>();

    public FeedingSession getPreviousFeedingSession() {
        return previousFeedingSession;
    }

    public void setPreviousFeedingSession(FeedingSession previousFeedingSession) {
        this.previousFeedingSession = previousFeedingSession;
    }

    public List<FeedingHistory> getFeedingHistories() {
        // A read-only view, so entries can only be added through the two add methods.
        return Collections.unmodifiableList(feedingHistories);
    }

    public void addFeedingHistory(FeedingHistory feedingHistory) {
        this.feedingHistories.add(feedingHistory);
    }

    public void addFeedingHistories(List<FeedingHistory> feedingHistories) {
        this.feedingHistories.addAll(feedingHistories);
    }

    public Date getStartTime() {
        // The earliest entry's start time.
        return feedingHistories.getLast().getStartTime();
    }

    public Date getEndTime() {
        // The latest entry's end time.
        return feedingHistories.getFirst().getEndTime();
    }

    public long getHoursSinceLastSession() {
        // Whole hours of the gap to the previous session, e.g. 135 minutes gives 2.
        long sinceInHours = getMinutesSinceLastSession() / 60;
        return sinceInHours;
    }

    public long getMinutesInHourSinceLastSession() {
        long sinceInMinutes = getMinutesSinceLastSession();
        // Minutes left over after the whole hours, e.g. 135 - 2 * 60 = 15.
        return sinceInMinutes - (getHoursSinceLastSession() * 60);
    }

    public long getMinutesSinceLastSession() {
        // Requires a previous session, so call it only when isEarliestSession is false. The gap
        // runs from that session's end to this session's start, truncated to whole minutes.
        return (getStartTime().getTime() - this.previousFeedingSession.getEndTime().getTime()) / 60000;
    }

    /**
     * Adds up each entry's own duration, so idle gaps between feeds are left out, unlike
     * getSessionDurationInMinutes.
     */
    public long getDurationInMinutes() {
        long totalMinutes = 0;
        for(FeedingHistory feedingHistory : feedingHistories) {
            totalMinutes += feedingHistory.getDurationInMinutes();
        }
        return totalMinutes;
    }

    /**
     * Wall-clock span from the earliest start to the latest end, so idle gaps between entries are
     * counted.
     */
    public long getSessionDurationInMinutes() {
        long startTime;
        long endTime;
        
        if (this.feedingHistories.size() == 1) {
            FeedingHistory first = this.feedingHistories.getFirst();
            startTime = first.getStartTime().getTime();
            endTime = first.getEndTime().getTime();            
        } else {
            startTime = this.feedingHistories.getLast().getStartTime().getTime();
            endTime = this.feedingHistories.getFirst().getEndTime().getTime();
        }

        // Converts milliseconds to whole minutes with truncation, e.g. 5,430,000 ms becomes 5,430
        // s and then 90 min.
        long durationInMinutes = ((endTime - startTime) / 1000) / 60;

        return durationInMinutes;
    }

    public String getDurationOnlyLabel(Context context) {
        // The label uses the summed feeding time, not the wall-clock span.
        long durationInMinutes = getDurationInMinutes();
        String rawString = context.getString(R.string.dateFormatter_mins);
        return MessageFormat.format(rawString, String.valueOf(durationInMinutes));
    }

    public long getHoursSinceThisFeedSessionStarted() {
        long startTime = getStartTime().getTime();
        long endTime = System.currentTimeMillis();

        // Elapsed time from the session's start to now, truncated to whole hours.
        long hoursSinceLastFeed = (((endTime - startTime) / 1000) / 60) / 60;

        return hoursSinceLastFeed;
    }

    public long getMinutesInHourSinceThisFeedSessionStarted() {
        long startTime = getStartTime().getTime();
        long endTime = System.currentTimeMillis();

        long durationInMinutes = ((endTime - startTime) / 1000) / 60;
        // Minutes past the whole hours, e.g. 200 minutes since the start gives 200 - 3 * 60 = 20.
        long leftoverMinutesInHour = durationInMinutes - (getHoursSinceThisFeedSessionStarted() * 60);

        return leftoverMinutesInHour;
    }

    public String getTimeSinceThisFeedSessionStartedStringVeryShortUnits(Context context) {
        long hours = getHoursSinceThisFeedSessionStarted();
        long minutes = getMinutesInHourSinceThisFeedSessionStarted();

        String elapsedTimeString;
        // Under one hour, the hours are dropped and only the minutes pattern is used.
        if (hours != 0) {
            String rawString = context.getString(R.string.dateFormatter_h_and_m_ago);
            elapsedTimeString = MessageFormat.format(rawString, String.valueOf(hours), String.valueOf(minutes));
        } else {
            String rawString = context.getString(R.string.dateFormatter_m_ago);
            elapsedTimeString = MessageFormat.format(rawString, String.valueOf(minutes));
        }

        return elapsedTimeString;
    }

    /**
     * Same formatting as the method above, but it is measured from the session's end rather than
     * its start.
     */
    public String getTimeSinceThisFeedSessionStringVeryShortUnits(Context context) {
        long hours = getHoursSinceThisFeedSession();
        long minutes = getMinutesInHourSinceThisFeedSession();

        String elapsedTimeString;
        if (hours != 0) {
            String rawString = context.getString(R.string.dateFormatter_h_and_m_ago);
            elapsedTimeString = MessageFormat.format(rawString, String.valueOf(hours), String.valueOf(minutes));
        } else {
            String rawString = context.getString(R.string.dateFormatter_m_ago);
            elapsedTimeString = MessageFormat.format(rawString, String.valueOf(minutes));
        }

        return elapsedTimeString;
    }

    public long getHoursSinceThisFeedSession() {
        // Measured from the end of the latest feed, e.g. a session that ended 3 h 20 min ago gives
        // 3.
        long startTime = getEndTime().getTime();
        long endTime = System.currentTimeMillis();

        long hoursSinceLastFeed = (((endTime - startTime) / 1000) / 60) / 60;

        return hoursSinceLastFeed;
    }

    public long getMinutesInHourSinceThisFeedSession() {
        long startTime = getEndTime().getTime();
        long endTime = System.currentTimeMillis();

        long durationInMinutes = ((endTime - startTime) / 1000) / 60;
        // Leftover minutes after the whole hours since the session ended, e.g. 200 minutes gives
        // 20.
        long leftoverMinutesInHour = durationInMinutes - (getHoursSinceThisFeedSession() * 60);

        return leftoverMinutesInHour;
    }

    public boolean isEarliestSession() {
        return previousFeedingSession == null;
    }

    public FeedingHistory getLatestFeedingHistory() {
        // The first element is the newest entry because of the newest-first ordering.
        return this.feedingHistories.getFirst();
    }

    public FeedingHistory getEarliestFeedingHistory() {
        // The last element is the oldest entry.
        return this.feedingHistories.getLast();
    }

}
