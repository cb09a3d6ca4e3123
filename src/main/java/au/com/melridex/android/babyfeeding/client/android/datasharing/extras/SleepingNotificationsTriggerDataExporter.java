/*
 * Writes the stored sleeping notification triggers into one CSV file as an extra part of a data
 * export. getTotal gives the number of stored triggers and getFileName the file's name. export
 * opens a stream on the target file and hands it to SleepingNotificationsTriggerExporter, which
 * writes the rows and reports progress through the given listener.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportBackupDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.exports.SleepingNotificationsTriggerExporter;
import au.com.melridex.android.babyfeeding.notifications.sleepings.SleepingNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class SleepingNotificationsTriggerDataExporter implements AdditionalDataExporter {

    private final Context context;

    private ExportBackupDataTransformer transformer;
    private SleepingNotificationTriggerDao triggerDao;

    public SleepingNotificationsTriggerDataExporter(Context context) {
        this.context = context;
        this.transformer = new ExportBackupDataTransformer();
        this.triggerDao = new SleepingNotificationTriggerDao(context);
    }

    @Override
    public int getTotal() {
        // Counted through the DAO at call time, not cached.
        return triggerDao.getCount();
    }

    @Override
    public String getFileName() {
        return "sleeping_notification_triggers.csv";
    }

    @Override
    public void export(ProgressUpdateListener progressUpdateListener, File target) {
        SleepingNotificationsTriggerExporter exporter = null;
        FileOutputStream write = null;
        try {
            exporter = new SleepingNotificationsTriggerExporter(context, progressUpdateListener);
            // The exporter exists before the file is opened; if opening fails, write is still null
            // when the finally block runs.
            write = new FileOutputStream(target);
            exporter.exportTo(write);
        } catch (FileNotFoundException e) {
            // Wraps the failure to open the target in an unchecked exception.
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(write);
        }
    }
}
