package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.excretions;

import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;

/**
 * Widget refresh button: redraws every diaper summary widget from the stored diapers,
 * leaving the diaper reminder as it is.
 */
public class RefreshExcretionWidgetService extends AbstractWidgetSupportService {

	public RefreshExcretionWidgetService() {
		super("RefreshExcretionWidgetService");
	}

	@Override
	protected void doLicensedWork(Intent intent) {
		// false leaves the diaper reminder untouched. Every diaper widget is redrawn, whichever
		// widget's button was tapped.
		new WidgetStateSynchronizer(this).synchronizeDiapers(false);
	}
}
