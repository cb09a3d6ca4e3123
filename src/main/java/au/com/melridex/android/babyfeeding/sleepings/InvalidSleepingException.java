/*
 * Checked exception whose message explains to the user why a sleep failed validation.
 */
package au.com.melridex.android.babyfeeding.sleepings;

public class InvalidSleepingException extends Exception {

    public InvalidSleepingException(String detailMessage) {
        super(detailMessage);
    }
}
