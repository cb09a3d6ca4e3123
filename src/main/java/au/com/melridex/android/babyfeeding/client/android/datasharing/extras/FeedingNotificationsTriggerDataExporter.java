/*
 * Exposes feeding notification triggers as one extra CSV file in an export. getTotal counts the
 * stored triggers through a DAO, getFileName gives the fixed file name, and export hands the
 * listener to a FeedingNotificationsTriggerExporter that writes into a stream opened on the given
 * file. The DAO is used only for counting, while the rows are written by the exporter, which is
 * built fresh on each export call.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportBackupDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.exports.FeedingNotificationsTriggerExporter;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.FeedingNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.FeedingNotificationTriggerDaoImpl;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class FeedingNotificationsTriggerDataExporter implements AdditionalDataExporter {
    private FeedingNotificationTriggerDao triggerDao;
    private final Context context;

    private ExportBackupDataTransformer transformer;

    public FeedingNotificationsTriggerDataExporter(Context context) {
        this.context = context;
        transformer = new ExportBackupDataTransformer();
        triggerDao = new FeedingNotificationTriggerDaoImpl(context);
    }

    /**
     * Counts through the DAO built in the constructor, not through the exporter that writes the
     * rows.
     */
    @Override
    public int getTotal() {
        return triggerDao.getCount();
    }

    @Override
    public String getFileName() {
        return "feeding_notification_triggers.csv";
    }

    @Override
    public void export(final ProgressUpdateListener listener, File exportFile) {
        // Starts as null so the finally block has a value to pass along even when opening the file
        // throws.
        FileOutputStream fileOutputStream = null;
        try {
            FeedingNotificationsTriggerExporter exporter = new FeedingNotificationsTriggerExporter(context, listener);
            fileOutputStream = new FileOutputStream(exportFile);
            exporter.exportTo(fileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(fileOutputStream);
        }
    }
}
