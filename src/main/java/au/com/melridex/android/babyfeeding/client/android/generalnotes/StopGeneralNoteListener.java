/*
 * A click handler that ends all running general notes through the notes service, then tells the
 * widget state synchronizer that general notes have ended. Both calls run on each click, in that
 * order.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;

public class StopGeneralNoteListener implements View.OnClickListener {

    private final LargeGeneralNotesTimerActivity activity;
    private final GeneralNotesService generalNotesService;
    private final WidgetStateSynchronizer widgetStateSynchronizer;

    /**
     * Both collaborators are built once per listener, with the timer activity as their context.
     */
    public StopGeneralNoteListener(LargeGeneralNotesTimerActivity activity) {
        this.activity = activity;
        generalNotesService = new GeneralNotesService(activity);
        widgetStateSynchronizer = new WidgetStateSynchronizer(activity);
    }

    public void onClick(View v) {
        generalNotesService.stopAll();
        widgetStateSynchronizer.synchronizeGeneralNotesEnd();
    }
}
