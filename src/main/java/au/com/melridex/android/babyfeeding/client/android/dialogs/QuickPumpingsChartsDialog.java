/*
 * Builds a pumping quick-charts dialog with two kinds of page. The detail page shows the time
 * since the last pump, today's quantity, all-time pumped versus pumped-milk bottle totals, a
 * left/right breakdown for the last 24 hours, and the next alarm time. Three bar-chart pages plot
 * quantity, frequency and duration from daily reports. The constructor creates its services and
 * then starts the base initialization. doAll registers the pages with type ids that
 * initializeTheGraph dispatches on, and each graph reads a shared report list loaded once. Data is
 * fetched first, and every view change is posted with runOnUiThread.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.melridex.android.babyfeeding.client.android.pumpings.PumpingsReportsTableSummaryActivity;
import au.com.melridex.android.babyfeeding.client.android.reports.GraphStringFormatter;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingService;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.history.bottle.TotalBottleQuantity;
import au.com.melridex.android.babyfeeding.notifications.pumpings.NextPumpingAlarmService;
import au.com.melridex.android.babyfeeding.pumping.CalculatedPumpingQuantity;
import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.pumping.TotalPumpingQuantity;
import au.com.melridex.android.babyfeeding.reporting.AggregatedPumpingReportType;
import au.com.melridex.android.babyfeeding.reporting.pumpings.AggregatedPumpingReport;
import au.com.melridex.android.babyfeeding.reporting.pumpings.DailyPumpingReport;
import au.com.melridex.android.babyfeeding.reporting.pumpings.PumpingReportsTopology;
import au.com.melridex.android.babyfeeding.utilities.StringFormatUtils;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.jjoe64_v3.graphview.BarGraphView;
import com.jjoe64_v3.graphview.GraphView;
import com.jjoe64_v3.graphview.GraphView.GraphViewData;
import com.jjoe64_v3.graphview.GraphView.GraphViewSeries;
import com.jjoe64_v3.graphview.GraphView.LegendAlign;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Works through the base dialog's hooks: a detail page, graph pages keyed by integer type ids, the
 * detailed summary activity to open, and a refresh of the owning activity's summary area.
 */
public class QuickPumpingsChartsDialog extends AbstractQuickChartsDialog {



	private final MainPumpingsActivity mainPumpingsActivity;
	private PumpingReportsTopology reportsTopology;
	private PumpingsService pumpingsService;
	private InternationalizableStringSubstitutor substitutor;
	private final NextPumpingAlarmService nextPumpingAlarmService;
	private BabyFeedingDateFormatter dateFormatter;
	private BottleFeedingService bottleFeedingService;
	/**
	 * Daily reports shared by all three graphs and by getAdjustedMax; stays null until the first
	 * initializeTheGraph call fills it, and is then reused for the life of this dialog.
	 */
	private List<DailyPumpingReport> reports;
	public QuickPumpingsChartsDialog(	MainPumpingsActivity activity) {
		super(activity);
		this.mainPumpingsActivity = activity;
		this.reportsTopology = new PumpingReportsTopology(activity);
		this.pumpingsService = new PumpingsService(activity);
		this.substitutor = new InternationalizableStringSubstitutor(activity);
		this.nextPumpingAlarmService = new NextPumpingAlarmService(activity);
		this.dateFormatter = new BabyFeedingDateFormatter();
		this.bottleFeedingService = new BottleFeedingServiceImpl(activity);

		// Runs only after every field is assigned; super(activity) runs before those assignments,
		// so any hook reached from the super constructor would still see null services.
		doAllInitializations();
	}


	@Override
	protected void initializeTheDetail(final int typeId, final View parentView) {
		// Only the first element of this list is read, and an empty list means no pumping has been
		// recorded; both queries run here, outside the posted runnable.
		final List<PumpingRecord> pumpingRecords = pumpingsService.getAll(1);
        final CalculatedPumpingQuantity quantityPumpedToday = pumpingsService.getQuantityPumpedToday();

		activity.runOnUiThread(new Runnable(){
			public void run() {
				TextView summaryTodaysQuantities = (TextView) parentView.findViewById(R.pumpings.summaryOfTodaysQuantities);
				summaryTodaysQuantities.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidentalLabel());

				TextView summaryLastPumpTextView = (TextView) parentView.findViewById(R.pumpings.summaryOfLastPump);


					// With no records, both views show the same "no pumpings yet" text and
					// quantityPumpedToday is not read.
					if(pumpingRecords.isEmpty()){
						summaryLastPumpTextView.setText(activity.getString(R.string.dialog_quickcharts_pumpings_no_pumpings_yet));
						summaryTodaysQuantities.setText(activity.getString(R.string.dialog_quickcharts_pumpings_no_pumpings_yet));
					} else {
						PumpingRecord pumpingRecord = pumpingRecords.get(0);
						summaryLastPumpTextView.setText(pumpingRecord.getTimeSince(QuickPumpingsChartsDialog.this.activity));

                        // Text is the displayable value, a space, then the measurement type's
                        // label.
                        summaryTodaysQuantities.setText(quantityPumpedToday.getDisplayableValue() + " " + quantityPumpedToday.getPumpingMeasurementType().getLabel());

					}

			}
		});



		// These run after the runnable above is posted, so their own UI updates queue behind it.
		initializeLast24Section(parentView);
		initializeAlarms(parentView);
	}

	private void initializeLast24Section(View parentView) {
		final SkinConfigFactory skinConfig = registry.skin().getSkinConfigFactory();
		initializeGlobalTotal(parentView, skinConfig);
		initializeDetailsLast24HoursTotal(parentView, skinConfig);
	}

	private void initializeGlobalTotal(final View parentView,
			final SkinConfigFactory skinConfig) {
		// All-time totals are computed on a separate thread; only the view updates are posted back
		// to the UI thread once all three values are loaded.
		new Thread()
		{
		    public void run() {
				final PumpingMeasurementType measurementType = registry.loadPumpingMeasurementType();
				final TotalPumpingQuantity totalQuantityEver = pumpingsService.getTotalQuantityEver();

				// Bottle total counts only bottles of the PUMP liquid type, so the difference
				// below compares milk pumped with pumped milk fed.
				final TotalBottleQuantity totalBottleQuantityEver = bottleFeedingService.getTotalQuantityEver(BottleLiquidType.PUMP);


				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						View overall_totals_container = parentView.findViewById(R.dialog_quickcharts_details.overall_totals_container);
						overall_totals_container.setBackgroundResource(skinConfig.colorRow());

				    	TextView overall_total_pumped = (TextView) parentView.findViewById(R.dialog_quickcharts_pumping_details.overall_total_pumped);
				    	TextView overall_total_milk = (TextView) parentView.findViewById(R.dialog_quickcharts_pumping_details.overall_total_milk);

				    	overall_total_pumped.setTextAppearance(activity, skinConfig.incidentalLabel());
				    	overall_total_pumped.setText(totalQuantityEver.getLabel());

				    	overall_total_milk.setTextAppearance(activity, skinConfig.incidentalLabel());
				    	overall_total_milk.setText(totalBottleQuantityEver.getLabel());

				    	TextView overall_total_explained = (TextView) parentView.findViewById(R.dialog_quickcharts_pumping_details.overall_total_explained);
				    	overall_total_explained.setTextAppearance(activity, skinConfig.incidental());

				    	TextView overall_total_difference = (TextView) parentView.findViewById(R.dialog_quickcharts_pumping_details.overall_total_difference);

						// Pumped total minus bottle total, rounded to two places HALF_UP: 250.005
						// minus 100 gives 150.01, and 80 minus 100.5 gives -20.50.
						BigDecimal difference = totalQuantityEver.getQuantity().subtract(totalBottleQuantityEver.getQuantity()).setScale(2, RoundingMode.HALF_UP);
						String sign = "";
						// Zero counts as non-negative and shows "+0.00"; a negative value gets no
						// prefix because toPlainString already includes the minus sign.
						if(difference.floatValue()>=0){
							sign = "+";
						}
				    	// The unit label is appended with no space, for example "+150.01" followed
				    	// directly by the label.
				    	overall_total_difference.setText(sign + difference.toPlainString() + measurementType.getLabel());
					}
				});
		    }

		}.start();


	}
	/**
	 * Fills the last-24-hours section. The aggregated report and view lookups happen on the
	 * calling thread, and only the styling and text are set inside the posted runnable.
	 */
	private void initializeDetailsLast24HoursTotal(final View parentView, final SkinConfigFactory skinConfig) {

		final View container = parentView.findViewById(R.dialog_quickcharts_details.last_24_hours_pumping_container);
		final View dialog_quickcharts_next_alarm_container = parentView.findViewById(R.dialog_quickcharts_details.dialog_quickcharts_next_alarm_container);


		// The report is requested for the moment one day before now, built from Joda time and
		// converted to a java.util.Date.
		final AggregatedPumpingReport aggregatedPumpingReport = reportsTopology.getAggregatedReportsFor(new DateTime().minusDays(1).toDate());
		final String unitsLabel = aggregatedPumpingReport.getPumpingMeasurementType().getLabel();

		final String formattedCountString = StringFormatUtils.formatMultiplesString(aggregatedPumpingReport.getTotalCount(), false);
		// Combines the total quantity, the unit label and the formatted count in parentheses; the
		// result is passed through Html.fromHtml below.
		final String durationLabel = aggregatedPumpingReport.getTotalQuantity().toPlainString() + " " + unitsLabel+" ("+formattedCountString+")";

        final TextView pumpings_left_last_24_value_1 = (TextView) parentView.findViewById(R.dialog_quickcharts_details.pumpings_left_last_24_value_1);
        final TextView pumpings_left_last_24_value_2 = (TextView) parentView.findViewById(R.dialog_quickcharts_details.pumpings_left_last_24_value_2);
        final TextView pumpings_right_last_24_value_1 = (TextView) parentView.findViewById(R.dialog_quickcharts_details.pumpings_right_last_24_value_1);
        final TextView pumpings_right_last_24_value_2 = (TextView) parentView.findViewById(R.dialog_quickcharts_details.pumpings_right_last_24_value_2);

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				container.setBackgroundResource(skinConfig.colorRow());
				dialog_quickcharts_next_alarm_container.setBackgroundResource(skinConfig.colorRow());


				TextView total_label = (TextView) parentView.findViewById(R.summary_last_24_hours.total_label);
				total_label.setTextAppearance(activity, skinConfig.incidental());

				TextView total_value = (TextView) parentView.findViewById(R.summary_last_24_hours.total_value);
				total_value.setTextAppearance(activity, skinConfig.colorIncidentalAlert());
			    total_value.setText(Html.fromHtml(durationLabel));






				// Left and right each have their own aggregated type, which supplies that side's
				// quantity, pump count and per-pump average.
				AggregatedPumpingReportType leftType = aggregatedPumpingReport.getLeftType();
				AggregatedPumpingReportType rightType = aggregatedPumpingReport.getRightType();


				BigDecimal leftPercentage = aggregatedPumpingReport.getPercentage(leftType);
				// Line one is the bold quantity, the unit label, then the bold percentage of the
				// total from getPercentage, for example "<b>60</b> ml (<b>40%</b>)" if the label
				// is "ml".
				String leftLine1 = "<b>" + leftType.getCalculatedPumpingQuantity().getDisplayableValue() + "</b> " + leftType.getCalculatedPumpingQuantity().getPumpingMeasurementType().getLabel() + " (<b>"+leftPercentage.toPlainString()+"%</b>)";
				pumpings_left_last_24_value_1.setText(Html.fromHtml(leftLine1));


				String formattedLeftBreastCountString = StringFormatUtils.formatMultiplesString(leftType.getCountOfAllPumps(), true);
				String rawLeftBreastPerPumpString = activity.getString(R.string.dialog_quickcharts_pumpings_quantity_per_pump);
				// The resource string is a MessageFormat pattern whose first argument receives the
				// bold average and unit; single quotes in that resource act as MessageFormat
				// quoting characters.
				String formattedLeftBreastPerPumpString = MessageFormat.format(rawLeftBreastPerPumpString, "<b>" + leftType.getAveragePerPump().toPlainString() + "</b> "+leftType.getCalculatedPumpingQuantity().getPumpingMeasurementType().getLabel() );

				// Line two is the formatted pump count followed by the per-pump text in
				// parentheses, separated by two spaces.
				pumpings_left_last_24_value_2.setText(Html.fromHtml(formattedLeftBreastCountString 
						+ "  (" + formattedLeftBreastPerPumpString +")"));



				// The right side repeats the left-side steps with rightType.
				BigDecimal rightPercentage = aggregatedPumpingReport.getPercentage(rightType);
				String rightLine1 = "<b>" + rightType.getCalculatedPumpingQuantity().getDisplayableValue() + "</b> " + rightType.getCalculatedPumpingQuantity().getPumpingMeasurementType().getLabel() + " (<b>"+rightPercentage.toPlainString()+"%</b>)";
				pumpings_right_last_24_value_1.setText(Html.fromHtml(rightLine1));


				String formattedRightBreastCountString = StringFormatUtils.formatMultiplesString(rightType.getCountOfAllPumps(), true);
				String rawRightBreastPerPumpString = activity.getString(R.string.dialog_quickcharts_pumpings_quantity_per_pump);
				String formattedRightBreastPerPumpString = MessageFormat.format(rawRightBreastPerPumpString, "<b>" + rightType.getAveragePerPump().toPlainString() + "</b> "+rightType.getCalculatedPumpingQuantity().getPumpingMeasurementType().getLabel() );

				pumpings_right_last_24_value_2.setText(Html.fromHtml(formattedRightBreastCountString 
						+ "  (" + formattedRightBreastPerPumpString+")"));







				// The container is made visible only after every value in it has been set.
				container.setVisibility(View.VISIBLE);
			}
		});

	}




	/**
	 * Detailed summary screen for pumpings, as required by the base dialog.
	 */
	@Override
	protected Class<? extends Activity> getDetailedSummaryActivity() {
		return PumpingsReportsTableSummaryActivity.class;
	}

	@Override
	protected void refreshSummaryVisibility() {
		// Delegates to the owning activity to refresh its summary container.
		mainPumpingsActivity.initializeSummaryScreenCOntainer();
	}

	@Override
	protected void doAll() {
		// Pages are added in the order detail, quantity, duration, frequency; the ids 1, 3 and 2
		// must match the cases in initializeTheGraph.
		addDetailViewToPager(R.layout.dialog_quickcharts_pumping_details);

        addViewToPager(
				activity.getString(R.string.dialog_quickcharts_pumpings_quantity_last_21_days_title),
				activity.getString(R.string.dialog_quickcharts_pumpings_quantity_last_21_days_blurb),
				1);

        addViewToPager(
				activity.getString(R.string.dialog_quickcharts_pumpings_duration_last_21_days_title),
				activity.getString(R.string.dialog_quickcharts_pumpings_duration_last_21_days_blurb),
				3);

        addViewToPager(
				activity.getString(R.string.dialog_quickcharts_pumpings_frequency_last_21_days_title),
				activity.getString(R.string.dialog_quickcharts_pumpings_frequency_last_21_days_blurb),
				2);
	}

	@Override
	protected void initializeTheGraph(final int typeId, View parentView, final	LinearLayout graphLayout) {
		// Lazy load: the first graph to initialize fetches the daily reports, and the other graphs
		// and getAdjustedMax reuse the same list.
		if(reports == null){
			reports = reportsTopology.getDailyReportsFor();
		}

		switch (typeId) {
		case 1:
			initializeGraphForQuantity(graphLayout);
			break;
		case 2:
			initializeGraphForFrequency(graphLayout);
			break;

		case 3:
			initializeGraphForDuration(graphLayout);
			break;

		// An unknown type id leaves the graph layout untouched.
		default:
			break;
		}
	}



	/**
	 * The next alarm time is read on the calling thread; a null result shows the "no alarm
	 * scheduled" string, otherwise the time is formatted by dateFormatter.
	 */
	private void initializeAlarms(final View parentView) {
		final TextView nextAlarmAtTextView = (TextView) parentView.findViewById(R.dialog_quickcharts_details.incidental2);

		          		 Date nextAlarm = nextPumpingAlarmService.getTimeOfNextAlarm();
		          		 final String alarmTimeString;

		                 if(nextAlarm == null){
		                	 alarmTimeString = activity.getString(R.string.dialog_quickcharts_details_value_no_alarm_scheduled);
		                 } else {
		                	 alarmTimeString = dateFormatter.formatTime(nextAlarm, activity);
		                 }
		 	       activity.runOnUiThread(new Runnable(){
		 				public void run() {

		 					nextAlarmAtTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidental());
		 					// The text goes through Html.fromHtml whichever branch produced it.
		 					nextAlarmAtTextView.setText(Html.fromHtml(alarmTimeString));
		 				}
		 	       });
	}


	/**
	 * Each report's quantity becomes a point whose x is its position in the list, starting at 0.
	 */
	private void initializeGraphForQuantity(final LinearLayout graphLayout) {
		List<GraphViewData> datas = new ArrayList<GraphViewData>();
		double maxQuantity = 0;
		int daysAgo = 0;
		for (DailyPumpingReport report : reports) {

			double quantity = report.getCalculatedPumpingQuantity().getQuantity().doubleValue();
			if (quantity > maxQuantity) {
				maxQuantity = quantity;
			}
			GraphViewData graphViewData = new GraphViewData(daysAgo, quantity);
			daysAgo++;
			datas.add(graphViewData);
		}

		// Reversal changes list order, not the x values: reports A, B, C give (2,C), (1,B), (0,A).
		Collections.reverse(datas);
        String units;
        // METRIC selects the ml legend string; every other measurement type falls back to the oz
        // legend string.
        switch (registry.loadPumpingMeasurementType()) {
            case METRIC:
                units = activity.getResources().getText(R.string.dialog_pumpings_quickcharts_last21days_legend_ml).toString();
                break;
            default:
                units = activity.getResources().getText(R.string.dialog_pumpings_quickcharts_last21days_legend_oz).toString();
                break;
        }
		final String unitsText = units;

		// Y-axis labels are rounded to two places HALF_UP, then a newline and the unit text are
		// added, so 7.5 becomes "7.50" over the unit; x labels use the library default.
		final BarGraphView graphView = new BarGraphView(getContext(), "",20) {
			@Override
			protected String formatLabel(double value,boolean isValueX) {
				String label;
				if (isValueX) {
					label = super.formatLabel(value, isValueX);
				} else {
					// new BigDecimal(double) takes the exact binary value, so a double just below
					// a half rounds down.
					BigDecimal bigDecimal = new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
					label = bigDecimal.toPlainString() + "\n" + unitsText;
				}
				return label;
			}
		};

		graphView.setAxisFontColor(registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor());

		String rawDaysAgoString = activity
				.getString(R.string.dateFormatter_days_ago_two_lines);
		String NOW = activity.getResources().getText(R.string.dateFormatter_today).toString().toUpperCase();
		// Four fixed labels, 21, 14 and 7 days ago plus today in upper case; they do not depend on
		// how many reports exist.
		graphView.setHorizontalLabels(new String[] {
				MessageFormat.format(rawDaysAgoString, "21"),
				MessageFormat.format(rawDaysAgoString, "14"),
				MessageFormat.format(rawDaysAgoString, "7"), NOW });

		// The series is named with the same unit text used in the axis labels.
		GraphViewSeries latestSeries = new GraphViewSeries(units,
				Integer.valueOf(Color.parseColor("#ff99ccff")),
				datas.toArray(new GraphViewData[datas.size()]));

		graphView.addSeries(latestSeries);

		// Removing existing views first means a re-run replaces the graph rather than stacking a
		// second one.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				graphLayout.removeAllViews();
				graphLayout.addView(graphView);
			}
		});

	}

	/**
	 * Plots pump counts per day with the same x indexing and reversal as the quantity graph, and
	 * sets vertical labels and a padding series from getAdjustedMax.
	 */
	private void initializeGraphForFrequency(final LinearLayout graphLayout) {
		List<GraphViewData> datas = new ArrayList<GraphViewData>();
		int maxOccurances = 0;
		int daysAgo = 0;
		for (DailyPumpingReport report : reports) {

			int occurances = report.getOccurances();
			if (occurances > maxOccurances) {
				maxOccurances = occurances;
			}
			GraphViewData graphViewData = new GraphViewData(daysAgo, occurances);
			daysAgo++;
			datas.add(graphViewData);
		}

		Collections.reverse(datas);
		final BarGraphView graphView = new BarGraphView(getContext(), "",20);
		graphView.setAxisFontColor(registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor());

		String rawDaysAgoString = activity
				.getString(R.string.dateFormatter_days_ago_two_lines);
		String NOW = activity.getResources().getText(R.string.dateFormatter_today).toString().toUpperCase();

		String units = activity.getString(R.string.dialog_quickcharts_pumpings_pumps_per_day_chart_legend);
		// Explicit whole-number labels up to the adjusted maximum replace the library's computed
		// labels.
		graphView.setVerticalLabels(getVerticalLabels());
		graphView.setHorizontalLabels(new String[] {
				MessageFormat.format(rawDaysAgoString, "21"),
				MessageFormat.format(rawDaysAgoString, "14"),
				MessageFormat.format(rawDaysAgoString, "7"), NOW });

		// The legend sits at the top, 80 dp wide, and shows the localized pumps-per-day text.
		graphView.setShowLegend(true);
		graphView.setLegendAlign(LegendAlign.TOP);
		graphView.setLegendWidthInDp(80);

		GraphViewSeries latestSeries = new GraphViewSeries(units, Integer.valueOf(Color.parseColor("#ff9933")), datas.toArray(new GraphViewData[datas.size()]));
		graphView.addSeries(latestSeries);
		// Added after the real series, so the axis extends to the same ceiling the vertical labels
		// use.
		addMaxPadding(graphView);


		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				graphLayout.removeAllViews();
				graphLayout.addView(graphView);
			}
		});

	}



	/**
	 * Plots milliseconds pumped per day, with the same x indexing and reversal as the other
	 * graphs.
	 */
	private void initializeGraphForDuration(final LinearLayout graphLayout) {
		List<GraphViewData> datas = new ArrayList<GraphViewData>();
		long maxMilliseconds = 0;
		int daysAgo = 0;
		for (DailyPumpingReport report : reports) {
			long millisecondsOfDayPumped = report.getMillisecondsOfDayPumped();
			if (millisecondsOfDayPumped > maxMilliseconds) {
				maxMilliseconds = millisecondsOfDayPumped;
			}
			GraphViewData graphViewData = new GraphViewData(daysAgo, millisecondsOfDayPumped);
			daysAgo++;
			datas.add(graphViewData);
		}

		Collections.reverse(datas);
		final BarGraphView graphView = new BarGraphView(getContext(), "",20) {

			@Override
			protected String formatLabel(double value, boolean isValueX) {
				// Y values are cast to int, truncating any fraction, before being formatted as
				// hours and minutes; a full day, 86,400,000 ms, is within int range.
				return isValueX? super.formatLabel(value, isValueX) : GraphStringFormatter.getHourAndMinutesLabelFromMilliseconds((int)value, activity);
			}

		};



		graphView.setAxisFontColor(registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor());



		String rawDaysAgoString = activity
				.getString(R.string.dateFormatter_days_ago_two_lines);
		String NOW = activity.getResources().getText(R.string.dateFormatter_today).toString().toUpperCase();

		graphView.setHorizontalLabels(new String[] {
				MessageFormat.format(rawDaysAgoString, "21"),
				MessageFormat.format(rawDaysAgoString, "14"),
				MessageFormat.format(rawDaysAgoString, "7"), NOW });

		// Uses the same bar color as the quantity graph.
		GraphViewSeries latestSeries = new GraphViewSeries("pumping time",
				Integer.valueOf(Color.parseColor("#ff99ccff")),
				datas.toArray(new GraphViewData[datas.size()]));

		graphView.addSeries(latestSeries);


		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				graphLayout.removeAllViews();
				graphLayout.addView(graphView);
			}
		});

	}




	// Adds an invisible series so the y-axis reaches the adjusted maximum
	private void addMaxPadding(GraphView graphView) {
		// The single point sits at x 0 and y equal to the adjusted maximum, and alpha 0 keeps it
		// from being drawn visibly.
		GraphViewSeries yaxisSeries = new GraphViewSeries("",
				Integer.valueOf(Color.argb(0, 0, 0, 0)),
				new GraphViewData[] { new GraphViewData(0, getAdjustedMax()) });
		graphView.addSeries(yaxisSeries);
	}

	/**
	 * Builds whole-number labels from 0 up to the adjusted maximum through the base-class helper,
	 * passing an empty string as its second argument.
	 */
	private String[] getVerticalLabels() {
		int adjustedMax = getAdjustedMax();
		String[] verticalLabels = createVerticalLabelsForWholeNumbers(adjustedMax, "");
		return verticalLabels;
	}

	/**
	 * Rounds the highest daily pump count up to a fixed axis ceiling of 5, 10 or 20, and keeps a
	 * count above 20 as it is. For example, a busiest day of 7 pumps gives a ceiling of 10. The
	 * frequency chart's vertical labels and its padding series both use this value, so they
	 * always agree.
	 */
	private int getAdjustedMax() {
		// Requires reports to be loaded; initializeTheGraph fills it before the frequency branch
		// reaches this method.
		int maxOccurances = 0;
		for (DailyPumpingReport pumpingReport : reports) {
			int occurances = pumpingReport.getOccurances();

			if (occurances > maxOccurances) {
				maxOccurances = occurances;
			}
		}

		int adjustedMax;
		// An empty report list leaves the maximum at 0 and so gives 5.
		if (maxOccurances <= 5) {
			adjustedMax = 5;
			return adjustedMax;
		} else if(maxOccurances <= 10) {
			adjustedMax = 10;
			return adjustedMax;
		} else if(maxOccurances <= 20) {
			adjustedMax = 20;
			return adjustedMax;
		}


		// Above 20 there is no further rounding, so a busiest day of 23 pumps gives a ceiling of
		// 23.
		return maxOccurances;
	}


}
