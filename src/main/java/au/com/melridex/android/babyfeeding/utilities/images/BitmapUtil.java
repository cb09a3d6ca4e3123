package au.com.melridex.android.babyfeeding.utilities.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Shapes bitmaps for display.
 */
public class BitmapUtil {

    /**
     * Cuts the largest circle that fits, centred, out of the bitmap. The result is a square as wide
     * as the shorter side, transparent outside the circle; the bitmap passed in is left as it is.
     */
    public static Bitmap cropToCircle(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Centres the square on the longer side: a 300x200 bitmap gives size 200, left 50 and top
        // 0.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;

        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The default paint is opaque, so SRC_IN keeps the bitmap fully inside the circle and
        // softens it only at the anti-aliased edge.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        // Only the pixels under the circle just drawn are kept.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return circle;
    }
}
