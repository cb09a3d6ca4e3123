/*
 * Starts BootstrapService on every broadcast it gets, and builds the intent that addresses this
 * receiver; the trigger and clear intents both come from createKey, so the two are equal under
 * Intent.filterEquals.
 */
package au.com.melridex.android.babyfeeding.client.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import au.com.melridex.android.babyfeeding.client.android.bootstrap.BootstrapService;

public class BootstrapBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, BootstrapService.class));
	}
	
    public static Intent createTriggerIntent(Context context) {
        Intent intent = createKey(context);

        return intent;
    }

    private static Intent createKey(Context context) {
        Intent intent = new Intent(context, BootstrapBroadcastReceiver.class);
        // The class-name URI gives the intent data, which intent matching compares, setting these
        // intents apart.
        Uri alarmRequestUri = Uri.parse("content://" + BootstrapBroadcastReceiver.class.getName());
        intent.setData(alarmRequestUri);
        return intent;
    }

    public static Intent createClearIntent(Context context) {
        return createKey(context);
    }
	
}
