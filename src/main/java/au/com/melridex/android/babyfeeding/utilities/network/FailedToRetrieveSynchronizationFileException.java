/*
 * Checked exception that holds only a detail message, passed straight to Exception.
 */
package au.com.melridex.android.babyfeeding.utilities.network;

public class FailedToRetrieveSynchronizationFileException extends Exception {

    public FailedToRetrieveSynchronizationFileException(String detailMessage) {
        super(detailMessage);
    }
}
