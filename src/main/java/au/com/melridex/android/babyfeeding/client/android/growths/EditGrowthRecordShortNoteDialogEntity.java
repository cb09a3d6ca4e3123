/*
 * Adapts one GrowthRecord to the ShortNoteDialogEntity base class, so the shared short-note dialog
 * can read, edit, describe, open or delete the record. Notes live on the record itself, and each
 * change is written through GrowthsService straight away.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.growth.GrowthRecord;
import au.com.melridex.android.babyfeeding.growth.GrowthsService;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;

import java.util.Date;

class EditGrowthRecordShortNoteDialogEntity extends ShortNoteDialogEntity {

    private final GrowthRecord growthRecord;
    private final GrowthsService growthsService;
    private final ListGrowthRecordsActivity activity;
    private BabyFeedingDateFormatter dateFormatter;
    private InternationalizableDateFormatter internationalizableDateFormatter;

    public EditGrowthRecordShortNoteDialogEntity(GrowthRecord growthRecord, TextView textView, ListGrowthRecordsActivity activity, boolean trimNote) {
        super(textView, trimNote, activity);
        this.growthRecord = growthRecord;
        this.activity = activity;
        this.growthsService = new GrowthsService(activity);
        this.dateFormatter = new BabyFeedingDateFormatter();
        this.internationalizableDateFormatter = new InternationalizableDateFormatter(activity);
        initializeNoteTextView();
    }

    @Override
    public String getNote() {
        return growthRecord.getNotes();
    }

    @Override
    public void setNote(String note) {
        // The note is set on the shared record object before update persists it;
        // initializeNoteTextView then runs again, as it does in the constructor.
        growthRecord.setNotes(note);
        growthsService.update(growthRecord);
        initializeNoteTextView();
    }

    @Override
    public String getDescription() {
        // The description joins the measurement's time of day with a date phrased relative to
        // today, using the inherited context for time formatting.
        Date excretionTime = growthRecord.getMeasurementTime();
        return "Measurement at " + dateFormatter.formatTime(excretionTime, this.context) + " " +
               internationalizableDateFormatter.formatEnglishDateFromToday(excretionTime);
    }

    @Override
    public void startEditActivity() {
        // Editing opens EditMeasurementDialog with a listener bound to the activity, rather than
        // editing the record in place.
        RefreshListGrowthRecordsMeasurementsListener finishListener = new RefreshListGrowthRecordsMeasurementsListener(this.activity);
        EditMeasurementDialog dialog = new EditMeasurementDialog(this.activity, finishListener, this.growthRecord);
        dialog.show();
    }

    @Override
    public void doDelete() {
        // Only removes the stored record by its id; nothing here updates the text view.
        growthsService.delete(growthRecord.getId());
    }

}
