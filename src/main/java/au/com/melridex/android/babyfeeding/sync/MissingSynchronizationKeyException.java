/*
 * Checked exception that carries only the message supplied by the caller.
 */
package au.com.melridex.android.babyfeeding.sync;

public class MissingSynchronizationKeyException extends Exception {
    public MissingSynchronizationKeyException(String message) {
        super(message);
    }
}
