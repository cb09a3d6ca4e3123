/*
 * Immutable holder for per-day diaper averages for pee, poo, dry and total. Each getter rounds its
 * value to one decimal, half up, and returns it as a plain string without exponent notation, so
 * 2.25 becomes "2.3" and 0 becomes "0.0".
 */
package au.com.melridex.android.babyfeeding.reporting.feeds;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ExcretionAverages {

    private final BigDecimal peeCountPerDay;

    private final BigDecimal dryDiapersCountPerDay;

    private final BigDecimal pooCountPerDay;

    private final BigDecimal totalCountPerDay;

    /**
     * Parameters come in the order pee, poo, dry, total, which differs from the field order; since
     * all four share one type, swapping arguments compiles silently.
     */
    public ExcretionAverages(BigDecimal peeCountPerDay, BigDecimal pooCountPerDay,
                             BigDecimal dryDiapersCountPerDay, BigDecimal totalCountPerDay) {
        this.dryDiapersCountPerDay = dryDiapersCountPerDay;
        this.peeCountPerDay = peeCountPerDay;
        this.pooCountPerDay = pooCountPerDay;
        this.totalCountPerDay = totalCountPerDay;
    }

    public String getPeeCountPerDay() {
        return peeCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getDryDiapersCountPerDay() {
        return dryDiapersCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getPooCountPerDay() {
        return pooCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }
    
    public String getTotalCountPerDay() {
        return totalCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }
}
