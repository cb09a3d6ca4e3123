/*
 * Builds a per-day pumping summary table with an averages panel, and can set pumped-milk bottle
 * feeds beside the pumping totals. onCreate creates the report topologies and averages calculators
 * and reads the include-bottle-feeds flag from the registry. doInitialization fetches the daily
 * pumping reports and, only when the flag is set, the daily bottle liquid-type quantities for the
 * same span. It inflates one row per report and then either an averages view or a no-data view.
 * The footer button flips the shared flag, saves it back to the registry and rebuilds the table,
 * so the next doInitialization reflects the new setting.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.excretions.AbstractReportsTableSummaryActivity;
import au.com.melridex.android.babyfeeding.client.android.excretions.DetailedSummaryDataViews;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.history.MeasurementType;
import au.com.melridex.android.babyfeeding.history.Quantity;
import au.com.melridex.android.babyfeeding.pumping.CalculatedPumpingQuantity;
import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopology;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopologyImpl;
import au.com.melridex.android.babyfeeding.reporting.DailyBottleLiquidTypesQuantity;
import au.com.melridex.android.babyfeeding.reporting.feeds.BottleLiquidTypeAverages;
import au.com.melridex.android.babyfeeding.reporting.feeds.BottleLiquidTypesAveragesCalculator;
import au.com.melridex.android.babyfeeding.reporting.feeds.PumpingAverages;
import au.com.melridex.android.babyfeeding.reporting.feeds.PumpingAveragesCalculator;
import au.com.melridex.android.babyfeeding.reporting.pumpings.ConsolidatedDailyPumpingReport;
import au.com.melridex.android.babyfeeding.reporting.pumpings.PumpingReportsTopology;
import au.com.melridex.android.babyfeeding.utilities.StringFormatUtils;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedHeaderTextButton;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class PumpingsReportsTableSummaryActivity extends AbstractReportsTableSummaryActivity {

    private BottleLiquidTypesAveragesCalculator bottleLiquidTypesAveragesCalculator;

    private BottleReportsTopology bottleReportsTopology;
    private PumpingReportsTopology reportsTopology;
    private PumpingAveragesCalculator pumpingAveragesCalculator;
    /**
     * Shared switch for the bottle-feed comparison: loaded from the registry in onCreate, toggled
     * and saved by the footer button, and read by doInitialization and the label helper on every
     * build.
     */
    private boolean includePumpBottleFeeds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bottleLiquidTypesAveragesCalculator = new BottleLiquidTypesAveragesCalculator(this);
        bottleReportsTopology = new BottleReportsTopologyImpl(this);
        reportsTopology = new PumpingReportsTopology(this);
        pumpingAveragesCalculator = new PumpingAveragesCalculator(this);

        // extraMessageView and extraMessageRow are inherited; the row is made visible so the
        // pumping blurb shows, which pairs with allowedToShowExtraMessages returning true below.
        extraMessageView.setText(getString(R.string.pumping_reports_table_summary_extra_blurb));
        extraMessageRow.setVisibility(View.VISIBLE);

        includePumpBottleFeeds = registry.includeBottlePumpFeedsInPumpingDetailedReport();
    }

    @Override
    protected boolean allowedToShowExtraMessages() {
        return true;
    }

    @Override
    protected View initializeFooterView() {
        // The footer is inflated with no parent; the caller receives the view and is responsible
        // for placing it.
        final View inflatedView = getLayoutInflater().inflate(R.layout.reports_table_averages_pumpings_footer, null);

        FlattenedHeaderTextButton include_pump_bottle_feeds_button = (FlattenedHeaderTextButton) inflatedView.findViewById(R.reports_averages.include_pump_bottle_feeds_button);

        // Sets the button label to match the flag value loaded in onCreate before any click
        // happens.
        initializeIncludePumpBottleFeedsText(inflatedView);

        include_pump_bottle_feeds_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Order matters: flip the flag, save it so it survives restarts, relabel the same
                // footer view captured by this listener, then rebuild the table so
                // doInitialization reads the new value.
                includePumpBottleFeeds = !includePumpBottleFeeds;
                registry.setIncludeBottlePumpFeedsInPumpingDetailedReport(includePumpBottleFeeds);
                initializeIncludePumpBottleFeedsText(inflatedView);
                reInitializeTable();
            }
        });

        return inflatedView;
    }

    /**
     * When feeds are included the button offers to hide them, otherwise it offers to show them;
     * the view is looked up again each call rather than stored in a field.
     */
    private void initializeIncludePumpBottleFeedsText(View inflatedView) {
        FlattenedHeaderTextButton include_pump_bottle_feeds_button = (FlattenedHeaderTextButton) inflatedView.findViewById(R.reports_averages.include_pump_bottle_feeds_button);
        if (includePumpBottleFeeds) {
            include_pump_bottle_feeds_button.setText(getString(R.string.detailed_summary_pumpings_include_pump_bottle_feeds_hide));
        } else {
            include_pump_bottle_feeds_button.setText(getString(R.string.detailed_summary_pumpings_include_pump_bottle_feeds_show));
        }
    }

    /**
     * Returns the row views in report order plus one averages view; left and right occurrence
     * counts across all reports decide which averages view is built.
     */
    public DetailedSummaryDataViews doInitialization() {
        ArrayList<View> views = new ArrayList<View>();

        List<ConsolidatedDailyPumpingReport> reports = reportsTopology.getDailyReportsFor(selectedTimeFrame.getDaysAgo());

        // The bottle range runs from the start of the selected frame's first day up to now, so it
        // spans the same whole days as the pumping reports.
        Date fromDate = new DateTime(selectedTimeFrame.getFromDate()).withTimeAtStartOfDay().toDate();
        Date toDate = new Date();

        List<DailyBottleLiquidTypesQuantity> liquidTypesQuantities;
        if (includePumpBottleFeeds) {
            liquidTypesQuantities = bottleReportsTopology
                    .getDailyLiquidTypeQuantitiesFor(fromDate, toDate);
        } else {
            // With the flag off this empty list is never indexed, because every use below is
            // guarded by the same flag.
            liquidTypesQuantities = new ArrayList<DailyBottleLiquidTypesQuantity>();
        }

        boolean hasLeft = false;
        boolean hasRight = false;

        SkinConfigFactory skinConfig = registry.skin().getSkinConfigFactory();
        PumpingMeasurementType pumpingMeasurementType = registry.loadPumpingMeasurementType();
        MeasurementType bottleMeasurementType = registry.loadBottleMeasurementType()
                .getMeasurementType();

        for (int i = 0; i < reports.size(); i++) {
            ConsolidatedDailyPumpingReport report = reports.get(i);

            LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.pumpings_reports_table_summary_row, null);
            row.findViewById(R.reports_table_summary_row.body).setBackgroundResource(skinConfig.colorRow());
            views.add(row);

            if (report.getLeftOccurances() > 0) {
                hasLeft = true;
            }

            if (report.getRightOccurances() > 0) {
                hasRight = true;
            }

            configureDate(report, row);
            configureLeft(report, row);
            configureRight(report, row);

            if (includePumpBottleFeeds) {
                // Assumes the bottle quantities line up one-to-one with the pumping reports by
                // index; a shorter list would make this get throw IndexOutOfBoundsException.
                DailyBottleLiquidTypesQuantity bottleLiquidTypesQuantity = liquidTypesQuantities.get(i);
                configureBottlePumpFeed(report, bottleLiquidTypesQuantity, row, bottleMeasurementType);
            } else {
                View bottle_pumped_row = row.findViewById(R.reports_table_summary.bottle_pumped_row);
                // Each freshly inflated row must have its bottle section hidden explicitly when
                // the comparison is off.
                bottle_pumped_row.setVisibility(View.GONE);
            }

            TextView labelTextView = (TextView) row.findViewById(R.reports_table_summary.totals_label);
            labelTextView.setTextAppearance(this, skinConfig.formValue());

            BigDecimal totalQuantity = report.getTotalQuantity();
            int totalOccurances = report.getTotalOccurances();

            TextView totalTextView = (TextView) row.findViewById(R.reports_table_summary.total_pumpings);
            // The false argument is passed through unchanged to formatMultiplesString; the
            // resulting count text goes on a second line under the bold total.
            String formattedCountString = StringFormatUtils.formatMultiplesString(totalOccurances, false);
            // For a total of 120.5 the text reads as a bold "120.5" followed by a space and the
            // pumping measurement label, then a line break and the count string.
            totalTextView.setText(Html.fromHtml("<b>"
                    + totalQuantity.toPlainString() + " " + pumpingMeasurementType.getLabel() + "</b><br/> "
                    + formattedCountString + ""));
            totalTextView.setTextAppearance(this, skinConfig.formValue());
        }

        LinearLayout averagesView;

        // A report list with no left and no right occurrences, including an empty one, gets the
        // no-data view, and neither averages calculator is run.
        if (!hasLeft && !hasRight) {
            averagesView = configureNoDataAveragesView();
        } else {
            PumpingAverages pumpingAverages = pumpingAveragesCalculator.calculate(reports);

            averagesView = configureAveragesView(pumpingAverages);

            if (includePumpBottleFeeds) {
                // The bottle averages use the whole liquid-type list, not only the days that had
                // pumpings.
                BottleLiquidTypeAverages typeAverages = bottleLiquidTypesAveragesCalculator
                        .calculate(liquidTypesQuantities);
                initializeBottlePumpFeedAverages(typeAverages, averagesView, pumpingAverages);
            } else {
                hideBottlePumpFeedAverages(averagesView);
            }
        }

        return new DetailedSummaryDataViews(views, averagesView);
    }

    /**
     * Shows the row's bottle section, prints the pump bottle amount in the bottle measurement
     * type, then prints the report's pumping total minus that amount, rounded to two decimals
     * half-up.
     */
    private void configureBottlePumpFeed(ConsolidatedDailyPumpingReport report, DailyBottleLiquidTypesQuantity bottleLiquidTypesQuantity, LinearLayout row, MeasurementType bottleMeasurementType) {
        row.findViewById(R.reports_table_summary.bottle_pumped_row).setVisibility(View.VISIBLE);

        TextView pump_bottle_value = (TextView) row.findViewById(R.reports_table_summary.pump_bottle_value);
        Quantity bottleQuantity = bottleLiquidTypesQuantity.getPump()
                .getQuantity(bottleMeasurementType);
        String quantityText = "<b>" + bottleQuantity.getAmount().toPlainString() + " " + bottleQuantity.getUnit().trim() + "</b>";
        pump_bottle_value.setText(Html.fromHtml(quantityText));

        BigDecimal totalQuantity = report.getTotalQuantity();
        // Example: a total of 150 minus a bottle amount of 120.456 gives 29.544, which rounds to
        // 29.54 and is shown as "+29.54" followed by the bottle unit.
        BigDecimal difference = totalQuantity.subtract(bottleQuantity.getAmount())
                .setScale(2, RoundingMode.HALF_UP);

        String unit;

        TextView pump_to_bottle_difference = (TextView) row.findViewById(R.reports_table_summary.pump_to_bottle_difference);
        // A difference that rounds to 0.00 hides the difference view entirely; only nonzero values
        // are shown.
        if (difference.floatValue() == 0) {
            // Despite its name, unit holds only the sign prefix: a plus for positive values, and
            // nothing for negative ones because toPlainString already supplies the minus, as in
            // 100 − 120 = "-20.00".
            unit = "+";
            pump_to_bottle_difference.setVisibility(View.GONE);
        } else if (difference.floatValue() >= 0) {
            unit = "+";
            pump_to_bottle_difference.setTextAppearance(this, R.style.pumping_detailed_report_overall_total_difference_text);
            pump_to_bottle_difference.setVisibility(View.VISIBLE);
        } else {
            unit = "";
            pump_to_bottle_difference.setTextAppearance(this, R.style.pumping_detailed_report_overall_total_difference_text_negative);
            pump_to_bottle_difference.setVisibility(View.VISIBLE);
        }

        pump_to_bottle_difference
                .setText(unit + difference.toPlainString() + " " + bottleMeasurementType.getUnit());
    }

    private void hideBottlePumpFeedAverages(LinearLayout averagesView) {
        // The row and its separator are both hidden so no stray divider is left in the averages
        // panel.
        View pumping_overall_totals_bottle_pumped_row = averagesView.findViewById(R.id.pumping_overall_totals_bottle_pumped_row);
        pumping_overall_totals_bottle_pumped_row.setVisibility(View.GONE);

        View pumping_overall_totals_bottle_pumped_seperator = averagesView.findViewById(R.id.pumping_overall_totals_bottle_pumped_seperator);
        pumping_overall_totals_bottle_pumped_seperator.setVisibility(View.GONE);
    }

    /**
     * Fills a fresh averages view: left and right each show a bold quantity per day, the
     * measurement label, the per-day suffix, their percentage and a count per day. The total line
     * has no percentage.
     */
    private LinearLayout configureAveragesView(PumpingAverages pumpingAverages) {
        LinearLayout averagesView;
        averagesView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.reports_table_averages_pumpings, null);

        initializeIncludeTodayInAverages(averagesView);

        TextView left_value = (TextView) averagesView.findViewById(R.reports_table_summary.left_value);
        String rawLeftPerDay = getString(R.string.detailed_summary_label_times_per_day);
        // The times-per-day string resource is a MessageFormat pattern, and the count per day is
        // passed as its argument.
        String formattedLeftPerDay = MessageFormat.format(rawLeftPerDay,
                pumpingAverages.getLeftCountPerDay());
        left_value.setText(Html.fromHtml("<b>" + pumpingAverages.getLeftQuantityPerDay() + "</b> "
                + pumpingAverages.getMeasurementType().getLabel() + getString(R.string.per_day)
                + " (" + pumpingAverages.getLeftPercentage().toPlainString() + "%)<br/> "
                + formattedLeftPerDay));

        TextView right_value = (TextView) averagesView.findViewById(R.reports_table_summary.right_value);
        String rawRightPerDay = getString(R.string.detailed_summary_label_times_per_day);
        String formattedRightPerDay = MessageFormat.format(rawRightPerDay,
                pumpingAverages.getRightCountPerDay());
        right_value.setText(Html.fromHtml("<b>" + pumpingAverages.getRightQuantityPerDay()
                + "</b> " + pumpingAverages.getMeasurementType().getLabel() + getString(R.string.per_day)
                + " (" + pumpingAverages.getRightPercentage().toPlainString() + "%)<br/> "
                + formattedRightPerDay));

        TextView totals_label = (TextView) averagesView.findViewById(R.reports_table_summary.totals_label);
        totals_label.setTextAppearance(this, registry.skin().getSkinConfigFactory().formValue());

        TextView total_pumpings = (TextView) averagesView.findViewById(R.reports_table_summary.total_pumpings);
        total_pumpings.setTextAppearance(this, registry.skin().getSkinConfigFactory().formValue());
        String rawTotalPerDay = getString(R.string.detailed_summary_label_times_per_day);
        String formattedTotalPerDay = MessageFormat.format(rawTotalPerDay,
                pumpingAverages.getTotalCountPerDay());
        total_pumpings.setText(Html.fromHtml("<b>" + pumpingAverages.getTotalQuantityPerDay()
                + "</b> " + pumpingAverages.getMeasurementType().getLabel()
                + getString(R.string.per_day) + "<br/> " + formattedTotalPerDay));

        // The background uses the skin's row color, so the averages panel matches the table rows.
        averagesView.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());
        return averagesView;
    }

    /**
     * Fills the averages bottle section: pump bottle quantity and count per day, then total
     * pumping per day minus bottle pump quantity per day, rounded to one decimal half-up.
     */
    private void initializeBottlePumpFeedAverages(BottleLiquidTypeAverages typeAverages, LinearLayout averagesView, PumpingAverages pumpingAverages) {
        TextView pump_bottle_value = (TextView) averagesView.findViewById(R.reports_table_summary.pump_bottle_value);
        String rawBottlePumpedPerDay = getString(R.string.detailed_summary_label_times_per_day);
        String formattedRawBottlePumpedPerDay = MessageFormat.format(rawBottlePumpedPerDay,
                typeAverages.getPumpCountPerDay());
        pump_bottle_value.setText(Html.fromHtml("<b>" + typeAverages.getPumpQuantityPerDay()
                + "</b> " + typeAverages.getBottleMeasurementType().getUnit()
                + getString(R.string.per_day) + "<br/> " + formattedRawBottlePumpedPerDay));

        TextView pump_to_bottle_difference = (TextView) averagesView.findViewById(R.reports_table_summary.pump_to_bottle_difference);

        BigDecimal bottleFeedPumpQuantityPerDay = typeAverages.getPumpQuantityPerDayValue();
        BigDecimal pumpQuantityPerDay = pumpingAverages.getTotalQuantityPerDayValue();

        // Example: 480.25 minus 400 gives 80.25, which rounds to 80.3 and is shown as "+80.3"
        // followed by the unit and the per-day suffix.
        BigDecimal difference = pumpQuantityPerDay.subtract(bottleFeedPumpQuantityPerDay)
                .setScale(1, RoundingMode.HALF_UP);

        String unit;
        // Unlike the per-row difference, zero is not hidden here; it is shown as "+0.0" with the
        // positive style.
        if (difference.floatValue() >= 0) {
            unit = "+";
            pump_to_bottle_difference.setTextAppearance(this, R.style.pumping_detailed_report_overall_total_difference_text);
        } else {
            unit = "";
            pump_to_bottle_difference.setTextAppearance(this, R.style.pumping_detailed_report_overall_total_difference_text_negative);
        }

        pump_to_bottle_difference.setText(unit + difference.toPlainString() + " " + typeAverages.getBottleMeasurementType().getUnit() + getString(R.string.per_day));

        // Both the row and its separator are set visible, mirroring hideBottlePumpFeedAverages.
        averagesView.findViewById(R.id.pumping_overall_totals_bottle_pumped_row).setVisibility(View.VISIBLE);
        averagesView.findViewById(R.id.pumping_overall_totals_bottle_pumped_seperator).setVisibility(View.VISIBLE);
    }

    /**
     * Used when no report has left or right pumpings; it has only the label and the skin's row
     * background.
     */
    private LinearLayout configureNoDataAveragesView() {
        LinearLayout averagesView;
        averagesView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.reports_table_averages_no_data, null);

        TextView no_data_label = (TextView) averagesView.findViewById(R.reports_table_summary.no_data_label);
        no_data_label.setTextAppearance(this, registry.skin().getSkinConfigFactory().formLabel());

        averagesView.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());
        return averagesView;
    }

    /**
     * The displayable value is joined to the measurement label with no space in between, unlike
     * the daily total, followed by the left occurrence count on a second line.
     */
    private void configureLeft(ConsolidatedDailyPumpingReport report, LinearLayout row) {
        TextView leftTextView = (TextView) row.findViewById(R.reports_table_summary.left_value);
        CalculatedPumpingQuantity quantity = report.getLeftPumpingQuantity();
        String formattedCountString = StringFormatUtils.formatMultiplesString(report.getLeftOccurances(), false);
        leftTextView.setText(Html.fromHtml("<b>" + quantity.getDisplayableValue() + quantity
                .getPumpingMeasurementType()
                .getLabel() + "</b><br/>" + formattedCountString));
    }

    /**
     * Same layout as configureLeft, but it uses the right-side quantity and occurrence count.
     */
    private void configureRight(ConsolidatedDailyPumpingReport report, LinearLayout row) {
        TextView textView = (TextView) row.findViewById(R.reports_table_summary.right_value);
        CalculatedPumpingQuantity quantity = report.getRightPumpingQuantity();
        String formattedCountString = StringFormatUtils.formatMultiplesString(report.getRightOccurances(), false);
        textView.setText(Html.fromHtml("<b>" + quantity.getDisplayableValue() + quantity
                .getPumpingMeasurementType()
                .getLabel() + "</b><br/>" + formattedCountString));
    }

    /**
     * Labels a row with "today", or with the weekday name from the inherited formatter, then the
     * day of month in parentheses from the inherited DAY_OF_MONTH_FORMATTER.
     */
    private void configureDate(ConsolidatedDailyPumpingReport report, LinearLayout row) {
        TextView dateTextView = (TextView) row.findViewById(R.reports_table_summary.date_text_view);
        dateTextView.setTextAppearance(this, registry.skin().getSkinConfigFactory().formValue());

        Date reportDay = report.getDay();

        String dayOfMonth = "  (" + DAY_OF_MONTH_FORMATTER.get().format(reportDay) + ")";

        DateTime today = new DateTime();
        DateTime reportDateTime = new DateTime(reportDay);
        // The today check compares year, month and day of the report day with the current time in
        // the default time zone, so a report from the same weekday a week earlier still shows its
        // weekday name.
        if (reportDateTime.getYear() == today.getYear()
                && reportDateTime.getMonthOfYear() == today.getMonthOfYear()
                && reportDateTime.getDayOfMonth() == today.getDayOfMonth()) {
            dateTextView.setText(Html.fromHtml("<b>"
                    + getResources().getText(R.string.dateFormatter_today) + "</b>" + dayOfMonth));
        } else {
            String dayOfWeek = internationalizableDateFormatter
                    .formatForDayOfTheWeekString(reportDay);
            dateTextView.setText(Html.fromHtml("<b>" + dayOfWeek + "</b>" + dayOfMonth));
        }
    }

}
