/*
 * Builds the rows of a table of daily medicine reports for the selected time frame.
 * doInitialization asks the reports topology for one report per day and inflates one row per
 * report. Each row gets its per-medicine lines (or a "none" line), a date heading, a totals label
 * and a total quantity. The rows are returned wrapped in DetailedSummaryDataViews. All quantities
 * are labelled with the one measurement type loaded from the registry.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.excretions.AbstractReportsTableSummaryActivity;
import au.com.melridex.android.babyfeeding.client.android.excretions.DetailedSummaryDataViews;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.medicines.MedicationMeasurementType;
import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.melridex.android.babyfeeding.reporting.medicines.DailyMedicineRecordsReport;
import au.com.melridex.android.babyfeeding.reporting.medicines.MedicineAndQuantity;
import au.com.melridex.android.babyfeeding.reporting.medicines.MedicineReportsTopology;
import au.com.melridex.android.babyfeeding.utilities.StringFormatUtils;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class MedicinesReportsTableSummaryActivity extends AbstractReportsTableSummaryActivity {
    
    private MedicineReportsTopology reportsTopology;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // doInitialization reads this field, so the topology must be set before rows are built.
        reportsTopology = new MedicineReportsTopology(this);
    }

    @Override
    public DetailedSummaryDataViews doInitialization() {
        final ArrayList<View> views = new ArrayList<View>();
        // Each report in the returned list becomes one row, in the same order, and an empty list
        // yields no rows.
        List<DailyMedicineRecordsReport> reports = reportsTopology.getDailyReportsFor(selectedTimeFrame.getDaysAgo());

        SkinConfigFactory f = registry.skin().getSkinConfigFactory();
        // The measurement type is loaded once and used as the unit label for every quantity in
        // every row.
        MedicationMeasurementType measurementType = registry.loadMedicationMeasurementType();

        for (DailyMedicineRecordsReport report : reports) {
            LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.medicines_reports_table_summary_row, null);
            row.findViewById(R.reports_table_summary_row.body).setBackgroundResource(f.colorRow());

            configureMedicineRecords(report, row, measurementType);
            configureDate(report, row);
            configureTotalsLabel(f, row);
            configureTotalQuantity(f, measurementType, report, row);

            views.add(row);
        }

        return new DetailedSummaryDataViews(views);
    }

    private void configureTotalQuantity(
            final SkinConfigFactory f,
            final MedicationMeasurementType measurementType,
            final DailyMedicineRecordsReport report,
            final LinearLayout row
    ) {
        BigDecimal totalQuantity = report.getTotalQuantity();
        int totalOccurances = report.getTotalOccurances();

        TextView totalTextView = (TextView) row.findViewById(R.reports_table_summary.total_medicines);
        String formattedTimes = StringFormatUtils.formatMultiplesString(totalOccurances, false);
        // The total is not rounded. toPlainString avoids exponent notation, so a value stored as
        // 1E+2 shows as "100" and not "1E+2".
        totalTextView.setText(Html.fromHtml("<b>"+totalQuantity.toPlainString()+" "+measurementType.getLabel()+"</b> (" + formattedTimes + ")"));
        totalTextView.setTextAppearance(this, f.incidentalLabel());
    }

    private void configureTotalsLabel(
            final SkinConfigFactory f,
            final LinearLayout row
    ) {
        TextView labelTextView = (TextView) row.findViewById(R.reports_table_summary.totals_label);
        labelTextView.setTextAppearance(this, f.incidentalLabel());
    }

    private void configureMedicineRecords(
            final DailyMedicineRecordsReport report,
            final LinearLayout row,
            final MedicationMeasurementType measurementType
    ) {
        LinearLayout contentRow = (LinearLayout) row.findViewById(R.reports_table_summary.medication_records);
        // A day with no records gets a single "none" line, so its row is never left blank.
        if (report.isEmpty()) {
            LinearLayout medicineAndQuantityRow = (LinearLayout) getLayoutInflater().inflate(R.layout.no_medicine_record_reports_table_summary_row, null);
            TextView textView = (TextView) medicineAndQuantityRow.findViewById(R.medicine_record_reports_table_summary_row.none);
            textView.setTextAppearance(this, registry.skin().getSkinConfigFactory().incidental());
            contentRow.addView(medicineAndQuantityRow);
        } else {
            for (MedicineAndQuantity medicineAndQuantity : report.getMedicineAndQuantities()) {
                LinearLayout medicineAndQuantityRow = (LinearLayout) getLayoutInflater().inflate(R.layout.medicine_record_reports_table_summary_row, null);
                Medicine medicine = medicineAndQuantity.getMedicine();

                ImageView imageView = (ImageView) medicineAndQuantityRow.findViewById(R.medicine_record_reports_table_summary_row.medicine_image);
                imageView.setImageBitmap(medicine.getBitmap(this));

                TextView nameTextView = (TextView) medicineAndQuantityRow.findViewById(R.medicine_record_reports_table_summary_row.medicine_name);
                nameTextView.setText(medicine.getName());
                nameTextView.setTextColor(Color.parseColor(medicine.getColorCode()));

                TextView quantityTextView = (TextView) medicineAndQuantityRow.findViewById(R.medicine_record_reports_table_summary_row.quantity);
                // Mode 4 is BigDecimal.ROUND_HALF_UP, so a value is rounded to two decimals with
                // halves going up. For example, 1.005 becomes 1.01 and 2.5 becomes 2.50. A
                // per-medicine quantity therefore may not add up exactly to the unrounded total.
                BigDecimal rounded = medicineAndQuantity.getQuantity().setScale(2, 4);
                String formattedTimes = StringFormatUtils.formatMultiplesString(medicineAndQuantity.getCount(), false);
                quantityTextView.setText(Html.fromHtml("<b>"+rounded.toPlainString()+" "+measurementType.getLabel()+"</b> (" + formattedTimes + ")"));
                quantityTextView.setTextColor(Color.parseColor(medicine.getColorCode()));

                contentRow.addView(medicineAndQuantityRow);
            }
        }
    }

    private void configureDate(
            final DailyMedicineRecordsReport report,
            final LinearLayout row
    ) {
        TextView dateTextView = (TextView) row.findViewById(R.reports_table_summary.date_text_view);
        dateTextView.setTextAppearance(this, registry.skin().getSkinConfigFactory().formValue());

        Date reportDay = report.getDay();
        // The day of the month follows the bold day name after two spaces, inside parentheses.
        String dayOfMonth = "  (" + DAY_OF_MONTH_FORMATTER.get().format(reportDay) + ")";

        DateTime today = new DateTime();
        DateTime reportDateTime = new DateTime(reportDay);

        // Year, month and day are compared in the default time zone, ignoring the time of day. A
        // report from 23:00 yesterday is shown under its weekday name, while any time today is
        // shown as "today".
        if (
                (reportDateTime.getYear() == today.getYear()) &&
                        (reportDateTime.getMonthOfYear() == today.getMonthOfYear()) &&
                        (reportDateTime.getDayOfMonth() == today.getDayOfMonth())
                ) {
            dateTextView.setText(Html.fromHtml("<b>" + getResources().getText(R.string.dateFormatter_today) + "</b>" + dayOfMonth));
        } else {
            String dayOfWeek = internationalizableDateFormatter.formatForDayOfTheWeekString(reportDay);
            dateTextView.setText(Html.fromHtml("<b>" + dayOfWeek + "</b>" + dayOfMonth));
        }
    }
}
