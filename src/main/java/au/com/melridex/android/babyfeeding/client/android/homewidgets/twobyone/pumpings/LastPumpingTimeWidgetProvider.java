/*
 * Keeps a home-screen widget showing the latest pumping record, with its start and end given as
 * formatted clock times. onUpdate pushes a base view to each given widget id, then calls update,
 * which adds the record data and pushes the result to every instance of this provider by component
 * name. createActionableView sets the paid or unpaid mode and the tap targets, with no refresh
 * button. update is static and public, so it can be called without the widget framework.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.pumpings;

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
import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;
import au.com.veltelor.android.babyfeeding.client.android.pro.R.widgets_twobyone_pumpings_last_pump_time;

public class LastPumpingTimeWidgetProvider extends AppWidgetProvider {

    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // The per-id base view makes each instance tappable and shows the right mode even when
        // update skips the data refresh.
        for (int widgetId : appWidgetIds) {
            RemoteViews views = createActionableView(context);
            appWidgetManager.updateAppWidget(widgetId, views);
        }
        update(context);
    }

    /**
     * Builds a new base view on each call, since updateAppWidget replaces the whole widget view.
     */
    public static void update(Context context) {
        // If the checker says no update is needed, the widget keeps its previous content.
        if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, LastPumpingTimeWidgetProvider.class)) {
            return;
        }

        RemoteViews views = createActionableView(context);
        // summary_view is only forced visible here. The base view alone leaves it at its layout
        // default.
        views.setViewVisibility(widgets_twobyone_pumpings_last_pump_time.summary_view, View.VISIBLE);

        PumpingsService pumpingsService = new PumpingsService(context);
        PumpingRecord latest = pumpingsService.getLatest();
        if (latest != null) {

            // LEFT and RIGHT get their own icon and quantity colour. Every other side value uses
            // the default both-sides icon and colour.
            switch(latest.getPumpingSide()) {
                case LEFT:
                    views.setImageViewResource(widgets_twobyone_pumpings_last_pump_time.pump_type_icon, R.drawable.pump_left_button_off_xx30);
                    views.setTextColor(widgets_twobyone_pumpings_last_pump_time.bottom_center_text, Color.parseColor("#75B6FF"));
                    break;
                case RIGHT:
                    views.setImageViewResource(widgets_twobyone_pumpings_last_pump_time.pump_type_icon, R.drawable.pump_right_button_off_xx30);
                    views.setTextColor(widgets_twobyone_pumpings_last_pump_time.bottom_center_text, Color.parseColor("#EB9AFE"));
                    break;
                default:
                    views.setImageViewResource(widgets_twobyone_pumpings_last_pump_time.pump_type_icon, R.drawable.pump_leftnright_button_off_xx30);
                    views.setTextColor(widgets_twobyone_pumpings_last_pump_time.bottom_center_text, Color.parseColor("#8dabf6"));
            }
            // DATEFORMATTER turns the record's start and end into clock text rather than elapsed
            // durations. An in-progress record shows "n/a" for its end.
            String timeSinceThisPumpingStartedString = DATEFORMATTER.formatTime(latest.getStartTime(), context);
            String timeSinceThisPumpingEndedString = latest.isInProgress() ? "n/a" : DATEFORMATTER.formatTime(latest.getEndTime(), context);


            String quantityString = latest.getPumpingQuantity().getLabel();

            views.setTextViewText(widgets_twobyone_pumpings_last_pump_time.start_time, timeSinceThisPumpingStartedString);
            views.setTextViewText(widgets_twobyone_pumpings_last_pump_time.top_right_text, timeSinceThisPumpingEndedString);
            // The quantity label takes the colour set by the side switch.
            views.setTextViewText(widgets_twobyone_pumpings_last_pump_time.bottom_center_text, quantityString);
        } else {
            // When there is no record, the icon and quantity text are left as the layout defines
            // them, and only the time fields read "n/a".
            views.setTextViewText(widgets_twobyone_pumpings_last_pump_time.top_right_text, "n/a");
            views.setTextViewText(widgets_twobyone_pumpings_last_pump_time.start_time, "n/a");
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // A ComponentName target updates all placed instances of this provider with the same view.
        appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), LastPumpingTimeWidgetProvider.class.getName()), views);
    }



    /**
     * In paid mode the content is shown, a tap opens MainPumpingsActivity and the cached baby
     * image is set. Otherwise only the disabled message shows, and a tap opens
     * NotAuthorizedActivity.
     */
    private static RemoteViews createActionableView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_twobyone_pumpings_last_pump_time);
        ApplicationPropertiesRegistry registry = new ApplicationPropertiesRegistryImpl(context);
        if (registry.isPaidFor()) {
            views.setViewVisibility(widgets_twobyone_pumpings_last_pump_time.disabled_message, View.GONE);
            views.setViewVisibility(widgets_twobyone_pumpings_last_pump_time.content, View.VISIBLE);

            Intent notificationIntent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from the widget's non-activity
            // context.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setClass(context, MainPumpingsActivity.class);
            // With request code 0 and flags 0, an existing matching PendingIntent is reused
            // unchanged.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            views.setOnClickPendingIntent(widgets_twobyone_pumpings_last_pump_time.main_container, contentIntent);

            Bitmap bitmap = CachedBabyImage.getCachedImage(context);
            views.setImageViewBitmap(widgets_twobyone_pumpings_last_pump_time.baby_image, bitmap);

        } else {
            Intent notificationIntent = new Intent();
            notificationIntent.setClass(context, NotAuthorizedActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            views.setOnClickPendingIntent(widgets_twobyone_pumpings_last_pump_time.main_container, contentIntent);

            views.setViewVisibility(widgets_twobyone_pumpings_last_pump_time.disabled_message, View.VISIBLE);
            views.setViewVisibility(widgets_twobyone_pumpings_last_pump_time.content, View.GONE);
        }
        return views;
    }

}
