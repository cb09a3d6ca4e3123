/*
 * Adds general notes time-of-day notification triggers to an export as their own CSV file.
 * getTotal reads the count from a TimeOfDayGeneralNotesNotificationTriggerDao created once per
 * instance, and getFileName returns a constant name. export writes the rows through a
 * GeneralNotesTimeOfDayNotificationsTriggerExporter created on each call. Progress goes to the
 * listener given to export; this class reports none of its own.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportBackupDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.exports.GeneralNotesTimeOfDayNotificationsTriggerExporter;
import au.com.melridex.android.babyfeeding.notifications.timeofday.generalnotes.TimeOfDayGeneralNotesNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class GeneralNotesTimeOfDayNotificationsTriggerDataExporter implements AdditionalDataExporter {
    private TimeOfDayGeneralNotesNotificationTriggerDao triggerDao;
    private final Context context;

    private ExportBackupDataTransformer transformer;

    public GeneralNotesTimeOfDayNotificationsTriggerDataExporter(Context context) {
        this.context = context;
        transformer = new ExportBackupDataTransformer();
        triggerDao = new TimeOfDayGeneralNotesNotificationTriggerDao(context);
    }

    /**
     * The count comes straight from the DAO on each call and nothing is cached here, so a changed
     * store gives a new number.
     */
    @Override
    public int getTotal() {
        return triggerDao.getCount();
    }

    @Override
    public String getFileName() {
        return "general_notes_time_of_day_notification_triggers.csv";
    }

    @Override
    public void export(final ProgressUpdateListener listener, File exportFile) {
        // Stays null if the file cannot be opened, and that null is what reaches
        // CloseableUtility.close in the finally block.
        FileOutputStream fileOutputStream = null;
        try {
            GeneralNotesTimeOfDayNotificationsTriggerExporter exporter = new GeneralNotesTimeOfDayNotificationsTriggerExporter(context, listener);
            fileOutputStream = new FileOutputStream(exportFile);
            exporter.exportTo(fileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(fileOutputStream);
        }
    }
}
