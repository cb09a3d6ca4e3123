/*
 * Enumerates report kinds, each pairing an icon drawable with a label string resource. Constants
 * share one icon per topic: feeds, breast, feed sessions, diapers, sleeping and pumpings. Labels
 * are resolved through a Context at call time rather than stored, and getShortLabel returns the
 * same text as getLabel.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.content.Context;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum ReportType {

    /**
     * The feed, solids and bottle reports all use the feeds row icon; only the label resource
     * differs among them.
     */
    FEED_DAILY_DURATIONS(R.drawable.report_row_feeds, R.string.new_reports_activity_type_label_feed_daily_durations),
    FEED_DAILY_COUNT(R.drawable.report_row_feeds, R.string.new_reports_activity_type_label_feed_daily_count),
    FEED_DURATIONS(R.drawable.report_row_feeds, R.string.new_reports_activity_type_label_feed_durations),
    FEED_INTERVALS(R.drawable.report_row_feeds, R.string.new_reports_activity_type_label_feed_intervals),
    FEED_DAILY_DURATIONS_BY_TYPE(R.drawable.report_row_feeds, R.string.new_reports_activity_type_label_feed_daily_durations_by_type),
    SOLIDS_QUANTITIES(R.drawable.report_row_feeds, R.string.new_reports_activity_type_label_solids_quantities),
    BOTTLE_QUANTITIES(R.drawable.report_row_feeds, R.string.new_reports_activity_type_label_bottle_quantities),
    BOTTLE_VS_SOLIDS(R.drawable.report_row_feeds, R.string.new_reports_activity_type_label_bottle_vs_solids),
    BOTTLE_LIQUID_TYPES(R.drawable.report_row_feeds, R.string.new_reports_activity_type_label_bottle_liquid_type_quantities),
    BOTTLE_VS_PUMPING_VS_DAILY_QUANTITY(R.drawable.report_row_feeds, R.string.new_reports_activity_type_label_bottle_vs_pumping_vs_daily_quantity),
    /**
     * Breast reports use their own icon, separate from the general feeds group above.
     */
    BREAST_DAILY_DURATIONS(R.drawable.report_row_breast, R.string.new_reports_activity_type_label_breast_daily_durations),
    BREAST_DURATIONS(R.drawable.report_row_breast, R.string.new_reports_activity_type_label_breast_durations),
    /**
     * Session reports share the feed sessions icon.
     */
    SESSION_DURATIONS(R.drawable.report_row_feed_sessions, R.string.new_reports_activity_type_label_session_durations),
    SESSION_COUNTS(R.drawable.report_row_feed_sessions, R.string.new_reports_activity_type_label_session_counts),
    SESSION_INTERVALS(R.drawable.report_row_feed_sessions, R.string.new_reports_activity_type_label_session_intervals),
    /**
     * Every diaper report, from daily counts to intervals, shares the diapers icon; the combined
     * and all-diapers variants differ only in their label resources.
     */
    PEES_DAILY_COUNT(R.drawable.report_row_diapers, R.string.new_reports_activity_type_label_pees_daily_count),
    POOS_DAILY_COUNT(R.drawable.report_row_diapers, R.string.new_reports_activity_type_label_poos_daily_count),
    PEES_AND_POOS_DAILY_COUNT(R.drawable.report_row_diapers, R.string.new_reports_activity_type_label_pees_and_poos_daily_count),
    DRY_DIAPERS_DAILY_COUNT(R.drawable.report_row_diapers, R.string.new_reports_activity_type_label_dry_diapers_daily_count),
    TOTAL_CHANGES_DAILY_COUNT(R.drawable.report_row_diapers, R.string.new_reports_activity_type_label_total_changes_daily_count),
    PEES_INTERVALS(R.drawable.report_row_diapers, R.string.new_reports_activity_type_label_pees_intervals),
    POOS_INTERVALS(R.drawable.report_row_diapers, R.string.new_reports_activity_type_label_poos_intervals),
    PEES_AND_POOS_INTERVALS(R.drawable.report_row_diapers, R.string.new_reports_activity_type_label_pees_and_poos_intervals),
    ALL_DIAPERS_INTERVALS(R.drawable.report_row_diapers, R.string.new_reports_activity_type_label_all_diapers_intervals),
    /**
     * Sleep reports split into daily totals, daily percentages, and day versus night variants, all
     * with the sleeping icon.
     */
    SLEEP_DAILY_SLEPT_DURATION(R.drawable.report_row_sleeping, R.string.new_reports_activity_type_label_sleep_daily_slept_duration),
    SLEEP_DAILY_AWAKE_DURATION(R.drawable.report_row_sleeping, R.string.new_reports_activity_type_label_sleep_daily_awake_duration),
    SLEEP_DAILY_SLEPT_PERCENTAGE(R.drawable.report_row_sleeping, R.string.new_reports_activity_type_label_sleep_daily_slept_percentage),
    SLEEP_DAILY_AWAKE_PERCENTAGE(R.drawable.report_row_sleeping, R.string.new_reports_activity_type_label_sleep_daily_awake_percentage),
    SLEEP_DAY_SLEEP(R.drawable.report_row_sleeping, R.string.new_reports_activity_type_label_sleep_day_sleep),
    SLEEP_NIGHT_SLEEP(R.drawable.report_row_sleeping, R.string.new_reports_activity_type_label_sleep_night_sleep),
    SLEEP_DAY_AWAKE(R.drawable.report_row_sleeping, R.string.new_reports_activity_type_label_sleep_day_awake),
    SLEEP_NIGHT_AWAKE(R.drawable.report_row_sleeping, R.string.new_reports_activity_type_label_sleep_night_awake),
    /**
     * Pumping reports share one icon; PUMPING_DURATIONS is the constant whose label the pumping
     * durations initializer inserts into its help text.
     */
    PUMPING_TOTAL_DAILY_QUANTITY(R.drawable.report_row_pumpings, R.string.new_reports_activity_type_label_pumping_total_daily_quantity),
    PUMPING_INDIVIDUAL_DAILY_QUANTITY(R.drawable.report_row_pumpings, R.string.new_reports_activity_type_label_pumping_individual_daily_quantity),
    PUMPING_VS_BOTTLE_DAILY_QUANTITY(R.drawable.report_row_pumpings, R.string.new_reports_activity_type_label_pumping_vs_bottle_daily_quantity),
    PUMPING_VS_BOTTLE_PUMP_DAILY_QUANTITY(R.drawable.report_row_pumpings, R.string.new_reports_activity_type_label_pumping_vs_bottle_pump_daily_quantity),
    PUMPING_DURATIONS(R.drawable.report_row_pumpings, R.string.new_reports_activity_type_label_pumping_durations),
    PUMPING_DAILY_DURATIONS(R.drawable.report_row_pumpings, R.string.new_reports_activity_type_label_pumping_daily_durations),
    PUMPING_LEFT_RIGHT_DAILY_DURATIONS(R.drawable.report_row_pumpings, R.string.new_reports_activity_type_label_pumping_left_right_daily_durations),
    PUMPING_CUMULATIVE_VS_BOTTLE_PUMP_CUMULATIVE_QUANTITY(R.drawable.report_row_pumpings, R.string.new_reports_activity_type_label_pumping_cumulative_vs_bottle_pump_cumulative);

    /**
     * Drawable resource id for the report's row icon, fixed per constant.
     */
    private final int iconResource;
    /**
     * String resource id, kept instead of the text so the label follows the resources of whatever
     * Context is passed in.
     */
    private final int labelResourceId;

    /**
     * Enum constructors are implicitly private, so these pairs can be set only in the constant
     * list above.
     */
    ReportType(int resource, int labelResourceId) {
        this.iconResource = resource;
        this.labelResourceId = labelResourceId;
    }

    public int getIconResource() {
        return iconResource;
    }

    /**
     * Looks up the text on every call and needs a non-null Context, since calling getString on
     * null throws.
     */
    public String getLabel(Context context) {
        return context.getString(labelResourceId);
    }

    /**
     * Identical to getLabel, so callers asking for a short label get the full text.
     */
    public String getShortLabel(Context context) {
        return getLabel(context);
    }


}
