/*
 * Renders a three-by-one home-screen widget summarising the last 24 hours of sleeps as a count,
 * total time slept and percentage slept. onUpdate first pushes a base view to each widget id, then
 * calls update, which rebuilds that base view, fills in the report text and pushes it to all
 * instances of this provider. createActionableView builds the base view and decides from isPaidFor
 * whether the content or the disabled message is shown. Because update is static and needs only a
 * Context, it can be called from outside the widget lifecycle. HomeWidgetUpdateRequiredChecker
 * decides whether that refresh runs.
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
import au.com.melridex.android.babyfeeding.reporting.sleeps.AggregatedSleepingReport;
import au.com.melridex.android.babyfeeding.reporting.sleeps.SleepingReportsTopology;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;
import au.com.veltelor.android.babyfeeding.client.android.pro.R.widgets_threebyone_sleeping_latest_feed_time;

import org.joda.time.DateTime;

public class Last24HoursSleepWidgetProvider extends AppWidgetProvider {

    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

    /**
     * Each id gets a freshly built base view first, so taps and the paid or unpaid visibility are
     * in place even when update returns early.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            RemoteViews views = createActionableView(context);
            appWidgetManager.updateAppWidget(widgetId, views);
        }

        update(context);
    }

    public static void update(Context context) {
        // On an early return the widgets keep whatever onUpdate or an earlier update pushed.
        if(HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, Last24HoursSleepWidgetProvider.class)) {
           return;
        }

        RemoteViews views = createActionableView(context);
        // summary_view is made visible only on this path, never in createActionableView.
        views.setViewVisibility(widgets_threebyone_sleeping_latest_feed_time.summary_view, View.VISIBLE);

        SleepingReportsTopology reportsTopology = new SleepingReportsTopology(context);
        // The report's start is exactly one day before now, in the default time zone; called at
        // 08:00 on a Tuesday it starts at 08:00 on the Monday.
        AggregatedSleepingReport aggregatedSleepingReport = reportsTopology.getAggregatedReportFor(new DateTime().minusDays(1).toDate());

        int count =  aggregatedSleepingReport.getCount();
        String durationString = formatDurationText(aggregatedSleepingReport.getTimeSleptInHours(), aggregatedSleepingReport.getTimeSleptInMinutesOfTheHour(), context);
        String percentageString = aggregatedSleepingReport.getPercentSleptString() + "%";

        // The count is shown with an "x" prefix, so 5 sleeps display as "x5".
        views.setTextViewText(widgets_threebyone_sleeping_latest_feed_time.count, "x" + count);
        views.setTextViewText(widgets_threebyone_sleeping_latest_feed_time.percentage, percentageString);
        views.setTextViewText(widgets_threebyone_sleeping_latest_feed_time.total_duration, durationString);
        views.setTextColor(widgets_threebyone_sleeping_latest_feed_time.total_duration, context.getResources().getColor(R.color.sleep_total));

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Updating by component name rather than by id reaches every placed instance of this
        // provider without needing the widget ids.
        appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), Last24HoursSleepWidgetProvider.class.getName()), views);
    }

    /**
     * Hours and minutes are joined with ", " only when hours is above zero: 2 and 15 give "2" plus
     * the short hours string, ", 15" and the short minute string, while 0 and 40 give only "40"
     * with the short minute string. Both Longs are unboxed, so a null hours throws
     * NullPointerException.
     */
    protected static String formatDurationText(Long hours, Long minutes, Context context) {
        return (hours > 0 ?
                hours + context.getResources().getText(R.string.InternationalizableSubstitutionString_hours_short).toString() + ", " + minutes + context.getResources().getText(R.string.InternationalizableSubstitutionString_minute_short).toString() :
                minutes + context.getResources().getText(R.string.InternationalizableSubstitutionString_minute_short).toString());
    }

    /**
     * A new RemoteViews is built and isPaidFor is read on every call. Only the paid branch sets
     * the baby image and the refresh tap. The unpaid branch sends every tap on the main container
     * to NotAuthorizedActivity.
     */
    private static RemoteViews createActionableView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_threebyone_sleeping_last_24_hours);
        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);

        if(applicationPropertiesRegistry.isPaidFor()) {
            views.setViewVisibility(widgets_threebyone_sleeping_latest_feed_time.disabled_message, View.GONE);
            views.setViewVisibility(widgets_threebyone_sleeping_latest_feed_time.content, View.VISIBLE);

            Intent notificationIntent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the widget
            // host, not from an Activity context.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setClass(context, MainSleeepingsActivity.class);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            views.setOnClickPendingIntent(widgets_threebyone_sleeping_latest_feed_time.main_container, contentIntent);

            Bitmap bitmap = CachedBabyImage.getCachedImage(context);
            views.setImageViewBitmap(widgets_threebyone_sleeping_latest_feed_time.baby_image, bitmap);

            Intent refreshSleepsWidgetServiceIntent = new Intent(context, RefreshSleepsWidgetService.class);
            // FLAG_UPDATE_CURRENT reuses any matching PendingIntent for this service with request
            // code 0 but replaces its extras.
            PendingIntent refreshSleepsWidgetPendingIntent = PendingIntent.getService(context, 0, refreshSleepsWidgetServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(widgets_threebyone_sleeping_latest_feed_time.refresh, refreshSleepsWidgetPendingIntent);
        }
        else {
            Intent notificationIntent = new Intent();
            notificationIntent.setClass(context, NotAuthorizedActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            views.setOnClickPendingIntent(widgets_threebyone_sleeping_latest_feed_time.main_container, contentIntent);

            // The unpaid state swaps which of the two containers is visible, the reverse of the
            // paid branch.
            views.setViewVisibility(widgets_threebyone_sleeping_latest_feed_time.disabled_message, View.VISIBLE);
            views.setViewVisibility(widgets_threebyone_sleeping_latest_feed_time.content, View.GONE);
        }

        return views;
    }

}
