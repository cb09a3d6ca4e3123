/*
 * Checked exception carrying the message shown when validating an edited feed fails.
 */
package au.com.melridex.android.babyfeeding.history;

public class InvalidFeedingHistoryException extends Exception {
  
  public InvalidFeedingHistoryException(String detailMessage) {
    super(detailMessage);
  }
}
