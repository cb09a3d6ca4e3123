/*
 * Enumerates three pumping time-of-day trigger types. Each constant carries a fixed alarm index
 * and two Android string resource ids, which are resolved through a Context into a display label
 * and a notification message. safelyValueOf turns a stored name back into a constant without
 * throwing.
 */
package au.com.melridex.android.babyfeeding.notifications.pumpings;

import android.content.Context;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum PumpingsTimeOfDayTriggerType {

    LEFT(1, R.string.pumpings_time_of_day_trigger_type_label_left, R.string.pumpings_time_of_day_trigger_type_msg_left),
    RIGHT(2, R.string.pumpings_time_of_day_trigger_type_label_right, R.string.pumpings_time_of_day_trigger_type_msg_right),
    ANY(3, R.string.pumpings_time_of_day_trigger_type_label_any, R.string.pumpings_time_of_day_trigger_type_msg_any);

    /**
     * Matches on the exact, case-sensitive constant name. A null, unknown or differently cased
     * name falls back to ANY, where valueOf would have thrown.
     */
    public static PumpingsTimeOfDayTriggerType safelyValueOf(String name) {
        for (PumpingsTimeOfDayTriggerType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }

        return ANY;
    }

    private final int labelResourceId;
    private final int notificationMessageId;
    private int alarmIndex;

    /**
     * The alarm index comes first, then the label and message resource ids. The indexes 1, 2 and 3
     * differ across the constants.
     */
    PumpingsTimeOfDayTriggerType(int alarmIndex, int labelResourceId, int notificationMessageId) {
        this.alarmIndex = alarmIndex;
        this.labelResourceId = labelResourceId;
        this.notificationMessageId = notificationMessageId;
    }

    public String getNotificationMessage(Context context) {
        return context.getString(notificationMessageId);
    }

    public int getAlarmIndex() {
        return alarmIndex;
    }

    public String getLabel(Context context) {
        return context.getString(labelResourceId);
    }
}
