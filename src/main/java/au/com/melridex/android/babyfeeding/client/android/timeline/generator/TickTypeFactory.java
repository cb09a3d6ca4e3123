/*
 * Contract for building one tick from a record: create handles a record of the given day, and
 * createFromPreviousDay handles one carried over. Either may return null, which TickGenerator
 * drops.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline.generator;

import au.com.melridex.android.babyfeeding.client.android.timeline.TodayTimelineTick;
import au.com.melridex.android.babyfeeding.today.TodayRecord;

import java.util.Date;

public interface TickTypeFactory<T extends TodayRecord> {

    public TodayTimelineTick create(Date onTheDate, T todayRecord, TickColorConfigurator tickColorConfigurator);

    public TodayTimelineTick createFromPreviousDay(Date onTheDate, T previousDayRecord, TickColorConfigurator tickColorConfigurator);
}
