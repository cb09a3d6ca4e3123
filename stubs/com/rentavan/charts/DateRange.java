// Stand-in for the date range of the com.rentavan.charts library (not in the tree, not served): the
// default range of a DateTimeAxis.
package com.rentavan.charts;

import java.util.Date;

public class DateRange {

    final Date minimum;
    final Date maximum;

    public DateRange(Date minimum, Date maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }
}
