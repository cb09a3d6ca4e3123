package au.com.melridex.android.babyfeeding.utilities.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Measures and loads the tooth drawables at their raw pixel size, without the density scaling that
 * the resources would otherwise apply, so that measured and loaded sizes agree.
 */
public class BitmapCalculator {

    private final Context context;

    public BitmapCalculator(Context context) {
        this.context = context;
    }

    /**
     * Reads only the size of the drawable; no pixels are decoded.
     */
    public BitmapMeasurementResult initialize(int drawableResourceId) {
        // These are the options loading uses, so the size measured here matches what
        // loadBitmapWithRawPixels decodes before scaling.
        BitmapFactory.Options options = rawPixelOptions();
        // decodeResource then returns null and fills only outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), drawableResourceId, options);
        return new BitmapMeasurementResult(options.outWidth, options.outHeight);
    }

    /**
     * Decodes the drawable and scales it to exactly the given size.
     */
    public Bitmap loadBitmapWithRawPixels(int drawableResourceId, int width, int height) {
        Bitmap raw = BitmapFactory.decodeResource(context.getResources(), drawableResourceId, rawPixelOptions());
        // Filtering smooths the scaled result. When the size is unchanged, createScaledBitmap may
        // return the decoded bitmap itself.
        return Bitmap.createScaledBitmap(raw, width, height, true);
    }

    /**
     * A copy of the bitmap in shades of gray, of the same size and keeping its transparency.
     */
    public Bitmap createGrayVersions(Bitmap bitmap) {
        // ARGB_8888 keeps the alpha channel, so transparent areas stay transparent.
        Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 turns each colour into its gray level and leaves alpha as it is.
        colorMatrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
        return gray;
    }

    private BitmapFactory.Options rawPixelOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without this, a drawable from a density-specific folder is scaled to the screen density.
        options.inScaled = false;
        return options;
    }
}
