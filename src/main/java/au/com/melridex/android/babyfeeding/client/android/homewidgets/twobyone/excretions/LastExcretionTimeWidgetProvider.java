/*
 * Shows on a home-screen widget the calendar day and clock time of the latest pee and the latest
 * poo, under the baby's name. createActionableView sets the paid or unpaid state, the main click
 * action and the name. update builds on that view, fills separate day and time fields and pushes
 * the result to every instance of this provider. onUpdate gives each id the bare view before
 * calling update. The day text comes from InternationalizableDateFormatter and the time text from
 * a shared BabyFeedingDateFormatter.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.excretions;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.CachedBabyName;
import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.client.android.excretions.MainExcretionsActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class LastExcretionTimeWidgetProvider extends AppWidgetProvider {

    /**
     * Shared by all update calls and used only for the clock-time part of each timestamp.
     */
    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id gets the bare view first, so every instance keeps its click target and paid
        // state even when the checker makes update skip the refresh.
        for(int widgetId: appWidgetIds) {
            RemoteViews views = createActionableView(context);
            appWidgetManager.updateAppWidget(widgetId, views);
        }

        update(context);
    }

    public static void update(Context context) {
        // Proceeds only when the checker does not report that no update is required for this
        // provider class.
        if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, LastExcretionTimeWidgetProvider.class)) {
            // Rebuilt because the pushed view replaces the whole widget, so the click action, name
            // and visibility must be set again.
            RemoteViews remoteViews = createActionableView(context);

            // Created per call since it needs the context. It supplies the day part of each
            // timestamp.
            InternationalizableDateFormatter internationalizableDateFormatter = new InternationalizableDateFormatter(context);

            ExcretionService excretionService = new ExcretionService(context);

            // The latest pee and the latest poo are fetched separately and may fall on different
            // days.
            Excretion latestPee = excretionService.getLatestPee();
            Excretion latestPoo = excretionService.getLatestPoo();

            // With no pee record, the day field shows n/a and the time field is hidden, so the
            // widget reads just n/a. Both visibilities are set in every branch, so the result does
            // not depend on what an earlier update left.
            if (latestPee == null) {
                remoteViews.setViewVisibility(R.widgets_twobyone_last_excretion_time.pee_start_day, View.VISIBLE);
                remoteViews.setViewVisibility(R.widgets_twobyone_last_excretion_time.pee_start_time, View.GONE);
                remoteViews.setTextViewText(R.widgets_twobyone_last_excretion_time.pee_start_day, "n/a");
            } else {
                // The same timestamp is split: its day goes to pee_start_day and its clock time to
                // pee_start_time, and both are shown.
                String formattedDay = internationalizableDateFormatter.formatEnglishDateForWidgets(latestPee.getExcretionTime());
                String excretionTimeString = DATEFORMATTER.formatTime(latestPee.getExcretionTime(), context);
                remoteViews.setViewVisibility(R.widgets_twobyone_last_excretion_time.pee_start_day, View.VISIBLE);
                remoteViews.setViewVisibility(R.widgets_twobyone_last_excretion_time.pee_start_time, View.VISIBLE);
                remoteViews.setTextViewText(R.widgets_twobyone_last_excretion_time.pee_start_day, formattedDay);
                remoteViews.setTextViewText(R.widgets_twobyone_last_excretion_time.pee_start_time, excretionTimeString);
            }

            // The same rule as for pee applies here: n/a with the time hidden, or day and time
            // both shown.
            if (latestPoo == null) {
                remoteViews.setViewVisibility(R.widgets_twobyone_last_excretion_time.poo_start_day, View.VISIBLE);
                remoteViews.setViewVisibility(R.widgets_twobyone_last_excretion_time.poo_start_time, View.GONE);
                remoteViews.setTextViewText(R.widgets_twobyone_last_excretion_time.poo_start_day, "n/a");
            } else {
                remoteViews.setViewVisibility(R.widgets_twobyone_last_excretion_time.poo_start_day, View.VISIBLE);
                remoteViews.setViewVisibility(R.widgets_twobyone_last_excretion_time.poo_start_time, View.VISIBLE);
                String formattedDay = internationalizableDateFormatter.formatEnglishDateForWidgets(latestPoo.getExcretionTime());
                String excretionTimeString = DATEFORMATTER.formatTime(latestPoo.getExcretionTime(), context);
                remoteViews.setTextViewText(R.widgets_twobyone_last_excretion_time.poo_start_day, formattedDay);
                remoteViews.setTextViewText(R.widgets_twobyone_last_excretion_time.poo_start_time, excretionTimeString);
            }

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Updating by ComponentName gives every placed instance of this provider the same
            // view.
            appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), LastExcretionTimeWidgetProvider.class.getName()), remoteViews);
        }
    }

    /**
     * The paid-for flag, read on each call, decides the layout state. The paid branch sets only
     * the main click target and the baby name, with no refresh action or picture.
     */
    private static RemoteViews createActionableView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_twobyone_last_excretion_time);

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


            BabyDao babyDao = new BabyDao(context);
            // The name comes from BabyDao's cached name. When none is stored, (no name yet) is
            // shown.
            CachedBabyName cachedName = babyDao.getCachedName();
            if (cachedName.hasName()) {
                views.setTextViewText(R.widgets_twobyone_last_excretion_time.baby_name, cachedName.getFullName());
            } else {
                views.setTextViewText(R.widgets_twobyone_last_excretion_time.baby_name, "(no name yet)");
            }

        } else {
            // Unpaid: tapping the main container opens NotAuthorizedActivity and only the disabled
            // message stays visible.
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
