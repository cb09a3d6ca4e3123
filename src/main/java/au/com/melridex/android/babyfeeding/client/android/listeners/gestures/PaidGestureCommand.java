/*
 * Declares a single no-argument command with no result, visible only within the gestures package.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.gestures;

interface PaidGestureCommand {
    void execute();
}
