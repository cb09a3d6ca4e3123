/*
 * Keeps a running solids total in the solids unit the report was built with, converting each added
 * quantity stored in the other unit through Converter. getQuantity returns that total in the
 * requested unit, rounded half up to two decimal places, with the matching unit label.
 */
package au.com.melridex.android.babyfeeding.reporting;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.MeasurementType;
import au.com.melridex.android.babyfeeding.history.Quantity;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsQuantity;
import au.com.melridex.android.babyfeeding.utilities.units.Converter;

import java.math.BigDecimal;

public class SolidsFeedingTypeReport extends FeedingTypeReport<BottleFeedingHistory> {

    /**
     * Running total, kept in solidsMeasurementType units.
     */
    private BigDecimal solidsQuantityValue = BigDecimal.ZERO;
    private SolidsMeasurementType solidsMeasurementType;

    public SolidsFeedingTypeReport(BottleMeasurementType measurementType, SolidsMeasurementType solidsMeasurementType) {
        super(FeedingType.SOLIDS, measurementType);
        this.solidsMeasurementType = solidsMeasurementType;
    }

    /**
     * A quantity already in the report's unit is added as is; otherwise a METRIC quantity goes
     * through convertToOz and any other unit through convertToG before it is added.
     */
    @Override
    protected void addSolidQuantity(SolidsQuantity solidsQuantity) {
        SolidsMeasurementType thisType = solidsQuantity.getMeasurementType();
        BigDecimal quantity = solidsQuantity.getQuantity();
        if (thisType == solidsMeasurementType) {
            solidsQuantityValue = solidsQuantityValue.add(quantity);
        } else {
            switch (thisType) {
                case METRIC:
                    solidsQuantityValue = solidsQuantityValue.add(convertToOz(quantity));
                    break;
                default:
                    solidsQuantityValue = solidsQuantityValue.add(convertToG(quantity));
                    break;
            }
        }
    }

    @Override
    public Quantity getQuantity(MeasurementType measurementType) {
        String unit;
        BigDecimal value = solidsQuantityValue;
        // METRIC gives grams; every other measurement type is treated as imperial.
        switch (measurementType) {
            case METRIC:
                unit = SolidsMeasurementType.METRIC.getLabel();
                if (solidsMeasurementType != SolidsMeasurementType.METRIC) {
                    value = convertToG(value);
                }
                break;
            default:
                unit = SolidsMeasurementType.IMPERIAL.getLabel();
                if (solidsMeasurementType == SolidsMeasurementType.METRIC) {
                    value = convertToOz(value);
                }
                break;
        }

        // This also rounds the stored running total to two places, so any later addition starts
        // from the rounded value.
        solidsQuantityValue = solidsQuantityValue.setScale(2, BigDecimal.ROUND_HALF_UP);
        // The label and the number both follow the requested unit.
        return new Quantity(unit, value.setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    private BigDecimal convertToG(BigDecimal oz) {
        return Converter.convertOzToG(oz);
    }

    private BigDecimal convertToOz(BigDecimal ml) {
        return Converter.convertGToOz(ml);
    }
}
