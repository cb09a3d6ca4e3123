/*
 * Models one sleep record with an id, a start, an optional end and a note; a null end means the
 * sleep is still running, and its durations then run up to the current clock. Every duration
 * helper derives from getTotalDurationWithinMinimumPeriod, which can clip the start to a lower
 * bound. The whole-hour and leftover-minute values feed the localized duration strings. The
 * time-since methods wrap elapsed milliseconds in HourlyDuration for display. Records are
 * Serializable and expose their start through StartTimeProviderEntity.
 */
package au.com.melridex.android.babyfeeding.sleepings;

import android.content.Context;

import au.com.melridex.android.babyfeeding.utilities.date.HourlyDuration;
import au.com.melridex.android.babyfeeding.utilities.entity.StartTimeProviderEntity;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;

import org.joda.time.DateTime;

public class Sleeping implements Serializable, StartTimeProviderEntity {

    private static final long serialVersionUID = 8833435485226120907L;

    private Long id;
    private Date startTime;
    private Date endTime;
    private String note;

    /**
     * endTime may be null to build an in-progress sleep, as the DAO does for rows with no end
     * time.
     */
    public Sleeping(Long id, Date startTime, Date endTime, String note) {
        super();
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.note = note;
    }

    /**
     * Leaves every field null, so startTime must be set before any duration or time-since method
     * runs, because those methods dereference it.
     */
    public Sleeping() {
        super();
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isInProgress() {
        return endTime == null;
    }

    /**
     * Integer division truncates at each step, so 1h59m59s gives 1.
     */
    public int getDurationInHours() {
        long seconds = getTotalDuration() / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;

        return (int)hours;
    }

    public double getDurationInHoursAccurately() {
        double seconds = getTotalDuration() / 1000.0;
        double minutes = seconds / 60.0;
        double hours = minutes / 60.0;

        return hours;
    }

    /**
     * Fractional minutes: 90 seconds gives 1.5.
     */
    public double getDurationInMinutes() {
        double minutes = getTotalDuration() / 1000.0 / 60;
        return minutes;
    }

    /**
     * Gives the minutes left over after whole hours: 135 minutes gives 135 - 60 * 2 = 15.
     */
    public int getDurationInMinutesInHours() {
        long minutes = getTotalDuration() / 1000 / 60;
        long minutesInHour = minutes - (60 * getDurationInHours());

        return (int)minutesInHour;
    }

    /**
     * Uses the two-argument hours-and-minutes pattern once at least one whole hour has passed, and
     * the minutes-only pattern otherwise. The values are passed as strings, so MessageFormat
     * applies no locale number formatting to them.
     */
    public String getDurationOfThisFeed(Context context) {
        long hours = getDurationInHours();
        long minutesInHour = getDurationInMinutesInHours();

        String text;
        if (hours != 0) {
            String rawString = context.getString(R.string.dateFormatter_hours_and_mins_duration);
            text = MessageFormat.format(rawString, String.valueOf(hours), String.valueOf(minutesInHour));
        }
        else {
            String rawString = context.getString(R.string.dateFormatter_mins);
            text = MessageFormat.format(rawString, String.valueOf(minutesInHour));
        }

        return text;
    }

    /**
     * Makes the same choice as getDurationOfThisFeed but uses the short-unit string resources.
     */
    public String getDurationOfThisFeedShortUnit(Context context) {
        long hours = getDurationInHours();
        long minutesInHour = getDurationInMinutesInHours();

        String text;
        if (hours != 0) {
            String rawString = context.getString(R.string.dateFormatter_h_and_m_duration);
            text = MessageFormat.format(rawString, String.valueOf(hours), String.valueOf(minutesInHour));
        }
        else {
            String rawString = context.getString(R.string.dateFormatter_m_duration);
            text = MessageFormat.format(rawString, String.valueOf(minutesInHour));
        }

        return text;
    }

    public long getHoursSinceStartOfThisFeed() {
        HourlyDuration timeSinceLastSleep = new HourlyDuration(System.currentTimeMillis() - startTime.getTime());
        return timeSinceLastSleep.getHours();
    }

    /**
     * Returns 0 for an in-progress sleep instead of reading the null endTime.
     */
    public long getHoursSinceEndOfThisFeed() {
        long hours = 0;
        if (isComplete()) {
            HourlyDuration timeSinceLastSleep = new HourlyDuration(System.currentTimeMillis() - endTime.getTime());
            hours = timeSinceLastSleep.getHours();
        }

        return hours;
    }

    public String getTimeSinceStartOfThisFeed(Context context) {
        HourlyDuration timeSinceLastSleep = new HourlyDuration(System.currentTimeMillis() - startTime.getTime());
        return timeSinceLastSleep.getInternationalizableString(context);
    }

    public String getTimeSinceStartOfThisFeedVeryShortUnits(Context context) {
        HourlyDuration timeSinceLastSleep = new HourlyDuration(System.currentTimeMillis() - startTime.getTime());
        return timeSinceLastSleep.getInternationalizableStringVeryShortUnits(context);
    }

    /**
     * Unlike getHoursSinceEndOfThisFeed, this does not check isComplete, so endTime must already
     * be set.
     */
    public String getTimeSinceEndOfThisFeed(Context context) {
        HourlyDuration timeSinceLastSleep = new HourlyDuration(System.currentTimeMillis() - endTime.getTime());
        return timeSinceLastSleep.getInternationalizableString(context);
    }

    public String getTimeSinceEndOfThisFeedVeryShortUnits(Context context) {
        HourlyDuration timeSinceLastSleep = new HourlyDuration(System.currentTimeMillis() - endTime.getTime());
        return timeSinceLastSleep.getInternationalizableStringVeryShortUnits(context);
    }

    /**
     * Passing the sleep's own start as the bound means no clipping takes place.
     */
    public long getTotalDuration() {
        return getTotalDurationWithinMinimumPeriod(startTime.getTime());
    }

    /**
     * Measures milliseconds from max(startTime, minimumTimeInMilliseconds) to endTime, or to now
     * if the sleep is running. For example, a sleep from 22:00 to 06:00 with the bound at midnight
     * gives 6 hours. The result is negative when the bound lies after the end.
     */
    public long getTotalDurationWithinMinimumPeriod(long minimumTimeInMilliseconds) {
        long endTimeLong;

        if (endTime == null) {
            endTimeLong = System.currentTimeMillis();
        } else {
            endTimeLong = endTime.getTime();
        }

        long startTimeInMilliseconds = startTime.getTime();
        if (startTimeInMilliseconds < minimumTimeInMilliseconds) {
            startTimeInMilliseconds = minimumTimeInMilliseconds;
        }

        return endTimeLong - startTimeInMilliseconds;
    }

    /**
     * Builds the target day from the current moment in the default time zone by replacing only the
     * year, month and day; the roof is that day's last millisecond.
     */
    public long getTotalDurationOn(int year, int month, int day) {
        DateTime theDay = new DateTime().withYear(year).withMonthOfYear(month).withDayOfMonth(day);

        long floorOfDayInMillis = theDay.withTimeAtStartOfDay().toDate().getTime();
        long roofOfDayInMillis = theDay.millisOfDay().withMaximumValue().toDate().getTime();

        long startTimeInMillis = startTime.getTime();
        long endTimeInMillis = System.currentTimeMillis();
        if (endTime != null) {
            endTimeInMillis = endTime.getTime();
        }

        long duration = endTimeInMillis - startTimeInMillis;
        // The sleep starts before the day and ends inside it, so it counts from midnight: 22:00 to
        // 06:00 on the day gives 6 hours.
        if (startTimeInMillis < floorOfDayInMillis && endTimeInMillis < roofOfDayInMillis) {
            duration = endTimeInMillis - floorOfDayInMillis;
        } else if (startTimeInMillis > floorOfDayInMillis && endTimeInMillis > roofOfDayInMillis) {
            duration = roofOfDayInMillis - startTimeInMillis;
        } else if (startTimeInMillis < floorOfDayInMillis && endTimeInMillis > roofOfDayInMillis) {
            duration = roofOfDayInMillis - floorOfDayInMillis;
        }

        // A sleep lying wholly before or wholly after the day gives a negative value in the first
        // two branches, and that value is clamped to 0 here.
        return Math.max(0, duration);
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

    public boolean isComplete() {
        return endTime != null;
    }
}
