/*
 * Turns a graph axis value into its label text for the graph views.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

public interface GraphLabelFormatter {
    String formatLabel(double value, boolean isValueX);
}
