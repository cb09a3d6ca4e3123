/*
 * Lists the orderings offered for the today list, each pairing a timestamp comparator with a
 * string resource for its label. Callers take the comparator to sort TodayRecord rows, and use
 * fromLabel to map a displayed label back to a constant.
 */
package au.com.melridex.android.babyfeeding.today;

import android.content.Context;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Comparator;

public enum TodayOrdering {
    /**
     * MORE_RECENT sorts ascending by timestamp (earliest first) and LEAST_RECENT sorts descending;
     * each label resource names the order its comparator produces.
     */
    MORE_RECENT(new TodayRecordOldestToLatestComparator(), R.string.today_ordering_type_oldest_first), LEAST_RECENT(new TodayRecordLatestToOldestComparator(), R.string.today_ordering_type_newest_first);

    public static TodayOrdering fromLabel(String label, Context context) {
        // Labels are resolved in the context's current language and checked in declaration order;
        // a label that matches neither constant returns null.
        for (TodayOrdering todayOrdering: TodayOrdering.values()) {
            String todayOrderingLabel = todayOrdering.getLabel(context);
            if (todayOrderingLabel.equals(label)) {
                return todayOrdering;
            }
        }
        return null;
    }

    private static class TodayRecordLatestToOldestComparator implements Comparator<TodayRecord> {
        @Override
        public int compare(TodayRecord todayRecord, TodayRecord anotherTodayRecord) {
            // The arguments are swapped so the later date sorts first; Date.compareTo throws
            // NullPointerException if either timestamp is null.
            return anotherTodayRecord.getTimestamp().compareTo(todayRecord.getTimestamp());
        }
    }

    private static class TodayRecordOldestToLatestComparator implements Comparator<TodayRecord> {
        @Override
        public int compare(TodayRecord todayRecord, TodayRecord anotherTodayRecord) {
            return todayRecord.getTimestamp().compareTo(anotherTodayRecord.getTimestamp());
        }
    }
    private final Comparator<? super TodayRecord> comparator;
    private final int labelResourceId;

    TodayOrdering(Comparator<? super TodayRecord> comparator, int labelResourceId) {
        this.comparator = comparator;
        this.labelResourceId = labelResourceId;
    }

    public String getLabel(Context context) {
        return context.getString(labelResourceId);
    }

    public Comparator<? super TodayRecord> getComparator() {
        return comparator;
    }
}
