/*
 * Turns a numeric chart axis value into its label text.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

public interface ShinobiChartLabelFormatter {

    String getFormattedString(Double value);
}
