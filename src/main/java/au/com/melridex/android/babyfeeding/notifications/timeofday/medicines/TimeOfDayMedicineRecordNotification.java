package au.com.melridex.android.babyfeeding.notifications.timeofday.medicines;

import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayNotification;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Stores a daily reminder time as separate hour and minute fields, plus the medicine it prompts
 * for.
 */
public class TimeOfDayMedicineRecordNotification implements TimeOfDayNotification {

    private Long id;
    private boolean repeating;
    /**
     * Expected to be 0 to 23, and the minute 0 to 59. The setters and constructor do not check,
     * but getTime relies on it.
     */
    private int hourInTwentyFourHourFormat;
    private int minuteInHour;

    private Medicine medicine;

    public TimeOfDayMedicineRecordNotification() {
        // The no-argument form has no medicine yet, midnight and not repeating, with no id until
        // saved.
        this(null, false, 0, 0, null);
    }

    public TimeOfDayMedicineRecordNotification(Long id, boolean repeating, int hourInTwentyFourHourFormat, int minuteInHour, Medicine medicine) {
        this.id = id;
        this.repeating = repeating;
        this.hourInTwentyFourHourFormat = hourInTwentyFourHourFormat;
        this.minuteInHour = minuteInHour;
        this.medicine = medicine;
    }

    public Medicine getMedicine() {
        return medicine;
    }

    public void setMedicine(Medicine medicine) {
        this.medicine = medicine;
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

    /**
     * Builds a Date for today at the stored hour and minute; seconds and milliseconds keep their
     * current values.
     */
    public Date getTime() {
        // Always today's date in the default time zone, even when that time has already passed.
        // Called at 08:12:37.450 with 21:05 stored, it gives 21:05:37.450. Joda throws for an
        // out-of-range hour or minute, or for a local time skipped by a daylight saving change.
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
