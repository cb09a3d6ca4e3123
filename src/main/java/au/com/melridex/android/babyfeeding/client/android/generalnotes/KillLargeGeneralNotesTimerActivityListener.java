/*
 * Click listener that closes the given full-screen general notes timer by finishing it.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.view.View;

public class KillLargeGeneralNotesTimerActivityListener implements View.OnClickListener {

    private final LargeGeneralNotesTimerActivity activity;

    public KillLargeGeneralNotesTimerActivityListener(LargeGeneralNotesTimerActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }

}
