/*
 * Pairs a summed bottle amount with its measurement type and formats it as a two-decimal label.
 */
package au.com.melridex.android.babyfeeding.history.bottle;

import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;

import java.math.BigDecimal;

public class TotalBottleQuantity {

	private final BigDecimal quantity;
	private final BottleMeasurementType measurementType;

	public TotalBottleQuantity(BigDecimal quantity,
			BottleMeasurementType measurementType) {
		this.quantity = quantity;
		this.measurementType = measurementType;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}
	
	/**
	 * Rounds half-up to two places and appends the unit with no space between; for example, 12.345
	 * becomes "12.35" plus the unit, and 360 becomes "360.00" plus the unit.
	 */
	public String getLabel() {
		BigDecimal roundedQuantity = quantity.setScale(2, BigDecimal.ROUND_HALF_UP);
		return roundedQuantity.toPlainString() + measurementType.getUnit();
	}

}
