/*
 * Handles a tap on a pumping notification. When the intent carries NOTIFIED_PROPERLY_KEY as true,
 * it shows a help toast and opens MainPumpingsActivity, after passing both intents to
 * transferBabyIdentifier.
 */
package au.com.melridex.android.babyfeeding.client.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NotifyPumpingTimeBroadcastReceiver extends BroadcastReceiver {
	
	public static String NOTIFIED_PROPERLY_KEY = "PROPERLY_NOTIFIED_NOTIFYPUMPINGTIMEBROADCASTRECEIVER"; 
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents without extras, or without the key, do nothing, since getBoolean returns false
		// for a missing key.
		if (intent.getExtras() != null && intent.getExtras().getBoolean(NOTIFIED_PROPERLY_KEY)) {
			
			showNotificationHelp(context);
			
			Intent mainActivityIntent = new Intent(context, MainPumpingsActivity.class);
			AbstractWidgetSupportService.transferBabyIdentifier(intent, mainActivityIntent, context);
			// Starting an activity from a receiver's context, which is not an Activity, needs a
			// new task.
			mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainActivityIntent);
		}
	}

    protected void showNotificationHelp(Context context) {
        Toast.makeText(context, context.getText(R.string.settingsNotifications_help_toast), Toast.LENGTH_LONG).show();
    }

}
