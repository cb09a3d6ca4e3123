/*
 * Starts CheckSyncIntervalService on every broadcast, ignoring the incoming intent's contents, and
 * builds the intent that addresses this receiver.
 */
package au.com.melridex.android.babyfeeding.client.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CheckSyncIntervalBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, CheckSyncIntervalService.class));
	}
	
    public static Intent createTriggerIntent(Context context) {
        Intent intent = createKey(context);

        return intent;
    }

    private static Intent createKey(Context context) {
        Intent intent = new Intent(context, CheckSyncIntervalBroadcastReceiver.class);
        // Intent matching compares this data URI, so these intents differ from other intents.
        Uri alarmRequestUri = Uri.parse("content://" + CheckSyncIntervalBroadcastReceiver.class.getName());
        intent.setData(alarmRequestUri);
        return intent;
    }

    /**
     * Returns an intent equal to createTriggerIntent's, so a PendingIntent built from either
     * matches the other.
     */
    public static Intent createClearIntent(Context context) {
        return createKey(context);
    }
	
}
