/*
 * Sent by name as handle_unsaved_changes; PREFER_SERVER_DATA is the broker's default.
 */
package au.com.melridex.android.babyfeeding.utilities.network;

public enum HandleUnsavedChangesOption {
    PREFER_CLIENT_DATA,
    PREFER_SERVER_DATA;
}
