/*
 * Handles a tap on a medicine notification. When the intent carries NOTIFIED_PROPERLY_KEY as true,
 * it shows a help toast and opens MainMedicinesActivity, after passing both intents to
 * transferBabyIdentifier.
 */
package au.com.melridex.android.babyfeeding.client.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.medicines.MainMedicinesActivity;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NotifyMedicineRecordTimeBroadcastReceiver extends BroadcastReceiver {
	
	public static String NOTIFIED_PROPERLY_KEY = "PROPERLY_NOTIFIED_MED_RECEIVER";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// Null extras are ruled out first; a missing key then reads as false, so nothing opens.
		if (extras != null) {
			boolean properyNotified = extras.getBoolean(NOTIFIED_PROPERLY_KEY);
			if (properyNotified) {
				
				showNotificationHelp(context);
				
				Intent mainActivityIntent = new Intent(context, MainMedicinesActivity.class);
				AbstractWidgetSupportService.transferBabyIdentifier(intent, mainActivityIntent, context);
				// Starting an activity from a receiver's context, which is not an Activity, needs
				// a new task.
				mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mainActivityIntent);
			}
		}
	}

    protected void showNotificationHelp(Context context) {
        Toast.makeText(context, context.getText(R.string.settingsNotifications_help_toast), Toast.LENGTH_LONG).show();
    }
}
