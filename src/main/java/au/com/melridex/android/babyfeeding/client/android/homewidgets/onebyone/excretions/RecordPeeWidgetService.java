/*
 * Records a pee when its widget button is tapped. It creates a PEE excretion dated now, reports
 * the addition to ExcretionsStateSynchronizer, and then posts the creation toast through the
 * inherited handler.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.excretions;

import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.excretions.ExcretionsStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.excretions.ShowToastForNewCreationListener;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionType;

import java.util.Date;

public class RecordPeeWidgetService extends AbstractWidgetSupportService {

	public RecordPeeWidgetService() {
		super("RecordPeeWidgetService");
	}

	@Override
	protected void doLicensedWork(Intent intent) {
		ExcretionService excretionService = new ExcretionService(this);
		// The timestamp is taken when this service handles the request.
		excretionService.create(ExcretionType.PEE, new Date());

		ExcretionsStateSynchronizer excretionsStateSynchronizer = new ExcretionsStateSynchronizer(this);
		// This is called only after create returns; an exception from create stops both the sync
		// and the toast.
		excretionsStateSynchronizer.synchronizeAdd(ExcretionType.PEE);

		handler.post(new Runnable() {
            @Override
            public void run() {
                // There is no View to pass, so the listener's onClick receives null.
                new ShowToastForNewCreationListener(RecordPeeWidgetService.this, ExcretionType.PEE).onClick(null);
            }
        });
	}

}
