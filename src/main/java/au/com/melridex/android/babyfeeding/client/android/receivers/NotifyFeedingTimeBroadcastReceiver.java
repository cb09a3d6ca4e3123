/*
 * Handles taps on feeding notifications, such as the one FeedAlarmDurationBroadcastReceiver posts
 * with NOTIFIED_PROPERLY_KEY set. It shows a help toast, then opens MainFeedsActivity after
 * passing both intents to transferBabyIdentifier.
 */
package au.com.melridex.android.babyfeeding.client.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NotifyFeedingTimeBroadcastReceiver extends BroadcastReceiver {
	
	public static String NOTIFIED_PROPERLY_KEY = "PROPERLY_NOTIFIED"; 
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other intent, including one with null extras, is ignored.
		if (intent.getExtras() != null && intent.getExtras().getBoolean(NOTIFIED_PROPERLY_KEY)) {
			
			showNotificationHelp(context);
			
			Intent mainActivityIntent = new Intent(context, MainFeedsActivity.class);
			AbstractWidgetSupportService.transferBabyIdentifier(intent, mainActivityIntent, context);
			// Required to start an activity from a receiver's non-Activity context.
			mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainActivityIntent);
		}
	}

    protected void showNotificationHelp(Context context) {
        Toast.makeText(context, context.getText(R.string.settingsNotifications_help_toast), Toast.LENGTH_LONG).show();
    }

}
