/*
 * Rebuilds the ongoing-activity sticky notifications for every baby. First it cancels the feeding,
 * pumping, general notes and sleeping notification ids for the primary baby and for each secondary
 * baby identifier. Then, for each baby, it checks whether a feed, pump, general note or sleep is
 * in progress, and for each one that is, it recreates the notification by calling the matching
 * create listener's click handler directly. Because everything is cancelled before anything is
 * recreated, notifications for activities that have since ended are cleared.
 */
package au.com.melridex.android.babyfeeding.client.android.sticky;

import android.app.NotificationManager;
import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyFeedingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyGeneralNotesNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyPumpingsNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickySleepingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;

import java.util.List;

public class StickyNotificationInitializer {

    private final Context context;

    public StickyNotificationInitializer(Context context) {
        this.context = context;
    }

    /**
     * Public entry point; it delegates to the cancel-then-recreate pass for all babies.
     */
    public void reInitializeAllStickies() {
        initializeInProgressStickyNotificationsForAllBabies();
    }

    private void initializeInProgressStickyNotificationsForAllBabies() {
        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
        // The same identifier list drives both the cancel loop and the recreate loop, so both
        // passes cover the same babies.
        List<String> secondaryBabyIdentifiers = selectedBabyRegistry.getSecondaryBabyIdentifiers();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // null is passed here for the primary baby's four notification kinds, while the loop below
        // passes each secondary identifier.
        notificationManager.cancel(CreateStickyFeedingNotificationListener.getBabyNotificationId(context, null));
        notificationManager.cancel(CreateStickyPumpingsNotificationListener.getBabyNotificationId(context, null));
        notificationManager.cancel(CreateStickyGeneralNotesNotificationListener.getBabyNotificationId(context, null));
        notificationManager.cancel(CreateStickySleepingNotificationListener.getBabyNotificationId(context, null));

        // Each secondary baby has its own four ids, and all four are cancelled the same way.
        for (String secondaryBabyIdentifier : secondaryBabyIdentifiers) {
            notificationManager.cancel(CreateStickyFeedingNotificationListener.getBabyNotificationId(context, secondaryBabyIdentifier));
            notificationManager.cancel(CreateStickyPumpingsNotificationListener.getBabyNotificationId(context, secondaryBabyIdentifier));
            notificationManager.cancel(CreateStickyGeneralNotesNotificationListener.getBabyNotificationId(context, secondaryBabyIdentifier));
            notificationManager.cancel(CreateStickySleepingNotificationListener.getBabyNotificationId(context, secondaryBabyIdentifier));
        }

        // Recreation starts only after every cancel, so a notification posted here can't be
        // cancelled by a later step of this pass. The primary baby is handled first, then each
        // secondary one.
        initializeAllStickiesFor(BabyIdControl.PRIMARY());
        for (String secondaryBabyIdentifier : secondaryBabyIdentifiers) {
            initializeAllStickiesFor(BabyIdControl.FOR_ID(secondaryBabyIdentifier));
        }
    }

    /**
     * Checks four independent kinds of activity for one baby. Each is tested on its own, so any
     * combination of them can produce notifications.
     */
    private void initializeAllStickiesFor(BabyIdControl bi) {
        FeedingServiceImpl feedingService = new FeedingServiceImpl(context, bi);
        if (feedingService.isFeedInProgress()) {
            FeedingHistory latest = feedingService.getLatest();
            // latest is dereferenced without a null check, so whenever isFeedInProgress is true,
            // getLatest must return a record. Its feeding type is needed to build the feeding
            // notification.
            CreateStickyFeedingNotificationListener stickyFeedListener = new CreateStickyFeedingNotificationListener(context, latest.getFeedingType(), bi);
            // onClick is called directly with a null view, because no view was clicked here.
            stickyFeedListener.onClick(null);
        }

        PumpingsService pumpingsService = new PumpingsService(context, bi);
        if (pumpingsService.isPumpInProgress()) {
            CreateStickyPumpingsNotificationListener stickyPumpingsNotificationListener = new CreateStickyPumpingsNotificationListener(context, bi);
            stickyPumpingsNotificationListener.onClick(null);
        }

        GeneralNotesService generalNotesService = new GeneralNotesService(context, bi);
        if (generalNotesService.isGeneralNoteInProgress()) {
            CreateStickyGeneralNotesNotificationListener generalNotesNotificationListener = new CreateStickyGeneralNotesNotificationListener(context, bi);
            generalNotesNotificationListener.onClick(null);
        }

        // Uses the constructor that takes the baby control, so the in-progress check applies to
        // this baby; the sleepings listeners use the context-only form.
        SleepingsRegistry sleepingsRegistry = new SleepingsRegistry(context, bi);
        if (sleepingsRegistry.isSleepInProgress()) {
            CreateStickySleepingNotificationListener sleepingNotificationListener = new CreateStickySleepingNotificationListener(context, bi);
            sleepingNotificationListener.onClick(null);
        }
    }

}
