/*
 * Immutable amount paired with a unit string.
 */
package au.com.melridex.android.babyfeeding.history;

import java.math.BigDecimal;

public class Quantity {

  public static final Quantity ZERO = new Quantity(MeasurementType.IMPERIAL.getUnit(), BigDecimal.ZERO);

  private final String unit;
  private final BigDecimal amount;

  public Quantity(String unit, BigDecimal amount) {
    this.unit = unit;
    this.amount = amount;
  }

  public String getUnit() {
    return unit;
  }

  public BigDecimal getAmount() {
    return amount;
  }

  /**
   * Keeps this quantity's unit and adds only the amounts, so ZERO.add(x) carries the imperial unit
   * with x's amount.
   */
  public Quantity add(Quantity quantity) {
    return new Quantity(unit, amount.add(quantity.amount));
  }
}
