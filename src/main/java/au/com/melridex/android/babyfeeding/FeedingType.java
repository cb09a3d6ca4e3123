/*
 * Enumerates the kinds of feed, each carrying a full and a short string resource id for display,
 * with checks for bottle and solids and a way to swap between the two breast sides.
 */
package au.com.melridex.android.babyfeeding;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum FeedingType {

    RIGHT(R.string.rightBreast, R.string.rightBreast_short),
    LEFT(R.string.leftBreast, R.string.leftBreast_short),
    /**
     * Bottle and solids reuse one resource for both the full and the short label.
     */
    BOTTLE(R.string.bottle, R.string.bottle),
    SOLIDS(R.string.solids, R.string.solids);

    private final int resource;
    private final int shortResource;

    private FeedingType(int resource, int shortResource) {
        this.resource = resource;
        this.shortResource = shortResource;
    }

    public int getShortResource() {
        return shortResource;
    }

    public int getResource() {
        return resource;
    }

    public boolean isBottle() {
        return this.BOTTLE == this;
    }

    public boolean isSolid() {
        return this.SOLIDS == this;
    }

    /**
     * Only RIGHT and LEFT have a counterpart; calling this on BOTTLE or SOLIDS throws
     * UnsupportedOperationException.
     */
    public FeedingType other() {
        FeedingType other;
        if (this == FeedingType.RIGHT) {
            other = FeedingType.LEFT;
        }
        else if (this == FeedingType.LEFT) {
            other = FeedingType.RIGHT;
        }
        else {
            throw new UnsupportedOperationException(
                    "Cannot find an 'other' for the '"+this+"' feeding type");
        }
        return other;
    }

}
