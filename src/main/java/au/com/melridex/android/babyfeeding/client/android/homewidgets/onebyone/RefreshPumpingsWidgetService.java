/*
 * Service behind a widget button that redraws every pumping summary widget from the stored
 * pumpings. The work runs in doLicensedWork and does not read the intent.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone;

import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;

/**
 * Widget refresh button: redraws every pumping summary widget from the stored pumpings.
 */
public class RefreshPumpingsWidgetService extends AbstractWidgetSupportService {

	public RefreshPumpingsWidgetService() {
		super("RefreshPumpingsWidgetService");
	}

	@Override
	protected void doLicensedWork(Intent intent) {
		// A new synchronizer is made on each call.
		new WidgetStateSynchronizer(this).synchronizePumps();
	}
}
