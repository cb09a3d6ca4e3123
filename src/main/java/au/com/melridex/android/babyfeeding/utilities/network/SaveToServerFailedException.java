/*
 * Thrown by merge for every upload failure, carrying a message.
 */
package au.com.melridex.android.babyfeeding.utilities.network;

public class SaveToServerFailedException extends Exception {

    public SaveToServerFailedException(String detailMessage) {
        super(detailMessage);
    }
}
