/*
 * Builds the ordered list of rows for the navigation drawer on each createItems call, reading the
 * theme, the per-screen visibility flags and the lite flag from the registries made in the
 * constructor. Rows are assembled in separate blocks: an optional upgrade row, a top section
 * holding the visible main screens, and two miscellaneous blocks. These blocks are then
 * concatenated behind a baby-details row. Almost every content row is followed by its own
 * separator item, so separators are entries in the list rather than dividers drawn by the list
 * view. Each main-screen row receives the caller's current activity class, which it uses to decide
 * whether to draw itself highlighted.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.SettingsGeneralActivity;
import au.com.melridex.android.babyfeeding.client.android.SettingsNotificaitonsActivity;
import au.com.melridex.android.babyfeeding.client.android.SettingsThemesActivity;
import au.com.melridex.android.babyfeeding.client.android.datasharing.DataManagementActivity;
import au.com.melridex.android.babyfeeding.client.android.excretions.MainExcretionsActivity;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.generalnotes.MainGeneralNotesActivity;
import au.com.melridex.android.babyfeeding.client.android.growths.GraphActivity;
import au.com.melridex.android.babyfeeding.client.android.growths.ListGrowthRecordsActivity;
import au.com.melridex.android.babyfeeding.client.android.help.MainHelpActivity;
import au.com.melridex.android.babyfeeding.client.android.medicines.MainMedicinesActivity;
import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.melridex.android.babyfeeding.client.android.reports.MainReportsActivity;
import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.client.android.sync.SyncManagementActivity;
import au.com.melridex.android.babyfeeding.client.android.timeline.MainTimelineActivity;
import au.com.melridex.android.babyfeeding.client.android.today.MainTodayActivity;
import au.com.melridex.android.babyfeeding.temperature.MainTemperatureActivity;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.MainScreenVisibilityRegistry;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

public class NavigationDrawerItemFactory {

    private final Activity activity;
    /**
     * Both registries are built from the activity once per factory and are queried by method on
     * every createItems call rather than having their answers copied into fields.
     */
    private final ApplicationPropertiesRegistry registry;
    private final MainScreenVisibilityRegistry mainScreenVisibilityRegistry;

    public NavigationDrawerItemFactory(Activity activity) {
        this.activity = activity;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
        this.mainScreenVisibilityRegistry = new MainScreenVisibilityRegistry(activity);
    }

    /**
     * currentActivityClazz is the screen hosting the drawer; it is handed to every main-screen row
     * and decides which row is drawn as current. Each call returns a new list of new item objects.
     */
    public List<NavigationDrawerItem> createItems(Class<? extends Activity> currentActivityClazz) {

        // Read once and passed to each main-screen row, which dims its unselected icon to alpha
        // 0.75 under the night theme.
        boolean isNightTheme = registry.skin().getSkinConfigFactory().isNightTheme();

        // Wrapped in a new ArrayList because the visibility checks below append to it; a list from
        // Arrays.asList is fixed-size, and add on it throws UnsupportedOperationException. The
        // today and timeline rows and the main-screens title are always present, ahead of any
        // optional screen.
        List<NavigationDrawerItem> topItems = new ArrayList<NavigationDrawerItem>(Arrays.asList(new NavigationDrawerItem[]{

                new NavigationDrawerRowSeperatorItem(),
                new NavigationDrawerMainItem(activity, FavoriteScreenType.TODAY, currentActivityClazz, activity.getString(R.string.dialogMainMenu_today), R.drawable.main_01_today, R.drawable.main_01_today_highlight, isNightTheme, MainTodayActivity.class),
                new NavigationDrawerRowSeperatorItem(),
                new NavigationDrawerMainItem(activity, FavoriteScreenType.TIMELINE, currentActivityClazz, activity.getString(R.string.dialogMainMenu_timeline), R.drawable.summary_01_timelines, R.drawable.summary_01_timelines_highlight, isNightTheme, MainTimelineActivity.class),
                new NavigationDrawerRowSeperatorItem(),
                new NavigationDrawerMainScreenTitleItem(activity),
                new NavigationDrawerRowSeperatorItem()
        }));

        boolean showFeed = mainScreenVisibilityRegistry.isFeedScreenVisible();
        boolean showDiaper = mainScreenVisibilityRegistry.isDiaperScreenVisible();
        boolean showSleep = mainScreenVisibilityRegistry.isSleepScreenVisible();
        boolean showPump = mainScreenVisibilityRegistry.isPumpingScreenVisible();
        boolean showMedicines = mainScreenVisibilityRegistry.isMedicinesScreenVisible();
        boolean showGrowth = mainScreenVisibilityRegistry.isGrowthScreenVisible();
        boolean showJournals = mainScreenVisibilityRegistry.isJournalsScreenVisible();
        boolean showBaths = mainScreenVisibilityRegistry.isBathsScreenVisible();
        boolean showVaccinations = mainScreenVisibilityRegistry.isVaccinationsScreenVisible();
        boolean showTemperature = mainScreenVisibilityRegistry.isTemperatureScreenVisible();
        boolean showTeeth = mainScreenVisibilityRegistry.isTeethScreenVisible();

        // True only when all eleven visibility flags are false.
        boolean showNothing = !(showFeed || showDiaper || showSleep || showPump || showMedicines || showGrowth || showJournals || showBaths || showVaccinations || showTemperature || showTeeth);

        // Feeds is the fallback row, because showNothing adds it when every flag is false, so the
        // section under the main-screens title is never empty. For example, hiding feeds alone
        // removes this row, but hiding every screen brings it back.
        if (showFeed || showNothing) {
            topItems.add(new NavigationDrawerMainItem(activity, FavoriteScreenType.FEEDINGS, currentActivityClazz, activity.getString(R.string.dialogMainMenu_feeds), R.drawable.main_02_feeds, R.drawable.main_02_feeds_highlight, isNightTheme, MainFeedsActivity.class));
            topItems.add(new NavigationDrawerRowSeperatorItem());
        }

        // Each remaining screen adds a row and a trailing separator only when its flag is set. The
        // order of these if blocks fixes the order in which the visible screens appear.
        if (showDiaper) {
            topItems.add(new NavigationDrawerMainItem(activity, FavoriteScreenType.DIAPERS, currentActivityClazz, activity.getString(R.string.dialogMainMenu_excretions), R.drawable.main_03_diaper, R.drawable.main_03_diaper_highlight, isNightTheme, MainExcretionsActivity.class));
            topItems.add(new NavigationDrawerRowSeperatorItem());
        }

        if (showSleep) {
            topItems.add(new NavigationDrawerMainItem(activity, FavoriteScreenType.SLEEPS, currentActivityClazz, activity.getString(R.string.dialogMainMenu_sleeps), R.drawable.main_04_sleeping, R.drawable.main_04_sleeping_highlight, isNightTheme, MainSleeepingsActivity.class));
            topItems.add(new NavigationDrawerRowSeperatorItem());
        }

        if (showPump) {
            topItems.add(new NavigationDrawerMainItem(activity, FavoriteScreenType.PUMPINGS, currentActivityClazz, activity.getString(R.string.dialogMainMenu_pumpings), R.drawable.main_05_pumping, R.drawable.main_05_pumping_highlight, isNightTheme, MainPumpingsActivity.class));
            topItems.add(new NavigationDrawerRowSeperatorItem());
        }

        if (showMedicines) {
            topItems.add(new NavigationDrawerMainItem(activity, FavoriteScreenType.MEDICINES, currentActivityClazz, activity.getString(R.string.dialogMainMenu_medicines), R.drawable.main_06_medicine, R.drawable.main_06_medicine_highlight, isNightTheme, MainMedicinesActivity.class));
            topItems.add(new NavigationDrawerRowSeperatorItem());
        }

        if (showGrowth) {
            // Growth passes two activity classes. The row is highlighted while either the list
            // screen or the graph screen is current, and a click opens the first one, the list.
            topItems.add(new NavigationDrawerMainItem(activity, FavoriteScreenType.GROWTH, currentActivityClazz, activity.getString(R.string.dialogMainMenu_growth), R.drawable.main_07_growths, R.drawable.main_07_growths_highlight, isNightTheme, ListGrowthRecordsActivity.class, GraphActivity.class));
            topItems.add(new NavigationDrawerRowSeperatorItem());
        }

        if (showJournals) {
            topItems.add(new NavigationDrawerMainItem(activity, FavoriteScreenType.GENERAL_NOTES, currentActivityClazz, activity.getString(R.string.dialogMainMenu_general_notes), R.drawable.main_08_journals, R.drawable.main_08_journals_highlight, isNightTheme, MainGeneralNotesActivity.class));
            topItems.add(new NavigationDrawerRowSeperatorItem());
        }

        if (showBaths) {
            // Baths uses a subclass that supplies its own title and icons and hides the favorite
            // marker.
            topItems.add(new NavigationDrawerMainBathsItem(activity, currentActivityClazz, isNightTheme));
            topItems.add(new NavigationDrawerRowSeperatorItem());
        }

        if (showVaccinations) {
            topItems.add(new NavigationDrawerMainVaccinationsItem(activity, currentActivityClazz, isNightTheme));
            topItems.add(new NavigationDrawerRowSeperatorItem());
        }

        if (showTemperature) {
            topItems.add(new NavigationDrawerMainItem(activity, FavoriteScreenType.TEMPERATURE, currentActivityClazz, activity.getString(R.string.dialogMainMenu_temperature), R.drawable.main_11_temperature, R.drawable.main_11_temperature_highlight, isNightTheme, MainTemperatureActivity.class));
            topItems.add(new NavigationDrawerRowSeperatorItem());
        }

        if (showTeeth) {
            topItems.add(new NavigationDrawerMainTeethItem(activity, currentActivityClazz, isNightTheme));
            topItems.add(new NavigationDrawerRowSeperatorItem());
        }

        List<NavigationDrawerItem> switchBabyItems = new ArrayList<NavigationDrawerItem>();

        List<NavigationDrawerItem> upgradeRow = new ArrayList<NavigationDrawerItem>();

        // The upgrade row and its separator are created only when the registry reports lite.
        // Otherwise upgradeRow stays empty and contributes nothing to the result.
        if (registry.isLite()) {
            upgradeRow.add(new NavigationDrawerUpgradeToProItem(activity));
            upgradeRow.add(new NavigationDrawerRowSeperatorItem());
        }

        // Kept as a fixed-size Arrays.asList because nothing is added to it afterwards. Reports is
        // a main item with its own screen type, so it can be highlighted and marked as favorite
        // like the main screens. The sync row gets a highlight configuration built on the
        // registry, while the alarms, settings, themes and data rows use
        // MiscItemHiglightedNullConfiguration.
        List<NavigationDrawerItem> miscItemsBeforeUpgrade = Arrays.asList(new NavigationDrawerItem[]{
                new NavigationDrawerTitleItem(activity, activity.getString(R.string.dialogMainMenu_title_Miscellaneous)),
                new NavigationDrawerMainItem(activity, FavoriteScreenType.REPORTS, currentActivityClazz, activity.getString(R.string.dialogMainMenu_reports), R.drawable.misc_02_reports, R.drawable.misc_02_reports_highlight, isNightTheme, MainReportsActivity.class),
                new NavigationDrawerRowSeperatorItem(),
                new NavigationDrawerMiscItem(activity, SyncManagementActivity.class, activity.getString(R.string.dialogMainMenu_sync), R.drawable.misc_01_sync, new MiscItemHiglightedSyncConfiguration(registry)),
                new NavigationDrawerRowSeperatorItem(),
                new NavigationDrawerMiscItem(activity, SettingsNotificaitonsActivity.class, activity.getString(R.string.dialogMainMenu_alarms), R.drawable.misc_04_alarms, new MiscItemHiglightedNullConfiguration()),
                new NavigationDrawerRowSeperatorItem(),

                new NavigationDrawerMiscItem(activity, SettingsGeneralActivity.class, activity.getString(R.string.dialogMainMenu_settings), R.drawable.misc_06_settings, new MiscItemHiglightedNullConfiguration()),
                new NavigationDrawerRowSeperatorItem(),
                new NavigationDrawerMiscItem(activity, SettingsThemesActivity.class, activity.getString(R.string.dialogMainMenu_themes), R.drawable.misc_05_themes, new MiscItemHiglightedNullConfiguration()),

                new NavigationDrawerRowSeperatorItem(),
                new NavigationDrawerMiscItem(activity, DataManagementActivity.class, activity.getString(R.string.dialogMainMenu_data), R.drawable.misc_03_data, new MiscItemHiglightedNullConfiguration()),
                new NavigationDrawerRowSeperatorItem()
        });

        // Mutable because one of its rows depends on the clock check below. It always starts with
        // a title row, then a link row with a separator, and it always ends with the help row,
        // which has no trailing separator and so closes the whole drawer list.
        List<NavigationDrawerItem> miscItemsAfterUpgrade = new ArrayList<NavigationDrawerItem>();

        miscItemsAfterUpgrade.add(new NavigationDrawerTitleItem(activity, activity.getString(R.string.dialogMainMenu_title_you_might_like)));
        miscItemsAfterUpgrade.add(new NavigationDrawerFacebookItem(activity, activity.getString(R.string.dialogMainMenu_facebook), R.drawable.misc_07_facebook));
        miscItemsAfterUpgrade.add(new NavigationDrawerRowSeperatorItem());

        // Midnight at the start of a fixed calendar day in the device's default time zone: new
        // DateTime() carries the default zone, and withTimeAtStartOfDay keeps it.
        long endTimeOfFeaturingInMilliseconds = new DateTime()
                .withYear(2016)
                .withMonthOfYear(12)
                .withDayOfMonth(16)
                .withTimeAtStartOfDay()
                .toDate()
                .getTime();

        // Uses a strict comparison, so the row below stays out of the list until the current time
        // is past that midnight.
        boolean isFeaturingFinished = System.currentTimeMillis() > endTimeOfFeaturingInMilliseconds;

        if (isFeaturingFinished) {
            miscItemsAfterUpgrade.add(new NavigationDrawerIphoneVersionItem(activity, activity.getString(R.string.dialogMainMenu_iphone), R.drawable.misc_09_apple_version));
            miscItemsAfterUpgrade.add(new NavigationDrawerRowSeperatorItem());
        }

        // The help row gets its own highlight configuration built on the registry.
        miscItemsAfterUpgrade.add(new NavigationDrawerMiscItem(activity, MainHelpActivity.class, activity.getString(R.string.dialogMainMenu_help_and_support), R.drawable.misc_08_help, new MiscItemHiglightedHelpConfiguration(registry)));

        List<NavigationDrawerItem> returnItems = new ArrayList<NavigationDrawerItem>();

        // Final order is baby details, then the upgrade row when present, the top section,
        // switchBabyItems, and the two miscellaneous blocks. Reordering these loops reorders the
        // drawer directly.
        returnItems.add(new NavigationDrawerBabyDetailsItem(activity));
        for (NavigationDrawerItem item : upgradeRow) { returnItems.add(item); }
        for (NavigationDrawerItem item : topItems) { returnItems.add(item); }
        for (NavigationDrawerItem item : switchBabyItems) { returnItems.add(item); }
        for (NavigationDrawerItem item : miscItemsBeforeUpgrade) { returnItems.add(item); }
        for (NavigationDrawerItem item : miscItemsAfterUpgrade) { returnItems.add(item); }

        return returnItems;

    }
}
