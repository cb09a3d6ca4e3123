/*
 * Supplies fixed tables of GrowthWeightData points for charting, one list per getter, with the
 * table picked by the growth chart standard type that the application properties registry reports.
 * The constructor builds that registry from the given Context once, and every getter then asks it
 * for the current type on each call and builds a fresh list, so a setting changed between calls
 * shows up on the next call. Each getter holds two tables. The WHO branch has 37 rows spaced by
 * ONE_MONTH from 0 to 1080. The default branch has 38 rows at 0, at 15, then every 30 up to 1065,
 * and a last row at 1080. The registry is the only state the getters share, and no call order is
 * needed after construction.
 */
package au.com.melridex.android.babyfeeding.growth;

import android.content.Context;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.Arrays;
import java.util.List;

/**
 * No table data lives in fields; every list is a literal inside its getter, so editing one
 * getter's table leaves the other four unchanged. Callers that chart several lists together should
 * fetch them while the standard type stays the same, because each getter reads the type on its
 * own. A change between two calls would pair rows from the WHO branch with rows from the default
 * branch, and those branches differ in row count and spacing.
 */
public class GrowthWeightDataFactory {

    /**
     * Multiplier for the first GrowthWeightData argument in the WHO tables: row n is built with
     * n*ONE_MONTH, so row 12 gets 360 and row 36 gets 1080. The default tables multiply literal
     * integers by 15 and do not use this constant, yet both branches end at 1080 (36*30 and
     * 72*15). Changing this value shifts every WHO row in all five getters but no default row, and
     * the two branches would then stop ending at the same point.
     */
    public static final int ONE_MONTH = 30;
    private final Context context;

    /**
     * Source of the standard type that every getter switches on. It is assigned once in the
     * constructor and never replaced in the shown code. The getters query it on every call rather
     * than caching the type, so the table returned follows whatever the registry reports at that
     * moment.
     */
    private ApplicationPropertiesRegistry registry;

    /**
     * Builds the registry right away, so a factory can serve lists as soon as it is constructed,
     * with no further setup call needed before any getter.
     */
    public GrowthWeightDataFactory(Context context) {
        this.context = context;
        this.registry = new ApplicationPropertiesRegistryImpl(context);
    }


    /**
     * Returns a new list on every call, backed by a fresh array built by Arrays.asList. That list
     * is fixed-size: set works, but add and remove throw UnsupportedOperationException. Because
     * each call builds new rows, a caller that calls set on its copy does not change what the next
     * call returns. Rows are in ascending order of their first argument, which lets chart code
     * draw them left to right without sorting. Each row carries two doubles after that argument;
     * keep their order when editing, since the other getters use the same order.
     */
    public List<GrowthWeightData> getWeightFivePercent() {
        // Not initialised here. Java's definite-assignment check still passes because both the WHO
        // case and the default case assign the list before their break, and the return below
        // relies on that.
        List<GrowthWeightData> weights;

        // Any value other than WHO goes to the default branch, whichever constant it is. A null
        // from the registry would make this switch throw NullPointerException, as Java's switch on
        // an enum does, so the method returns nothing in that case.
        switch (registry.getGrowthChartStandardType()) {
            // WHO is the only label besides default, so the type must equal this constant to get
            // the 37-row table.
            case WHO:
                // 37 rows for n = 0 to 36, each with first argument n*ONE_MONTH. Values are given
                // to one decimal place: for example, row 12 (12*30 = 360) holds 8.1 and 7.3, and
                // row 36 (1080) holds 11.8 and 11.3.
                weights = Arrays.asList(
                         new GrowthWeightData(0*ONE_MONTH, 2.6, 2.5)
                        ,new GrowthWeightData(1*ONE_MONTH, 3.6, 3.3)
                        ,new GrowthWeightData(2*ONE_MONTH, 4.5, 4.1)
                        ,new GrowthWeightData(3*ONE_MONTH, 5.2, 4.7)
                        ,new GrowthWeightData(4*ONE_MONTH, 5.8, 5.2)
                        ,new GrowthWeightData(5*ONE_MONTH, 6.2, 5.6)
                        ,new GrowthWeightData(6*ONE_MONTH, 6.6, 6.0)
                        ,new GrowthWeightData(7*ONE_MONTH, 6.9, 6.3)
                        ,new GrowthWeightData(8*ONE_MONTH, 7.2, 6.5)
                        ,new GrowthWeightData(9*ONE_MONTH, 7.4, 6.8)
                        ,new GrowthWeightData(10*ONE_MONTH, 7.7, 7.0)
                        ,new GrowthWeightData(11*ONE_MONTH, 7.9, 7.2)
                        ,new GrowthWeightData(12*ONE_MONTH, 8.1, 7.3)
                        ,new GrowthWeightData(13*ONE_MONTH, 8.2, 7.5)
                        ,new GrowthWeightData(14*ONE_MONTH, 8.4, 7.7)
                        ,new GrowthWeightData(15*ONE_MONTH, 8.6, 7.9)
                        ,new GrowthWeightData(16*ONE_MONTH, 8.8, 8.1)
                        ,new GrowthWeightData(17*ONE_MONTH, 8.9, 8.2)
                        ,new GrowthWeightData(18*ONE_MONTH, 9.1, 8.4)
                        ,new GrowthWeightData(19*ONE_MONTH, 9.3, 8.6)
                        ,new GrowthWeightData(20*ONE_MONTH, 9.4, 8.7)
                        ,new GrowthWeightData(21*ONE_MONTH, 9.6, 8.9)
                        ,new GrowthWeightData(22*ONE_MONTH, 9.8, 9.1)
                        ,new GrowthWeightData(23*ONE_MONTH, 9.9, 9.2)
                        ,new GrowthWeightData(24*ONE_MONTH, 10.1, 9.4)
                        ,new GrowthWeightData(25*ONE_MONTH, 10.2, 9.6)
                        ,new GrowthWeightData(26*ONE_MONTH, 10.4, 9.8)
                        ,new GrowthWeightData(27*ONE_MONTH, 10.5, 9.9)
                        ,new GrowthWeightData(28*ONE_MONTH, 10.7, 10.1)
                        ,new GrowthWeightData(29*ONE_MONTH, 10.8, 10.2)
                        ,new GrowthWeightData(30*ONE_MONTH, 11.0, 10.4)
                        ,new GrowthWeightData(31*ONE_MONTH, 11.1, 10.5)
                        ,new GrowthWeightData(32*ONE_MONTH, 11.2, 10.7)
                        ,new GrowthWeightData(33*ONE_MONTH, 11.4, 10.8)
                        ,new GrowthWeightData(34*ONE_MONTH, 11.5, 11.0)
                        ,new GrowthWeightData(35*ONE_MONTH, 11.6, 11.1)
                        ,new GrowthWeightData(36*ONE_MONTH, 11.8, 11.3)
                );
                // Without this break, control would fall into default and overwrite weights with
                // the default table, so choosing WHO would have no effect.
                break;
            default:
                // The 38 rows sit at 0 and 15, then at odd multiples of 15 from 45 to 1065, and
                // end at 1080. The steps at both ends are 15, while every other step is 30, so
                // code that assumes even spacing would misplace the first and last points: rows 0
                // and 1 are 0 and 15, but rows 1 and 2 are 15 and 45. Unlike WHO row 0, row 0 here
                // has the third argument above the second (2.5479 against 2.5269).
                weights = Arrays.asList(
                         new GrowthWeightData(0*15, 2.52690402, 2.54790518)
                        ,new GrowthWeightData(1*15, 2.964655655, 2.894442278)
                        ,new GrowthWeightData(3*15, 3.774848862, 3.547610305)
                        ,new GrowthWeightData(5*15, 4.503255345, 4.150638506)
                        ,new GrowthWeightData(7*15, 5.157411653, 4.70712251)
                        ,new GrowthWeightData(9*15, 5.744751566, 5.220487543)
                        ,new GrowthWeightData(11*15, 6.272175299, 5.693974176)
                        ,new GrowthWeightData(13*15, 6.745992665, 6.130641295)
                        ,new GrowthWeightData(15*15, 7.171952393, 6.533372908)
                        ,new GrowthWeightData(17*15, 7.555286752, 6.904885578)
                        ,new GrowthWeightData(19*15, 7.90075516, 7.247735767)
                        ,new GrowthWeightData(21*15, 8.212683538, 7.564326904)
                        ,new GrowthWeightData(23*15, 8.494999555, 7.856916169)
                        ,new GrowthWeightData(25*15, 8.751264252, 8.127621012)
                        ,new GrowthWeightData(27*15, 8.984701111, 8.378425424)
                        ,new GrowthWeightData(29*15, 9.198222429, 8.611186014)
                        ,new GrowthWeightData(31*15, 9.394453831, 8.827637666)
                        ,new GrowthWeightData(33*15, 9.575756968, 9.029399482)
                        ,new GrowthWeightData(35*15, 9.744250626, 9.217979979)
                        ,new GrowthWeightData(37*15, 9.901830339, 9.394782429)
                        ,new GrowthWeightData(39*15, 10.05018686, 9.561109949)
                        ,new GrowthWeightData(41*15, 10.19082308, 9.718170424)
                        ,new GrowthWeightData(43*15, 10.32507004, 9.867081272)
                        ,new GrowthWeightData(45*15, 10.45410181, 10.00887405)
                        ,new GrowthWeightData(47*15, 10.57894925, 10.14449891)
                        ,new GrowthWeightData(49*15, 10.70051298, 10.27482891)
                        ,new GrowthWeightData(51*15, 10.81957536, 10.40066414)
                        ,new GrowthWeightData(53*15, 10.93681171, 10.52273581)
                        ,new GrowthWeightData(55*15, 11.05280067, 10.64171007)
                        ,new GrowthWeightData(57*15, 11.168034, 10.7581918)
                        ,new GrowthWeightData(59*15, 11.28292555, 10.8727282)
                        ,new GrowthWeightData(61*15, 11.3978197, 10.98581228)
                        ,new GrowthWeightData(63*15, 11.51299966, 11.09788625)
                        ,new GrowthWeightData(65*15, 11.62869248, 11.2093447)
                        ,new GrowthWeightData(67*15, 11.74507947, 11.32053756)
                        ,new GrowthWeightData(69*15, 11.86229971, 11.43177357)
                        ,new GrowthWeightData(71*15, 11.98045644, 11.54332263)
                        ,new GrowthWeightData(72*15, 12.03991048, 11.59928903)
                );
                // Not needed for correctness as the last branch, but it keeps fall-through out if
                // another label is ever placed after default.
                break;
        }

        // Never null when reached, because both branches assign a non-empty list; callers can read
        // row 0 without a size check.
        return weights;
    }

    /**
     * Has the same shape as getWeightFivePercent: the same branch choice, row counts and
     * first-argument values. Row i of this list therefore shares its first argument with row i of
     * any other getter from the same branch. At WHO row 0 it holds 3.0 and 2.9, above the 2.6 and
     * 2.5 of getWeightFivePercent.
     */
    public List<GrowthWeightData> getWeight25Percent() {
        List<GrowthWeightData> weights;

        // Read again here rather than shared with the other getters. If the setting changed since
        // another getter ran, this list can come from a different branch than that one.
        switch (registry.getGrowthChartStandardType()) {
            case WHO:
                // WHO table with 37 rows at n*ONE_MONTH. Row 12 (360) holds 9.0 and 8.2, and the
                // last row (1080) holds 13.2 and 12.7. The blank line before the closing
                // parenthesis is only layout.
                weights = Arrays.asList(
                        new GrowthWeightData(0*ONE_MONTH, 3.0, 2.9)
                        ,new GrowthWeightData(1*ONE_MONTH, 4.1, 3.8)
                        ,new GrowthWeightData(2*ONE_MONTH, 5.1, 4.7)
                        ,new GrowthWeightData(3*ONE_MONTH, 5.9, 5.4)
                        ,new GrowthWeightData(4*ONE_MONTH, 6.5, 5.9)
                        ,new GrowthWeightData(5*ONE_MONTH, 7.0, 6.4)
                        ,new GrowthWeightData(6*ONE_MONTH, 7.4, 6.7)
                        ,new GrowthWeightData(7*ONE_MONTH, 7.7, 7.0)
                        ,new GrowthWeightData(8*ONE_MONTH, 8.0, 7.3)
                        ,new GrowthWeightData(9*ONE_MONTH, 8.3, 7.6)
                        ,new GrowthWeightData(10*ONE_MONTH, 8.5, 7.8)
                        ,new GrowthWeightData(11*ONE_MONTH, 8.7, 8.0)
                        ,new GrowthWeightData(12*ONE_MONTH, 9.0, 8.2)
                        ,new GrowthWeightData(13*ONE_MONTH, 9.2, 8.4)
                        ,new GrowthWeightData(14*ONE_MONTH, 9.4, 8.6)
                        ,new GrowthWeightData(15*ONE_MONTH, 9.6, 8.8)
                        ,new GrowthWeightData(16*ONE_MONTH, 9.8, 9.0)
                        ,new GrowthWeightData(17*ONE_MONTH, 10.0, 9.2)
                        ,new GrowthWeightData(18*ONE_MONTH, 10.1, 9.4)
                        ,new GrowthWeightData(19*ONE_MONTH, 10.3, 9.6)
                        ,new GrowthWeightData(20*ONE_MONTH, 10.5, 9.8)
                        ,new GrowthWeightData(21*ONE_MONTH, 10.7, 10.0)
                        ,new GrowthWeightData(22*ONE_MONTH, 10.9, 10.2)
                        ,new GrowthWeightData(23*ONE_MONTH, 11.1, 10.4)
                        ,new GrowthWeightData(24*ONE_MONTH, 11.3, 10.6)
                        ,new GrowthWeightData(25*ONE_MONTH, 11.4, 10.8)
                        ,new GrowthWeightData(26*ONE_MONTH, 11.6, 10.9)
                        ,new GrowthWeightData(27*ONE_MONTH, 11.8, 11.1)
                        ,new GrowthWeightData(28*ONE_MONTH, 12.0, 11.3)
                        ,new GrowthWeightData(29*ONE_MONTH, 12.1, 11.5)
                        ,new GrowthWeightData(30*ONE_MONTH, 12.3, 11.7)
                        ,new GrowthWeightData(31*ONE_MONTH, 12.4, 11.9)
                        ,new GrowthWeightData(32*ONE_MONTH, 12.6, 12.0)
                        ,new GrowthWeightData(33*ONE_MONTH, 12.8, 12.2)
                        ,new GrowthWeightData(34*ONE_MONTH, 12.9, 12.4)
                        ,new GrowthWeightData(35*ONE_MONTH, 13.1, 12.5)
                        ,new GrowthWeightData(36*ONE_MONTH, 13.2, 12.7)

                );
                // Keeps control from falling into default, which would replace the WHO list just
                // assigned.
                break;
            default:
                // Default table whose row positions match the default table of every other getter,
                // from 0 to 1080. For example, at 15*15 = 225 it holds 8.0044 and 7.3174, and at
                // the last row (72*15 = 1080) it holds 13.3128 and 12.8360.
                weights = Arrays.asList(
                         new GrowthWeightData(0*15, 3.150611082, 3.06486465)
                        ,new GrowthWeightData(1*15, 3.597395573, 3.437628263)
                        ,new GrowthWeightData(3*15, 4.428872952, 4.13899376)
                        ,new GrowthWeightData(5*15, 5.183377547, 4.784820426)
                        ,new GrowthWeightData(7*15, 5.866806254, 5.379141034)
                        ,new GrowthWeightData(9*15, 6.484969167, 5.92588831)
                        ,new GrowthWeightData(11*15, 7.043626918, 6.428828208)
                        ,new GrowthWeightData(13*15, 7.548345716, 6.891533095)
                        ,new GrowthWeightData(15*15, 8.004398775, 7.317373091)
                        ,new GrowthWeightData(17*15, 8.416718775, 7.709516114)
                        ,new GrowthWeightData(19*15, 8.789881892, 8.070932165)
                        ,new GrowthWeightData(21*15, 9.128109523, 8.404399764)
                        ,new GrowthWeightData(23*15, 9.43527941, 8.712513432)
                        ,new GrowthWeightData(25*15, 9.714941801, 8.997691667)
                        ,new GrowthWeightData(27*15, 9.970337596, 9.262185089)
                        ,new GrowthWeightData(29*15, 10.20441778, 9.508084539)
                        ,new GrowthWeightData(31*15, 10.41986276, 9.737329319)
                        ,new GrowthWeightData(33*15, 10.61910138, 9.951714686)
                        ,new GrowthWeightData(35*15, 10.80432929, 10.15289979)
                        ,new GrowthWeightData(37*15, 10.97752662, 10.34241498)
                        ,new GrowthWeightData(39*15, 11.14047457, 10.52166904)
                        ,new GrowthWeightData(41*15, 11.2947714, 10.69195601)
                        ,new GrowthWeightData(43*15, 11.44184727, 10.85446195)
                        ,new GrowthWeightData(45*15, 11.58297823, 11.01027128)
                        ,new GrowthWeightData(47*15, 11.7192993, 11.16037297)
                        ,new GrowthWeightData(49*15, 11.85181666, 11.30566645)
                        ,new GrowthWeightData(51*15, 11.98141892, 11.44696728)
                        ,new GrowthWeightData(53*15, 12.10888759, 11.58501256)
                        ,new GrowthWeightData(55*15, 12.23490671, 11.72046615)
                        ,new GrowthWeightData(57*15, 12.36007175, 11.8539236)
                        ,new GrowthWeightData(59*15, 12.48489772, 11.98591692)
                        ,new GrowthWeightData(61*15, 12.60982671, 12.11691911)
                        ,new GrowthWeightData(63*15, 12.73523417, 12.24734843)
                        ,new GrowthWeightData(65*15, 12.86143776, 12.37757256)
                        ,new GrowthWeightData(67*15, 12.98869905, 12.50791269)
                        ,new GrowthWeightData(69*15, 13.11723187, 12.63864672)
                        ,new GrowthWeightData(71*15, 13.24720657, 12.77001339)
                        ,new GrowthWeightData(72*15, 13.31277633, 12.83599859)
                );
                break;
        }

        // Returns whichever branch's list was assigned. A fresh list is built each call, so
        // callers can hold it without sharing it with other callers.
        return weights;
    }

    /**
     * Uses the same switch and row layout as the other getters. Because all five repeat the same
     * row positions, a caller can line the lists up by index. Changing the positions in one getter
     * without the others would break that pairing.
     */
    public List<GrowthWeightData> getWeight50Percent() {
        List<GrowthWeightData> weights;

        // Queries the registry independently of the previous getters, so the result reflects the
        // setting at the moment of this call.
        switch (registry.getGrowthChartStandardType()) {
            case WHO:
                // WHO table: row 24 (24*ONE_MONTH = 720) holds 12.2 and 11.5, and row 36 (1080)
                // ends at 14.3 and 13.9.
                weights = Arrays.asList(
                        new GrowthWeightData(0*ONE_MONTH, 3.3, 3.2)
                        ,new GrowthWeightData(1*ONE_MONTH, 4.5, 4.2)
                        ,new GrowthWeightData(2*ONE_MONTH, 5.6, 5.1)
                        ,new GrowthWeightData(3*ONE_MONTH, 6.4, 5.8)
                        ,new GrowthWeightData(4*ONE_MONTH, 7.0, 6.4)
                        ,new GrowthWeightData(5*ONE_MONTH, 7.5, 6.9)
                        ,new GrowthWeightData(6*ONE_MONTH, 7.9, 7.3)
                        ,new GrowthWeightData(7*ONE_MONTH, 8.3, 7.6)
                        ,new GrowthWeightData(8*ONE_MONTH, 8.6, 7.9)
                        ,new GrowthWeightData(9*ONE_MONTH, 8.9, 8.2)
                        ,new GrowthWeightData(10*ONE_MONTH, 9.2, 8.5)
                        ,new GrowthWeightData(11*ONE_MONTH, 9.4, 8.7)
                        ,new GrowthWeightData(12*ONE_MONTH, 9.6, 8.9)
                        ,new GrowthWeightData(13*ONE_MONTH, 9.9, 9.2)
                        ,new GrowthWeightData(14*ONE_MONTH, 10.1, 9.4)
                        ,new GrowthWeightData(15*ONE_MONTH, 10.3, 9.6)
                        ,new GrowthWeightData(16*ONE_MONTH, 10.5, 9.8)
                        ,new GrowthWeightData(17*ONE_MONTH, 10.7, 10.0)
                        ,new GrowthWeightData(18*ONE_MONTH, 10.9, 10.2)
                        ,new GrowthWeightData(19*ONE_MONTH, 11.1, 10.4)
                        ,new GrowthWeightData(20*ONE_MONTH, 11.3, 10.6)
                        ,new GrowthWeightData(21*ONE_MONTH, 11.5, 10.9)
                        ,new GrowthWeightData(22*ONE_MONTH, 11.8, 11.1)
                        ,new GrowthWeightData(23*ONE_MONTH, 12.0, 11.3)
                        ,new GrowthWeightData(24*ONE_MONTH, 12.2, 11.5)
                        ,new GrowthWeightData(25*ONE_MONTH, 12.4, 11.7)
                        ,new GrowthWeightData(26*ONE_MONTH, 12.5, 11.9)
                        ,new GrowthWeightData(27*ONE_MONTH, 12.7, 12.1)
                        ,new GrowthWeightData(28*ONE_MONTH, 12.9, 12.3)
                        ,new GrowthWeightData(29*ONE_MONTH, 13.1, 12.5)
                        ,new GrowthWeightData(30*ONE_MONTH, 13.3, 12.7)
                        ,new GrowthWeightData(31*ONE_MONTH, 13.5, 12.9)
                        ,new GrowthWeightData(32*ONE_MONTH, 13.7, 13.1)
                        ,new GrowthWeightData(33*ONE_MONTH, 13.8, 13.3)
                        ,new GrowthWeightData(34*ONE_MONTH, 14.0, 13.5)
                        ,new GrowthWeightData(35*ONE_MONTH, 14.2, 13.7)
                        ,new GrowthWeightData(36*ONE_MONTH, 14.3, 13.9)
                );
                // Prevents fall-through into the default table, which would silently discard the
                // WHO rows.
                break;
            default:
                // Default table, with values to about nine significant digits. Row 72 (72*15 =
                // 1080) holds 14.3299 and 13.8651, which round to the 14.3 and 13.9 that the WHO
                // branch gives at the same 1080. At 0 it holds 3.5302 and 3.3992, against WHO row
                // 0 with 3.3 and 3.2.
                weights = Arrays.asList(
                         new GrowthWeightData(0*15, 3.530203168, 3.39918645)
                        ,new GrowthWeightData(1*15, 4.003106424, 3.79752846)
                        ,new GrowthWeightData(3*15, 4.879525083, 4.544776513)
                        ,new GrowthWeightData(5*15, 5.672888765, 5.230584214)
                        ,new GrowthWeightData(7*15, 6.391391982, 5.859960798)
                        ,new GrowthWeightData(9*15, 7.041836432, 6.437587751)
                        ,new GrowthWeightData(11*15, 7.630425182, 6.967850457)
                        ,new GrowthWeightData(13*15, 8.162951035, 7.454854109)
                        ,new GrowthWeightData(15*15, 8.644832479, 7.902436186)
                        ,new GrowthWeightData(17*15, 9.081119817, 8.314178377)
                        ,new GrowthWeightData(19*15, 9.476500305, 8.693418423)
                        ,new GrowthWeightData(21*15, 9.835307701, 9.043261854)
                        ,new GrowthWeightData(23*15, 10.16153567, 9.366593571)
                        ,new GrowthWeightData(25*15, 10.45885399, 9.666089185)
                        ,new GrowthWeightData(27*15, 10.7306256, 9.944226063)
                        ,new GrowthWeightData(29*15, 10.97992482, 10.20329397)
                        ,new GrowthWeightData(31*15, 11.20955529, 10.4454058)
                        ,new GrowthWeightData(33*15, 11.4220677, 10.67250698)
                        ,new GrowthWeightData(35*15, 11.61977698, 10.88638558)
                        ,new GrowthWeightData(37*15, 11.80477902, 11.08868151)
                        ,new GrowthWeightData(39*15, 11.9789663, 11.28089537)
                        ,new GrowthWeightData(41*15, 12.14404334, 11.46439708)
                        ,new GrowthWeightData(43*15, 12.30154103, 11.64043402)
                        ,new GrowthWeightData(45*15, 12.45283028, 11.81013895)
                        ,new GrowthWeightData(47*15, 12.59913494, 11.97453748)
                        ,new GrowthWeightData(49*15, 12.74154396, 12.13455528)
                        ,new GrowthWeightData(51*15, 12.88102276, 12.2910249)
                        ,new GrowthWeightData(53*15, 13.01842382, 12.44469237)
                        ,new GrowthWeightData(55*15, 13.1544966, 12.59622335)
                        ,new GrowthWeightData(57*15, 13.28989667, 12.74620911)
                        ,new GrowthWeightData(59*15, 13.42519408, 12.89517218)
                        ,new GrowthWeightData(61*15, 13.56088113, 13.04357164)
                        ,new GrowthWeightData(63*15, 13.69737858, 13.19180827)
                        ,new GrowthWeightData(65*15, 13.83504622, 13.34022934)
                        ,new GrowthWeightData(67*15, 13.97418199, 13.48913357)
                        ,new GrowthWeightData(69*15, 14.1150324, 13.63877446)
                        ,new GrowthWeightData(71*15, 14.25779618, 13.78936547)
                        ,new GrowthWeightData(72*15, 14.32994444, 13.86507382)
                );
                break;
        }

        // The list returned is whichever one the switch assigned; no other path reaches here.
        return weights;
    }

    /**
     * Same structure as the other getters. Its WHO row 0 values, 3.7 and 3.6, sit between those of
     * getWeight50Percent (3.3 and 3.2) and getWeightNinetyFivePercent (4.2 and 4.0).
     */
    public List<GrowthWeightData> getWeight75Percent() {
        List<GrowthWeightData> weights;

        // A fresh registry query, so this list follows the current setting even if earlier getters
        // saw another one.
        switch (registry.getGrowthChartStandardType()) {
            case WHO:
                // WHO table: row 12 (360) holds 10.4 and 9.7, and row 36 (1080) holds 15.6 and
                // 15.1. The blank line before the closing parenthesis is only layout.
                weights = Arrays.asList(
                        new GrowthWeightData(0*ONE_MONTH, 3.7, 3.6)
                        ,new GrowthWeightData(1*ONE_MONTH, 4.9, 4.6)
                        ,new GrowthWeightData(2*ONE_MONTH, 6.0, 5.6)
                        ,new GrowthWeightData(3*ONE_MONTH, 6.9, 6.4)
                        ,new GrowthWeightData(4*ONE_MONTH, 7.6, 7.0)
                        ,new GrowthWeightData(5*ONE_MONTH, 8.1, 7.5)
                        ,new GrowthWeightData(6*ONE_MONTH, 8.5, 7.9)
                        ,new GrowthWeightData(7*ONE_MONTH, 8.9, 8.3)
                        ,new GrowthWeightData(8*ONE_MONTH, 9.3, 8.6)
                        ,new GrowthWeightData(9*ONE_MONTH, 9.6, 8.9)
                        ,new GrowthWeightData(10*ONE_MONTH, 9.9, 9.2)
                        ,new GrowthWeightData(11*ONE_MONTH, 10.1, 9.5)
                        ,new GrowthWeightData(12*ONE_MONTH, 10.4, 9.7)
                        ,new GrowthWeightData(13*ONE_MONTH, 10.6, 10.0)
                        ,new GrowthWeightData(14*ONE_MONTH, 10.9, 10.2)
                        ,new GrowthWeightData(15*ONE_MONTH, 11.1, 10.4)
                        ,new GrowthWeightData(16*ONE_MONTH, 11.3, 10.7)
                        ,new GrowthWeightData(17*ONE_MONTH, 11.6, 10.9)
                        ,new GrowthWeightData(18*ONE_MONTH, 11.8, 11.1)
                        ,new GrowthWeightData(19*ONE_MONTH, 12.0, 11.4)
                        ,new GrowthWeightData(20*ONE_MONTH, 12.2, 11.6)
                        ,new GrowthWeightData(21*ONE_MONTH, 12.5, 11.8)
                        ,new GrowthWeightData(22*ONE_MONTH, 12.7, 12.0)
                        ,new GrowthWeightData(23*ONE_MONTH, 12.9, 12.3)
                        ,new GrowthWeightData(24*ONE_MONTH, 13.1, 12.5)
                        ,new GrowthWeightData(25*ONE_MONTH, 13.3, 12.7)
                        ,new GrowthWeightData(26*ONE_MONTH, 13.6, 12.9)
                        ,new GrowthWeightData(27*ONE_MONTH, 13.8, 13.2)
                        ,new GrowthWeightData(28*ONE_MONTH, 14.0, 13.4)
                        ,new GrowthWeightData(29*ONE_MONTH, 14.2, 13.6)
                        ,new GrowthWeightData(30*ONE_MONTH, 14.4, 13.8)
                        ,new GrowthWeightData(31*ONE_MONTH, 14.6, 14.1)
                        ,new GrowthWeightData(32*ONE_MONTH, 14.8, 14.3)
                        ,new GrowthWeightData(33*ONE_MONTH, 15.0, 14.5)
                        ,new GrowthWeightData(34*ONE_MONTH, 15.2, 14.7)
                        ,new GrowthWeightData(35*ONE_MONTH, 15.4, 14.9)
                        ,new GrowthWeightData(36*ONE_MONTH, 15.6, 15.1)

                );
                // Ends the WHO case; without it the default table would overwrite the list just
                // built.
                break;
            default:
                // Default table. Row 1 (1*15 = 15) holds 4.3874 and 4.1456 and is the only row
                // between 0 and 45. Row 37 (71*15 = 1065) is likewise only 15 before the final
                // 1080 row. A chart drawn from this list therefore has its closest points at both
                // ends.
                weights = Arrays.asList(
                        new GrowthWeightData(0*15, 3.879076559, 3.717519384)
                        ,new GrowthWeightData(1*15, 4.387422565, 4.145593668)
                        ,new GrowthWeightData(3*15, 5.327327567, 4.946765504)
                        ,new GrowthWeightData(5*15, 6.175598158, 5.680083196)
                        ,new GrowthWeightData(7*15, 6.942217106, 6.351511983)
                        ,new GrowthWeightData(9*15, 7.635323002, 6.966523789)
                        ,new GrowthWeightData(11*15, 8.262032991, 7.53018045)
                        ,new GrowthWeightData(13*15, 8.828786159, 8.047178246)
                        ,new GrowthWeightData(15*15, 9.34149038, 8.52187726)
                        ,new GrowthWeightData(17*15, 9.805593364, 8.958324062)
                        ,new GrowthWeightData(19*15, 10.22612395, 9.360270982)
                        ,new GrowthWeightData(21*15, 10.60772151, 9.7311934)
                        ,new GrowthWeightData(23*15, 10.9546603, 10.07430572)
                        ,new GrowthWeightData(25*15, 11.27087147, 10.39257636)
                        ,new GrowthWeightData(27*15, 11.55996332, 10.68874201)
                        ,new GrowthWeightData(29*15, 11.82524099, 10.96532105)
                        ,new GrowthWeightData(31*15, 12.06972515, 11.2246268)
                        ,new GrowthWeightData(33*15, 12.29616991, 11.46877937)
                        ,new GrowthWeightData(35*15, 12.50708008, 11.69971783)
                        ,new GrowthWeightData(37*15, 12.70472779, 11.91921144)
                        ,new GrowthWeightData(39*15, 12.89116805, 12.1288704)
                        ,new GrowthWeightData(41*15, 13.06825426, 12.3301562)
                        ,new GrowthWeightData(43*15, 13.23765258, 12.52439148)
                        ,new GrowthWeightData(45*15, 13.40085582, 12.71276942)
                        ,new GrowthWeightData(47*15, 13.55919667, 12.89636272)
                        ,new GrowthWeightData(49*15, 13.71386029, 13.07613212)
                        ,new GrowthWeightData(51*15, 13.86589625, 13.25293459)
                        ,new GrowthWeightData(53*15, 14.0162298, 13.42753102)
                        ,new GrowthWeightData(55*15, 14.1656725, 13.60059358)
                        ,new GrowthWeightData(57*15, 14.31493214, 13.77271274)
                        ,new GrowthWeightData(59*15, 14.46462206, 13.94440383)
                        ,new GrowthWeightData(61*15, 14.61526973, 14.11611337)
                        ,new GrowthWeightData(63*15, 14.76732387, 14.28822496)
                        ,new GrowthWeightData(65*15, 14.9211657, 14.46106492)
                        ,new GrowthWeightData(67*15, 15.07710916, 14.634908)
                        ,new GrowthWeightData(69*15, 15.23541179, 14.80998135)
                        ,new GrowthWeightData(71*15, 15.3962791, 14.98647034)
                        ,new GrowthWeightData(72*15, 15.47772447, 15.07529315)

                );
                break;
        }

        // Always one of the two literal lists above; nothing is cached between calls.
        return weights;
    }

    /**
     * Named with a word, like getWeightFivePercent, while the middle three getters use digits;
     * callers must use each name exactly as written. At WHO row 0 the five getters give 2.6, 3.0,
     * 3.3, 3.7 and 4.2 as the second argument, and this getter gives the highest of them.
     */
    public List<GrowthWeightData> getWeightNinetyFivePercent() {
        List<GrowthWeightData> weights;

        // Read per call like the others, so pairing this list with earlier ones assumes the
        // setting did not change in between.
        switch (registry.getGrowthChartStandardType()) {
            case WHO:
                // WHO table. Row 36 (1080) ends at 17.5 and 17.3, which are 0.2 apart. That is the
                // narrowest gap among the row-36 pairs of the five getters; getWeightFivePercent's
                // row 36 (11.8 and 11.3) is 0.5 apart.
                weights = Arrays.asList(
                        new GrowthWeightData(0*ONE_MONTH, 4.2, 4.0)
                        ,new GrowthWeightData(1*ONE_MONTH, 5.5, 5.2)
                        ,new GrowthWeightData(2*ONE_MONTH, 6.8, 6.3)
                        ,new GrowthWeightData(3*ONE_MONTH, 7.7, 7.2)
                        ,new GrowthWeightData(4*ONE_MONTH, 8.4, 7.9)
                        ,new GrowthWeightData(5*ONE_MONTH, 9.0, 8.4)
                        ,new GrowthWeightData(6*ONE_MONTH, 9.5, 8.9)
                        ,new GrowthWeightData(7*ONE_MONTH, 9.9, 9.4)
                        ,new GrowthWeightData(8*ONE_MONTH, 10.3, 9.7)
                        ,new GrowthWeightData(9*ONE_MONTH, 10.6, 10.1)
                        ,new GrowthWeightData(10*ONE_MONTH, 10.9, 10.4)
                        ,new GrowthWeightData(11*ONE_MONTH, 11.2, 10.7)
                        ,new GrowthWeightData(12*ONE_MONTH, 11.5, 11.0)
                        ,new GrowthWeightData(13*ONE_MONTH, 11.8, 11.3)
                        ,new GrowthWeightData(14*ONE_MONTH, 12.1, 11.5)
                        ,new GrowthWeightData(15*ONE_MONTH, 12.3, 11.8)
                        ,new GrowthWeightData(16*ONE_MONTH, 12.6, 12.1)
                        ,new GrowthWeightData(17*ONE_MONTH, 12.9, 12.3)
                        ,new GrowthWeightData(18*ONE_MONTH, 13.1, 12.6)
                        ,new GrowthWeightData(19*ONE_MONTH, 13.4, 12.9)
                        ,new GrowthWeightData(20*ONE_MONTH, 13.6, 13.1)
                        ,new GrowthWeightData(21*ONE_MONTH, 13.9, 13.4)
                        ,new GrowthWeightData(22*ONE_MONTH, 14.2, 13.6)
                        ,new GrowthWeightData(23*ONE_MONTH, 14.4, 13.9)
                        ,new GrowthWeightData(24*ONE_MONTH, 14.7, 14.2)
                        ,new GrowthWeightData(25*ONE_MONTH, 14.9, 14.4)
                        ,new GrowthWeightData(26*ONE_MONTH, 15.2, 14.7)
                        ,new GrowthWeightData(27*ONE_MONTH, 15.4, 15.0)
                        ,new GrowthWeightData(28*ONE_MONTH, 15.7, 15.2)
                        ,new GrowthWeightData(29*ONE_MONTH, 15.9, 15.5)
                        ,new GrowthWeightData(30*ONE_MONTH, 16.2, 15.7)
                        ,new GrowthWeightData(31*ONE_MONTH, 16.4, 16.0)
                        ,new GrowthWeightData(32*ONE_MONTH, 16.6, 16.2)
                        ,new GrowthWeightData(33*ONE_MONTH, 16.9, 16.5)
                        ,new GrowthWeightData(34*ONE_MONTH, 17.1, 16.8)
                        ,new GrowthWeightData(35*ONE_MONTH, 17.3, 17.0)
                        ,new GrowthWeightData(36*ONE_MONTH, 17.5, 17.3)
                );
                // Required so the WHO list is the one returned instead of the default table below.
                break;
            default:
                // Default table: row 0 has the second argument above the third (4.3403 against
                // 4.1526), while getWeightFivePercent's default row 0 has the reverse. Code using
                // these lists must not assume either column is the larger. The last row (1080)
                // holds 17.4082 and 17.2447.
                weights = Arrays.asList(
                         new GrowthWeightData(0*15, 4.34029274, 4.152636594)
                        ,new GrowthWeightData(1*15, 4.910130108, 4.628836382)
                        ,new GrowthWeightData(3*15, 5.967101615, 5.51916925)
                        ,new GrowthWeightData(5*15, 6.921119162, 6.332837055)
                        ,new GrowthWeightData(7*15, 7.781401145, 7.076722522)
                        ,new GrowthWeightData(9*15, 8.556813353, 7.757233948)
                        ,new GrowthWeightData(11*15, 9.255614546, 8.380329759)
                        ,new GrowthWeightData(13*15, 9.885435743, 8.951543685)
                        ,new GrowthWeightData(15*15, 10.45331433, 9.476008728)
                        ,new GrowthWeightData(17*15, 10.96573632, 9.958479736)
                        ,new GrowthWeightData(19*15, 11.42867623, 10.40335475)
                        ,new GrowthWeightData(21*15, 11.84763282, 10.81469528)
                        ,new GrowthWeightData(23*15, 12.2276612, 11.19624565)
                        ,new GrowthWeightData(25*15, 12.57340193, 11.5514514)
                        ,new GrowthWeightData(27*15, 12.88910809, 11.88347697)
                        ,new GrowthWeightData(29*15, 13.17867019, 12.19522253)
                        ,new GrowthWeightData(31*15, 13.44563963, 12.48934)
                        ,new GrowthWeightData(33*15, 13.6932508, 12.76824867)
                        ,new GrowthWeightData(35*15, 13.92444193, 13.03414978)
                        ,new GrowthWeightData(37*15, 14.14187481, 13.28904061)
                        ,new GrowthWeightData(39*15, 14.34795358, 13.53472797)
                        ,new GrowthWeightData(41*15, 14.54484233, 13.77284102)
                        ,new GrowthWeightData(43*15, 14.73448194, 14.00484351)
                        ,new GrowthWeightData(45*15, 14.91860604, 14.23204547)
                        ,new GrowthWeightData(47*15, 15.09875606, 14.45561433)
                        ,new GrowthWeightData(49*15, 15.27629562, 14.67658549)
                        ,new GrowthWeightData(51*15, 15.45242405, 14.89587242)
                        ,new GrowthWeightData(53*15, 15.62818936, 15.11427618)
                        ,new GrowthWeightData(55*15, 15.80450043, 15.33249457)
                        ,new GrowthWeightData(57*15, 15.98213866, 15.55113065)
                        ,new GrowthWeightData(59*15, 16.16176896, 15.770701)
                        ,new GrowthWeightData(61*15, 16.34395024, 15.99164336)
                        ,new GrowthWeightData(63*15, 16.52914562, 16.21432393)
                        ,new GrowthWeightData(65*15, 16.71773017, 16.43904429)
                        ,new GrowthWeightData(67*15, 16.91000241, 16.66604772)
                        ,new GrowthWeightData(69*15, 17.10619066, 16.89552564)
                        ,new GrowthWeightData(71*15, 17.30646132, 17.12762297)
                        ,new GrowthWeightData(72*15, 17.40816491, 17.24468787)
                );
                break;
        }

        // Never null for a non-null standard type, since both branches assign a 37- or 38-row list
        // before reaching here.
        return weights;
    }

}
