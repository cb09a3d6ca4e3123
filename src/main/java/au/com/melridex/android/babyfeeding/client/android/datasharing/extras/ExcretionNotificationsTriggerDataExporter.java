/*
 * Exports excretion notification triggers to excretion_notification_triggers.csv. The trigger DAO
 * supplies the total, and ExcretionNotificationsTriggerExporter writes the rows into a stream
 * opened on the target file. A finally block closes the stream whether the export succeeds or
 * fails.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportBackupDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.exports.ExcretionNotificationsTriggerExporter;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionNotificationTriggersDao;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionNotificationTriggersDaoImpl;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ExcretionNotificationsTriggerDataExporter implements AdditionalDataExporter {

    private final Context context;
    private ExportBackupDataTransformer transformer;
    private ExcretionNotificationTriggersDao triggerDao;

    public ExcretionNotificationsTriggerDataExporter(Context context) {
        this.context = context;
        this.transformer = new ExportBackupDataTransformer();
        this.triggerDao = new ExcretionNotificationTriggersDaoImpl(context);
    }

    /**
     * The total is the number of stored excretion notification triggers, as counted by the DAO.
     */
    public int getTotal() {
        return triggerDao.getCount();
    }

    public String getFileName() {
        return "excretion_notification_triggers.csv";
    }

    public void export(ProgressUpdateListener progressUpdateListener, File file) {
        FileOutputStream fileOutputStream = null;

        try {
            // Built before the file is opened, from only the context and the caller's progress
            // listener.
            ExcretionNotificationsTriggerExporter csvExporter = new ExcretionNotificationsTriggerExporter(context, progressUpdateListener);

            fileOutputStream = new FileOutputStream(file);
            csvExporter.exportTo(fileOutputStream);
        } catch (FileNotFoundException e) {
            // Wraps the checked exception, so callers see a RuntimeException that carries the
            // original cause.
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(fileOutputStream);
        }
    }

}
