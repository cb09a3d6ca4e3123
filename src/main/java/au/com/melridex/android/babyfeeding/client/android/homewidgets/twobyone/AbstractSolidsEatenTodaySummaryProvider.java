/*
 * Provides the shared logic for solids summary widgets in the same shape as the bottle version:
 * subclasses supply a layout, and refreshSolidsView builds a view in the order click target,
 * today's total, the total since this time yesterday, then the baby picture. Here the paid check
 * in createActionableView also sets the tap target and visibility. Paid installs see the content
 * and image and open the feeds screen. Unpaid installs see only the disabled message and open
 * NotAuthorizedActivity. Every view id used comes from the widgets_bottle_drank_summary group.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.reporting.solids.DailySolidsQuantity;
import au.com.melridex.android.babyfeeding.reporting.solids.SolidQuantityForReport;
import au.com.melridex.android.babyfeeding.reporting.solids.SolidsReportsTopology;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import org.joda.time.DateTime;

public abstract class AbstractSolidsEatenTodaySummaryProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
        // Each widget id gets its own freshly built view for the layout the subclass returns.
        for (int widgetId : appWidgetIds) {
            RemoteViews views = refreshSolidsView(context, getLayoutId());
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    protected static RemoteViews refreshSolidsView(Context context, int layoutId) {
        RemoteViews views = createActionableView(context, layoutId);

        initializeToday(context, views);
        initializeLastTwentyFourHours(context, views);
        // The bitmap is always set, but its visibility was already decided in
        // createActionableView, so an unpaid install keeps it hidden.
        initializeBabyImage(context, views);
        return views;
    }

    protected abstract int getLayoutId();

    private static void initializeBabyImage(Context context, RemoteViews views) {
        Bitmap bitmap = CachedBabyImage.getCachedImage(context);
        views.setImageViewBitmap(R.widgets_bottle_drank_summary.baby_image, bitmap);
    }

    private static void initializeToday(Context context, RemoteViews views) {
        ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        String displayValue;

        if (applicationPropertiesRegistry.isPaidFor()) {
            SolidsReportsTopology solidsReportsTopology = new SolidsReportsTopology(context);
            DailySolidsQuantity dailyQuantity = solidsReportsTopology.getDailyQuantity(new Date());
            // Rounds the BigDecimal directly to two places HALF_UP, for example 2.345 becomes
            // 2.35, and then appends a space and the measurement type's label; the concatenation
            // uses BigDecimal's toString.
            displayValue  = dailyQuantity.getQuantity().setScale(2, RoundingMode.HALF_UP)  + " " + dailyQuantity.getSolidsMeasurementType().getLabel();
        } else {
            displayValue = "-";
        }

        views.setTextViewText(R.widgets_bottle_drank_summary.quantity_label, displayValue);
    }

    private static void initializeLastTwentyFourHours(Context context, RemoteViews views) {
        ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        String displayValue;

        if (applicationPropertiesRegistry.isPaidFor()) {
            SolidsReportsTopology solidsReportsTopology = new SolidsReportsTopology(context);
            // The window starts at the same local clock time yesterday, not at midnight.
            SolidQuantityForReport solidQuantityForReport = solidsReportsTopology.getTotalQuantityFrom(new DateTime().minusDays(1).toDate());

            double totalValue = solidQuantityForReport.getQuantity().doubleValue();
            // new BigDecimal(double) captures the double's exact binary value before the HALF_UP
            // rounding to two places, so the result follows that binary value; toPlainString then
            // avoids exponent notation.
            BigDecimal totalValueRounded = new BigDecimal(totalValue).setScale(2, RoundingMode.HALF_UP);

            String unit = solidQuantityForReport.getSolidsMeasurementType().getLabel();
            displayValue = totalValueRounded.toPlainString() + " " + unit;
        } else {
            displayValue = "-";
        }

        views.setTextViewText(R.widgets_bottle_drank_summary.twenty_four_hours, displayValue);
    }

    private static RemoteViews createActionableView(Context context, int layoutId) {
        // The paid flag is read once here and decides the tap target and which of the three views
        // are visible.
        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);

        // Paid: a tap opens the feeds screen, and the content and baby image are shown while the
        // disabled message is hidden.
        if (applicationPropertiesRegistry.isPaidFor()) {
            Intent intent = new Intent(context, MainFeedsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.widgets_bottle_drank_summary.main_container, pendingIntent);

            views.setViewVisibility(R.widgets_bottle_drank_summary.disabled_message, View.GONE);
            views.setViewVisibility(R.widgets_bottle_drank_summary.content, View.VISIBLE);
            views.setViewVisibility(R.widgets_bottle_drank_summary.baby_image, View.VISIBLE);
        } else {
            // Unpaid: a tap opens NotAuthorizedActivity, and only the disabled message stays
            // visible.
            Intent notificationIntent = new Intent();
            notificationIntent.setClass(context, NotAuthorizedActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            views.setOnClickPendingIntent(R.widgets_bottle_drank_summary.main_container, contentIntent);

            views.setViewVisibility(R.widgets_bottle_drank_summary.disabled_message, View.VISIBLE);
            views.setViewVisibility(R.widgets_bottle_drank_summary.content, View.GONE);
            views.setViewVisibility(R.widgets_bottle_drank_summary.baby_image, View.GONE);

        }
        return views;
    }

}
