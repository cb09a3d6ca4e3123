/*
 * Provides time-of-day medication record notification triggers as one extra CSV file in an export.
 * getTotal returns the count from a MedicineRecordsTimeOfDayTriggerDao built in the constructor.
 * export opens the target file for writing and lets a
 * MedicationRecordsTimeOfDayNotificationsTriggerExporter, made on each call with the context and
 * listener, write into it. It then passes the stream to CloseableUtility.close whether or not the
 * writing succeeded.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportBackupDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.exports.MedicationRecordsTimeOfDayNotificationsTriggerExporter;
import au.com.melridex.android.babyfeeding.notifications.timeofday.medicines.MedicineRecordsTimeOfDayTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class MedicationRecordsTimeOfDayNotificationsTriggerDataExporter implements AdditionalDataExporter {
    private MedicineRecordsTimeOfDayTriggerDao medicineRecordsTimeOfDayTriggerDao;
    private final Context context;

    private ExportBackupDataTransformer transformer;

    public MedicationRecordsTimeOfDayNotificationsTriggerDataExporter(Context context) {
        this.context = context;
        transformer = new ExportBackupDataTransformer();
        medicineRecordsTimeOfDayTriggerDao = new MedicineRecordsTimeOfDayTriggerDao(context);
    }

    /**
     * Reads the DAO count at call time, so it reflects the store when asked rather than when this
     * instance was built.
     */
    @Override
    public int getTotal() {
        return medicineRecordsTimeOfDayTriggerDao.getCount();
    }

    @Override
    public String getFileName() {
        return "medication_records_time_of_day_notification_triggers.csv";
    }

    @Override
    public void export(final ProgressUpdateListener listener, File exportFile) {
        FileOutputStream fileOutputStream = null;
        try {
            MedicationRecordsTimeOfDayNotificationsTriggerExporter exporter = new MedicationRecordsTimeOfDayNotificationsTriggerExporter(context, listener);
            fileOutputStream = new FileOutputStream(exportFile);
            // A FileNotFoundException thrown from here is also wrapped by the catch below. Any
            // other exception propagates to the caller after the finally block runs.
            exporter.exportTo(fileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(fileOutputStream);
        }
    }
}
