/*
 * Declares the bottle-quantity queries: a total from a given date, hourly and daily amounts for
 * one date, per-day lists over a date range, and liquid-type breakdowns either per day or for the
 * whole period.
 */
package au.com.melridex.android.babyfeeding.reporting;

import au.com.melridex.android.babyfeeding.history.BottleQuantity;

import java.util.Date;
import java.util.List;

public interface BottleReportsTopology {

    BottleQuantity getTotalQuantityFrom(Date from);

    HourlyBottleQuantity getHourlyQuantity(Date date);

    DailyBottleQuantity getDailyQuantity(Date date);

    List<DailyBottleQuantity> getDailyQuantitiesFor(Date fromDate, Date desiredEndDate);

    List<DailyBottleLiquidTypesQuantity> getDailyLiquidTypeQuantitiesFor(Date fromDate, Date desiredEndDate);

    DailyBottleLiquidTypesQuantity getPeriodLiquidTypeQuantitiesFor(Date fromDate, Date desiredEndDate);
    
}
