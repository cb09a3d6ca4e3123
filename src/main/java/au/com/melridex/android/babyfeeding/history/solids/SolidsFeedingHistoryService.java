/*
 * Coordinates solid-food feedings by turning a detail into a SOLIDS feeding history and sending it
 * to SolidsDao, FeedingHistoryDao and the pause DAO. start records a feeding that begins now and
 * stops any sleep, while add records one with given start and end times. update and delete touch
 * the pause, history and detail rows in a fixed order. New feedings get a note built from the
 * labels of their food types.
 */
package au.com.melridex.android.babyfeeding.history.solids;

import android.content.Context;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.sleepings.StopSleepManager;
import au.com.melridex.android.babyfeeding.history.FeedingHistoryDao;
import au.com.melridex.android.babyfeeding.history.FeedingHistorySqlLiteDao;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.pauses.FeedingPauseServiceDao;

import java.util.Date;

import org.joda.time.DateTime;

public class SolidsFeedingHistoryService {

    private final Context context;
    private final FeedingHistoryDao feedingHistoryDao;
    private final SolidsDao solidsDao;
    private static final String SEPERATOR = ", ";
    private final FeedingPauseServiceDao feedingPauseServiceDao;
    private StopSleepManager stopSleepManager;

    public SolidsFeedingHistoryService(Context context) {
        this.context = context;
        this.feedingHistoryDao = new FeedingHistorySqlLiteDao(context);
        this.solidsDao = new SolidsDao(context);
        this.feedingPauseServiceDao = new FeedingPauseServiceDao(context);
        this.stopSleepManager = new StopSleepManager(context);
    }

    /**
     * The feeding is saved with no end time, and stopSleep is called only after that write.
     */
    public SolidsFeedingHistory start(SolidsFeedingHistoryDetail solidsFeedingHistoryDetail) {
        SolidsFeedingHistory solidsFeedingHistory = new SolidsFeedingHistory();


        initializeNote(solidsFeedingHistoryDetail, solidsFeedingHistory);

        Date selectedStartTime = new Date();
        solidsFeedingHistory.setStartTime(selectedStartTime);
        solidsFeedingHistory.setFeedingType(FeedingType.SOLIDS);
        // The returned object is the one passed in, and create does not set its id.
        SolidsFeedingHistory saved = create(solidsFeedingHistory, solidsFeedingHistoryDetail);

        stopSleepManager.stopSleep();

        return saved;
    }

    /**
     * Unlike start, this does not stop sleep, and the DAO needs both times to be non-null.
     */
    public SolidsFeedingHistory add(SolidsFeedingHistoryDetail solidsFeedingHistoryDetail, Date startTime, Date endTime) {
        SolidsFeedingHistory solidsFeedingHistory = new SolidsFeedingHistory();

        initializeNote(solidsFeedingHistoryDetail, solidsFeedingHistory);

        solidsFeedingHistory.setStartTime(startTime);
        solidsFeedingHistory.setEndTime(endTime);
        solidsFeedingHistory.setFeedingType(FeedingType.SOLIDS);
        solidsDao.add(solidsFeedingHistory, solidsFeedingHistoryDetail);
        return solidsFeedingHistory;
    }

    private void initializeNote(SolidsFeedingHistoryDetail solidsFeedingHistoryDetail, SolidsFeedingHistory solidsFeedingHistory) {
        // The note is built only when food types exist; otherwise it stays unset.
        if (!solidsFeedingHistoryDetail.getSolidsFoodTypes().isEmpty()) {
            String defaultNote = "fed ";
            for (SolidsFoodType solidsFoodType : solidsFeedingHistoryDetail.getSolidsFoodTypes()) {
                defaultNote += solidsFoodType.getLabel(context) + SEPERATOR;
            }
            // Appending ", " after each label leaves one trailing separator, which the
            // end-anchored pattern removes: with labels A and B, the string "fed A, B, " becomes
            // "fed A, B". The separator has no regex metacharacters, so it matches literally.
            defaultNote = defaultNote.replaceAll(SEPERATOR + "$", "");
            solidsFeedingHistory.setNote(defaultNote);
        }
    }

    public SolidsFeedingHistory update(SolidsFeedingHistory solidsFeedingHistory) {
        // Pauses are trimmed against the current start and end first, then the history row is
        // updated, then the detail and its food types.
        feedingPauseServiceDao.updatePausesFor(solidsFeedingHistory);
        feedingHistoryDao.update(solidsFeedingHistory);
        solidsDao.update(solidsFeedingHistory.getDetail());
        return solidsFeedingHistory;
    }

    public void delete(SolidsFeedingHistory solidsFeedingHistory) {
        // The solids rows are removed first, then the history row.
        solidsDao.purge(solidsFeedingHistory.getId(), solidsFeedingHistory.getDetail().getId());
        feedingHistoryDao.purge(solidsFeedingHistory.getId());
    }

    /**
     * Saves only the detail and its food types, leaving the times and note unchanged.
     */
    public void tweak(SolidsFeedingHistoryDetail detail) {
        solidsDao.update(detail);
    }

    public SolidsFeedingHistory create(SolidsFeedingHistory solidsFeedingHistory, SolidsFeedingHistoryDetail detail) {
        solidsDao.create(solidsFeedingHistory, detail);
        return solidsFeedingHistory;
    }

    public boolean hasRecentActivity() {
        // Counts SOLIDS feedings from three days before now up to now, and any feeding at all
        // counts as recent activity.
        int numberOfFeedings = feedingHistoryDao.getCountByType(new DateTime().minusDays(3).toDate(), new Date(), FeedingType.SOLIDS);
        return numberOfFeedings > 0;
    }

}
