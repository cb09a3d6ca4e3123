/*
 * Renders a 4x1 widget that summarises pumping for the past day, showing a total quantity plus a
 * count and quantity for each side, each drawn in its own colour. onUpdate first pushes a base
 * view, holding only visibility and tap targets, to each given widget id. It then calls
 * update(context), which rebuilds those base views and, unless HomeWidgetUpdateRequiredChecker
 * says the update can be skipped, asks PumpingReportsTopology for an aggregated report starting
 * one day back. update then formats the numbers into text and replaces the views of every instance
 * through the provider's ComponentName. Because both paths share createActionableView, the paid or
 * unpaid state and the click handling are in place even when the data step is skipped.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.fourbyone;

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
import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.RefreshPumpingsWidgetService;
import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.melridex.android.babyfeeding.reporting.AggregatedPumpingReportType;
import au.com.melridex.android.babyfeeding.reporting.pumpings.AggregatedPumpingReport;
import au.com.melridex.android.babyfeeding.reporting.pumpings.PumpingReportsTopology;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.RoundingMode;
import java.util.Date;

import org.joda.time.DateTime;

public class PumpingsLast24HoursWidgetProvider extends AppWidgetProvider {

    /**
     * Pushing the base view per id first means a newly placed widget gets a working layout and tap
     * targets even if update() later skips the data refresh.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int widgetId : appWidgetIds) {
            RemoteViews views = createActionableView(context);
            appWidgetManager.updateAppWidget(widgetId, views);
        }
        update(context);
    }

    /**
     * Public so that other app code can refresh the widget directly, for example after data
     * changes.
     */
    public static void update(Context context) {

        if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, PumpingsLast24HoursWidgetProvider.class)) {
            RemoteViews remoteViews = createActionableView(context);

            PumpingReportsTopology reportsTopology = new PumpingReportsTopology(context);

            // The cutoff is exactly one day before now in the default time zone, not the start of
            // the calendar day.
            Date dayBefore = new DateTime().minusDays(1).toDate();
            AggregatedPumpingReport aggregatedPumpingReport = reportsTopology.getAggregatedReportsFor(dayBefore);

            AggregatedPumpingReportType leftType = aggregatedPumpingReport.getLeftType();
            // The count is prefixed with "x", so three left-side pumps show as "x3".
            String leftCountString = "x" + leftType.getCountOfAllPumps();
            // The quantity is rounded to one decimal with HALF_UP before the side's own
            // measurement label is appended. For example, 12.25 becomes "12.3" and 12.24 becomes
            // "12.2".
            String leftQuantityString = leftType.getCalculatedPumpingQuantity().getQuantity().setScale(1, RoundingMode.HALF_UP) + leftType.getCalculatedPumpingQuantity().getPumpingMeasurementType().getLabel();

            AggregatedPumpingReportType rightType = aggregatedPumpingReport.getRightType();
            String rightCountString = "x" + rightType.getCountOfAllPumps();
            String rightQuantityString = rightType.getCalculatedPumpingQuantity().getQuantity().setScale(1, RoundingMode.HALF_UP) + rightType.getCalculatedPumpingQuantity().getPumpingMeasurementType().getLabel();

            // The total uses the report-level measurement label, while each side uses the label of
            // its own calculated quantity.
            String unitsLabel = aggregatedPumpingReport.getPumpingMeasurementType().getLabel();
            String totalQuantityString = aggregatedPumpingReport.getTotalQuantity().setScale(1, RoundingMode.HALF_UP).toPlainString() + unitsLabel;

            remoteViews.setTextViewText(R.widgets_fourbyone_pumpings_past_24_hours.total_quantity, totalQuantityString);
            // The total's colour comes from a colour resource, whereas the side colours below are
            // fixed ARGB literals, one for the left fields and another for the right.
            remoteViews.setTextColor(R.widgets_fourbyone_pumpings_past_24_hours.total_quantity, context.getResources().getColor(R.color.pump_total));

            remoteViews.setTextViewText(R.widgets_fourbyone_pumpings_past_24_hours.left_quantity, leftQuantityString);
            remoteViews.setTextViewText(R.widgets_fourbyone_pumpings_past_24_hours.left_count, leftCountString);
            remoteViews.setTextColor(R.widgets_fourbyone_pumpings_past_24_hours.left_quantity, Color.parseColor("#FF99CCFF"));
            remoteViews.setTextColor(R.widgets_fourbyone_pumpings_past_24_hours.left_count, Color.parseColor("#FF99CCFF"));

            remoteViews.setTextViewText(R.widgets_fourbyone_pumpings_past_24_hours.right_quantity, rightQuantityString);
            remoteViews.setTextViewText(R.widgets_fourbyone_pumpings_past_24_hours.right_count, rightCountString);
            remoteViews.setTextColor(R.widgets_fourbyone_pumpings_past_24_hours.right_quantity, Color.parseColor("#FFCC99FF"));
            remoteViews.setTextColor(R.widgets_fourbyone_pumpings_past_24_hours.right_count, Color.parseColor("#FFCC99FF"));

            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            // One RemoteViews is applied to every instance of this provider, so all of them show
            // the same figures.
            widgetManager.updateAppWidget(new ComponentName(context.getPackageName(), PumpingsLast24HoursWidgetProvider.class.getName()), remoteViews);
        }

    }

    /**
     * Builds the pumpings layout and toggles four views, disabled_message, content, baby_icon and
     * title, as a set according to the paid flag.
     */
    private static RemoteViews createActionableView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_fourbyone_pumpings_past_24_hours);

        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        // In the paid state a tap on the main container opens MainPumpingsActivity and the refresh
        // button starts RefreshPumpingsWidgetService.
        if (applicationPropertiesRegistry.isPaidFor()) {
            views.setViewVisibility(R.widgets_fourbyone_pumpings_past_24_hours.disabled_message, View.GONE);
            views.setViewVisibility(R.widgets_fourbyone_pumpings_past_24_hours.content, View.VISIBLE);
            views.setViewVisibility(R.widgets_fourbyone_pumpings_past_24_hours.baby_icon, View.VISIBLE);
            views.setViewVisibility(R.widgets_fourbyone_pumpings_past_24_hours.title, View.VISIBLE);

            Intent notificationIntent = new Intent();
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setClass(context, MainPumpingsActivity.class);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            views.setOnClickPendingIntent(R.widgets_fourbyone_pumpings_past_24_hours.main_container, contentIntent);

            Intent reloadIntent = new Intent(context, RefreshPumpingsWidgetService.class);
            // FLAG_UPDATE_CURRENT with request code 0 reuses the same PendingIntent for this
            // service intent on each rebuild.
            PendingIntent reloadPendingINtent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.widgets_fourbyone_pumpings_past_24_hours.refresh, reloadPendingINtent);

            Bitmap bitmap = CachedBabyImage.getCachedImage(context);
            views.setImageViewBitmap(R.widgets_fourbyone_pumpings_past_24_hours.baby_icon, bitmap);
        } else {
            // In the unpaid state everything except the disabled message is hidden, and a tap
            // opens NotAuthorizedActivity.
            Intent notificationIntent = new Intent();
            notificationIntent.setClass(context, NotAuthorizedActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            views.setOnClickPendingIntent(R.widgets_fourbyone_pumpings_past_24_hours.main_container, contentIntent);
            views.setViewVisibility(R.widgets_fourbyone_pumpings_past_24_hours.disabled_message, View.VISIBLE);
            views.setViewVisibility(R.widgets_fourbyone_pumpings_past_24_hours.content, View.GONE);
            views.setViewVisibility(R.widgets_fourbyone_pumpings_past_24_hours.baby_icon, View.GONE);
            views.setViewVisibility(R.widgets_fourbyone_pumpings_past_24_hours.title, View.GONE);

        }

        return views;
    }
}
