/*
 * Holds a summed duration and how many items went into it, so an average can be derived.
 */
package au.com.melridex.android.babyfeeding.history;

public class TotalDuration {

    private final long total;
    private final int itemsCount;

    public TotalDuration(long total, int itemsCount) {
        this.total = total;
        this.itemsCount = itemsCount;
    }

    public long getAverage() {
        // Integer division truncates, e.g. 100 over 3 gives 33, and a zero count returns 0 instead
        // of dividing by zero.
        return itemsCount == 0 ? 0 : total / itemsCount;
    }

}
