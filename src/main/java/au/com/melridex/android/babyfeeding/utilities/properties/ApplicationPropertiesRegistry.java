/*
 * Declares the settings the app stores and reads: unit and measurement choices, display and layout
 * options, per-baby skin and sync passphrase lookups, notification, quick chart and timeline
 * toggles, install and edition checks, and market Uris. Most values come as getter and setter
 * pairs, while single events such as finishing the welcome screen or setup wizard use a mark
 * method with a boolean query.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import android.net.Uri;

import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.growths.GrowthChartStandardType;
import au.com.melridex.android.babyfeeding.client.android.reports.GraphType;
import au.com.melridex.android.babyfeeding.client.android.reports.ReportType;
import au.com.melridex.android.babyfeeding.client.android.skins.ApplicationSkin;
import au.com.melridex.android.babyfeeding.growth.GrowthLengthUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthWeightUnitType;
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.medicines.MedicationMeasurementType;
import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;
import au.com.melridex.android.babyfeeding.temperature.TemperatureUnitType;
import au.com.melridex.android.babyfeeding.today.TodayOrdering;

public interface ApplicationPropertiesRegistry {

    /**
     * Length units have both a save and a load; some measurement types below have only a load
     * here.
     */
    void saveGrowthLengthUnitType(GrowthLengthUnitType growthLengthUnitType);

    GrowthLengthUnitType loadGrowthLengthUnitType();

    /**
     * Medication and pumping measurement types have a load but no save in this interface.
     */
    MedicationMeasurementType loadMedicationMeasurementType();

    PumpingMeasurementType loadPumpingMeasurementType();

    void saveBottleMeasurementType(BottleMeasurementType bottleMeasurementType);

    BottleMeasurementType loadBottleMeasurementType();

    /**
     * Its matching save is declared below as saveWeightUnitType, which takes a
     * SolidsMeasurementType.
     */
    SolidsMeasurementType loadSOlidsMeasurementType();

    /**
     * No save taking a GrowthWeightUnitType is declared here.
     */
    GrowthWeightUnitType loadGrowthWeightUnitType();

    /**
     * Paired with markInstallationDifferentiator, declared further down.
     */
    long getInstallationDifferentiator();

    boolean isAlarmsDisabledLocally();

    void setAlarmsDisabledLocally(boolean alarmsDisabledLocally);

    /**
     * Saved with saveGrowthChartStandardType but read with getGrowthChartStandardType, so save and
     * get prefixes are mixed within this pair.
     */
    void saveGrowthChartStandardType(GrowthChartStandardType growthChartStandardType);

    GrowthChartStandardType getGrowthChartStandardType();

    /**
     * skin and saveSkin have per-baby variants, skinFor and saveSkinFor, that take the baby as a
     * String; clearCachedSkin has no per-baby form.
     */
    ApplicationSkin skin();

    void clearCachedSkin();

    ApplicationSkin skinFor(String baby);

    void saveSkin(ApplicationSkin applicationSkin);

    void saveSkinFor(ApplicationSkin applicationSkin, String baby);

    void registerBackdoor();

    /**
     * The due date can be cleared, read and set, always as a BabyDateOfBirth.
     */
    void clearDueDate();

    BabyDateOfBirth getDueDate();

    void setDueDate(BabyDateOfBirth dueDate);

    /**
     * markAsInstalled takes no argument, and getTimeInstalled reads a long.
     */
    void markAsInstalled();

    long getTimeInstalled();

    /**
     * Edition checks come in two sets: these underlying variants, and isLite, isPro and isPaidFor
     * further down.
     */
    boolean isUnderlyingLite();

    boolean isUnderlyingPro();

    ClockFormatType getClockFormatType();

    void setClockFormatType(ClockFormatType clockFormatType);

    GraphType getGraphType();

    void setGraphType(GraphType graphType);

    /**
     * Both loads return a boxed Long, which unlike long can hold null; the only setter takes
     * minutes, so the millisecond form has no separate save.
     */
    Long loadAcceptableFeedingSessionIntervalInMillis();

    Long loadAcceptableFeedingSessionIntervalInMinutes();

    void saveAcceptableFeedingSessionIntervalInMinutes(Long acceptableFeedingSessionIntervalInMinutes);

    TodayOrdering getTodayOrdering();

    void setTodayOrdering(TodayOrdering todayOrdering);

    /**
     * Favorite screen has a plain getter and getCachedFavoriteScreenType as a second read.
     */
    void setFavoriteScreenType(FavoriteScreenType favoriteScreenType);

    boolean showStickyFeedBabyShortcutNotification();

    FavoriteScreenType getFavoriteScreenType();

    FavoriteScreenType getCachedFavoriteScreenType();

    /**
     * Five matching is and set pairs cover quick charts for feeds, sleeping, excretion, pumping
     * and medicine.
     */
    boolean isOpenedFeedsQuickCharts();

    void setOpenedFeedsQuickCharts(boolean openedFeedsQuickCharts);

    boolean isOpenedSleepingQuickCharts();

    void setOpenedSleepingQuickCharts(boolean openedSleepingQuickCharts);

    boolean isOpenedExcretionQuickCharts();

    void setOpenedExcretionQuickCharts(boolean openedExcretionQuickCharts);

    boolean isOpenedPumpingQuickCharts();

    void setOpenedPumpingQuickCharts(boolean openedPumpingQuickCharts);

    boolean isOpenedMedicineQuickCharts();

    void setOpenedMedicineQuickCharts(boolean openedMedicineQuickCharts);

    RowDaysAgoFormatType getRowDaysAgoFormatType();

    void setRowDaysAgoFormatType(RowDaysAgoFormatType rowTimeFormatType);

    void setShowStickyFeedBabyShortcutNotification(boolean showStickyFeedBabyShortcutNotification);

    /**
     * The query is phrased in the negative, isWelcomeScreenNotCompleted, unlike
     * isSetupWizardCompleted.
     */
    void markCompletedWelcomeScreen();

    boolean isWelcomeScreenNotCompleted();

    TemperatureUnitType getTemperatureUnitType();

    void setTemperatureUnitType(TemperatureUnitType temperatureUnitType);

    FeedButtonLayoutConfigurationType getFeedButtonLayoutConfigurationType();

    void setFeedButtonLayoutConfigurationType(FeedButtonLayoutConfigurationType feedButtonLayoutConfigurationType);

    void saveWeightUnitType(SolidsMeasurementType solidsMeasurementType);

    /**
     * One setter takes the passphrase alone, while reads come as a plain get and
     * getSynchronizationPassphraseFor taking a baby String.
     */
    void setSynchronizationPassphrase(String passPhrase);

    String getSynchronizationPassphrase();

    String getSynchronizationPassphraseFor(String baby);

    /**
     * Two separate boolean pairs choose whether feeding notification counts run from the end of
     * the last feed or from the start of the last feeding session; the interface declares them as
     * independent flags.
     */
    boolean isStartFeedingNotificationCountsFromEndOfLastFeed();

    void setStartFeedingNotificationCountsFromEndOfLastFeed(boolean startFeedingNotificationCountsFromEndOfLastFeed);

    boolean isStartFeedingNotificationCountsFromStartOfLastFeedingSession();

    void setStartFeedingNotificationCountsFromStartOfLastFeedingSession(boolean startFeedingNotificationCountsFromStartOfLastFeedingSession);

    BottleLiquidType getDefaultBottleLiquidType();

    void setDefaultBottleLiquidType(BottleLiquidType defaultBottleLiquidType);

    /**
     * loadDefaultBottleQuantity returns a DefaultBottleQuantityConfig, whose isSet flag tells a
     * stored default from none; clearDefaultBottleQuantity takes no argument.
     */
    void clearDefaultBottleQuantity();

    void setDefaultBottleQuantity(BottleQuantity defaultBottleQuantity);

    DefaultBottleQuantityConfig loadDefaultBottleQuantity();

    boolean includeBottlePumpFeedsInPumpingDetailedReport();

    void setIncludeBottlePumpFeedsInPumpingDetailedReport(boolean includeBottlePumpFeedsInPumpingDetailedReport);

    void markSetupWizardCompleted();

    boolean isSetupWizardCompleted();

    void markInstallationDifferentiator();

    /**
     * Market and file explorer locations come back as android.net.Uri values, with no setters.
     */
    Uri getVelteLorMarketUri();

    Uri getProMarketUri();

    void setAutoFullScreenTimer(boolean autoFullScreenTimer);

    boolean isAutoFullScreenTimer();

    /**
     * markHasTappedFab has no matching query in this interface; isFabAnimated is declared later.
     */
    void markHasTappedFab();

    Uri getApplicationInMarketUri();

    boolean isLite();

    Uri getEsFileExplorerUri();

    boolean hasClickedHelpAndSupport();

    void markClickedHelpAndSupport();

    Uri getLiteMarketUri();

    void recordHasSeenLiteImportNotificationDialog();

    boolean hasSeenLiteImportNotificationDialog();

    void hideSendSyncInstructionsHighlyVisible();

    boolean isSendSyncInstructionsHighlyVisible();

    boolean autoShowNavigationDrawer();

    void markShownNavigationDrawer();

    boolean isPro();

    boolean confirmedSynchronizationBirthDay();

    void saveConfirmedSynchronizationBirthDay();

    void markNewOnMenuSettingsButtonShown();

    boolean isNewOnMenuSettingsButtonShown();

    /**
     * setMainMenuSlot takes the slot as an int, while reads use eight fixed getters,
     * getMainMenuSlot1 to getMainMenuSlot8; the interface sets no range on the int.
     */
    void setMainMenuSlot(int slot, MainMenuSlotType slotType);

    MainMenuSlotType getMainMenuSlot1();

    MainMenuSlotType getMainMenuSlot2();

    MainMenuSlotType getMainMenuSlot3();

    MainMenuSlotType getMainMenuSlot4();

    MainMenuSlotType getMainMenuSlot5();

    MainMenuSlotType getMainMenuSlot6();

    MainMenuSlotType getMainMenuSlot7();

    MainMenuSlotType getMainMenuSlot8();

    void viewedLatestImportantNotice();

    boolean isLatestImportantNoticeNew();

    void setShowSwitchBaby(boolean showSwitchBabyDuringFeeds);

    boolean isShowSwitchBaby();

    void markLoadingScreenNotRequired();

    boolean isLoadingScreenRequired();

    /**
     * Read-only int with no setter declared.
     */
    int getMaxNumberOfRecentItems();

    /**
     * Report type is written with updateReportType rather than a set method.
     */
    ReportType getReportType();

    void updateReportType(ReportType reportType);

    void setShowSecondRow(boolean showSecondRow);

    boolean isShowSecondRow();

    boolean isPaidFor();

    boolean isKorean();

    /**
     * Four sticky notification flags, for feedings, sleepings, pumpings and general notes, each
     * with a setter and an is query.
     */
    void setShowStickyNotificationDuringFeedings(boolean showStickyNotificationDuringFeedings);

    void setShowStickyNotificationDuringSleepings(boolean showStickyNotificationDuringSleepings);

    void setShowStickyNotificationDuringPumpings(boolean showStickyNotificationDuringPumpings);

    void setShowStickyNotificationDuringGeneralNotes(boolean showStickyNotificationDuringGeneralNotes);

    boolean isShowStickyNotificationDuringFeedings();

    boolean isShowStickyNotificationDuringSleepings();

    boolean isShowStickyNotificationDuringPumpings();

    boolean isShowStickyNotificationDuringGeneralNotes();

    void setShowQuickSummaryOnMainScreens(boolean showQuickSummaryOnMainScreens);

    boolean isShowQuickSummaryOnMainScreens();

    void setTodayScreenShowSummaryOnTop(boolean todayScreenShowSummaryOnTop);

    boolean isTodayScreenShowSummaryOnTop();

    boolean shownLongPressHintSlideIn();

    void setShownLongPressHintSlideIn(boolean shownLongPressHintSlideIn);

    /**
     * Eight timeline toggles, each with a setTimelines_ setter and a getter named timelines_
     * without an is prefix.
     */
    void setTimelines_BreastEnabled(boolean timelinesBreastEnabled);

    void setTimelines_BottleEnabled(boolean timelinesBottleEnabled);

    void setTimelines_SleepEnabled(boolean timelinesSleepEnabled);

    void setTimelines_ExcretionEnabled(boolean timelinesExcretionEnabled);

    void setTimelines_MedicinesEnabled(boolean timelinesMedicinesEnabled);

    void setTimelines_GeneralNotesEnabled(boolean timelinesGeneralNotesEnabled);

    void setTimelines_SolidsEnabled(boolean timelinesSolidsEnabled);

    void setTimelines_PumpingsEnabled(boolean timelinesPumpingsEnabled);

    boolean timelines_BreastEnabled();

    boolean timelines_BottleEnabled();

    boolean timelines_SleepEnabled();

    boolean timelines_ExcretionEnabled();

    boolean timelines_MedicinesEnabled();

    boolean timelines_GeneralNotesEnabled();

    boolean timelines_SolidsEnabled();

    boolean timelines_PumpingsEnabled();

    boolean isFabAnimated();

    void setTimelineCompacted(boolean timelineCompacted);

    boolean isTimelineCompacted();

    void setIncludeTodayInAveragesCount(boolean includeTodayInAveragesCount);

    boolean includeTodayInAveragesCount();

    void setShowTeethLegend(boolean showTeethLegend);

    boolean showTeethLegend();

    void recordHasSeenNotYetUpgradedLiteForImportNotificationDialog();

    boolean hasSeenNotYetUpgradedLiteForImportNotificationDialog();

    /**
     * MaxRecordsOnHomeScreen is its own type, not an int like getMaxNumberOfRecentItems.
     */
    MaxRecordsOnHomeScreen getMaxRecordsOnHomeScreen();

    void setMaxRecordsOnHomeScreen(MaxRecordsOnHomeScreen maxRecordsOnHomeScreen);

    boolean hasChosenPreferredTheme();

    long getLastAutoBackupTime();

    void setLastAutoBackupTime(long lastAutoBackupTime);
}
