/*
 * Maps fixed solids amounts to enum constants, each holding a BigDecimal amount and a measurement
 * type: 46 metric steps from 10 to 600 and 36 imperial steps from 0.5 to 18.0. Callers get lists
 * for one unit system, either as the static fixed lists or as lists rebuilt by filtering values().
 * Strings turn back into constants through fromDisplayableValue. It first looks for an exact
 * string match against each constant's plain-string form. If none matches, it passes the parsed
 * number to a GapComparator to pick a constant of the same type.
 */
package au.com.melridex.android.babyfeeding.history.solids;

import au.com.melridex.android.babyfeeding.utilities.GapComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import static java.math.BigDecimal.ROUND_HALF_UP;

public enum SolidsQuantity {

    /**
     * Metric amounts use scale 0, so toPlainString gives "10", "125" and so on, with no decimal
     * point. Each literal is already at its scale, so the ROUND_HALF_UP mode never changes a
     * value; setScale only pins the scale. Between 10 and 400 the step is 10, with 125 and 175
     * added. From 400 to 600 the step is 50.
     */
    METRIC_10(new BigDecimal("10").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_20(new BigDecimal("20").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_30(new BigDecimal("30").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_40(new BigDecimal("40").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_50(new BigDecimal("50").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_60(new BigDecimal("60").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_70(new BigDecimal("70").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_80(new BigDecimal("80").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_90(new BigDecimal("90").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_100(new BigDecimal("100").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_110(new BigDecimal("110").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_120(new BigDecimal("120").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_125(new BigDecimal("125").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_130(new BigDecimal("130").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_140(new BigDecimal("140").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_150(new BigDecimal("150").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_160(new BigDecimal("160").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_170(new BigDecimal("170").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_175(new BigDecimal("175").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_180(new BigDecimal("180").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_190(new BigDecimal("190").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_200(new BigDecimal("200").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_210(new BigDecimal("210").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_220(new BigDecimal("220").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_230(new BigDecimal("230").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_240(new BigDecimal("240").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_250(new BigDecimal("250").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_260(new BigDecimal("260").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_270(new BigDecimal("270").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_280(new BigDecimal("280").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_290(new BigDecimal("290").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_300(new BigDecimal("300").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_310(new BigDecimal("310").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_320(new BigDecimal("320").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_330(new BigDecimal("330").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_340(new BigDecimal("340").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_350(new BigDecimal("350").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_360(new BigDecimal("360").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_370(new BigDecimal("370").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_380(new BigDecimal("380").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_390(new BigDecimal("390").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_400(new BigDecimal("400").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_450(new BigDecimal("450").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_500(new BigDecimal("500").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_550(new BigDecimal("550").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),
    METRIC_600(new BigDecimal("600").setScale(0, ROUND_HALF_UP), SolidsMeasurementType.METRIC),

    /**
     * Imperial amounts use scale 1, so even whole numbers print with a trailing digit, such as
     * "1.0" and "18.0". The exact-match step in fromDisplayableValue compares these strings, so an
     * input of "1" does not match IMPERIAL_10 there and goes on to the comparator path.
     */
    IMPERIAL_05(new BigDecimal("0.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_10(new BigDecimal("1.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_15(new BigDecimal("1.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_20(new BigDecimal("2.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_25(new BigDecimal("2.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_30(new BigDecimal("3.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_35(new BigDecimal("3.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_40(new BigDecimal("4.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_45(new BigDecimal("4.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_50(new BigDecimal("5.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_55(new BigDecimal("5.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_60(new BigDecimal("6.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_65(new BigDecimal("6.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_70(new BigDecimal("7.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_75(new BigDecimal("7.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_80(new BigDecimal("8.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_85(new BigDecimal("8.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_90(new BigDecimal("9.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_95(new BigDecimal("9.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_100(new BigDecimal("10.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_105(new BigDecimal("10.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_110(new BigDecimal("11.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_115(new BigDecimal("11.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_120(new BigDecimal("12.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_125(new BigDecimal("12.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_130(new BigDecimal("13.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_135(new BigDecimal("13.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_140(new BigDecimal("14.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_145(new BigDecimal("14.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_150(new BigDecimal("15.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_155(new BigDecimal("15.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_160(new BigDecimal("16.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_165(new BigDecimal("16.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_170(new BigDecimal("17.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_175(new BigDecimal("17.5").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL),
    IMPERIAL_180(new BigDecimal("18.0").setScale(1, ROUND_HALF_UP), SolidsMeasurementType.IMPERIAL);

    /**
     * Arrays.asList gives a fixed-size list backed by an array, and this one instance is returned
     * to every caller. add or remove on it throws UnsupportedOperationException, while set would
     * change the order every later caller sees. Its entries and order match what getMetrics builds
     * from values().
     */
    private static final List<SolidsQuantity> AVAILABLE_METRICS =
            Arrays.asList(METRIC_10, METRIC_20, METRIC_30, METRIC_40, METRIC_50, METRIC_60,
                    METRIC_70, METRIC_80, METRIC_90, METRIC_100, METRIC_110, METRIC_120, METRIC_125, METRIC_130,
                    METRIC_140, METRIC_150, METRIC_160, METRIC_170, METRIC_175, METRIC_180, METRIC_190, METRIC_200,
                    METRIC_210, METRIC_220, METRIC_230, METRIC_240, METRIC_250, METRIC_260, METRIC_270, METRIC_280,
                    METRIC_290, METRIC_300, METRIC_310, METRIC_320, METRIC_330, METRIC_340, METRIC_350, METRIC_360,
                    METRIC_370, METRIC_380, METRIC_390, METRIC_400, METRIC_450, METRIC_500, METRIC_550, METRIC_600);

    /**
     * This list follows the same rules as AVAILABLE_METRICS. It holds every IMPERIAL constant, in
     * declaration order from 0.5 to 18.0.
     */
    private static final List<SolidsQuantity> AVAILABLE_IMPERIALS =
            Arrays.asList(IMPERIAL_05, IMPERIAL_10, IMPERIAL_15, IMPERIAL_20, IMPERIAL_25, IMPERIAL_30, IMPERIAL_35, IMPERIAL_40,
                    IMPERIAL_45, IMPERIAL_50, IMPERIAL_55, IMPERIAL_60, IMPERIAL_65, IMPERIAL_70, IMPERIAL_75, IMPERIAL_80,
                    IMPERIAL_85, IMPERIAL_90, IMPERIAL_95, IMPERIAL_100, IMPERIAL_105, IMPERIAL_110, IMPERIAL_115, IMPERIAL_120,
                    IMPERIAL_125, IMPERIAL_130, IMPERIAL_135, IMPERIAL_140, IMPERIAL_145, IMPERIAL_150, IMPERIAL_155, IMPERIAL_160,
                    IMPERIAL_165, IMPERIAL_170, IMPERIAL_175, IMPERIAL_180);

    public static List<SolidsQuantity> getAvailableMetrics() {
        return AVAILABLE_METRICS;
    }

    public static List<SolidsQuantity> getAvailableImperials() {
        return AVAILABLE_IMPERIALS;
    }

    /**
     * This builds a new mutable ArrayList on each call by filtering values(), so callers may
     * change it without affecting other callers.
     */
    public static List<SolidsQuantity> getMetrics() {
        return getByMatchingType(SolidsMeasurementType.METRIC);
    }

    public static List<SolidsQuantity> getImperials() {
        return getByMatchingType(SolidsMeasurementType.IMPERIAL);
    }

    /**
     * Resolves a string into a constant of the given measurement type in two passes. The first
     * pass checks exact string equality with getDisplayableQuantity, so "125" with METRIC returns
     * METRIC_125 directly. If nothing matches, the second pass parses the string as a BigDecimal.
     * A string that is not a number then throws NumberFormatException, and a null string throws
     * NullPointerException at the equals call. A null measurement type throws NullPointerException
     * at the switch.
     */
    public static SolidsQuantity fromDisplayableValue(String displayableValue, SolidsMeasurementType solidsMeasurementType) {
        List<SolidsQuantity> solidsQuantities = new ArrayList<>();
        // This is the default seed for the comparator, and the switch below replaces it with the
        // first constant of whichever type was asked for.
        SolidsQuantity startingForClosest = SolidsQuantity.IMPERIAL_05;
        switch (solidsMeasurementType) {
            case IMPERIAL:
                startingForClosest = SolidsQuantity.IMPERIAL_05;
                solidsQuantities = SolidsQuantity.getImperials();
                break;
            case METRIC:
                startingForClosest = SolidsQuantity.METRIC_10;
                solidsQuantities = SolidsQuantity.getMetrics();
                break;
        }
        for (Iterator<SolidsQuantity> iterator = solidsQuantities.iterator(); iterator.hasNext(); ) {
            SolidsQuantity quantity = iterator.next();
            String thisDisplayableValue = quantity.getDisplayableQuantity();
            if (displayableValue.equals(thisDisplayableValue)) {
                return quantity;
            }
        }
        // No exact match: fall back to the nearest available quantity
        BigDecimal comparableValue = new BigDecimal(displayableValue);
        // The comparator starts from the first constant of the chosen type and its amount, with
        // the parsed input as the target. Each candidate of that type is then offered in list
        // order. For example, "127" with METRIC matches no string and reaches this path with 127
        // as the target.
        GapComparator<SolidsQuantity> gapComparator = new GapComparator<>(comparableValue, startingForClosest.getQuantity(), startingForClosest);
        for (SolidsQuantity solidsQuantity : solidsQuantities) {
            BigDecimal thisQuantity = solidsQuantity.getQuantity();
            gapComparator.addComparison(thisQuantity, solidsQuantity);
        }
        final SolidsQuantity quantity = gapComparator.getClosest();
        return quantity;
    }

    /**
     * Storable and displayable strings both come from quantity.toPlainString(), so they are
     * identical, and parsing a stored value can reuse the display lookup unchanged.
     */
    public static SolidsQuantity fromStorableValue(String storableValue, SolidsMeasurementType solidsMeasurementType) {
        return fromDisplayableValue(storableValue, solidsMeasurementType);
    }

    /**
     * Scans values() in declaration order and keeps the constants whose type is the same enum
     * constant (identity comparison). The result is therefore ordered by ascending amount within
     * each type.
     */
    private static List<SolidsQuantity> getByMatchingType(SolidsMeasurementType matchingType) {
        List<SolidsQuantity> quantities = new ArrayList<>();
        for (SolidsQuantity solidsQuantity : SolidsQuantity.values()) {
            if (solidsQuantity.getMeasurementType() == matchingType) {
                quantities.add(solidsQuantity);
            }
        }

        return quantities;
    }

    private final BigDecimal quantity;
    private final SolidsMeasurementType measurementType;

    SolidsQuantity(BigDecimal quantity, SolidsMeasurementType measurementType) {
        this.quantity = quantity;
        this.measurementType = measurementType;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    /**
     * Scale 0 for metric and scale 1 for imperial make this string stable, for example "50" or
     * "2.5". These are the same strings that fromStorableValue later matches exactly.
     */
    public String getStorableQuantity() {
        return quantity.toPlainString();
    }

    public SolidsMeasurementType getMeasurementType() {
        return measurementType;
    }

    public String getDisplayableQuantity() {
        return quantity.toPlainString();
    }

    /**
     * Appends the measurement type's label directly after the number, with no separator added
     * here. Any spacing must therefore come from the label itself.
     */
    public String getDisplayableQuantityAndUnit() {
        return getDisplayableQuantity() + getMeasurementType().getLabel();
    }

}
