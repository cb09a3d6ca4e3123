/*
 * The two sync directions, each with a fixed display label from getLabel.
 * SynchronizationHistoryRegistry persists name(), not the label.
 */
package au.com.melridex.android.babyfeeding.sync;

public enum SynchronizationActionType {
    SAVE_TO_SERVER("Save to Server"),
    RESTORE_FROM_SERVER("Restore from Server");

    private final String label;

    SynchronizationActionType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

}
