/*
 * Names the side a duration trigger counts from: left, right, or the latest pumping on either
 * side. Each constant carries an index and string resource ids for its label and description. It
 * also maps to a PumpingSide for looking up records.
 */
package au.com.melridex.android.babyfeeding.notifications.pumpings;

import android.content.Context;

import au.com.melridex.android.babyfeeding.pumping.PumpingSide;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum PumpingSideTriggerType {

    LEFT(1, R.string.pumping_side_trigger_type_label_left, R.string.pumping_side_trigger_type_description_left),
    RIGHT(2, R.string.pumping_side_trigger_type_label_right, R.string.pumping_side_trigger_type_description_right),
    LEFT_OR_RIGHT(3, R.string.pumping_side_trigger_type_label_latest, R.string.pumping_side_trigger_type_description_latest);

    private final int alarmTypeIndex;
    private final int labelResourceId;
    private final int descriptionResourceId;

    /**
     * Compares against the localized descriptions from the context. A description that matches
     * none, including null, yields LEFT_OR_RIGHT.
     */
    public static PumpingSideTriggerType fromDescription(String description, Context context) {
        for (PumpingSideTriggerType type : values()) {
            String thisTypeLabel = type.getDescription(context);
            if (thisTypeLabel.equals(description)) {
                return type;
            }
        }
        return LEFT_OR_RIGHT;
    }

    PumpingSideTriggerType(int alarmTypeIndex, int labelResourceId, int descriptionResourceId) {
        this.alarmTypeIndex = alarmTypeIndex;
        this.labelResourceId = labelResourceId;
        this.descriptionResourceId = descriptionResourceId;
    }

    public int getAlarmTypeIndex() {
        return alarmTypeIndex;
    }

    /**
     * The text follows the context's current resources, so matching in fromDescription depends on
     * the active locale.
     */
    public String getDescription(Context context) {
        return context.getString(descriptionResourceId);
    }

    public String getLabel(Context context) {
        return context.getString(labelResourceId);
    }

    /**
     * LEFT_OR_RIGHT, and any constant without its own case, maps to LEFT_AND_RIGHT.
     */
    public PumpingSide toPumpingSide() {
        switch (this) {
            case LEFT:
                return PumpingSide.LEFT;
            case RIGHT:
                return PumpingSide.RIGHT;
            default:
                return PumpingSide.LEFT_AND_RIGHT;
        }
    }
}
