/*
 * Gives the start time of the second entry returned by getAll(2), or null when that call returns
 * fewer than two notes.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.TimeOfPreviousRecordSource;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;

import java.util.Date;
import java.util.List;

public class GeneralNoteTimeOfPreviousRecordSource implements TimeOfPreviousRecordSource {
    private final GeneralNotesService generalNotesService;
    
    public GeneralNoteTimeOfPreviousRecordSource(Context context) {
        generalNotesService = new GeneralNotesService(context);
    }

    public Date loadTimeOfPreviousRecord() {
        List<GeneralNote> latest = generalNotesService.getAll(2);
        // Example: with one stored note the list has size 1 and the result is null; with two or
        // more, index 0 is skipped and index 1 supplies the time.
        if (latest.size() < 2) {
            return null;
        } else {
            GeneralNote previousRecord = latest.get(1);
            return previousRecord.getStartTime();
        }
    }

}
