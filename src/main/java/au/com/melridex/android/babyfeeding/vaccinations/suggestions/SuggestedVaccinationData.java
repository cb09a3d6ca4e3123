/*
 * Immutable record of one suggested vaccination: its name, a note and the date it falls due. Each
 * static factory wraps the given start Date in a Joda DateTime in the default time zone. It then
 * shifts the date by days, weeks or months, or leaves it where it is. Next, adjustHoursAndMinutes
 * overwrites the hour and minute with the current clock. The result goes to the constructor.
 */
package au.com.melridex.android.babyfeeding.vaccinations.suggestions;

import java.util.Date;

import org.joda.time.DateTime;

public class SuggestedVaccinationData {

    private final String note;

    private final String name;

    private final Date vaccinationDate;

    public static SuggestedVaccinationData atBirth(Date startOfBirthDate, String note, String name) {
		DateTime birthDate = new DateTime(startOfBirthDate);

		birthDate = adjustHoursAndMinutes(birthDate);

		return new SuggestedVaccinationData(name, birthDate.toDate(), note);
	}
	
	public static SuggestedVaccinationData withWeeksFromBirth(Date startOfBirthDate, String note, int weeksFromBirth, String name) {
		DateTime birthDate = new DateTime(startOfBirthDate).plusWeeks(weeksFromBirth);
        birthDate = adjustHoursAndMinutes(birthDate);
		return new SuggestedVaccinationData(name, birthDate.toDate(), note);
	}

    public static SuggestedVaccinationData withDaysFromBirth(Date startOfBirthDate, String note, int daysFromBirth, String name) {
        DateTime birthDate = new DateTime(startOfBirthDate).plusDays(daysFromBirth);
        birthDate = adjustHoursAndMinutes(birthDate);
        return new SuggestedVaccinationData(name, birthDate.toDate(), note);
    }
	
	public static SuggestedVaccinationData withMonthsFromBirth(Date startOfBirthDate, String note, int monthsFromBirth, String name) {
		// Joda clamps a day that runs past the month's end. A start on day 31 plus 2 months lands
		// on day 30 if that month has only 30 days.
		DateTime birthDate = new DateTime(startOfBirthDate).plusMonths(monthsFromBirth);
		birthDate = adjustHoursAndMinutes(birthDate);
		return new SuggestedVaccinationData(name, birthDate.toDate(), note);
	}

    /**
     * Only the hour and minute are copied from now; the input's seconds and milliseconds stay as
     * they are. A midnight start read at 14:05 becomes 14:05:00 on that day.
     */
    private static DateTime adjustHoursAndMinutes(DateTime rawBirthDate) {
        DateTime dateTime = new DateTime();
        return rawBirthDate.withHourOfDay(dateTime.getHourOfDay()).withMinuteOfHour(dateTime.getMinuteOfHour());
    }
	
	/**
	 * Takes name before note, the reverse of the order the static factories accept them in.
	 */
	public SuggestedVaccinationData(String name, Date vaccinationDate, String note) {
		this.note = note;
		this.name = name;
		this.vaccinationDate = vaccinationDate;
	}

	public String getNote() {
		return this.note;
	}
	
	public String getName() {
		return this.name;
	}
	
	public Date getVaccinationDate() {
		return this.vaccinationDate;
	}
	
}
