/*
 * Starts a new sleep record on click by delegating to a sleepings registry built from the given
 * context. Unlike the refresh listeners, it does the work on the click thread.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings.listeners;

import android.content.Context;
import android.view.View;

import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;

public class StartSleepListener implements View.OnClickListener {

    private SleepingsRegistry sleepingsRegistry;

    public StartSleepListener(Context activity) { sleepingsRegistry = new SleepingsRegistry(activity); }

    @Override
    public void onClick(View view) {
        sleepingsRegistry.startSleep();
    }

}
