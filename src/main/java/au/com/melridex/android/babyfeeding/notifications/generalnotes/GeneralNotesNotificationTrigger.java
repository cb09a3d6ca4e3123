/*
 * Holds one duration-based reminder rule: its category, an optional subcategory, a repeat flag, a
 * database id, and the delay in milliseconds after the latest completed matching note.
 * GeneralNotesTriggerDao reads rows into this type and writes it back, and the synchronizer turns
 * each trigger into an alarm. getHours and getMinutesOfTheHour split the stored duration back into
 * hours and minutes.
 */
package au.com.melridex.android.babyfeeding.notifications.generalnotes;

import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;

public class GeneralNotesNotificationTrigger {

    private GeneralNotesSubCategoryType subCategory;
    private Long id;

    private boolean repeating;
    private Long durationInMilliseconds;
    private GeneralNotesCategoryType category;

    public GeneralNotesNotificationTrigger() {
    }

    /**
     * The id-less constructor suits a trigger about to be inserted; create never reads the id and
     * lets the database supply one.
     */
    public GeneralNotesNotificationTrigger(boolean repeating, Long durationInMilliseconds, GeneralNotesCategoryType category, GeneralNotesSubCategoryType subCategory) {
        this.repeating = repeating;
        this.durationInMilliseconds = durationInMilliseconds;
        this.subCategory = subCategory;
        this.category = category;
    }

    public GeneralNotesNotificationTrigger(Long id, boolean repeating, Long durationInMilliseconds, GeneralNotesCategoryType category, GeneralNotesSubCategoryType subCategory) {
        this.id = id;
        this.repeating = repeating;
        this.durationInMilliseconds = durationInMilliseconds;
        this.subCategory = subCategory;
        this.category = category;
    }

    public GeneralNotesSubCategoryType getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(GeneralNotesSubCategoryType subCategory) {
        this.subCategory = subCategory;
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

    public boolean isRepeating() {
        return repeating;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public void setHoursAndMinutes(int hours, int minutes) {
        // The sum is computed in int arithmetic and only then widened to long. For example, 1 hour
        // 30 minutes gives 3,600,000 + 1,800,000 = 5,400,000 ms.
        durationInMilliseconds = (long) (hours * 1000 * 60 * 60 + minutes * 1000 * 60);
    }

    public Long getDurationInMilliseconds() {
        return durationInMilliseconds;
    }

    public void setDurationInMilliseconds(Long durationInMilliseconds) {
        this.durationInMilliseconds = durationInMilliseconds;
    }

    public int getHours() {
        // Each division truncates, so 5,400,000 ms becomes 5,400 s, then 90 min, then 1 hour. A
        // null duration fails on unboxing.
        Long seconds = getDurationInMilliseconds() / 1000;
        Long minutes = seconds / 60;
        Long hours = minutes / 60;

        return hours.intValue();
    }

    public int getMinutesOfTheHour() {
        Long seconds = getDurationInMilliseconds() / 1000;
        Long minutes = seconds / 60;

        long hours = getHours();
        // Continuing the example: 90 total minutes minus 1 × 60 leaves 30. Leftover seconds are
        // dropped.
        Long remainingMinutesOfHour = minutes - (hours * 60);

        return remainingMinutesOfHour.intValue();
    }

}
