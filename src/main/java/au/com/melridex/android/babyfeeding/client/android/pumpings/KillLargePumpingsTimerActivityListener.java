/*
 * Click listener that finishes the LargePumpingsTimerActivity it was given, closing that screen
 * when the bound view is tapped.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.view.View;

public class KillLargePumpingsTimerActivityListener implements View.OnClickListener {

    private final LargePumpingsTimerActivity activity;

    public KillLargePumpingsTimerActivityListener(LargePumpingsTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
