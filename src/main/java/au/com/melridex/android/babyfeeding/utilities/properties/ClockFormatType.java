/*
 * Enumerates the 12-hour and 24-hour clock formats, each with an order and a label string
 * resource. valueSafely and fromLabel map a stored name or a shown label back to a constant,
 * falling back to HOURS_12 when nothing matches, so an unknown or null name or label does not
 * throw.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import android.app.Activity;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Arrays;
import java.util.List;

public enum ClockFormatType {
    HOURS_12 ("12 Hour (am/pm)", 0, R.string.clock_format_type_12_hr),
    HOURS_24 ("24 Hour", 1, R.string.clock_format_type_24_hr);

    private final int order;
    private final String label;
    private final int labelResourceId;

    /**
     * Listed in the same sequence as the order values 0 and 1.
     */
    public static List<ClockFormatType> valuesOrdered() {
        return Arrays.asList(HOURS_12, HOURS_24);
    }

    public static ClockFormatType valueSafely(String name) {
        ClockFormatType clockFormatType = HOURS_12;
        for (ClockFormatType testValue : ClockFormatType.values()) {
            if (testValue.name().equals(name)) {
                clockFormatType = testValue;
                break;
            }
        }

        return clockFormatType;
    }

    /**
     * Resolves each label through the activity's resources, so the match uses the current
     * language; a label from another language falls back to HOURS_12.
     */
    public static ClockFormatType fromLabel(String label, Activity activity) {
        ClockFormatType clockFormatType = HOURS_12;
        for (ClockFormatType testValue : ClockFormatType.values()) {
            String nameForType = testValue.getLabel(activity);
            if (nameForType.equals(label)) {
                clockFormatType = testValue;
                break;
            }
        }

        return clockFormatType;
    }

    private ClockFormatType(String label, int order, int labelResourceId) {
        this.label = label;
        this.order = order;
        this.labelResourceId = labelResourceId;
    }

    public boolean is24Hour() {
        return this == HOURS_24;
    }

    public int getOrder() {
        return order;
    }
    
    public String getLabel(Activity activity) {
        return activity.getString(labelResourceId);
    }

    /**
     * Set to HOURS_12, the same fallback that valueSafely and fromLabel name directly.
     */
    public static ClockFormatType DEFAULT = HOURS_12;
}
