/*
 * Writes a single binary image file: the primary thumbnail's stored bytes or, when there is no
 * thumbnail, an app icon drawable encoded as PNG. The file name carries the thumbnail's id.
 * getFileName and export each look up the primary thumbnail separately, so the name and the
 * content match only if the thumbnail doesn't change between the two calls.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import au.com.melridex.android.babyfeeding.baby.BabyImage;
import au.com.melridex.android.babyfeeding.baby.BabyImageDao;
import au.com.melridex.android.babyfeeding.baby.BabyImageDaoImpl;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BabyImageImageDataExporter implements AdditionalDataExporter {

    private final Context context;
    private BabyImageDao babyImageDao;

    public BabyImageImageDataExporter(Context context) {
        this.context = context;
        this.babyImageDao = new BabyImageDaoImpl(context);
    }

    public int getTotal() {
        int count = babyImageDao.getCount();
        if (count > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Example: a thumbnail with id 42 gives baby_images_image_42, and no thumbnail gives
     * baby_images_image_no_image. These names have no extension, and a null id would give
     * baby_images_image_null.
     */
    public String getFileName() {
        BabyImage primaryThumbnail = babyImageDao.getPrimaryThumbnail();
        if (primaryThumbnail == null) {
            return "baby_images_image_no_image";
        }
        Long id = primaryThumbnail.getId();
        return "baby_images_image_" + id;
    }

    public void export(ProgressUpdateListener progressUpdateListener, File file) {
        byte[] imageBytes;
        BabyImage babyImage = babyImageDao.getPrimaryThumbnail();
        if (babyImage == null) {
            // Fallback so a file is still written when no thumbnail exists; the bitmap is encoded
            // to PNG in memory before any file is opened.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pro_72);
            ByteArrayOutputStream blob = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, blob);
            imageBytes = blob.toByteArray();
        } else {
            imageBytes = babyImage.getImage();
        }

        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bos = null;

        try {
            fileOutputStream = new FileOutputStream(file);
            bos = new BufferedOutputStream(fileOutputStream);
            bos.write(imageBytes);
            // Flushing pushes the buffered bytes to the file stream inside the try, so a write
            // error surfaces here and is wrapped, not hidden in the close.
            bos.flush();
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Closing the buffered stream also closes the underlying file stream; the second call
            // covers the case where the buffer was never created.
            CloseableUtility.close(bos);
            CloseableUtility.close(fileOutputStream);
        }
    }

}
