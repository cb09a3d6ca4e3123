/*
 * Tracks which of several candidate values lies closest to a fixed target, together with an object
 * tied to that value. The constructor takes the target and a first candidate, and each
 * addComparison checks one more.
 */
package au.com.melridex.android.babyfeeding.utilities;

import java.math.BigDecimal;

public class GapComparator<E> {

	private BigDecimal closestGap;
	private E closestInstance;

	private final BigDecimal comparableValue;
	
	public GapComparator(BigDecimal comparableValue, BigDecimal closest,E closestInstance) {
		this.comparableValue = comparableValue;
		this.closestGap = closest.subtract(comparableValue).abs();
		this.closestInstance = closestInstance;
	}
	
	/**
	 * Only a strictly smaller gap replaces the current best, so ties keep the earlier candidate.
	 * For example, with target 10 and first candidate 13 (gap 3), adding 8 (gap 2) replaces it,
	 * and adding 12 afterwards (also gap 2) does not.
	 */
	public void addComparison(BigDecimal other, E closestInstance) {
		BigDecimal thisGap = other.subtract(this.comparableValue).abs();
		
		//Is the current closest bigger than the new gap?
		if (thisGap.compareTo(this.closestGap) < 0) {
			this.closestGap = thisGap;
			this.closestInstance = closestInstance;
		}
	}
	
	public E getClosest() {
		return this.closestInstance;
	}

}
