/*
 * Enumerates the seven feed button layouts, each with an "on" image, a pressable image and a label
 * string resource. getNext steps through them in a fixed cycle, and valueSafely maps a stored name
 * back to a constant, returning ALL for an unknown or null name.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import android.content.Context;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum FeedButtonLayoutConfigurationType {
    ALL (R.drawable.feed_button_configuration_all_on, R.drawable.feed_button_configuration_all, R.string.feed_button_layout_configuration_type_all),
    BREAST (R.drawable.feed_button_configuration_breast_on, R.drawable.feed_button_configuration_breast, R.string.feed_button_layout_configuration_type_breast),
    BOTTLE_AND_SOLIDS (R.drawable.feed_button_configuration_bottle_and_solids, R.drawable.feed_button_configuration_bottle_and_solids, R.string.feed_button_layout_configuration_type_bottle_and_solids),
    BREAST_AND_BOTTLE (R.drawable.feed_button_configuration_breast_and_bottle_on, R.drawable.feed_button_configuration_breast_and_bottle, R.string.feed_button_layout_configuration_type_breast_and_bottle),
    BOTTLE (R.drawable.feed_button_configuration_bottle_on, R.drawable.feed_button_configuration_bottle, R.string.feed_button_layout_configuration_type_bottle),
    SOLIDS (R.drawable.feed_button_configuration_solids_on, R.drawable.feed_button_configuration_solid, R.string.feed_button_layout_configuration_type_solids),
    BREAST_AND_SOLIDS (R.drawable.feed_button_configuration_breast_and_solids_on, R.drawable.feed_button_configuration_breast_and_solids, R.string.feed_button_layout_configuration_type_breast_and_solids)
    ;

    private final int onImageResource;
    private final int pressableResource;
    private final int labelResourceId;

    /**
     * Looks the label up in the context's resources on each call, so it follows the current
     * language.
     */
    public String getLabel(Context context) {
        return context.getString(labelResourceId);
    }

    /**
     * Both image getters return drawable resource ids, not loaded images.
     */
    public int getPressableResource() {
        return pressableResource;
    }

    public int getOnImageResource() {
        return onImageResource;
    }

    /**
     * Compares exact constant names, so "BOTTLE" gives BOTTLE while "bottle" falls back to ALL.
     */
    public static FeedButtonLayoutConfigurationType valueSafely(String name) {
        FeedButtonLayoutConfigurationType clockFormatType = ALL;
        for (FeedButtonLayoutConfigurationType testValue : FeedButtonLayoutConfigurationType.values()) {
            if (testValue.name().equals(name)) {
                clockFormatType = testValue;
                break;
            }
        }

        return clockFormatType;
    }

    private FeedButtonLayoutConfigurationType(int onImageResource, int pressableResource, int labelResourceId) {
        this.onImageResource = onImageResource;
        this.pressableResource = pressableResource;
        this.labelResourceId = labelResourceId;
    }

    /**
     * The cycle follows declaration order and wraps from BREAST_AND_SOLIDS to ALL; a constant
     * added without its own case also goes to ALL through default.
     */
    public FeedButtonLayoutConfigurationType getNext() {
        switch (this) {
            case ALL: return BREAST;
            case BREAST: return BOTTLE_AND_SOLIDS;
            case BOTTLE_AND_SOLIDS: return BREAST_AND_BOTTLE;
            case BREAST_AND_BOTTLE: return BOTTLE;
            case BOTTLE: return SOLIDS;
            case SOLIDS: return BREAST_AND_SOLIDS;
            case BREAST_AND_SOLIDS: return ALL;
            default: return ALL;
        }
    }
}
