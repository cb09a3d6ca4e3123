/*
 * Cancels whichever dialog sent the click, regardless of the button pressed.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.dialogs;

import android.content.DialogInterface;

public class CloseDialogFromDialogOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
