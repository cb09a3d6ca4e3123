/*
 * Provides the shared logic for bottle summary widgets, in which each subclass chooses a layout
 * and whether the baby picture appears. refreshBottleView builds a fresh view in a fixed order:
 * click target, today's bottle total, the total since this time yesterday, and then the image. It
 * is static, so the subclasses' static entry points can reuse it without an instance. On an unpaid
 * install both quantity fields show "-", but a tap still opens the feeds screen.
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
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopology;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopologyImpl;
import au.com.melridex.android.babyfeeding.reporting.DailyBottleQuantity;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import org.joda.time.DateTime;

public abstract class AbstractBottleDrankTodaySummaryProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Each widget id gets its own freshly built view, with the subclass hooks supplying the
		// layout and the image choice.
		for (int widgetId : appWidgetIds) {
            RemoteViews views = refreshBottleView(context, isBabyImageShown(), getLayoutId());
            appWidgetManager.updateAppWidget(widgetId, views);
        }
	}

    protected static RemoteViews refreshBottleView(Context context, boolean isBabyImageShown, int layoutId) {
        RemoteViews views = createActionableView(context, layoutId);

        initializeToday(context, views);
        initializeLastTwentyFourHours(context, views);
        initializeBabyImage(context, views, isBabyImageShown);
        return views;
    }

    protected abstract boolean isBabyImageShown();

    protected abstract int getLayoutId();

    /**
     * When the image is not wanted, the view is set to GONE so it takes no space in the layout.
     */
    private static void initializeBabyImage(Context context, RemoteViews views, boolean isBabyImageShown) {
        if (isBabyImageShown) {
            Bitmap bitmap = CachedBabyImage.getCachedImage(context);
            views.setImageViewBitmap(R.widgets_bottle_drank_summary.baby_image, bitmap);
            views.setViewVisibility(R.widgets_bottle_drank_summary.baby_image, View.VISIBLE);
        } else {
            views.setViewVisibility(R.widgets_bottle_drank_summary.baby_image, View.GONE);
        }
    }

    private static void initializeToday(Context context, RemoteViews views) {
        ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        String displayValue;

        if (applicationPropertiesRegistry.isPaidFor()) {
            BottleReportsTopology bottleReportsTopology = new BottleReportsTopologyImpl(context);
            // Today's total for the current date, followed by a space and the unit string of its
            // measurement type.
            DailyBottleQuantity dailyQuantity = bottleReportsTopology.getDailyQuantity(new Date());
            displayValue  = dailyQuantity.getQuantity().getDisplayableQuantity() + " " + dailyQuantity.getMeasurementType().getUnit();
        } else {
            displayValue = "-";
        }

        views.setTextViewText(R.widgets_bottle_drank_summary.quantity_label, displayValue);
    }

    private static void initializeLastTwentyFourHours(Context context, RemoteViews views) {
        ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        String displayValue;

        if (applicationPropertiesRegistry.isPaidFor()) {
            BottleReportsTopology bottleReportsTopology = new BottleReportsTopologyImpl(context);
            // The window starts at the same local clock time yesterday, not at midnight.
            BottleQuantity bottleQuantity = bottleReportsTopology.getTotalQuantityFrom(new DateTime().minusDays(1).toDate());

            double totalBottleQuantity = bottleQuantity.getQuantity().doubleValue();
            // new BigDecimal(double) keeps the double's exact binary value, which is then rounded
            // HALF_UP to two places; for example 150.5 becomes "150.50" after toPlainString, which
            // also avoids exponent notation.
            BigDecimal totalBottleQuantityValue = new BigDecimal(totalBottleQuantity).setScale(2, RoundingMode.HALF_UP);

            BottleMeasurementType bottleMeasurementType = bottleQuantity.getBottleMeasurementType();
            String unit = bottleMeasurementType.getUnit();
            displayValue = totalBottleQuantityValue.toPlainString() + " " + unit;
        } else {
            displayValue = "-";
        }

        views.setTextViewText(R.widgets_bottle_drank_summary.twenty_four_hours, displayValue);
    }

	private static RemoteViews createActionableView(Context context, int layoutId) {
		RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);

		// Unlike the solids widget, the tap target here is the feeds screen whether or not the
		// install is paid.
		Intent intent = new Intent(context, MainFeedsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.widgets_bottle_drank_summary.main_container, pendingIntent);

		return views;
	}

}
