package au.com.melridex.android.babyfeeding.utilities.db;

import android.content.Context;

/**
 * Opens the selected baby's database ahead of its first use, so it is created or upgraded here
 * rather than on the first query.
 */
public class DatabaseInitializer {

    /**
     * Returns how long opening took in milliseconds. Calling it again on an up-to-date database
     * only opens it.
     */
    public static long initialize(Context context) {
        long start = System.currentTimeMillis();

        FeedingHistoryTableOpenHelper helper = FeedingHistoryTableOpenHelper.getInstance(context);
        // Opening writable runs onCreate or onUpgrade as needed; the database stays open for later
        // users of the shared helper.
        helper.getWritableDatabase();

        return System.currentTimeMillis() - start;
    }

}
