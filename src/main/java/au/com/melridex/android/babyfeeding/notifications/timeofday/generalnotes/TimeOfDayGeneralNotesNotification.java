/*
 * Holds one reminder set for a fixed time of day against a general-notes category and an optional
 * subcategory, as a plain mutable bean implementing TimeOfDayNotification. Hour and minute are
 * kept as separate ints and only turned into a concrete Date when getTime is called, which places
 * them on the current day each time.
 */
package au.com.melridex.android.babyfeeding.notifications.timeofday.generalnotes;

import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayNotification;

import java.util.Date;

import org.joda.time.DateTime;

public class TimeOfDayGeneralNotesNotification implements TimeOfDayNotification {

    /**
     * Stays null until a row is read back from the table; the DAO's save passes NULL for the id
     * and never uses this value.
     */
    private Long id;
    private boolean repeating;
    /**
     * Expected range is 0 to 23, because getTime hands it to Joda's withHourOfDay, which throws
     * for values outside that range.
     */
    private int hourInTwentyFourHourFormat;
    private int minuteInHour;

    private GeneralNotesSubCategoryType subCategory;
    private GeneralNotesCategoryType category;

    public TimeOfDayGeneralNotesNotification() {
        // Defaults to a non-repeating midnight (00:00) trigger with no id and no subcategory, in
        // the DIARY category.
        this(null, false, 0, 0, null, GeneralNotesCategoryType.DIARY);
    }

    public TimeOfDayGeneralNotesNotification(Long id, boolean repeating, int hourInTwentyFourHourFormat, int minuteInHour, GeneralNotesSubCategoryType subCategory, GeneralNotesCategoryType category) {
        this.id = id;
        this.repeating = repeating;
        this.hourInTwentyFourHourFormat = hourInTwentyFourHourFormat;
        this.minuteInHour = minuteInHour;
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

    public Date getTime() {
        // Starts from the current instant in the default time zone and replaces only hour and
        // minute, so the date is always today and the seconds and milliseconds of now are kept;
        // for example, 14:30 asked for at 09:12:45 gives today at 14:30:45.
        DateTime dateTime = new DateTime().withHourOfDay(hourInTwentyFourHourFormat).withMinuteOfHour(minuteInHour);
        Date date = dateTime.toDate();
        return date;
    }

    public int getHourInTwentyFourHourFormat() {
        return hourInTwentyFourHourFormat;
    }

    public void setHourInTwentyFourHourFormat(int hourInTwentyFourHourFormat) {
        this.hourInTwentyFourHourFormat = hourInTwentyFourHourFormat;
    }

    public int getMinuteInHour() {
        return minuteInHour;
    }

    public void setMinuteInHour(int minuteInHour) {
        this.minuteInHour = minuteInHour;
    }

}
