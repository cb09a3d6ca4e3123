/*
 * Writes baby image data as CSV to baby_images.csv via BabyImageExporter, using the same open,
 * export and close sequence as the other exporters here.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyImageDao;
import au.com.melridex.android.babyfeeding.baby.BabyImageDaoImpl;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.exports.BabyImageExporter;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class BabyImageDataExporter implements AdditionalDataExporter {

    private final Context context;
    private BabyImageDao babyImageDao;

    public BabyImageDataExporter(Context context) {
        this.context = context;
        this.babyImageDao = new BabyImageDaoImpl(context);
    }

    /**
     * Collapses the image count to a flag: five stored images give 1 and none give 0. The total
     * therefore reports whether there is anything to export, not how many images there are.
     */
    public int getTotal() {
        int count = babyImageDao.getCount();
        if (count > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public String getFileName() {
        return "baby_images.csv";
    }

    public void export(ProgressUpdateListener progressUpdateListener, File file) {
        FileOutputStream fileOutputStream = null;

        try {
            BabyImageExporter exporter = new BabyImageExporter(context, progressUpdateListener);
            fileOutputStream = new FileOutputStream(file);
            // The exporter writes straight into the file stream, and the finally block closes that
            // stream whether or not this call throws.
            exporter.exportTo(fileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(fileOutputStream);
        }
    }

}
