/*
 * Opens SyncManagementActivity in a new task when the intent carries NOTIFIED_PROPERLY_KEY as
 * true, adding a true boolean extra keyed for auto sync. It shows no toast and passes on no baby
 * identifier.
 */
package au.com.melridex.android.babyfeeding.client.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.sync.SyncManagementActivity;

public class PerformSyncBroadcastReceiver extends BroadcastReceiver {
	
	public static String NOTIFIED_PROPERLY_KEY = "PROPERLY_NOTIFIED"; 
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getExtras() != null && intent.getExtras().getBoolean(NOTIFIED_PROPERLY_KEY)) {
			Intent mainActivityIntent = new Intent(context, SyncManagementActivity.class);
			mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainActivityIntent.putExtra("au.com.melridex.android.babyfeeding.client.android.receivers.PerformSyncBroadcastReceiver.autoSync", true);
			context.startActivity(mainActivityIntent);
		}
	}

}
