/*
 * Reports the start time of the record before the latest, so a time picker can compare against it,
 * by reading two entries from the sleepings registry.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.TimeOfPreviousRecordSource;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;

import java.util.Date;
import java.util.List;

public class SleepTimeOfPreviousRecordSource implements TimeOfPreviousRecordSource {

    private final SleepingsRegistry sleepingsRegistry;

    public SleepTimeOfPreviousRecordSource(Context context) {
        this.sleepingsRegistry = new SleepingsRegistry(context);
    }

    @Override
    public Date loadTimeOfPreviousRecord() {
        Date date;
        // At most two sleeps are requested, and index 1 is used as the previous one. With zero or
        // one stored sleep the method returns null, so callers must handle a missing previous
        // time.
        List<Sleeping> latestSleepings = sleepingsRegistry.getAll(2);
        if (latestSleepings.size() < 2) {
            date = null;
        } else {
            Sleeping previousLatestSleep = latestSleepings.get(1);
            date = previousLatestSleep.getStartTime();
        }
        return date;
    }
}
