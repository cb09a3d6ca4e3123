/*
 * Fans alarm upkeep out over a fixed list of babies. For each baby, clear cancels and schedule
 * sets up the start-feed, feed-duration, excretion, sleeping, pumping, medicine and general-note
 * alarms through their synchronizers. The list is chosen once, at construction: either a single
 * baby, or the primary baby followed by every secondary id in SelectedBabyRegistry. It is not
 * re-read later. schedule does not clear first, so a caller that wants a fresh set calls clear
 * before schedule.
 */
package au.com.melridex.android.babyfeeding.notifications;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionsAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.feeding.FeedDurationAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.feeding.StartFeedAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.generalnotes.GeneralNotesAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.medicines.MedicineRecordsAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.sleepings.SleepingAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BabyNotificationHandler {

    private final Context context;
    /**
     * Babies to act on, in iteration order; forOneBaby supplies a one-element fixed-size list from
     * Arrays.asList.
     */
    private final List<BabyIdControl> bis;

    public static BabyNotificationHandler forOneBaby(Context context, BabyIdControl bi){
        return new BabyNotificationHandler(context, Arrays.asList(bi));
    }

    /**
     * Takes a snapshot of all babies at call time: the primary first, then one BabyIdControl per
     * secondary identifier. Babies registered after this call are not included in the returned
     * handler.
     */
    public static BabyNotificationHandler forAllBabies(Context context){
        List<BabyIdControl> bis = new ArrayList<BabyIdControl>();
        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
        bis.add(BabyIdControl.PRIMARY());
        for(String secondaryBabyIds: selectedBabyRegistry.getSecondaryBabyIdentifiers()){
            bis.add(BabyIdControl.FOR_ID(secondaryBabyIds));
        }
        return new BabyNotificationHandler(context, bis);
    }

    public BabyNotificationHandler(Context context, List<BabyIdControl> bis) {
        this.context = context;
        this.bis = bis;
    }

    /**
     * For each baby in turn, calls the seven clearAllWithinThread methods one after another on the
     * caller's thread, so one baby's alarms are all handled before the next baby's.
     */
    public void clear() {
        for(BabyIdControl bi: this.bis){
            StartFeedAlarmSynchronizer.clearAllWithinThread(context, bi);
            FeedDurationAlarmSynchronizer.clearAllWithinThread(context, bi);
            ExcretionsAlarmSynchronizer.clearAllWithinThread(context, bi);
            SleepingAlarmSynchronizer.clearAllWithinThread(context, bi);
            PumpingAlarmSynchronizer.clearAllWithinThread(context, bi);
            MedicineRecordsAlarmSynchronizer.clearAllWithinThread(context, bi);
            GeneralNotesAlarmSynchronizer.clearAllWithinThread(context, bi);
        }
    }

    /**
     * Mirrors clear in the same baby and synchronizer order, but only adds alarms; it cancels
     * none.
     */
    public void schedule() {
        for(BabyIdControl bi: this.bis) {
            StartFeedAlarmSynchronizer.scheduleAllWithinThread(context, bi);
            FeedDurationAlarmSynchronizer.scheduleAllWithinThread(context, bi);
            ExcretionsAlarmSynchronizer.scheduleAllWithinThread(context, bi);
            SleepingAlarmSynchronizer.scheduleAllWithinThread(context, bi);
            PumpingAlarmSynchronizer.scheduleAllWithinThread(context, bi);
            MedicineRecordsAlarmSynchronizer.scheduleAllWithinThread(context, bi);
            GeneralNotesAlarmSynchronizer.scheduleAllWithinThread(context, bi);
        }
    }
}
