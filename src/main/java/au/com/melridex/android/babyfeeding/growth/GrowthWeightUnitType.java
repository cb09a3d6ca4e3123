/*
 * G pairs the g label with kg and OZ pairs oz with lb; GrowthRecord uses these to label the major
 * and minor parts of a weight.
 */
package au.com.melridex.android.babyfeeding.growth;

public enum GrowthWeightUnitType {
	G("g", "kg"),
	OZ("oz", "lb");

	private final String minorLabel;
	private final String majorLabel;

	private GrowthWeightUnitType(String minorLabel, String majorLabel) {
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
