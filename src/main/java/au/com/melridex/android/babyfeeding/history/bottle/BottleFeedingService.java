/*
 * Operations for bottle feeds: start one now, record a finished one, change or remove one, adjust
 * only its detail, and query recent activity, the latest feed for a liquid, and the all-time total
 * for a liquid.
 */
package au.com.melridex.android.babyfeeding.history.bottle;

import au.com.melridex.android.babyfeeding.history.BottleQuantity;

import java.util.Date;

public interface BottleFeedingService {	
	BottleFeedingHistory start(BottleQuantity bottleQuantity, BottleLiquidType bottleLiquidType);
	BottleFeedingHistory add(BottleQuantity bottleQuantity, Date startTime, Date endTime, BottleLiquidType bottleLiquidType);
	BottleFeedingHistory update(BottleFeedingHistory bottleFeedingHistory);
	void delete(BottleFeedingHistory bottleFeedingHistory);
	void tweak(BottleFeedingHistoryDetail detail);
	
	boolean hasRecentActivity();
	BottleFeedingHistory getLatestBottleByLiquidType(BottleLiquidType bottleLiquidType);
	TotalBottleQuantity getTotalQuantityEver(BottleLiquidType bottleLiquidType);
}
