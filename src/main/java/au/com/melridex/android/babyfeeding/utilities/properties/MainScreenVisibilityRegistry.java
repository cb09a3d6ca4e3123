/*
 * Stores one visibility boolean per main screen in a private preferences file, each under its own
 * key. Every getter defaults to true, so a screen counts as visible until a setter stores false.
 * Every setter writes with commit. The preferences object is fetched again on each call, so all
 * instances read and write the same file.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import android.content.Context;
import android.content.SharedPreferences;

public class MainScreenVisibilityRegistry {

    /**
     * Name of the file holding all the flags. Changing it leaves previously saved choices in the
     * old file, so every screen would read as visible again.
     */
    private static final String PREFERENCE_FILE = "au.com.veltelor.android.babyfeeding.client.android.MainScreenVisibilityRegistry";

    /**
     * Each key carries the class name as a prefix. Renaming a key makes that screen revert to its
     * default of visible.
     */
    private static final String SCREEN_FEED = "MainScreenVisibilityRegistry.SCREEN_FEED";
    private static final String SCREEN_DIAPER = "MainScreenVisibilityRegistry.SCREEN_DIAPER";
    private static final String SCREEN_SLEEP = "MainScreenVisibilityRegistry.SCREEN_SLEEP";
    private static final String SCREEN_PUMPING = "MainScreenVisibilityRegistry.SCREEN_PUMPING";
    /**
     * Vaccinations, teeth, temperature and baths have flags here but no entry in MainMenuSlotType,
     * so their visibility is kept apart from the main menu slots.
     */
    private static final String SCREEN_VACCINATIONS = "MainScreenVisibilityRegistry.SCREEN_VACCINATIONS";
    private static final String SCREEN_TEETH = "MainScreenVisibilityRegistry.SCREEN_TEETH";
    private static final String SCREEN_TEMPERATURE = "MainScreenVisibilityRegistry.SCREEN_TEMPERATURE";
    private static final String SCREEN_BATHS = "MainScreenVisibilityRegistry.SCREEN_BATHS";
    private static final String SCREEN_JOURNALS = "MainScreenVisibilityRegistry.SCREEN_JOURNALS";
    private static final String SCREEN_GROWTH = "MainScreenVisibilityRegistry.SCREEN_GROWTH";
    private static final String SCREEN_MEDICINES = "MainScreenVisibilityRegistry.SCREEN_MEDICINES";

    private final Context context;

    public MainScreenVisibilityRegistry(Context context) {
        this.context = context;
    }

    /**
     * An unset key returns true, so the medicines screen shows on a fresh install.
     */
    public boolean isMedicinesScreenVisible() {
        return getPreferences().getBoolean(SCREEN_MEDICINES, true);
    }

    /**
     * commit writes the change to disk before returning, so it blocks the calling thread for the
     * duration of the write.
     */
    public void setMedicinesScreenVisible(boolean medicinesScreenVisible) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SCREEN_MEDICINES, medicinesScreenVisible);
        editor.commit();
    }

    public boolean isGrowthScreenVisible() {
        return getPreferences().getBoolean(SCREEN_GROWTH, true);
    }

    public void setGrowthScreenVisible(boolean growthScreenVisible) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SCREEN_GROWTH, growthScreenVisible);
        editor.commit();
    }

    public boolean isJournalsScreenVisible() {
        return getPreferences().getBoolean(SCREEN_JOURNALS, true);
    }

    public void setJournalsScreenVisible(boolean journalsScreenVisible) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SCREEN_JOURNALS, journalsScreenVisible);
        editor.commit();
    }

    public boolean isBathsScreenVisible() {
        return getPreferences().getBoolean(SCREEN_BATHS, true);
    }

    public void setBathsScreenVisible(boolean bathsScreenVisible) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SCREEN_BATHS, bathsScreenVisible);
        editor.commit();
    }

    /**
     * The matching setter sits further down, after the teeth methods; both use the
     * SCREEN_VACCINATIONS key.
     */
    public boolean isVaccinationsScreenVisible() {
        return getPreferences().getBoolean(SCREEN_VACCINATIONS, true);
    }

    public boolean isTemperatureScreenVisible() {
        return getPreferences().getBoolean(SCREEN_TEMPERATURE, true);
    }

    public void setTemperatureScreenVisible(boolean temperatureScreenVisible) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SCREEN_TEMPERATURE, temperatureScreenVisible);
        editor.commit();
    }

    public boolean isTeethScreenVisible() {
        return getPreferences().getBoolean(SCREEN_TEETH, true);
    }

    public void setTeethScreenVisible(boolean teethScreenVisible) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SCREEN_TEETH, teethScreenVisible);
        editor.commit();
    }

    public void setVaccinationsScreenVisible(boolean vaccinationsScreenVisible) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SCREEN_VACCINATIONS, vaccinationsScreenVisible);
        editor.commit();
    }

    public boolean isPumpingScreenVisible() {
        return getPreferences().getBoolean(SCREEN_PUMPING, true);
    }

    public void setPumpingScreenVisible(boolean pumpingScreenVisible) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SCREEN_PUMPING, pumpingScreenVisible);
        editor.commit();
    }

    public boolean isSleepScreenVisible() {
        return getPreferences().getBoolean(SCREEN_SLEEP, true);
    }

    public void setSleepScreenVisible(boolean sleepScreenVisible) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SCREEN_SLEEP, sleepScreenVisible);
        editor.commit();
    }

    public boolean isDiaperScreenVisible() {
        return getPreferences().getBoolean(SCREEN_DIAPER, true);
    }

    public void setDiaperScreenVisible(boolean diaperScreenVisible) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SCREEN_DIAPER, diaperScreenVisible);
        editor.commit();
    }

    /**
     * Like every other screen, feeds defaults to visible when never set.
     */
    public boolean isFeedScreenVisible() {
        return getPreferences().getBoolean(SCREEN_FEED, true);
    }

    public void setFeedScreenVisible(boolean feedScreenVisible) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SCREEN_FEED, feedScreenVisible);
        editor.commit();
    }

    private SharedPreferences getPreferences() {
        // MODE_PRIVATE limits the file to this app's user ID.
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
