/*
 * Thrown by ping when the trial has ended or no host answered "success", with or without a cause.
 */
package au.com.melridex.android.babyfeeding.utilities.network;

public class PingFailedException extends Exception {

    public PingFailedException(String detailMessage) {
        super(detailMessage);
    }

    public PingFailedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
