/*
 * Handles a tap on the bath widget's start button. It starts a bath through BathUtils unless the
 * latest general note is still in progress, in which case it only shows a toast.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.generalnotes;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.generalnotes.BathUtils;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;

public class StartBathWidgetService extends AbstractWidgetSupportService {

	public StartBathWidgetService() {
		super("StartBathWidgetService");
	}

	protected void doLicensedWork(Intent intent) {
		GeneralNotesService generalNotesService = new GeneralNotesService(this);
		GeneralNote latest = generalNotesService.getLatest();
		
		// A null latest note counts as nothing in progress, so the bath is started.
		if (latest != null && latest.isInProgress()) {
			final Context currentContext = this;
			
			// Both branches post their UI work through the inherited handler instead of running it
			// directly inside doLicensedWork.
			handler.post(new Runnable() {
				public void run() {					
					Toast.makeText(currentContext, "You cannot start a Bath whilst a Journal is currently in progress!", Toast.LENGTH_LONG).show();
				}
			});
			
		} else {	
			
			handler.post(new Runnable() {
	    		public void run() {
	    			BathUtils bathUtils = new BathUtils(StartBathWidgetService.this);
	    			bathUtils.startBath();
	       		}
			});
		}
	}
}
