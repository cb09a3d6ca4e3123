/*
 * Adapts a TemperatureRecord to the ShortNoteDialogEntity contract used by the note dialog. It
 * reads the note from the record and writes it back with immediate persistence and
 * synchronization. It also builds a description line, opens the edit screen and deletes the
 * record. The record is stored by reference, so when EditTemperatureActivity passes its own
 * record, setNote changes that same object. Each note change or delete goes to the service first
 * and then to the synchronizer.
 */
package au.com.melridex.android.babyfeeding.temperature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.temperature.TemperatureStateSynchronizer;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;

import java.util.Date;

public class EditTemperatureShortNoteDialogEntity extends ShortNoteDialogEntity {

    private final TemperatureRecord temperatureRecord;
    private final TemperatureRecordsService service;
    private BabyFeedingDateFormatter dateFormatter;
    private InternationalizableDateFormatter internationalizableDateFormatter;
    private final TemperatureStateSynchronizer temperatureStateSynchronizer;

    public EditTemperatureShortNoteDialogEntity(final TemperatureRecord temperatureRecord,
                                                 TextView textView,
                                                 Context context,
                                                 boolean trimNote) {
        // The text view, trim flag and context belong to the superclass, which also provides the
        // context field used below.
        super(textView, trimNote, context);

        this.temperatureRecord = temperatureRecord;
        this.service = new TemperatureRecordsService(context);
        this.dateFormatter = new BabyFeedingDateFormatter();
        this.internationalizableDateFormatter = new InternationalizableDateFormatter(context);

        initializeNoteTextView();

        temperatureStateSynchronizer = new TemperatureStateSynchronizer(context);
    }

    public String getNote() {
        return temperatureRecord.getNotes();
    }

    /**
     * Every note change is written to storage and synchronized at once; nothing is deferred until
     * the edit screen saves.
     */
    public void setNote(final String note) {
        temperatureRecord.setNotes(note);
        service.update(temperatureRecord);
        temperatureStateSynchronizer.synchronizeUpdate(temperatureRecord);

        // The bound text view is refreshed after saving so it shows the new note.
        initializeNoteTextView();
    }

    public String getDescription() {
        Date recordedTime = temperatureRecord.getRecordedTime();

        // The description combines the temperature label, the time of day and a date relative to
        // today, joined by " at " and a space.
        return temperatureRecord.getTemperature().getLabel()
                + " at "
                + dateFormatter.formatTime(recordedTime, context)
                + " "
                + internationalizableDateFormatter.formatEnglishDateFromToday(recordedTime);
    }

    public void startEditActivity() {
        Intent intent = new Intent(context, EditTemperatureActivity.class);

        Bundle bundle = new Bundle();
        // The key "temperatureRecord" must match the one EditTemperatureActivity reads in
        // onCreate.
        bundle.putSerializable("temperatureRecord", temperatureRecord);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The delete goes by id, while the synchronizer is handed the whole record.
     */
    public void doDelete() {
        service.delete(temperatureRecord.getId());
        temperatureStateSynchronizer.synchronizeDelete(temperatureRecord);
    }

}
