/*
 * Asks the widget state synchronizer to sync the sleep-start state after either a view click or a
 * dialog button click.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;

/**
 * Implements both click interfaces so one instance can be attached to a view and to a dialog. The
 * dialog handler ignores which dialog and button index fired it.
 */
public class SynchronizeStartSleepWidgetListener implements View.OnClickListener, DialogInterface.OnClickListener {

    private final Context context;
    private WidgetStateSynchronizer widgetStateSynchronizer;

    public SynchronizeStartSleepWidgetListener(Context context) {
        this.context = context;
        widgetStateSynchronizer = new WidgetStateSynchronizer(context);
    }

    @Override
    public void onClick(View view) {
        widgetStateSynchronizer.synchronizeSleepStart();
    }

    @Override
    public void onClick(DialogInterface anInterface, int i) {
        widgetStateSynchronizer.synchronizeSleepStart();
    }
}
