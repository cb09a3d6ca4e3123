/*
 * Binds the short-note dialog base to one Sleeping: it reads and writes the note, describes the
 * sleep by its start time, opens the edit screen, and deletes it. Each note change is saved
 * through SleepingsRegistry before the note view is refreshed. A delete notifies
 * WidgetStateSynchronizer so home widgets follow.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;

import java.util.Date;

public class SleepingsShortNoteDialog extends ShortNoteDialogEntity {

    private final Sleeping sleeping;
    private final SleepingsRegistry sleepingsRegistry;
    private BabyFeedingDateFormatter dateFormatter;
    private InternationalizableDateFormatter internationalizableDateFormatter;
    private final WidgetStateSynchronizer widgetStateSynchronizer;

    /**
     * initializeNoteTextView runs last, after every field, including sleeping, has been assigned.
     */
    public SleepingsShortNoteDialog(Context context, Sleeping sleeping, boolean editNotesWithDialog, TextView textView) {
        super(textView, editNotesWithDialog, context);

        this.sleeping = sleeping;
        sleepingsRegistry = new SleepingsRegistry(context);
        dateFormatter = new BabyFeedingDateFormatter();
        internationalizableDateFormatter = new InternationalizableDateFormatter(context);
        widgetStateSynchronizer = new WidgetStateSynchronizer(context);
        initializeNoteTextView();
    }

    @Override
    public String getNote() {
        return sleeping.getNote();
    }

    @Override
    public void setNote(String note) {
        // The note is set on the object, persisted with update, and only then redrawn, so the view
        // shows what was stored.
        sleeping.setNote(note);
        sleepingsRegistry.update(sleeping);
        initializeNoteTextView();
    }

    @Override
    public String getDescription() {
        Date startTime = sleeping.getStartTime();
        // The "Slept at " prefix is fixed English, while the time and relative date come from the
        // formatters.
        return "Slept at " + dateFormatter.formatTime(startTime, context) + " " + internationalizableDateFormatter.formatEnglishDateFromToday(startTime);
    }

    @Override
    public void startEditActivity() {
        Intent intent = new Intent(context, EditSleepingActivity.class);
        Bundle bundle = new Bundle();
        // The Sleeping is passed as a serializable extra under the key "sleeping", which
        // EditSleepingActivity must read back.
        bundle.putSerializable("sleeping", sleeping);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void doDelete() {
        sleepingsRegistry.delete(sleeping.getId());
        // Runs after the registry delete, so widgets are synced against data that no longer holds
        // this sleep.
        widgetStateSynchronizer.synchronizeSleepDeleted();
    }

}
