/*
 * Keeps a home-screen widget showing the latest pumping record, with its start and end given as
 * time elapsed. onUpdate first pushes a base view to each given widget id, then calls update,
 * which rebuilds the view with record data and pushes it to every instance of this provider at
 * once. createActionableView builds the base both paths share: the layout, the paid or unpaid mode
 * and the tap targets. update is static and public, so it can be called without the widget
 * framework.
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
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.RefreshPumpingsWidgetService;
import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;
import au.com.veltelor.android.babyfeeding.client.android.pro.R.widgets_twobyone_pumpings_last_pump_time;

public class LastPumpingTimeAgoWidgetProvider extends AppWidgetProvider {

    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Each id gets the base view first, so tap handling and the paid or unpaid state are set
        // even when update returns early at the checker.
        for (int widgetId : appWidgetIds) {
            RemoteViews views = createActionableView(context);
            appWidgetManager.updateAppWidget(widgetId, views);
        }
        // update targets the provider by component name, so one call refreshes every instance
        // rather than only the ids passed in.
        update(context);
    }

    /**
     * Starts from a fresh base view each time, because updateAppWidget replaces the whole widget
     * view rather than merging it into the old one.
     */
    public static void update(Context context) {
        // When the checker reports no update is needed, the widget keeps whatever it last showed.
        if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, LastPumpingTimeAgoWidgetProvider.class)) {
            return;
        }

        RemoteViews views = createActionableView(context);
        // createActionableView leaves summary_view at its layout default, so only this full update
        // forces it visible.
        views.setViewVisibility(widgets_twobyone_pumpings_last_pump_time.summary_view, View.VISIBLE);

        PumpingsService pumpingsService = new PumpingsService(context);
        PumpingRecord latest = pumpingsService.getLatest();
        if (latest != null) {

            // The side picks both the icon and the quantity text colour. Any value other than LEFT
            // or RIGHT falls to the default branch and gets the both-sides icon.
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

            String timeSinceThisPumpingStartedString = latest.getTimeSinceWithShortUnits(context);
            // The end field shows "n/a" while the record is in progress. Otherwise it shows the
            // time since the end in short units.
            String timeSinceThisPumpingEndedString = latest.isInProgress() ? "n/a" :latest.getTimeSinceEndWithShortUnits(context);

            String quantityString = latest.getPumpingQuantity().getLabel();

            views.setTextViewText(widgets_twobyone_pumpings_last_pump_time.start_time, timeSinceThisPumpingStartedString);
            views.setTextViewText(widgets_twobyone_pumpings_last_pump_time.top_right_text, timeSinceThisPumpingEndedString);
            // The quantity label is drawn in the colour chosen by the side switch above.
            views.setTextViewText(widgets_twobyone_pumpings_last_pump_time.bottom_center_text, quantityString);
        } else {
            // With no record, only the two time fields are set. The icon and bottom_center_text
            // keep their layout defaults.
            views.setTextViewText(widgets_twobyone_pumpings_last_pump_time.top_right_text, "n/a");
            views.setTextViewText(widgets_twobyone_pumpings_last_pump_time.start_time, "n/a");
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), LastPumpingTimeAgoWidgetProvider.class.getName()), views);
    }



    /**
     * Chooses between two modes with isPaidFor. Paid shows the content, opens MainPumpingsActivity
     * on tap, sets the cached baby image and wires the refresh button. Unpaid hides the content,
     * shows the disabled message and opens NotAuthorizedActivity on tap.
     */
    private static RemoteViews createActionableView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_twobyone_pumpings_last_pump_time_ago);
        ApplicationPropertiesRegistry registry = new ApplicationPropertiesRegistryImpl(context);
        if (registry.isPaidFor()) {
            views.setViewVisibility(widgets_twobyone_pumpings_last_pump_time.disabled_message, View.GONE);
            views.setViewVisibility(widgets_twobyone_pumpings_last_pump_time.content, View.VISIBLE);

            Intent notificationIntent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is launched from a widget,
            // not from an existing activity task.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setClass(context, MainPumpingsActivity.class);
            // Request code 0 with flags 0 means that, if a matching PendingIntent for this
            // activity already exists, it is reused as it is.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            views.setOnClickPendingIntent(widgets_twobyone_pumpings_last_pump_time.main_container, contentIntent);


            Bitmap bitmap = CachedBabyImage.getCachedImage(context);
            views.setImageViewBitmap(widgets_twobyone_pumpings_last_pump_time.baby_image, bitmap);

            Intent reloadIntent = new Intent(context, RefreshPumpingsWidgetService.class);
            // FLAG_UPDATE_CURRENT keeps any existing matching PendingIntent but replaces its
            // extras with those of this intent.
            PendingIntent reloadPendingINtent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(widgets_twobyone_pumpings_last_pump_time.refresh, reloadPendingINtent);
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
