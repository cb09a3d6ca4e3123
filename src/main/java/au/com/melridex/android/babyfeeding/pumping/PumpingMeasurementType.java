/*
 * Lists the two units a pumped volume can be recorded in, each carrying a short label that
 * fromUnit maps back to the constant.
 */
package au.com.melridex.android.babyfeeding.pumping;

import au.com.melridex.android.babyfeeding.history.MeasurementType;

public enum PumpingMeasurementType {

    METRIC("ml"), IMPERIAL("oz");

    public static PumpingMeasurementType from(MeasurementType measurementType) {
        // Any measurement type other than METRIC, null included, maps to IMPERIAL.
        return MeasurementType.METRIC == measurementType ? METRIC : IMPERIAL;
    }

    private final String label;

    PumpingMeasurementType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static PumpingMeasurementType fromUnit(String unit) {
        PumpingMeasurementType returnType;
        // Matching is exact and case-sensitive, so "ml" gives METRIC, but "ML" or null falls
        // through to the exception.
        if (METRIC.getLabel().equals(unit)) {
            returnType = METRIC;
        } else if (IMPERIAL.getLabel().equals(unit)) {
            returnType = IMPERIAL;
        } else {
            throw new UnsupportedOperationException("No type found for label '" + unit + "'");
        }
        return returnType;
    }
}
