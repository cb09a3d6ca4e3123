/*
 * Writes babies' dates of birth to baby_date_of_birth.csv through BabyDateOfBirthExporter. It
 * opens the target file, hands the stream to the exporter and closes it afterwards. Unlike the
 * babies exporter, it passes no transformer.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.exports.BabyDateOfBirthExporter;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class BabyDateOfBirthDataExporter implements AdditionalDataExporter {

    private final Context context;
    private final BabyDao babyDao;

    public BabyDateOfBirthDataExporter(Context context) {
        this.context = context;
        this.babyDao = new BabyDao(context);
    }

    /**
     * Uses the baby count as the total, the same figure the babies CSV exporter reports.
     */
    public int getTotal() {
        return babyDao.getCount();
    }

    public String getFileName() {
        return "baby_date_of_birth.csv";
    }

    public void export(ProgressUpdateListener progressUpdateListener, File file) {
        FileOutputStream fileOutputStream = null;

        try {
            BabyDateOfBirthExporter exporter = new BabyDateOfBirthExporter(context, progressUpdateListener);

            fileOutputStream = new FileOutputStream(file);
            exporter.exportTo(fileOutputStream);
        } catch (FileNotFoundException e) {
            // Turns a missing or unwritable target file into an unchecked failure for the caller,
            // with the original exception kept as the cause.
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(fileOutputStream);
        }
    }

}
