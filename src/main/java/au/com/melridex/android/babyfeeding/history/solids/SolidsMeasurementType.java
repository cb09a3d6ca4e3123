/*
 * Pairs a metric and an imperial unit with the short label shown for each and the general
 * MeasurementType each maps to.
 */
package au.com.melridex.android.babyfeeding.history.solids;

import au.com.melridex.android.babyfeeding.history.MeasurementType;

public enum SolidsMeasurementType {
    /**
     * The metric label includes a trailing space, and fromLabel must be given that space to match.
     */
    METRIC("g "),
    IMPERIAL("oz");

    private final String label;

    private SolidsMeasurementType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public MeasurementType getMeasurementType() {
        // Any constant other than IMPERIAL maps to METRIC.
        switch (this) {
            case IMPERIAL:
                return MeasurementType.IMPERIAL;
            default:
                return MeasurementType.METRIC;
        }
    }

    /**
     * Requires an exact, case-sensitive match on the label and returns null when none matches, for
     * example "g" without the space.
     */
    public static SolidsMeasurementType fromLabel(String label) {
        for (SolidsMeasurementType type : SolidsMeasurementType.values()) {
            if (type.getLabel().equals(label)) {
                return type;
            }
        }
        return null;
    }
}
