/*
 * Refreshes a three-by-one summary widget of solids eaten today. solidsUpdated builds the view
 * through the inherited refreshSolidsView using this widget's layout and applies it to every
 * instance of this provider. It is skipped when HomeWidgetUpdateRequiredChecker reports that no
 * update is needed. getLayoutId exposes the same layout constant to the base class.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SolidsEatenTodayThreeByOneSummaryProvider extends AbstractSolidsEatenTodaySummaryProvider {

	private static final int LAYOUT_ID = R.layout.widgets_threebyone_solids_eaten_today_summary;

	/**
	 * The same layout id is passed to refreshSolidsView and returned from getLayoutId, so both
	 * refresh paths render the identical layout.
	 */
	public static void solidsUpdated(Context context) {
		if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, SolidsEatenTodayThreeByOneSummaryProvider.class)) {
			RemoteViews views = refreshSolidsView(context, LAYOUT_ID);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), SolidsEatenTodayThreeByOneSummaryProvider.class.getName()), views);
		}
	}

	@Override
	protected int getLayoutId() {
		return LAYOUT_ID;
	}

}
