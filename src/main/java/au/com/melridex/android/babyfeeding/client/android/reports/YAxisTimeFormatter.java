/*
 * Turns a minute count into a localized label built from the hour and minute resource strings,
 * splitting values of an hour or more into hours plus the minutes left over.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.content.Context;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class YAxisTimeFormatter {

    private final Context context;

    public YAxisTimeFormatter(Context context) {
        this.context = context;
    }

    public String format(double value) {
        // Truncates any fraction, so 90.9 becomes 90 minutes.
        int minutes = new Double(value).intValue();

        int hours = minutes / 60;

        String minuteString = context.getResources().getText(R.string.InternationalizableSubstitutionString_minute).toString();

        String s;

        // For 135, hours is 2 and minutesInHour is 15, giving "2" + hour text + " 15 " + minute
        // text; for 45 the result is "45 " + minute text.
        if (hours > 0) {
            int minutesInHour = minutes - (hours * 60);

            s = hours + context.getResources().getText(R.string.InternationalizableSubstitutionString_hour).toString() + " " + minutesInHour + " " + minuteString;
        } else {
            s = minutes + " " + minuteString;
        }

        return s;
    }
}
