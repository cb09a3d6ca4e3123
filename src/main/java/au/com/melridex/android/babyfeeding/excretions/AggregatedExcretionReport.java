/*
 * Holds three totals for pees, poos and dry diapers, set once in the constructor and read through
 * getters.
 */
package au.com.melridex.android.babyfeeding.excretions;

public class AggregatedExcretionReport {
	
	private final int totalPoos;
	private final int totalPees;
	private int dryDiaperCounts;

	/**
	 * Arguments come in the order pees, poos, dry diapers, unlike the field order, so swapping the
	 * first two mixes up the totals.
	 */
	public AggregatedExcretionReport(int totalPees, int totalPoos, int dryDiaperCounts) {
		this.totalPoos = totalPoos;
		this.totalPees = totalPees;
		this.dryDiaperCounts = dryDiaperCounts;
	}

	public int getTotalPoos() {
		return totalPoos;
	}
	
	public int getTotalDryDiapers() { return dryDiaperCounts; }

	public int getTotalPees() {
		return totalPees;
	}

}
