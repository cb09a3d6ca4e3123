package au.com.melridex.android.babyfeeding.utilities.date;

import android.content.Context;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.ClockFormatType;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns dates into the texts shown across the app, and into the text kept in the old date
 * columns. Instances are held in static fields and shared between threads, so it keeps no state
 * of its own and each thread gets its own SimpleDateFormat.
 */
public class BabyFeedingDateFormatter {

    /**
     * The text form of the old date columns, for example "2015-03-07 14:05:09". It has a fixed
     * locale so that formatForSql and parseForSql read back what they wrote whatever the device
     * language.
     */
    private static final ThreadLocal<SimpleDateFormat> SQL_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        }
    };

    /**
     * No locale is given, so month names follow the device language; the same holds for the AM/PM
     * markers below.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("d MMM yyyy");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> DAY_AND_MONTH_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("d MMM");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> TIME_12_HOURS_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("h:mm a");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> TIME_24_HOURS_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("HH:mm");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> TIME_WITH_SECONDS_12_HOURS_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("h:mm:ss a");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> TIME_WITH_SECONDS_24_HOURS_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("HH:mm:ss");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> HOUR_12_HOURS_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // For example "2PM", with no space before the marker.
            return new SimpleDateFormat("ha");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> HOUR_24_HOURS_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // The minutes are always written as 00, for example "14:00".
            return new SimpleDateFormat("HH:00");
        }
    };

    /**
     * A report cell holds no commas, as the exported rows are not quoted.
     */
    private static final ThreadLocal<SimpleDateFormat> REPORT_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        }
    };

    private static final ThreadLocal<SimpleDateFormat> CSV_DAY_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };

    /**
     * Safe as a folder name: no separators or colons, for example "2015-03-07_14-05-09".
     */
    private static final ThreadLocal<SimpleDateFormat> FILENAME_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        }
    };

    /**
     * The time of day in the clock format chosen in the settings, for example "10:00 AM" or
     * "10:00". A null date, such as the end of a feed still running, gives an empty text.
     */
    public String formatTime(Date date, Context context) {
        if (date == null) {
            return "";
        }
        // The clock setting is read on every call, so a change shows at once.
        SimpleDateFormat formatter = is24Hour(context) ? TIME_24_HOURS_FORMATTER.get() : TIME_12_HOURS_FORMATTER.get();
        return formatter.format(date);
    }

    /**
     * The date alone, for example "7 Mar 2015".
     */
    public String formatDateFor(Date date) {
        return DATE_FORMATTER.get().format(date);
    }

    /**
     * The date followed by the time of day, for example "7 Mar 2015 2:05 PM".
     */
    public String formatDateTimeFor(Date date, Context context) {
        // Only the time part depends on the clock setting.
        return formatDateFor(date) + " " + formatTime(date, context);
    }

    /**
     * The date and the time of day to the second, for example "7 Mar 2015 2:05:09 PM", so that
     * two sync versions of the same minute can be told apart.
     */
    public String formatDateTimeForSync(Date date, Context context) {
        // The seconds patterns follow the same clock setting as formatTime.
        SimpleDateFormat formatter = is24Hour(context) ? TIME_WITH_SECONDS_24_HOURS_FORMATTER.get() : TIME_WITH_SECONDS_12_HOURS_FORMATTER.get();
        return formatDateFor(date) + " " + formatter.format(date);
    }

    /**
     * The localized name of the day followed by the day and month, for example "Saturday, 7 Mar".
     */
    public String formatDayOfWeekFor(Date date, Context context) {
        // The day name comes from the string resources and the day and month from the
        // device-locale pattern.
        String dayOfWeek = new InternationalizableDateFormatter(context).formatForDayOfTheWeekString(date);
        return dayOfWeek + ", " + DAY_AND_MONTH_FORMATTER.get().format(date);
    }

    /**
     * The hour alone, for example "2PM" or "14:00"; callers lower-case it.
     */
    public String formatHourForQuickCharts(Date date, Context context) {
        SimpleDateFormat formatter = is24Hour(context) ? HOUR_24_HOURS_FORMATTER.get() : HOUR_12_HOURS_FORMATTER.get();
        return formatter.format(date);
    }

    /**
     * A length of time with the short units, for example "1h 20m", or minutes alone while under an
     * hour. The hours pattern receives the hours as {0} and the minutes as {1}; the minutes pattern
     * receives the minutes as {0}.
     */
    public String formatShortenedDurationInSentence(Context context, long durationInMilliseconds) {
        // For example 90 minutes gives 1 and 30, so "1h 30m"; exactly 60 minutes gives "1h 0m"; 45
        // minutes gives only "45m".
        HourlyDuration duration = new HourlyDuration(durationInMilliseconds);
        int hours = duration.getHours();
        int minutes = duration.getMinutes();

        String text;
        if (hours != 0) {
            String rawString = context.getString(R.string.dateFormatter_h_and_m_duration);
            // The numbers go in as strings so MessageFormat does not group them; 1000 would
            // otherwise become "1,000".
            text = MessageFormat.format(rawString, String.valueOf(hours), String.valueOf(minutes));
        } else {
            String rawString = context.getString(R.string.dateFormatter_m_duration);
            text = MessageFormat.format(rawString, String.valueOf(minutes));
        }
        return text;
    }

    /**
     * A date and time in an exported report, for example "2015-03-07 14:05".
     */
    public String formatForReport(Date date) {
        return REPORT_FORMATTER.get().format(date);
    }

    /**
     * A day in an exported report, for example "2015-03-07".
     */
    public String formatDayForCsv(Date date) {
        return CSV_DAY_FORMATTER.get().format(date);
    }

    public String formatForFilename(Date date) {
        // Written in the default time zone, like the other formats here.
        return FILENAME_FORMATTER.get().format(date);
    }

    /**
     * Writes a date as the old text date columns hold it. The seconds are kept, the milliseconds
     * are not.
     */
    public String formatForSql(Date date) {
        // Written in the device's default time zone, so text written in one zone reads back
        // shifted in another.
        return SQL_FORMATTER.get().format(date);
    }

    /**
     * Reads back a date written by formatForSql. Text in any other form throws an
     * IllegalArgumentException.
     */
    public Date parseForSql(String text) {
        try {
            // The parser is lenient by default, so "2015-02-30 00:00:00" reads as 2 March.
            return SQL_FORMATTER.get().parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date in the SQL form: [" + text + "]", e);
        }
    }

    private boolean is24Hour(Context context) {
        // A new registry on each call, so the setting is never cached.
        ClockFormatType clockFormatType = new ApplicationPropertiesRegistryImpl(context).getClockFormatType();
        return clockFormatType.is24Hour();
    }
}
