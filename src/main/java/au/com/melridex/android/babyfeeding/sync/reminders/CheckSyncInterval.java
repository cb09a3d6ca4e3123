/*
 * Defines the sync-check intervals, each pairing a stored millisecond count with a label resource.
 * Only the ten constants from getSupportedIntervals can be picked by label or name, and the
 * shorter ones fall back to DEFAULT, MINUTE_15. The duration returned is half the stored count.
 */
package au.com.melridex.android.babyfeeding.sync.reminders;

import android.app.Activity;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Arrays;
import java.util.List;

public enum CheckSyncInterval {
    SECONDS_20(20000L, R.string.check_sync_interval_type_once_every_20_secs),
    MINUTE_01(60000L, R.string.check_sync_interval_type_once_every_min),
    MINUTE_02((60L * 1000 * 2), R.string.check_sync_interval_type_once_every_2_mins),
    MINUTE_05(300000L, R.string.check_sync_interval_type_once_every_5_mins),
    MINUTE_10(600000L, R.string.check_sync_interval_type_once_every_10_mins),
    MINUTE_15(900000L, R.string.check_sync_interval_type_once_every_15_mins),
    MINUTE_30(1800000L, R.string.check_sync_interval_type_once_every_30_mins),
    HOUR_01(3600000L, R.string.check_sync_interval_type_once_every_hour),
    HOUR_02(7200000L, R.string.check_sync_interval_type_once_every_2_hours),
    HOUR_04(14400000L, R.string.check_sync_interval_type_once_every_4_hours),
    HOUR_06(21600000L, R.string.check_sync_interval_type_once_every_6_hours),
    HOUR_12(43200000L, R.string.check_sync_interval_type_once_every_12_hours),
    DAY_01(86400000L, R.string.check_sync_interval_type_once_a_day),
    NEVER(Long.MAX_VALUE, R.string.check_sync_interval_type_never);

    private final Long intervalInMilliseconds;
    private final int labelResourceId;
    public static CheckSyncInterval DEFAULT = CheckSyncInterval.MINUTE_15;

    /**
     * Returns a new fixed-size list on every call, in ascending order from ten minutes to a day,
     * followed by NEVER.
     */
    public static List<CheckSyncInterval> getSupportedIntervals() {
        return Arrays.asList(MINUTE_10,
                MINUTE_15,
                MINUTE_30,
                HOUR_01,
                HOUR_02,
                HOUR_04,
                HOUR_06,
                HOUR_12,
                DAY_01,
                NEVER);
    }

    /**
     * Compares the text against the localized label of each supported interval. Unmatched text, or
     * the label of an unsupported constant, gives MINUTE_15.
     */
    public static CheckSyncInterval fromLabel(String label, Activity activity) {
        List<CheckSyncInterval> supportedIntervals = getSupportedIntervals();
        for (CheckSyncInterval checkSyncInterval : supportedIntervals) {
            String thisSyncIntervalString = checkSyncInterval.getLabel(activity);
            if (thisSyncIntervalString.equals(label)) {
                return checkSyncInterval;
            }
        }

        return CheckSyncInterval.DEFAULT;
    }

    /**
     * Same search by constant name, so a stored "SECONDS_20" or a null name comes back as
     * MINUTE_15.
     */
    public static CheckSyncInterval nameSafely(String nameValue) {
        List<CheckSyncInterval> supportedIntervals = getSupportedIntervals();
        for (CheckSyncInterval checkSyncInterval : supportedIntervals) {
            if (checkSyncInterval.name().equals(nameValue)) {
                return checkSyncInterval;
            }
        }

        return CheckSyncInterval.DEFAULT;
    }

    CheckSyncInterval(Long milliseconds, int labelResourceId) {
        this.intervalInMilliseconds = milliseconds;
        this.labelResourceId = labelResourceId;
    }

    public String getLabel(Activity activity) {
        return activity.getString(labelResourceId);
    }

    /**
     * Returns half the stored value: HOUR_01 gives 1800000 ms, and NEVER gives Long.MAX_VALUE / 2.
     * CheckSyncAlarmManager checks hasDuration before using the result.
     */
    public Long getIntervalInMilliseconds() {
        return intervalInMilliseconds / 2;
    }

    /**
     * False only for NEVER. Every other constant counts as having a duration, including the short
     * ones that are not in the supported list.
     */
    public boolean hasDuration() {
        return !(this == CheckSyncInterval.NEVER);
    }
}
