/*
 * Lists the report time frames a user can pick, each with a display label resource, a day count
 * and a zoom flag. The day count is how many days before today the frame starts, so chart X values
 * run from 0 (the oldest day) up to that count (today). fromLabel maps a shown label back to its
 * constant.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum SelectedTimeFrame {

    /**
     * ONE_WEEK uses 6 so that indexes 0 to 6 cover seven days ending today; TWO_WEEKS uses 13 in
     * the same way.
     */
    ONE_WEEK(R.string.selected_timeframe_selection_7_days, 6, false),
    TWO_WEEKS(R.string.selected_timeframe_selection_2_weeks, 13, false),
    FOUR_WEEKS(R.string.selected_timeframe_selection_4_weeks, 30, true),
    EIGHT_WEEKS(R.string.selected_timeframe_selection_8_weeks, 60, true),
    SIXTEEN_WEEKS(R.string.selected_timeframe_selection_16_weeks, 120, true),
    THIRTY_TWO_WEEKS(R.string.selected_timeframe_selection_32_weeks, 240, true),
    SIXTY_FOUR_WEEKS(R.string.selected_timeframe_selection_64_weeks, 480, true),;

    private final int daysAgo;
    private final boolean allowZoomAndPanning;
    private final int labelResourceId;

    SelectedTimeFrame(final int labelResourceId,
                      final int daysAgo,
                      final boolean allowZoomAndPanning) {
        this.allowZoomAndPanning = allowZoomAndPanning;
        this.daysAgo = daysAgo;
        this.labelResourceId = labelResourceId;
    }

    public int getDaysAgo() {
        return daysAgo;
    }

    public boolean allowZoomAndPanning() {
        return true;
    }

    public String getLabel(Activity activity) {
        return activity.getString(this.labelResourceId);
    }

    /**
     * Compares labels in the current locale and returns the first frame whose label matches
     * exactly, or null when none does, so callers must handle null.
     */
    public static SelectedTimeFrame fromLabel(String label, Activity activity) {

        for (SelectedTimeFrame thisSelectedTimeFrame : SelectedTimeFrame.values()) {

            String thisSelectedTimeFrameLabel = thisSelectedTimeFrame.getLabel(activity);

            if (thisSelectedTimeFrameLabel.equals(label)) {
                return thisSelectedTimeFrame;
            }
        }

        return null;
    }
}
