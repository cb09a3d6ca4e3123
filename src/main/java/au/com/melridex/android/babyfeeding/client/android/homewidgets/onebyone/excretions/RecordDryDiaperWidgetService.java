/*
 * Records a dry diaper from a widget tap. It stores a DRY_DIAPER excretion stamped with the
 * current time and tells ExcretionsStateSynchronizer about the addition. It then posts a task to
 * the inherited handler that shows the creation toast.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.excretions;

import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.excretions.ExcretionsStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.excretions.ShowToastForNewCreationListener;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionType;

import java.util.Date;

public class RecordDryDiaperWidgetService extends AbstractWidgetSupportService {

	public RecordDryDiaperWidgetService() {
		super("RecordDryDiaperWidgetService");
	}

	@Override
	protected void doLicensedWork(Intent intent) {
		ExcretionService excretionService = new ExcretionService(this);
		// new Date() stamps the record with the moment the service handles the request.
		excretionService.create(ExcretionType.DRY_DIAPER, new Date());

		ExcretionsStateSynchronizer excretionsStateSynchronizer = new ExcretionsStateSynchronizer(this);
		// This runs after create, so if create throws, neither the synchronizer nor the toast is
		// reached.
		excretionsStateSynchronizer.synchronizeAdd(ExcretionType.DRY_DIAPER);

		handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is used outside any view, so onClick gets null.
                new ShowToastForNewCreationListener(RecordDryDiaperWidgetService.this, ExcretionType.DRY_DIAPER).onClick(null);
            }
        });
	}
}
