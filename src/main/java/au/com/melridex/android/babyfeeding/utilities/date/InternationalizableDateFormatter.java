package au.com.melridex.android.babyfeeding.utilities.date;

import android.content.Context;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.RowDaysAgoFormatType;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Describes a day relative to today with the localized strings, for example "Today", "3 days
 * ago" or "Saturday". Days are counted in calendar days of the default time zone, so anything
 * since midnight is today.
 */
public class InternationalizableDateFormatter {

    /**
     * The days before today that still go by the name of the day in the clean format; older days
     * show the date.
     */
    private static final int DAYS_NAMED_BY_DAY_OF_THE_WEEK = 6;

    /**
     * Device-locale month names, as in BabyFeedingDateFormatter.
     */
    private static final ThreadLocal<SimpleDateFormat> DAY_AND_MONTH_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("d MMM");
        }
    };

    private final Context context;

    public InternationalizableDateFormatter(Context context) {
        this.context = context;
    }

    /**
     * "Today", or for an earlier day the days since, for example "3 days ago". A day after today
     * shows its date.
     */
    public String formatEnglishDateFromToday(Date date) {
        int daysAgo = daysAgo(date);
        String text;
        if (daysAgo == 0) {
            text = today();
        } else if (daysAgo > 0) {
            text = daysAgoText(daysAgo);
        } else {
            text = dayAndMonth(date);
        }
        return text;
    }

    /**
     * The day of a list row in the form chosen in the settings (RowDaysAgoFormatType):
     * CLEAN gives "Today", the name of the day within the last week, then the date ("7 Mar");
     * DATE_ONLY gives the date; DAYS_AGO gives "Today" or "3 days ago"; DATE_WITH_DAYS_MINUS gives
     * "Today" or the date followed by the days since, for example "7 Mar (-3)". A day after today
     * shows its date in every form.
     */
    public String formatEnglishDateFromTodayWithDateAndMinusDays(Date date) {
        // The setting is read on every call, so a change shows at once.
        RowDaysAgoFormatType formatType = new ApplicationPropertiesRegistryImpl(context).getRowDaysAgoFormatType();
        int daysAgo = daysAgo(date);

        String text;
        // The date-only setting shows the date even for today, and a future date shows its date in
        // every form.
        if (daysAgo < 0 || formatType == RowDaysAgoFormatType.DATE_ONLY) {
            text = dayAndMonth(date);
        } else if (daysAgo == 0) {
            text = today();
        } else {
            switch (formatType) {
                case DAYS_AGO:
                    text = daysAgoText(daysAgo);
                    break;
                case DATE_WITH_DAYS_MINUS:
                    text = dayAndMonth(date) + " (-" + daysAgo + ")";
                    break;
                case CLEAN:
                // CLEAN and any other type end here.
                default:
                    // From 1 to 6 days back the weekday names are all different from today's; 7
                    // days back would repeat today's name, so it shows the date.
                    text = daysAgo <= DAYS_NAMED_BY_DAY_OF_THE_WEEK ? formatForDayOfTheWeekString(date) : dayAndMonth(date);
                    break;
            }
        }
        return text;
    }

    /**
     * The localized name of the day, for example "Saturday".
     */
    public String formatForDayOfTheWeekString(Date date) {
        int resource;
        // Joda numbers Monday as 1 to Sunday as 7, so only 7 reaches the default.
        switch (new LocalDate(date).getDayOfWeek()) {
            case DateTimeConstants.MONDAY:
                resource = R.string.dateFormatter_monday;
                break;
            case DateTimeConstants.TUESDAY:
                resource = R.string.dateFormatter_tuesday;
                break;
            case DateTimeConstants.WEDNESDAY:
                resource = R.string.dateFormatter_wednesday;
                break;
            case DateTimeConstants.THURSDAY:
                resource = R.string.dateFormatter_thursday;
                break;
            case DateTimeConstants.FRIDAY:
                resource = R.string.dateFormatter_friday;
                break;
            case DateTimeConstants.SATURDAY:
                resource = R.string.dateFormatter_saturday;
                break;
            default:
                resource = R.string.dateFormatter_sunday;
                break;
        }
        return context.getString(resource);
    }

    /**
     * Short enough for a widget: "Today" or the date, for example "7 Mar".
     */
    public String formatEnglishDateForWidgets(Date date) {
        // A future date also shows its date.
        return daysAgo(date) == 0 ? today() : dayAndMonth(date);
    }

    /**
     * A timeline section heading: "Today", otherwise the name of the day and the date, for
     * example "Saturday, 7 Mar".
     */
    public String formatEnglishDateForTimeline(Date date) {
        return daysAgo(date) == 0 ? today() : formatForDayOfTheWeekString(date) + ", " + dayAndMonth(date);
    }

    /**
     * Calendar days from the date to today; negative for a day after today.
     */
    private int daysAgo(Date date) {
        // Both sides drop the time of day, so 23:59 yesterday counts as 1 day ago at 00:01 today.
        return Days.daysBetween(new LocalDate(date), new LocalDate()).getDays();
    }

    private String today() {
        return context.getString(R.string.dateFormatter_today);
    }

    /**
     * The pattern receives the number of days as {0}.
     */
    private String daysAgoText(int daysAgo) {
        String rawString = context.getString(R.string.dateFormatter_days_ago);
        // The count goes in as a string so MessageFormat does not group its digits.
        return MessageFormat.format(rawString, String.valueOf(daysAgo));
    }

    private String dayAndMonth(Date date) {
        return DAY_AND_MONTH_FORMATTER.get().format(date);
    }
}
