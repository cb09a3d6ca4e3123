/*
 * Counts feeding sessions for one day, identified by how many days ago it falls.
 */
package au.com.melridex.android.babyfeeding.reporting;

public class FeedingSessionsPerDay {
    private final Integer daysAgo;
    private Integer count;

    public FeedingSessionsPerDay(Integer daysAgo) {
        this.daysAgo = daysAgo;
        // Starting at 0 is required, because increment unboxes the Integer and would fail on null.
        this.count = 0;
    }

    public Integer getDaysAgo() {
        return daysAgo;
    }

    public void increment() {
        count++;
    }

    public Integer getCount() {
        return count;
    }
}
