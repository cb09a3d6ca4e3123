/*
 * Shows how many pees, poos and dry diapers were logged in the last 24 hours on a 2x1 home-screen
 * widget. onUpdate first gives each widget id the actionable shell, then calls update, which loads
 * an aggregated report and pushes the counts to every instance of this provider. Other code can
 * call update directly when the data changes. It does nothing when HomeWidgetUpdateRequiredChecker
 * says no refresh is needed. createActionableView decides between the paid content and the
 * disabled message. In the paid case it wires the tap-to-open and refresh actions and places the
 * cached baby picture.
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
import au.com.melridex.android.babyfeeding.excretions.AggregatedExcretionReport;
import au.com.melridex.android.babyfeeding.excretions.ExcretionsReportTopology;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.DateTime;

public class ExcretionLast24HoursWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidget : appWidgetIds) {
            RemoteViews widgetViews = createActionableView(context);
            appWidgetManager.updateAppWidget(appWidget, widgetViews);
        }

        // Runs after the per-id shell so instances also get the counts; if update returns early,
        // the widgets keep the shell with whatever count text the layout defines.
        update(context);
    }

    public static void update(Context context) {
        if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, ExcretionLast24HoursWidgetProvider.class)) {
            return;
        }

        RemoteViews remoteViews = createActionableView(context);
        ExcretionsReportTopology excretionsReportTopology = new ExcretionsReportTopology(context);
        // The report starts one calendar day before now at the same local time, so a call at 10:00
        // covers from 10:00 the previous day; across a daylight-saving change that window is 23 or
        // 25 hours.
        AggregatedExcretionReport aggregatedExcretionReport = excretionsReportTopology.getAggregatedReportFor(new DateTime().minusDays(1).toDate());

        int totalPees = aggregatedExcretionReport.getTotalPees();
        int totalPoos = aggregatedExcretionReport.getTotalPoos();
        int totalDryDiapers = aggregatedExcretionReport.getTotalDryDiapers();

        // Each count is shown with an "x" prefix, so 4 pees displays as "x4".
        remoteViews.setTextViewText(R.widgets_twobyone_excretion_last_24_hours.pee_count, "x" + totalPees);
        remoteViews.setTextColor(R.widgets_twobyone_excretion_last_24_hours.pee_count, Color.parseColor("#DAD566"));

        remoteViews.setTextViewText(R.widgets_twobyone_excretion_last_24_hours.poo_count, "x" + totalPoos);
        remoteViews.setTextColor(R.widgets_twobyone_excretion_last_24_hours.poo_count, Color.parseColor("#96766B"));

        remoteViews.setTextViewText(R.widgets_twobyone_excretion_last_24_hours.dry_diaper_count, "x" + totalDryDiapers);
        // The dry-diaper colour comes from a resource, while the other two counts use literal
        // colour strings.
        remoteViews.setTextColor(R.widgets_twobyone_excretion_last_24_hours.dry_diaper_count, context.getResources().getColor(R.color.dry_diaper));

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Like the per-id update above, this replaces each instance's entire view tree, which is
        // why update rebuilds the actionable shell before setting the counts.
        appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), ExcretionLast24HoursWidgetProvider.class.getName()), remoteViews);
    }

    /**
     * Builds a new view tree for the excretions layout with the paid/unpaid state applied. The
     * counts are set by update, and the same refresh service is used for the one-by-one widget.
     */
    private static RemoteViews createActionableView(Context context) {
        RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.widgets_twobyone_excretion_last_24_hours);

        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);

        if (applicationPropertiesRegistry.isPaidFor()) {
            widgetViews.setViewVisibility(R.widgets_twobyone_excretion_last_24_hours.disabled_message, View.GONE);
            widgetViews.setViewVisibility(R.widgets_twobyone_excretion_last_24_hours.content, View.VISIBLE);

            // Both the baby picture and the title are shown only in the paid state and hidden in
            // the other branch.
            widgetViews.setViewVisibility(R.widgets_twobyone_excretion_last_24_hours.baby_icon, View.VISIBLE);
            widgetViews.setViewVisibility(R.widgets_twobyone_excretion_last_24_hours.title, View.VISIBLE);

            Intent startIntent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from the widget host, which has no
            // task of its own.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent.setClass(context, MainExcretionsActivity.class);
            PendingIntent startPendingIntent = PendingIntent.getActivity(context, 0, startIntent, 0);
            widgetViews.setOnClickPendingIntent(R.widgets_twobyone_excretion_last_24_hours.main_container, startPendingIntent);

            Intent reloadIntent = new Intent(context, RefreshExcretionWidgetService.class);
            // FLAG_UPDATE_CURRENT keeps a single matching PendingIntent for the service and
            // refreshes its extras instead of creating another one.
            PendingIntent reloadPendingINtent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            widgetViews.setOnClickPendingIntent(R.widgets_twobyone_excretion_last_24_hours.refresh, reloadPendingINtent);

            // The picture comes from a cache rather than being loaded and scaled on every widget
            // refresh.
            Bitmap bitmap = CachedBabyImage.getCachedImage(context);
            widgetViews.setImageViewBitmap(R.widgets_twobyone_excretion_last_24_hours.baby_icon, bitmap);


        } else {
            // Unpaid users see only the disabled message, and a tap anywhere opens
            // NotAuthorizedActivity; no refresh action is wired in this branch.
            Intent startIntent = new Intent();
            startIntent.setClass(context, NotAuthorizedActivity.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent startPendingIntent = PendingIntent.getActivity(context, 0, startIntent, 0);
            widgetViews.setOnClickPendingIntent(R.widgets_twobyone_excretion_last_24_hours.main_container, startPendingIntent);
            widgetViews.setViewVisibility(R.widgets_twobyone_excretion_last_24_hours.disabled_message, View.VISIBLE);
            widgetViews.setViewVisibility(R.widgets_twobyone_excretion_last_24_hours.content, View.GONE);
            widgetViews.setViewVisibility(R.widgets_twobyone_excretion_last_24_hours.baby_icon, View.GONE);
            widgetViews.setViewVisibility(R.widgets_twobyone_excretion_last_24_hours.title, View.GONE);
        }
        return widgetViews;
    }
}
