/*
 * Reports and writes time-of-day feeding notification triggers for an export. getTotal asks a
 * TimeOfDayFeedingNotificationTriggerDao for its count, getFileName returns a constant CSV name,
 * and export streams the output of a FeedingTimeOfDayNotificationsTriggerExporter into the
 * supplied file. A new exporter is made with the context and listener on each export call, while
 * the DAO is made once in the constructor.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportBackupDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.exports.FeedingTimeOfDayNotificationsTriggerExporter;
import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayFeedingNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class FeedingTimeOfDayNotificationsTriggerDataExporter implements AdditionalDataExporter {
    private TimeOfDayFeedingNotificationTriggerDao triggerDao;
    private final Context context;

    private ExportBackupDataTransformer transformer;

    public FeedingTimeOfDayNotificationsTriggerDataExporter(Context context) {
        this.context = context;
        transformer = new ExportBackupDataTransformer();
        triggerDao = new TimeOfDayFeedingNotificationTriggerDao(context);
    }

    @Override
    public int getTotal() {
        return triggerDao.getCount();
    }

    @Override
    public String getFileName() {
        return "feeding_time_of_day_notification_triggers.csv";
    }

    @Override
    public void export(final ProgressUpdateListener listener, File exportFile) {
        FileOutputStream fileOutputStream = null;
        try {
            FeedingTimeOfDayNotificationsTriggerExporter exporter = new FeedingTimeOfDayNotificationsTriggerExporter(context, listener);
            // Opening the file creates it, or truncates it if it already exists, so an earlier
            // export at this path is replaced.
            fileOutputStream = new FileOutputStream(exportFile);
            exporter.exportTo(fileOutputStream);
        } catch (FileNotFoundException e) {
            // Rethrown as an unchecked exception because export declares no checked exceptions;
            // the finally block still runs before it leaves.
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(fileOutputStream);
        }
    }
}
