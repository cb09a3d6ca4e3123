/*
 * Turns a duration, given in minutes or in milliseconds, into a short axis label through
 * HourlyDuration, using localized hour and minute suffixes.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.content.Context;

import au.com.melridex.android.babyfeeding.utilities.date.HourlyDuration;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class GraphStringFormatter {

    public static String getHourAndMinutesLabelFromMinutes(int value, Context context) {
        HourlyDuration hourlyDuration = HourlyDuration.fromMinutes(value);
        return doFormat(hourlyDuration, context);
    }


    public static String getHourAndMinutesLabelFromMilliseconds(int milliseconds, Context context) {
        HourlyDuration hourlyDuration = new HourlyDuration(milliseconds);
        return doFormat(hourlyDuration, context);
    }

    /**
     * With zero hours the label is the minutes alone, such as 0 or 45 plus the minute suffix.
     * Otherwise hours and minutes go on two lines: 1 hour 30 minutes prints 1 and the hour suffix,
     * a newline, then 30 and the minute suffix. Whole hours still show 0 minutes.
     */
    private static String doFormat(HourlyDuration hourlyDuration, Context context) {
        int hours = hourlyDuration.getHours();
        int minutes = hourlyDuration.getMinutes();

        if (hours == 0) {
            if (minutes == 0) {
                return "0" + context.getString(R.string.InternationalizableSubstitutionString_minute_short);
            } else {
                return minutes + context.getString(R.string.InternationalizableSubstitutionString_minute_short);
            }
        } else {
            return hours + context.getString(R.string.InternationalizableSubstitutionString_hours_short) + "\n" + minutes + context.getString(R.string.InternationalizableSubstitutionString_minute_short);
        }
    }

}
