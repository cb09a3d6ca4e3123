/*
 * Restores baby images from an in-memory map of extra files instead of from the zip stream. It
 * reads the "baby_images.csv" entry line by line after its header. For each row it looks up the
 * image bytes stored under "baby_images_image_" plus the row id, then inserts id, type, bytes and
 * baby id into baby_images. A row with no matching image entry is skipped but still counted toward
 * progress. If the csv entry is absent, nothing is read or written.
 */
package au.com.melridex.android.babyfeeding.data.imports.importers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.imports.ProcessStatus;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class BabyImagesImporter implements ExtraFilesImporter {

    private final Context context;

    public BabyImagesImporter(Context context) {
        this.context = context;
    }

    @Override
    public void doImport(ProcessStatus process, ProgressUpdateListener progressUpdateListener, Map<String, byte[]> extraFiles, SQLiteDatabase database) throws IOException {
        byte[] image = extraFiles.get("baby_images.csv");

        if (image != null) {
            ByteArrayInputStream filesAsStream = new ByteArrayInputStream(image);
            InputStreamReader inputStreamReader = new InputStreamReader(filesAsStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            bufferedReader.readLine();


            String line;
            // The loop ends at the end of the csv or once the process is no longer active.
            while ((line = bufferedReader.readLine()) != null && process.isActive()) {
                String[] split = line.split(",", -10);
                String id = split[0];
                String type = split[1];
                // A row whose id is "7" looks up the key "baby_images_image_7".
                byte[] imageBytes = extraFiles.get("baby_images_image_" + id);
                // The third column is not read; the baby id comes from the fourth.
                String babyId = split[3];

                if (imageBytes != null) {
                    database.execSQL("insert into baby_images values (?, ?, ?, ?)", new Object[]{id, type, imageBytes, babyId});
                }
                // The counter advances even when no insert happened, so progress tracks csv rows,
                // not stored images.
                progressUpdateListener.incrementBy(1);
            }

            // The reader chain is closed from the outermost wrapper inward once the loop ends.
            CloseableUtility.close(bufferedReader);
            CloseableUtility.close(inputStreamReader);
            CloseableUtility.close(filesAsStream);
        }
    }

}
