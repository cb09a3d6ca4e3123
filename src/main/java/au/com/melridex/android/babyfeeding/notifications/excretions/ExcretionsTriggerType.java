/*
 * Lists the kinds a duration-based excretion trigger can track. Each kind has an alarm index and
 * string resources for a label and a description, plus a mapping to the matching ExcretionType.
 */
package au.com.melridex.android.babyfeeding.notifications.excretions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum ExcretionsTriggerType {
    PEE(1, R.string.pee, R.string.excretions_trigger_type_latest_pee),
    POO(2, R.string.poo, R.string.excretions_trigger_type_latest_poo),
    ANY(3, R.string.diaper_change_label, R.string.excretions_trigger_type_latest_diaper_change),;
    private final int labelResourceId;
    private final int descriptionResourceId;
    private final int alarmIndex;

    /**
     * Matches localized descriptions, not labels, and an unmatched description yields PEE, not ANY
     * as in the time-of-day enum.
     */
    public static ExcretionsTriggerType fromDescription(String description, Context context) {
        for (ExcretionsTriggerType type : values()) {
            String thisTypeLabel = type.getDescription(context);
            if (thisTypeLabel.equals(description)) {
                return type;
            }
        }
        return PEE;
    }

    ExcretionsTriggerType(int alarmIndex, int labelResourceId, int descriptionResourceId) {
        this.alarmIndex = alarmIndex;
        this.labelResourceId = labelResourceId;
        this.descriptionResourceId = descriptionResourceId;
    }

    public int getAlarmIndex() {
        return alarmIndex;
    }

    public String getDescription(Context context) {
        return context.getString(descriptionResourceId);
    }

    public String getLabel(Context context) {
        return context.getString(labelResourceId);
    }

    /**
     * Only PEE and POO map to an ExcretionType. ANY returns null, so callers must handle ANY
     * another way, as scheduleDurationAlarms does with getLatestChangeOfAnySort.
     */
    public ExcretionType toExcretionType() {
        ExcretionType type = null;
        switch (this) {
            case PEE:
                type = ExcretionType.PEE;
                break;
            case POO:
                type = ExcretionType.POO;
                break;
        }
        return type;
    }
}
