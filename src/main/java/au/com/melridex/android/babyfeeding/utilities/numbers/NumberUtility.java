/*
 * Maps infinite and NaN doubles, such as from 1.0 / 0.0, to 0.0.
 */
package au.com.melridex.android.babyfeeding.utilities.numbers;

public class NumberUtility {

    public static double protectAgainstInfinity(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number)) {
            return 0.0;
        }

        return number;
    }

}
