/*
 * Adapts one Excretion to the note-entity contract used by ManageShortNoteDialog and the slidable
 * list rows. It reads and writes the record's note, describes the record, opens
 * EditExcretionsActivity for it, and deletes it. Every write or delete goes to ExcretionService at
 * once and then to ExcretionsStateSynchronizer.
 */
package au.com.melridex.android.babyfeeding.client.android.excretions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;

import java.util.Date;

public class EditExcretionsShortNoteDialogEntity extends ShortNoteDialogEntity {

    private final Excretion excretion;
    private final ExcretionService excretionService;
    private BabyFeedingDateFormatter dateFormatter;
    private ExcretionsStateSynchronizer excretionsStateSynchronizer;
    private InternationalizableDateFormatter internationalizableDateFormatter;

    public EditExcretionsShortNoteDialogEntity(Excretion excretion, TextView noteTextView, Context context,
    		boolean trimNote) {
    	super(noteTextView, trimNote, context);
        this.excretion = excretion;
        excretionService = new ExcretionService(context);
        dateFormatter = new BabyFeedingDateFormatter();
        internationalizableDateFormatter = new	 InternationalizableDateFormatter(context);
        // Fills the note view from the record straight away, so a new row or screen shows the
        // current note without further calls.
        initializeNoteTextView();
        excretionsStateSynchronizer = new ExcretionsStateSynchronizer(context);
    }
    
    @Override
    public String getNote() {
        return excretion.getNotes();
    }

    @Override
    public void setNote(String note) {
        // Stores the new note immediately instead of waiting for a separate save, then redraws the
        // note view through the inherited initializeNoteTextView.
        excretion.setNotes(note);
        excretionService.update(excretion);
        excretionsStateSynchronizer.synchronizeUpdate(excretion);
        initializeNoteTextView();
    }


    @Override
	public String getDescription() {
        Date excretionTime = excretion.getExcretionTime();
        // Joins the type's string resource, the literal " at ", the formatted time, a space and a
        // date relative to today.
        return context.getResources().getText(excretion.getType().getResource()) +
               " at " + dateFormatter.formatTime(excretionTime, context) +
               " " + internationalizableDateFormatter.formatEnglishDateFromToday(excretionTime);
	}


    @Override
	public void startEditActivity() {
		Bundle passInBundle = new Bundle();
		// Uses the same "excretion" extra key that EditExcretionsActivity reads in onCreate;
		// context comes from the base class.
		passInBundle.putSerializable("excretion", excretion);
		Intent intent = new Intent(context, EditExcretionsActivity.class);
		intent.putExtras(passInBundle);
		context.startActivity(intent);
	}


	@Override
	public void doDelete() {
		// Deletes by id and then tells the synchronizer, in the same order as the delete button in
		// EditExcretionsActivity.
		excretionService.delete(excretion.getId());
		excretionsStateSynchronizer.synchronizeDelete(excretion);
	}

}
