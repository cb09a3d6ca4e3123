/*
 * Gives the start of the current day, midnight in the default time zone, as a java.util.Date.
 */
package au.com.melridex.android.babyfeeding.utilities;

import java.util.Date;

import org.joda.time.DateTime;

public class DateUtil {

	public static Date startOfToday() {
		DateTime dateTime = new DateTime();

		// Year, month and day are copied from a second "now", so the result is still today's date
		// unless the day changes between the two calls.
		DateTime nowAtBeginningOfDay = new DateTime().withYear(dateTime.getYear()).withMonthOfYear(dateTime.getMonthOfYear()).withDayOfMonth(dateTime.getDayOfMonth());
		Date startOfToday = nowAtBeginningOfDay.withTimeAtStartOfDay().toDate();
		return startOfToday;
	}

}
