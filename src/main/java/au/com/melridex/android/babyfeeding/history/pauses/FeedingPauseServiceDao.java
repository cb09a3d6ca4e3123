/*
 * Thin service layer over FeedingPauseDao that keeps a history's pauses consistent with its times.
 * It builds its DAO with or without a BabyIdControl to match the constructor used.
 */
package au.com.melridex.android.babyfeeding.history.pauses;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;

public class FeedingPauseServiceDao {

    private final Context context;
    private final FeedingPauseDao dao;

    public FeedingPauseServiceDao(Context context) {
        this.context = context;
        dao = new FeedingPauseDao(context);
    }

    public FeedingPauseServiceDao(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        dao = new FeedingPauseDao(context, babyIdControl);
    }

    public void updatePausesFor(FeedingHistory feedingHistory) {
        // Drops the history's pauses that are not strictly within its start and end. The start
        // must be non-null, and a null end time counts as now.
        dao.deleteAllOutsideTimeRange(feedingHistory.getId(), feedingHistory.getStartTime(), feedingHistory.getEndTime());

    }

}
