/*
 * Enumerates the three report time-frame kinds: DAY, WEEK and MONTH.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

public enum TimeFrameType {
    DAY,
    WEEK,
    MONTH
}
