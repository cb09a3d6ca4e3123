/*
 * Draws a home-screen widget that sums up left, right and bottle feeds over the last 24 hours.
 * onUpdate first sends each widget id a view that has only visibility and click targets set, then
 * calls update. update rebuilds that view, fills in counts, durations and the bottle total from
 * two report queries that start one day back, and pushes the result to every instance of this
 * provider. createActionableView is shared by both paths and uses the paid-for flag to choose
 * between the content and the disabled message. update returns early when the checker says no
 * refresh is needed.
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
import au.com.melridex.android.babyfeeding.reporting.AggregatedPeriodFeedingReport;
import au.com.melridex.android.babyfeeding.reporting.AggregatedPeriodFeedingReportType;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopologyImpl;
import au.com.melridex.android.babyfeeding.reporting.ReportsTopology;
import au.com.melridex.android.babyfeeding.reporting.ReportsTopologySqlImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class BreastAndBottleFeedLast24HoursWidgetProvider extends AppWidgetProvider {
    @Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds)
    {
        // Each id gets its own freshly built view. An empty array skips the loop, but update below
        // still runs.
        final int n = appWidgetIds.length;

        for (int i = 0; i < n; i++) {

            final RemoteViews views = createActionableView(context);

            /* tells the AppWidgetManager to perform an update on the current app widget */
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }
        // Runs after the loop so that the data-filled view replaces the bare ones. It targets
        // every instance through the provider's ComponentName, not only the ids passed in.
        update(context);
    }

	public static void update(final Context context) {
        // When no refresh is needed, nothing is sent, so each widget keeps the last views it
        // received.
        if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context,BreastAndBottleFeedLast24HoursWidgetProvider.class)) {
        	return;
        }

        // Starts from the same shell that onUpdate uses, so the click targets and paid-for
        // visibility carry over when this view replaces the earlier one.
        RemoteViews remoteViews = createActionableView(context);

        final ReportsTopology sqlReportsTopology = new ReportsTopologySqlImpl(context);
        // The window starts at the same wall-clock time one day before now, not at midnight. This
        // differs from the today widget.
        final AggregatedPeriodFeedingReport periodFeedingReport = sqlReportsTopology.getPeriodFeedingReportFrom(new DateTime().minusDays(1).toDate());

        AggregatedPeriodFeedingReportType leftTypeReport = periodFeedingReport.getLeftTypeReport();
        AggregatedPeriodFeedingReportType rightTypeReport = periodFeedingReport.getRightTypeReport();
        AggregatedPeriodFeedingReportType bottleTypeReport = periodFeedingReport.getBottleTypeReport();

		BottleReportsTopologyImpl bottleReportsTopology = new BottleReportsTopologyImpl(context);
		// A second DateTime is built here, so this window can start a few milliseconds later than
		// the report window above.
		BottleQuantity totalQuantityFrom = bottleReportsTopology.getTotalQuantityFrom(new DateTime().minusDays(1).toDate());

		// The quantity passes through a double into BigDecimal(double) and is rounded half-up to
		// two places. For example, 4.125 becomes 4.13 and 120 becomes 120.00. toPlainString keeps
		// the text free of exponent notation.
		double doubleValue = totalQuantityFrom.getQuantity().doubleValue();
		BigDecimal parsedQuantity = new BigDecimal(doubleValue).setScale(2, BigDecimal.ROUND_HALF_UP);
		String unit = totalQuantityFrom.getBottleMeasurementType().getUnit();
		String bottleDuration = parsedQuantity.toPlainString() + " " + unit;
        // The bottle count comes from the period report, while the quantity comes from the bottle
        // topology. The two figures come from separate queries.
        String bottleCount = "x" +bottleTypeReport.getCountOfAllFeeds();

		remoteViews.setTextViewText(R.widgets_breast_only_feeds_today_summary.bottle_duration, bottleDuration);
        remoteViews.setTextViewText(R.widgets_breast_only_feeds_today_summary.bottle_count, bottleCount);

        // The bottle colour comes from resources, while the left and right colours below are fixed
        // ARGB strings.
        remoteViews.setTextColor(R.widgets_breast_only_feeds_today_summary.bottle_count, context.getResources().getColor(R.color.bottle));
		remoteViews.setTextColor(R.widgets_breast_only_feeds_today_summary.bottle_duration, context.getResources().getColor(R.color.bottle));

        // For example, 1 hour and 5 minutes renders as "1" plus the short-hours text, then a
        // space, "5" and the short-minutes text.
        String leftDuration = formatDurationText(context, leftTypeReport.getTotalFeedingHours(), leftTypeReport.getTotalFeedingMinutesInHour());
        String leftCount = "x"+leftTypeReport.getCountOfAllFeeds();
        remoteViews.setTextViewText(R.widgets_breast_only_feeds_today_summary.left_duration, leftDuration);
        remoteViews.setTextViewText(R.widgets_breast_only_feeds_today_summary.left_count, leftCount);

        remoteViews.setTextColor(R.widgets_breast_only_feeds_today_summary.left_count, Color.parseColor("#FF99CCFF"));
        remoteViews.setTextColor(R.widgets_breast_only_feeds_today_summary.left_duration, Color.parseColor("#FF99CCFF"));

        String rightDuration = formatDurationText(context, rightTypeReport.getTotalFeedingHours(), rightTypeReport.getTotalFeedingMinutesInHour());
        String rightCount = "x"+rightTypeReport.getCountOfAllFeeds();
        remoteViews.setTextViewText(R.widgets_breast_only_feeds_today_summary.right_count, rightCount);
        remoteViews.setTextViewText(R.widgets_breast_only_feeds_today_summary.right_duration, rightDuration);

        remoteViews.setTextColor(R.widgets_breast_only_feeds_today_summary.right_count, Color.parseColor("#FFCC99FF"));
        remoteViews.setTextColor(R.widgets_breast_only_feeds_today_summary.right_duration, Color.parseColor("#FFCC99FF"));

        // The manager is looked up here because update is static and can be called without the
        // onUpdate arguments.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( context );

        ComponentName widgetComponent = new ComponentName(context.getPackageName(), BreastAndBottleFeedLast24HoursWidgetProvider.class.getName());
        appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
    }

    /**
     * Shows minutes only when the hour count is zero or less. Otherwise it shows hours, a space,
     * then the minutes within the hour. Both arguments are boxed Longs, so a null value throws
     * NullPointerException when unboxed.
     */
    private static String formatDurationText(final Context context, final Long totalFeedingHours, final Long totalFeedingMinutesInHour) {
                return totalFeedingHours > 0 ?totalFeedingHours + context.getResources().getText(R.string.InternationalizableSubstitutionString_hours_short).toString() + " "
                + totalFeedingMinutesInHour + context.getResources().getText(R.string.InternationalizableSubstitutionString_minute_short).toString()
                : totalFeedingMinutesInHour + context.getResources().getText(R.string.InternationalizableSubstitutionString_minute_short).toString();
    }

    /**
     * Builds the layout and sets only visibility, click targets and the baby image. No feed data
     * is set here, so onUpdate can show something before the data is loaded.
     */
    private static RemoteViews createActionableView(final Context context) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_threebyone_breast_and_bottle_feeds_last_24_summary);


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
			// Tapping anywhere on the widget body opens the main feeds screen in a new task, which
			// is required when starting an activity from outside an activity.
			final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			views.setOnClickPendingIntent(R.widgets_breast_only_feeds_today_summary.main_container, contentIntent);

			// The refresh button starts the refresh service. FLAG_UPDATE_CURRENT replaces the
			// extras of any matching PendingIntent that already exists.
			final Intent reloadIntent = new Intent(context, RefreshFeedsWidgetService.class);

			final PendingIntent reloadPendingINtent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.widgets_breast_only_feeds_today_summary.refresh, reloadPendingINtent);

            // The cached baby image is pushed into the RemoteViews as a bitmap.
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
		// The caller adds the feed data (update) or sends this view as it is (onUpdate).
		return views;
	}
}
