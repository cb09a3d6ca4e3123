/*
 * Drives a one-by-one solids widget with two button groups, a feed group and a stop group, and
 * each state shows one group. Each rendering rebuilds the RemoteViews and wires the solids button
 * to StartSolidsAppStartFeedingWidgetService and the stop button to
 * StopBreastFeedingWidgetSupportService. doUpdate renders each given widget id as the layout
 * declares it. The static state methods toggle the two groups and push one view to every instance
 * of this provider.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone;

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
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SolidsPanelOneByOneAppWidgetProvider extends AbstractFeedingAppWidgetProvider {

  @Override
  protected void configureAsFeedInProgress(Context context) {
    // The feed-state hooks forward to the static methods: in progress shows the stop group, and
    // otherwise the feed group shows.
    feedStart(context);
  }

  @Override
  protected void configureAsFeedNotInProgress(Context context) {
    feedEnd(context);
  }

  @Override
  protected void doUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
      // Each id gets a freshly wired view with no visibility changes, so the groups appear as the
      // layout declares them.
      for (int appWidgetId : appWidgetIds) {
          RemoteViews views = createActionableView(context);

          appWidgetManager.updateAppWidget(appWidgetId, views);
      }
  }
  
  public static void feedEnd(Context context) {

      // Skips the whole update when the checker reports that none is needed for this provider.
      if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, SolidsPanelOneByOneAppWidgetProvider.class)) {
          return;
      }

      RemoteViews views = createActionableView(context);

      // Ended state: the feed group is shown and the stop group is hidden.
      views.setViewVisibility(R.widgets_twobyone_feeds_panel.feed_buttons, View.VISIBLE);
      views.setViewVisibility(R.widgets_twobyone_feeds_panel.stop_buttons, View.GONE);

      AppWidgetManager manager = AppWidgetManager.getInstance(context);
      manager.updateAppWidget(new ComponentName(context.getPackageName(), SolidsPanelOneByOneAppWidgetProvider.class.getName()), views);             
  }

  public static void feedStart(Context context) {
      if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, SolidsPanelOneByOneAppWidgetProvider.class)) {
          return;
      }

      RemoteViews views = createActionableView(context);

      views.setViewVisibility(R.widgets_twobyone_feeds_panel.feed_buttons, View.GONE);
      views.setViewVisibility(R.widgets_twobyone_feeds_panel.stop_buttons, View.VISIBLE);

      AppWidgetManager manager = AppWidgetManager.getInstance(context);
      manager.updateAppWidget(new ComponentName(context.getPackageName(), SolidsPanelOneByOneAppWidgetProvider.class.getName()), views);        
  }

  public static void feedPaused(Context context) {
      if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, SolidsPanelOneByOneAppWidgetProvider.class)) {
          return;
      }

      RemoteViews views = createActionableView(context);

      // Paused uses the same visibility as feedStart, so the stop group stays on screen while
      // paused.
      views.setViewVisibility(R.widgets_twobyone_feeds_panel.feed_buttons, View.GONE);
      views.setViewVisibility(R.widgets_twobyone_feeds_panel.stop_buttons, View.VISIBLE);

      AppWidgetManager manager = AppWidgetManager.getInstance(context);
      manager.updateAppWidget(new ComponentName(context.getPackageName(), SolidsPanelOneByOneAppWidgetProvider.class.getName()), views);            
  }
  
  private static void initializeButton(Context context, RemoteViews views, Class<? extends Service> activity, int resource) {
      Intent intent = new Intent(context, activity);
      // Both buttons share request code 0, and their PendingIntents differ by target service
      // class; FLAG_UPDATE_CURRENT reuses an existing match.
      PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

      views.setOnClickPendingIntent(resource, pendingIntent);
  }

  private static RemoteViews createActionableView(Context context) {
      // Rebuilt on every call so that each push carries the click intents, since updateAppWidget
      // sends the whole view.
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_onebyone_solids_panel);

      initializeButton(context, views, StartSolidsAppStartFeedingWidgetService.class, R.widgets_twobyone_feeds_panel.solids_solid_button);
      initializeButton(context, views, StopBreastFeedingWidgetSupportService.class, R.widgets_twobyone_feeds_panel.stop_button);      

      return views;
  }
 
}
