/*
 * Finishes the wrapped activity whenever the view it listens to is clicked, removing that screen
 * from the back stack.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.activities;

import android.app.Activity;
import android.view.View;

public class CloseCurrentActivityOnClickViewListener implements View.OnClickListener {

    private final Activity activity;

    public CloseCurrentActivityOnClickViewListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
