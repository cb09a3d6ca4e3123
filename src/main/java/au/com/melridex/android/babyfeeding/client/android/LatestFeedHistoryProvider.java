package au.com.melridex.android.babyfeeding.client.android;

import au.com.melridex.android.babyfeeding.history.FeedingHistory;

/**
 * Supplies the feed that the timer screen and its listeners act on.
 */
public interface LatestFeedHistoryProvider {

	/**
	 * @return The latest {@link FeedingHistory}.
	 */
	FeedingHistory getLatest();
}
