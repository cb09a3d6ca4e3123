/*
 * Lists the connection types allowed for sync, each tied to a string resource. Constants can be
 * recovered from a displayed label or a stored name, and ANY is returned when nothing matches.
 */
package au.com.melridex.android.babyfeeding.sync.reminders;

import android.app.Activity;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum AcceptableSyncConnectionType {
    ANY(R.string.acceptable_sync_connection_type_any),
    WIFI_ONLY(R.string.acceptable_sync_connection_type_wifi);

    private final int labelResourceId;

    AcceptableSyncConnectionType(int labelResourceId) {
        this.labelResourceId = labelResourceId;
    }

    public String getLabel(Activity activity) {
        return activity.getString(labelResourceId);
    }

    /**
     * Compares the text against each constant's label, resolved through the activity, so only text
     * shown in the current locale matches. Unknown text gives ANY.
     */
    public static AcceptableSyncConnectionType fromLabel(String label, Activity activity) {
        AcceptableSyncConnectionType[] actionTypes = values();
        for (AcceptableSyncConnectionType acceptableSyncConnectionType : actionTypes) {
            String thisActionTypesLabel = acceptableSyncConnectionType.getLabel(activity);
            if (thisActionTypesLabel.equals(label)) {
                return acceptableSyncConnectionType;
            }
        }

        return AcceptableSyncConnectionType.ANY;
    }

    /**
     * Matches the exact constant name, and null or unknown input keeps ANY. Because names are
     * unique, at most one constant replaces the default.
     */
    public static AcceptableSyncConnectionType valueOfSafely(String actionTypeString) {
        AcceptableSyncConnectionType returnableActionType = AcceptableSyncConnectionType.ANY;
        AcceptableSyncConnectionType[] actionTypes = values();
        for (AcceptableSyncConnectionType knownActionType : actionTypes) {
            if (knownActionType.name().equals(actionTypeString)) {
                returnableActionType = knownActionType;
            }
        }

        return returnableActionType;
    }
}
