/*
 * Bottle report for the shared FeedingTypeReport base, built with the BOTTLE type and a bottle
 * measurement type. It overrides getQuantity so the stored bottle amount can be reported in any
 * requested measurement type.
 */
package au.com.melridex.android.babyfeeding.reporting;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.MeasurementType;
import au.com.melridex.android.babyfeeding.history.Quantity;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;

import java.math.BigDecimal;

public class BottleFeedingTypeReport extends FeedingTypeReport<BottleFeedingHistory> {

	public BottleFeedingTypeReport(BottleMeasurementType bottleMeasurementType) {
		super(FeedingType.BOTTLE, bottleMeasurementType);
	}

	/**
	 * Summing into a zero quantity of the requested type means the result's value is expressed in
	 * that type.
	 */
	@Override
	public Quantity getQuantity(MeasurementType measurementType) {
		// The stored bottle amount is converted to the requested measurement type, whose unit
		// labels it.
		final BigDecimal milliliters = BottleQuantity.zero(measurementType).add(getBottleQuantity()).getQuantity();
		return new Quantity(measurementType.getUnit(), milliliters);
	}

}
