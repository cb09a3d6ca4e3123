/*
 * Turns pumping notification triggers into an extra CSV file for an export. getTotal counts the
 * triggers through a PumpingNotificationTriggersDao created once per instance, and getFileName
 * returns a constant name. export writes the triggers by giving a
 * PumpingNotificationsTriggerExporter an output stream on the chosen file. The exporter, not this
 * class, reports progress to the listener.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportBackupDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.exports.PumpingNotificationsTriggerExporter;
import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingNotificationTriggersDao;
import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingNotificationTriggersDaoImpl;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class PumpingNotificationsTriggerDataExporter implements AdditionalDataExporter {
    private PumpingNotificationTriggersDao triggerDao;
    private final Context context;

    private ExportBackupDataTransformer transformer;

    public PumpingNotificationsTriggerDataExporter(Context context) {
        this.context = context;
        transformer = new ExportBackupDataTransformer();
        triggerDao = new PumpingNotificationTriggersDaoImpl(context);
    }

    @Override
    public int getTotal() {
        return triggerDao.getCount();
    }

    @Override
    public String getFileName() {
        return "pumping_notification_triggers.csv";
    }

    @Override
    public void export(final ProgressUpdateListener listener, File exportFile) {
        // Declared outside the try so the finally block can reach it. It is still null if the
        // FileOutputStream constructor throws.
        FileOutputStream fileOutputStream = null;
        try {
            PumpingNotificationsTriggerExporter exporter = new PumpingNotificationsTriggerExporter(context, listener);
            fileOutputStream = new FileOutputStream(exportFile);
            // The stream is opened before this call and closed after it in the finally block, so
            // the exporter only writes to it and does not need to close it.
            exporter.exportTo(fileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(fileOutputStream);
        }
    }
}
