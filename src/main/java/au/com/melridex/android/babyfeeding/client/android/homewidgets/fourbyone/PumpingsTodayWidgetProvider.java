/*
 * Renders a 4x1 widget that summarises today's pumping, working out the figures from raw records
 * rather than from a prepared report. update loads every record from the start of today until now
 * and converts each quantity to the user's chosen measurement type. It adds each quantity to a
 * total and to per-side counts and sums, then formats and colours them and pushes the result to
 * every instance through the provider's ComponentName. onUpdate first pushes a base view per
 * widget id and then calls update(context), which does nothing when
 * HomeWidgetUpdateRequiredChecker reports that no update is needed. Views are addressed through
 * the past-24-hours id holder, so the today layout must define those same ids.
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
import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsDao;
import au.com.melridex.android.babyfeeding.utilities.DateUtil;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class PumpingsTodayWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Each widget id gets the paid or unpaid base view straight away, even if update() then
        // skips the data refresh.
        for (int widgetId : appWidgetIds) {
            RemoteViews views = createActionableView(context);
            appWidgetManager.updateAppWidget(widgetId, views);
        }
        update(context);
    }

    public static void update(Context context) {

        if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, PumpingsTodayWidgetProvider.class)) {
            RemoteViews remoteViews = createActionableView(context);

            PumpingsDao pumpingsDao = new PumpingsDao(context);
            Date startOfToday = DateUtil.startOfToday();
            // The window runs from DateUtil.startOfToday() up to the moment of this call.
            List<PumpingRecord> records = pumpingsDao.getAll(startOfToday, new Date());

            // Every record is converted to this single type, so all sums and labels share one
            // unit.
            PumpingMeasurementType pumpingMeasurementType = new ApplicationPropertiesRegistryImpl(context).loadPumpingMeasurementType();

            int countOfLeft = 0;
            int countOfRight = 0;
            // All sums start at zero, so a day with no records shows "x0" counts and "0.0"
            // quantities followed by the label.
            BigDecimal totalQuantity = new BigDecimal("0");
            BigDecimal leftQuantity = new BigDecimal("0");
            BigDecimal rightQuantity = new BigDecimal("0");

            for (PumpingRecord pumpingRecord : records) {
                BigDecimal recordQuantity = pumpingRecord.getQuantityFor(pumpingMeasurementType);
                // The total gets the full quantity of each record, whatever its side.
                totalQuantity = totalQuantity.add(recordQuantity);

                // A side value not listed below still counts toward the total but toward neither
                // side.
                switch (pumpingRecord.getPumpingSide()) {
                    case RIGHT:
                        countOfRight++;
                        rightQuantity = rightQuantity.add(recordQuantity);
                        break;
                    case LEFT:
                        countOfLeft++;
                        leftQuantity = leftQuantity.add(recordQuantity);
                        break;
                    // A both-sides record adds one to each count, so the left and right counts
                    // together can exceed the number of records.
                    case LEFT_AND_RIGHT:
                        countOfRight++;
                        countOfLeft++;

                        // The quantity is halved to two decimals with HALF_UP, so the side sums
                        // can differ slightly from the total. For example, 10.05 gives 5.025,
                        // which rounds to 5.03 for each side; the sides then add to 10.06 while
                        // the total stays 10.05.
                        BigDecimal dividedQuantity = recordQuantity.divide(BigDecimal.valueOf(2L), 2, BigDecimal.ROUND_HALF_UP);
                        leftQuantity = leftQuantity.add(dividedQuantity);
                        rightQuantity = rightQuantity.add(dividedQuantity);
                        break;
                }
            }

            String leftCountString = "x" + countOfLeft;
            // Display rounding to one decimal happens only here, after summing, so per-record
            // halves are not rounded a second time.
            String leftQuantityString = leftQuantity.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + pumpingMeasurementType.getLabel();

            String rightCountString = "x" + countOfRight;
            String rightQuantityString = rightQuantity.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + pumpingMeasurementType.getLabel();

            String unitsLabel = pumpingMeasurementType.getLabel();
            String totalQuantityString =  totalQuantity.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + unitsLabel;

            // Text and colours follow the same scheme as the 24-hour widget: a resource colour for
            // the total and fixed ARGB literals for the left and right fields.
            remoteViews.setTextViewText(R.widgets_fourbyone_pumpings_past_24_hours.total_quantity, totalQuantityString);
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
            // One RemoteViews replaces the views of all instances of this provider.
            widgetManager.updateAppWidget(new ComponentName(context.getPackageName(), PumpingsTodayWidgetProvider.class.getName()), remoteViews);
        }

    }

    /**
     * Inflates the today layout while addressing its views through the past-24-hours id holder.
     */
    private static RemoteViews createActionableView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_fourbyone_pumpings_today);

        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        // In the paid state content, icon and title are shown, a tap opens MainPumpingsActivity,
        // and the refresh button starts RefreshPumpingsWidgetService.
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
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent for this
            // service intent.
            PendingIntent reloadPendingINtent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.widgets_fourbyone_pumpings_past_24_hours.refresh, reloadPendingINtent);

            Bitmap bitmap = CachedBabyImage.getCachedImage(context);
            views.setImageViewBitmap(R.widgets_fourbyone_pumpings_past_24_hours.baby_icon, bitmap);
        } else {
            // In the unpaid state only the disabled message stays visible, and a tap opens
            // NotAuthorizedActivity.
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
