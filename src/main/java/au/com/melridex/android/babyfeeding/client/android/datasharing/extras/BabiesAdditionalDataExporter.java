/*
 * Writes the babies data to babies.csv by delegating to BabiesExporter, which gets the caller's
 * progress listener and a transformer created in the constructor. The baby count from BabyDao is
 * reported as this item's total.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportBackupDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.exports.BabiesExporter;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class BabiesAdditionalDataExporter implements AdditionalDataExporter {

    private final Context context;
    private ExportBackupDataTransformer transformer;
    private BabyDao babyDao;

    public BabiesAdditionalDataExporter(Context context) {
        this.context = context;
        this.transformer = new ExportBackupDataTransformer();
        this.babyDao = new BabyDao(context);
    }

    public int getTotal() {
        return babyDao.getCount();
    }

    public String getFileName() {
        return "babies.csv";
    }

    public void export(ProgressUpdateListener progressUpdateListener, File file) {
        FileOutputStream fileOutputStream = null;

        try {
            BabiesExporter csvExporter = new BabiesExporter(context, progressUpdateListener, transformer);

            // The stream is opened only after the exporter is built. If the file can't be opened,
            // the checked FileNotFoundException is rethrown unchecked, so export keeps the
            // interface signature free of checked exceptions.
            fileOutputStream = new FileOutputStream(file);
            csvExporter.exportTo(fileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            // Runs on both success and failure, so the stream is closed even if exportTo throws;
            // fileOutputStream is still null here if opening the file failed.
            CloseableUtility.close(fileOutputStream);
        }
    }

}
