/*
 * Lets one view drive several click listeners, calling each in constructor order with the same
 * view; with no arguments the array is empty and a click does nothing.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.activities;

import android.view.View;

public class CompositeOnClickListener implements View.OnClickListener {

    private final View.OnClickListener[] listeners;

    public CompositeOnClickListener(View.OnClickListener... listeners) {
        this.listeners = listeners;
    }

    public void onClick(View v) {
        for (View.OnClickListener listener : listeners) {
            listener.onClick(v);
        }
    }
}
