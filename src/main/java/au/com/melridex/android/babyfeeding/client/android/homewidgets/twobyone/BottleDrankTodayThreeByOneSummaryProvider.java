/*
 * Serves as the three-by-one bottle summary widget, fixing the layout and turning the baby image
 * on for the shared bottle logic. bottleUpdated lets other code push a rebuilt view to every
 * placed instance at once, outside the system's own onUpdate calls.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class BottleDrankTodayThreeByOneSummaryProvider extends AbstractBottleDrankTodaySummaryProvider {

    private static final boolean IS_BABY_IMAGE_SHOWN = true;

    private static final int LAYOUT_ID = R.layout.widgets_threebyone_bottle_drank_today_summary;

    public static void bottleUpdated(Context context) {

        // Skipped when the checker reports no update is needed; otherwise the rebuilt view goes to
        // all instances through this provider's ComponentName.
        if (! HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, BottleDrankTodayThreeByOneSummaryProvider.class)) {
            RemoteViews views = refreshBottleView(context, IS_BABY_IMAGE_SHOWN, R.layout.widgets_threebyone_bottle_drank_today_summary);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), BottleDrankTodayThreeByOneSummaryProvider.class.getName()), views);
        }
    }

    @Override
    protected boolean isBabyImageShown() {
        return IS_BABY_IMAGE_SHOWN;
    }

    @Override
    protected int getLayoutId() {
        return LAYOUT_ID;
    }

}
