/*
 * Records a poo when its widget button is tapped. It creates a POO excretion stamped with the
 * current time and notifies ExcretionsStateSynchronizer of the addition. A task posted to the
 * inherited handler then shows the creation toast.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.excretions;

import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.excretions.ExcretionsStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.excretions.ShowToastForNewCreationListener;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionType;

import java.util.Date;

public class RecordPooWidgetService extends AbstractWidgetSupportService {

	public RecordPooWidgetService() {
		super("RecordPooWidgetService");
	}

	@Override
	protected void doLicensedWork(Intent intent) {
		ExcretionService excretionService = new ExcretionService(this);
		// new Date() is read when the service handles the request.
		excretionService.create(ExcretionType.POO, new Date());

		ExcretionsStateSynchronizer excretionsStateSynchronizer = new ExcretionsStateSynchronizer(this);
		// The sync follows create, so a failed create leaves the synchronizer untouched and shows
		// no toast.
		excretionsStateSynchronizer.synchronizeAdd(ExcretionType.POO);

		handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is called outside any view, so onClick gets null.
                new ShowToastForNewCreationListener(RecordPooWidgetService.this, ExcretionType.POO).onClick(null);
            }
        });
	}

}
