/*
 * Click handler that delegates to a StopPumpingsManager built once from the given context, so each
 * click cancels the current baby's pumping notification.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.content.Context;
import android.view.View;

public class StopPumpingsServiceListener implements View.OnClickListener {

    private final Context activity;

    private StopPumpingsManager stopPumpingsManager;

    public StopPumpingsServiceListener(Context activity) {
        this.activity = activity;
        this.stopPumpingsManager = new StopPumpingsManager(activity);
    }

    @Override
    public void onClick(View v) {
        stopPumpingsManager.stop();
    }

}
