/*
 * Two-by-one pumping summary widget: it gives its layout to the shared provider and offers
 * pumpingUpdated, which other code calls to push fresh pumping figures to every placed instance,
 * unless HomeWidgetUpdateRequiredChecker reports that no update is needed.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.pumpings;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class PumpingPumpedTodayTwoByOneSummaryProvider extends AbstractPumpingPumpedTodaySummaryWidgetProvider {

    private static final int LAYOUT_ID = R.layout.widgets_twobyone_pumpings_pumped_today_summary;

    public static void pumpingUpdated(final Context context) {
        if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, PumpingPumpedTodayTwoByOneSummaryProvider.class)) {
            return;
        }

        final RemoteViews remoteViews = refreshPumpingView(context, R.layout.widgets_twobyone_pumpings_pumped_today_summary);

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Updating by ComponentName replaces the views of every instance of this provider at once,
        // so no widget ids are needed.
        appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), PumpingPumpedTodayTwoByOneSummaryProvider.class.getName()), remoteViews);
    }

    @Override
    protected int getLayoutId() {
        return LAYOUT_ID;
    }
}
