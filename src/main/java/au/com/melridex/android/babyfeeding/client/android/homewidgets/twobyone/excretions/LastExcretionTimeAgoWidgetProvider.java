/*
 * Shows on a home-screen widget how long ago the latest pee and the latest poo were recorded, with
 * the baby's name and picture. createActionableView sets the paid or unpaid state and the click
 * actions. update builds on that view, fills the two elapsed-time fields from ExcretionService and
 * pushes it to every instance of this provider. onUpdate gives each id the bare view before
 * calling update.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.excretions;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.baby.CachedBabyName;
import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.client.android.excretions.MainExcretionsActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.excretions.RefreshExcretionWidgetService;
import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class LastExcretionTimeAgoWidgetProvider extends AppWidgetProvider {

    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id gets the bare view first, so every instance keeps its click targets and paid
        // state when the checker makes update skip the refresh.
        for(int widgetId: appWidgetIds) {
            RemoteViews views = createActionableView(context);
            appWidgetManager.updateAppWidget(widgetId, views);
        }

        update(context);
    }

    public static void update(Context context) {
        // Proceeds only when the checker does not report that no update is required for this
        // provider class. Otherwise the widgets keep what they already show.
        if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, LastExcretionTimeAgoWidgetProvider.class)) {
            // Rebuilt because the pushed view replaces the whole widget and must carry the click
            // actions and visibility again.
            RemoteViews remoteViews = createActionableView(context);
            ExcretionService excretionService = new ExcretionService(context);

            // The latest pee and the latest poo are fetched separately, so the two fields can
            // refer to different records and times.
            Excretion latestPee = excretionService.getLatestPee();
            Excretion latestPoo = excretionService.getLatestPoo();

            // No record of a kind gives n/a. Otherwise the field shows the elapsed-time text the
            // record builds for this context.
            if (latestPee == null) {
                remoteViews.setTextViewText(R.widgets_twobyone_last_excretion_time.pee_start_day, "n/a");
            } else {
                String excretionTimeString = latestPee.getTimeSinceThisFeedString(context);
                remoteViews.setTextViewText(R.widgets_twobyone_last_excretion_time.pee_start_day, excretionTimeString);
            }

            if (latestPoo == null) {
                remoteViews.setTextViewText(R.widgets_twobyone_last_excretion_time.poo_start_day, "n/a");
            } else {
                String excretionTimeString = latestPoo.getTimeSinceThisFeedString(context);
                remoteViews.setTextViewText(R.widgets_twobyone_last_excretion_time.poo_start_day, excretionTimeString);
            }

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Targets the provider's ComponentName, so every placed instance receives this same
            // view.
            appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), LastExcretionTimeAgoWidgetProvider.class.getName()), remoteViews);
        }
    }

    /**
     * The paid-for flag, read on every call, chooses between full content with click actions and a
     * bare disabled message.
     */
    private static RemoteViews createActionableView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_twobyone_last_excretion_time_ago);

        ApplicationPropertiesRegistry registry = new ApplicationPropertiesRegistryImpl(context);
        if (registry.isPaidFor()) {

            views.setViewVisibility(R.widgets_twobyone_last_excretion_time.disabled_message, View.GONE);
            views.setViewVisibility(R.widgets_twobyone_last_excretion_time.content, View.VISIBLE);
            views.setViewVisibility(R.widgets_twobyone_last_excretion_time.poo_icon, View.VISIBLE);
            views.setViewVisibility(R.widgets_twobyone_last_excretion_time.pee_icon, View.VISIBLE);

            Intent notificationIntent = new Intent();
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setClass(context, MainExcretionsActivity.class);
            // Request code 0 with no flags reuses a matching PendingIntent unchanged. The unpaid
            // intent differs by its target activity.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            views.setOnClickPendingIntent(R.widgets_twobyone_last_excretion_time.main_container, contentIntent);

            // The name comes from BabyDao's cached name. When none is stored, the placeholder (no
            // name yet) is shown instead.
            BabyDao babyDao = new BabyDao(context);
            CachedBabyName cachedName = babyDao.getCachedName();
            if (cachedName.hasName()) {
                views.setTextViewText(R.widgets_twobyone_last_excretion_time.baby_name, cachedName.getFullName());
            } else {
                views.setTextViewText(R.widgets_twobyone_last_excretion_time.baby_name, "(no name yet)");
            }

            // Tapping refresh starts RefreshExcretionWidgetService. FLAG_UPDATE_CURRENT keeps one
            // PendingIntent and takes this intent's extras.
            Intent reloadIntent = new Intent(context, RefreshExcretionWidgetService.class);
            PendingIntent reloadPendingINtent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.widgets_twobyone_excretion_last_24_hours.refresh, reloadPendingINtent);

            // The picture is read from the baby image cache on every rebuild.
            Bitmap bitmap = CachedBabyImage.getCachedImage(context);
            views.setImageViewBitmap(R.widgets_twobyone_excretion_last_24_hours.baby_icon, bitmap);
        } else {
            // Unpaid: tapping the main container opens NotAuthorizedActivity and only the disabled
            // message is visible. No name, picture or refresh action is set.
            Intent notificationIntent = new Intent();
            notificationIntent.setClass(context, NotAuthorizedActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            views.setOnClickPendingIntent(R.widgets_twobyone_last_excretion_time.main_container, contentIntent);
            views.setViewVisibility(R.widgets_twobyone_last_excretion_time.disabled_message, View.VISIBLE);
            views.setViewVisibility(R.widgets_twobyone_last_excretion_time.content, View.GONE);
            views.setViewVisibility(R.widgets_twobyone_last_excretion_time.poo_icon, View.GONE);
            views.setViewVisibility(R.widgets_twobyone_last_excretion_time.pee_icon, View.GONE);
        }

        return views;
    }

}
