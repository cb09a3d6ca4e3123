/*
 * Holds one duration-based medicine reminder: the medicine, whether it repeats, the delay in
 * milliseconds, and a database id that stays null until set by the four-argument constructor or
 * setId. The hours-and-minutes constructor, getHours and getMinutesOfTheHour convert between that
 * delay and an hours-plus-minutes form.
 */
package au.com.melridex.android.babyfeeding.notifications.medicines;

import au.com.melridex.android.babyfeeding.medicines.Medicine;

public class MedicineRecordsNotificationTrigger {

    private Medicine medicine;
    private boolean repeating;
    private Long durationInMilliseconds;
    private Long id;

    public MedicineRecordsNotificationTrigger(Medicine medicine, boolean repeating, Long durationInMilliseconds) {
        this.medicine = medicine;
        this.repeating = repeating;
        this.durationInMilliseconds = durationInMilliseconds;
    }

    public MedicineRecordsNotificationTrigger(Long id, Medicine medicine, boolean repeating, Long durationInMilliseconds) {
        this.id = id;
        this.medicine = medicine;
        this.repeating = repeating;
        this.durationInMilliseconds = durationInMilliseconds;
    }

    public MedicineRecordsNotificationTrigger(Medicine medicine, boolean repeating, int hours, int minutes) {
        // Example: 2 hours 30 minutes gives 7,200,000 + 1,800,000 = 9,000,000 ms; the arithmetic
        // is done in int before it is boxed.
        this(medicine, repeating, new Long((hours * 1000 * 60 * 60) + (minutes * 1000 * 60)));
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Medicine getMedicine() {
        return medicine;
    }

    public void setMedicine(Medicine medicine) {
        this.medicine = medicine;
    }

    public boolean isRepeating() {
        return repeating;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public Long getDurationInMilliseconds() {
        return durationInMilliseconds;
    }

    public void setDurationInMilliseconds(Long durationInMilliseconds) {
        this.durationInMilliseconds = durationInMilliseconds;
    }

    /**
     * Whole hours, truncated: 9,000,000 ms gives 2; a null duration throws when it is unboxed.
     */
    public int getHours() {
        Long longValue = getDurationInMilliseconds() / 1000 / 60 / 60;
        return longValue.intValue();
    }

    /**
     * Minutes past the whole hours, with seconds dropped: 9,000,000 ms is 150 minutes, less 2 ×
     * 60, which gives 30.
     */
    public int getMinutesOfTheHour() {
        Long longValue = (getDurationInMilliseconds() / 1000 / 60) - (getHours() * 60);
        return longValue.intValue();
    }
}
