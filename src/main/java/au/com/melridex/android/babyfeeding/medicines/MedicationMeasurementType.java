/*
 * Defines the two units a medicine quantity can be entered in, each with a short display label.
 * fromLabel maps a label back to its unit and returns null when no label matches.
 */
package au.com.melridex.android.babyfeeding.medicines;

public enum MedicationMeasurementType {

    METRIC("ml"), IMPERIAL("oz");

    private final String label;

    MedicationMeasurementType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static MedicationMeasurementType fromLabel(String label) {
        for (MedicationMeasurementType type : MedicationMeasurementType.values()) {
            if (type.getLabel().equals(label)) {
                return type;
            }
        }

        return null;
    }
}
