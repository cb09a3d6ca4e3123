/*
 * Drives a home-screen widget that switches between a running feed timer and a summary of the
 * latest feed. syncCounter shows the counter view with an mm:ss value and a colour and icon for
 * the feed type. feedEnd instead shows the summary view, filled from FeedingServiceImpl.getLatest
 * with clock start and end times and a duration, quantity or solids icons. Both push their result
 * to every instance of this provider through its ComponentName, and both return early when
 * HomeWidgetUpdateRequiredChecker reports that no update is required. The overloaded
 * createActionableView supplies the shared base: paid/unpaid visibility, the tap target, and the
 * baby image for a given or the current BabyIdControl.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractFeedingAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFoodType;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.DecimalFormat;
import java.util.List;

public class TimerAndSummaryAppWidgetProvider extends AbstractFeedingAppWidgetProvider {
    /**
     * The "00" pattern pads to at least two digits but never truncates: 7 formats as "07" and 125
     * as "125".
     */
    private static final DecimalFormat FORMATTER = new DecimalFormat("00");
    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

    /**
     * The per-id update installs only the base view, with state and tap target but no feed data;
     * the data views come from syncCounter or feedEnd.
     */
    @Override
    protected void doUpdate(Context context, AppWidgetManager appWidgetManager,
                            int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews updateViews = createActionableView(context);
            appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        }
    }

    /**
     * Takes the elapsed minutes and seconds of a running feed; for example, minutes 5 and seconds
     * 7 give "05:07". The caller's babyIdControl selects the baby image, unlike the one-argument
     * createActionableView, which uses the current baby. The counter view is shown and the summary
     * hidden, so only one of them is visible at a time.
     */
    public static void syncCounter(Context context, int minutes, int seconds, FeedingType feedingType, BabyIdControl babyIdControl) {
        if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context,TimerAndSummaryAppWidgetProvider.class)) { return; }

        RemoteViews views = createActionableView(context, babyIdControl);

        StringBuilder sb = new StringBuilder();
        sb.append(FORMATTER.format(minutes)).append(":").append(FORMATTER.format(seconds));
        views.setTextViewText(R.widgets_threebyone_timer_and_summary.counter, sb.toString());
        views.setViewVisibility(R.widgets_threebyone_timer_and_summary.counter_view, View.VISIBLE);
        views.setViewVisibility(R.widgets_threebyone_timer_and_summary.summary_view, View.GONE);
        // The counter colour and timer icon follow the feed type. The default branch handles every
        // type other than LEFT, RIGHT and SOLIDS.
        switch(feedingType) {
            case LEFT:
                views.setTextColor(R.widgets_threebyone_timer_and_summary.counter, Color.parseColor("#FF99CCFF"));
                views.setImageViewResource(R.widgets_threebyone_timer_and_summary.last_feed_type, R.drawable.widget_timer_icon_boob_left);
                break;
            case RIGHT:
                views.setTextColor(R.widgets_threebyone_timer_and_summary.counter, Color.parseColor("#FFCC99FF"));
                views.setImageViewResource(R.widgets_threebyone_timer_and_summary.last_feed_type, R.drawable.widget_timer_icon_boob_right);
                break;
            case SOLIDS:
                views.setTextColor(R.widgets_threebyone_timer_and_summary.counter, Color.parseColor("#FF00CC33"));
                views.setImageViewResource(R.widgets_threebyone_timer_and_summary.last_feed_type, R.drawable.widget_timer_icon_boob_solids);
                break;
            default:
                views.setTextColor(R.widgets_threebyone_timer_and_summary.counter, Color.parseColor("#ffff9933"));
                views.setImageViewResource(R.widgets_threebyone_timer_and_summary.last_feed_type, R.drawable.widget_timer_icon_boob_bottle);
                break;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(),
                        TimerAndSummaryAppWidgetProvider.class.getName())
                , views);
    }

    /**
     * With no feed in progress, the widget falls back to the summary built by feedEnd.
     */
    @Override
    protected void configureAsFeedNotInProgress(Context context) {
        feedEnd(context);
    }

    /**
     * This hook changes nothing; the timer display comes only from syncCounter calls.
     */
    @Override
    protected void configureAsFeedInProgress(Context context) {
        // do nothing
    }

    /**
     * Replaces the timer with the summary of the latest feed. Start and end are formatted as clock
     * times through DATEFORMATTER, not as elapsed time, and the end time goes in the top-right
     * slot.
     */
    public static void feedEnd(Context context) {
        if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context,TimerAndSummaryAppWidgetProvider.class)) { return; }

        RemoteViews views = createActionableView(context);
        views.setViewVisibility(R.widgets_threebyone_timer_and_summary.counter_view, View.GONE);
        views.setViewVisibility(R.widgets_threebyone_timer_and_summary.summary_view, View.VISIBLE);

        FeedingService feedingService = new FeedingServiceImpl(context);
        FeedingHistory lastHistory = feedingService.getLatest();
        // There is no else branch, so with no recorded feed the summary view is shown with only
        // the layout's own text.
        if (lastHistory!=null) {
            String startTime = DATEFORMATTER.formatTime(lastHistory.getStartTime(), context);
            String endTime = DATEFORMATTER.formatTime(lastHistory.getEndTime(), context);
            String duration = lastHistory.getDurationOnlyLabel(context);

            views.setTextViewText(R.widgets_threebyone_timer_and_summary.start_time, startTime);

            // The five solids slots are hidden first, and only the SOLIDS branch shows those it
            // fills.
            int[] solidIcons = new int[] {
                    R.widgets_threebyone_timer_and_summary.solids_1_icon,
                    R.widgets_threebyone_timer_and_summary.solids_2_icon,
                    R.widgets_threebyone_timer_and_summary.solids_3_icon,
                    R.widgets_threebyone_timer_and_summary.solids_4_icon,
                    R.widgets_threebyone_timer_and_summary.solids_5_icon
            };

            for (int solidIconId : solidIcons) {
                views.setViewVisibility(solidIconId, View.GONE);
            }

            views.setTextViewText(R.widgets_threebyone_timer_and_summary.top_right_text, endTime);

            // Every branch sets the last_feed_type icon. LEFT and RIGHT put the duration in
            // bottom_center_text with their own colour and hide bottom_left_text.
            switch(lastHistory.getFeedingType()) {
                case LEFT:
                    views.setImageViewResource(R.widgets_threebyone_timer_and_summary.last_feed_type, R.drawable.widget_timer_icon_boob_left);
                    views.setTextViewText(R.widgets_threebyone_timer_and_summary.bottom_center_text, duration);
                    views.setViewVisibility(R.widgets_threebyone_timer_and_summary.bottom_left_text, View.GONE);
                    views.setViewVisibility(R.widgets_threebyone_timer_and_summary.bottom_center_text, View.VISIBLE);
                    views.setTextColor(R.widgets_threebyone_timer_and_summary.bottom_center_text, Color.parseColor("#FF99CCFF"));
                    break;
                case RIGHT:
                    views.setImageViewResource(R.widgets_threebyone_timer_and_summary.last_feed_type, R.drawable.widget_timer_icon_boob_right);
                    views.setTextViewText(R.widgets_threebyone_timer_and_summary.bottom_center_text, duration);
                    views.setViewVisibility(R.widgets_threebyone_timer_and_summary.bottom_left_text, View.GONE);
                    views.setViewVisibility(R.widgets_threebyone_timer_and_summary.bottom_center_text, View.VISIBLE);
                    views.setTextColor(R.widgets_threebyone_timer_and_summary.bottom_center_text, Color.parseColor("#FFCC99FF"));
                    break;
                // Solids hide the duration text and show the quantity in the bottom-left text
                // instead.
                case SOLIDS:
                    views.setImageViewResource(R.widgets_threebyone_timer_and_summary.last_feed_type, R.drawable.widget_timer_icon_boob_solids);
                    views.setViewVisibility(R.widgets_threebyone_timer_and_summary.bottom_center_text, View.GONE);
                    SolidsFeedingHistory detail = (SolidsFeedingHistory)lastHistory;
                    String label = detail.getDetail().getQuantity().getDisplayableQuantityAndUnit();
                    views.setTextColor(R.widgets_threebyone_timer_and_summary.bottom_left_text, Color.parseColor("#FF00CC33"));
                    views.setViewVisibility(R.widgets_threebyone_timer_and_summary.bottom_left_text, View.VISIBLE);
                    views.setTextViewText(R.widgets_threebyone_timer_and_summary.bottom_left_text, label);

                    List<SolidsFoodType> types = detail.getDetail().getSolidsFoodTypes();
                    // The loop stops at the shorter of the food-type list and the five slots. For
                    // example, 2 types fill icons 1 to 2, while 8 types fill all 5 and leave out
                    // the rest.
                    for(int i=0; i<types.size() && i<solidIcons.length; i++) {
                        SolidsFoodType type = types.get(i);
                        int viewId = solidIcons[i];
                        views.setImageViewResource(viewId, type.getIconResource());
                        views.setViewVisibility(viewId, View.VISIBLE);
                    }


                    break;
                // Any remaining type is cast to BottleFeedingHistory, and a history of another
                // class throws ClassCastException. The icon comes from the bottle's liquid type
                // rather than a fixed drawable.
                default:
                    BottleFeedingHistory bottleHistory = (BottleFeedingHistory)lastHistory;
                    views.setImageViewResource(R.widgets_threebyone_timer_and_summary.last_feed_type, bottleHistory.getDetail().getBottleLiquidTypeSmallRowIconResourceId());
                    // Reuses the label declared in the SOLIDS case, since all cases share the
                    // switch's scope.
                    label = bottleHistory.getQuantityOnlyLabel();
                    int color = context.getResources().getColor(R.color.bottle);
                    views.setTextColor(R.widgets_threebyone_timer_and_summary.bottom_center_text, color);
                    views.setTextViewText(R.widgets_threebyone_timer_and_summary.bottom_center_text, label);
                    views.setViewVisibility(R.widgets_threebyone_timer_and_summary.bottom_center_text, View.VISIBLE);
                    views.setViewVisibility(R.widgets_threebyone_timer_and_summary.bottom_left_text, View.GONE);
                    break;
            }
        }

        // Instruct the widget manager to update the widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Updating by ComponentName replaces the views of every instance of this widget at once.
        appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(),
                        TimerAndSummaryAppWidgetProvider.class.getName())
                , views);
    }

    /**
     * Uses BabyIdControl.CURRENTLY to pick the baby image, for callers that have no BabyIdControl
     * of their own.
     */
    private static RemoteViews createActionableView(Context context) {
        BabyIdControl babyIdControl = BabyIdControl.CURRENTLY(context);
        return createActionableView(context,babyIdControl);
    }

    /**
     * When paid, the content, the feed-type icon and the baby image for babyIdControl are shown,
     * and a tap opens MainFeedsActivity; no refresh action is wired here. When not paid, the
     * disabled message replaces the content and the icon, and a tap opens NotAuthorizedActivity.
     * Both pending intents use request code 0, but their target classes differ, so neither
     * replaces the other.
     */
    private static RemoteViews createActionableView(Context context,BabyIdControl babyIdControl) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widgets_threebyone_timer_and_summary);

        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        if (applicationPropertiesRegistry.isPaidFor()) {
            views.setViewVisibility(R.widgets_threebyone_timer_and_summary.disabled_message, View.GONE);
            views.setViewVisibility(R.widgets_threebyone_timer_and_summary.content, View.VISIBLE);
            views.setViewVisibility(R.widgets_threebyone_timer_and_summary.last_feed_type, View.VISIBLE);

            Intent notificationIntent = new Intent();
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setClass(context, MainFeedsActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            views.setOnClickPendingIntent(R.widgets_threebyone_timer_and_summary.main_container, contentIntent);

            Bitmap bitmap = CachedBabyImage.getCachedImage(context,babyIdControl);
            views.setImageViewBitmap(R.widgets_threebyone_timer_and_summary.baby_image, bitmap);
        } else {
            Intent notificationIntent = new Intent();
            notificationIntent.setClass(context, NotAuthorizedActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            views.setOnClickPendingIntent(R.widgets_threebyone_timer_and_summary.main_container, contentIntent);
            views.setViewVisibility(R.widgets_threebyone_timer_and_summary.disabled_message, View.VISIBLE);
            views.setViewVisibility(R.widgets_threebyone_timer_and_summary.content, View.GONE);
            views.setViewVisibility(R.widgets_threebyone_timer_and_summary.last_feed_type, View.GONE);
        }

        return views;
    }

}
