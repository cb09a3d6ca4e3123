/*
 * Draws a home-screen widget that sums up left, right and bottle feeds since the start of today.
 * It reads the raw feeding history and counts it in a loop rather than asking for a report.
 * onUpdate sends each widget id a bare view from createActionableView and then calls update.
 * update tallies counts, breast durations in milliseconds and a running bottle total, then pushes
 * one view to every instance of this provider. update returns early when the checker says no
 * refresh is needed, and the paid-for flag chooses between the content and the disabled message.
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
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingHistorySqlLiteDao;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.utilities.DateUtil;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;
import java.util.List;

public class BreastAndBottleFeedTodayWidgetProvider extends AppWidgetProvider {
    /**
     * A single static formatter is shared by every call of update to turn millisecond totals into
     * duration text.
     */
    protected static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

    @Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds)
    {
        // Each id gets its own bare view. An empty array skips the loop, but update below still
        // runs.
        final int n = appWidgetIds.length;

        for (int i = 0; i < n; i++) {

            final RemoteViews views = createActionableView(context);

            /* tells the AppWidgetManager to perform an update on the current app widget */
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }
        // Runs after the loop so the data-filled view replaces the bare ones on every instance of
        // this provider.
        update(context);
    }

	public static void update(final Context context) {
        // When no refresh is needed, nothing is sent, so each widget keeps the last views it
        // received.
        if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context,BreastAndBottleFeedTodayWidgetProvider.class)) {
        	return;
        }
        // Used here only to seed the bottle total in the user's chosen unit. createActionableView
        // reads the paid-for flag through its own instance.
        ApplicationPropertiesRegistry appProps = new ApplicationPropertiesRegistryImpl(context);
        RemoteViews remoteViews = createActionableView(context);


        FeedingHistorySqlLiteDao feedingHistoryDao = new FeedingHistorySqlLiteDao(context);
        // The window runs from the start of today to now, not the last 24 hours.
        List<FeedingHistory> allFeedingsToday = feedingHistoryDao.getAll(DateUtil.startOfToday(), new Date());

        int countOfBottle = 0;
        int countOfLeft = 0;
        // Breast durations are summed in milliseconds and formatted only at the end.
        long durationOfLeft = 0;
        int countOfRight = 0;
        long durationOfRight = 0;

        // The total starts at zero in the user's unit, so a day with no bottle feeds shows zero in
        // that unit.
        BottleQuantity totalBottleQuantity = BottleQuantity.zero(appProps.loadBottleMeasurementType().getMeasurementType());
        for(FeedingHistory feedingHistory : allFeedingsToday) {
            // Feeding types other than RIGHT, LEFT and BOTTLE match no case and are not counted.
            switch (feedingHistory.getFeedingType()) {
                case RIGHT: countOfRight++; durationOfRight+=feedingHistory.getDurationInMilliseconds(); break;
                case LEFT: countOfLeft++; durationOfLeft+=feedingHistory.getDurationInMilliseconds(); break;
                case BOTTLE: {
                    countOfBottle++;
                    // Relies on every BOTTLE entry being a BottleFeedingHistory. Any other type
                    // throws ClassCastException here.
                    BottleFeedingHistory bottleFeed = (BottleFeedingHistory)feedingHistory;
                    BottleQuantity thisBottleQuantity;
                    // Metric feeds wrap their stored ml value, and any other measurement type uses
                    // the stored oz quantity as it is. Each result is added to the running total.
                    switch(bottleFeed.getDetail().getBottleMeasurementType()) {
                        case METRIC: thisBottleQuantity = BottleQuantity.metricValueOf(bottleFeed.getDetail().getMl());break;
                        default: thisBottleQuantity = bottleFeed.getDetail().getOz();break;
                    }
                    totalBottleQuantity = totalBottleQuantity.add(thisBottleQuantity);
                }break;
            }
        }

        // The quantity and unit are joined with no space between them.
        String bottleDuration = totalBottleQuantity.getDisplayableQuantity() + totalBottleQuantity.getBottleMeasurementType().getUnit();
        String bottleCount = "x" +countOfBottle;

		remoteViews.setTextViewText(R.widgets_breast_only_feeds_today_summary.bottle_duration, bottleDuration);
        remoteViews.setTextViewText(R.widgets_breast_only_feeds_today_summary.bottle_count, bottleCount);

        remoteViews.setTextColor(R.widgets_breast_only_feeds_today_summary.bottle_count, context.getResources().getColor(R.color.bottle));
		remoteViews.setTextColor(R.widgets_breast_only_feeds_today_summary.bottle_duration, context.getResources().getColor(R.color.bottle));


        // For example, two left feeds of 10 and 15 minutes add up to 1,500,000 ms, which is passed
        // to the formatter as one total.
        String leftDuration = DATEFORMATTER.formatShortenedDurationInSentence(context, durationOfLeft);
        String leftCount = "x"+countOfLeft;
        remoteViews.setTextViewText(R.widgets_breast_only_feeds_today_summary.left_duration, leftDuration);
        remoteViews.setTextViewText(R.widgets_breast_only_feeds_today_summary.left_count, leftCount);

        remoteViews.setTextColor(R.widgets_breast_only_feeds_today_summary.left_count, Color.parseColor("#FF99CCFF"));
        remoteViews.setTextColor(R.widgets_breast_only_feeds_today_summary.left_duration, Color.parseColor("#FF99CCFF"));

        String rightDuration = DATEFORMATTER.formatShortenedDurationInSentence(context, durationOfRight);
        String rightCount = "x"+countOfRight;
        remoteViews.setTextViewText(R.widgets_breast_only_feeds_today_summary.right_count, rightCount);
        remoteViews.setTextViewText(R.widgets_breast_only_feeds_today_summary.right_duration, rightDuration);

        remoteViews.setTextColor(R.widgets_breast_only_feeds_today_summary.right_count, Color.parseColor("#FFCC99FF"));
        remoteViews.setTextColor(R.widgets_breast_only_feeds_today_summary.right_duration, Color.parseColor("#FFCC99FF"));

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( context );

        // Updating by ComponentName reaches every instance of this provider, not only the ids
        // given to onUpdate.
        ComponentName widgetComponent = new ComponentName(context.getPackageName(), BreastAndBottleFeedTodayWidgetProvider.class.getName());
        appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
    }



    /**
     * Builds the today layout and sets only visibility, click targets and the baby image. No feed
     * data is set here, so onUpdate can show something before the data is loaded.
     */
    private static RemoteViews createActionableView(final Context context) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_threebyone_breast_and_bottle_feeds_today_summary);


		final ApplicationPropertiesRegistry appProps = new ApplicationPropertiesRegistryImpl(context);
		// Paid-for: shows the content, title and icon, and hides the disabled message.
		if (appProps.isPaidFor()) {

            views.setViewVisibility(R.widgets_breast_only_feeds_today_summary.disabled_message, View.GONE);
            views.setViewVisibility(R.widgets_breast_only_feeds_today_summary.content, View.VISIBLE);
            views.setViewVisibility(R.widgets_breast_only_feeds_today_summary.baby_icon, View.VISIBLE);
            views.setViewVisibility(R.widgets_breast_only_feeds_today_summary.title, View.VISIBLE);


			final Intent notificationIntent = new Intent();

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			notificationIntent.setClass(context, MainFeedsActivity.class);
			// Tapping the widget body opens the main feeds screen in a new task, which is required
			// when starting from outside an activity.
			final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			views.setOnClickPendingIntent(R.widgets_breast_only_feeds_today_summary.main_container, contentIntent);

			final Intent reloadIntent = new Intent(context, RefreshFeedsWidgetService.class);

			// The refresh button starts the refresh service. FLAG_UPDATE_CURRENT replaces the
			// extras of any matching PendingIntent that already exists.
			final PendingIntent reloadPendingINtent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.widgets_breast_only_feeds_today_summary.refresh, reloadPendingINtent);

            final Bitmap bitmap = CachedBabyImage.getCachedImage(context);
            views.setImageViewBitmap(R.widgets_breast_only_feeds_today_summary.baby_icon,bitmap);

		} else {
			// Not paid for: tapping opens the not-authorized screen, the content is hidden, and
			// the refresh button gets no intent.
			final Intent notificationIntent = new Intent();
			notificationIntent.setClass(context, NotAuthorizedActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			views.setOnClickPendingIntent(R.widgets_breast_only_feeds_today_summary.main_container, contentIntent);
			views.setViewVisibility(R.widgets_breast_only_feeds_today_summary.disabled_message, View.VISIBLE);
			views.setViewVisibility(R.widgets_breast_only_feeds_today_summary.content, View.GONE);
            views.setViewVisibility(R.widgets_breast_only_feeds_today_summary.baby_icon, View.GONE);
            views.setViewVisibility(R.widgets_breast_only_feeds_today_summary.title, View.GONE);
		}
		return views;
	}
}
