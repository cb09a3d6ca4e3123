/*
 * Writes the stored pumping time-of-day notification triggers into one CSV file as an extra part
 * of a data export. A caller can read getTotal for the number of stored triggers and getFileName
 * for the file's name, then call export with a target file. export opens a stream on that file and
 * hands it to PumpingTimeOfDayNotificationsTriggerExporter, which writes the rows and reports
 * through the given progress listener.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportBackupDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.exports.PumpingTimeOfDayNotificationsTriggerExporter;
import au.com.melridex.android.babyfeeding.notifications.timeofday.pumpings.TimeOfDayPumpingsNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class PumpingsTimeOfDayNotificationsTriggerDataExporter implements AdditionalDataExporter {

    private final Context context;

    private ExportBackupDataTransformer transformer;
    private TimeOfDayPumpingsNotificationTriggerDao triggerDao;

    public PumpingsTimeOfDayNotificationsTriggerDataExporter(Context context) {
        this.context = context;
        this.transformer = new ExportBackupDataTransformer();
        this.triggerDao = new TimeOfDayPumpingsNotificationTriggerDao(context);
    }

    @Override
    public int getTotal() {
        // Read from the DAO on each call, so it reflects the triggers stored at that moment.
        return triggerDao.getCount();
    }

    @Override
    public String getFileName() {
        return "pumpings_time_of_day_notification_triggers.csv";
    }

    @Override
    public void export(ProgressUpdateListener progressUpdateListener, File target) {
        PumpingTimeOfDayNotificationsTriggerExporter exporter = null;
        FileOutputStream write = null;
        try {
            exporter = new PumpingTimeOfDayNotificationsTriggerExporter(context, progressUpdateListener);
            // If opening the target throws, write stays null and is still passed to the close call
            // below.
            write = new FileOutputStream(target);
            exporter.exportTo(write);
        } catch (FileNotFoundException e) {
            // A missing or unopenable target is rethrown unchecked, as this method declares no
            // checked exceptions.
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(write);
        }
    }
}
