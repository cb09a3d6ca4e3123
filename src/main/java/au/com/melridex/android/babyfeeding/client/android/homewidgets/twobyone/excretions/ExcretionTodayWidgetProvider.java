/*
 * Shows on a home-screen widget how many pee, poo and dry-diaper records fall between the start of
 * today and now. createActionableView sets the paid or unpaid layout state and the click actions.
 * update builds on that view, tallies the day's records by type, writes the totals and pushes the
 * result to every instance of this provider. onUpdate pushes the bare view to each id before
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
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.client.android.excretions.MainExcretionsActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.excretions.RefreshExcretionWidgetService;
import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionDao;
import au.com.melridex.android.babyfeeding.utilities.DateUtil;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;
import java.util.List;

public class ExcretionTodayWidgetProvider extends AppWidgetProvider {

    /**
     * Each id gets the bare view first, so every instance keeps its click targets and paid state
     * even when the checker makes update skip the data refresh.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for(int widgetId: appWidgetIds) {
            RemoteViews views = createActionableView(context);
            appWidgetManager.updateAppWidget(widgetId, views);
        }

        update(context);
    }

    public static void update(Context context) {
        // Work happens only when the checker does not report that no update is required for this
        // provider class.
        if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, ExcretionTodayWidgetProvider.class)) {
            // A new view is built because the pushed RemoteViews replaces the whole widget, so it
            // must carry the click intents and visibility again.
            RemoteViews remoteViews = createActionableView(context);

            ExcretionDao excretionDao = new ExcretionDao(context);
            // The range begins at the start of today, so the counts restart daily. An empty list
            // leaves every total at zero and the widget shows x0.
            List<Excretion> allForToday = excretionDao.getAll(DateUtil.startOfToday(), new Date());

            int totalPees = 0;
            int totalPoos = 0;
            int totalDryDiapers = 0;

            // Example: PEE, POO_AND_PEE and DRY_DIAPER records give 2 pees, 1 poo and 1 dry
            // diaper, since a combined record adds to both the pee and poo totals. A type with no
            // case here is not counted.
            for (Excretion excretion : allForToday) {
                switch (excretion.getType()) {
                    case DRY_DIAPER:
                        totalDryDiapers ++;
                        break;
                    case PEE:
                        totalPees ++;
                        break;
                    case POO:
                        totalPoos ++;
                        break;
                    case POO_AND_PEE:
                        totalPees ++;
                        totalPoos ++;
                        break;
                }
            }

            // Each total is shown as x plus the count, e.g. x2. The pee and poo colours are parsed
            // from fixed hex strings, while the dry-diaper colour comes from resources.
            remoteViews.setTextViewText(R.widgets_twobyone_excretion_last_24_hours.pee_count, "x"+totalPees);
            remoteViews.setTextColor(R.widgets_twobyone_excretion_last_24_hours.pee_count, Color.parseColor("#DAD566"));

            remoteViews.setTextViewText(R.widgets_twobyone_excretion_last_24_hours.poo_count, "x"+totalPoos);
            remoteViews.setTextColor(R.widgets_twobyone_excretion_last_24_hours.poo_count, Color.parseColor("#96766B"));

            remoteViews.setTextViewText(R.widgets_twobyone_excretion_last_24_hours.dry_diaper_count, "x"+totalDryDiapers);
            remoteViews.setTextColor(R.widgets_twobyone_excretion_last_24_hours.dry_diaper_count, context.getResources().getColor(R.color.dry_diaper));

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Updating by ComponentName applies this view to every placed instance at once.
            appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), ExcretionTodayWidgetProvider.class.getName()), remoteViews);
        }
    }

    /**
     * Returns a view without counts. Its visibility and click targets depend only on the paid-for
     * flag, which is read afresh on each call.
     */
    private static RemoteViews createActionableView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_twobyone_excretion_today);

        ApplicationPropertiesRegistry registry = new ApplicationPropertiesRegistryImpl(context);
        if (registry.isPaidFor()) {
            views.setViewVisibility(R.widgets_twobyone_excretion_last_24_hours.disabled_message, View.GONE);
            views.setViewVisibility(R.widgets_twobyone_excretion_last_24_hours.content, View.VISIBLE);
            views.setViewVisibility(R.widgets_twobyone_excretion_last_24_hours.baby_icon, View.VISIBLE);
            views.setViewVisibility(R.widgets_twobyone_excretion_last_24_hours.title, View.VISIBLE);

            Intent notificationIntent = new Intent();
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setClass(context, MainExcretionsActivity.class);
            // Request code 0 with no flags reuses a matching PendingIntent unchanged. It differs
            // from the unpaid branch's intent by its target activity.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            views.setOnClickPendingIntent(R.widgets_twobyone_excretion_last_24_hours.main_container, contentIntent);

            Intent reloadIntent = new Intent(context, RefreshExcretionWidgetService.class);
            // Tapping refresh starts RefreshExcretionWidgetService. FLAG_UPDATE_CURRENT keeps a
            // single PendingIntent and replaces its extras with this intent's.
            PendingIntent reloadPendingINtent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.widgets_twobyone_excretion_last_24_hours.refresh, reloadPendingINtent);

            Bitmap bitmap = CachedBabyImage.getCachedImage(context);
            views.setImageViewBitmap(R.widgets_twobyone_excretion_last_24_hours.baby_icon, bitmap);
        } else {
            Intent notificationIntent = new Intent();
            notificationIntent.setClass(context, NotAuthorizedActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            views.setOnClickPendingIntent(R.widgets_twobyone_excretion_last_24_hours.main_container, contentIntent);

            views.setViewVisibility(R.widgets_twobyone_excretion_last_24_hours.disabled_message, View.VISIBLE);
            views.setViewVisibility(R.widgets_twobyone_excretion_last_24_hours.content, View.GONE);
            views.setViewVisibility(R.widgets_twobyone_excretion_last_24_hours.baby_icon, View.GONE);
            views.setViewVisibility(R.widgets_twobyone_excretion_last_24_hours.title, View.GONE);
        }

        return views;
    }
}
