/*
 * Holds an image's width and height and derives scaled and halved sizes from them. The scaled
 * getters cast the product to int, which truncates, so width 101 at scale 0.5 gives 50.
 */
package au.com.melridex.android.babyfeeding.utilities.images;

public class BitmapMeasurementResult {

    private final int imageHeight;

    private final int imageWidth;

    public BitmapMeasurementResult(int imageWidth, int imageHeight) {
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
    }

    public int getScaledWidth(float scale) {
        return (int) (imageWidth * scale);
    }

    public int getScaledHeight(float scale) {
        return (int) (imageHeight * scale);
    }

    public int getHalfImageWidth() {
        // Integer division drops the odd pixel, so width 7 gives 3.
        return imageWidth / 2;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

}
