/*
 * Makes a zero-length medicine tick at the record's start time, coloured per medicine, with order
 * 999 and no duration. It checks no range and inherits the null previous-day result, so
 * previous-day medicine records add no tick.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline.generator;

import au.com.melridex.android.babyfeeding.client.android.timeline.TodayTimelineTick;
import au.com.melridex.android.babyfeeding.today.TodayMedicineRecord;

import java.util.Date;

public class TickTypeMedicineNoteFactory extends AbstractTickTypeFactory<TodayMedicineRecord> implements TickTypeFactory<TodayMedicineRecord> {

    public TodayTimelineTick create(Date onTheDate, TodayMedicineRecord todayRecord, TickColorConfigurator tickColorConfigurator) {
        Date startTime = todayRecord.getRecord().getStartTime();
        int startTimeFromStartOfTheDayInSeconds = timeFromStartOfTheDayInSeconds(startTime);
        int tickColor = tickColorConfigurator.medicine(todayRecord.getRecord().getMedicine());
        return new TodayTimelineTick(tickColor, startTimeFromStartOfTheDayInSeconds, startTimeFromStartOfTheDayInSeconds, false, 999);
    }

}
