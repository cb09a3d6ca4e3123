/*
 * Supplies general notes notification triggers as an extra CSV file for an export. A caller can
 * ask getTotal for the number of triggers, which a GeneralNotesTriggerDao holds, and getFileName
 * for the file name. It then calls export with a progress listener and a target file; export wraps
 * the file in a stream and lets a GeneralNotesNotificationsTriggerExporter write into it.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportBackupDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.exports.GeneralNotesNotificationsTriggerExporter;
import au.com.melridex.android.babyfeeding.notifications.generalnotes.GeneralNotesTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class GeneralNotesNotificationsTriggerDataExporter implements AdditionalDataExporter {
    private GeneralNotesTriggerDao triggerDao;
    private final Context context;

    private ExportBackupDataTransformer transformer;

    public GeneralNotesNotificationsTriggerDataExporter(Context context) {
        this.context = context;
        transformer = new ExportBackupDataTransformer();
        triggerDao = new GeneralNotesTriggerDao(context);
    }

    @Override
    public int getTotal() {
        return triggerDao.getCount();
    }

    @Override
    public String getFileName() {
        return "general_notes_notification_triggers.csv";
    }

    @Override
    public void export(final ProgressUpdateListener listener, File exportFile) {
        FileOutputStream fileOutputStream = null;
        // The exporter is built before the file is opened, so a failure in its constructor leaves
        // the target file untouched.
        try {
            GeneralNotesNotificationsTriggerExporter exporter = new GeneralNotesNotificationsTriggerExporter(context, listener);
            fileOutputStream = new FileOutputStream(exportFile);
            exporter.exportTo(fileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            // Runs whether exportTo returns or throws, so the stream reaches CloseableUtility on
            // both paths. It is null if opening the file failed.
            CloseableUtility.close(fileOutputStream);
        }
    }
}
