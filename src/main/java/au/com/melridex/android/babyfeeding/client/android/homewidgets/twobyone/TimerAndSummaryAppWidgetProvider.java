/*
 * Drives a 2x1 home-screen widget that shows either a running feed timer or a summary of the most
 * recent feed. syncCounter shows the counter panel with a minutes:seconds reading and a feed-type
 * icon and colour, while feedEnd shows the summary panel filled from the latest record returned by
 * FeedingService. Both start from createActionableView, which builds a fresh RemoteViews and
 * switches its content on isPaidFor. Both return early when HomeWidgetUpdateRequiredChecker
 * reports no update is needed. Otherwise they push the views to every instance of this provider
 * through a ComponentName. The base-class hooks route here: configureAsFeedNotInProgress calls
 * feedEnd, and doUpdate installs the bare actionable shell for each widget id.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractFeedingAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFoodType;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.DecimalFormat;
import java.util.List;

public class TimerAndSummaryAppWidgetProvider extends AbstractFeedingAppWidgetProvider {

    /**
     * Pads each value to at least two digits, so 7 becomes "07" and 125 stays "125".
     */
    private static final DecimalFormat FORMATTER = new DecimalFormat("00");
    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

    /**
     * Called with the elapsed time of a feed in progress; feedingType must be non-null because the
     * switch on an enum throws NullPointerException on null.
     */
    public static void syncCounter(Context context, int minutes, int seconds, FeedingType feedingType) {
        if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, TimerAndSummaryAppWidgetProvider.class)){
            return;
        }
        
        // A fresh RemoteViews is built on every tick, because updateAppWidget with a whole
        // RemoteViews replaces the widget's views rather than merging into them; the paid/unpaid
        // visibility and click handling therefore have to be reapplied each time.
        RemoteViews views = createActionableView(context);
        // For example, minutes 3 and seconds 7 render as "03:07".
        views.setTextViewText(R.widgets_twobyone_timer_and_summary.counter, FORMATTER.format(minutes) + ":" + FORMATTER.format(seconds));

        // Only one of the two panels is visible at a time: the counter while a feed runs, and the
        // summary after feedEnd.
        views.setViewVisibility(R.widgets_twobyone_timer_and_summary.counter_view, View.VISIBLE);
        views.setViewVisibility(R.widgets_twobyone_timer_and_summary.summary_view, View.GONE);

        switch (feedingType) {
            case LEFT:
                views.setTextColor(R.widgets_twobyone_timer_and_summary.counter, Color.parseColor("#FF99CCFF"));
                views.setImageViewResource(R.widgets_twobyone_timer_and_summary.last_feed_type, R.drawable.widget_timer_icon_boob_left);
                break;
            case RIGHT:
                views.setTextColor(R.widgets_twobyone_timer_and_summary.counter, Color.parseColor("#FFCC99FF"));
                views.setImageViewResource(R.widgets_twobyone_timer_and_summary.last_feed_type, R.drawable.widget_timer_icon_boob_right);
                break;
            case SOLIDS:
                views.setTextColor(R.widgets_twobyone_timer_and_summary.counter, Color.parseColor("#FF00CC33"));
                views.setImageViewResource(R.widgets_twobyone_timer_and_summary.last_feed_type, R.drawable.widget_timer_icon_boob_solids);
                break;
            // Any feeding type other than LEFT, RIGHT or SOLIDS gets the bottle icon and colour.
            default:
                views.setImageViewResource(R.widgets_twobyone_timer_and_summary.last_feed_type, R.drawable.widget_timer_icon_boob_bottle);
                views.setTextColor(R.widgets_twobyone_timer_and_summary.counter, Color.parseColor("#ffff9933"));
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Targets the provider class rather than a widget id, so every placed instance of this
        // widget receives the same views.
        appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), TimerAndSummaryAppWidgetProvider.class.getName()), views);
    }

    /**
     * Rebuilds the widget as a summary of the newest feed; it reads from storage through a new
     * FeedingServiceImpl on each call.
     */
    public static void feedEnd(Context context) {
        if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, TimerAndSummaryAppWidgetProvider.class)){
            return;
        }
        RemoteViews views = createActionableView(context);

        views.setViewVisibility(R.widgets_twobyone_timer_and_summary.counter_view, View.GONE);
        views.setViewVisibility(R.widgets_twobyone_timer_and_summary.summary_view, View.VISIBLE);

        FeedingService feedingService = new FeedingServiceImpl(context);
        FeedingHistory latest = feedingService.getLatest();

        InternationalizableDateFormatter internationalizableDateFormatter = new InternationalizableDateFormatter(context);

        // With no feeds recorded, the summary panel is still shown, but its texts and icons keep
        // whatever the layout defines.
        if (latest != null) {
            String startTimeString = DATEFORMATTER.formatTime(latest.getStartTime(), context);
            String endTimeString = DATEFORMATTER.formatTime(latest.getEndTime(), context);
            internationalizableDateFormatter.formatEnglishDateFromToday(latest.getEndTime());
            String durationString = latest.getDurationOnlyLabel(context);

            views.setTextViewText(R.widgets_twobyone_timer_and_summary.start_time, startTimeString);

            // The layout has exactly three food-type icon slots; all are hidden first, and only
            // the SOLIDS branch shows them again, one per food type.
            final int[] solids_icons = new int[]{
                    R.widgets_twobyone_timer_and_summary.solids_1_icon,
                    R.widgets_twobyone_timer_and_summary.solids_2_icon,
                    R.widgets_twobyone_timer_and_summary.solids_3_icon,
            };

            for (int solids_icon : solids_icons) {
                views.setViewVisibility(solids_icon, View.GONE);
            }

            views.setTextViewText(R.widgets_twobyone_timer_and_summary.top_right_text, endTimeString);
            // Each branch fills one of two bottom texts and hides the other: breast feeds show the
            // duration in the centre, solids show the quantity on the left, and bottle feeds show
            // the quantity in the centre.
            switch (latest.getFeedingType()) {
                case LEFT:
                    views.setImageViewResource(R.widgets_twobyone_timer_and_summary.last_feed_type, R.drawable.widget_timer_icon_boob_left);
                    views.setTextViewText(R.widgets_twobyone_timer_and_summary.bottom_center_text, durationString);
                    views.setViewVisibility(R.widgets_twobyone_timer_and_summary.bottom_left_text, View.GONE);
                    views.setViewVisibility(R.widgets_twobyone_timer_and_summary.bottom_center_text, View.VISIBLE);
                    views.setTextColor(R.widgets_twobyone_timer_and_summary.bottom_center_text, Color.parseColor("#FF99CCFF"));
                    break;
                case RIGHT:
                    views.setImageViewResource(R.widgets_twobyone_timer_and_summary.last_feed_type, R.drawable.widget_timer_icon_boob_right);
                    views.setTextViewText(R.widgets_twobyone_timer_and_summary.bottom_center_text, durationString);
                    views.setViewVisibility(R.widgets_twobyone_timer_and_summary.bottom_left_text, View.GONE);
                    views.setViewVisibility(R.widgets_twobyone_timer_and_summary.bottom_center_text, View.VISIBLE);
                    views.setTextColor(R.widgets_twobyone_timer_and_summary.bottom_center_text, Color.parseColor("#FFCC99FF"));
                    break;
                case SOLIDS:
                    views.setImageViewResource(R.widgets_twobyone_timer_and_summary.last_feed_type, R.drawable.widget_timer_icon_boob_solids);
                    views.setViewVisibility(R.widgets_twobyone_timer_and_summary.bottom_center_text, View.GONE);

                    // The cast assumes a SOLIDS record is a SolidsFeedingHistory; any other class
                    // here throws ClassCastException.
                    SolidsFeedingHistory solidsFeedingHistory = (SolidsFeedingHistory) latest;
                    String displayableQuantity = solidsFeedingHistory.getDetail().getQuantity()
                            .getDisplayableQuantityAndUnit();

                    views.setTextColor(R.widgets_twobyone_timer_and_summary.bottom_left_text, Color.parseColor("#FF00CC33"));
                    views.setViewVisibility(R.widgets_twobyone_timer_and_summary.bottom_left_text, View.VISIBLE);
                    views.setTextViewText(R.widgets_twobyone_timer_and_summary.bottom_left_text, displayableQuantity);

                    List<SolidsFoodType> solidsFoodTypes = solidsFeedingHistory.getDetail().getSolidsFoodTypes();
                    // Stops at whichever runs out first: with five food types only the first three
                    // appear, and with one type only the first slot is shown.
                    for (int i = 0; i < solidsFoodTypes.size() && i < solids_icons.length ; i++) {
                        SolidsFoodType solidsFoodType = solidsFoodTypes.get(i);
                        final int solidIcon = solids_icons[i];
                        views.setImageViewResource(solidIcon, solidsFoodType.getIconResource());
                        views.setViewVisibility(solidIcon, View.VISIBLE);
                    }
                    break;
                default:
                    // Every feeding type not handled above must be a BottleFeedingHistory, or this
                    // cast throws ClassCastException.
                    BottleFeedingHistory bottle = (BottleFeedingHistory) latest;
                    // For bottle feeds the main icon comes from the liquid type of the record
                    // instead of a fixed drawable.
                    views.setImageViewResource(R.widgets_twobyone_timer_and_summary.last_feed_type, bottle.getDetail().getBottleLiquidTypeSmallRowIconResourceId());
                    String quantityOnlyLabel = bottle.getQuantityOnlyLabel();
                    int bottle_color = context.getResources().getColor(R.color.bottle);
                    views.setTextColor(R.widgets_twobyone_timer_and_summary.bottom_center_text, bottle_color);
                    views.setTextViewText(R.widgets_twobyone_timer_and_summary.bottom_center_text, quantityOnlyLabel);
                    views.setViewVisibility(R.widgets_twobyone_timer_and_summary.bottom_center_text, View.VISIBLE);
                    views.setViewVisibility(R.widgets_twobyone_timer_and_summary.bottom_left_text, View.GONE);
                    break;
            }
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), TimerAndSummaryAppWidgetProvider.class.getName()), views);
    }

    @Override
    protected void configureAsFeedInProgress(Context context) {

    }

    @Override
    protected void configureAsFeedNotInProgress(Context context) {
        // When no feed is running, the widget falls back to the summary of the latest feed.
        feedEnd(context);
    }

    @Override
    protected void doUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidget : appWidgetIds) {
            RemoteViews widgetViews = createActionableView(context);
            appWidgetManager.updateAppWidget(appWidget, widgetViews);
        }
    }

    /**
     * Returns a new view tree for the 2x1 layout with only the paid/unpaid state applied; callers
     * add the data.
     */
    private static RemoteViews createActionableView(Context context) {
        RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.widgets_twobyone_timer_and_summary);

        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);

        // When paid, the content and feed-type icon are shown and tapping anywhere opens
        // MainFeedsActivity. Otherwise only the disabled message is shown, and a tap opens
        // NotAuthorizedActivity.
        if (applicationPropertiesRegistry.isPaidFor()) {
            widgetViews.setViewVisibility(R.widgets_twobyone_timer_and_summary.disabled_message, View.GONE);
            widgetViews.setViewVisibility(R.widgets_twobyone_timer_and_summary.content, View.VISIBLE);
            widgetViews.setViewVisibility(R.widgets_twobyone_timer_and_summary.last_feed_type, View.VISIBLE);

            Intent startIntent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from outside any
            // existing task, from the widget host.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent.setClass(context, MainFeedsActivity.class);
            PendingIntent startPendingIntent = PendingIntent.getActivity(context, 0, startIntent, 0);
            widgetViews.setOnClickPendingIntent(R.widgets_twobyone_timer_and_summary.main_container, startPendingIntent);
        } else {
            Intent startIntent = new Intent();
            startIntent.setClass(context, NotAuthorizedActivity.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent startPendingIntent = PendingIntent.getActivity(context, 0, startIntent, 0);
            widgetViews.setOnClickPendingIntent(R.widgets_twobyone_timer_and_summary.main_container, startPendingIntent);
            widgetViews.setViewVisibility(R.widgets_twobyone_timer_and_summary.disabled_message, View.VISIBLE);
            widgetViews.setViewVisibility(R.widgets_twobyone_timer_and_summary.content, View.GONE);
            widgetViews.setViewVisibility(R.widgets_twobyone_timer_and_summary.last_feed_type, View.GONE);
        }

        return widgetViews;
    }
}
