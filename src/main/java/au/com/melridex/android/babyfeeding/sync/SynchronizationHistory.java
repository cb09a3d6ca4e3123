/*
 * Immutable record of one sync attempt: when it ran, its message, whether it succeeded, which
 * direction it went, and the server version timestamp. SynchronizationHistoryRegistry.getLatest
 * builds it from stored preferences.
 */
package au.com.melridex.android.babyfeeding.sync;

import java.util.Date;

public class SynchronizationHistory {
    private final Date timestamp;
    private final String message;
    private final boolean success;
    private final SynchronizationActionType actionType;
    /**
     * Holds the constructor's lastSyncedVersion. The registry fills it from the stored server
     * version, or from the current time when none was stored.
     */
    private final Date yourVersionTimestamp;

    public SynchronizationHistory(Date timestamp, String message, boolean success, SynchronizationActionType actionType, Date lastSyncedVersion) {
        this.timestamp = timestamp;
        this.message = message;
        this.success = success;
        this.actionType = actionType;
        yourVersionTimestamp = lastSyncedVersion;
    }

    public Date getYourVersionTimestamp() {
        return yourVersionTimestamp;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public SynchronizationActionType getActionType() {
        return actionType;
    }
}
