/*
 * Drives a one-by-one bottle widget whose layout holds start, stop and continue buttons, and each
 * feed state shows exactly one of them. Every rendering rebuilds the RemoteViews from the layout
 * and wires each button to a widget service through a PendingIntent. doUpdate renders each
 * requested widget id without touching visibility. The static feedStart, feedEnd and feedPaused
 * methods, which the two configure overrides also reach, set the three buttons' visibility and
 * push one view to every instance of this provider at once.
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

public class BottleAppWidgetProvider extends AbstractFeedingAppWidgetProvider {

  @Override
  protected void configureAsFeedInProgress(Context context) {
    // The inherited feed-state hooks just forward to the static methods: in progress shows only
    // the stop button, and not in progress shows only the start button.
    feedStart(context);
  }

  @Override
  protected void configureAsFeedNotInProgress(Context context) {
    feedEnd(context);
  }

  @Override
  protected void doUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
      // Each id gets a fresh view carrying the click wiring; no visibility is set here, so the
      // buttons show as the layout declares them.
      for (int appWidgetId : appWidgetIds) {
          RemoteViews views = createActionableView(context);

          appWidgetManager.updateAppWidget(appWidgetId, views);
      }
  }
  
  public static void feedEnd(Context context) {

      // Each static state method returns early, leaving the widgets unchanged, when the checker
      // reports that no update is needed for this provider.
      if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, BottleAppWidgetProvider.class)) {
          return;
      }
      
      // Rebuilt on every call because updateAppWidget sends the whole view, so the click intents
      // must be attached in each push.
      RemoteViews views = createActionableView(context);

      views.setViewVisibility(R.widgets_onebyone_bottle_panel.bottle_start, View.VISIBLE);
      views.setViewVisibility(R.widgets_onebyone_bottle_panel.bottle_stop, View.GONE);
      views.setViewVisibility(R.widgets_onebyone_bottle_panel.bottle_continue, View.GONE);

      AppWidgetManager manager = AppWidgetManager.getInstance(context);
      // Updating by ComponentName applies the view to all instances of this provider at once,
      // whereas doUpdate targets only the given ids.
      manager.updateAppWidget(new ComponentName(context.getPackageName(), BottleAppWidgetProvider.class.getName()), views);    
  }

  public static void feedStart(Context context) {
      if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, BottleAppWidgetProvider.class)) {
          return;
      }

      
      RemoteViews views = createActionableView(context);
      
      views.setViewVisibility(R.widgets_onebyone_bottle_panel.bottle_start, View.GONE);
      views.setViewVisibility(R.widgets_onebyone_bottle_panel.bottle_stop, View.VISIBLE);
      views.setViewVisibility(R.widgets_onebyone_bottle_panel.bottle_continue, View.GONE);

      AppWidgetManager manager = AppWidgetManager.getInstance(context);
      
      manager.updateAppWidget(new ComponentName(context.getPackageName(), BottleAppWidgetProvider.class.getName()), views);            
  }

  public static void feedPaused(Context context) {
      if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, BottleAppWidgetProvider.class)) {
          return;
      }

      RemoteViews views = createActionableView(context);

      // Paused shows only the continue button, which is wired to
      // ContinueBreastFeedingWidgetSupportService.
      views.setViewVisibility(R.widgets_onebyone_bottle_panel.bottle_start, View.GONE);
      views.setViewVisibility(R.widgets_onebyone_bottle_panel.bottle_stop, View.GONE);
      views.setViewVisibility(R.widgets_onebyone_bottle_panel.bottle_continue, View.VISIBLE);

      AppWidgetManager manager = AppWidgetManager.getInstance(context);
      manager.updateAppWidget(new ComponentName(context.getPackageName(), BottleAppWidgetProvider.class.getName()), views);             
  }
  
  private static void initializeButton(Context context, RemoteViews views, Class<? extends Service> activity, int resource) {
      Intent intent = new Intent(context, activity);
      // All buttons share request code 0, but their PendingIntents stay distinct because each
      // intent names a different service class; FLAG_UPDATE_CURRENT reuses a matching one instead
      // of creating another.
      PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

      views.setOnClickPendingIntent(resource, pendingIntent);
  }

  private static RemoteViews createActionableView(Context context) {
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_oneone_bottle_panel);

      // The start button goes to StartBottleAppStartFeedingWidgetService, which opens
      // StartBottleFeedingActivity rather than recording a feed itself.
      initializeButton(context, views, StartBottleAppStartFeedingWidgetService.class, R.widgets_onebyone_bottle_panel.bottle_start);
      initializeButton(context, views, StopBreastFeedingWidgetSupportService.class, R.widgets_onebyone_bottle_panel.bottle_stop);      
      initializeButton(context, views, ContinueBreastFeedingWidgetSupportService.class, R.widgets_onebyone_bottle_panel.bottle_continue);

      return views;
  }
  
}
