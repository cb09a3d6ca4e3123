/*
 * Runs a home-screen control panel for breast feeding, with left and right start buttons and a
 * stop, pause and continue group. Each button starts its own service. The base class calls the
 * configureAsFeed hooks and doUpdate. The static methods feedStart, feedPaused and feedEnd each
 * rebuild the fully wired view, show the button group that fits the feed state, and push it to
 * every instance of this provider. Each of those three methods returns early when
 * HomeWidgetUpdateRequiredChecker reports no update is needed.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractFeedingAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.ContinueBreastFeedingWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.PauseBreastFeedingWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StartLeftBreastAppStartBreastFeedingWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StartRightBreastAppStartBreastFeedingWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StopBreastFeedingWidgetSupportService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class BreastPanelAppWidgetProvider extends AbstractFeedingAppWidgetProvider {

    @Override
    protected void configureAsFeedInProgress(Context context) {
        feedStart(context);
    }

    @Override
    protected void configureAsFeedNotInProgress(Context context) {
        feedEnd(context);
    }

    @Override
    protected void doUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Pushes the wired view without setting any group visibility, so the layout's own
        // visibility settings apply until one of the feed-state methods runs.
        for (int i : appWidgetIds) {
            RemoteViews actionView = createActionableView(context);
            appWidgetManager.updateAppWidget(i, actionView);
        }
    }

    /**
     * Idle state: the start buttons are shown and the stop group is hidden. Pause and continue are
     * not touched here because their group is hidden.
     */
    public static void feedEnd(Context context) {
        if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, BreastPanelAppWidgetProvider.class))
            return;

        RemoteViews modifiedView = createActionableView(context);
        modifiedView.setViewVisibility(R.widgets_twobyone_feeds_panel.feed_buttons, View.VISIBLE);
        modifiedView.setViewVisibility(R.widgets_twobyone_feeds_panel.stop_buttons, View.GONE);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(new ComponentName(context.getPackageName(), BreastPanelAppWidgetProvider.class.getName()), modifiedView);
    }

    /**
     * Running state: stop is shown with pause. Continue stays hidden because a running feed can
     * only be paused.
     */
    public static void feedStart(Context context) {
        if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, BreastPanelAppWidgetProvider.class))
            return;

        RemoteViews modifiedView = createActionableView(context);
        modifiedView.setViewVisibility(R.widgets_twobyone_feeds_panel.feed_buttons, View.GONE);
        modifiedView.setViewVisibility(R.widgets_twobyone_feeds_panel.stop_buttons, View.VISIBLE);
        modifiedView.setViewVisibility(R.widgets_twobyone_feeds_panel.continue_button, View.GONE);
        modifiedView.setViewVisibility(R.widgets_twobyone_feeds_panel.pause_button, View.VISIBLE);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(new ComponentName(context.getPackageName(), BreastPanelAppWidgetProvider.class.getName()), modifiedView);
    }

    /**
     * Paused state: the reverse of feedStart inside the stop group. Continue is shown and pause is
     * hidden, while stop stays available.
     */
    public static void feedPaused(Context context) {
        if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, BreastPanelAppWidgetProvider.class))
            return;

        RemoteViews modifiedView = createActionableView(context);
        modifiedView.setViewVisibility(R.widgets_twobyone_feeds_panel.feed_buttons, View.GONE);
        modifiedView.setViewVisibility(R.widgets_twobyone_feeds_panel.stop_buttons, View.VISIBLE);
        modifiedView.setViewVisibility(R.widgets_twobyone_feeds_panel.continue_button, View.VISIBLE);
        modifiedView.setViewVisibility(R.widgets_twobyone_feeds_panel.pause_button, View.GONE);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(new ComponentName(context.getPackageName(), BreastPanelAppWidgetProvider.class.getName()), modifiedView);
    }

    /**
     * Binds a button to a service start. Every call uses request code 0, but each Intent names a
     * different service class, so the PendingIntents stay separate. FLAG_UPDATE_CURRENT makes
     * repeated rebuilds update the existing entry instead of adding new ones.
     */
    private static void initializeButton(Context context, RemoteViews actionsWidget, Class<? extends Service> serviceClazz, int buttonResId) {
        Intent intent = new Intent(context, serviceClazz);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        actionsWidget.setOnClickPendingIntent(buttonResId, pendingIntent);
    }

    /**
     * All five buttons are wired on every rebuild, whatever is visible. Because updateAppWidget
     * replaces the whole view, this means any button a state method shows already has its service
     * attached.
     */
    private static RemoteViews createActionableView(Context context) {
        RemoteViews actionsWidget = new RemoteViews(context.getPackageName(), R.layout.widgets_twobyone_breast_panel);

        initializeButton(context, actionsWidget, StartRightBreastAppStartBreastFeedingWidgetService.class, R.widgets_twobyone_feeds_panel.right_breast_button);
        initializeButton(context, actionsWidget, StartLeftBreastAppStartBreastFeedingWidgetService.class, R.widgets_twobyone_feeds_panel.left_breast_button);

        initializeButton(context, actionsWidget, StopBreastFeedingWidgetSupportService.class, R.widgets_twobyone_feeds_panel.stop_button);
        initializeButton(context, actionsWidget, ContinueBreastFeedingWidgetSupportService.class, R.widgets_twobyone_feeds_panel.continue_button);
        initializeButton(context, actionsWidget, PauseBreastFeedingWidgetSupportService.class, R.widgets_twobyone_feeds_panel.pause_button);

        return actionsWidget;
    }
}
