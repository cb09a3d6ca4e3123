/*
 * Defines the three tracking groups used by the upgrade screen; each carries the label appended to
 * its analytics category.
 */
package au.com.melridex.android.babyfeeding.client.android.upgrade;

public enum UpgradeMonitoringType {
    JUNE_2015_23_BASELINE("BASELINE (June 23rd 2015)"),
    JUNE_2015_23_BUTTON_1("BUTTON - FIND_OUT_MORE (June 23rd 2015)"),
    JUNE_2015_23_BUTTON_2("BUTTON - MORE INFO (June 23rd 2015)");

    private String label;

    private UpgradeMonitoringType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
