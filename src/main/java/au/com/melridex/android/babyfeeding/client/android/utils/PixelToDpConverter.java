package au.com.melridex.android.babyfeeding.client.android.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Turns a size in density-independent pixels into device pixels for the screen of the given
 * context, e.g. 40 gives 80 on a screen of density 2.
 */
public class PixelToDpConverter {

    private final Context context;

    public PixelToDpConverter(Context context) {
        this.context = context;
    }

    /**
     * The result is rounded to the nearest pixel.
     */
    public int convert(int dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // Math.round rounds halves up. For example, 5 dp at density 1.5 is 7.5, giving 8.
        return Math.round(px);
    }

}
