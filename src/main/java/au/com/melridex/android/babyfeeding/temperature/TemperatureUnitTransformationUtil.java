/*
 * Converts temperatures between Celsius and Fahrenheit with BigDecimal. Inputs and constants are
 * set to five decimal places, and each result is rounded half-up to one decimal place.
 */
package au.com.melridex.android.babyfeeding.temperature;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TemperatureUnitTransformationUtil {

	private static final int SCALE = 5;
	
	public static BigDecimal convertCelsiusToFarenheit(BigDecimal celsius) {
		BigDecimal accurateCelsius = celsius.setScale(SCALE, RoundingMode.HALF_UP);
		// divide keeps the scale of the product, so 37 becomes 37.00000 × 9 / 5 = 66.6000000000,
		// plus 32 gives 98.6.
		return accurateCelsius.multiply(createRoundedBigDecimal(9)).divide(createRoundedBigDecimal(5), RoundingMode.HALF_UP).add(createRoundedBigDecimal(32)).setScale(1, RoundingMode.HALF_UP);
	}

	public static BigDecimal convertFarenheitToCelsius(BigDecimal farenheit) {
		BigDecimal accurateFarenheit = farenheit.setScale(SCALE, RoundingMode.HALF_UP);
		// For 100, the steps give 68 × 5 = 340, then 340 / 9 = 37.7777777778, which rounds to
		// 37.8.
		return accurateFarenheit.subtract(createRoundedBigDecimal(32)).multiply(createRoundedBigDecimal(5)).divide(createRoundedBigDecimal(9), RoundingMode.HALF_UP).setScale(1, RoundingMode.HALF_UP);
	}

	private static BigDecimal createRoundedBigDecimal(int value) {
		return new BigDecimal(value).setScale(SCALE, RoundingMode.HALF_UP);
	}

}
