/*
 * Supplies fixed growth-chart reference curves as lists of GrowthHeightData points, each pairing
 * an age in days with two measurement values. Every public getter asks
 * ApplicationPropertiesRegistry for the chart standard on each call. For WHO it returns a table
 * sampled at whole months (0 to 36 times ONE_MONTH); for any other standard it returns a table
 * sampled at day 0, mid-month days and day 1080. The five getters form a stacked family of bands
 * on one scale: at age 0 the WHO first values run 46.8, 48.6, 49.9, 51.2 and 53.0, from
 * getLength5Percent through getWeight95Percent. The only shared state is what the constructor
 * stores, and each getter builds a fresh list.
 */
package au.com.melridex.android.babyfeeding.growth;

import android.content.Context;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.Arrays;
import java.util.List;

/**
 * Nothing is cached between calls, so results follow the registry's current setting. In the WHO
 * rows the ages are int expressions, so every row gets an exact day count, such as 12 * ONE_MONTH
 * = 360 and 36 * ONE_MONTH = 1080. One instance can serve any number of getter calls in any order,
 * because no getter depends on another having run first.
 */
public class GrowthHeightDataFactory {

    private final Context context;
    /**
     * This is where each getter gets its standard choice, and each getter queries it afresh. A
     * change to the stored setting is therefore picked up on the next call without rebuilding the
     * factory. It is not final, but in the code shown only the constructor assigns it.
     */
    private ApplicationPropertiesRegistry registry;

    // Number of days counted as one month on the chart's age axis
    public static final int ONE_MONTH = 30;

    /**
     * Takes a Context because the registry implementation is built from it. This constructor reads
     * no setting itself; the first lookup of the chart standard happens in whichever getter is
     * called first.
     */
    public GrowthHeightDataFactory(Context context) {
        this.context = context;
        // Each factory creates and owns its own ApplicationPropertiesRegistryImpl from the given
        // context, so using a different registry type means changing this line.
        registry = new ApplicationPropertiesRegistryImpl(context);
    }

    /**
     * Returns the lowest of the five bands. At age 0 its WHO values 46.8 and 46.1 sit below
     * getWeight25Percent's 48.6 and 47.9. The list comes from Arrays.asList, so it is fixed-size:
     * set works, but add or remove throws UnsupportedOperationException. New point objects and a
     * new list are built on every call, so changes a caller makes to one result never show up in
     * another.
     */
    public List<GrowthHeightData> getLength5Percent() {
        // Left unassigned on purpose. Java's definite-assignment rule accepts the return below
        // only because both the WHO case and the default assign this variable. A new case that
        // breaks without assigning it will not compile.
        List<GrowthHeightData> length;
        // The switch is on the enum value the registry returns. A null value would throw
        // NullPointerException here rather than reach default, and every value other than WHO
        // shares the default table.
        switch (registry.getGrowthChartStandardType()) {
            // Thirty-seven rows, one for each month from 0 to 36, with each age written as n *
            // ONE_MONTH. For example, month 7 becomes 210 days and month 36 becomes 1080.
            case WHO:
                // Rows are in ascending age order. The first value runs from 46.8 at day 0 to 90.0
                // at day 1080, and the second from 46.1 to 88.8.
                length = Arrays.asList(
                        new GrowthHeightData(0 * ONE_MONTH, 46.8, 46.1),
                        new GrowthHeightData(1 * ONE_MONTH, 51.5, 50.5),
                        new GrowthHeightData(2 * ONE_MONTH, 55.1, 53.7),
                        new GrowthHeightData(3 * ONE_MONTH, 58.1, 56.3),
                        new GrowthHeightData(4 * ONE_MONTH, 60.5, 58.5),
                        new GrowthHeightData(5 * ONE_MONTH, 62.4, 60.4),
                        new GrowthHeightData(6 * ONE_MONTH, 64.1, 62.0),
                        new GrowthHeightData(7 * ONE_MONTH, 65.6, 63.5),
                        new GrowthHeightData(8 * ONE_MONTH, 67.0, 64.9),
                        new GrowthHeightData(9 * ONE_MONTH, 68.3, 66.2),
                        new GrowthHeightData(10 * ONE_MONTH, 69.5, 67.4),
                        new GrowthHeightData(11 * ONE_MONTH, 70.7, 68.6),
                        new GrowthHeightData(12 * ONE_MONTH, 71.8, 69.8),
                        new GrowthHeightData(13 * ONE_MONTH, 72.9, 70.9),
                        new GrowthHeightData(14 * ONE_MONTH, 74.0, 72.0),
                        new GrowthHeightData(15 * ONE_MONTH, 75.0, 73.0),
                        new GrowthHeightData(16 * ONE_MONTH, 76.0, 74.0),
                        new GrowthHeightData(17 * ONE_MONTH, 76.9, 75.0),
                        new GrowthHeightData(18 * ONE_MONTH, 77.8, 75.9),
                        new GrowthHeightData(19 * ONE_MONTH, 78.7, 76.9),
                        new GrowthHeightData(20 * ONE_MONTH, 79.6, 77.7),
                        new GrowthHeightData(21 * ONE_MONTH, 80.4, 78.6),
                        new GrowthHeightData(22 * ONE_MONTH, 81.2, 79.5),
                        new GrowthHeightData(23 * ONE_MONTH, 82.0, 80.3),
                        new GrowthHeightData(24 * ONE_MONTH, 82.1, 80.4),
                        new GrowthHeightData(25 * ONE_MONTH, 82.8, 81.2),
                        new GrowthHeightData(26 * ONE_MONTH, 83.6, 82.0),
                        new GrowthHeightData(27 * ONE_MONTH, 84.3, 82.7),
                        new GrowthHeightData(28 * ONE_MONTH, 85.0, 83.5),
                        new GrowthHeightData(29 * ONE_MONTH, 85.7, 84.2),
                        new GrowthHeightData(30 * ONE_MONTH, 86.3, 84.9),
                        new GrowthHeightData(31 * ONE_MONTH, 87.0, 85.6),
                        new GrowthHeightData(32 * ONE_MONTH, 87.6, 86.2),
                        new GrowthHeightData(33 * ONE_MONTH, 88.2, 86.9),
                        new GrowthHeightData(34 * ONE_MONTH, 88.8, 87.5),
                        new GrowthHeightData(35 * ONE_MONTH, 89.4, 88.2),
                        new GrowthHeightData(36 * ONE_MONTH, 90.0, 88.8));
                // Without this break, control falls into default, which replaces the WHO list with
                // the default one. The WHO table would then never be returned.
                break;
            // Reached for every standard type except WHO.
            default:
                // Thirty-eight rows: day 0, then 15 + 30k for k = 0 to 35 (so 15, 45, … 1065),
                // then a closing row at day 1080. For example, k = 6 gives day 195, halfway
                // between the WHO rows at 180 and 210. The closing row has one decimal place
                // (89.9, 88.6), and both branches end at the same age. Column order is not a size
                // order here: at day 0 the first value 45.568 is below the second value 45.576,
                // while from day 15 on the first is larger.
                length = Arrays.asList(
                        new GrowthHeightData(0, 45.5684090997953, 45.5756074032262),
                        new GrowthHeightData(15, 48.5580920591964, 47.9632397723035),
                        new GrowthHeightData(45, 52.7261065869033, 51.4799569019402),
                        new GrowthHeightData(75, 55.7734505006415, 54.1790736390626),
                        new GrowthHeightData(105, 58.2374433948044, 56.4333494737886),
                        new GrowthHeightData(135, 60.3364690517742, 58.4003243697912),
                        new GrowthHeightData(165, 62.1826080663385, 60.1632307548084),
                        new GrowthHeightData(195, 63.8416613064386, 61.7720801452771),
                        new GrowthHeightData(225, 65.3558384891164, 63.2595795382136),
                        new GrowthHeightData(255, 66.7539798471866, 64.648448283892),
                        new GrowthHeightData(285, 68.0567455477914, 65.9551975697399),
                        new GrowthHeightData(315, 69.2794921906571, 67.1922564646481),
                        new GrowthHeightData(345, 70.4339743086492, 68.3692485504204),
                        new GrowthHeightData(375, 71.5294120412332, 69.4937991670582),
                        new GrowthHeightData(405, 72.573183808992, 70.5720679121745),
                        new GrowthHeightData(435, 73.5712963119119, 71.6091122237936),
                        new GrowthHeightData(465, 74.5287118963997, 72.6091432273851),
                        new GrowthHeightData(495, 75.4495825856131, 73.5757102067571),
                        new GrowthHeightData(525, 76.3374213958132, 74.5118366642775),
                        new GrowthHeightData(555, 77.1952300188364, 75.4201225170942),
                        new GrowthHeightData(585, 78.0255958397382, 76.3028222430392),
                        new GrowthHeightData(615, 78.8307666113033, 77.161905465163),
                        new GrowthHeightData(645, 79.612708816061, 77.9991045975868),
                        new GrowthHeightData(675, 80.3731528544819, 78.8159527193617),
                        new GrowthHeightData(705, 81.1136348241789, 79.6138145644373),
                        new GrowthHeightData(735, 81.835518175749 , 80.3939091825267),
                        new GrowthHeightData(765, 82.581353443818, 81.1880425327028),
                        new GrowthHeightData(795, 83.3110528286649, 81.9722292694881),
                        new GrowthHeightData(825, 84.0260900564991, 82.7408446834455),
                        new GrowthHeightData(855, 84.7276916167264, 83.489507360581),
                        new GrowthHeightData(885, 85.4168802715866, 84.214958896625),
                        new GrowthHeightData(915, 86.0945174468317, 84.9149438923273),
                        new GrowthHeightData(945, 86.7613389249827, 85.5880888605943),
                        new GrowthHeightData(975, 87.4179858742152, 86.2337857228041),
                        new GrowthHeightData(1005, 88.0650320338, 86.8520842736115),
                        new GrowthHeightData(1035, 88.7030074483648, 87.4435872314188),
                        new GrowthHeightData(1065, 89.3324183664647, 88.0093655358739), new GrowthHeightData(1080, 89.9, 88.6));
        }
        // Never null, because both switch paths assign a list built by Arrays.asList before
        // reaching this line.
        return length;
    }

    /**
     * Returns the highest of the five bands. Its WHO row at age 0 is 53.0 and 52.2, above
     * getWeight75Percent's 51.2 and 50.4. Its values are on the same scale as getLength5Percent
     * and reach 102.2 and 101.3 at day 1080. It follows the same steps: read the standard, pick a
     * table, return a fresh fixed-size list.
     */
    public List<GrowthHeightData> getWeight95Percent() {
        // Gets its value only through the two switch paths below; the same definite-assignment
        // rule keeps the return compiling.
        List<GrowthHeightData> weight;
        // The setting is read again rather than reused from an earlier getter. Two getters called
        // on either side of a settings change can therefore return tables from different
        // standards, and a caller that needs matching bands should fetch them together.
        switch (registry.getGrowthChartStandardType()) {
            // Month rows 0 to 36 at n * ONE_MONTH days, 37 entries. These are the same age points
            // as the other WHO tables, so rows at the same index share an age across all five WHO
            // bands.
            case WHO:
                weight = Arrays.asList(
                        new GrowthHeightData(0 * ONE_MONTH, 53.0, 52.2),
                        new GrowthHeightData(1 * ONE_MONTH, 57.9, 56.9),
                        new GrowthHeightData(2 * ONE_MONTH, 61.7, 60.4),
                        new GrowthHeightData(3 * ONE_MONTH, 64.8, 63.3),
                        new GrowthHeightData(4 * ONE_MONTH, 67.3, 65.7),
                        new GrowthHeightData(5 * ONE_MONTH, 69.4, 67.7),
                        new GrowthHeightData(6 * ONE_MONTH, 71.1, 69.5),
                        new GrowthHeightData(7 * ONE_MONTH, 72.7, 71.1),
                        new GrowthHeightData(8 * ONE_MONTH, 74.2, 72.6),
                        new GrowthHeightData(9 * ONE_MONTH, 75.7, 74.1),
                        new GrowthHeightData(10 * ONE_MONTH, 77.0, 75.5),
                        new GrowthHeightData(11 * ONE_MONTH, 78.4, 76.9),
                        new GrowthHeightData(12 * ONE_MONTH, 79.7, 78.3),
                        new GrowthHeightData(13 * ONE_MONTH, 80.9, 79.5),
                        new GrowthHeightData(14 * ONE_MONTH, 82.1, 80.8),
                        new GrowthHeightData(15 * ONE_MONTH, 83.3, 82.0),
                        new GrowthHeightData(16 * ONE_MONTH, 84.5, 83.2),
                        new GrowthHeightData(17 * ONE_MONTH, 85.6, 84.4),
                        new GrowthHeightData(18 * ONE_MONTH, 86.7, 85.5),
                        new GrowthHeightData(19 * ONE_MONTH, 87.8, 86.6),
                        new GrowthHeightData(20 * ONE_MONTH, 88.8, 87.7),
                        new GrowthHeightData(21 * ONE_MONTH, 89.9, 88.7),
                        new GrowthHeightData(22 * ONE_MONTH, 90.9, 89.7),
                        new GrowthHeightData(23 * ONE_MONTH, 91.9, 90.7),
                        new GrowthHeightData(24 * ONE_MONTH, 92.1, 91.0),
                        new GrowthHeightData(25 * ONE_MONTH, 93.1, 92.0),
                        new GrowthHeightData(26 * ONE_MONTH, 94.0, 92.9),
                        new GrowthHeightData(27 * ONE_MONTH, 94.9, 93.8),
                        new GrowthHeightData(28 * ONE_MONTH, 95.8, 94.7),
                        new GrowthHeightData(29 * ONE_MONTH, 96.7, 95.6),
                        new GrowthHeightData(30 * ONE_MONTH, 97.5, 96.5),
                        new GrowthHeightData(31 * ONE_MONTH, 98.4, 97.3),
                        new GrowthHeightData(32 * ONE_MONTH, 99.2, 98.2),
                        new GrowthHeightData(33 * ONE_MONTH, 99.9, 99.0),
                        new GrowthHeightData(34 * ONE_MONTH, 100.7, 99.8),
                        new GrowthHeightData(35 * ONE_MONTH, 101.4, 100.5),
                        new GrowthHeightData(36 * ONE_MONTH, 102.2, 101.3));
                // Stops the WHO list from being overwritten by the default assignment that
                // follows.
                break;
            // Every non-WHO standard lands here.
            default:
                // The same 38 age points as the other default tables (0, 15, 45 … 1065, 1080), so
                // rows at the same index share an age across all five default tables. The closing
                // row at day 1080 has one decimal place: 102.8 and 101.7.
                weight = Arrays.asList(
                        new GrowthHeightData(0, 54.3072119715771, 53.7729087781385),
                        new GrowthHeightData(15, 56.9990773731045, 55.9609422583569),
                        new GrowthHeightData(45, 60.9646537916633, 59.3891073401308),
                        new GrowthHeightData(75, 64.0078854888541, 62.1516557869816),
                        new GrowthHeightData(105, 66.5488903032389, 64.528753258693),
                        new GrowthHeightData(135, 68.7653775717319, 66.6465255567482),
                        new GrowthHeightData(165, 70.7512829895234, 68.5745160669867),
                        new GrowthHeightData(195, 72.5630679790426, 70.3558690749937),
                        new GrowthHeightData(225, 74.2376674565529, 72.0195245465041),
                        new GrowthHeightData(255, 75.8007440832438, 73.5860080640044),
                        new GrowthHeightData(285, 77.2709525026483, 75.0705008752526),
                        new GrowthHeightData(315, 78.6623393606722, 76.4846049480161),
                        new GrowthHeightData(345, 79.9857821808662, 77.8374228517723),
                        new GrowthHeightData(375, 81.2499031578935, 79.1362519137182),
                        new GrowthHeightData(405, 82.4616686472545, 80.3870485957959),
                        new GrowthHeightData(435, 83.6268000285099, 81.5947498562919),
                        new GrowthHeightData(465, 84.7500624094899, 82.7635017421482),
                        new GrowthHeightData(495, 85.8354730177395, 83.8968261114336),
                        new GrowthHeightData(525, 86.8864547305889, 84.9977446900603),
                        new GrowthHeightData(555, 87.9059515746162, 86.0688731589567),
                        new GrowthHeightData(585, 88.8965168737897, 87.1124936280132),
                        new GrowthHeightData(615, 89.8603817616653, 88.1306112849774),
                        new GrowthHeightData(645, 90.7995090121291, 89.1249992524607),
                        new GrowthHeightData(675, 91.7156346758992, 90.0972345401269),
                        new GrowthHeightData(705, 92.6103075004739, 91.0487275197954),
                        new GrowthHeightData(735, 93.4849087336022, 91.980743693395),
                        new GrowthHeightData(765, 94.3877452248001, 92.9757373133401),
                        new GrowthHeightData(795, 95.2630007597693, 93.9369267310196),
                        new GrowthHeightData(825, 96.1121011988834, 94.8633893451586),
                        new GrowthHeightData(855, 96.9363947623564, 95.754640882198),
                        new GrowthHeightData(885, 97.7371728943947, 96.6106146313602),
                        new GrowthHeightData(915, 98.5156910420506, 97.4316380574577),
                        new GrowthHeightData(945, 99.2731837770055, 98.2184020761176),
                        new GrowthHeightData(975, 100.010876547669, 98.9719277741041),
                        new GrowthHeightData(1005, 100.729994719356, 99.693533549472),
                        new GrowthHeightData(1035, 101.431770491437, 100.384796022932),
                        new GrowthHeightData(1065, 102.117447218662, 101.047522729371), new GrowthHeightData(1080, 102.8, 101.7));
        }
        // Returns whichever table the switch chose, as a new fixed-size list.
        return weight;
    }

    /**
     * The band between the middle and the top one. At WHO age 0 it gives 51.2 and 50.4, which lies
     * between getWeight50Percent's 49.9 and 49.1 and getWeight95Percent's 53.0 and 52.2. The
     * structure matches the other getters.
     */
    public List<GrowthHeightData> getWeight75Percent() {
        // Needs an assignment on every path before the return, as in the other getters.
        List<GrowthHeightData> weight;
        // Any standard other than WHO gets the default table. A standard that needs its own data
        // needs its own case here and in each of the other four getters, or the bands would mix
        // standards.
        switch (registry.getGrowthChartStandardType()) {
            // The WHO branch of this band.
            case WHO:
                // Thirty-seven monthly rows ending at 98.6 and 97.6 for month 36, which is 1080
                // days.
                weight = Arrays.asList(
                        new GrowthHeightData(0 * ONE_MONTH, 51.2, 50.4),
                        new GrowthHeightData(1 * ONE_MONTH, 56.0, 55.0),
                        new GrowthHeightData(2 * ONE_MONTH, 59.8, 58.4),
                        new GrowthHeightData(3 * ONE_MONTH, 62.8, 61.2),
                        new GrowthHeightData(4 * ONE_MONTH, 65.3, 63.5),
                        new GrowthHeightData(5 * ONE_MONTH, 67.3, 65.5),
                        new GrowthHeightData(6 * ONE_MONTH, 69.1, 67.3),
                        new GrowthHeightData(7 * ONE_MONTH, 70.6, 68.8),
                        new GrowthHeightData(8 * ONE_MONTH, 72.1, 70.3),
                        new GrowthHeightData(9 * ONE_MONTH, 73.5, 71.8),
                        new GrowthHeightData(10 * ONE_MONTH, 74.8, 73.1),
                        new GrowthHeightData(11 * ONE_MONTH, 76.1, 74.5),
                        new GrowthHeightData(12 * ONE_MONTH, 77.4, 75.8),
                        new GrowthHeightData(13 * ONE_MONTH, 78.6, 77.0),
                        new GrowthHeightData(14 * ONE_MONTH, 79.7, 78.2),
                        new GrowthHeightData(15 * ONE_MONTH, 80.9, 79.4),
                        new GrowthHeightData(16 * ONE_MONTH, 82.0, 80.5),
                        new GrowthHeightData(17 * ONE_MONTH, 83.0, 81.6),
                        new GrowthHeightData(18 * ONE_MONTH, 84.1, 82.7),
                        new GrowthHeightData(19 * ONE_MONTH, 85.1, 83.7),
                        new GrowthHeightData(20 * ONE_MONTH, 86.1, 84.7),
                        new GrowthHeightData(21 * ONE_MONTH, 87.1, 85.7),
                        new GrowthHeightData(22 * ONE_MONTH, 88.0, 86.7),
                        new GrowthHeightData(23 * ONE_MONTH, 89.0, 87.7),
                        new GrowthHeightData(24 * ONE_MONTH, 89.2, 87.9),
                        new GrowthHeightData(25 * ONE_MONTH, 90.1, 88.8),
                        new GrowthHeightData(26 * ONE_MONTH, 90.9, 89.7),
                        new GrowthHeightData(27 * ONE_MONTH, 91.8, 90.6),
                        new GrowthHeightData(28 * ONE_MONTH, 92.6, 91.4),
                        new GrowthHeightData(29 * ONE_MONTH, 93.4, 92.2),
                        new GrowthHeightData(30 * ONE_MONTH, 94.2, 93.1),
                        new GrowthHeightData(31 * ONE_MONTH, 95.0, 93.9),
                        new GrowthHeightData(32 * ONE_MONTH, 95.7, 94.6),
                        new GrowthHeightData(33 * ONE_MONTH, 96.5, 95.4),
                        new GrowthHeightData(34 * ONE_MONTH, 97.2, 96.2),
                        new GrowthHeightData(35 * ONE_MONTH, 97.9, 96.9),
                        new GrowthHeightData(36 * ONE_MONTH, 98.6, 97.6));
                // Prevents fall-through into default, which would replace this list.
                break;
            default:
                // Some literals have spaces before the comma, such as 61.33788093201 at day 75.
                // Java ignores that whitespace, so the value parsed is the same. The table closes
                // at day 1080 with 98.8 and 97.8.
                weight = Arrays.asList(
                        new GrowthHeightData(0, 51.7712574852632, 51.0186957374673),
                        new GrowthHeightData(15, 54.4405431340853, 53.3636233876347),
                        new GrowthHeightData(45, 58.3505940783497, 56.9313607669117),
                        new GrowthHeightData(75, 61.33788093201  , 59.7404469372429),
                        new GrowthHeightData(105, 63.8254260405793, 62.1232951300098),
                        new GrowthHeightData(135, 65.9913066287385, 64.2250712719925),
                        new GrowthHeightData(165, 67.9293475879754, 66.1241785195238),
                        new GrowthHeightData(195, 69.6957947027878, 67.8684993704711),
                        new GrowthHeightData(225, 71.3273536202235, 69.4897495002519),
                        new GrowthHeightData(255, 72.8494700064575, 71.0101890533948),
                        new GrowthHeightData(285, 74.2806018978287, 72.4461366949443),
                        new GrowthHeightData(315, 75.6346184545689, 73.8099684773972),
                        new GrowthHeightData(345, 76.9222432757408, 75.1113294629031),
                        new GrowthHeightData(375, 78.1519584863022, 76.3579061719386),
                        new GrowthHeightData(405, 79.3306066926997, 77.5559396350042),
                        new GrowthHeightData(435, 80.4637989233865, 78.7105780499221),
                        new GrowthHeightData(465, 81.5562016910643, 79.8261262130668),
                        new GrowthHeightData(495, 82.6117438683462, 80.9062264064347),
                        new GrowthHeightData(525, 83.6337690011812, 81.9539923653731),
                        new GrowthHeightData(555, 84.625149679001 , 82.9721103965001),
                        new GrowthHeightData(585, 85.5883747924065, 83.9629169618863),
                        new GrowthHeightData(615, 86.5256171998123, 84.9284590774354),
                        new GrowthHeightData(645, 87.4387868475588, 85.8705419695333),
                        new GrowthHeightData(675, 88.3295747071967, 86.7907671238583),
                        new GrowthHeightData(705, 89.1994789390605, 87.6905622578691),
                        new GrowthHeightData(735, 90.0498454931164, 88.5712095309212),
                        new GrowthHeightData(765, 90.8787005572373, 89.5056243790664),
                        new GrowthHeightData(795, 91.6846760256571, 90.409819647466),
                        new GrowthHeightData(825, 92.4692889214632, 91.2825803646764),
                        new GrowthHeightData(855, 93.2338474937995, 92.1231313812475),
                        new GrowthHeightData(885, 93.9795084259939, 92.9311262420439),
                        new GrowthHeightData(915, 94.7073165354158, 93.7066211970039),
                        new GrowthHeightData(945, 95.4182388451418, 94.4500478190715),
                        new GrowthHeightData(975, 96.1131921689973, 95.1621825659166),
                        new GrowthHeightData(1005, 96.7930650441201, 95.8441117544952),
                        new GrowthHeightData(1035, 97.4587349014246, 96.4972051892791),
                        new GrowthHeightData(1065, 98.1110826134703, 97.1230720411817), new GrowthHeightData(1080, 98.8, 97.8));
        }
        // Returns a new fixed-size list on each call.
        return weight;
    }

    /**
     * The second-lowest band. WHO age 0 gives 48.6 and 47.9, above getLength5Percent's 46.8 and
     * 46.1 and below getWeight50Percent's 49.9 and 49.1. The structure matches the other getters.
     */
    public List<GrowthHeightData> getWeight25Percent() {
        // Assigned only inside the switch; the default path ensures the compiler accepts the
        // return.
        List<GrowthHeightData> weight;
        // The setting is read on this call only; the result is not shared with the other getters.
        switch (registry.getGrowthChartStandardType()) {
            // Chosen only when the registry reports WHO.
            case WHO:
                // Thirty-seven monthly rows from 48.6 and 47.9 at birth to 93.6 and 92.5 at 36
                // months.
                weight = Arrays.asList(
                        new GrowthHeightData(0 * ONE_MONTH, 48.6, 47.9),
                        new GrowthHeightData(1 * ONE_MONTH, 53.4, 52.4),
                        new GrowthHeightData(2 * ONE_MONTH, 57.1, 55.7),
                        new GrowthHeightData(3 * ONE_MONTH, 60.1, 58.4),
                        new GrowthHeightData(4 * ONE_MONTH, 62.5, 60.6),
                        new GrowthHeightData(5 * ONE_MONTH, 64.5, 62.5),
                        new GrowthHeightData(6 * ONE_MONTH, 66.2, 64.2),
                        new GrowthHeightData(7 * ONE_MONTH, 67.7, 65.7),
                        new GrowthHeightData(8 * ONE_MONTH, 69.1, 67.2),
                        new GrowthHeightData(9 * ONE_MONTH, 70.5, 68.5),
                        new GrowthHeightData(10 * ONE_MONTH, 71.7, 69.8),
                        new GrowthHeightData(11 * ONE_MONTH, 73.0, 71.1),
                        new GrowthHeightData(12 * ONE_MONTH, 74.1, 72.3),
                        new GrowthHeightData(13 * ONE_MONTH, 75.3, 73.4),
                        new GrowthHeightData(14 * ONE_MONTH, 76.4, 74.6),
                        new GrowthHeightData(15 * ONE_MONTH, 77.4, 75.7),
                        new GrowthHeightData(16 * ONE_MONTH, 78.5, 76.7),
                        new GrowthHeightData(17 * ONE_MONTH, 79.5, 77.7),
                        new GrowthHeightData(18 * ONE_MONTH, 80.4, 78.7),
                        new GrowthHeightData(19 * ONE_MONTH, 81.4, 79.7),
                        new GrowthHeightData(20 * ONE_MONTH, 82.3, 80.7),
                        new GrowthHeightData(21 * ONE_MONTH, 83.2, 81.6),
                        new GrowthHeightData(22 * ONE_MONTH, 84.1, 82.5),
                        new GrowthHeightData(23 * ONE_MONTH, 84.9, 83.4),
                        new GrowthHeightData(24 * ONE_MONTH, 85.1, 83.5),
                        new GrowthHeightData(25 * ONE_MONTH, 85.9, 84.4),
                        new GrowthHeightData(26 * ONE_MONTH, 86.7, 85.2),
                        new GrowthHeightData(27 * ONE_MONTH, 87.4, 86.0),
                        new GrowthHeightData(28 * ONE_MONTH, 88.2, 86.8),
                        new GrowthHeightData(29 * ONE_MONTH, 88.9, 87.6),
                        new GrowthHeightData(30 * ONE_MONTH, 89.6, 88.3),
                        new GrowthHeightData(31 * ONE_MONTH, 90.3, 89.0),
                        new GrowthHeightData(32 * ONE_MONTH, 91.0, 89.7),
                        new GrowthHeightData(33 * ONE_MONTH, 91.7, 90.4),
                        new GrowthHeightData(34 * ONE_MONTH, 92.3, 91.1),
                        new GrowthHeightData(35 * ONE_MONTH, 93.0, 91.8),
                        new GrowthHeightData(36 * ONE_MONTH, 93.6, 92.5));
                // Without this break the default assignment would run next and overwrite the WHO
                // list.
                break;
            default:
                // Thirty-eight rows at the shared default ages, starting at 48.189 and 47.683 on
                // day 0 and closing at 93.4 and 92.3 on day 1080.
                weight = Arrays.asList(
                        new GrowthHeightData(0, 48.1893738140463, 47.6834546897351),
                        new GrowthHeightData(15, 50.9791888945771, 50.0968551349335),
                        new GrowthHeightData(45, 54.9791044093995, 53.6907813798356),
                        new GrowthHeightData(75, 57.9743988163658, 56.471252168873),
                        new GrowthHeightData(105, 60.4343343865457, 58.803462078233),
                        new GrowthHeightData(135, 62.5540884936898, 60.843862287441),
                        new GrowthHeightData(165, 64.4354633830482, 62.6758970949149),
                        new GrowthHeightData(195, 66.1389573500098, 64.3500534414942),
                        new GrowthHeightData(225, 67.7037500029861, 65.8995209587228),
                        new GrowthHeightData(255, 69.1568171782938, 67.3474459293245),
                        new GrowthHeightData(285, 70.5176063572942, 68.710701883648),
                        new GrowthHeightData(315, 71.8006481524649, 70.0020216928785),
                        new GrowthHeightData(345, 73.0171184560636, 71.2312834164726),
                        new GrowthHeightData(375, 74.1758148300991, 72.4063263933377),
                        new GrowthHeightData(405, 75.283801891403 , 73.5334911968798),
                        new GrowthHeightData(435, 76.3468477709515, 74.6179893515629),
                        new GrowthHeightData(465, 77.3697300415551, 75.6641640294465),
                        new GrowthHeightData(495, 78.3564553342004, 76.6756784417595),
                        new GrowthHeightData(525, 79.3104206167123, 77.6556549949202),
                        new GrowthHeightData(555, 80.2345338332348, 78.6067799947587),
                        new GrowthHeightData(585, 81.1313057809738, 79.5313837937216),
                        new GrowthHeightData(615, 82.0029210701211, 80.4315030102564),
                        new GrowthHeightData(645, 82.8512937059361, 81.3089295059433),
                        new GrowthHeightData(675, 83.6781129605404, 82.1652493713631),
                        new GrowthHeightData(705, 84.484870913977, 83.0018736150738),
                        new GrowthHeightData(735, 85.2729040435318, 83.8200669785362),
                        new GrowthHeightData(765, 86.0370290207216, 84.6720881213213),
                        new GrowthHeightData(795, 86.7832934580158, 85.5036023508396),
                        new GrowthHeightData(825, 87.5131740027243, 86.3115062063632),
                        new GrowthHeightData(855, 88.227875866497, 87.0934589510975),
                        new GrowthHeightData(885, 88.9284011706542, 87.8478269972245),
                        new GrowthHeightData(915, 89.6155978698257, 88.5736188166775),
                        new GrowthHeightData(945, 90.2902017684162, 89.2704228999176),
                        new GrowthHeightData(975, 90.9528710722229, 89.9383458987549),
                        new GrowthHeightData(1005, 91.6042146714144, 90.5779493515219),
                        new GrowthHeightData(1035, 92.2448151465021, 91.1901980158248),
                        new GrowthHeightData(1065, 92.8752486107173, 91.7763934746218), new GrowthHeightData(1080, 93.4, 92.3));
        }
        // Returns the list the switch chose, new on each call.
        return weight;
    }

    /**
     * The middle band of the five. Its WHO day-0 row is 49.9 and 49.1. Its default table uses
     * literals with up to nine decimal places, against roughly thirteen in the other default
     * tables, and ends at 96.0 and 95.0 on day 1080.
     */
    public List<GrowthHeightData> getWeight50Percent() {
        // Like the other getters, this relies on both switch paths assigning it before the return.
        List<GrowthHeightData> weight;
        // Queries the registry again. A standard type of null would throw at this switch instead
        // of taking default.
        switch (registry.getGrowthChartStandardType()) {
            // Taken only for WHO; every other standard goes to default.
            case WHO:
                // Thirty-seven rows at whole months from 0 to 36, running from 49.9 and 49.1 to
                // 96.1 and 95.1.
                weight = Arrays.asList(
                        new GrowthHeightData(0 * ONE_MONTH, 49.9, 49.1),
                        new GrowthHeightData(1 * ONE_MONTH, 54.7, 53.7),
                        new GrowthHeightData(2 * ONE_MONTH, 58.4, 57.1),
                        new GrowthHeightData(3 * ONE_MONTH, 61.4, 59.8),
                        new GrowthHeightData(4 * ONE_MONTH, 63.9, 62.1),
                        new GrowthHeightData(5 * ONE_MONTH, 65.9, 64.0),
                        new GrowthHeightData(6 * ONE_MONTH, 67.6, 65.7),
                        new GrowthHeightData(7 * ONE_MONTH, 69.2, 67.3),
                        new GrowthHeightData(8 * ONE_MONTH, 70.6, 68.7),
                        new GrowthHeightData(9 * ONE_MONTH, 72.0, 70.1),
                        new GrowthHeightData(10 * ONE_MONTH, 73.3, 71.5),
                        new GrowthHeightData(11 * ONE_MONTH, 74.5, 72.8),
                        new GrowthHeightData(12 * ONE_MONTH, 75.7, 74.0),
                        new GrowthHeightData(13 * ONE_MONTH, 76.9, 75.2),
                        new GrowthHeightData(14 * ONE_MONTH, 78.0, 76.4),
                        new GrowthHeightData(15 * ONE_MONTH, 79.1, 77.5),
                        new GrowthHeightData(16 * ONE_MONTH, 80.2, 78.6),
                        new GrowthHeightData(17 * ONE_MONTH, 81.2, 79.7),
                        new GrowthHeightData(18 * ONE_MONTH, 82.3, 80.7),
                        new GrowthHeightData(19 * ONE_MONTH, 83.2, 81.7),
                        new GrowthHeightData(20 * ONE_MONTH, 84.2, 82.7),
                        new GrowthHeightData(21 * ONE_MONTH, 85.1, 83.7),
                        new GrowthHeightData(22 * ONE_MONTH, 86.0, 84.6),
                        new GrowthHeightData(23 * ONE_MONTH, 86.9, 85.5),
                        new GrowthHeightData(24 * ONE_MONTH, 87.1, 85.7),
                        new GrowthHeightData(25 * ONE_MONTH, 88.0, 86.6),
                        new GrowthHeightData(26 * ONE_MONTH, 88.8, 87.4),
                        new GrowthHeightData(27 * ONE_MONTH, 89.6, 88.3),
                        new GrowthHeightData(28 * ONE_MONTH, 90.4, 89.1),
                        new GrowthHeightData(29 * ONE_MONTH, 91.2, 89.9),
                        new GrowthHeightData(30 * ONE_MONTH, 91.9, 90.7),
                        new GrowthHeightData(31 * ONE_MONTH, 92.7, 91.4),
                        new GrowthHeightData(32 * ONE_MONTH, 93.4, 92.2),
                        new GrowthHeightData(33 * ONE_MONTH, 94.1, 92.9),
                        new GrowthHeightData(34 * ONE_MONTH, 94.8, 93.6),
                        new GrowthHeightData(35 * ONE_MONTH, 95.4, 94.4),
                        new GrowthHeightData(36 * ONE_MONTH, 96.1, 95.1));
                // Ends the WHO branch so the default list does not replace it.
                break;
            // The fallback for all non-WHO standards.
            default:
                // Rows at day 0, days 15 + 30k for k = 0 to 35, and day 1080. For example, k = 35
                // gives the day-1065 row, 95.446 and 94.434, just before the final 96.0 and 95.0.
                weight = Arrays.asList(
                        new GrowthHeightData(0, 49.988884079, 49.286396118),
                        new GrowthHeightData(15, 52.695975301, 51.683580573),
                        new GrowthHeightData(45, 56.628428552, 55.286128126),
                        new GrowthHeightData(75, 59.608953427, 58.093819061),
                        new GrowthHeightData(105, 62.077000266, 60.459807634),
                        new GrowthHeightData(135, 64.216864104, 62.536696555),
                        new GrowthHeightData(165, 66.125314898, 64.406327624),
                        new GrowthHeightData(195, 67.860179904, 66.118415533),
                        new GrowthHeightData(225, 69.459084582, 67.705744192),
                        new GrowthHeightData(255, 70.948039123, 69.191236138),
                        new GrowthHeightData(285, 72.345861109, 70.591639237),
                        new GrowthHeightData(315, 73.666654103, 71.919616727),
                        new GrowthHeightData(345, 74.921297174, 73.185010399),
                        new GrowthHeightData(375, 76.118375358, 74.395643786),
                        new GrowthHeightData(405, 77.264799111, 75.557854397),
                        new GrowthHeightData(435, 78.366223087, 76.676858713),
                        new GrowthHeightData(465, 79.427340501, 77.757009856),
                        new GrowthHeightData(495, 80.452094919, 78.801984056),
                        new GrowthHeightData(525, 81.443836034, 79.814918523),
                        new GrowthHeightData(555, 82.405436434, 80.798515316),
                        new GrowthHeightData(585, 83.339380627, 81.755120921),
                        new GrowthHeightData(615, 84.247833944, 82.686788098),
                        new GrowthHeightData(645, 85.132696575, 83.59532461),
                        new GrowthHeightData(675, 85.995648803, 84.48233206),
                        new GrowthHeightData(705, 86.838175097, 85.349236238),
                        new GrowthHeightData(735, 87.661609339, 86.197316902),
                        new GrowthHeightData(765, 88.452472817, 87.090263184),
                        new GrowthHeightData(795, 89.223264339, 87.957141816),
                        new GrowthHeightData(825, 89.975492278, 88.796018399),
                        new GrowthHeightData(855, 90.710408526, 89.605511504),
                        new GrowthHeightData(885, 91.429077621, 90.38476689),
                        new GrowthHeightData(915, 92.132423789, 91.133417221),
                        new GrowthHeightData(945, 92.821271673, 91.851543603),
                        new GrowthHeightData(975, 93.496379457, 92.539635196),
                        new GrowthHeightData(1005, 94.158465459, 93.198544285),
                        new GrowthHeightData(1035, 94.808229231, 93.829453915),
                        new GrowthHeightData(1065, 95.446369813, 94.433822779), new GrowthHeightData(1080, 96.0, 95.0));
        }
        // Returns a fresh fixed-size list that is never null.
        return weight;
    }

}
