/*
 * Adapts a PumpingRecord to the ShortNoteDialogEntity contract used by ManageShortNoteDialog, so
 * the note dialog can read and save the record's note, describe it, reopen it for editing or
 * delete it. It changes the same record instance the caller passed in, so EditPumpingsActivity
 * sees note changes on its own record. Every write goes through PumpingsService and is then
 * reported to PumpingsStateSynchronizer.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;

import java.util.Date;

public class EditPumpingsShortNoteDialogEntity extends ShortNoteDialogEntity {

    private final PumpingRecord pumpingRecord;
    private final PumpingsService pumpingsService;
    private BabyFeedingDateFormatter dateFormatter;
    private InternationalizableDateFormatter internationalizableDateFormatter;
    private PumpingsStateSynchronizer pumpingsStateSynchronizer;

    public EditPumpingsShortNoteDialogEntity(PumpingRecord pumpingRecord, TextView textView, Context context, boolean trimNote) {
        super(textView, trimNote, context);
        this.pumpingRecord = pumpingRecord;
        this.pumpingsService = new PumpingsService(context);
        this.dateFormatter = new BabyFeedingDateFormatter();
        this.internationalizableDateFormatter = new InternationalizableDateFormatter(context);
        this.pumpingsStateSynchronizer = new PumpingsStateSynchronizer(context);
        // Called here and again after each setNote, so the text view reflects the record's current
        // note.
        initializeNoteTextView();
    }

    @Override
    public String getNote() {
        return pumpingRecord.getNotes();
    }

    /**
     * A note is saved immediately: it is written to the record, persisted and synchronized, and
     * then the text view is refreshed.
     */
    @Override
    public void setNote(String note) {
        pumpingRecord.setNotes(note);
        pumpingsService.update(pumpingRecord);
        pumpingsStateSynchronizer.synchronizeUpdate(pumpingRecord);
        initializeNoteTextView();
    }

    /**
     * Builds "<side label> at <time> <date text>" from the pumping side's label resource and the
     * pumping time.
     */
    @Override
    public String getDescription() {
        Date excretionTime = pumpingRecord.getPumpingTime();
        return context.getResources().getText(pumpingRecord.getPumpingSide().getLabelResource()) + " at " + dateFormatter.formatTime(excretionTime,context) + " " + internationalizableDateFormatter.formatEnglishDateFromToday(excretionTime);
    }

    /**
     * Reopens EditPumpingsActivity with the record under the same "pumpingrecord" key that its
     * onCreate reads.
     */
    @Override
    public void startEditActivity() {
        Bundle extras = new Bundle();
        extras.putSerializable("pumpingrecord", pumpingRecord);

        Intent intent = new Intent(context, EditPumpingsActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public void doDelete() {
        pumpingsService.delete(pumpingRecord.getId());
        pumpingsStateSynchronizer.synchronizeDelete(pumpingRecord);
    }
}
