/*
 * Immutable holder for the record chosen for each of weight, height and head; any of the three may
 * be null when no record had a positive value for it.
 */
package au.com.melridex.android.babyfeeding.growth;

public class LatestGrowthStat {
	
	private final GrowthRecord latestWeight;
	private final GrowthRecord latestHeight;
	private final GrowthRecord latestHead;

	public LatestGrowthStat(GrowthRecord latestWeight, GrowthRecord latestHeight, GrowthRecord latestHead) {
		this.latestWeight = latestWeight;
		this.latestHeight = latestHeight;
		this.latestHead = latestHead;
	}

	public GrowthRecord getLatestWeight() {
		return latestWeight;
	}

	public GrowthRecord getLatestHeight() {
		return latestHeight;
	}

	public GrowthRecord getLatestHead() {
		return latestHead;
	}

	/**
	 * True when a weight record was found; hasHeight does the same for height.
	 */
	public boolean hasWeight() {
		return latestWeight != null;
	}
	
	public boolean hasHeight() {
		return latestHeight != null;
	}
	
}
