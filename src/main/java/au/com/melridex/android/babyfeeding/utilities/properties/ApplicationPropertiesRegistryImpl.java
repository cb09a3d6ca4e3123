/*
 * Stores app-wide and per-baby settings in one private SharedPreferences file, with a getter and a
 * setter for each setting, each tied to a fixed key string. Enum settings are saved by name and
 * read back with a default when the key is absent. A few settings have no key of their own and are
 * derived from another stored value. Keys for the skin, sync passphrase, sync birthdate
 * confirmation and feed button layout get the selected baby's identifier appended, so each baby
 * keeps its own value. Licensing combines the package name, a stored flag, the install timestamp
 * and a license repository, and the chosen skin depends on the result. Two static caches, for the
 * favorite screen and the skin, are shared by every instance in the process.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.growths.GrowthChartStandardType;
import au.com.melridex.android.babyfeeding.client.android.reports.GraphType;
import au.com.melridex.android.babyfeeding.client.android.reports.ReportType;
import au.com.melridex.android.babyfeeding.client.android.skins.ApplicationSkin;
import au.com.melridex.android.babyfeeding.client.android.wizard.WizardActivityUtils;
import au.com.melridex.android.babyfeeding.growth.GrowthLengthUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthWeightUnitType;
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.medicines.MedicationMeasurementType;
import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.temperature.TemperatureUnitType;
import au.com.melridex.android.babyfeeding.today.TodayOrdering;

public class ApplicationPropertiesRegistryImpl extends AbstractPropertiesRegistry implements
		ApplicationPropertiesRegistry {

	/**
	 * Twenty days in milliseconds. The first factors multiply as int to 1,728,000, and the
	 * trailing 1000L widens the product to long: 1,728,000,000. isPaidFor compares the time since
	 * install against this.
	 */
	private static final long DAYS_TO_EXPIRY = 20 * 24 * 60 * 60 * 1000L;
	private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
	/**
	 * A count of minutes, unlike the millisecond constants around it. It is the default and the
	 * reset value for the feeding session interval, which is stored in minutes.
	 */
	private static final long FIFTEEN_MINUTES = 15;
	/**
	 * Used by loadAcceptableFeedingSessionIntervalInMillis to turn minutes into milliseconds.
	 */
	private static final long ONE_SECOND = 1000;
	private static final long ONE_MINUTE = 60 * ONE_SECOND;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;

	/**
	 * Each string constant below is a storage key. The string value, not the constant's name,
	 * identifies the saved entry. Renaming a constant is harmless, but editing its string leaves
	 * existing saved values unreadable, and the matching getter falls back to its default. Several
	 * strings differ from their constant names, by case or by an extra suffix, and must stay
	 * exactly as written.
	 */
	private static final String CLOCK_FORMAT_TYPE = "CLOCK_FORMAT_TYPE";
	private static final String INSTALLED_TIME_IN_MILLISECONDS_FROM_EPOCH = "INSTALLED_TIME_IN_MILLISECONDS_FROM_EPOCH";
	private static final String SEND_SYNC_INSTRUCTIONS_HIGHLY_VISIBLE = "SEND_SYNC_INSTRUCTIONS_HIGHLY_VISIBLE";
	private static final String MAX_RECORDS_ON_HOME_SCREEN = "MAX_RECORDS_ON_HOME_SCREEN";
	private static final String COUNTS_FROM_END_OF_LAST_FEED = "COUNTS_FROM_END_OF_LAST_FEED";
	private static final String COUNTS_FROM_START_OF_LAST_FEEDING_SESSION = "COUNTS_FROM_START_OF_LAST_FEEDING_SESSION";
	private static final String INCLUDE_TODAY_IN_AVERAGES_COUNT = "INCLUDE_TODAY_IN_AVERAGES_COUNT";
	private static final String INCLUDE_BOTTLE_PUMP_FEEDS_IN_PUMPING_DETAILED_REPORT = "INCLUDE_BOTTLE_PUMP_FEEDS_IN_PUMPING_DETAILED_REPORT";
	private static final String LAST_AUTO_BACKUP_TIME = "LAST_AUTO_BACKUP_TIME";
	private static final String FIRST_TIME_EVER = "FIRST_TIME_EVER";
	private static final String IS_SHOW_QUICK_SUMMARY_ON_MAIN_SCREENS = "IS_SHOW_QUICK_SUMMARY_ON_MAIN_SCREENS";
	private static final String IS_OPENED_FEEDS_QUICK_CHARTS = "IS_OPENED_FEEDS_QUICK_CHARTS";
	private static final String IS_OPENED_EXCRETION_QUICK_CHARTS = "IS_OPENED_EXCRETION_QUICK_CHARTS";
	private static final String IS_OPENED_SLEEPING_QUICK_CHARTS = "IS_OPENED_SLEEPING_QUICK_CHARTS";
	private static final String IS_OPENED_PUMPING_QUICK_CHARTS = "IS_OPENED_PUMPING_QUICK_CHARTS";
	private static final String IS_OPENED_MEDICINE_QUICK_CHARTS = "IS_OPENED_MEDICINE_QUICK_CHARTS";
	private static final String IS_ALARM_DISABLED_LOCALLY = "IS_ALARM_DISABLED_LOCALLY";
	private static final String IMPORTED_FROM_LITE = "IMPORTED_FROM_LITE";
	private static final String NOT_YET_UPGRADED_LITE_FOR_IMPORT = "NOT_YET_UPGRADED_LITE_FOR_IMPORT";
	private static final String BACKDOOR_REGISTERED = "BACKDOOR_REGISTERED";
	private static final String TIMELINES_ENABLED_BREAST = "TIMELINES_ENABLED_BREAST";
	private static final String TIMELINES_ENABLED_BOTTLE = "TIMELINES_ENABLED_BOTTLE";
	private static final String TIMELINES_ENABLED_SLEEP = "TIMELINES_ENABLED_SLEEP";
	private static final String TIMELINES_ENABLED_SOLIDS = "TIMELINES_ENABLED_SOLIDS";
	private static final String TIMELINES_ENABLED_EXCRETION = "TIMELINES_ENABLED_EXCRETION";
	private static final String TIMELINES_ENABLED_PUMPINGS = "TIMELINES_ENABLED_PUMPINGS";
	private static final String TIMELINES_ENABLED_MEDICINE = "TIMELINES_ENABLED_MEDICINE";
	private static final String TIMELINES_ENABLED_GENERAL_NOTES = "TIMELINES_ENABLED_GENERAL_NOTES";
	private static final String INSTALLATION_DIFFERENTIATOR = "INSTALLATION_DIFFERENTIATOR";
	private static final String DUE_DATE_DAY = "DUE_DATE_DAY";
	private static final String DUE_DATE_MONTH = "DUE_DATE_MONTH";
	private static final String DUE_DATE_YEAR = "DUE_DATE_YEAR";
	private static final String TEMPERATURE_SELECTED_UNIT_TYPE = "TEMPERATURE_SELECTED_UNIT_TYPE";
	private static final String SYNCHRONIZATION_BIRTHDATE = "SYNCHRONIZATION_BIRTHDATE";
	private static final String TIMELINES_COMPACTED = "TIMELINES_COMPACTED";
	private static final String TEETH_SHOW_LEGEND = "TEETH_SHOW_LEGEND";
	private static final String AUTO_FULL_SCREEN_TIMER = "AUTO_FULL_SCREEN_TIMER";
	private static final String FAB_TAPPED_COUNT = "FAB_TAPPED_COUNT";
	private static final String AUTO_SHOW_NAVIGATION_DRAWER_COUNT = "AUTO_SHOW_NAVIGATION_DRAWER_COUNT";
	private static final String ACCEPTABLE_FEEDING_SESSION_INTERVAL = "acceptableFeedingSessionInterval";
	private static final String BOTTLE_MEASUREMENT_TYPE = "bottleMeasurementType";
	private static final String WEIGHT_MEASUREMENT_TYPE = "WEIGHT_MEASUREMENT_TYPE";
	private static final String GROWTH_LENGTH_UNIT_TYPE = "GrowthLengthUnitType";
	private static final String GROWTH_CHART_STANDARD_TYPE = "GrowthChartStandardType";
	/**
	 * The stored key carries a "_5" suffix. A value saved under any other key string is not seen
	 * here, so the flag reads as its default, true.
	 */
	private static final String IS_LOADING_SCREEN_REQUIRED = "IS_LOADING_SCREEN_REQUIRED_5";
	private static final String BOTTLE_DEFAULT_TYPE = "BOTTLE_DEFAULT_TYPE";
	private static final String BOTTLE_DEFAULT_QUANTITY = "BOTTLE_DEFAULT_QUANTITY";
	private static final String BOTTLE_DEFAULT_LIQUID_TYPE = "BOTTLE_DEFAULT_LIQUID_TYPE";
	private static final String FAVORITE_SCREEN_TYPE = "FAVORITE_SCREEN_TYPE";
	private static final String GRAPH_TYPE = "GRAPH_TYPE";
	private static final String DEFAULT_REPORT_TYPE = "DEFAULT_REPORT_TYPE";
	private static final String SHOW_STICKY_FEED_BABY_SHORTCUT_NOTIFICATION = "SHOW_STICKY_FEED_BABY_SHORTCUT_NOTIFICATION";
	private static final String SHOW_SWITCH_BABY = "SHOW_SWITCH_BABY";
	private static final String SHOW_STICKY_NOTIFICATION_DURING_FEEDINGS = "SHOW_STICKY_NOTIFICATION_DURING_FEEDINGS";
	private static final String SHOW_STICKY_NOTIFICATION_DURING_SLEEPINGS = "SHOW_STICKY_NOTIFICATION_DURING_SLEEPINGS";
	private static final String SHOW_STICKY_NOTIFICATION_DURING_GENERAL_NOTES = "SHOW_STICKY_NOTIFICATION_DURING_GENERAL_NOTES";
	private static final String SHOW_STICKY_NOTIFICATION_DURING_PUMPINGS = "SHOW_STICKY_NOTIFICATION_DURING_PUMPINGS";
	/**
	 * The key string differs from the constant name. It is always combined with a baby identifier
	 * by getBabySpecificKeyFor before use.
	 */
	private static final String SYNCHRONIZATION_PASSPHRASE = "getSynchronizationPassphrase";
	private static final String SHOWN_LONG_PRESS_HINT_SLIDE_IN = "SHOWN_LONG_PRESS_HINT_SLIDE_IN_1";
	private static final String SHOW_NEW_ON_MENU_SETTINGS_BUTTON = "SHOW_NEW_ON_MENU_SETTINGS_BUTTON_1";
	private static final String FEED_BUTTON_LAYOUT_CONFIGURATION_TYPE = "FEED_BUTTON_LAYOUT_CONFIGURATION_TYPE";
	private static final String MENU_SHOW_SECOND_ROW = "MENU_SHOW_SECOND_ROW";
	private static final String HAS_CLICKED_HELP_AND_SUPPORT_BUTTON = "HAS_CLICKED_HELP_AND_SUPPORT_BUTTON";
	/**
	 * constructSlotName joins this prefix with a slot number, e.g. slot 4 becomes
	 * "MAIN_MENU_SLOT_4".
	 */
	private static final String MAIN_MENU_SLOT_PREFIX = "MAIN_MENU_SLOT_";
	private static final String TODAY_ORDERING = "TODAY_ORDERING";
	private static final String SETUP_WIZARD_COMPLETED = "SETUP_WIZARD_COMPLETED";
	/**
	 * Base key for the per-baby skin. The baby identifier is appended to it, so each baby gets a
	 * separate entry.
	 */
	private static final String APPLICATION_SKIN = "applicationSkin";
	private static final String CHOSEN_PREFERRED_THEME = "chosenPreferredTheme_1";
	private static final String LATEST_IMPORTANT_NOTICE_IS_NEW = "LATEST_IMPORTANT_NOTICE_IS_NEW";
	private static final String TODAY_SCREEN_SHOW_SUMMARY_ON_TOP = "isTodayScreenShowSummaryOnTop";

	/**
	 * Process-wide cache. getCachedFavoriteScreenType fills it lazily and setFavoriteScreenType
	 * overwrites it. Both touch it only while holding the class lock.
	 */
	private static FavoriteScreenType cachedFavoriteScreenType = null;
	/**
	 * Process-wide skin cache. skin() fills it on the paid path, saveSkin and saveSkinFor set it,
	 * and clearCachedSkin empties it. It holds a single skin whichever baby is selected.
	 */
	private static ApplicationSkin cachedSkin = null;

	/**
	 * Supplies the current baby identifier for per-baby keys. It is queried on every key lookup,
	 * so switching baby changes which entries later calls read and write.
	 */
	private final SelectedBabyRegistry selectedBabyRegistry;

	/**
	 * Consulted by isPaidFor only while the install is within the twenty-day window.
	 */
	private LicenseRepository licenseRepository;
	/**
	 * Consulted by isPro only when neither the package name nor the stored flag settles the
	 * question.
	 */
	private ProInstalledRegistry proInstalledRegistry;
	/**
	 * Key string for the row "days ago" format. It is a plain app-wide key with no baby suffix.
	 */
	private static final String ROW_DAYS_AGO_FORMAT_TYPE = "ApplicationPropertiesRegistryImpl.GETROWDAYSAGOFORMATTYPE";

	/**
	 * The context goes to the superclass; the this.context used throughout is inherited, not
	 * declared here. The three helpers are built from the same context.
	 */
	public ApplicationPropertiesRegistryImpl(final Context context) {
		super(context);
		this.licenseRepository = new LicenseRepository(context);
		this.proInstalledRegistry = new ProInstalledRegistry(context);
		selectedBabyRegistry = new SelectedBabyRegistry(context);
	}

	/**
	 * Order matters here. saveSkin also sets CHOSEN_PREFERRED_THEME to true, so
	 * saveChosenPreferedTheme(false) must run after it, or the flag would end up true. saveSkin
	 * writes DARK to the currently selected baby's key and to the shared cache. Settings not
	 * listed here keep their values.
	 */
	public void reset() {
		saveAcceptableFeedingSessionIntervalInMinutes(FIFTEEN_MINUTES);
		saveBottleMeasurementType(BottleMeasurementType.IMPERIAL);
		saveWeightUnitType(SolidsMeasurementType.IMPERIAL);
		saveSkin(ApplicationSkin.DARK);
		saveChosenPreferedTheme(false);
		saveGrowthLengthUnitType(GrowthLengthUnitType.INCH);
	}

	/**
	 * Overwrites the timestamp on every call. isPaidFor measures the twenty-day window from this
	 * value, so calling it again starts the window anew.
	 */
	@Override
	public void markAsInstalled() {
		final SharedPreferences preferences = getPreferences();

		final SharedPreferences.Editor editor = preferences.edit();

		editor.putLong(INSTALLED_TIME_IN_MILLISECONDS_FROM_EPOCH, System.currentTimeMillis());
		editor.commit();
	}

	@Override
	public long getTimeInstalled() {
		// Returns 0 when never marked. isPaidFor then sees the whole time since the epoch as
		// elapsed, which is far beyond DAYS_TO_EXPIRY.
		final long installedTime = getPreferences().getLong(INSTALLED_TIME_IN_MILLISECONDS_FROM_EPOCH, 0);
		return installedTime;
	}

	@Override
	public int getMaxNumberOfRecentItems() {
		// The count comes from the enum returned by getMaxRecordsOnHomeScreen, so it follows that
		// setting's SEVEN default.
		final MaxRecordsOnHomeScreen maxRecordsOnHomeScreen = getMaxRecordsOnHomeScreen();
		return maxRecordsOnHomeScreen.getItems();
	}

	@Override
	public Long loadAcceptableFeedingSessionIntervalInMinutes() {
		// Stored in minutes. The default is 15 when nothing has been saved.
		final long acceptableFeedingSessionInterval = getPreferences().getLong(ACCEPTABLE_FEEDING_SESSION_INTERVAL,
				FIFTEEN_MINUTES);
		return acceptableFeedingSessionInterval;
	}

	@Override
	public Long loadAcceptableFeedingSessionIntervalInMillis() {
		// The Long is unboxed for the multiplication. The default of 15 minutes becomes 15 × 60 ×
		// 1000 = 900,000 ms.
		final Long minutes = loadAcceptableFeedingSessionIntervalInMinutes();
		final long millis = minutes * 60 * ONE_SECOND;
		return millis;
	}

	@Override
	public void saveAcceptableFeedingSessionIntervalInMinutes(final Long interval) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		// putLong takes a primitive, so a null interval is unboxed and throws
		// NullPointerException.
		editor.putLong(ACCEPTABLE_FEEDING_SESSION_INTERVAL, interval);
		editor.commit();
	}

	@Override
	public void saveBottleMeasurementType(final BottleMeasurementType bottleMeasurementType) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		// Saved by enum name. loadBottleMeasurementType reads it back with valueOf, and pumping
		// and medication units are derived from it.
		editor.putString(BOTTLE_MEASUREMENT_TYPE, bottleMeasurementType.name());
		editor.commit();
	}

	@Override
	public BottleMeasurementType loadBottleMeasurementType() {
		final SharedPreferences preferences = getPreferences();

		// Defaults to IMPERIAL when unset. Enum.valueOf throws IllegalArgumentException if the
		// stored name matches no constant.
		final String measurementType = preferences.getString(BOTTLE_MEASUREMENT_TYPE,
				BottleMeasurementType.IMPERIAL.name());

		return BottleMeasurementType.valueOf(measurementType);
	}

	/**
	 * Returns the saved default bottle quantity with set true. Otherwise it returns a fallback
	 * quantity with set false, so callers can tell a chosen value from a fallback. If the saved
	 * pair is incomplete, both keys are cleared as a side effect.
	 */
	@Override
	public DefaultBottleQuantityConfig loadDefaultBottleQuantity() {
		final SharedPreferences preferences = getPreferences();

		final String defaultMeasurementType = preferences.getString(BOTTLE_DEFAULT_TYPE, null);
		final String defaultQuantity = preferences.getString(BOTTLE_DEFAULT_QUANTITY, null);

		BottleQuantity defaultBottleQuantity;
		// Both halves are needed to rebuild a quantity. If either key is missing, the branch below
		// removes both, so a lone half never stays behind.
		if ((defaultMeasurementType != null && defaultQuantity != null)) {
			final BottleMeasurementType bottleMeasurementType = BottleMeasurementType.valueOf(defaultMeasurementType);

			switch (bottleMeasurementType) {
			case METRIC:
				// Metric quantities are stored as integer strings, and Integer.valueOf throws
				// NumberFormatException on anything else. Imperial quantities are passed on as the
				// raw string.
				defaultBottleQuantity = BottleQuantity.metricValueOf(Integer.valueOf(defaultQuantity));
				break;
			case IMPERIAL:
				defaultBottleQuantity = BottleQuantity.imperialValueOf(defaultQuantity);
				break;
			default:
				defaultBottleQuantity = null;
				clearDefaultBottleQuantity();
				break;
			}
		}
		else {
			defaultBottleQuantity = null;
			clearDefaultBottleQuantity();
		}

		// Records whether the quantity came from storage. It becomes false only when the fallback
		// below is used.
		boolean set = true;
		if (defaultBottleQuantity == null) {
			set = false;
			// The fallback follows the current bottle measurement type, not the stored default
			// type. METRIC gives metricValueOf(5); any other type gives imperialValueOf("0.25").
			final BottleMeasurementType defaulBottleMeasurementType = loadBottleMeasurementType();
			switch (defaulBottleMeasurementType) {
			case METRIC:
				defaultBottleQuantity = BottleQuantity.metricValueOf(5);
				break;
			default:
				defaultBottleQuantity = BottleQuantity.imperialValueOf("0.25");
				break;
			}
		}

		final DefaultBottleQuantityConfig defaultBottleQuantityConfig = new DefaultBottleQuantityConfig(
				defaultBottleQuantity, set);

		return defaultBottleQuantityConfig;
	}

	@Override
	public void setDefaultBottleQuantity(final BottleQuantity bottleQuantity) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();

		// Type and quantity are written in one commit, so loadDefaultBottleQuantity finds both.
		// The string from getStorableQuantity must parse back through metricValueOf(Integer) or
		// imperialValueOf(String), depending on the type.
		editor.putString(BOTTLE_DEFAULT_TYPE, bottleQuantity.getBottleMeasurementType().name());
		editor.putString(BOTTLE_DEFAULT_QUANTITY, bottleQuantity.getStorableQuantity());
		editor.commit();
	}

	@Override
	public void setDefaultBottleLiquidType(BottleLiquidType bottleLiquidType) {
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();

		// Null removes the key. getDefaultBottleLiquidType then passes null to valueOfSafely.
		if (bottleLiquidType == null) {
			editor.remove(BOTTLE_DEFAULT_LIQUID_TYPE);
		}
		else {
			editor.putString(BOTTLE_DEFAULT_LIQUID_TYPE, bottleLiquidType.name());
		}

		editor.commit();
	}

	@Override
	public BottleLiquidType getDefaultBottleLiquidType() {
		// Null when no liquid type is saved. Mapping null or an unknown name is left to
		// valueOfSafely.
		String liquidTypeString = getPreferences().getString(BOTTLE_DEFAULT_LIQUID_TYPE, null);
		return BottleLiquidType.valueOfSafely(liquidTypeString);
	}

	@Override
	public void clearDefaultBottleQuantity() {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();

		// Both keys go in one commit. The next loadDefaultBottleQuantity returns the fallback with
		// set false.
		editor.remove(BOTTLE_DEFAULT_TYPE);
		editor.remove(BOTTLE_DEFAULT_QUANTITY);
		editor.commit();
	}

	@Override
	public SolidsMeasurementType loadSOlidsMeasurementType() {
		final SharedPreferences preferences = getPreferences();

		// Defaults to IMPERIAL. The same valueOf rule applies: an unknown stored name throws
		// IllegalArgumentException.
		final String measurementType = preferences.getString(WEIGHT_MEASUREMENT_TYPE,
				SolidsMeasurementType.IMPERIAL.name());

		return SolidsMeasurementType.valueOf(measurementType);
	}

	@Override
	public void saveWeightUnitType(final SolidsMeasurementType weightMeasurementType) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		// Writes the key that loadSOlidsMeasurementType reads. loadGrowthWeightUnitType is derived
		// from the same value.
		editor.putString(WEIGHT_MEASUREMENT_TYPE, weightMeasurementType.name());
		editor.commit();
	}

	@Override
	public PumpingMeasurementType loadPumpingMeasurementType() {
		// Pumping units have no key of their own and follow the bottle type. IMPERIAL maps to
		// IMPERIAL; any other bottle type maps to METRIC.
		final BottleMeasurementType bottleMeasurementType = loadBottleMeasurementType();

		PumpingMeasurementType type;
		switch (bottleMeasurementType) {
		case IMPERIAL:
			type = PumpingMeasurementType.IMPERIAL;
			break;
		default:
			type = PumpingMeasurementType.METRIC;
		}
		return type;
	}

	@Override
	public MedicationMeasurementType loadMedicationMeasurementType() {
		// Same derivation as pumping: IMPERIAL bottle units give IMPERIAL medication units,
		// anything else gives METRIC.
		final BottleMeasurementType bottleMeasurementType = loadBottleMeasurementType();

		MedicationMeasurementType type;
		switch (bottleMeasurementType) {
		case IMPERIAL:
			type = MedicationMeasurementType.IMPERIAL;
			break;
		default:
			type = MedicationMeasurementType.METRIC;
		}
		return type;
	}

	@Override
	public GrowthLengthUnitType loadGrowthLengthUnitType() {
		final SharedPreferences preferences = getPreferences();

		// Defaults to INCH when unset. reset also writes INCH.
		final String measurementType = preferences.getString(GROWTH_LENGTH_UNIT_TYPE, GrowthLengthUnitType.INCH.name());

		return GrowthLengthUnitType.valueOf(measurementType);
	}

	@Override
	public void saveGrowthLengthUnitType(final GrowthLengthUnitType growthLengthUnitType) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(GROWTH_LENGTH_UNIT_TYPE, growthLengthUnitType.name());
		editor.commit();
	}

	@Override
	public String getSynchronizationPassphrase() {
		final SharedPreferences preferences = getPreferences();
		// Reads the entry for the currently selected baby. Returns null when none is saved.
		String passPhrase = preferences
				.getString(getBabySpecificKeyFor(SYNCHRONIZATION_PASSPHRASE), null);
		return passPhrase;
	}

	@Override
	public String getSynchronizationPassphraseFor(String babyIdentifier) {
		final SharedPreferences preferences = getPreferences();
		// Reads the entry for the given baby rather than the selected one. A null identifier falls
		// back to the plain key.
		String passPhrase = preferences.getString(getBabySpecificKeyFor(SYNCHRONIZATION_PASSPHRASE, babyIdentifier),
				null);
		return passPhrase;
	}

	@Override
	public void setSynchronizationPassphrase(final String passPhrase) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();

		String trimmed;
		// Surrounding whitespace is trimmed before saving, e.g. "  abc " is stored as "abc".
		// Android treats putString with a null value as remove, so a null passphrase makes the
		// getter return null.
		if (passPhrase == null) {
			trimmed = null;
		}
		else {
			trimmed = passPhrase.trim();
		}

		editor.putString(getBabySpecificKeyFor(SYNCHRONIZATION_PASSPHRASE), trimmed);
		editor.commit();
	}

	@Override
	public boolean confirmedSynchronizationBirthDay() {
		final SharedPreferences preferences = getPreferences();
		// Per baby. Reads false until saveConfirmedSynchronizationBirthDay runs while that baby is
		// selected.
		boolean confirmed = preferences.getBoolean(getBabySpecificKeyFor(SYNCHRONIZATION_BIRTHDATE), false);
		return confirmed;
	}

	@Override
	public void saveConfirmedSynchronizationBirthDay() {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(getBabySpecificKeyFor(SYNCHRONIZATION_BIRTHDATE), true);
		editor.commit();

	}

	@Override
	public GrowthWeightUnitType loadGrowthWeightUnitType() {
		// Weight units have no key of their own. IMPERIAL solids units give OZ; any other type
		// gives G.
		SolidsMeasurementType solidsMeasurementType = loadSOlidsMeasurementType();
		GrowthWeightUnitType type;
		switch (solidsMeasurementType) {
		case IMPERIAL:
			type = GrowthWeightUnitType.OZ;
			break;
		default:
			type = GrowthWeightUnitType.G;
		}
		return type;
	}

	@Override
	public GrowthChartStandardType getGrowthChartStandardType() {
		final SharedPreferences preferences = getPreferences();

		// Defaults to CDC when unset.
		final String standard = preferences.getString(GROWTH_CHART_STANDARD_TYPE, GrowthChartStandardType.CDC.name());

		return GrowthChartStandardType.valueOf(standard);
	}

	@Override
	public void saveGrowthChartStandardType(final GrowthChartStandardType type) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(GROWTH_CHART_STANDARD_TYPE, type.name());
		editor.commit();
	}

	@Override
	public FavoriteScreenType getFavoriteScreenType() {
		final SharedPreferences preferences = getPreferences();

		// Reads storage on every call and bypasses the static cache. It is used to fill the cache.
		final String favoriteValue = preferences.getString(FAVORITE_SCREEN_TYPE, FavoriteScreenType.getDefault().name());

		FavoriteScreenType favoriteScreenType = FavoriteScreenType.valueOf(favoriteValue);
		return favoriteScreenType;
	}

	@Override
	public FavoriteScreenType getCachedFavoriteScreenType() {
		// The first call in the process loads from storage, and later calls return the cached
		// value until setFavoriteScreenType replaces it. The class lock stops two threads from
		// loading at once.
		synchronized (ApplicationPropertiesRegistryImpl.class) {
			if (cachedFavoriteScreenType == null) {
				cachedFavoriteScreenType = getFavoriteScreenType();
			}
			return cachedFavoriteScreenType;
		}
	}

	@Override
	public void setFavoriteScreenType(final FavoriteScreenType favoriteScreenType) {
		// Cache and storage are updated inside the same lock as the cached getter, so a cached
		// reader cannot run between the two steps.
		synchronized (ApplicationPropertiesRegistryImpl.class) {
			cachedFavoriteScreenType = favoriteScreenType;
			final SharedPreferences preferences = getPreferences();
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putString(FAVORITE_SCREEN_TYPE, favoriteScreenType.name());
			editor.commit();
		}
	}

	@Override
	public GraphType getGraphType() {
		final SharedPreferences preferences = getPreferences();

		// Defaults to GraphType.getDefault() when unset.
		final String defaultType = preferences.getString(GRAPH_TYPE, GraphType.getDefault().name());

		GraphType graphType = GraphType.valueOf(defaultType);
		return graphType;
	}

	@Override
	public void setGraphType(final GraphType graphType) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(GRAPH_TYPE, graphType.name());
		editor.commit();
	}

	@Override
	public ReportType getReportType() {
		final SharedPreferences preferences = getPreferences();

		// Defaults to FEED_DAILY_DURATIONS. updateReportType writes the same key.
		final String reportTypeName = preferences.getString(DEFAULT_REPORT_TYPE, ReportType.FEED_DAILY_DURATIONS.name());
		return ReportType.valueOf(reportTypeName);
	}

	@Override
	public RowDaysAgoFormatType getRowDaysAgoFormatType() {
		final SharedPreferences preferences = getPreferences();

		// Defaults to DEFAULT when nothing has been saved under the class-prefixed key.
		final String reportTypeName = preferences.getString(ROW_DAYS_AGO_FORMAT_TYPE, RowDaysAgoFormatType.DEFAULT.name());
		return RowDaysAgoFormatType.valueOf(reportTypeName);
	}

	@Override
	public void setRowDaysAgoFormatType(final RowDaysAgoFormatType formatType) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();

		editor.putString(ROW_DAYS_AGO_FORMAT_TYPE, formatType.name());
		editor.commit();
	}

	@Override
	public void updateReportType(final ReportType reportType) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();

		editor.putString(DEFAULT_REPORT_TYPE, reportType.name());
		editor.commit();
	}

	@Override
	public boolean showStickyFeedBabyShortcutNotification() {
		// Defaults to off. The per-activity sticky notification flags below default to on instead.
		final boolean show = getPreferences().getBoolean(SHOW_STICKY_FEED_BABY_SHORTCUT_NOTIFICATION, false);
		return show;
	}

	@Override
	public void setShowStickyFeedBabyShortcutNotification(boolean show) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SHOW_STICKY_FEED_BABY_SHORTCUT_NOTIFICATION, show);
		editor.commit();
	}

	@Override
	public boolean shownLongPressHintSlideIn() {
        // One-time hint flag. It reads false until setShownLongPressHintSlideIn(true) is saved.
        return getPreferences().getBoolean(SHOWN_LONG_PRESS_HINT_SLIDE_IN, false);
    }
    
	@Override
	public void setShownLongPressHintSlideIn(boolean show) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SHOWN_LONG_PRESS_HINT_SLIDE_IN, show);
		editor.commit();
    }

	@Override
	public boolean isShowSwitchBaby() {
		// Defaults to true, so the baby switch shows until turned off.
		final boolean show = getPreferences().getBoolean(SHOW_SWITCH_BABY, true);
		return show;
	}

	@Override
	public void setShowSwitchBaby(boolean show) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SHOW_SWITCH_BABY, show);
		editor.commit();
	}

	@Override
	public boolean isShowStickyNotificationDuringFeedings() {
		// The four sticky-notification flags for feedings, sleepings, general notes and pumpings
		// are independent keys. Each defaults to true.
		final boolean show = getPreferences().getBoolean(SHOW_STICKY_NOTIFICATION_DURING_FEEDINGS, true);
		return show;
	}

	@Override
	public void setShowStickyNotificationDuringFeedings(boolean show) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SHOW_STICKY_NOTIFICATION_DURING_FEEDINGS, show);
		editor.commit();
	}

	@Override
	public boolean isShowStickyNotificationDuringSleepings() {
		final boolean show = getPreferences().getBoolean(SHOW_STICKY_NOTIFICATION_DURING_SLEEPINGS, true);
		return show;
	}

	@Override
	public void setShowStickyNotificationDuringSleepings(boolean show) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SHOW_STICKY_NOTIFICATION_DURING_SLEEPINGS, show);
		editor.commit();
	}

	@Override
	public boolean isShowStickyNotificationDuringGeneralNotes() {
		final boolean show = getPreferences().getBoolean(SHOW_STICKY_NOTIFICATION_DURING_GENERAL_NOTES, true);
		return show;
	}

	@Override
	public void setShowStickyNotificationDuringGeneralNotes(boolean show) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SHOW_STICKY_NOTIFICATION_DURING_GENERAL_NOTES, show);
		editor.commit();
	}

	@Override
	public boolean isShowStickyNotificationDuringPumpings() {
		final boolean show = getPreferences().getBoolean(SHOW_STICKY_NOTIFICATION_DURING_PUMPINGS, true);
		return show;
	}

	@Override
	public void setShowStickyNotificationDuringPumpings(boolean show) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SHOW_STICKY_NOTIFICATION_DURING_PUMPINGS, show);
		editor.commit();
	}

	@Override
	public ClockFormatType getClockFormatType() {
		final SharedPreferences preferences = getPreferences();

		// Defaults to HOURS_12. Uses valueSafely rather than valueOf, so ClockFormatType decides
		// what an unknown stored name becomes.
		final String valueString = preferences.getString(CLOCK_FORMAT_TYPE, ClockFormatType.HOURS_12.name());
		return ClockFormatType.valueSafely(valueString);
	}

	@Override
	public void setClockFormatType(final ClockFormatType clockFormatType) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(CLOCK_FORMAT_TYPE, clockFormatType.name());
		editor.commit();
	}

	@Override
	public MaxRecordsOnHomeScreen getMaxRecordsOnHomeScreen() {
		final SharedPreferences preferences = getPreferences();

		// Defaults to SEVEN. getMaxNumberOfRecentItems reads through this method.
		final String valueString = preferences.getString(MAX_RECORDS_ON_HOME_SCREEN, MaxRecordsOnHomeScreen.SEVEN.name());

		return MaxRecordsOnHomeScreen.valueSafely(valueString);
	}

	@Override
	public void setMaxRecordsOnHomeScreen(final MaxRecordsOnHomeScreen maxRecordsOnHomeScreen) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(MAX_RECORDS_ON_HOME_SCREEN, maxRecordsOnHomeScreen.name());
		editor.commit();
	}

	@Override
	public FeedButtonLayoutConfigurationType getFeedButtonLayoutConfigurationType() {
		final SharedPreferences preferences = getPreferences();

		// Per-baby key. Each baby has its own layout, defaulting to ALL.
		final String valueString = preferences.getString(
				getBabySpecificKeyFor(FEED_BUTTON_LAYOUT_CONFIGURATION_TYPE),
				FeedButtonLayoutConfigurationType.ALL.name());

		return FeedButtonLayoutConfigurationType.valueSafely(valueString);
	}

	@Override
	public void setFeedButtonLayoutConfigurationType(
			final FeedButtonLayoutConfigurationType configurationType) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(getBabySpecificKeyFor(FEED_BUTTON_LAYOUT_CONFIGURATION_TYPE),
				configurationType.name());
		editor.commit();
	}

	@Override
	public boolean isShowSecondRow() {
		// Defaults to true, so the second row shows until turned off.
		return getPreferences().getBoolean(MENU_SHOW_SECOND_ROW, true);
	}

	@Override
	public void setShowSecondRow(final boolean showSecondRow) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(MENU_SHOW_SECOND_ROW, showSecondRow);
		editor.commit();
	}

	@Override
	public boolean isNewOnMenuSettingsButtonShown() {
		// Reads true until markNewOnMenuSettingsButtonShown stores false. Nothing in this class
		// sets it back to true.
		return getPreferences().getBoolean(SHOW_NEW_ON_MENU_SETTINGS_BUTTON, true);
	}

	@Override
	public void markNewOnMenuSettingsButtonShown() {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SHOW_NEW_ON_MENU_SETTINGS_BUTTON, false);
		editor.commit();
	}

	@Override
	public boolean hasClickedHelpAndSupport() {
		// Reads false until markClickedHelpAndSupport stores true.
		return getPreferences().getBoolean(HAS_CLICKED_HELP_AND_SUPPORT_BUTTON, false);
	}

	@Override
	public void markClickedHelpAndSupport() {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(HAS_CLICKED_HELP_AND_SUPPORT_BUTTON, true);
		editor.commit();
	}

	@Override
	public MainMenuSlotType getMainMenuSlot1() {
		// Each slot getter passes its own default for when nothing is saved: slot 1 TODAY, 2
		// FEEDS, 3 DIAPERS, 4 SLEEPING, 5 PUMPINGS, 6 MEDICINES, 7 GROWTH, 8 JOURNALS.
		return getMainMenuSlot(constructSlotName(1), MainMenuSlotType.TODAY);
	}

	@Override
	public void setMainMenuSlot(int slotNumber, final MainMenuSlotType slotType) {
		// The public overload takes the slot number first. The private overload it calls takes the
		// type first and the built key second.
		setMainMenuSlot(slotType, constructSlotName(slotNumber));
	}

	@Override
	public MainMenuSlotType getMainMenuSlot2() {
		return getMainMenuSlot(constructSlotName(2), MainMenuSlotType.FEEDS);
	}

	@Override
	public MainMenuSlotType getMainMenuSlot3() {
		return getMainMenuSlot(constructSlotName(3), MainMenuSlotType.DIAPERS);
	}

	@Override
	public MainMenuSlotType getMainMenuSlot4() {
		return getMainMenuSlot(constructSlotName(4), MainMenuSlotType.SLEEPING);
	}

	@Override
	public MainMenuSlotType getMainMenuSlot5() {
		return getMainMenuSlot(constructSlotName(5), MainMenuSlotType.PUMPINGS);
	}

	@Override
	public MainMenuSlotType getMainMenuSlot6() {
		return getMainMenuSlot(constructSlotName(6), MainMenuSlotType.MEDICINES);
	}

	@Override
	public MainMenuSlotType getMainMenuSlot7() {
		return getMainMenuSlot(constructSlotName(7), MainMenuSlotType.GROWTH);
	}

	@Override
	public MainMenuSlotType getMainMenuSlot8() {
		return getMainMenuSlot(constructSlotName(8), MainMenuSlotType.JOURNALS);
	}

	private void setMainMenuSlot(final MainMenuSlotType slotType, final String slotName) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(slotName, slotType.name());
		editor.commit();
	}

	private MainMenuSlotType getMainMenuSlot(final String slotName, final MainMenuSlotType defaultSlotType) {
		final SharedPreferences preferences = getPreferences();

		// The stored name is read with valueSafely, so MainMenuSlotType decides what an unknown
		// name becomes.
		final String stringValue = preferences.getString(slotName, defaultSlotType.name());
		return MainMenuSlotType.valueSafely(stringValue);
	}

	private String constructSlotName(final int slotNumber) {
		// Builds the key, e.g. 1 gives "MAIN_MENU_SLOT_1". The number is not range-checked, so any
		// int yields a key.
		return MAIN_MENU_SLOT_PREFIX + String.valueOf(slotNumber);
	}

	@Override
	public TodayOrdering getTodayOrdering() {
		// Defaults to MORE_RECENT. valueOf is used here, with no safe fallback.
		final String orderingValue = getPreferences().getString(TODAY_ORDERING, TodayOrdering.MORE_RECENT.name());
		return TodayOrdering.valueOf(orderingValue);
	}

	@Override
	public void setTodayOrdering(final TodayOrdering ordering) {
		final SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(TODAY_ORDERING, ordering.name());
		editor.commit();
	}

	@Override
	public boolean isSetupWizardCompleted() {
		// Reads false until markSetupWizardCompleted stores true.
		final boolean completed = getPreferences().getBoolean(SETUP_WIZARD_COMPLETED, false);
		return completed;
	}

	@Override
	public void markSetupWizardCompleted() {
		final SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(SETUP_WIZARD_COMPLETED, true);
		editor.commit();
	}

	@Override
	public ApplicationSkin skin() {
		ApplicationSkin cachedSkin;
		// Paid installs get the stored per-baby skin. Unpaid installs get a fixed skin chosen by
		// the context's class.
		if (this.isPaidFor()) {
			// The cache is loaded from the selected baby's key the first time only. Later calls
			// return it even if the selected baby changes, until clearCachedSkin or a save
			// replaces it.
			if (ApplicationPropertiesRegistryImpl.cachedSkin == null) {
				final String skinName = getPreferences().getString(getBabySpecificKeyFor(APPLICATION_SKIN),
						ApplicationSkin.getDefault().name());
				ApplicationPropertiesRegistryImpl.cachedSkin = ApplicationSkin.valueOf(skinName);
			}

			cachedSkin = ApplicationPropertiesRegistryImpl.cachedSkin;
		}
		else {
			// The unpaid path reads neither storage nor the cache. A skin saved earlier therefore
			// stays stored and returns once isPaidFor is true.
			if (WizardActivityUtils.getAllWizardActivities().contains(this.context.getClass())) {
				cachedSkin = ApplicationSkin.LIGHT_BLUE_WHITE;
			}
			else {
				cachedSkin = ApplicationSkin.getUgliest();
			}
		}

		return cachedSkin;
	}

	@Override
	public ApplicationSkin skinFor(String babyIdentifier) {
		// Reads storage directly for the given baby. It bypasses the cache and ignores paid
		// status.
		String skinKeyForBaby = getBabySpecificKeyFor(APPLICATION_SKIN, babyIdentifier);
		final String skinName = getPreferences().getString(skinKeyForBaby, ApplicationSkin.getDefault().name());
		final ApplicationSkin skin = ApplicationSkin.valueOf(skinName);

		return skin;
	}

	@Override
	public void clearCachedSkin() {
		ApplicationPropertiesRegistryImpl.cachedSkin = null;
	}

	@Override
	public void saveSkin(final ApplicationSkin applicationSkin) {
		SharedPreferences.Editor editor = getPreferences().edit();
		// Saves under the selected baby's key, marks that a theme was chosen, and then updates the
		// shared cache. All three happen on every call.
		editor.putString(getBabySpecificKeyFor(APPLICATION_SKIN), applicationSkin.name());
		editor.putBoolean(CHOSEN_PREFERRED_THEME, true);
		editor.commit();

		ApplicationPropertiesRegistryImpl.cachedSkin = applicationSkin;
	}

	@Override
	public void saveSkinFor(ApplicationSkin applicationSkin, final String babyIdentifier) {
		SharedPreferences.Editor editor = getPreferences().edit();
		// The key is built by direct concatenation with babyIdentifier, not through
		// getBabySpecificKeyFor. The shared cache takes this skin whichever baby is selected.
		editor.putString(APPLICATION_SKIN + babyIdentifier, applicationSkin.name());
		editor.putBoolean(CHOSEN_PREFERRED_THEME, true);
		editor.commit();

		ApplicationPropertiesRegistryImpl.cachedSkin = applicationSkin;
    }

	@Override
	public boolean hasChosenPreferredTheme() {
		// False until a skin is saved. reset sets it back to false after its own saveSkin call.
		return getPreferences().getBoolean(CHOSEN_PREFERRED_THEME, false);
	}

	private void saveChosenPreferedTheme(final boolean chosen) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(CHOSEN_PREFERRED_THEME, chosen);
		editor.commit();
	}

	@Override
	public void recordHasSeenLiteImportNotificationDialog() {
		SharedPreferences.Editor editor = getPreferences().edit();
		// Lite import dialog flags only move from false to true in this class.
		editor.putBoolean(IMPORTED_FROM_LITE, true);
		editor.commit();
	}

	@Override
	public boolean hasSeenLiteImportNotificationDialog() {
		return getPreferences().getBoolean(IMPORTED_FROM_LITE, false);
	}

	@Override
	public boolean hasSeenNotYetUpgradedLiteForImportNotificationDialog() {
		return getPreferences().getBoolean(NOT_YET_UPGRADED_LITE_FOR_IMPORT, false);
	}

	@Override
	public void recordHasSeenNotYetUpgradedLiteForImportNotificationDialog() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(NOT_YET_UPGRADED_LITE_FOR_IMPORT, true);
		editor.commit();
	}

	@Override
	public boolean isLatestImportantNoticeNew() {
		// Defaults to false. viewedLatestImportantNotice, the only writer in this class, also
		// stores false.
		return getPreferences().getBoolean(LATEST_IMPORTANT_NOTICE_IS_NEW, false);
	}

	@Override
	public void viewedLatestImportantNotice() {
		final SharedPreferences preferences = getPreferences();

		preferences.edit().putBoolean(LATEST_IMPORTANT_NOTICE_IS_NEW, false).commit();
	}

	@Override
	public long getInstallationDifferentiator() {
		// Until markInstallationDifferentiator runs, the default is the current time, so each call
		// returns a different value. Once marked, the saved value is returned.
		return getPreferences().getLong(INSTALLATION_DIFFERENTIATOR, System.currentTimeMillis());
	}

	@Override
	public void markInstallationDifferentiator() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putLong(INSTALLATION_DIFFERENTIATOR, System.currentTimeMillis());
		editor.commit();
	}

	@Override
	public boolean isPaidFor() {
		boolean paidFor;
		if (isPro()) {
			paidFor = true;
		}
		else {
			long timeInstalledInMillisecondsSinceEpoch = getTimeInstalled();
			// Example: installed 19 days ago gives an elapsed 1,641,600,000 ms, which is not above
			// 1,728,000,000, so the license decides. At 21 days the elapsed 1,814,400,000 is above
			// it, giving false. Exactly twenty days still counts as inside.
			if ((System.currentTimeMillis() - timeInstalledInMillisecondsSinceEpoch) > DAYS_TO_EXPIRY) {
				paidFor = false;
			}
			else {
				paidFor = licenseRepository.isValid();
			}
		}

		return paidFor;
	}

	@Override
	public boolean isPro() {
		// A ".pro" package name returns true with no other check. Next, a stored flag returns
		// true. Only then is the registry asked. A negative answer is not stored, so the registry
		// is asked again on every such call.
		final boolean packageNameEndsInPro = this.context.getPackageName().endsWith(".pro");
		boolean isProInstalled = true;
		if (!packageNameEndsInPro && !isRegisterBackdoor()) {
			isProInstalled = this.proInstalledRegistry.isProInstalled();
			// remember a detected pro install so later checks skip the lookup
			if (isProInstalled) {
				registerBackdoor();
			}
		}

		return isProInstalled;
	}

	@Override
	public void registerBackdoor() {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean(BACKDOOR_REGISTERED, true);
		editor.commit();
	}

	private boolean isRegisterBackdoor() {
		return getPreferences().getBoolean(BACKDOOR_REGISTERED, false);
	}

	@Override
	public boolean isLite() {
		return !isPro();
	}

	@Override
	public boolean isUnderlyingPro() {
		// Looks at the package name only, ignoring the stored flag and the registry that isPro
		// uses.
		final boolean packageNameEndsInPro = this.context.getPackageName().endsWith(".pro");
		return packageNameEndsInPro;
	}

	@Override
	public boolean isUnderlyingLite() {
		return !isUnderlyingPro();
	}

	@Override
	public boolean isKorean() {
		// True for any package name ending in "korean", with or without a leading dot.
		return this.context.getPackageName().endsWith("korean");
	}

	@Override
	public Uri getApplicationInMarketUri() {
		// Chooses by package name alone, through isUnderlyingPro.
		return (isUnderlyingPro()) ? getProMarketUri() : getLiteMarketUri();
	}

	@Override
	public Uri getProMarketUri() {
		return Uri.parse("market://details?id=com.example.babyfeeding.client.android.pro");
	}

	@Override
	public Uri getLiteMarketUri() {
		// Picks one of two store links by whether the package name ends in ".lite.korean".
		return this.context.getPackageName().endsWith(".lite.korean") ? Uri.parse("market://details?id=com.example.babyfeeding.client.android.lite.korean")
				: Uri.parse("market://details?id=com.example.babyfeeding.client.android");
	}

	@Override
	public Uri getVelteLorMarketUri() {
		return Uri.parse("market://search?q=pub:\"Sample Studio\"");
	}

	@Override
	public Uri getEsFileExplorerUri() {
		return Uri.parse("market://details?id=com.estrongs.android.pop");
	}

	@Override
	public long getLastAutoBackupTime() {
		// Returns 0 when no backup time has been saved.
		long lastAutoBackupTime = getPreferences().getLong(LAST_AUTO_BACKUP_TIME, 0);
		return lastAutoBackupTime;
	}

	@Override
	public void setLastAutoBackupTime(final long time) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putLong(LAST_AUTO_BACKUP_TIME, time);
		editor.commit();
	}

	@Override
	public boolean isStartFeedingNotificationCountsFromEndOfLastFeed() {
		// Defaults to true. The two "counts from" flags are separate keys, and nothing here makes
		// them exclusive.
		return getPreferences().getBoolean(COUNTS_FROM_END_OF_LAST_FEED, true);
	}

	@Override
	public void setStartFeedingNotificationCountsFromEndOfLastFeed(final boolean countFromEndOfLastFeed) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(COUNTS_FROM_END_OF_LAST_FEED, countFromEndOfLastFeed);
		editor.commit();
	}

	@Override
	public boolean isStartFeedingNotificationCountsFromStartOfLastFeedingSession() {
		// Defaults to false and is set independently of the end-of-last-feed flag.
		return getPreferences().getBoolean(COUNTS_FROM_START_OF_LAST_FEEDING_SESSION, false);
	}

	@Override
	public void setStartFeedingNotificationCountsFromStartOfLastFeedingSession(
			final boolean countsFromStartOfLastFeedingSession) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(COUNTS_FROM_START_OF_LAST_FEEDING_SESSION, countsFromStartOfLastFeedingSession);
		editor.commit();
	}

	@Override
	public boolean includeTodayInAveragesCount() {
		// Defaults to false.
		return getPreferences().getBoolean(INCLUDE_TODAY_IN_AVERAGES_COUNT, false);
	}

	@Override
	public void setIncludeTodayInAveragesCount(boolean includeToday) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(INCLUDE_TODAY_IN_AVERAGES_COUNT, includeToday);
		editor.commit();
	}

	@Override
	public boolean includeBottlePumpFeedsInPumpingDetailedReport() {
		// Defaults to false.
		return getPreferences().getBoolean(INCLUDE_BOTTLE_PUMP_FEEDS_IN_PUMPING_DETAILED_REPORT, false);
	}

	@Override
	public void setIncludeBottlePumpFeedsInPumpingDetailedReport(boolean include) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(INCLUDE_BOTTLE_PUMP_FEEDS_IN_PUMPING_DETAILED_REPORT, include);
		editor.commit();
	}

	@Override
	public boolean isWelcomeScreenNotCompleted() {
		// FIRST_TIME_EVER defaults to true, so a fresh install reports the welcome screen as not
		// completed. markCompletedWelcomeScreen stores false.
		return getPreferences().getBoolean(FIRST_TIME_EVER, true);
	}

	@Override
	public boolean isOpenedFeedsQuickCharts() {
		// Each quick-chart flag defaults to false and has its own key.
		return getPreferences().getBoolean(IS_OPENED_FEEDS_QUICK_CHARTS, false);
	}

	@Override
	public void setOpenedFeedsQuickCharts(final boolean opened) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(IS_OPENED_FEEDS_QUICK_CHARTS, opened);
		editor.commit();
	}

	@Override
	public boolean isOpenedExcretionQuickCharts() {
		return getPreferences().getBoolean(IS_OPENED_EXCRETION_QUICK_CHARTS, false);
	}

	@Override
	public void setOpenedExcretionQuickCharts(final boolean opened) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(IS_OPENED_EXCRETION_QUICK_CHARTS, opened);
		editor.commit();
	}

	@Override
	public boolean isOpenedSleepingQuickCharts() {
		return getPreferences().getBoolean(IS_OPENED_SLEEPING_QUICK_CHARTS, false);
	}

	@Override
	public void setOpenedSleepingQuickCharts(final boolean opened) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(IS_OPENED_SLEEPING_QUICK_CHARTS, opened);
		editor.commit();
	}

	@Override
	public boolean isOpenedPumpingQuickCharts() {
		return getPreferences().getBoolean(IS_OPENED_PUMPING_QUICK_CHARTS, false);
	}

	@Override
	public void setOpenedPumpingQuickCharts(final boolean opened) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(IS_OPENED_PUMPING_QUICK_CHARTS, opened);
		editor.commit();
	}

	@Override
	public boolean isOpenedMedicineQuickCharts() {
		return getPreferences().getBoolean(IS_OPENED_MEDICINE_QUICK_CHARTS, false);
	}

	@Override
	public void setOpenedMedicineQuickCharts(final boolean opened) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(IS_OPENED_MEDICINE_QUICK_CHARTS, opened);
		editor.commit();
	}

	@Override
	public boolean isAlarmsDisabledLocally() {
		// Defaults to false, so alarms count as enabled until set.
		return getPreferences().getBoolean(IS_ALARM_DISABLED_LOCALLY, false);
	}

	@Override
	public void setAlarmsDisabledLocally(final boolean disabled) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(IS_ALARM_DISABLED_LOCALLY, disabled);
		editor.commit();
	}

	@Override
	public boolean isShowQuickSummaryOnMainScreens() {
		// Defaults to true.
		return getPreferences().getBoolean(IS_SHOW_QUICK_SUMMARY_ON_MAIN_SCREENS, true);
	}

	@Override
	public void setShowQuickSummaryOnMainScreens(boolean show) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(IS_SHOW_QUICK_SUMMARY_ON_MAIN_SCREENS, show);
		editor.commit();
	}

	@Override
	public void markCompletedWelcomeScreen() {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(FIRST_TIME_EVER, false);
		editor.commit();
	}

	@Override
	public boolean isLoadingScreenRequired() {
		// Defaults to true until markLoadingScreenNotRequired stores false under the suffixed key.
		return getPreferences().getBoolean(IS_LOADING_SCREEN_REQUIRED, true);
	}

	@Override
	public void markLoadingScreenNotRequired() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(IS_LOADING_SCREEN_REQUIRED, false);
		editor.commit();
	}

	@Override
	public void setTimelines_BreastEnabled(boolean enabled) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(TIMELINES_ENABLED_BREAST, enabled);
		editor.commit();
	}

	@Override
	public void setTimelines_BottleEnabled(boolean enabled) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(TIMELINES_ENABLED_BOTTLE, enabled);
		editor.commit();
	}

	@Override
	public void setTimelines_SolidsEnabled(boolean enabled) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(TIMELINES_ENABLED_SOLIDS, enabled);
		editor.commit();
	}

	@Override
	public void setTimelines_SleepEnabled(boolean enabled) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(TIMELINES_ENABLED_SLEEP, enabled);
		editor.commit();
	}

	@Override
	public void setTimelines_ExcretionEnabled(boolean enabled) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(TIMELINES_ENABLED_EXCRETION, enabled);
		editor.commit();
	}

	@Override
	public void setTimelines_PumpingsEnabled(boolean enabled) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(TIMELINES_ENABLED_PUMPINGS, enabled);
		editor.commit();
	}

	@Override
	public void setTimelines_MedicinesEnabled(boolean enabled) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(TIMELINES_ENABLED_MEDICINE, enabled);
		editor.commit();
	}

	@Override
	public void setTimelines_GeneralNotesEnabled(boolean enabled) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(TIMELINES_ENABLED_GENERAL_NOTES, enabled);
		editor.commit();
	}

	@Override
	public boolean timelines_BreastEnabled() {
		return getPreferences().getBoolean(TIMELINES_ENABLED_BREAST, true);
	}

	@Override
	public boolean timelines_BottleEnabled() {
		return getPreferences().getBoolean(TIMELINES_ENABLED_BOTTLE, true);
	}

	@Override
	public boolean timelines_SolidsEnabled() {
		return getPreferences().getBoolean(TIMELINES_ENABLED_SOLIDS, true);
	}

	@Override
	public boolean timelines_SleepEnabled() {
		return getPreferences().getBoolean(TIMELINES_ENABLED_SLEEP, true);
	}

	@Override
	public boolean timelines_ExcretionEnabled() {
		return getPreferences().getBoolean(TIMELINES_ENABLED_EXCRETION, true);
	}

	@Override
	public boolean timelines_PumpingsEnabled() {
		return getPreferences().getBoolean(TIMELINES_ENABLED_PUMPINGS, true);
	}

	@Override
	public boolean timelines_MedicinesEnabled() {
		return getPreferences().getBoolean(TIMELINES_ENABLED_MEDICINE, true);
	}

	@Override
	public boolean timelines_GeneralNotesEnabled() {
		return getPreferences().getBoolean(TIMELINES_ENABLED_GENERAL_NOTES, true);
	}

	@Override
	public boolean isTimelineCompacted() {
		// Defaults to false.
		return getPreferences().getBoolean(TIMELINES_COMPACTED, false);
	}

	@Override
	public void setTimelineCompacted(boolean compacted) {
		final SharedPreferences preferences = getPreferences();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(TIMELINES_COMPACTED, compacted);
		editor.commit();

	}

	@Override
	public void setDueDate(BabyDateOfBirth dueDate) {
		// Stored as three separate ints in one commit. getDueDate needs all three to return a
		// date.
		int year = dueDate.getYear();
		int month = dueDate.getMonthOfYear();
		int day = dueDate.getDayOfMonth();

		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(DUE_DATE_DAY, day);
		editor.putInt(DUE_DATE_MONTH, month);
		editor.putInt(DUE_DATE_YEAR, year);

		editor.commit();
	}

	@Override
	public void setTemperatureUnitType(TemperatureUnitType unitType) {
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();

		// Stores getStorableValue() rather than the enum name. The getter reads it back with
		// fromStorableValue, defaulting to FARENHEIT.
		editor.putString(TEMPERATURE_SELECTED_UNIT_TYPE, unitType.getStorableValue());
		editor.commit();
	}

	@Override
	public TemperatureUnitType getTemperatureUnitType() {
		String unitTypeStorableValue = getPreferences().getString(TEMPERATURE_SELECTED_UNIT_TYPE,
				TemperatureUnitType.FARENHEIT.getStorableValue());
		return TemperatureUnitType.fromStorableValue(unitTypeStorableValue);
	}

	@Override
	public boolean showTeethLegend() {
		// Defaults to true.
		boolean showLegend = getPreferences().getBoolean(TEETH_SHOW_LEGEND, true);
		return showLegend;
	}

	@Override
	public void setShowTeethLegend(boolean show) {
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean(TEETH_SHOW_LEGEND, show);
		editor.commit();
	}

	@Override
	public boolean isAutoFullScreenTimer() {
		// Defaults to true.
		boolean auto = getPreferences().getBoolean(AUTO_FULL_SCREEN_TIMER, true);
		return auto;
	}

	@Override
	public void setAutoFullScreenTimer(boolean autoFullScreenTimer) {
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean(AUTO_FULL_SCREEN_TIMER, autoFullScreenTimer);
		editor.commit();
	}

	@Override
	public boolean isFabAnimated() {
		// Counter-based. It is true only while the count is below 1: a count of 0 gives true, and
		// one markHasTappedFab raises it to 1, giving false. Later taps keep incrementing without
		// changing the result.
		int tappedCount = getPreferences().getInt(FAB_TAPPED_COUNT, 0);
		return tappedCount < 1;
	}

	@Override
	public void markHasTappedFab() {
		// Reads the current count and stores it plus one. The first call moves it from the default
		// 0 to 1.
		int tappedCount = getPreferences().getInt(FAB_TAPPED_COUNT, 0);
		int newTappedCount = tappedCount + 1;

		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(FAB_TAPPED_COUNT, newTappedCount);
		editor.commit();
	}

	@Override
	public boolean autoShowNavigationDrawer() {
		// Same counter rule as the FAB. It is true until markShownNavigationDrawer has run once.
		int tappedCount = getPreferences().getInt(AUTO_SHOW_NAVIGATION_DRAWER_COUNT, 0);
		return tappedCount < 1;
	}

	@Override
	public void markShownNavigationDrawer() {
		int shownCount = getPreferences().getInt(AUTO_SHOW_NAVIGATION_DRAWER_COUNT, 0);
		int newShownCount = shownCount + 1;

		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(AUTO_SHOW_NAVIGATION_DRAWER_COUNT, newShownCount);
		editor.commit();
	}

	@Override
	public boolean isSendSyncInstructionsHighlyVisible() {
		// Defaults to true until hideSendSyncInstructionsHighlyVisible stores false.
		boolean highlyVisible = getPreferences().getBoolean(SEND_SYNC_INSTRUCTIONS_HIGHLY_VISIBLE, true);
		return highlyVisible;
	}

	@Override
	public void hideSendSyncInstructionsHighlyVisible() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(SEND_SYNC_INSTRUCTIONS_HIGHLY_VISIBLE, false);
		editor.commit();
	}

	@Override
	public boolean isTodayScreenShowSummaryOnTop() {
		// Defaults to true.
		boolean show = getPreferences().getBoolean(TODAY_SCREEN_SHOW_SUMMARY_ON_TOP, true);
		return show;
	}

	@Override
	public void setTodayScreenShowSummaryOnTop(boolean show) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(TODAY_SCREEN_SHOW_SUMMARY_ON_TOP, show);
		editor.commit();
	}

	@Override
	public void clearDueDate() {
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();

		// Removes all three parts in one commit, so getDueDate returns null afterwards.
		editor.remove(DUE_DATE_DAY);
		editor.remove(DUE_DATE_MONTH);
		editor.remove(DUE_DATE_YEAR);
		editor.commit();
	}

	@Override
	public BabyDateOfBirth getDueDate() {
		// -1 marks a missing part. If any of the three is missing, e.g. day and month present but
		// no year, the result is null. The constructor takes day, month, year in that order,
		// unlike setDueDate's reading order.
		int day = getPreferences().getInt(DUE_DATE_DAY, -1);
		int month = getPreferences().getInt(DUE_DATE_MONTH, -1);
		int year = getPreferences().getInt(DUE_DATE_YEAR, -1);

		return (day == -1 || month == -1 || year == -1) ? null : new BabyDateOfBirth(day, month, year);
	}

	private String getBabySpecificKeyFor(final String key) {
		// Asks the registry for the current baby at call time, so the key follows whichever baby
		// is selected now.
		String currentBabyIdentifier = selectedBabyRegistry.getCurrentBabyIdentifier();
		return getBabySpecificKeyFor(key, currentBabyIdentifier);
	}

	private String getBabySpecificKeyFor(final String key, final String babyIdentifier) {
		// Appends the identifier directly, e.g. "applicationSkin" plus "abc" gives
		// "applicationSkinabc". A null identifier returns the bare key.
		return (babyIdentifier != null) ? key + babyIdentifier : key;
	}

	/**
	 * Every accessor goes through here. MODE_PRIVATE restricts the file to this app, and the file
	 * name must stay unchanged for saved settings to be found.
	 */
	private SharedPreferences getPreferences() {
		return this.context.getSharedPreferences("au.com.veltelor.android.babyfeeding.client.android.PreferenceFile",
				Context.MODE_PRIVATE);
	}

}
