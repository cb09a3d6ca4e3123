/*
 * Exports medication record notification triggers as a separate CSV file. A
 * MedicineRecordsTriggerDaoImpl, held through its MedicineRecordsTriggerDao interface, supplies
 * the count for getTotal. export opens an output stream on the target file and passes it to a
 * MedicationRecordsNotificationsTriggerExporter, which writes the data and reports progress to the
 * listener. getFileName returns a fixed name.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportBackupDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.exports.MedicationRecordsNotificationsTriggerExporter;
import au.com.melridex.android.babyfeeding.notifications.medicines.MedicineRecordsTriggerDao;
import au.com.melridex.android.babyfeeding.notifications.medicines.MedicineRecordsTriggerDaoImpl;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class MedicationRecordsNotificationsTriggerDataExporter implements AdditionalDataExporter {
    /**
     * Used only by getTotal; the rows that are written come from the exporter, not from this DAO.
     */
    private MedicineRecordsTriggerDao triggerDao;
    private final Context context;

    private ExportBackupDataTransformer transformer;

    public MedicationRecordsNotificationsTriggerDataExporter(Context context) {
        this.context = context;
        transformer = new ExportBackupDataTransformer();
        triggerDao = new MedicineRecordsTriggerDaoImpl(context);
    }

    @Override
    public int getTotal() {
        return triggerDao.getCount();
    }

    @Override
    public String getFileName() {
        return "medication_records_notification_triggers.csv";
    }

    @Override
    public void export(final ProgressUpdateListener listener, File exportFile) {
        FileOutputStream fileOutputStream = null;
        try {
            // Given the context and listener, so that progress while writing is reported by the
            // exporter rather than by this class.
            MedicationRecordsNotificationsTriggerExporter exporter = new MedicationRecordsNotificationsTriggerExporter(context, listener);
            fileOutputStream = new FileOutputStream(exportFile);
            exporter.exportTo(fileOutputStream);
        } catch (FileNotFoundException e) {
            // FileNotFoundException here covers a path that cannot be created or opened for
            // writing, such as one whose parent directory is missing. It is rethrown unchecked.
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(fileOutputStream);
        }
    }
}
