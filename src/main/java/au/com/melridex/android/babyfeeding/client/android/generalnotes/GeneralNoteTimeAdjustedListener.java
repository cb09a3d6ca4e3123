/*
 * Applies an adjusted start time to the newest general note. It flags the main general-notes timer
 * service to reload, moves that note's start, stores it, and then refreshes the home widgets.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.UpdateMainGeneralNotesTimerService;
import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.TimeAdjustedListener;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;

import java.util.Date;

public class GeneralNoteTimeAdjustedListener implements TimeAdjustedListener {

    private final GeneralNotesService generalNotesService;
    private final WidgetStateSynchronizer widgetStateSynchronizer;

    public GeneralNoteTimeAdjustedListener(Context context) {
        generalNotesService = new GeneralNotesService(context);
        widgetStateSynchronizer = new WidgetStateSynchronizer(context);
    }

    public void onComplete(Date newStartTime) {
        // The note that changes is always the one getLatest returns; no other note can be chosen
        // through this listener.
        UpdateMainGeneralNotesTimerService.markReloadRequired();

        GeneralNote latest = generalNotesService.getLatest();
        latest.setStartTime(newStartTime);
        generalNotesService.update(latest);

        widgetStateSynchronizer.synchronizeGeneralNotesUpdated();
    }

}
