/*
 * Holds a date of birth as separate day, month and year fields and converts it to a midnight Date,
 * a day count up to a given moment, or a day/month/year string.
 */
package au.com.melridex.android.babyfeeding.baby;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class BabyDateOfBirth {

    private final int dayOfMonth;
    private final int monthOfYear;
    private final int year;

    public BabyDateOfBirth(int dayOfMonth, int monthOfYear, int year) {
        this.dayOfMonth = dayOfMonth;
        this.monthOfYear = monthOfYear;
        this.year = year;
    }

    /**
     * Fields are taken in the default time zone.
     */
    public BabyDateOfBirth(Date birthDate) {
        DateTime dateTime = new DateTime(birthDate);

        this.dayOfMonth = dateTime.getDayOfMonth();
        this.monthOfYear = dateTime.getMonthOfYear();
        this.year = dateTime.getYear();
    }


    public Date toDate() {
        // Starts from now and sets year, then month, then day; the first two may clamp today's day
        // to the month's length, but withDayOfMonth then sets the stored day exactly, and a day
        // the month lacks throws IllegalFieldValueException.
        DateTime dateTime = new DateTime();

        DateTime babyBirthDateTime = dateTime
                .withYear(year)
                .withMonthOfYear(monthOfYear)
                .withDayOfMonth(dayOfMonth);

        // withTimeAtStartOfDay gives the first valid instant of the day in the default zone, even
        // on a day where midnight is skipped.
        return babyBirthDateTime.withTimeAtStartOfDay().toDate();
    }

    /**
     * Whole days from midnight of the birth day to toDate, rounded down, and negative before
     * birth; 3.5 days after that midnight gives 3.
     */
    public int getDaysOld(DateTime toDate) {
        DateTime dueDate = new DateTime(toDate());

        Days days = Days.daysBetween(dueDate, toDate);

        return days.getDays();
    }

    public String getDateOfBirthString() {
        // Day first, without zero padding.
        String dateOfBirthString = getDayOfMonth() + "/" + getMonthOfYear() + "/" + getYear();
        return dateOfBirthString;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getMonthOfYear() {
        return monthOfYear;
    }

    public int getYear() {
        return year;
    }


}
