package au.com.melridex.android.babyfeeding.history;

/**
 * The two unit systems for quantities; getUnit is the short unit label shown after an amount and
 * stored with it.
 */
public enum MeasurementType {

    /**
     * These labels are stored with amounts, so changing one changes what later records carry.
     */
    METRIC("ml"), IMPERIAL("oz");

    private final String unit;

    private MeasurementType(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

}
