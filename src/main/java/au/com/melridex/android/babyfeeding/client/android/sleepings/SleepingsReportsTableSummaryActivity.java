/*
 * Builds the sleep summary table for the selected time frame. Each DailySleepingReport from the
 * topology becomes one skinned row showing its date, total sleep, sleep count, longest sleep and
 * share of the day. The first report is treated as today, so its row gets no percentage. An
 * averages row is then computed from the same reports, leaving out today's report when the
 * registry setting says to. The rows and the averages view are returned together as
 * DetailedSummaryDataViews.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.excretions.AbstractReportsTableSummaryActivity;
import au.com.melridex.android.babyfeeding.client.android.excretions.DetailedSummaryDataViews;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.reporting.sleeps.DailySleepingReport;
import au.com.melridex.android.babyfeeding.reporting.sleeps.SleepingReportsTopology;
import au.com.melridex.android.babyfeeding.utilities.StringFormatUtils;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;
import au.com.veltelor.android.babyfeeding.client.android.pro.R.reports_table_summary;
import au.com.veltelor.android.babyfeeding.client.android.pro.R.reports_table_summary_row;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class SleepingsReportsTableSummaryActivity extends AbstractReportsTableSummaryActivity {

    /**
     * Length of one day in milliseconds, used to turn summed sleep time into a share of the days
     * covered.
     */
    private static final long ONE_DAY = 24L * 60L * 60L * 1000L;
    private static final long ONE_HOUR = 60L * 60L * 1000L;
    private static final long ONE_SECOND = 1000L;
    private static final long ONE_MINUTE = 60L * 1000L;

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance through the
     * ThreadLocal.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMdd");
        }
    };

    /**
     * Created in onCreate; doInitialization reads it, so it must run after onCreate.
     */
    private SleepingReportsTopology sleepingReportsTopology;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sleepingReportsTopology = new SleepingReportsTopology(this);
    }

    @Override
    public DetailedSummaryDataViews doInitialization() {

        ArrayList<View> views = new ArrayList<View>();

        // The loop below treats the first report in this list as today's.
        List<DailySleepingReport> reports = sleepingReportsTopology.getDailyReportsFor(selectedTimeFrame.getDaysAgo());
        SkinConfigFactory skinConfig = registry.skin().getSkinConfigFactory();

        // True only during the first pass of the loop, because it is cleared at the end of every
        // pass.
        boolean isToday = true;

        for (DailySleepingReport report : reports) {

            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.sleepings_reports_table_summary_row, null);

            // Skin styles are set here, before the configure calls below fill in the text.
            view.findViewById(reports_table_summary_row.body).setBackgroundResource(skinConfig.colorRow());
            ((TextView)view.findViewById(reports_table_summary.slept_for_value)).setTextAppearance(this, skinConfig.formLabel());
            ((TextView)view.findViewById(reports_table_summary.slept_for_percentage)).setTextAppearance(this, skinConfig.incidental());

            views.add(view);

            configureLabel(skinConfig, view);
            configureDate(report, view);
            configureValue(report, view);
            configureCount(report, view, skinConfig);
            configureLongest(report, view, skinConfig);

            if (isToday) {
                // Supress percentage today,because the day ain't over yet.
                configureEmptyPercentage(view);
            } else {
                // Show the percentages, normal behaviour.
                configurePercentage(report, view);
            }

            isToday = false;
        }

        // Built from the full report list; today's report is filtered inside, not here.
        LinearLayout averagesView = configureAveragesView(reports, skinConfig);

        final DetailedSummaryDataViews detailedSummaryDataViews = new DetailedSummaryDataViews(views, averagesView);
        return detailedSummaryDataViews;
    }

    /**
     * Sums minutes and milliseconds over the normalized reports. The average is total minutes
     * divided by the number of days. The percentage is total milliseconds over days × ONE_DAY.
     * Example: three days with 2160 minutes in total give 720 minutes a day. If their milliseconds
     * total 129,600,000 against 3 × 86,400,000 = 259,200,000, the fraction is 0.5, shown as ~50%.
     */
    private LinearLayout configureAveragesView(List<DailySleepingReport> reports, SkinConfigFactory skinConfig) {

        LinearLayout averagesView = (LinearLayout) getLayoutInflater().inflate(R.layout.reports_table_averages_sleepings, null);
        initializeIncludeTodayInAverages(averagesView);

        double totalMinutesSlept = 0;
        double totalMilliseconds = 0;
        List<DailySleepingReport> filtered = normalize(reports);
        for (DailySleepingReport report : filtered) {
            totalMinutesSlept += report.getMinutesSlept();
            totalMilliseconds += report.getMilliseconds();
        }

        // Cast to long when formatted below, so fractional minutes are truncated.
        double averageMinutesSleptPerDay = (totalMinutesSlept / filtered.size());

        long totalMillisecondsInTimeFrame = ONE_DAY * filtered.size();
        double decimalFromAverageMillisecondsSlepPerDay = totalMilliseconds / totalMillisecondsInTimeFrame;
        // The int cast truncates rather than rounds, so 0.499 shows as 49; the text marks it with
        // "~".
        final int percentageOfDay = (int) (100 * decimalFromAverageMillisecondsSlepPerDay);

        TextView sleepingsForTextView = (TextView) averagesView.findViewById(reports_table_summary.slept_for_value);

        final String formatOfEachDay = getString(R.string.detailed_summary_sleepings_averages_of_each_day_suffix);

        // Passed through Html.fromHtml so any markup in the formatted duration renders instead of
        // showing as tags.
        sleepingsForTextView.setText(Html.fromHtml(formatDurationText((long) averageMinutesSleptPerDay) + " " + formatOfEachDay));
        sleepingsForTextView.setTextAppearance(this, skinConfig.formValue());

        TextView sleepingsAveragePercentageOfDayTotal = (TextView) averagesView.findViewById(reports_table_summary.slept_for_percentage);
        sleepingsAveragePercentageOfDayTotal.setText(Html.fromHtml("<b>~" + percentageOfDay + "%</b> " + formatOfEachDay));

        sleepingsAveragePercentageOfDayTotal.setTextAppearance(this, skinConfig.incidental());

        averagesView.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());

        return averagesView;
    }

    /**
     * Returns the same list when today counts toward averages. Otherwise it returns a copy with
     * the first report whose day falls on today's calendar date removed. The break stops after one
     * match.
     */
    private List<DailySleepingReport> normalize(List<DailySleepingReport> reports) {
        if (registry.includeTodayInAveragesCount()) {
            return reports;
        }

        // Copied so the caller's list, which also fed the table rows, is left unchanged by the
        // removal.
        reports = new ArrayList<DailySleepingReport>(reports);
        DateTime today = new DateTime();

        for (Iterator<DailySleepingReport> iterator = reports.iterator(); iterator.hasNext(); ) {
            DailySleepingReport feedingReport = iterator.next();
            DateTime reportDateTime = new DateTime(feedingReport.getDay());

            // Compares calendar fields, not instants, so a report stamped at any time today
            // matches.
            if (reportDateTime.getYear() == today.getYear() &&
                reportDateTime.getMonthOfYear() == today.getMonthOfYear() &&
                reportDateTime.getDayOfMonth() == today.getDayOfMonth()) {
                iterator.remove();
                break;
            }
        }

        return reports;
    }

    /**
     * Only applies the skin's incidentalLabel style to the three labels; their text is not set
     * here.
     */
    private void configureLabel(SkinConfigFactory skinConfig, LinearLayout view) {
        TextView sleptForLabel = (TextView) view.findViewById(reports_table_summary.slept_for_label);
        sleptForLabel.setTextAppearance(this, skinConfig.incidentalLabel());

        TextView sleepCountLabel = ((TextView)view.findViewById(reports_table_summary.sleep_count_label));
        sleepCountLabel.setTextAppearance(this, skinConfig.incidentalLabel());

        TextView longestSleepLabel = ((TextView)view.findViewById(reports_table_summary.longest_sleep_label));
        longestSleepLabel.setTextAppearance(this, skinConfig.incidentalLabel());
    }

    /**
     * The BigDecimal goes into the localized pattern via MessageFormat, wrapped in parentheses.
     * toPlainString keeps it out of exponent form, so 4.5E+1 prints as "45".
     */
    private void configurePercentage(DailySleepingReport report, LinearLayout view) {
        TextView percentageOfDay = (TextView) view.findViewById(reports_table_summary.slept_for_percentage);
        BigDecimal fraction = report.getPercentageOfDay();

        String rawString = getString(R.string.detailed_summary_sleepings_percent_of_day);
        // The value is passed as a String, so MessageFormat inserts it as given, without applying
        // its own number formatting.
        rawString = MessageFormat.format(rawString, fraction.toPlainString());

        percentageOfDay.setText("(" + rawString + ")");
    }

    private void configureEmptyPercentage(LinearLayout view) {
        TextView percentageOfDay = (TextView) view.findViewById(reports_table_summary.slept_for_percentage);
        percentageOfDay.setText("                 ");
    }

    /**
     * Shows the report's hours and remaining minutes with localized unit words, e.g. 7 and 30 give
     * "7 hours, 30 minutes" in English.
     */
    private void configureValue(DailySleepingReport report, LinearLayout view) {
        TextView sleptFor = (TextView) view.findViewById(reports_table_summary.slept_for_value);
        sleptFor.setText(report.getHoursSlept() + " " + getString(R.string.InternationalizableSubstitutionString_hours)
                + ", " + report.getMinutesInHourSlept() + " " + getString(R.string.InternationalizableSubstitutionString_minutes));
    }

    /**
     * Same layout as configureValue, but for the single longest sleep of the day, in the
     * incidental style.
     */
    private void configureLongest(DailySleepingReport report, LinearLayout view, SkinConfigFactory skinConfig) {
        TextView sleptFor = (TextView) view.findViewById(reports_table_summary.longest_sleep_value);

        sleptFor.setText(report.getLongestHoursSlept() + " " + getString(R.string.InternationalizableSubstitutionString_hours)
                + ", " + report.getLongestMinutesInHourSlept() + " " + getString(R.string.InternationalizableSubstitutionString_minutes));

        sleptFor.setTextAppearance(this, skinConfig.incidental());
    }

    private void configureCount(DailySleepingReport report, LinearLayout view, SkinConfigFactory skinConfig) {
        TextView sleptFor = (TextView) view.findViewById(reports_table_summary.sleep_count_value);

        // The count is narrowed to int. The helper returns HTML text, which fromHtml renders.
        String text = StringFormatUtils.formatMultiplesString((int) report.getCount(), false);
        sleptFor.setText(Html.fromHtml(text));

        sleptFor.setTextAppearance(this, skinConfig.incidental());
    }

    /**
     * The first part is bold: the localized "today" text when the report's day is today's calendar
     * date, otherwise the day-of-week text from internationalizableDateFormatter. The day of the
     * month follows in parentheses.
     */
    private void configureDate(DailySleepingReport report, LinearLayout view) {
        TextView dateTextView = (TextView) view.findViewById(reports_table_summary.date_text_view);
        dateTextView.setTextAppearance(this, registry.skin().getSkinConfigFactory().formValue());

        Date day = report.getDay();
        String secondRow =  "  (" + DAY_OF_MONTH_FORMATTER.get().format(day) + ")";

        DateTime today = new DateTime();
        DateTime reportDateTime = new DateTime(day);

        if (reportDateTime.getYear() == today.getYear() && reportDateTime.getMonthOfYear() == today.getMonthOfYear() && reportDateTime.getDayOfMonth() == today.getDayOfMonth()) {
            dateTextView.setText(Html.fromHtml("<b>" + getResources().getText(R.string.dateFormatter_today) + "</b>" + secondRow));
        } else {
            String formattedDate = internationalizableDateFormatter.formatForDayOfTheWeekString(day);
            dateTextView.setText(Html.fromHtml("<b>" + formattedDate + "</b>" + secondRow));
        }
    }

}
