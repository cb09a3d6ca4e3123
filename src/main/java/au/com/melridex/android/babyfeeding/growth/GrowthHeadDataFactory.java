/*
 * Supplies reference curves of head measurements for a growth chart, one list per percentile band:
 * 5, 25, 50, 75 and 95. Each getter asks the application properties registry which chart standard
 * is selected. It returns the WHO table when the standard is WHO and a second, finer-grained table
 * for any other value. Every entry pairs an age offset with two measurement values, and within
 * each list the ages rise from 0 to 1080. The registry is created once in the constructor and
 * shared by all five getters, but the standard is read again on every call, so no table is cached
 * and a change of standard between calls gives bands from different tables.
 */
package au.com.melridex.android.babyfeeding.growth;

import android.content.Context;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.Arrays;
import java.util.List;

/**
 * Holds no table state of its own: each getter call evaluates its literals into a new array, so
 * lists from separate calls never share storage, and editing one list does not affect any later
 * call.
 */
public class GrowthHeadDataFactory {

	/**
	 * Step between the WHO table rows, which sit at whole multiples of this value from 0 to 36.
	 * For example, 12 * ONE_MONTH gives 360 and 36 * ONE_MONTH gives 1080, the last age in both
	 * the WHO and the non-WHO tables.
	 */
	public static final int ONE_MONTH = 30;
	
	/**
	 * The Context passed in at construction; the registry below is built from the same object.
	 */
	private final Context context;
	/**
	 * Supplies the selected chart standard. It is assigned only in the constructor, so every
	 * getter on one factory consults the same registry instance.
	 */
	private ApplicationPropertiesRegistry registry;
	
	/**
	 * Builds the registry eagerly here, while each table is built only when its getter is called,
	 * so constructing a factory costs nothing per percentile band.
	 */
	public GrowthHeadDataFactory(Context context) {
		super();
		this.context = context;
		registry = new ApplicationPropertiesRegistryImpl(context);
	}

	/**
	 * Returns the 5 band by reading the standard and picking one of two literal tables. The result
	 * is an Arrays.asList view, so set works on it, but add or remove throws
	 * UnsupportedOperationException; callers that need to grow the list must copy it first.
	 */
	public List<GrowthHeadData> getHead5Percent() {
		// Left unassigned here; both switch branches assign it, and that is what lets the return
		// below compile.
		List<GrowthHeadData> data;
		// The standard is read on every call rather than stored in a field. If the registry
		// returns null, this enum switch throws NullPointerException before either table is built.
		switch (registry.getGrowthChartStandardType()) {
			// WHO table with 37 rows at ages 0, 30, 60 and so on up to 1080, values to one decimal
			// place. Ages never repeat, but neighbouring values can: the first value is 46.6 at
			// both 29 * ONE_MONTH and 30 * ONE_MONTH.
			case WHO:
				data = Arrays.asList(
						new GrowthHeadData(0,32.4,31.9),
						new GrowthHeadData(1 * ONE_MONTH,35.4,34.6),
						new GrowthHeadData(2 * ONE_MONTH,37.2,36.3),
						new GrowthHeadData(3 * ONE_MONTH,38.6,37.5),
						new GrowthHeadData(4 * ONE_MONTH,39.7,38.5),
						new GrowthHeadData(5 * ONE_MONTH,40.6,39.3),
						new GrowthHeadData(6 * ONE_MONTH,41.3,40.1),
						new GrowthHeadData(7 * ONE_MONTH,42.0,40.7),
						new GrowthHeadData(8 * ONE_MONTH,42.5,41.2),
						new GrowthHeadData(9 * ONE_MONTH,42.9,41.6),
						new GrowthHeadData(10 * ONE_MONTH,43.3,42.0),
						new GrowthHeadData(11 * ONE_MONTH,43.7,42.4),
						new GrowthHeadData(12 * ONE_MONTH,44.0,42.7),
						new GrowthHeadData(13 * ONE_MONTH,44.2,42.9),
						new GrowthHeadData(14 * ONE_MONTH,44.4,43.2),
						new GrowthHeadData(15 * ONE_MONTH,44.7,43.4),
						new GrowthHeadData(16 * ONE_MONTH,44.8,43.6),
						new GrowthHeadData(17 * ONE_MONTH,45.0,43.8),
						new GrowthHeadData(18 * ONE_MONTH,45.2,44.0),
						new GrowthHeadData(19 * ONE_MONTH,45.3,44.1),
						new GrowthHeadData(20 * ONE_MONTH,45.5,44.3),
						new GrowthHeadData(21 * ONE_MONTH,45.6,44.5),
						new GrowthHeadData(22 * ONE_MONTH,45.8,44.6),
						new GrowthHeadData(23 * ONE_MONTH,45.9,44.7),
						new GrowthHeadData(24 * ONE_MONTH,46.0,44.9),
						new GrowthHeadData(25 * ONE_MONTH,46.1,45.0),
						new GrowthHeadData(26 * ONE_MONTH,46.2,45.2),
						new GrowthHeadData(27 * ONE_MONTH,46.3,45.3),
						new GrowthHeadData(28 * ONE_MONTH,46.5,45.4),
						new GrowthHeadData(29 * ONE_MONTH,46.6,45.5),
						new GrowthHeadData(30 * ONE_MONTH,46.6,45.6),
						new GrowthHeadData(31 * ONE_MONTH,46.7,45.7),
						new GrowthHeadData(32 * ONE_MONTH,46.8,45.8),
						new GrowthHeadData(33 * ONE_MONTH,46.9,45.9),
						new GrowthHeadData(34 * ONE_MONTH,47.0,46.0),
						new GrowthHeadData(35 * ONE_MONTH,47.1,46.1),
						new GrowthHeadData(36 * ONE_MONTH,47.1,46.2)
				);
				// Without this break, control would fall into the default branch and overwrite
				// data with the other table, so the WHO rows would never be returned.
				break;
			// Covers every standard other than WHO. It also gives data a value on the remaining
			// path, so the method never reaches the return with an unassigned local.
			default:
				// Non-WHO table with 38 rows: ages 0 and 15, then every 30 from 45 to 1065, then a
				// last row at 1080. The spacing is 15 at both ends and 30 elsewhere, so a row's
				// age must be read from the row, not derived from its index. For example, index 3
				// is age 75, not 90. Values carry up to eight decimals.
				data = Arrays.asList(
						new GrowthHeadData(0,32.14881105,32.25089861),
						new GrowthHeadData(15,33.83391575,33.68743507),
						new GrowthHeadData(45,36.26427603,35.77560367),
						new GrowthHeadData(75,37.97958783,37.26521982),
						new GrowthHeadData(105,39.27893049,38.40560987),
						new GrowthHeadData(135,40.30765556,39.31813786),
						new GrowthHeadData(165,41.14714268,40.07085921),
						new GrowthHeadData(195,41.84741554,40.70567458),
						new GrowthHeadData(225,42.44134027,41.25016088),
						new GrowthHeadData(255,42.95162383,41.72340175),
						new GrowthHeadData(285,43.39457866,42.1391311),
						new GrowthHeadData(315,43.78229887,42.50754798),
						new GrowthHeadData(345,44.12398596,42.83642568),
						new GrowthHeadData(375,44.42679395,43.13181766),
						new GrowthHeadData(405,44.69638826,43.39852553),
						new GrowthHeadData(435,44.93732702,43.64041855),
						new GrowthHeadData(465,45.1533284,43.86065785),
						new GrowthHeadData(495,45.34746216,44.06185727),
						new GrowthHeadData(525,45.52229008,44.24620133),
						new GrowthHeadData(555,45.67997038,44.4155332),
						new GrowthHeadData(585,45.82233697,44.57142131),
						new GrowthHeadData(615,45.95096016,44.71521065),
						new GrowthHeadData(645,46.06719402,44.84806267),
						new GrowthHeadData(675,46.17221358,44.9709867),
						new GrowthHeadData(705,46.26704456,45.08486501),
						new GrowthHeadData(735,46.35258644,45.19047292),
						new GrowthHeadData(765,46.42963351,45.28849516),
						new GrowthHeadData(795,46.49888834,45.37953915),
						new GrowthHeadData(825,46.56097639,45.46414607),
						new GrowthHeadData(855,46.61645615,45.54279995),
						new GrowthHeadData(885,46.66582817,45.61593528),
						new GrowthHeadData(915,46.70954267,45.68394345),
						new GrowthHeadData(945,46.7480058,45.74717813),
						new GrowthHeadData(975,46.78158515,45.80595987),
						new GrowthHeadData(1005,46.81061427,45.86057993),
						new GrowthHeadData(1035,46.83539667,45.91130407),
						new GrowthHeadData(1065,46.85620919,45.95837475),
						new GrowthHeadData(1080,46.86520671,45.98061022)
				);
				break;
		}
		// Returns whichever table the switch chose. The caller owns this list outright, since no
		// other reference to it is kept.
		return data;
	}
	
	/**
	 * Same layout as getHead5Percent, one band higher. At age 0 the first WHO value is 33.6
	 * against 32.4 in the 5 list, and at 1080 it is 48.5 against 47.1.
	 */
	public List<GrowthHeadData> getHead25Percent() {
		List<GrowthHeadData> data;
		// Because each getter reads the standard itself, a registry change between a call to
		// getHead5Percent and this call would mix a WHO band with a non-WHO band on one chart.
		switch (registry.getGrowthChartStandardType()) {
			// These WHO rows have the same ages as the WHO rows in the other four getters, so the
			// bands line up index for index; index 12 is age 360 in each.
			case WHO:
				data = Arrays.asList(
						new GrowthHeadData(0,33.6,33.1),
						new GrowthHeadData(1 * ONE_MONTH,36.5,35.8),
						new GrowthHeadData(2 * ONE_MONTH,38.3,37.4),
						new GrowthHeadData(3 * ONE_MONTH,39.7,38.7),
						new GrowthHeadData(4 * ONE_MONTH,40.8,39.7),
						new GrowthHeadData(5 * ONE_MONTH,41.7,40.6),
						new GrowthHeadData(6 * ONE_MONTH,42.5,41.3),
						new GrowthHeadData(7 * ONE_MONTH,43.1,41.9),
						new GrowthHeadData(8 * ONE_MONTH,43.7,42.5),
						new GrowthHeadData(9 * ONE_MONTH,44.2,42.9),
						new GrowthHeadData(10 * ONE_MONTH,44.6,43.3),
						new GrowthHeadData(11 * ONE_MONTH,44.9,43.7),
						new GrowthHeadData(12 * ONE_MONTH,45.2,44.0),
						new GrowthHeadData(13 * ONE_MONTH,45.5,44.3),
						new GrowthHeadData(14 * ONE_MONTH,45.7,44.5),
						new GrowthHeadData(15 * ONE_MONTH,45.9,44.7),
						new GrowthHeadData(16 * ONE_MONTH,46.1,44.9),
						new GrowthHeadData(17 * ONE_MONTH,46.3,45.1),
						new GrowthHeadData(18 * ONE_MONTH,46.5,45.3),
						new GrowthHeadData(19 * ONE_MONTH,46.6,45.5),
						new GrowthHeadData(20 * ONE_MONTH,46.8,45.6),
						new GrowthHeadData(21 * ONE_MONTH,46.9,45.8),
						new GrowthHeadData(22 * ONE_MONTH,47.1,46.0),
						new GrowthHeadData(23 * ONE_MONTH,47.2,46.1),
						new GrowthHeadData(24 * ONE_MONTH,47.3,46.2),
						new GrowthHeadData(25 * ONE_MONTH,47.5,46.4),
						new GrowthHeadData(26 * ONE_MONTH,47.6,46.5),
						new GrowthHeadData(27 * ONE_MONTH,47.7,46.6),
						new GrowthHeadData(28 * ONE_MONTH,47.8,46.8),
						new GrowthHeadData(29 * ONE_MONTH,47.9,46.9),
						new GrowthHeadData(30 * ONE_MONTH,48.0,47.0),
						new GrowthHeadData(31 * ONE_MONTH,48.1,47.1),
						new GrowthHeadData(32 * ONE_MONTH,48.2,47.2),
						new GrowthHeadData(33 * ONE_MONTH,48.3,47.3),
						new GrowthHeadData(34 * ONE_MONTH,48.3,47.4),
						new GrowthHeadData(35 * ONE_MONTH,48.4,47.5),
						new GrowthHeadData(36 * ONE_MONTH,48.5,47.6)
					);
				// Stops the WHO result from being replaced by the default table below.
				break;
			// Any non-WHO standard lands here, including constants that may be added to the
			// standard type later, since no other case is listed.
			default:
				// Uses the same 38 ages as the non-WHO rows of the other getters. At index 1 (age
				// 15) the first value is 35.94, against 33.83 in the 5 list.
				data = Arrays.asList(
						new GrowthHeadData(0,34.46951803,33.65186554),
						new GrowthHeadData(15,35.93986771,35.02508397),
						new GrowthHeadData(45,38.07877607,37.03281566),
						new GrowthHeadData(75,39.60636994,38.47603153),
						new GrowthHeadData(105,40.77712846,39.58904997),
						new GrowthHeadData(135,41.71483367,40.4861083),
						new GrowthHeadData(165,42.48888872,41.23135738),
						new GrowthHeadData(195,43.14204136,41.86434514),
						new GrowthHeadData(225,43.70245428,42.41113299),
						new GrowthHeadData(255,44.18963565,42.88977797),
						new GrowthHeadData(285,44.61764431,43.31329057),
						new GrowthHeadData(315,44.99693519,43.69134604),
						new GrowthHeadData(345,45.33548679,44.03132658),
						new GrowthHeadData(375,45.6395204,44.33898883),
						new GrowthHeadData(405,45.91397652,44.61890505),
						new GrowthHeadData(435,46.16284044,44.87476468),
						new GrowthHeadData(465,46.38937093,45.10958609),
						new GrowthHeadData(495,46.5962646,45.32586864),
						new GrowthHeadData(525,46.78577645,45.52570414),
						new GrowthHeadData(555,46.95980996,45.71086007),
						new GrowthHeadData(585,47.1199854,45.88284266),
						new GrowthHeadData(615,47.2676925,46.04294544),
						new GrowthHeadData(645,47.4041314,46.19228703),
						new GrowthHeadData(675,47.53034509,46.33184096),
						new GrowthHeadData(705,47.64724492,46.46245944),
						new GrowthHeadData(735,47.75563267,46.58489242),
						new GrowthHeadData(765,47.85621436,46.69980317),
						new GrowthHeadData(795,47.9496179,46.80778091),
						new GrowthHeadData(825,48.03640172,46.90935129),
						new GrowthHeadData(855,48.11706526,47.00498513),
						new GrowthHeadData(885,48.19205668,47.0951056),
						new GrowthHeadData(915,48.26177952,47.18009439),
						new GrowthHeadData(945,48.32659828,47.26029687),
						new GrowthHeadData(975,48.38684322,47.33602646),
						new GrowthHeadData(1005,48.44281439,47.40756856),
						new GrowthHeadData(1035,48.49478513,47.47518307),
						new GrowthHeadData(1065,48.54300509,47.53910827),
						new GrowthHeadData(1080,48.56578071,47.56975632)
					);
				break;
		}
		// The returned list is fixed in size; sorting or set calls on it change only this call's
		// array.
		return data;
	}
	
	/**
	 * Middle band of the five. For example, at age 0 in the WHO table, its first value of 34.5
	 * lies between the 33.6 of the 25 list and the 35.3 of the 75 list.
	 */
	public List<GrowthHeadData> getHead50Percent() {
		List<GrowthHeadData> data;
		// Same per-call lookup as the other getters; a null standard throws NullPointerException
		// here too.
		switch (registry.getGrowthChartStandardType()) {
			// 37 WHO rows. The first value rises from 34.5 at age 0 to 49.5 at 36 * ONE_MONTH, and
			// the second from 33.9 to 48.5.
			case WHO:
				data = Arrays.asList(
						new GrowthHeadData(0,34.5,33.9),
						new GrowthHeadData(1 * ONE_MONTH,37.3,36.5),
						new GrowthHeadData(2 * ONE_MONTH,39.1,38.3),
						new GrowthHeadData(3 * ONE_MONTH,40.5,39.5),
						new GrowthHeadData(4 * ONE_MONTH,41.6,40.6),
						new GrowthHeadData(5 * ONE_MONTH,42.6,41.5),
						new GrowthHeadData(6 * ONE_MONTH,43.3,42.2),
						new GrowthHeadData(7 * ONE_MONTH,44.0,42.8),
						new GrowthHeadData(8 * ONE_MONTH,44.5,43.4),
						new GrowthHeadData(9 * ONE_MONTH,45.0,43.8),
						new GrowthHeadData(10 * ONE_MONTH,45.4,44.2),
						new GrowthHeadData(11 * ONE_MONTH,45.8,44.6),
						new GrowthHeadData(12 * ONE_MONTH,46.1,44.9),
						new GrowthHeadData(13 * ONE_MONTH,46.3,45.2),
						new GrowthHeadData(14 * ONE_MONTH,46.6,45.4),
						new GrowthHeadData(15 * ONE_MONTH,46.8,45.7),
						new GrowthHeadData(16 * ONE_MONTH,47.0,45.9),
						new GrowthHeadData(17 * ONE_MONTH,47.2,46.1),
						new GrowthHeadData(18 * ONE_MONTH,47.4,46.2),
						new GrowthHeadData(19 * ONE_MONTH,47.5,46.4),
						new GrowthHeadData(20 * ONE_MONTH,47.7,46.6),
						new GrowthHeadData(21 * ONE_MONTH,47.8,46.7),
						new GrowthHeadData(22 * ONE_MONTH,48.0,46.9),
						new GrowthHeadData(23 * ONE_MONTH,48.1,47.0),
						new GrowthHeadData(24 * ONE_MONTH,48.3,47.2),
						new GrowthHeadData(25 * ONE_MONTH,48.4,47.3),
						new GrowthHeadData(26 * ONE_MONTH,48.5,47.5),
						new GrowthHeadData(27 * ONE_MONTH,48.6,47.6),
						new GrowthHeadData(28 * ONE_MONTH,48.7,47.7),
						new GrowthHeadData(29 * ONE_MONTH,48.8,47.8),
						new GrowthHeadData(30 * ONE_MONTH,48.9,47.9),
						new GrowthHeadData(31 * ONE_MONTH,49.0,48.0),
						new GrowthHeadData(32 * ONE_MONTH,49.1,48.1),
						new GrowthHeadData(33 * ONE_MONTH,49.2,48.2),
						new GrowthHeadData(34 * ONE_MONTH,49.3,48.3),
						new GrowthHeadData(35 * ONE_MONTH,49.4,48.4),
						new GrowthHeadData(36 * ONE_MONTH,49.5,48.5)
				);
				// Prevents fall-through into the default table.
				break;
			// Every non-WHO standard is served from the table that follows.
			default:
				// 38 rows at the uneven 0, 15, 45 ... 1065, 1080 ages. The first value runs from
				// about 35.81 at age 0 to about 49.68 at 1080.
				data = Arrays.asList(
						new GrowthHeadData(0,35.81366835,34.7115617),
						new GrowthHeadData(15,37.19361054,36.03453876),
						new GrowthHeadData(45,39.20742929,37.97671987),
						new GrowthHeadData(75,40.65233195,39.3801263),
						new GrowthHeadData(105,41.76516959,40.46773733),
						new GrowthHeadData(135,42.66116148,41.34841008),
						new GrowthHeadData(165,43.40488731,42.0833507),
						new GrowthHeadData(195,44.03609923,42.71033603),
						new GrowthHeadData(225,44.58096912,43.25428882),
						new GrowthHeadData(255,45.05761215,43.73249646),
						new GrowthHeadData(285,45.4790756,44.15742837),
						new GrowthHeadData(315,45.85505706,44.53836794),
						new GrowthHeadData(345,46.19295427,44.88240562),
						new GrowthHeadData(375,46.49853438,45.19507651),
						new GrowthHeadData(405,46.77637684,45.48078147),
						new GrowthHeadData(435,47.03017599,45.74307527),
						new GrowthHeadData(465,47.2629533,45.98486901),
						new GrowthHeadData(495,47.47720989,46.20857558),
						new GrowthHeadData(525,47.67503833,46.41621635),
						new GrowthHeadData(555,47.85820606,46.60950084),
						new GrowthHeadData(585,48.02821867,46.78988722),
						new GrowthHeadData(615,48.18636864,46.95862881),
						new GrowthHeadData(645,48.3337732,47.11681039),
						new GrowthHeadData(675,48.47140432,47.26537682),
						new GrowthHeadData(705,48.60011223,47.40515585),
						new GrowthHeadData(735,48.72064621,47.53687649),
						new GrowthHeadData(765,48.83366629,47.66118396),
						new GrowthHeadData(795,48.93976089,47.77865186),
						new GrowthHeadData(825,49.03945383,47.8897923),
						new GrowthHeadData(855,49.13321432,47.99506422),
						new GrowthHeadData(885,49.22146409,48.09488048),
						new GrowthHeadData(915,49.30458348,48.18961365),
						new GrowthHeadData(945,49.38291658,48.2796011),
						new GrowthHeadData(975,49.45677569,48.36514917),
						new GrowthHeadData(1005,49.526445,48.44653703),
						new GrowthHeadData(1035,49.59218385,48.52401894),
						new GrowthHeadData(1065,49.65422952,48.59782828),
						new GrowthHeadData(1080,49.68393611,48.63342328)
					);
				break;
		}
		// The caller receives the list directly and can only replace elements, not add or remove
		// them.
		return data;
	}
	
	/**
	 * Second-highest band. At age 0 its first WHO value of 35.3 sits between the 34.5 of the 50
	 * list and the 36.6 of the 95 list.
	 */
	public List<GrowthHeadData> getHead75Percent() {
		List<GrowthHeadData> data;
		// Read anew on each call, so results follow the registry's current setting rather than the
		// setting when the factory was built.
		switch (registry.getGrowthChartStandardType()) {
			// WHO rows at multiples of ONE_MONTH. At 35 and 36 * ONE_MONTH the first value stays
			// at 50.3 and then reaches 50.4, so adjacent rows can differ by as little as 0.1.
			case WHO:
				data = Arrays.asList(
						new GrowthHeadData(0,35.3,34.7),
						new GrowthHeadData(1 * ONE_MONTH,38.1,37.3),
						new GrowthHeadData(2 * ONE_MONTH,39.9,39.1),
						new GrowthHeadData(3 * ONE_MONTH,41.3,40.4),
						new GrowthHeadData(4 * ONE_MONTH,42.4,41.4),
						new GrowthHeadData(5 * ONE_MONTH,43.4,42.3),
						new GrowthHeadData(6 * ONE_MONTH,44.2,43.1),
						new GrowthHeadData(7 * ONE_MONTH,44.8,43.7),
						new GrowthHeadData(8 * ONE_MONTH,45.4,44.3),
						new GrowthHeadData(9 * ONE_MONTH,45.8,44.7),
						new GrowthHeadData(10 * ONE_MONTH,46.3,45.1),
						new GrowthHeadData(11 * ONE_MONTH,46.6,45.5),
						new GrowthHeadData(12 * ONE_MONTH,46.9,45.8),
						new GrowthHeadData(13 * ONE_MONTH,47.2,46.1),
						new GrowthHeadData(14 * ONE_MONTH,47.5,46.3),
						new GrowthHeadData(15 * ONE_MONTH,47.7,46.6),
						new GrowthHeadData(16 * ONE_MONTH,47.9,46.8),
						new GrowthHeadData(17 * ONE_MONTH,48.1,47.0),
						new GrowthHeadData(18 * ONE_MONTH,48.3,47.2),
						new GrowthHeadData(19 * ONE_MONTH,48.4,47.3),
						new GrowthHeadData(20 * ONE_MONTH,48.6,47.5),
						new GrowthHeadData(21 * ONE_MONTH,48.7,47.7),
						new GrowthHeadData(22 * ONE_MONTH,48.9,47.8),
						new GrowthHeadData(23 * ONE_MONTH,49.0,48.0),
						new GrowthHeadData(24 * ONE_MONTH,49.2,48.1),
						new GrowthHeadData(25 * ONE_MONTH,49.3,48.3),
						new GrowthHeadData(26 * ONE_MONTH,49.4,48.4),
						new GrowthHeadData(27 * ONE_MONTH,49.5,48.5),
						new GrowthHeadData(28 * ONE_MONTH,49.7,48.7),
						new GrowthHeadData(29 * ONE_MONTH,49.8,48.8),
						new GrowthHeadData(30 * ONE_MONTH,49.9,48.9),
						new GrowthHeadData(31 * ONE_MONTH,50.0,49.0),
						new GrowthHeadData(32 * ONE_MONTH,50.1,49.1),
						new GrowthHeadData(33 * ONE_MONTH,50.2,49.2),
						new GrowthHeadData(34 * ONE_MONTH,50.3,49.3),
						new GrowthHeadData(35 * ONE_MONTH,50.3,49.4),
						new GrowthHeadData(36 * ONE_MONTH,50.4,49.5)
					);
				// Without this break, the non-WHO rows would replace the WHO rows.
				break;
			// The non-WHO table below covers every other standard.
			default:
				// Same 38-row age grid as the other non-WHO tables. The final step from 1065 to
				// 1080 is only 15, so both tables end at the same age of 1080.
				data = Arrays.asList(
						new GrowthHeadData(0,37.00426196,35.85124044),
						new GrowthHeadData(15,38.3212548,37.11806755),
						new GrowthHeadData(45,40.2498675,38.9853304),
						new GrowthHeadData(75,41.63967944,40.34145495),
						new GrowthHeadData(105,42.71454952,41.39732095),
						new GrowthHeadData(135,43.58358267,42.2560375),
						new GrowthHeadData(165,44.30801,42.97566066),
						new GrowthHeadData(195,44.92554888,43.59207071),
						new GrowthHeadData(225,45.46103549,44.1289691),
						new GrowthHeadData(255,45.93165855,44.60281599),
						new GrowthHeadData(285,46.34979269,45.025498),
						new GrowthHeadData(315,46.72463077,45.40587424),
						new GrowthHeadData(345,47.06318161,45.75071845),
						new GrowthHeadData(375,47.37090639,46.06532374),
						new GrowthHeadData(405,47.65213989,46.3539026),
						new GrowthHeadData(435,47.9103782,46.61986076),
						new GrowthHeadData(465,48.14848042,46.86598965),
						new GrowthHeadData(495,48.36881356,47.09460485),
						new GrowthHeadData(525,48.57335854,47.30764771),
						new GrowthHeadData(555,48.76378933,47.50676129),
						new GrowthHeadData(585,48.94153284,47.69334806),
						new GrowthHeadData(615,49.10781495,47.86861428),
						new GrowthHeadData(645,49.26369641,48.03360465),
						new GrowthHeadData(675,49.41010098,48.18922971),
						new GrowthHeadData(705,49.54783776,48.3362876),
						new GrowthHeadData(735,49.67762038,48.47548169),
						new GrowthHeadData(765,49.80007885,48.60743482),
						new GrowthHeadData(795,49.91577508,48.73270105),
						new GrowthHeadData(825,50.02521023,48.85177527),
						new GrowthHeadData(855,50.12883385,48.96510128),
						new GrowthHeadData(885,50.22705052,49.07307846),
						new GrowthHeadData(915,50.32022568,49.17606748),
						new GrowthHeadData(945,50.4086904,49.27439505),
						new GrowthHeadData(975,50.49274559,49.36835799),
						new GrowthHeadData(1005,50.57266545,49.45822692),
						new GrowthHeadData(1035,50.64870057,49.54424855),
						new GrowthHeadData(1065,50.72108047,49.62664932),
						new GrowthHeadData(1080,50.75596627,49.66655746)
					);
				// Keeps the WHO branch from continuing into the default assignment.
				break;
		}
		// Returns the chosen fixed-size list; each call returns a new one.
		return data;
	}
	
	/**
	 * Highest band. At 1080 the WHO rows end at 51.8 and 50.8, and the non-WHO rows at about 52.23
	 * and 51.10. Between the 5 and 95 WHO lists at age 0, the first value spans 32.4 to 36.6, a
	 * width of 4.2.
	 */
	public List<GrowthHeadData> getHead95Percent() {
		List<GrowthHeadData> data;
		// A null standard throws NullPointerException here before any table is built, as in the
		// other getters.
		switch (registry.getGrowthChartStandardType()) {
			// 37 WHO rows, ages 0 to 1080. The second value repeats 50.7 at 34 and 35 * ONE_MONTH,
			// so consecutive rows need not differ.
			case WHO:
				data = Arrays.asList(
						new GrowthHeadData(0,36.6,35.8),
						new GrowthHeadData(1 * ONE_MONTH,39.2,38.5),
						new GrowthHeadData(2 * ONE_MONTH,41.1,40.2),
						new GrowthHeadData(3 * ONE_MONTH,42.5,41.6),
						new GrowthHeadData(4 * ONE_MONTH,43.6,42.7),
						new GrowthHeadData(5 * ONE_MONTH,44.5,43.6),
						new GrowthHeadData(6 * ONE_MONTH,45.3,44.3),
						new GrowthHeadData(7 * ONE_MONTH,46.0,45.0),
						new GrowthHeadData(8 * ONE_MONTH,46.6,45.6),
						new GrowthHeadData(9 * ONE_MONTH,47.1,46.0),
						new GrowthHeadData(10 * ONE_MONTH,47.5,46.4),
						new GrowthHeadData(11 * ONE_MONTH,47.9,46.8),
						new GrowthHeadData(12 * ONE_MONTH,48.2,47.1),
						new GrowthHeadData(13 * ONE_MONTH,48.5,47.4),
						new GrowthHeadData(14 * ONE_MONTH,48.7,47.7),
						new GrowthHeadData(15 * ONE_MONTH,49.0,47.9),
						new GrowthHeadData(16 * ONE_MONTH,49.2,48.1),
						new GrowthHeadData(17 * ONE_MONTH,49.4,48.3),
						new GrowthHeadData(18 * ONE_MONTH,49.6,48.5),
						new GrowthHeadData(19 * ONE_MONTH,49.7,48.7),
						new GrowthHeadData(20 * ONE_MONTH,49.9,48.9),
						new GrowthHeadData(21 * ONE_MONTH,50.1,49.0),
						new GrowthHeadData(22 * ONE_MONTH,50.2,49.2),
						new GrowthHeadData(23 * ONE_MONTH,50.3,49.3),
						new GrowthHeadData(24 * ONE_MONTH,50.5,49.5),
						new GrowthHeadData(25 * ONE_MONTH,50.6,49.6),
						new GrowthHeadData(26 * ONE_MONTH,50.8,49.8),
						new GrowthHeadData(27 * ONE_MONTH,50.9,49.9),
						new GrowthHeadData(28 * ONE_MONTH,51.0,50.0),
						new GrowthHeadData(29 * ONE_MONTH,51.1,50.1),
						new GrowthHeadData(30 * ONE_MONTH,51.2,50.2),
						new GrowthHeadData(31 * ONE_MONTH,51.3,50.4),
						new GrowthHeadData(32 * ONE_MONTH,51.4,50.5),
						new GrowthHeadData(33 * ONE_MONTH,51.5,50.6),
						new GrowthHeadData(34 * ONE_MONTH,51.6,50.7),
						new GrowthHeadData(35 * ONE_MONTH,51.7,50.7),
						new GrowthHeadData(36 * ONE_MONTH,51.8,50.8)
				);
				// Ends the WHO branch so that data keeps the WHO rows.
				break;
			// Any other standard falls through to the finer-grained table below.
			default:
				// 38 non-WHO rows at 0, 15, every 30 from 45 to 1065, and 1080. Index 37 is the
				// 1080 row, which lies only 15 after index 36.
				data = Arrays.asList(
						new GrowthHeadData(0,38.51574,37.65137722),
						new GrowthHeadData(15,39.77261565,38.82535049),
						new GrowthHeadData(45,41.62581415,40.56517149),
						new GrowthHeadData(75,42.97189144,41.83732218),
						new GrowthHeadData(105,44.01984454,42.83395649),
						new GrowthHeadData(135,44.87197284,43.64924082),
						new GrowthHeadData(165,45.58592624,44.33630066),
						new GrowthHeadData(195,46.19735808,44.92802856),
						new GrowthHeadData(225,46.7298272,45.44618705),
						new GrowthHeadData(255,47.19970004,45.90591158),
						new GrowthHeadData(285,47.61879558,46.31814685),
						new GrowthHeadData(315,47.99592075,46.69105794),
						new GrowthHeadData(345,48.33780885,47.0308956),
						new GrowthHeadData(375,48.64971976,47.34254856),
						new GrowthHeadData(405,48.93583823,47.62991078),
						new GrowthHeadData(435,49.19954641,47.89613288),
						new GrowthHeadData(465,49.44361553,48.14379909),
						new GrowthHeadData(495,49.67034368,48.37505457),
						new GrowthHeadData(525,49.88165697,48.59169895),
						new GrowthHeadData(555,50.07918514,48.79525631),
						new GrowthHeadData(585,50.26431891,48.98702837),
						new GrowthHeadData(615,50.43825419,49.16813538),
						new GrowthHeadData(645,50.60202648,49.33954821),
						new GrowthHeadData(675,50.75653813,49.50211352),
						new GrowthHeadData(705,50.90258011,49.65657394),
						new GrowthHeadData(735,51.04084871,49.80358436),
						new GrowthHeadData(765,51.17196156,49.94372506),
						new GrowthHeadData(795,51.29646691,50.07751255),
						new GrowthHeadData(825,51.41485491,50.20540857),
						new GrowthHeadData(855,51.52756491,50.32782741),
						new GrowthHeadData(885,51.63499226,50.44514221),
						new GrowthHeadData(915,51.73749389,50.55769018),
						new GrowthHeadData(945,51.83539311,50.66577699),
						new GrowthHeadData(975,51.92898358,50.7696806),
						new GrowthHeadData(1005,52.01853284,50.86965434),
						new GrowthHeadData(1035,52.10428523,50.96593013),
						new GrowthHeadData(1065,52.18646448,51.05872021),
						new GrowthHeadData(1080,52.22627901,51.1038697)
					);
				// Stops the switch after the default assignment.
				break;
		}
		// Returns the selected table as a list of fixed size that belongs to the caller.
		return data;
	}
}
