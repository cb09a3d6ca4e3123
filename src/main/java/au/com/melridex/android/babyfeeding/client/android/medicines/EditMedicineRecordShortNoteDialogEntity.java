/*
 * Ties one medication record to a short-note dialog, so the note that getNote and setNote read and
 * write is the record's notes field. Each note change is saved through the records service and
 * passed to the state synchronizer before the text view is redrawn. The description joins the
 * medicine name, its formatted time and a date phrase relative to today. Editing opens the full
 * edit screen for the record's id, and deleting removes the record and notifies the synchronizer.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecordsService;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;

import java.util.Date;

public class EditMedicineRecordShortNoteDialogEntity extends ShortNoteDialogEntity {
    private final MedicationRecordsService service;
    private final MedicationRecord medicationRecord;
    private BabyFeedingDateFormatter dateFormatter;
    private InternationalizableDateFormatter internationalizableDateFormatter;
    private final MedicineRecordsStateSynchronizer medicineRecordsStateSynchronizer;

    public EditMedicineRecordShortNoteDialogEntity(MedicationRecord medicationRecord, TextView textView, Context context, boolean hideNote) {
        super(textView, hideNote, context);
        this.medicationRecord = medicationRecord;
        this.service = new MedicationRecordsService(context);
        this.dateFormatter = new BabyFeedingDateFormatter();
        this.internationalizableDateFormatter = new InternationalizableDateFormatter(context);
        this.medicineRecordsStateSynchronizer = new MedicineRecordsStateSynchronizer(context);
        // Runs last, once the record and every helper are assigned, so the text view is filled
        // from the record's current notes.
        initializeNoteTextView();
    }

    public String getNote() {
        return medicationRecord.getNotes();
    }

    /**
     * The order is mutate, persist, synchronize, then redraw, so the text view shows only the
     * value that was just saved.
     */
    public void setNote(String note) {
        medicationRecord.setNotes(note);
        service.update(medicationRecord);
        medicineRecordsStateSynchronizer.synchronizeUpdate(medicationRecord);
        initializeNoteTextView();
    }

    public String getDescription() {
        Date timeString = medicationRecord.getMeasurementTime();
        // Uses the record's measurement time twice: once for the time of day and once for the date
        // phrase relative to today.
        return medicationRecord.getMedicine().getName() + " at " + dateFormatter.formatTime(timeString, context)   + " " +  internationalizableDateFormatter.formatEnglishDateFromToday(timeString);
    }

    public void startEditActivity() {
        Bundle bundle = new Bundle();
        // The id travels as a Serializable extra under the key "MedicineRecordId".
        bundle.putSerializable("MedicineRecordId", medicationRecord.getId());

        Intent intent = new Intent(context, EditMedicineRecordActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void doDelete() {
        // Deletes by id, but hands the whole record to the synchronizer.
        service.delete(medicationRecord.getId());
        medicineRecordsStateSynchronizer.synchronizeDelete(medicationRecord);
    }
}
