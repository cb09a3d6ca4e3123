/*
 * Refreshes a two-by-one summary widget of solids eaten today, in the same way as the three-by-one
 * variant but with the smaller layout. solidsUpdated renders through the inherited
 * refreshSolidsView and pushes the result to all instances of this provider. This happens only
 * when HomeWidgetUpdateRequiredChecker allows it, and getLayoutId reports the layout to the base
 * class.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SolidsEatenTodayTwoByOneSummaryProvider extends AbstractSolidsEatenTodaySummaryProvider {

	private static final int LAYOUT_ID = R.layout.widgets_twobyone_solids_eaten_today_summary;

	/**
	 * Applies the refreshed view to every placed instance through a ComponentName, so no widget
	 * ids are needed.
	 */
	public static void solidsUpdated(Context context) {
		if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, SolidsEatenTodayTwoByOneSummaryProvider.class)) {
			RemoteViews views = refreshSolidsView(context, LAYOUT_ID);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), SolidsEatenTodayTwoByOneSummaryProvider.class.getName()), views);
		}
	}

	@Override
	protected int getLayoutId() {
		return LAYOUT_ID;
	}

}
