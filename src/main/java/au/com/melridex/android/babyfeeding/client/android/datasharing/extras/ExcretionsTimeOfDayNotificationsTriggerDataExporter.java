/*
 * Exports time-of-day excretion notification triggers to
 * excretion_time_of_day_notification_triggers.csv. TimeOfDayExcretionNotificationTriggerDao
 * supplies the total, and ExcretionTimeOfDayNotificationsTriggerExporter writes the rows into a
 * file stream that this class opens and closes.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportBackupDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.exports.ExcretionTimeOfDayNotificationsTriggerExporter;
import au.com.melridex.android.babyfeeding.notifications.timeofday.excretions.TimeOfDayExcretionNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ExcretionsTimeOfDayNotificationsTriggerDataExporter implements AdditionalDataExporter {

    private final Context context;
    private ExportBackupDataTransformer transformer;
    private TimeOfDayExcretionNotificationTriggerDao triggerDao;

    public ExcretionsTimeOfDayNotificationsTriggerDataExporter(Context context) {
        this.context = context;
        this.transformer = new ExportBackupDataTransformer();
        // Unlike the other excretion trigger exporter, this one constructs its DAO directly as a
        // concrete class from the context.
        this.triggerDao = new TimeOfDayExcretionNotificationTriggerDao(context);
    }

    public int getTotal() {
        return triggerDao.getCount();
    }

    public String getFileName() {
        // The distinct name keeps this output apart from excretion_notification_triggers.csv,
        // which the other excretion trigger exporter writes.
        return "excretion_time_of_day_notification_triggers.csv";
    }

    public void export(ProgressUpdateListener progressUpdateListener, File file) {
        FileOutputStream fileOutputStream = null;

        try {
            // Receives the caller's progress listener; the target file is opened only after the
            // exporter is built.
            ExcretionTimeOfDayNotificationsTriggerExporter csvExporter = new ExcretionTimeOfDayNotificationsTriggerExporter(context, progressUpdateListener);

            fileOutputStream = new FileOutputStream(file);
            csvExporter.exportTo(fileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            // Closes the stream on every path, including when opening failed and the variable is
            // still null.
            CloseableUtility.close(fileOutputStream);
        }
    }

}
