/*
 * Holds one note record: its category, an optional subcategory, a start time, an optional end
 * time, a timer flag and free text. A null end time marks the note as still running, and every
 * duration method then measures up to the current clock instead of a stored end. Hours, leftover
 * minutes and seconds are each worked out separately from the same start-to-end difference by
 * integer division. getQuantityLabel and getDurationString join them into display text. The start
 * time must be set before any duration or time-since method is called, because each one
 * dereferences it.
 */
package au.com.melridex.android.babyfeeding.generalnotes;

import android.content.Context;

import au.com.melridex.android.babyfeeding.utilities.date.HourlyDuration;
import au.com.melridex.android.babyfeeding.utilities.entity.StartTimeProviderEntity;

import java.io.Serializable;
import java.util.Date;

public class GeneralNote implements Serializable, StartTimeProviderEntity {

    private static final long serialVersionUID = -8942194413478869395L;

    private Long id;
    private GeneralNotesCategoryType category;
    private GeneralNotesSubCategoryType subCategory;
    private Date startTime;
    private Date endTime;
    private boolean usesTimer;
    private String notes;

    public GeneralNote() {
    }

    public GeneralNote(Long id, GeneralNotesCategoryType category, GeneralNotesSubCategoryType subCategory, Date startTime, Date endTime, boolean usesTimer, String notes) {
        this.id = id;
        this.category = category;
        this.subCategory = subCategory;
        this.startTime = startTime;
        this.endTime = endTime;
        this.usesTimer = usesTimer;
        this.notes = notes;
    }

    /**
     * Both category and subcategory must be non-null, so a subcategory with no category still
     * counts as unset.
     */
    public boolean isSubCategorySet() {
        return getCategory() != null && getSubCategory() != null;
    }

    public boolean isBath() {
        // This is false whenever isSubCategorySet is false, even if the subcategory field alone
        // holds HYGIENE_BATH.
        return isSubCategorySet() && GeneralNotesSubCategoryType.HYGIENE_BATH == getSubCategory();
    }

    public GeneralNotesCategoryType getCategory() {
        return category;
    }

    public void setCategory(GeneralNotesCategoryType category) {
        this.category = category;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public GeneralNotesSubCategoryType getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(GeneralNotesSubCategoryType subCategory) {
        this.subCategory = subCategory;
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

    public boolean isUsesTimer() {
        return usesTimer;
    }

    public void setUsesTimer(boolean usesTimer) {
        this.usesTimer = usesTimer;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * A note is completed exactly when it has an end time; this is the negation of isInProgress.
     */
    public boolean isCompleted() {
        return !isInProgress();
    }

    public boolean isInProgress() {
        return endTime == null;
    }

    /**
     * This measures from start to now and ignores any end time, so for a completed note the value
     * keeps growing. The hour count comes from the HourlyDuration built from the elapsed
     * milliseconds.
     */
    public long hoursSinceStartOfThisGeneralNote() {
        HourlyDuration sinceStart = new HourlyDuration(System.currentTimeMillis() - startTime.getTime());
        return sinceStart.getHours();
    }

    /**
     * This uses the same now-minus-start span as hoursSinceStartOfThisGeneralNote, formatted
     * through the Context so the text can follow the device's resources.
     */
    public String getTimeSinceStartOfThisFeed(Context context) {
        HourlyDuration sinceStart = new HourlyDuration(System.currentTimeMillis() - startTime.getTime());
        return sinceStart.getInternationalizableString(context);
    }

    /**
     * This gives whole hours, truncated. For example, 5,400,000 ms becomes 5,400 s, then 90 min,
     * then 1 hour.
     */
    private long getDurationHours() {
        long startTime = getStartTime().getTime();
        long endTime = getEndTimeSafelyIfInProgress();

        long durationInHours = (endTime - startTime) / 1000L / 60L / 60L;
        return durationInHours;
    }

    /**
     * A running note is measured to the current clock, so repeated calls on it give growing
     * values.
     */
    private long getEndTimeSafelyIfInProgress() {
        return isInProgress() ? System.currentTimeMillis() : getEndTime().getTime();
    }

    /**
     * This gives the minutes left over after whole hours. For example, 5,400,000 ms is 90 minutes
     * in total; minus 1 × 60 leaves 30.
     */
    private long getDurationMinutes() {
        long startTime = getStartTime().getTime();
        long endTime = getEndTimeSafelyIfInProgress();

        long durationInMinutes = (endTime - startTime) / 1000L / 60L;
        long leftOverDurationInMinutes = durationInMinutes - (getDurationHours() * 60L);
        return leftOverDurationInMinutes;
    }

    /**
     * This is truncated to whole seconds, so a 999 ms span gives 0.
     */
    public long getDurationInSeconds() {
        long startTime = getStartTime().getTime();
        long endTime = getEndTimeSafelyIfInProgress();

        long durationInSeconds = (endTime - startTime) / 1000L;

        return durationInSeconds;
    }

    /**
     * The label picks the coarsest nonzero form. A 45 s span gives "45 secs", a 5 min span gives
     * "5 mins", and a 90 min span gives "1 hrs, 30 mins". It also works for running notes,
     * measured to now.
     */
    public String getQuantityLabel() {
        long durationInHours = getDurationHours();
        long durationInMinutes = getDurationMinutes();
        return durationInHours == 0 ? (durationInMinutes == 0 ? String.valueOf(getDurationInSeconds()) + " secs" : String.valueOf(durationInMinutes) + " mins") : String.valueOf(durationInHours) + " hrs, " + String.valueOf(durationInMinutes) + " mins";
    }

    /**
     * Unlike getQuantityLabel, this shows a figure only for completed notes. It drops the hours
     * part when it is zero and never falls back to seconds, so a 45 s note reads "0 mins".
     */
    public String getDurationString() {
        String text = "";

        if (isCompleted()) {
            long hours = getDurationHours();
            long minutesInHour = getDurationMinutes();

            if (hours != 0L) {
                text += hours + " hrs, ";
            }

            text += minutesInHour + " mins";
        } else {
            text = "in progress";
        }
        return text;
    }

    /**
     * This is the same span as getDurationInSeconds but untruncated, in milliseconds, and it is
     * measured to now while the end time is null.
     */
    public long getDurationInMilliseconds() {
        long endTimeInMilliseconds = System.currentTimeMillis();
        if (endTime != null) {
            endTimeInMilliseconds = endTime.getTime();
        }

        long startTime = getStartTime().getTime();
        long durationInMilliseconds = endTimeInMilliseconds - startTime;
        return durationInMilliseconds;
    }
}
