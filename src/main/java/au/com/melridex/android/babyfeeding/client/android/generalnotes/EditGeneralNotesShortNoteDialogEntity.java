/*
 * Connects one GeneralNote to the shared short-note dialog, supplying its note text, a one-line
 * description, deletion, and a way to open the full editor. Setting the note text stores the note
 * right away, and a deletion also refreshes the home widgets.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;

import java.util.Date;

public class EditGeneralNotesShortNoteDialogEntity extends ShortNoteDialogEntity {

    /**
     * May be the same object an open EditGeneralNotesActivity is editing; setNote then also stores
     * that screen's unsaved edits.
     */
    private final GeneralNote generalNote;
    private final GeneralNotesService generalNotesService;
    private BabyFeedingDateFormatter dateFormatter;
    private InternationalizableDateFormatter internationalizableDateFormatter;
    private final WidgetStateSynchronizer widgetStateSynchronizer;

    public EditGeneralNotesShortNoteDialogEntity(GeneralNote generalNote, TextView notesTextView, Context context, boolean useTrimmedNoteContent) {
        super(notesTextView, useTrimmedNoteContent, context);

        this.generalNote = generalNote;
        generalNotesService = new GeneralNotesService(context);
        dateFormatter = new BabyFeedingDateFormatter();
        internationalizableDateFormatter = new InternationalizableDateFormatter(context);
        widgetStateSynchronizer = new WidgetStateSynchronizer(context);

        // Called last, after every field has been assigned, so the inherited refresh can read the
        // note.
        initializeNoteTextView();
    }

    @Override
    public String getNote() {
        return generalNote.getNotes();
    }

    @Override
    public void setNote(String note) {
        generalNote.setNotes(note);
        // Saves at once instead of waiting for an editor's save, then refreshes the text view with
        // the new content.
        generalNotesService.update(generalNote);
        initializeNoteTextView();
    }

    @Override
    public String getDescription() {
        Date startTime = generalNote.getStartTime();
        String category = generalNote.getCategory().getLabel(context);
        String subCategory = "";

        // Example: category label C with no subcategory gives "C at <time> <day>"; with
        // subcategory S it gives "S (C) at <time> <day>".
        if (generalNote.getSubCategory() == null) {
            subCategory = category;
        } else {
            String subCategoryName = generalNote.getSubCategory().getLabel(context);
            subCategory = subCategoryName + " (" + category + ")";
        }

        return subCategory + " at " + dateFormatter.formatTime(startTime, context) + " " + internationalizableDateFormatter.formatEnglishDateFromToday(startTime);
    }

    @Override
    public void startEditActivity() {
        Bundle extras = new Bundle();
        // Same extra key that EditGeneralNotesActivity.onCreate reads back.
        extras.putSerializable("generalnote", generalNote);

        Intent intent = new Intent(context, EditGeneralNotesActivity.class);
        intent.putExtras(extras);

        context.startActivity(intent);
    }

    @Override
    public void doDelete() {
        generalNotesService.delete(generalNote.getId());
        widgetStateSynchronizer.synchronizeGeneralNotesDeleted();
    }
}
