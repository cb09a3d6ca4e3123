/*
 * Shows a home-screen widget with left and right breast feed totals, as time and count, for the 24
 * hours up to now, read from an SQL-backed report. onUpdate pushes a base view to each widget id
 * it is given and then calls update. update rebuilds that same base view, fills in the totals and
 * pushes it to every instance of this provider. createActionableView is the shared starting point,
 * and it picks between a full interactive view and a disabled-message view depending on isPaidFor.
 * update stops early when HomeWidgetUpdateRequiredChecker reports no update is needed, and then
 * the base views from onUpdate are left as they are.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.RefreshFeedsWidgetService;
import au.com.melridex.android.babyfeeding.reporting.AggregatedPeriodFeedingReport;
import au.com.melridex.android.babyfeeding.reporting.AggregatedPeriodFeedingReportType;
import au.com.melridex.android.babyfeeding.reporting.ReportsTopology;
import au.com.melridex.android.babyfeeding.reporting.ReportsTopologySqlImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.DateTime;

public class BreastFeedOnlyLast24HoursWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id first gets the base view, so click actions and the paid or unpaid visibility are
        // in place even when update returns without loading data.
        for (int i : appWidgetIds) {
            RemoteViews actionView = createActionableView(context);
            appWidgetManager.updateAppWidget(i, actionView);
        }

        // update addresses all instances through a ComponentName, not only the ids passed in, so
        // it also refreshes widgets that this callback did not include.
        update(context);
    }

    public static void update(Context context) {
        // The check is keyed by this provider class, so each widget kind decides on its own
        // whether it needs work.
        if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, BreastFeedOnlyLast24HoursWidgetProvider.class))
            return;

        // updateAppWidget replaces the whole view, so the data is written onto a freshly built
        // actionable view; otherwise the click handlers and visibility settings would be lost.
        RemoteViews modifiedView = createActionableView(context);

        ReportsTopology sqlReportsTopology = new ReportsTopologySqlImpl(context);

        DateTime now = new DateTime();

        // The window starts exactly one day before now rather than at midnight. At 09:00 Tuesday,
        // for example, it covers feeds from 09:00 Monday onward.
        AggregatedPeriodFeedingReport periodFeedingReport = sqlReportsTopology.getPeriodFeedingReportFrom(now.minusDays(1).toDate());

        AggregatedPeriodFeedingReportType leftTypeReport = periodFeedingReport.getLeftTypeReport();
        AggregatedPeriodFeedingReportType rightTypeReport = periodFeedingReport.getRightTypeReport();

        // The report provides whole hours and the minutes left within the last hour separately,
        // and formatDurationText joins them.
        String duration = formatDurationText(context, leftTypeReport.getTotalFeedingHours(), leftTypeReport.getTotalFeedingMinutesInHour());
        // The count carries an "x" prefix, so three left feeds show as "x3".
        String count = "x" + leftTypeReport.getCountOfAllFeeds();

        modifiedView.setTextViewText(R.widgets_breast_only_feeds_today_summary.left_duration, duration);
        modifiedView.setTextViewText(R.widgets_breast_only_feeds_today_summary.left_count, count);
        // Parsed as ARGB. Both left fields share one colour and both right fields another, so each
        // side reads as a pair.
        modifiedView.setTextColor(R.widgets_breast_only_feeds_today_summary.left_count, Color.parseColor("#FF99CCFF"));
        modifiedView.setTextColor(R.widgets_breast_only_feeds_today_summary.left_duration, Color.parseColor("#FF99CCFF"));

        duration = formatDurationText(context, rightTypeReport.getTotalFeedingHours(), rightTypeReport.getTotalFeedingMinutesInHour());
        count = "x" + rightTypeReport.getCountOfAllFeeds();

        modifiedView.setTextViewText(R.widgets_breast_only_feeds_today_summary.right_count, count);
        modifiedView.setTextViewText(R.widgets_breast_only_feeds_today_summary.right_duration, duration);
        modifiedView.setTextColor(R.widgets_breast_only_feeds_today_summary.right_count, Color.parseColor("#FFCC99FF"));
        modifiedView.setTextColor(R.widgets_breast_only_feeds_today_summary.right_duration, Color.parseColor("#FFCC99FF"));

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(new ComponentName(context.getPackageName(), BreastFeedOnlyLast24HoursWidgetProvider.class.getName()), modifiedView);
    }

    /**
     * Builds "<hours><hour suffix> <minutes><minute suffix>" when hours is above zero, and only
     * "<minutes><minute suffix>" otherwise. With the suffixes "h" and "m", for example, 1 hour and
     * 25 minutes gives "1h 25m", and 0 hours with 40 minutes gives "40m". Both suffixes come from
     * string resources so they can be localised.
     */
    private static String formatDurationText(Context context, Long totalFeedingHours, Long totalFeedingMinutesInHour) {
        String text = "";

        if (totalFeedingHours > 0) {
            String hourString = context.getResources().getText(R.string.InternationalizableSubstitutionString_hours_short).toString();
            text += totalFeedingHours + hourString + " ";
            text += totalFeedingMinutesInHour;
            text += context.getResources().getText(R.string.InternationalizableSubstitutionString_minute_short).toString();
        } else {
            text += totalFeedingMinutesInHour;
            text += context.getResources().getText(R.string.InternationalizableSubstitutionString_minute_short).toString();
        }

        return text;
    }
    /**
     * Returns a fresh RemoteViews each time. In the paid case, the content, icon and title are
     * shown, the main area opens MainFeedsActivity, refresh starts RefreshFeedsWidgetService and
     * the cached baby image is set. In the unpaid case, only the disabled message is shown, the
     * main area opens NotAuthorizedActivity and no refresh handler is set.
     */
    private static RemoteViews createActionableView(Context context) {
        RemoteViews actionsWidget = new RemoteViews(context.getPackageName(), R.layout.widgets_twobyone_breast_feeds_only_last_24_summary);

        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);

        if (applicationPropertiesRegistry.isPaidFor()) {
            actionsWidget.setViewVisibility(R.widgets_breast_only_feeds_today_summary.disabled_message, View.GONE);
            actionsWidget.setViewVisibility(R.widgets_breast_only_feeds_today_summary.content, View.VISIBLE);
            actionsWidget.setViewVisibility(R.widgets_breast_only_feeds_today_summary.baby_icon, View.VISIBLE);
            actionsWidget.setViewVisibility(R.widgets_breast_only_feeds_today_summary.title, View.VISIBLE);

            Intent notificationIntent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a widget
            // click, outside any existing activity task.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setClass(context, MainFeedsActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            actionsWidget.setOnClickPendingIntent(R.widgets_breast_only_feeds_today_summary.main_container, contentIntent);


            Intent reloadIntent = new Intent(context, RefreshFeedsWidgetService.class);
            // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and updates it in
            // place, so repeated rebuilds do not pile up new ones.
            PendingIntent reloadPendingINtent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            actionsWidget.setOnClickPendingIntent(R.widgets_breast_only_feeds_today_summary.refresh, reloadPendingINtent);

            Bitmap image = CachedBabyImage.getCachedImage(context);
            // The bitmap is copied into the RemoteViews and sent to the host with every update.
            actionsWidget.setImageViewBitmap(R.widgets_breast_only_feeds_today_summary.baby_icon, image);
        }else {
            Intent notificationIntent = new Intent();
            notificationIntent.setClass(context, NotAuthorizedActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            actionsWidget.setOnClickPendingIntent(R.widgets_breast_only_feeds_today_summary.main_container, contentIntent);

            actionsWidget.setViewVisibility(R.widgets_breast_only_feeds_today_summary.disabled_message, View.VISIBLE);
            actionsWidget.setViewVisibility(R.widgets_breast_only_feeds_today_summary.content, View.GONE);
            actionsWidget.setViewVisibility(R.widgets_breast_only_feeds_today_summary.baby_icon, View.GONE);
            actionsWidget.setViewVisibility(R.widgets_breast_only_feeds_today_summary.title, View.GONE);
        }

        return actionsWidget;
    }
}
