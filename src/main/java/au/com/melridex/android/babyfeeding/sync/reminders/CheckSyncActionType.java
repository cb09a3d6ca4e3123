/*
 * Says what a sync check does, and parses a stored name back to a constant, returning AUTO_SYNC
 * for null or unknown text.
 */
package au.com.melridex.android.babyfeeding.sync.reminders;

public enum CheckSyncActionType {
    AUTO_SYNC,
    NOTIFY;

    public static CheckSyncActionType valueOfSafely(String actionTypeString) {
        CheckSyncActionType returnableActionType = CheckSyncActionType.AUTO_SYNC;
        for (CheckSyncActionType knownActionType : values()) {
            if (knownActionType.name().equals(actionTypeString)) {
                returnableActionType = knownActionType;
            }
        }

        return returnableActionType;
    }
}
