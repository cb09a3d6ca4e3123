package au.com.melridex.android.babyfeeding.utilities.images;

import android.graphics.Bitmap;

import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into the bytes kept in the database.
 */
public class BitmapToBytesConverter {

    /**
     * PNG is lossless, so the bytes decode back to the same pixels.
     */
    public byte[] convert(Bitmap bitmap) {
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            // The quality value 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        } finally {
            // Closing a ByteArrayOutputStream has no effect; toByteArray has already copied the
            // bytes out.
            CloseableUtility.close(stream);
        }
    }
}
