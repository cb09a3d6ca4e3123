/*
 * Maps each today-summary button kind to the icon drawable it shows and the activity class it
 * opens. Several kinds share MainFeedsActivity or MainGeneralNotesActivity, and several share the
 * journals icon, so the constant, not the icon or class, tells them apart.
 */
package au.com.melridex.android.babyfeeding.client.android.today.summary;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.excretions.MainExcretionsActivity;
import au.com.melridex.android.babyfeeding.client.android.generalnotes.MainGeneralNotesActivity;
import au.com.melridex.android.babyfeeding.client.android.medicines.MainMedicinesActivity;
import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.temperature.MainTemperatureActivity;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum TodaySummaryButtonType {
    /**
     * Breast and bottle share both the feeds icon and activity; solid has its own icon but opens
     * the same feeds screen.
     */
    BREAST(R.drawable.today_screen_quick_button_feeds, MainFeedsActivity.class),
    BOTTLE(R.drawable.today_screen_quick_button_feeds, MainFeedsActivity.class),
    SOLID(R.drawable.today_screen_quick_button_feeds_solid, MainFeedsActivity.class),
    DIAPER(R.drawable.today_screen_quick_button_diaper, MainExcretionsActivity.class),
    SLEEPING(R.drawable.today_screen_quick_button_sleepings, MainSleeepingsActivity.class),
    PUMPING(R.drawable.today_screen_quick_button_pumpings, MainPumpingsActivity.class),
    MEDICINE(R.drawable.today_screen_quick_button_medicines, MainMedicinesActivity.class),
    /**
     * These general-note kinds all open MainGeneralNotesActivity; only bath has a distinct icon.
     */
    JOURNAL(R.drawable.today_screen_quick_button_journals, MainGeneralNotesActivity.class),
    BATH(R.drawable.today_screen_quick_button_baths, MainGeneralNotesActivity.class),
    DIARY(R.drawable.today_screen_quick_button_journals, MainGeneralNotesActivity.class),
    HYGIENE(R.drawable.today_screen_quick_button_journals, MainGeneralNotesActivity.class),
    ACTIVITY(R.drawable.today_screen_quick_button_journals, MainGeneralNotesActivity.class),
    HEALTH(R.drawable.today_screen_quick_button_journals, MainGeneralNotesActivity.class),
    MOOD(R.drawable.today_screen_quick_button_journals, MainGeneralNotesActivity.class),
    TEMPERATURE(R.drawable.today_screen_quick_button_temperature, MainTemperatureActivity.class),
    /**
     * Has no icon (-1) and no activity (null), so code that loads the icon or starts the activity
     * must handle this constant separately.
     */
    SCREEN_SELECTION(-1, null);

    private final int iconResourceId;
    /**
     * Bounded to Activity subclasses so it can be used directly as the target of an Intent.
     */
    private final Class<? extends Activity> activityClazz;

    private TodaySummaryButtonType(int iconResourceId, Class<? extends Activity> className) {
        this.iconResourceId = iconResourceId;
        this.activityClazz = className;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public Class<? extends Activity> getActivityClazz() {
        return activityClazz;
    }
}
