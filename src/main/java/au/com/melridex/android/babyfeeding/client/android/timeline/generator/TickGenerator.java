/*
 * Turns a day's records and the previous day's records into one list of timeline ticks, sorted by
 * order. Each record's exact class picks both its tick type, which must be in the included set,
 * and its factory from a shared static map. Records of the day go through the factory's create,
 * previous-day records go through createFromPreviousDay, and any null result is dropped.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline.generator;

import au.com.melridex.android.babyfeeding.client.android.timeline.TodayTimelineTick;
import au.com.melridex.android.babyfeeding.today.TodayBottleFeedRecord;
import au.com.melridex.android.babyfeeding.today.TodayBreastFeedRecord;
import au.com.melridex.android.babyfeeding.today.TodayExcretionRecord;
import au.com.melridex.android.babyfeeding.today.TodayGeneralNotesRecord;
import au.com.melridex.android.babyfeeding.today.TodayMedicineRecord;
import au.com.melridex.android.babyfeeding.today.TodayPumpingRecord;
import au.com.melridex.android.babyfeeding.today.TodayRecord;
import au.com.melridex.android.babyfeeding.today.TodaySleepRecord;
import au.com.melridex.android.babyfeeding.today.TodaySolidFeedRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TickGenerator {

    /**
     * Filled once in the static block and keyed by exact record class, so a subclass of a listed
     * class finds no factory and is skipped. The raw factory type lets the loops pass a plain
     * TodayRecord to whichever factory matches.
     */
    private final static Map<Class<? extends TodayRecord>, TickTypeFactory> FACTORIES = new HashMap<Class<? extends TodayRecord>, TickTypeFactory>();

    static {
        FACTORIES.put(TodaySleepRecord.class, new TickTypeSleepFactory());
        FACTORIES.put(TodayBreastFeedRecord.class, new TickTypeBreastFactory());
        FACTORIES.put(TodaySolidFeedRecord.class, new TickTypeSolidsFactory());
        FACTORIES.put(TodayBottleFeedRecord.class, new TickTypeBottleFactory());
        FACTORIES.put(TodayExcretionRecord.class, new TickTypeExcretionFactory());
        FACTORIES.put(TodayPumpingRecord.class, new TickTypePumpingFactory());
        FACTORIES.put(TodayGeneralNotesRecord.class, new TickTypeGeneralNoteFactory());
        FACTORIES.put(TodayMedicineRecord.class, new TickTypeMedicineNoteFactory());
    }

    /**
     * Empty record lists or an empty includedTypes set give an empty result.
     */
    public List<TodayTimelineTick> createTicks(Date onTheDate, List<TodayRecord> onTheDayRecords, List<TodayRecord> previousDayRecords, TickColorConfigurator tickColorConfigurator, Set<TickType> includedTypes) {
        List<TodayTimelineTick> ticks = new ArrayList<TodayTimelineTick>();

        createFromOnTheDayRecords(onTheDate, onTheDayRecords, tickColorConfigurator, includedTypes, ticks);
        createFromPreviousDayRecords(onTheDate, previousDayRecords, tickColorConfigurator, includedTypes, ticks);

        // Collections.sort is stable, so ticks with equal order keep their insertion order: ticks
        // of the day come ahead of previous-day ticks, and each group stays in list order. Feeds
        // (10) sort before general notes (80), and those sort before point ticks (999).
        Collections.sort(ticks, new Comparator<TodayTimelineTick>() {
            public int compare(TodayTimelineTick thisTick, TodayTimelineTick otherTick) {
                return thisTick.getOrder().compareTo(otherTick.getOrder());
            }
        });

        return ticks;
    }

    private void createFromPreviousDayRecords(Date onTheDate, List<TodayRecord> previousDayRecords, TickColorConfigurator tickColorConfigurator, Set<TickType> includedTypes, List<TodayTimelineTick> ticks) {
        for (TodayRecord record : previousDayRecords) {
            // Class lookups are exact. A record whose type is unknown or not in includedTypes is
            // skipped, and so is one whose factory returns null.
            TickType thisTickType = TickType.fromTodayRecordClazz(record.getClass());
            if (thisTickType != null && includedTypes.contains(thisTickType)) {
                TickTypeFactory tickTypeFactory = FACTORIES.get(record.getClass());
                if (tickTypeFactory != null) {
                    TodayTimelineTick todayTimelineTick = tickTypeFactory.createFromPreviousDay(onTheDate, record, tickColorConfigurator);
                    if (todayTimelineTick != null) {
                        ticks.add(todayTimelineTick);
                    }
                }
            }
        }
    }

    private void createFromOnTheDayRecords(Date onTheDate, List<TodayRecord> onTheDayRecords, TickColorConfigurator tickColorConfigurator, Set<TickType> includedTypes, List<TodayTimelineTick> ticks) {
        for (TodayRecord record : onTheDayRecords) {
            // Uses the same filtering as the previous-day loop; here create decides whether and
            // where the record appears on onTheDate.
            TickType thisTickType = TickType.fromTodayRecordClazz(record.getClass());
            if (thisTickType != null && includedTypes.contains(thisTickType)) {
                TickTypeFactory tickTypeFactory = FACTORIES.get(record.getClass());
                if (tickTypeFactory != null) {
                    TodayTimelineTick todayTimelineTick = tickTypeFactory.create(onTheDate, record, tickColorConfigurator);
                    if (todayTimelineTick != null) {
                        ticks.add(todayTimelineTick);
                    }
                }
            }
        }
    }

}
