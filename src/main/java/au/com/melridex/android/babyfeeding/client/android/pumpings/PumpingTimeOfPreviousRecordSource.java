/*
 * Supplies the start time of the first record in the list that PumpingsService.getAll(1) returns,
 * or null when that list is empty.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.TimeOfPreviousRecordSource;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;

import java.util.Date;
import java.util.List;

public class PumpingTimeOfPreviousRecordSource implements TimeOfPreviousRecordSource {

    private final PumpingsService pumpingsService;

    public PumpingTimeOfPreviousRecordSource(Context context) {
        pumpingsService = new PumpingsService(context);
    }

    @Override
    public Date loadTimeOfPreviousRecord() {
        Date startTime;

        List<PumpingRecord> lastRecord = pumpingsService.getAll(1);
        // An empty list yields null rather than a default date, so callers must handle the
        // no-record case.
        if (lastRecord.size() < 1) {
            startTime = null;
        } else {
            PumpingRecord record = lastRecord.get(0);
            startTime = record.getStartTime();
        }

        return startTime;
    }
}
