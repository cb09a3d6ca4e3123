/*
 * Lists the tick kinds a timeline can show, and each kind ties one record class to a drawable
 * resource. TickGenerator uses fromTodayRecordClazz to map a record to its kind and then checks
 * that kind against the set of included kinds.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline.generator;

import au.com.melridex.android.babyfeeding.today.TodayBottleFeedRecord;
import au.com.melridex.android.babyfeeding.today.TodayBreastFeedRecord;
import au.com.melridex.android.babyfeeding.today.TodayExcretionRecord;
import au.com.melridex.android.babyfeeding.today.TodayGeneralNotesRecord;
import au.com.melridex.android.babyfeeding.today.TodayMedicineRecord;
import au.com.melridex.android.babyfeeding.today.TodayPumpingRecord;
import au.com.melridex.android.babyfeeding.today.TodayRecord;
import au.com.melridex.android.babyfeeding.today.TodaySleepRecord;
import au.com.melridex.android.babyfeeding.today.TodaySolidFeedRecord;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum TickType {
    SLEEP(TodaySleepRecord.class, R.drawable.timeline_legend_sleep),
    BREAST(TodayBreastFeedRecord.class, R.drawable.timeline_legend_breast),
    BOTTLE(TodayBottleFeedRecord.class, R.drawable.timeline_legend_bottle),
    SOLID(TodaySolidFeedRecord.class, R.drawable.timeline_legend_solids),
    EXCRETION(TodayExcretionRecord.class, R.drawable.timeline_legend_excretion),
    PUMPING(TodayPumpingRecord.class, R.drawable.timeline_legend_pumping),
    GENERAL_NOTE(TodayGeneralNotesRecord.class, R.drawable.timeline_legend_general_note),
    MEDICINE(TodayMedicineRecord.class, R.drawable.timeline_legend_medicine);

    /**
     * Record class whose instances map to this kind; it must differ for each constant, or the
     * lookup returns only the first match.
     */
    private Class<? extends TodayRecord> todayRecordClazz;
    /**
     * Drawable resource id given for this kind; getDrawableResourceOn hands it out unchanged.
     */
    private int drawableResourceOn;

    /**
     * Scans all eight values and compares with equals, so only the exact class matches. Subclasses
     * and unlisted classes give null, which callers treat as a record to skip.
     */
    public static TickType fromTodayRecordClazz(Class<? extends TodayRecord> todayRecordClazz) {
        for (TickType type : TickType.values()) {
            if (type.getTodayRecordClazz().equals(todayRecordClazz)) {
                return type;
            }
        }
        return null;
    }

    private TickType(Class<? extends TodayRecord> todayRecordClazz, int drawableResourceOn) {
        this.todayRecordClazz = todayRecordClazz;
        this.drawableResourceOn = drawableResourceOn;
    }

    public int getDrawableResourceOn() {
        return drawableResourceOn;
    }

    public Class<? extends TodayRecord> getTodayRecordClazz() {
        return todayRecordClazz;
    }
}
