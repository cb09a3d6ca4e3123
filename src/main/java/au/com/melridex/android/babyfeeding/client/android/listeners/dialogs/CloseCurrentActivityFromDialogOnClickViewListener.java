/*
 * Finishes the activity given at construction when any dialog button is clicked, as in the
 * medicine record editor's delete confirmation, where it runs inside a composite listener.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

public class CloseCurrentActivityFromDialogOnClickViewListener implements DialogInterface.OnClickListener {

    private Activity activity;

    public CloseCurrentActivityFromDialogOnClickViewListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }

}
