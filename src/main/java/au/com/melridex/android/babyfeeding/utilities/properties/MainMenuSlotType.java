/*
 * Defines the main menu's slots, each pairing a display order, the activity class to open, the
 * matching FavoriteScreenType and a string resource for its label. valueSafely turns a stored
 * constant name back into a slot without ever failing. getNext walks the slots in declaration
 * order and wraps from the last slot to the first, so callers can cycle through the menu.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.excretions.MainExcretionsActivity;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.generalnotes.MainGeneralNotesActivity;
import au.com.melridex.android.babyfeeding.client.android.growths.ListGrowthRecordsActivity;
import au.com.melridex.android.babyfeeding.client.android.medicines.MainMedicinesActivity;
import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.client.android.today.MainTodayActivity;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum MainMenuSlotType {
    
    /**
     * Order values run from 0 to 7 in declaration order, matching ordinal(); keep them in step
     * when adding or reordering slots.
     */
    TODAY(0, MainTodayActivity.class, FavoriteScreenType.TODAY, R.string.dialogMainMenu_today),
    FEEDS(1, MainFeedsActivity.class, FavoriteScreenType.FEEDINGS, R.string.dialogMainMenu_feeds),
    DIAPERS(2, MainExcretionsActivity.class, FavoriteScreenType.DIAPERS, R.string.dialogMainMenu_excretions),
    SLEEPING(3, MainSleeepingsActivity.class, FavoriteScreenType.SLEEPS, R.string.dialogMainMenu_sleeps),
    PUMPINGS(4, MainPumpingsActivity.class, FavoriteScreenType.PUMPINGS, R.string.dialogMainMenu_pumpings),
    MEDICINES(5, MainMedicinesActivity.class, FavoriteScreenType.MEDICINES, R.string.dialogMainMenu_medicines),
    GROWTH(6, ListGrowthRecordsActivity.class, FavoriteScreenType.GROWTH, R.string.dialogMainMenu_growth),
    JOURNALS(7, MainGeneralNotesActivity.class, FavoriteScreenType.GENERAL_NOTES, R.string.dialogMainMenu_general_notes);

    private final int order;
    private final Class activityClazz;
    private final FavoriteScreenType favoriteScreenType;
    private final int labelResourceId;

    /**
     * Compares against constant names exactly, case included. Null, unknown or renamed names fall
     * back to TODAY instead of throwing as valueOf would.
     */
    public static MainMenuSlotType valueSafely(String stringValue) {
        for (MainMenuSlotType type : values()) {
            if (type.name().equals(stringValue)) {
                return type;
            }
        }

        return TODAY;
    }

    private MainMenuSlotType(int order, Class activityClazz, FavoriteScreenType favoriteScreenType, int labelResourceId) {
        this.order = order;
        this.activityClazz = activityClazz;
        this.favoriteScreenType = favoriteScreenType;
        this.labelResourceId = labelResourceId;
    }

    public FavoriteScreenType getFavoriteScreenType() {
        return favoriteScreenType;
    }

    public Class getActivityClazz() {
        return activityClazz;
    }

    /**
     * Resolves the label through the given activity's resources, so the text follows that
     * activity's configuration.
     */
    public String getLabel(Activity activity) {
        String label = activity.getString(labelResourceId);
        return label;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Steps one slot forward; for example, MEDICINES gives GROWTH. JOURNALS, the last slot,
     * reaches the default branch and wraps to TODAY, and any constant not listed in this switch
     * would also lead to TODAY.
     */
    public MainMenuSlotType getNext() {
        switch (this) {
            case TODAY:
                return FEEDS;
            case FEEDS:
                return DIAPERS;
            case DIAPERS:
                return SLEEPING;
            case SLEEPING:
                return PUMPINGS;
            case PUMPINGS:
                return MEDICINES;
            case MEDICINES:
                return GROWTH;
            case GROWTH:
                return JOURNALS;
            default:
                return TODAY;
        }
    }

}
