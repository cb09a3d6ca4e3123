/*
 * Static BigDecimal conversions between fluid ounces and millilitres and between grams and ounces.
 * Each one rounds the input half-up to a fixed scale, then multiplies it by a constant factor.
 */
package au.com.melridex.android.babyfeeding.utilities.units;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Converter {

    public static BigDecimal convertToMl(BigDecimal oz) {
        // BigDecimal.equals also compares scale, so only a zero of scale 0 returns here; 0.00 goes
        // on and yields a zero of larger scale.
        if (BigDecimal.ZERO.equals(oz)) {
            return BigDecimal.ZERO;
        }

        // The result scale is the sum of both scales: 1 oz becomes 1.0000000 times 29.5735296,
        // giving 29.57352960000000.
        BigDecimal decimalOz = new BigDecimal(oz.toPlainString()).setScale(7, RoundingMode.HALF_UP);
        return decimalOz.multiply(new BigDecimal("29.5735296"));
    }

    public static BigDecimal convertMlToOz(BigDecimal ml) {
        if (BigDecimal.ZERO.equals(ml)) {
            return BigDecimal.ZERO;
        }

        BigDecimal decimalOz = new BigDecimal(ml.toPlainString()).setScale(10, RoundingMode.HALF_UP);
        return decimalOz.multiply(new BigDecimal("0.0338140227"));
    }

    public static BigDecimal convertGToOz(BigDecimal g) {
        if (BigDecimal.ZERO.equals(g)) {
            return BigDecimal.ZERO;
        }

        BigDecimal decimalOz = new BigDecimal(g.toPlainString()).setScale(10, RoundingMode.HALF_UP);
        return decimalOz.multiply(new BigDecimal("0.035274"));
    }

    public static BigDecimal convertOzToG(BigDecimal oz) {
        if (BigDecimal.ZERO.equals(oz)) {
            return BigDecimal.ZERO;
        }

        BigDecimal decimalOz = new BigDecimal(oz.toPlainString()).setScale(10, RoundingMode.HALF_UP);
        return decimalOz.multiply(new BigDecimal("28.3495"));
    }
}
