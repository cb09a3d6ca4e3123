/*
 * Service behind a widget button that redraws every feed summary widget from the stored feeds. The
 * work runs in doLicensedWork and does not read the intent.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone;

import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;

/**
 * Widget refresh button: redraws every feed summary widget from the stored feeds.
 */
public class RefreshFeedsWidgetService extends AbstractWidgetSupportService {

	public RefreshFeedsWidgetService() {
		super("RefreshFeedsWidgetService");
	}

	@Override
	protected void doLicensedWork(Intent intent) {
		// A new synchronizer is made on each call.
		new WidgetStateSynchronizer(this).synchronizeFeedReportWidgets();
	}
}
