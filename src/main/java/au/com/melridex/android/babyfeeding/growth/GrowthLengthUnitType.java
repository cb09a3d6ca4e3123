package au.com.melridex.android.babyfeeding.growth;

/**
 * Lists the two length unit systems, each with a label for its larger unit and one for its smaller
 * unit.
 */
public enum GrowthLengthUnitType {

    CM("m", "cm"), INCH("ft", "in");

    private final String minorLabel;

    private final String majorLabel;

    /**
     * The constructor takes the major label first, so CM has major "m" and minor "cm", and INCH
     * has major "ft" and minor "in".
     */
    GrowthLengthUnitType(String majorLabel, String minorLabel) {
        this.minorLabel = minorLabel;
        this.majorLabel = majorLabel;
    }

    public String getMinorLabel() {
        return minorLabel;
    }
    public String getMajorLabel() {
        return majorLabel;
    }

}
