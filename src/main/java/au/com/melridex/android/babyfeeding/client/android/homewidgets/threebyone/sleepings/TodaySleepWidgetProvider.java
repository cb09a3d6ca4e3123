/*
 * Drives a home-screen widget that sums up today's sleeps: how many completed sleeps fall partly
 * on today, their combined duration, and that duration as a percentage of the time since local
 * midnight. onUpdate first pushes a base view to each widget id, with click targets and the paid
 * or unpaid visibility. It then calls update, which rebuilds the same base view, fills it with
 * data from SleepingDao and pushes it to every placed instance at once. update is public and
 * static, so callers need no provider instance. The paid check in createActionableView decides
 * whether the content or a disabled message is visible.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.sleepings;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.RefreshSleepsWidgetService;
import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingDao;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.HourlyDuration;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class TodaySleepWidgetProvider extends AppWidgetProvider {

    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each instance gets a click-ready view before any data is loaded, so the widget still
        // responds to taps even when update skips the data refresh.
        for (int widgetId : appWidgetIds) {
            RemoteViews views = createActionableView(context);
            appWidgetManager.updateAppWidget(widgetId, views);
        }
        // Called once rather than per id, because update addresses the provider's ComponentName
        // and so covers all instances together.
        update(context);
    }

    public static void update(Context context) {
        // The refresh runs only when the checker does not report the update as unnecessary;
        // otherwise this method pushes nothing.
        if (! HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, TodaySleepWidgetProvider.class)) {
            RemoteViews views = createActionableView(context);
            views.setViewVisibility(R.widgets_threebyone_sleeping_latest_feed_time.summary_view, View.VISIBLE);

            // The query window runs from this moment yesterday to now, so a sleep that began
            // before midnight and ran into today is still fetched; the loop below counts only its
            // share on today's date.
            DateTime today = new DateTime();
            DateTime yesterday = today.minusDays(1);

            Date sleepFromDate = yesterday.toDate();
            Date sleepToDate = new Date();

            SleepingDao sleepingDao = new SleepingDao(context);

            List<Sleeping> all = sleepingDao.getAll(sleepFromDate, sleepToDate);
            int countOfSleeps = 0;
            long totalDurationOfSleeps = 0;

            for (Sleeping sleeping : all) {
                int year = today.getYear();
                int monthOfYear = today.getMonthOfYear();
                int dayOfMonth = today.getDayOfMonth();
                long durationOnToday = sleeping.getTotalDurationOn(year, monthOfYear, dayOfMonth);
                // A sleep counts only if it is complete and getTotalDurationOn returns a positive
                // value for today's year, month and day, so open sleeps and sleeps lying wholly on
                // yesterday add nothing to the count or the total.
                if ( sleeping.isComplete() && durationOnToday > 0) {
                    countOfSleeps++;
                    totalDurationOfSleeps += durationOnToday;
                }
            }

            BigDecimal sleepDurationPercentage = getSleepPercentageOfDay(totalDurationOfSleeps);
            // toPlainString keeps the one-decimal value out of exponent notation, giving labels
            // such as "25.0%".
            String formattedPercentString = sleepDurationPercentage.toPlainString() + "%";

            String durationString = formatDurationText(totalDurationOfSleeps, context);

            // Shown with an "x" prefix, for example "x3" for three qualifying sleeps.
            views.setTextViewText(R.widgets_threebyone_sleeping_latest_feed_time.count, "x" + countOfSleeps);
            views.setTextViewText(R.widgets_threebyone_sleeping_latest_feed_time.percentage, formattedPercentString);
            views.setTextViewText(R.widgets_threebyone_sleeping_latest_feed_time.total_duration, durationString);

            views.setTextColor(R.widgets_threebyone_sleeping_latest_feed_time.total_duration, context.getResources().getColor(R.color.sleep_total));

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Addressing the ComponentName replaces the view on every placed instance of this
            // widget, not on a single id.
            appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), TodaySleepWidgetProvider.class.getName()), views);

        }
    }

    /**
     * Splits the summed duration with HourlyDuration. A total with hours above zero uses the
     * hours-and-minutes pattern; otherwise the minutes-only pattern is used, so a total under an
     * hour shows minutes alone. Passing String.valueOf results means MessageFormat inserts the
     * digits as they are, without locale number formatting.
     */
    private static String formatDurationText(long duration, Context context) {
        HourlyDuration hourlyDuration = new HourlyDuration(duration);
        int hours = hourlyDuration.getHours();
        int minutes = hourlyDuration.getMinutes();

        String formattedString;
        if (hours > 0) {
            String rawString = context.getResources().getString(R.string.dateFormatter_h_and_m_duration);
            formattedString = MessageFormat.format(rawString, String.valueOf(hours), String.valueOf(minutes));
        } else {
            String rawString = context.getResources().getString(R.string.dateFormatter_m_duration);
            formattedString = MessageFormat.format(rawString, String.valueOf(minutes));
        }
        return formattedString;
    }

    /**
     * Divides the summed duration by the milliseconds elapsed since local midnight, rounding
     * HALF_UP to 5 places. It then multiplies by 100 and rounds HALF_UP to one decimal. The
     * duration is treated as milliseconds, because the divisor is in milliseconds. Example at noon
     * with 3 hours slept: 10,800,000 / 43,200,000 = 0.25000, and times 100 this gives 25.0. With
     * 1,000,000 at noon, 0.023148… rounds to 0.02315, becomes 2.31500 after multiplying, and ends
     * as 2.3.
     */
    private static BigDecimal getSleepPercentageOfDay(long totalDurationOfSleeps) {
        DateTime today = new DateTime();
        Date todayStart = today.withTimeAtStartOfDay().toDate();

        long todayStartMillis = todayStart.getTime();
        long todaysMillis = System.currentTimeMillis() - todayStartMillis;

        BigDecimal durationBigDecimal = new BigDecimal(totalDurationOfSleeps);
        BigDecimal todayMillisBigDecimal = new BigDecimal(todaysMillis);
        BigDecimal oneHundredPercent = new BigDecimal(100);

        BigDecimal divided = durationBigDecimal.divide(todayMillisBigDecimal, 5, BigDecimal.ROUND_HALF_UP);
        BigDecimal rounded = divided.multiply(oneHundredPercent).setScale(1, BigDecimal.ROUND_HALF_UP);

        return rounded;
    }

    /**
     * Builds a label from separate hour and minute counts using short unit strings joined by ", ",
     * and leaves out the hours part when hours is zero or less; for example 2 and 15 give "2" plus
     * the hour suffix, then ", 15" plus the minute suffix. The comparison unboxes hours, so a null
     * hours argument throws.
     */
    protected static String formatDurationText(Long hours, Long minutes, Context context) {
        return hours > 0
                    ? hours + context.getResources().getText(R.string.InternationalizableSubstitutionString_hours_short).toString() + ", " +
                      minutes + context.getResources().getText(R.string.InternationalizableSubstitutionString_minute_short).toString()
                    : minutes + context.getResources().getText(R.string.InternationalizableSubstitutionString_minute_short).toString();
    }

    /**
     * Builds the base view shared by onUpdate and update. For a paid install it hides the disabled
     * message, shows the content, opens the sleep list on tap, sets the cached baby image and
     * wires the refresh control to RefreshSleepsWidgetService. Otherwise a tap opens
     * NotAuthorizedActivity and only the disabled message is visible.
     */
    private static RemoteViews createActionableView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_threebyone_sleeping_today);

        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        if (applicationPropertiesRegistry.isPaidFor()) {
            views.setViewVisibility(R.widgets_threebyone_sleeping_latest_feed_time.disabled_message, View.GONE);
            views.setViewVisibility(R.widgets_threebyone_sleeping_latest_feed_time.content, View.VISIBLE);

            Intent notificationIntent = new Intent();
            // NEW_TASK is required because the activity is started from outside any activity
            // context.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setClass(context, MainSleeepingsActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            views.setOnClickPendingIntent(R.widgets_threebyone_sleeping_latest_feed_time.main_container, contentIntent);

            Bitmap bitmap = CachedBabyImage.getCachedImage(context);
            views.setImageViewBitmap(R.widgets_threebyone_sleeping_latest_feed_time.baby_image, bitmap);

            Intent reloadIntent = new Intent(context, RefreshSleepsWidgetService.class);
            // FLAG_UPDATE_CURRENT lets a repeated build reuse the matching PendingIntent and
            // refresh its extras instead of creating a new one.
            PendingIntent reloadPendingINtent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.widgets_threebyone_sleeping_latest_feed_time.refresh, reloadPendingINtent);
        } else {
            Intent notificationIntent = new Intent();
            notificationIntent.setClass(context, NotAuthorizedActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            views.setOnClickPendingIntent(R.widgets_threebyone_sleeping_latest_feed_time.main_container, contentIntent);

            views.setViewVisibility(R.widgets_threebyone_sleeping_latest_feed_time.disabled_message, View.VISIBLE);
            views.setViewVisibility(R.widgets_threebyone_sleeping_latest_feed_time.content, View.GONE);
        }
        return views;
    }

}
