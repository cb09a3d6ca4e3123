/*
 * Shows a home-screen widget with left and right breast feed totals, as time and count, for today
 * from the start of the day up to now. onUpdate pushes a base view to each widget id it is given
 * and then calls update. update loads today's feeding history, adds up left and right feeds
 * itself, formats them, and pushes the result to every instance of this provider.
 * createActionableView picks the paid interactive view or the disabled-message view and is the
 * starting point for every push. update stops early when HomeWidgetUpdateRequiredChecker reports
 * no update is needed.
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
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingHistorySqlLiteDao;
import au.com.melridex.android.babyfeeding.utilities.DateUtil;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;
import java.util.List;

public class BreastFeedOnlyTodayWidgetProvider extends AppWidgetProvider {
    /**
     * Shared by all calls to update for formatting durations; it is created once when the class
     * loads.
     */
    protected final static BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id gets the base view first, so the click actions and visibility are present even
        // if update returns early.
        for (int i : appWidgetIds) {
            RemoteViews actionView = createActionableView(context);
            appWidgetManager.updateAppWidget(i, actionView);
        }

        // update targets every instance of the provider by ComponentName, not just the ids passed
        // to this callback.
        update(context);
    }

    public static void update(Context context) {
        if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, BreastFeedOnlyTodayWidgetProvider.class))
            return;

        // Starting from the full actionable view matters because updateAppWidget replaces the
        // whole view; the click handlers must be set again on every push.
        RemoteViews modifiedView = createActionableView(context);

        FeedingHistorySqlLiteDao feedingHistoryDao = new FeedingHistorySqlLiteDao(context);
        // The range runs from DateUtil.startOfToday() to the current time, so totals reset when
        // the day changes instead of covering a rolling 24 hours.
        List<FeedingHistory> feedingsToday = feedingHistoryDao.getAll(DateUtil.startOfToday(), new Date());

        int countLeft = 0;
        int countRight = 0;
        long durationLeft = 0;
        long durationRight = 0;

        // Only LEFT and RIGHT entries are counted, and any other feeding type falls through the
        // switch and is ignored. For example, LEFT 10 min, LEFT 5 min and RIGHT 12 min give
        // countLeft 2, durationLeft 900000 ms, countRight 1 and durationRight 720000 ms.
        for (FeedingHistory feedingHistory : feedingsToday) {
            switch (feedingHistory.getFeedingType()) {
                case LEFT:
                    countLeft++;
                    durationLeft += feedingHistory.getDurationInMilliseconds();
                    break;
                case RIGHT:
                    countRight++;
                    durationRight += feedingHistory.getDurationInMilliseconds();
                    break;
            }
        }

        // The formatter receives the summed milliseconds, so whole-feed durations are added up
        // before any rounding to minutes.
        String duration = DATEFORMATTER.formatShortenedDurationInSentence(context, durationLeft);
        // A zero count still shows as "x0", so an empty day displays zeros rather than blank
        // fields.
        String count = "x" + countLeft;

        modifiedView.setTextViewText(R.widgets_breast_only_feeds_today_summary.left_duration, duration);
        modifiedView.setTextViewText(R.widgets_breast_only_feeds_today_summary.left_count, count);
        // Parsed as ARGB. The left pair and the right pair each use their own colour.
        modifiedView.setTextColor(R.widgets_breast_only_feeds_today_summary.left_count, Color.parseColor("#FF99CCFF"));
        modifiedView.setTextColor(R.widgets_breast_only_feeds_today_summary.left_duration, Color.parseColor("#FF99CCFF"));

        duration = DATEFORMATTER.formatShortenedDurationInSentence(context, durationRight);
        count = "x" + countRight;

        modifiedView.setTextViewText(R.widgets_breast_only_feeds_today_summary.right_count, count);
        modifiedView.setTextViewText(R.widgets_breast_only_feeds_today_summary.right_duration, duration);
        modifiedView.setTextColor(R.widgets_breast_only_feeds_today_summary.right_count, Color.parseColor("#FFCC99FF"));
        modifiedView.setTextColor(R.widgets_breast_only_feeds_today_summary.right_duration, Color.parseColor("#FFCC99FF"));

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(new ComponentName(context.getPackageName(), BreastFeedOnlyTodayWidgetProvider.class.getName()), modifiedView);
    }

    /**
     * Uses the today layout but the same view ids as the 24-hour widget, so both widgets are
     * filled through identical calls.
     */
    private static RemoteViews createActionableView(Context context) {
        RemoteViews actionsWidget = new RemoteViews(context.getPackageName(), R.layout.widgets_twobyone_breast_feeds_only_today_summary);

        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);

        if (applicationPropertiesRegistry.isPaidFor()) {
            actionsWidget.setViewVisibility(R.widgets_breast_only_feeds_today_summary.disabled_message, View.GONE);
            actionsWidget.setViewVisibility(R.widgets_breast_only_feeds_today_summary.content, View.VISIBLE);
            actionsWidget.setViewVisibility(R.widgets_breast_only_feeds_today_summary.baby_icon, View.VISIBLE);
            actionsWidget.setViewVisibility(R.widgets_breast_only_feeds_today_summary.title, View.VISIBLE);

            Intent notificationIntent = new Intent();
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setClass(context, MainFeedsActivity.class);
            // Request code 0 with no flags. A matching existing PendingIntent is reused as it is.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            actionsWidget.setOnClickPendingIntent(R.widgets_breast_only_feeds_today_summary.main_container, contentIntent);


            Intent reloadIntent = new Intent(context, RefreshFeedsWidgetService.class);
            // FLAG_UPDATE_CURRENT keeps a single refresh PendingIntent and updates it in place
            // across rebuilds.
            PendingIntent reloadPendingINtent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            actionsWidget.setOnClickPendingIntent(R.widgets_breast_only_feeds_today_summary.refresh, reloadPendingINtent);

            Bitmap image = CachedBabyImage.getCachedImage(context);
            actionsWidget.setImageViewBitmap(R.widgets_breast_only_feeds_today_summary.baby_icon, image);
        }else {
            // An unpaid user tapping the widget is sent to NotAuthorizedActivity, and no refresh
            // handler is set.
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
