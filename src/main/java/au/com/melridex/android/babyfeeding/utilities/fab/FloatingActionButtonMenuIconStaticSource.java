/*
 * Icon source that returns the drawable resource id fixed at construction, so the row's icon stays
 * the same on every menu refresh.
 */
package au.com.melridex.android.babyfeeding.utilities.fab;

public class FloatingActionButtonMenuIconStaticSource implements FloatingActionButtonMenuIconSource {

    private final int drawableResourceId;

    public FloatingActionButtonMenuIconStaticSource(final int drawableResourceId) {
        this.drawableResourceId = drawableResourceId;
    }

    @Override
    public int getDrawableResourceId() {
        return drawableResourceId;
    }

}
