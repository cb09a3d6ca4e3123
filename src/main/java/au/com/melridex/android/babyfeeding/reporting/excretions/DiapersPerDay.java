/*
 * Carries one row of a daily diaper report, pairing an excretion type and a day with the number
 * recorded that day; all three values are fixed by the constructor and only read back through
 * getters.
 */
package au.com.melridex.android.babyfeeding.reporting.excretions;

import au.com.melridex.android.babyfeeding.excretions.ExcretionType;

import java.util.Date;

public class DiapersPerDay {
    private final ExcretionType excretionType;
    private final Date day;
    private final int quantity;

    public DiapersPerDay(ExcretionType excretionType, Date day, int quantity) {
        this.excretionType = excretionType;
        this.day = day;
        this.quantity = quantity;
    }

    public ExcretionType getExcretionType() {
        return excretionType;
    }

    public Date getDay() {
        return day;
    }

    public int getQuantity() {
        return quantity;
    }
}
