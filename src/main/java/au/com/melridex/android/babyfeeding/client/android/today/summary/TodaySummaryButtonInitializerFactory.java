/*
 * Builds the ordered list of summary-button initializers for the today screen, and returns an
 * empty list unless the app is marked paid for. create calls one add helper per kind of record.
 * Each helper checks its flag in MainScreenVisibilityRegistry, asks the matching service for the
 * latest record, and appends an initializer wrapping that record, which may be null. Temperature
 * readings older than three days, and feed and journal records older than 72 hours, are replaced
 * by null before wrapping. The list order is the order of the add calls, with screen selection
 * always appended last.
 */
package au.com.melridex.android.babyfeeding.client.android.today.summary;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecordsService;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.temperature.TemperatureRecord;
import au.com.melridex.android.babyfeeding.temperature.TemperatureRecordsService;
import au.com.melridex.android.babyfeeding.utilities.entity.StartTimeProviderEntity;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.MainScreenVisibilityRegistry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class TodaySummaryButtonInitializerFactory {

    private final Activity activity;
    /**
     * Read by every add helper to decide whether its button appears at all, so hiding a screen
     * also drops its button from the summary.
     */
    private final MainScreenVisibilityRegistry mainScreenVisibilityRegistry;
    /**
     * Only its paid-for flag is read here; it gates the whole list in create.
     */
    private final ApplicationPropertiesRegistry registry;

    public TodaySummaryButtonInitializerFactory(Activity activity) {
        this.activity = activity;
        this.mainScreenVisibilityRegistry = new MainScreenVisibilityRegistry(activity);
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    /**
     * Produces a new list on each call, and each helper queries its service again, so the result
     * reflects the data at call time.
     */
    public List<TodaySummaryButtonInitializer> create() {
        List<TodaySummaryButtonInitializer> initializers = new ArrayList<TodaySummaryButtonInitializer>();
        if (registry.isPaidFor()) {
            TemperatureRecordsService temperatureRecordsService = new TemperatureRecordsService(activity);


            // The cutoff is taken once, so the temperature check uses a single "now" for this
            // build.
            DateTime threeDaysAgo = new DateTime().minusDays(3);

            TemperatureRecord temperatureRecord = temperatureRecordsService.getLatest();
            // A reading recorded before the cutoff is treated as no reading, so the button shows
            // its empty state rather than stale data.
            if (temperatureRecord != null && temperatureRecord.getRecordedTime().before(threeDaysAgo.toDate())) {
                temperatureRecord = null;
            }

            // The same predicate is tested here and again after the other buttons, so the
            // temperature button is added at exactly one of the two positions when its screen is
            // visible: first for an important recent reading, otherwise after the journal buttons.
            if (showTemperatureRecordFirst(temperatureRecord)) {
                addTemperatureButton(initializers, temperatureRecord);
            }

            addFeedButtons(initializers);

            addExcretionButton(initializers);
            addSleepButton(initializers);
            addPumpingButton(initializers);
            addMedicineButton(initializers);
            addBathButton(initializers);
            addJournalButton(initializers);

            if (!showTemperatureRecordFirst(temperatureRecord)) {
                addTemperatureButton(initializers, temperatureRecord);
            }

            // Added after all record buttons, and regardless of visibility flags, so it is always
            // the final entry of a non-empty list.
            addScreenSelection(initializers);
        }
        return initializers;
    }

    private boolean showTemperatureRecordFirst(TemperatureRecord temperatureRecord) {
        // Null, meaning absent or older than three days, is never important, so such a reading
        // never moves the button to the front.
        return temperatureRecord != null && temperatureRecord.getTemperature().isImportant();
    }

    private void addScreenSelection(List<TodaySummaryButtonInitializer> initializers) {
        initializers.add(new TodaySummaryButtonScreenSelectionInitializer(activity));
    }

    private void addBathButton(List<TodaySummaryButtonInitializer> initializers) {
        boolean visible = mainScreenVisibilityRegistry.isBathsScreenVisible();
        if (visible) {
            GeneralNotesService generalNotesService = new GeneralNotesService(activity);
            // The bath button takes the latest hygiene-bath note with no age check, so an old bath
            // still shows here.
            GeneralNote latestBath = generalNotesService.getLatestBySubCategory(GeneralNotesSubCategoryType.HYGIENE_BATH);
            initializers.add(new TodaySummaryButtonBathInitializer(activity, latestBath));
        }
    }

    /**
     * Adds one button per journal category that has a recent note, in the enum's declaration
     * order, and a single empty-state button when none qualify.
     */
    private void addJournalButton(List<TodaySummaryButtonInitializer> initializers) {
        boolean visible = mainScreenVisibilityRegistry.isJournalsScreenVisible();
        if (visible) {
            // Tracks whether any category produced a button, so the empty placeholder is added
            // only when all categories were skipped.
            boolean addedAtLeastOnce = false;
            for (GeneralNotesCategoryType ct : GeneralNotesCategoryType.values()) {
                boolean hasRecord = addJournalTypeButton(initializers, ct);
                if (hasRecord) {
                    addedAtLeastOnce = true;
                }
            }

            if (!addedAtLeastOnce) {
                initializers.add(new TodaySummaryButtonGeneralNoteEmptyInitializer(activity));
            }
        }
    }

    private void addTemperatureButton(List<TodaySummaryButtonInitializer> initializers, TemperatureRecord temperatureRecord) {
        boolean visible = mainScreenVisibilityRegistry.isTemperatureScreenVisible();
        if (visible) {
            initializers.add(new TodaySummaryButtonTemperatureInitializer(activity, temperatureRecord));
        }
    }

    /**
     * Returns true only when a button was added, which is what addJournalButton uses to decide on
     * its placeholder.
     */
    private boolean addJournalTypeButton(List<TodaySummaryButtonInitializer> initializers, GeneralNotesCategoryType category) {
        boolean hasRecord = false;
        GeneralNotesService generalNotesService = new GeneralNotesService(activity);
        GeneralNote latest = generalNotesService.getLatestByCategory(category);
        // A null note also counts as too old, so this step only turns stale notes into null.
        if (isRecordTooOld(latest)) {
            latest = null;
        }
        // A bath note is skipped while the bath screen is visible, because addBathButton already
        // shows it; with the bath screen hidden, the bath note appears here as a journal entry
        // instead.
        if (latest != null && !(latest.isBath() && mainScreenVisibilityRegistry.isBathsScreenVisible())) {
            hasRecord = true;
            initializers.add(new TodaySummaryButtonGeneralNoteInitializer(activity, latest));
        }
        return hasRecord;
    }

    /**
     * Unlike the other helpers, this may add several buttons, one per record returned by
     * getLatestMedicationRecords, in the order the service returns them.
     */
    private void addMedicineButton(List<TodaySummaryButtonInitializer> initializers) {
        boolean visible = mainScreenVisibilityRegistry.isMedicinesScreenVisible();
        if (visible) {
            MedicationRecordsService service = new MedicationRecordsService(activity);
            List<MedicationRecord> latestRecords = service.getLatestMedicationRecords();
            // An empty result still yields one button, built with null, so the medicine slot is
            // never missing while its screen is visible.
            if (latestRecords.isEmpty()) {
                initializers.add(new TodaySummaryButtonMedicineInitializer(activity, null));
            } else {
                for (MedicationRecord latestRecord : latestRecords) {
                    initializers.add(new TodaySummaryButtonMedicineInitializer(activity, latestRecord));
                }
            }
        }
    }

    private void addPumpingButton(List<TodaySummaryButtonInitializer> initializers) {
        boolean visible = mainScreenVisibilityRegistry.isPumpingScreenVisible();
        if (visible) {
            PumpingsService pumpingsService = new PumpingsService(activity);
            PumpingRecord latest = pumpingsService.getLatest();
            initializers.add(new TodaySummaryButtonPumpingInitializer(activity, latest));
        }
    }

    private void addSleepButton(List<TodaySummaryButtonInitializer> initializers) {
        boolean visible = mainScreenVisibilityRegistry.isSleepScreenVisible();
        if (visible) {
            SleepingsRegistry sleepingsRegistry = new SleepingsRegistry(activity);
            Sleeping latest = sleepingsRegistry.getLatest();
            initializers.add(new TodaySummaryButtonSleepInitializer(activity, latest));
        }
    }

    private void addExcretionButton(List<TodaySummaryButtonInitializer> initializers) {
        boolean visible = mainScreenVisibilityRegistry.isDiaperScreenVisible();
        if (visible) {
            ExcretionService excretionService = new ExcretionService(activity);
            Excretion lastChange = excretionService.getLatestChangeOfAnySort();
            initializers.add(new TodaySummaryButtonExcretionInitializer(activity, lastChange));
        }
    }

    /**
     * Only the overall latest feed decides whether any feed exists. When there are no feeds at
     * all, a single breast button with null is added and no per-type queries run.
     */
    private void addFeedButtons(List<TodaySummaryButtonInitializer> initializers) {
        boolean visible = mainScreenVisibilityRegistry.isFeedScreenVisible();

        if (visible) {
            FeedingService feedingService = new FeedingServiceImpl(activity);
            FeedingHistory latest = feedingService.getLatest();
            if (latest == null) {
                initializers.add(new TodaySummaryButtonFeedBreastInitializer(activity, latest));
            } else {
                FeedingHistory latestLeft = feedingService.getLatestByType(FeedingType.LEFT);
                FeedingHistory latestRight = feedingService.getLatestByType(FeedingType.RIGHT);
                FeedingHistory latestBottle = feedingService.getLatestByType(FeedingType.BOTTLE);
                FeedingHistory latestSolid = feedingService.getLatestByType(FeedingType.SOLIDS);

                // Bottle and solid records older than 72 hours become null, and their buttons are
                // then left out entirely, not shown empty.
                if (isRecordTooOld(latestBottle)) {
                    latestBottle = null;
                }

                if (isRecordTooOld(latestSolid)) {
                    latestSolid = null;
                }

                // Breast records are cleared only when both sides are stale. If the left feed is
                // 10 hours old and the right is 100 hours old, both are kept, and the newer left
                // one wins in addFeedBreastButton.
                if (isRecordTooOld(latestLeft) && isRecordTooOld(latestRight)) {
                    latestLeft = null;
                    latestRight = null;
                }

                boolean thereIsAtLeastOneBottleOrSolidFeed = (latestBottle != null || latestSolid != null) ? true : false;
                boolean thereAreNoBreastFeeds = (latestLeft == null && latestRight == null) ? true : false;

                // The breast button is hidden only when there is no recent breast feed but at
                // least one recent bottle or solid feed. When all types are stale, it still shows
                // in its empty state, so the feed area never disappears while the screen is
                // visible.
                boolean hideBreastFeedButton = (thereAreNoBreastFeeds && thereIsAtLeastOneBottleOrSolidFeed) ? true : false;

                if (!hideBreastFeedButton) {
                    addFeedBreastButton(initializers, latestLeft, latestRight);
                }

                addFeedBottleButton(initializers, latestBottle);
                addFeedSolid(initializers, latestSolid);
            }
        }
    }

    /**
     * Returns true for null, so callers can treat "missing" and "older than 72 hours" alike. The
     * cutoff is recomputed on each call from the current time.
     */
    private boolean isRecordTooOld(StartTimeProviderEntity record) {
        boolean tooOld = false;
        if (record == null) {
            tooOld = true;
        } else {
            Date cutOffTime = new DateTime().minusHours(72).toDate();
            tooOld = record.getStartTime().before(cutOffTime);
        }
        return tooOld;
    }

    private void addFeedSolid(List<TodaySummaryButtonInitializer> initializers, FeedingHistory latestSolid) {
        if (latestSolid != null) {
            // The cast relies on getLatestByType(SOLIDS) returning a SolidsFeedingHistory; any
            // other subtype would throw ClassCastException here.
            initializers.add(new TodaySummaryButtonFeedSolidInitializer(activity, (SolidsFeedingHistory) latestSolid));
        }
    }

    private void addFeedBottleButton(List<TodaySummaryButtonInitializer> initializers, FeedingHistory latestBottle) {
        if (latestBottle != null) {
            // The cast relies on getLatestByType(BOTTLE) returning a BottleFeedingHistory; any
            // other subtype would throw ClassCastException here.
            initializers.add(new TodaySummaryButtonFeedBottleInitializer(activity, (BottleFeedingHistory) latestBottle));
        }
    }

    /**
     * Picks whichever side started more recently, or the only non-null one. When both are null,
     * the button is still added with null.
     */
    private void addFeedBreastButton(List<TodaySummaryButtonInitializer> initializers, FeedingHistory latestLeft, FeedingHistory latestRight) {
        FeedingHistory latestBreast;
        if (latestLeft == null && latestRight == null) {
            latestBreast = null;
        } else if (latestLeft != null && latestRight == null) {
            latestBreast = latestLeft;
        } else if (latestLeft == null && latestRight != null) {
            latestBreast = latestRight;
        } else {
            // The comparison is strict, so when both start times are equal the right-side feed is
            // used.
            if (latestLeft.getStartTime().after(latestRight.getStartTime())) {
                latestBreast = latestLeft;
            } else {
                latestBreast = latestRight;
            }
        }
        initializers.add(new TodaySummaryButtonFeedBreastInitializer(activity, latestBreast));
    }
}
