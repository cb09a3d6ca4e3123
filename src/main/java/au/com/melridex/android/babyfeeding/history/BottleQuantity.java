/*
 * Serializable bottle amount, held as a BigDecimal tagged with its MeasurementType: whole
 * millilitres for METRIC and two decimals for IMPERIAL. The factories and arithmetic results pass
 * through valueOf, which truncates metric values to an integer before construction so the scale
 * rule holds. Addition and comparison first convert the other quantity into this one's unit
 * through Converter, so results keep this quantity's type.
 */
package au.com.melridex.android.babyfeeding.history;

import au.com.melridex.android.babyfeeding.utilities.units.Converter;

import java.io.Serializable;
import java.math.BigDecimal;

public class BottleQuantity implements Serializable {

	private static final long serialVersionUID = -8737335359977557194L;

	private final BigDecimal quantity;
	private final MeasurementType measurementType;

	public static BottleQuantity metricValueOf(Integer value) {
		return new BottleQuantity(new BigDecimal(value), MeasurementType.METRIC);
	}

	public static BottleQuantity imperialValueOf(String value) {
		return new BottleQuantity(new BigDecimal(value), MeasurementType.IMPERIAL);
	}

	public static BottleQuantity zero(MeasurementType measurementType) {
		return new BottleQuantity(BigDecimal.ZERO, measurementType);
	}

	/**
	 * For METRIC, intValue drops the fraction, so "30.7" gives 30; other types keep the string and
	 * are rounded in the constructor.
	 */
	public static BottleQuantity valueOf(String value, MeasurementType parameterMeasurementType) {
		switch (parameterMeasurementType) {
		case METRIC:
			return BottleQuantity.metricValueOf(new BigDecimal(value).intValue());
		default:
			return BottleQuantity.imperialValueOf(value);
		}
	}

	public static BottleQuantity valueOf(BigDecimal quantity, MeasurementType parameterMeasurementType) {
		return valueOf(quantity.toPlainString(), parameterMeasurementType);
	}

	/**
	 * METRIC uses setScale(0) with no rounding mode, which throws ArithmeticException on a
	 * non-zero fraction, so fractional metric values must go through valueOf. IMPERIAL rounds half
	 * up to two decimals.
	 */
	public BottleQuantity(BigDecimal newQuantity, MeasurementType parameterMeasurementType) {
		this.measurementType = parameterMeasurementType;

		switch (parameterMeasurementType) {
		case METRIC:
			this.quantity = newQuantity.setScale(0);
			break;
		case IMPERIAL:
			this.quantity = newQuantity.setScale(2, BigDecimal.ROUND_HALF_UP);
			break;
		default:
			this.quantity = newQuantity;
			break;
		}
	}

	public String getDisplayableQuantity() {
		return this.quantity.toPlainString();
	}

	public String getStorableQuantity() {
		return this.quantity.toPlainString();
	}

	public BottleMeasurementType getBottleMeasurementType() {
		switch (measurementType) {
		case METRIC:
			return BottleMeasurementType.METRIC;
		case IMPERIAL:
			return BottleMeasurementType.IMPERIAL;
		default:
			return null;
		}
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	/**
	 * Equality and hashCode use only quantity, not the measurement type.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final BottleQuantity that = (BottleQuantity) o;

		if (quantity != null ? !quantity.equals(that.quantity) : that.quantity != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		return quantity != null ? quantity.hashCode() : 0;
	}

	/**
	 * Returns the value in millilitres, converting through Converter unless the quantity is
	 * already METRIC; getOz mirrors this for IMPERIAL.
	 */
	private BigDecimal getMl() {
		if (MeasurementType.METRIC == measurementType) {
			return quantity;
		}

		return convertToMl(quantity);
	}

	private BigDecimal getOz() {
		if (MeasurementType.IMPERIAL == measurementType) {
			return quantity;
		}

		return convertToOz(quantity);
	}

	private BigDecimal convertToMl(BigDecimal oz) {
		return Converter.convertToMl(oz);
	}

	private BigDecimal convertToOz(BigDecimal ml) {
		return Converter.convertMlToOz(ml);
	}

	/**
	 * Converts the argument into this quantity's unit before adding, so a metric amount plus an
	 * imperial one stays metric. The sum is then truncated or rounded by valueOf.
	 */
	public BottleQuantity add(BottleQuantity additional) {
		BigDecimal additionalQuantity;
		switch (measurementType) {
		case METRIC:
			additionalQuantity = additional.getMl();
			break;
		default:
			additionalQuantity = additional.getOz();
		}

		BigDecimal newValue = quantity.add(additionalQuantity);
		return BottleQuantity.valueOf(newValue.toPlainString(), measurementType);
	}

	public boolean greaterThan(BottleQuantity other) {
		BigDecimal thisValue;
		BigDecimal thatValue;
		switch (measurementType) {
		case METRIC:
			thisValue = getMl();
			thatValue = other.getMl();
			break;
		default:
			thisValue = getOz();
			thatValue = other.getOz();
		}

		// True only when compareTo returns 1, that is when this value is strictly greater; equal
		// values give false.
		return !(thisValue.compareTo(thatValue) != 1);
	}

	public BottleQuantity divide(int divisible) {
		BigDecimal divideValue;
		// Divides to ten decimals, then rescales through valueOf: 100 ml / 3 gives 33 and 4.00 oz
		// / 3 gives 1.33. A zero divisor throws ArithmeticException.
		divideValue = quantity.divide(new BigDecimal(divisible), 10, BigDecimal.ROUND_HALF_UP);
		return BottleQuantity.valueOf(divideValue.toPlainString(), measurementType);
	}

}
