/*
 * Lists the kinds a time-of-day excretion reminder can be for. Each kind has a numeric alarm index
 * and string resources for its label and its notification message. Lookups by name or by localized
 * label fall back to ANY when nothing matches.
 */
package au.com.melridex.android.babyfeeding.notifications.excretions;

import android.content.Context;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum ExcretionsTimeOfDayTriggerType {
    PEE(1, R.string.pee, R.string.excretions_trigger_type_alarm_msg_time_to_pee),
    POO(2, R.string.poo, R.string.excretions_trigger_type_alarm_msg_time_to_poo),
    ANY(3, R.string.any_pee_or_poo, R.string.excretions_trigger_type_alarm_msg_diaper_time),;
    private final int labelResourceId;
    private final int notificationMessageId;
    private final int alarmIndex;

    /**
     * Gives display order with ANY first, unlike declaration order, and returns a new array on
     * each call.
     */
    public static ExcretionsTimeOfDayTriggerType[] orderedValues() {
        return new ExcretionsTimeOfDayTriggerType[]{ANY, PEE, POO};
    }

    /**
     * Returns ANY for an unknown or null name, unlike valueOf, which throws.
     */
    public static ExcretionsTimeOfDayTriggerType valueOfSafely(String name) {
        for (ExcretionsTimeOfDayTriggerType type : values()) {
            if (type.name().equals(name))
                return type;
        }
        return ANY;
    }

    /**
     * Compares against labels resolved through the given Context's current resources, so a label
     * in another language falls back to ANY.
     */
    public static ExcretionsTimeOfDayTriggerType fromLabel(String label, Context context) {
        for (ExcretionsTimeOfDayTriggerType type : values()) {
            String thisTypeLabel = type.getLabel(context);
            if (thisTypeLabel.equals(label)) {
                return type;
            }
        }
        return ANY;
    }

    ExcretionsTimeOfDayTriggerType(int alarmIndex, int labelResourceId, int notificationMessageId) {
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
