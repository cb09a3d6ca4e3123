/*
 * Holds one baby's profile (id, name, type, gender, date of birth, thumbnail) as a mutable
 * Serializable object and formats its age relative to a given moment. getAgeString picks one of
 * three results: a still-incubating text when the moment is before birth, a born-today text on the
 * birth day itself, or a comma-joined list of years, weeks and days, with a zero-days text if all
 * three come out zero.
 */
package au.com.melridex.android.babyfeeding.baby;

import android.content.Context;

import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableSubstitutionString;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Period;
import org.joda.time.Weeks;

public class Baby implements Serializable {

    private static final long serialVersionUID = 5776264395614845162L;
    private Long id;
    private String name;
    private BabyType type;
    private BabyGender gender;
    private BabyDateOfBirth babyDateOfBirth;
    private BabyImage primaryThumbnail;

    public Baby(Long id, String name, BabyType type, BabyGender gender, BabyDateOfBirth babyDateOfBirth) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.gender = gender;
        this.babyDateOfBirth = babyDateOfBirth;
    }

    public BabyDateOfBirth getBabyDateOfBirth() {
        return babyDateOfBirth;
    }

    public BabyGender getGender() {
        return gender;
    }

    public void setGender(BabyGender gender) {
        this.gender = gender;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getBirthDate() {
        // Null when no date of birth is set; otherwise midnight of that day in the default time
        // zone, via BabyDateOfBirth.toDate.
        return babyDateOfBirth == null ? null : babyDateOfBirth.toDate();
    }

    /**
     * Arguments go day, month, year, the same order as BabyDateOfBirth's constructor.
     */
    public void setBabyDateOfBirth(int dayOfMonth, int monthOfYear, int year) {
        this.babyDateOfBirth = new BabyDateOfBirth(dayOfMonth, monthOfYear, year);
    }

    public void setBirthDate(BabyDateOfBirth birthDate) {
        this.babyDateOfBirth = birthDate;
    }

    public String getAgeString(DateTime toDate, Context context) {
        // Joda treats a null instant as now, so with no date of birth the baby counts as born at
        // this instant.
        DateTime birthDate = new DateTime(getBirthDate());

        String substitutable;

        // birthDate is midnight, so any moment before the start of the birth day counts as still
        // incubating.
        if (toDate.isBefore(birthDate)) {
            substitutable = InternationalizableSubstitutionString.STILL_INCUBATING.getSubstitutable();
        }
        else {
            DateTime toDateTime = new DateTime(toDate);
            // Calendar fields are compared instead of instants because birthDate sits at midnight
            // while toDate carries a time of day.
            if (toDateTime.getDayOfMonth() == birthDate.getDayOfMonth() &&
                        toDateTime.getMonthOfYear() == birthDate.getMonthOfYear() &&
                        toDateTime.getYear() == birthDate.getYear()) {
                substitutable = context.getString(R.string.baby_header_born_today);

            }
            else {
                // Takes only whole years from the Period, then counts whole weeks from the last
                // birthday and leftover whole days from there; months are skipped, so ten months
                // old shows as about 43 weeks. Example: 1 year and 19.5 days after birth gives
                // years 1, weeks 2 (14 days) and days 5.
                Period period = new Period(birthDate, toDate);

                int years = period.getYears();
                DateTime weeksLeft = birthDate.plusYears(years);
                Weeks weeks = Weeks.weeksBetween(weeksLeft, toDate);
                int weeksValue = weeks.getWeeks();
                DateTime daysLeft = weeksLeft.plusWeeks(weeksValue);
                Days days = Days.daysBetween(daysLeft, toDate);
                int daysValue = days.getDays();

                List<String> ageStringComponents = new ArrayList<String>();

                // Each unit is added only when non-zero, with the singular word for exactly 1.
                if (years == 1) {
                    ageStringComponents.add(years + " " + InternationalizableSubstitutionString.YEAR.getSubstitutable());
                }
                else if (years > 1) {
                    ageStringComponents.add(years + " " + InternationalizableSubstitutionString.YEARS.getSubstitutable());
                }

                if (weeksValue == 1) {
                    ageStringComponents.add(weeksValue + " " + InternationalizableSubstitutionString.WEEK.getSubstitutable());
                }
                else if (weeksValue > 1) {
                    ageStringComponents.add(weeksValue + " " + InternationalizableSubstitutionString.WEEKS.getSubstitutable());
                }

                if (daysValue == 1) {
                    ageStringComponents.add(daysValue + " " + context.getString(R.string.InternationalizableSubstitutionString_day));
                }
                else if (daysValue > 0) {
                    ageStringComponents.add(daysValue + " " + context.getString(R.string.InternationalizableSubstitutionString_days));
                }

                // Falls back to the zero-days text when years, weeks and days are all zero.
                substitutable = ageStringComponents.isEmpty() ? context.getString(R.string.baby_header_zero_days) : StringUtils.join(ageStringComponents, ", ");

            }
        }

        return substitutable;
    }

    public BabyType getType() {
        return type;
    }

    public void setType(BabyType type) {
        this.type = type;
    }

    public void setPrimaryThumbnail(BabyImage babyImage) {
        this.primaryThumbnail = babyImage;
    }

    public BabyImage getPrimaryThumbnail() {
        return this.primaryThumbnail;
    }

    public boolean hasName() {
        // False for a null, empty or whitespace-only name.
        return StringUtils.isNotBlank(name);
    }

    public boolean hasImage() {
        // The constructor leaves primaryThumbnail null, so setPrimaryThumbnail must have been
        // called before this.
        return primaryThumbnail.hasImage();
    }

}
