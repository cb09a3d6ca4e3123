/*
 * Writes the stored sleeping time-of-day notification triggers into one CSV file as an extra part
 * of a data export. A caller reads getTotal for the trigger count and getFileName for the file's
 * name, then calls export with a target. export opens a stream on that target and hands it to
 * SleepingsTimeOfDayNotificationsTriggerExporter, which writes the rows and reports through the
 * progress listener.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportBackupDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.exports.SleepingsTimeOfDayNotificationsTriggerExporter;
import au.com.melridex.android.babyfeeding.notifications.timeofday.sleepings.TimeOfDaySleepingNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class SleepingsTimeOfDayNotificationsTriggerDataExporter implements AdditionalDataExporter {

    private final Context context;

    private ExportBackupDataTransformer transformer;
    private TimeOfDaySleepingNotificationTriggerDao triggerDao;

    public SleepingsTimeOfDayNotificationsTriggerDataExporter(Context context) {
        this.context = context;
        this.transformer = new ExportBackupDataTransformer();
        this.triggerDao = new TimeOfDaySleepingNotificationTriggerDao(context);
    }

    @Override
    public int getTotal() {
        // Asks the DAO on every call, so the count matches what is stored right then.
        return triggerDao.getCount();
    }

    @Override
    public String getFileName() {
        return "sleepings_time_of_day_notification_triggers.csv";
    }

    @Override
    public void export(ProgressUpdateListener progressUpdateListener, File target) {
        SleepingsTimeOfDayNotificationsTriggerExporter exporter = null;
        FileOutputStream write = null;
        try {
            exporter = new SleepingsTimeOfDayNotificationsTriggerExporter(context, progressUpdateListener);
            // Opening happens after the exporter is built; on failure write remains null but still
            // reaches the close call.
            write = new FileOutputStream(target);
            exporter.exportTo(write);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            // Runs whether exportTo returns normally or throws.
            CloseableUtility.close(write);
        }
    }
}
