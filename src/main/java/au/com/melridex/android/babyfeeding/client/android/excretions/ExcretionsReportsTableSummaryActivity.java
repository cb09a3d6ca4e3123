/*
 * Builds the rows and averages panel of a per-day diaper report table for the selected time frame.
 * Per-day counts are fetched for pees, poos, dry diapers and all excretions. The pee list creates
 * one inflated row per day, keyed by a yyyyMMdd day string, and the later lists write their
 * columns into the matching row through that key. Flags that record whether any pee, poo or dry
 * count is above zero choose between an averages panel built by the calculator and a no-data
 * panel. doInitialization depends on the topology and calculator being set in onCreate.
 */
package au.com.melridex.android.babyfeeding.client.android.excretions;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.melridex.android.babyfeeding.reporting.excretions.DiapersPerDay;
import au.com.melridex.android.babyfeeding.reporting.excretions.ExcretionsReportsTopology;
import au.com.melridex.android.babyfeeding.reporting.feeds.ExcretionAverages;
import au.com.melridex.android.babyfeeding.reporting.feeds.ExcretionAveragesCalculator;
import au.com.melridex.android.babyfeeding.utilities.StringFormatUtils;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class ExcretionsReportsTableSummaryActivity extends AbstractReportsTableSummaryActivity {

  private ExcretionsReportsTopology excretionsReportsTopology;
  private ExcretionAveragesCalculator excretionAveragesCalculator;

  /**
   * Each thread gets its own SimpleDateFormat because that class keeps mutable state while
   * formatting. The yyyyMMdd pattern drops the time of day, so every entry on one calendar day
   * yields the same map key.
   */
  private static final ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
    protected SimpleDateFormat initialValue() {
      return new SimpleDateFormat("yyyyMMdd");
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both helpers take this activity as their context and must exist before doInitialization
    // reads from them.
    this.excretionsReportsTopology = new ExcretionsReportsTopology(this);
    this.excretionAveragesCalculator = new ExcretionAveragesCalculator(this);
  }

  @Override
  public DetailedSummaryDataViews doInitialization() {
    ArrayList<View> views = new ArrayList<View>();

    // The pee list alone drives row creation below, so each day reported in the dry, poo and total
    // lists must also appear here for their lookups to find a row.
    List<DiapersPerDay> pees = excretionsReportsTopology.getReportPerDayFor(ExcretionType.PEE, selectedTimeFrame.getDaysAgo());
    List<DiapersPerDay> poos = excretionsReportsTopology.getReportPerDayFor(ExcretionType.POO, selectedTimeFrame.getDaysAgo());
    List<DiapersPerDay> dryDiapers = excretionsReportsTopology.getReportPerDayFor(ExcretionType.DRY_DIAPER, selectedTimeFrame.getDaysAgo());
    // A null type requests counts across all excretion types; these fill the totals column.
    List<DiapersPerDay> totalDiapers = excretionsReportsTopology.getReportPerDayFor(null, selectedTimeFrame.getDaysAgo());

    boolean hasPees = false;
    boolean hasPoos = false;
    boolean hasDiapers = false;
    // Maps each day's yyyyMMdd key to its row, so the later loops can add their columns to the
    // right row.
    Map<String, View> dayToView = new HashMap<String, View>();

    SkinConfigFactory skinConfig = registry.skin().getSkinConfigFactory();

    for (DiapersPerDay pee : pees) {
      // Inflating with a null parent returns a detached row, which reaches the screen through the
      // returned views list.
      LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.excretions_reports_table_summary_row, null);

      row.findViewById(R.reports_table_summary_row.body).setBackgroundResource(skinConfig.colorRow());

      views.add(row);

      // A day with a zero count still gets a row; the flag only records whether any real data
      // exists.
      if (pee.getQuantity() > 0) {
        hasPees = true;
      }
      configurePee(pee, row);
      configureDate(pee, row);

      String dayString = getDayStringFor(pee);
      dayToView.put(dayString, row);
    }

    for (DiapersPerDay dryDiaper : dryDiapers) {
      if (dryDiaper.getQuantity() > 0) {
        hasDiapers = true;
      }

      String dayString = getDayStringFor(dryDiaper);
      // Finds the row that the pee loop created for the same calendar day.
      View row = dayToView.get(dayString);
      TextView dry_times = (TextView) row.findViewById(R.reports_table_summary.dry_times);
      // The formatted count is rendered as HTML, in the same way as the pee column.
      String formattedCountString = StringFormatUtils.formatMultiplesString(dryDiaper.getQuantity(), false);
      dry_times.setText(Html.fromHtml(formattedCountString));
    }

    for (DiapersPerDay poo : poos) {
      if (poo.getQuantity() > 0) {
        hasPoos = true;
      }
      String dayString = getDayStringFor(poo);
      View row = dayToView.get(dayString);
      TextView pooTimes = (TextView) row.findViewById(R.reports_table_summary.poo_times);
      String formattedCountString = StringFormatUtils.formatMultiplesString(poo.getQuantity(), false);
      pooTimes.setText(Html.fromHtml(formattedCountString));
    }

    // Totals fill the last column but play no part in the no-data decision; only the pee, poo and
    // dry flags do.
    for (DiapersPerDay totalDiaper : totalDiapers) {
      String dayString = getDayStringFor(totalDiaper);
      View row = dayToView.get(dayString);
      int totalQuantity = totalDiaper.getQuantity();

      TextView labelTextView = (TextView) row.findViewById(R.reports_table_summary.totals_label);
      labelTextView.setTextAppearance(this, skinConfig.formLabel());

      TextView totalTextView = (TextView) row.findViewById(R.reports_table_summary.total_excretions);
      totalTextView.setText(Html.fromHtml(StringFormatUtils.formatMultiplesString(totalQuantity, false)));
      totalTextView.setTextAppearance(this, skinConfig.formValue());
    }

    // The rows are still held in the views list, so clearing drops only the day lookup.
    dayToView.clear();

    LinearLayout averagesView;
    // Example: pee quantities 0, 0 and 2 set hasPees, so the averages panel is built even when
    // every poo and dry count is zero. The no-data panel appears only when every pee, poo and dry
    // quantity is zero.
    if (!hasPoos && !hasPees && !hasDiapers) {
      averagesView = configureNoDataAveragesView();
    }
    else {
      averagesView = configureAveragesView(pees, poos, dryDiapers, totalDiapers);
    }

    return new DetailedSummaryDataViews(views, averagesView);
  }

  /**
   * Inflates the averages panel and fills each column with a per-day average from the calculator,
   * using one shared times-per-day template. The total value and its label use the form label
   * style, and the panel gets the skin's row background.
   */
  private LinearLayout configureAveragesView(List<DiapersPerDay> pees, List<DiapersPerDay> poos, List<DiapersPerDay> dryDiapers, List<DiapersPerDay> totalDiapers) {
    LinearLayout averagesView = (LinearLayout) getLayoutInflater().inflate(R.layout.reports_table_averages_excretion, null);

    initializeIncludeTodayInAverages(averagesView);

    ExcretionAverages excretionAverages = excretionAveragesCalculator.calculate(pees, poos, dryDiapers, totalDiapers);

    TextView pee_times = (TextView) averagesView.findViewById(R.reports_table_summary.pee_times);
    // MessageFormat places the average into the localized template's placeholder, and the result
    // is rendered as HTML.
    pee_times.setText(Html.fromHtml(MessageFormat.format(getString(R.string.detailed_summary_label_times_per_day), excretionAverages.getPeeCountPerDay())));

    TextView poo_times = (TextView) averagesView.findViewById(R.reports_table_summary.poo_times);
    poo_times.setText(Html.fromHtml(MessageFormat.format(getString(R.string.detailed_summary_label_times_per_day), excretionAverages.getPooCountPerDay())));

    TextView dry_times = (TextView) averagesView.findViewById(R.reports_table_summary.dry_times);
    dry_times.setText(Html.fromHtml(MessageFormat.format(getString(R.string.detailed_summary_label_times_per_day), excretionAverages.getDryDiapersCountPerDay())));

    TextView totals_label = (TextView) averagesView.findViewById(R.reports_table_summary.totals_label);
    totals_label.setTextAppearance(this, registry.skin().getSkinConfigFactory().formLabel());
    totals_label.setText(Html.fromHtml(getString(R.string.Overall)));

    TextView totalTimesExcreted = (TextView) averagesView.findViewById(R.reports_table_summary.total_excretions);
    totalTimesExcreted.setTextAppearance(this, registry.skin().getSkinConfigFactory().formLabel());
    totalTimesExcreted.setText(Html.fromHtml(
        MessageFormat.format(getString(R.string.detailed_summary_label_times_per_day),
            excretionAverages.getTotalCountPerDay())));
    averagesView.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());
    return averagesView;
  }

  /**
   * Used when no pee, poo or dry count is above zero. It only styles the label and sets the row
   * background; no averages are computed.
   */
  private LinearLayout configureNoDataAveragesView() {
    LinearLayout averagesView = (LinearLayout) getLayoutInflater().inflate(R.layout.reports_table_averages_no_data, null);

    TextView no_data_label = (TextView) averagesView.findViewById(R.reports_table_summary.no_data_label);
    no_data_label.setTextAppearance(this, registry.skin().getSkinConfigFactory().formLabel());

    averagesView.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());
    return averagesView;
  }

  private void configurePee(DiapersPerDay pee, LinearLayout row) {
    TextView peeTimes = (TextView) row.findViewById(R.reports_table_summary.pee_times);

    String formattedCountString = StringFormatUtils.formatMultiplesString(pee.getQuantity(), false);
    peeTimes.setText(Html.fromHtml(formattedCountString));
  }

  /**
   * Labels a row with the bold weekday name, or the localized today string when the day is today's
   * date. Either label is followed by the day of month in parentheses.
   */
  private void configureDate(DiapersPerDay pee, LinearLayout row) {
    TextView dateTextView = (TextView) row.findViewById(R.reports_table_summary.date_text_view);
    dateTextView.setTextAppearance(this, registry.skin().getSkinConfigFactory().formValue());

    Date reportDay = pee.getDay();

    String dayOfMonth = "  (" + DAY_OF_MONTH_FORMATTER.get().format(reportDay) + ")";

    DateTime today = new DateTime();
    DateTime reportDateTime = new DateTime(reportDay);

    // Comparing year, month and day separately ignores the hour, so any entry dated today shows as
    // today whatever its time.
    if (reportDateTime.getYear() == today.getYear() && reportDateTime.getMonthOfYear() == today.getMonthOfYear() && reportDateTime.getDayOfMonth() == today.getDayOfMonth()) {
      dateTextView.setText(Html.fromHtml("<b>" + getResources().getText(R.string.dateFormatter_today) + "</b>" + dayOfMonth));
    }
    else {
      String dayOfWeek = internationalizableDateFormatter.formatForDayOfTheWeekString(reportDay);
      dateTextView.setText(Html.fromHtml("<b>" + dayOfWeek + "</b>" + dayOfMonth));
    }
  }

  /**
   * Uses this thread's yyyyMMdd formatter, so entries at different times on the same day share one
   * key.
   */
  private String getDayStringFor(DiapersPerDay perDay) {
    SimpleDateFormat dateFormat = DATE_FORMATTER.get();
    return dateFormat.format(perDay.getDay());
  }



}
