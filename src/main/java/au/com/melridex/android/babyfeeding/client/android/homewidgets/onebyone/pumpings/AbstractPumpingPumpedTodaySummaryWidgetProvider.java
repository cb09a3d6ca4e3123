/*
 * Builds the remote views for the home-screen widgets that summarise pumping: the quantity pumped
 * today, the total for the last day and a cached baby image. refreshPumpingView first sets the
 * click target and visibility by whether the app is paid for, then fills both text fields and the
 * image, so subclasses supply only a layout. onUpdate runs it once per widget id, and subclasses
 * also call it directly when pumping data changes. When not paid for, both texts show "-", a tap
 * opens NotAuthorizedActivity, and the content and image are hidden.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.pumpings;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.melridex.android.babyfeeding.pumping.CalculatedPumpingQuantity;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.reporting.pumpings.AggregatedPumpingReport;
import au.com.melridex.android.babyfeeding.reporting.pumpings.PumpingReportsTopology;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.DateTime;

public abstract class AbstractPumpingPumpedTodaySummaryWidgetProvider extends AppWidgetProvider {

    /**
     * Layout resource inflated for each widget instance in onUpdate; the view ids set below must
     * exist in it.
     */
    protected abstract int getLayoutId();

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

        // Each id gets its own freshly built RemoteViews, so the data is read again for every
        // widget; an empty id array updates nothing.
        for (int appWidgetId : appWidgetIds) {

            final RemoteViews remoteViews = refreshPumpingView(context, getLayoutId());

            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    protected static RemoteViews refreshPumpingView(final Context context, final int layoutId) {
        // Visibility and click handling are set first; the later steps only add text and the
        // bitmap and never change visibility.
        final RemoteViews remoteViews = createActionableView(context, layoutId);

        initializeToday(context, remoteViews);
        initializeLastTwentyFourHours(context, remoteViews);
        initializeBabyImage(context, remoteViews);

        return remoteViews;
    }

    private static void initializeBabyImage(final Context context, final RemoteViews remoteViews) {
        final Bitmap cachedImage = CachedBabyImage.getCachedImage(context);

        // Set whether or not the app is paid for; when unpaid, createActionableView has already
        // hidden this view.
        remoteViews.setImageViewBitmap(R.widgets_threebyone_pumpings_pumped_today_summary.baby_image, cachedImage);
    }

    private static void initializeToday(final Context context, final RemoteViews remoteViews) {
        final ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(context);

        // Placeholder kept when the app is not paid for, in which case no pumping data is read.
        String pumpingQuantityString = "-";

        if (registry.isPaidFor()) {
            final PumpingsService pumpingsService = new PumpingsService(context);
            final CalculatedPumpingQuantity pumpingQuantity = pumpingsService.getQuantityPumpedToday();
            // Shown as the displayable value, a space, then the measurement type's label.
            pumpingQuantityString = pumpingQuantity.getDisplayableValue() + " " + pumpingQuantity.getPumpingMeasurementType().getLabel();
        }

        remoteViews.setTextViewText(R.widgets_threebyone_pumpings_pumped_today_summary.quantity_label, pumpingQuantityString);
    }

    private static void initializeLastTwentyFourHours(final Context context, final RemoteViews remoteViews) {
        final ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(context);

        String twentyFourHourQuantityString = "-";

        if (registry.isPaidFor()) {
            final PumpingReportsTopology pumpingReportsTopology = new PumpingReportsTopology(context);
            // Joda's minusDays(1) gives the same wall-clock time yesterday, so across a
            // daylight-saving change the span is 23 or 25 hours rather than 24.
            final AggregatedPumpingReport aggregatedPumpingReport = pumpingReportsTopology.getAggregatedReportsFor(new DateTime().minusDays(1).toDate());

            final String measurementUnit = aggregatedPumpingReport.getPumpingMeasurementType().getLabel();
            twentyFourHourQuantityString = aggregatedPumpingReport.getTotalQuantity().toPlainString() + " " + measurementUnit;
        }

        remoteViews.setTextViewText(R.widgets_threebyone_pumpings_pumped_today_summary.twenty_four_hours, twentyFourHourQuantityString);
    }

    private static RemoteViews createActionableView(final Context context, final int layoutId) {
        // View ids come from the three-by-one id group whatever layoutId is, so every layout
        // passed here must declare those ids.
        final ApplicationPropertiesRegistry registry = new ApplicationPropertiesRegistryImpl(context);

        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        if (registry.isPaidFor()) {
            final Intent intent = new Intent(context, MainPumpingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces
            // its extras; this intent carries none.
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.widgets_threebyone_pumpings_pumped_today_summary.main_container, pendingIntent);
            remoteViews.setViewVisibility(R.widgets_threebyone_pumpings_pumped_today_summary.disabled_message, View.GONE);

            remoteViews.setViewVisibility(R.widgets_threebyone_pumpings_pumped_today_summary.content, View.VISIBLE);
            remoteViews.setViewVisibility(R.widgets_threebyone_pumpings_pumped_today_summary.baby_image, View.VISIBLE);
        } else {
            final Intent intent = new Intent();
            intent.setClass(context, NotAuthorizedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This targets a different class than the paid intent, so the shared request code 0
            // does not make the two match.
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            remoteViews.setOnClickPendingIntent(R.widgets_threebyone_pumpings_pumped_today_summary.main_container, pendingIntent);

            remoteViews.setViewVisibility(R.widgets_threebyone_pumpings_pumped_today_summary.disabled_message, View.VISIBLE);
            remoteViews.setViewVisibility(R.widgets_threebyone_pumpings_pumped_today_summary.content, View.GONE);
            remoteViews.setViewVisibility(R.widgets_threebyone_pumpings_pumped_today_summary.baby_image, View.GONE);
        }
        return remoteViews;
    }

}
