/*
 * Contract for writing bottle-feed detail rows: two insert paths that also write the parent
 * feeding row and return the detail passed in, plus a delete by id and an in-place update.
 */
package au.com.melridex.android.babyfeeding.history.bottle;

import au.com.melridex.android.babyfeeding.history.FeedingHistory;

public interface BottleFeedingHistoryDetailDao {

	public BottleFeedingHistoryDetail create(FeedingHistory bottleFeedingHistory, BottleFeedingHistoryDetail bottleFeedingHistoryDetail);
	
	public BottleFeedingHistoryDetail add(FeedingHistory bottleFeedingHistory, BottleFeedingHistoryDetail bottleFeedingHistoryDetail);
	
	public void purge(Long feedingHistoryId);
	
	public BottleFeedingHistoryDetail update(BottleFeedingHistoryDetail details);
}
