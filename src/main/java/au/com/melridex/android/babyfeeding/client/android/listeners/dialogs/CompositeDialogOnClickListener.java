/*
 * Fans one dialog click out to several listeners, calling each in the order given to the
 * constructor with the same dialog and button index. With no listeners the click does nothing, and
 * an exception from one listener stops the later ones.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.dialogs;

import android.content.DialogInterface;

public class CompositeDialogOnClickListener implements DialogInterface.OnClickListener {

    private final DialogInterface.OnClickListener[] listeners;

    public CompositeDialogOnClickListener(DialogInterface.OnClickListener... listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        for (DialogInterface.OnClickListener listener : listeners) {
            listener.onClick(dialogInterface, i);
        }
    }
}
