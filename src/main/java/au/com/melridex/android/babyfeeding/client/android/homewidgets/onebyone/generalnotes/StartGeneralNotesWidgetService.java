/*
 * Handles a tap on the general notes widget's start button. It opens NewGeneralNotesActivity for a
 * new entry, or shows a toast if the latest general note is still in progress.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.generalnotes;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.generalnotes.NewGeneralNotesActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;

public class StartGeneralNotesWidgetService extends AbstractWidgetSupportService {

	public StartGeneralNotesWidgetService() {
		super("StartGeneralNotesWidgetService");
	}

	protected void doLicensedWork(Intent intent) {
		GeneralNotesService generalNotesService = new GeneralNotesService(this);
		GeneralNote latest = generalNotesService.getLatest();
		
		// A null latest note, meaning no entry has been recorded yet, falls through to opening the
		// new-entry screen.
		if (latest != null && latest.isInProgress()) {
			final Context currentContext = this;
			
			handler.post(new Runnable() {
				public void run() {					
					Toast.makeText(currentContext, "You cannot start another Journal Entry whilst one is currently in progress!", Toast.LENGTH_LONG).show();
				}
			});
			
		} else {	
			
			handler.post(new Runnable() {
	    		public void run() {
	    			Intent i = new Intent(StartGeneralNotesWidgetService.this, NewGeneralNotesActivity.class);
	    			// FLAG_ACTIVITY_NEW_TASK is required because a Service is not an Activity
	    			// context. Starting an activity from a service without this flag throws an
	    			// AndroidRuntimeException.
	    			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			startActivity(i);
	       		}
			});
		}
	}
}
