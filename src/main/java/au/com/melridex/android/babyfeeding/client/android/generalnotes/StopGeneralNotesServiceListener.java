/*
 * A click handler that dismisses the general-notes notification by delegating to a manager built
 * once from the given context. The clicked view is ignored.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.content.Context;
import android.view.View;

public class StopGeneralNotesServiceListener implements View.OnClickListener {

    private StopGeneralNotesManager stopGeneralNotesManager;
    private final Context activity;

    public StopGeneralNotesServiceListener(Context activity) {
        this.activity = activity;
        stopGeneralNotesManager = new StopGeneralNotesManager(activity);
    }


    @Override
    public void onClick(View v) {
        stopGeneralNotesManager.stop();
    }

}
