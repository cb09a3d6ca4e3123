/*
 * Builds a paged quick-charts dialog: a details page of text summaries, a bottle liquid-type page,
 * and four bar graphs for hourly feeding time, the 20 latest completed feeds, and hourly bottle
 * and solids quantities. Overridden hooks route each layout id to a private initializer that
 * queries the services and report topologies on the calling thread, then posts only the view
 * changes through activity.runOnUiThread. Whether bottle, solids or breast feeding happened
 * recently is asked once and kept in nullable Boolean fields; those flags pick which rows show and
 * which pages are removed. Hourly reports are cached the same way, so pages share one query.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.FeedsReportsTableSummaryActivity;
import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.reports.GraphStringFormatter;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.MeasurementType;
import au.com.melridex.android.babyfeeding.history.Quantity;
import au.com.melridex.android.babyfeeding.history.SkinnyFeedingService;
import au.com.melridex.android.babyfeeding.history.aggregation.session.FeedingSessionsServiceImpl;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingService;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFeedingHistoryService;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.NextFeedAlarmService;
import au.com.melridex.android.babyfeeding.reporting.AggregatedPeriodFeedingReport;
import au.com.melridex.android.babyfeeding.reporting.AggregatedPeriodFeedingReportType;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopology;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopologyImpl;
import au.com.melridex.android.babyfeeding.reporting.DailyBottleLiquidTypeQuantity;
import au.com.melridex.android.babyfeeding.reporting.DailyBottleLiquidTypesQuantity;
import au.com.melridex.android.babyfeeding.reporting.DailyBottleQuantity;
import au.com.melridex.android.babyfeeding.reporting.HourlyBottleQuantity;
import au.com.melridex.android.babyfeeding.reporting.HourlyFeedingReport;
import au.com.melridex.android.babyfeeding.reporting.ReportsTopology;
import au.com.melridex.android.babyfeeding.reporting.ReportsTopologyImpl;
import au.com.melridex.android.babyfeeding.reporting.ReportsTopologySqlImpl;
import au.com.melridex.android.babyfeeding.reporting.solids.DailySolidsQuantity;
import au.com.melridex.android.babyfeeding.reporting.solids.HourlySolidsQuantity;
import au.com.melridex.android.babyfeeding.reporting.solids.SolidQuantityForReport;
import au.com.melridex.android.babyfeeding.reporting.solids.SolidsReportsTopology;
import au.com.melridex.android.babyfeeding.utilities.StringFormatUtils;
import au.com.melridex.android.babyfeeding.utilities.StringWhiteSpacePrefixPadder;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.jjoe64_v3.graphview.BarGraphView;
import com.jjoe64_v3.graphview.GraphView;
import com.jjoe64_v3.graphview.GraphView.GraphViewData;
import com.jjoe64_v3.graphview.GraphView.GraphViewSeries;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The activity and registry fields used throughout are inherited from AbstractQuickChartsDialog;
 * this class adds the services it queries and the caches that let several pages share one query
 * result.
 */
public class QuickChartsDialog extends AbstractQuickChartsDialog {

	/**
	 * Kept only so refreshSummaryVisibility can ask the main screen to recompute its summary
	 * container visibility.
	 */
	private final MainFeedsActivity mainFeedsActivity;
	/**
	 * The most recent feed handed in by the caller; it may be null, and initializeDetailsToday
	 * then shows the "no feeds yet" text instead of times.
	 */
	private final FeedingHistory latest;
	/**
	 * Supplies the per-hour feeding reports behind the last-24-hours graph, while
	 * sqlReportsTopology supplies the aggregated period report used for the details page totals.
	 */
	private ReportsTopology reportsTopology;
	private ReportsTopology sqlReportsTopology;
	private InternationalizableStringSubstitutor substitutor;
	private SolidsReportsTopology solidsReportsTopology;
	private SkinnyFeedingService skinnyFeedingService;
	private FeedingService feedingService;
	private BottleFeedingService bottleFeedingService;
	private SolidsFeedingHistoryService solidsFeedingHistoryService;
	private BottleReportsTopology bottleReportsTopology;
	private BabyFeedingDateFormatter dateFormatter;
	private final NextFeedAlarmService nextFeedAlarmService;
	
	/**
	 * Lazy cache of bottleFeedingService.hasRecentActivity(): null means not yet asked. After the
	 * first hasRecentBottleActivity() call it keeps that answer for the life of the dialog, so the
	 * details rows, the liquid-types page and the bottle graph all agree.
	 */
	private Boolean hasRecentBottleActivity = null;
	private Boolean hasRecentSolidsActivity = null;
	/**
	 * Same null-means-unasked cache as the two fields above, for breast feeds; without an
	 * initializer it still starts at null.
	 */
	private Boolean hasRecentBreastActivity;
	
	/**
	 * Filled on first use by getHourlyReports, getHourlySolidsQuantity and
	 * getHourlyBottleQuantity; null means not yet loaded.
	 */
	private List<HourlyFeedingReport> hourlyReportsFor;
	private HourlySolidsQuantity hourlySolidsQuantity;
	private HourlyBottleQuantity hourlyBottleQuantity;

	/**
	 * Every service field is created from the main activity before doAllInitializations is called,
	 * because the initializers below dereference those fields and they must be set before anything
	 * can reach them.
	 */
	public QuickChartsDialog(MainFeedsActivity mainFeedsActivity, FeedingHistory latest) {
		super(mainFeedsActivity);

		this.mainFeedsActivity = mainFeedsActivity;
		this.latest = latest;
		reportsTopology = new ReportsTopologyImpl(mainFeedsActivity);
		sqlReportsTopology = new ReportsTopologySqlImpl(mainFeedsActivity);
		substitutor = new InternationalizableStringSubstitutor(mainFeedsActivity);
		solidsReportsTopology = new SolidsReportsTopology(mainFeedsActivity);
		skinnyFeedingService = new SkinnyFeedingService(mainFeedsActivity);
		feedingService = new FeedingServiceImpl(mainFeedsActivity);
		bottleFeedingService = new BottleFeedingServiceImpl(mainFeedsActivity);
		solidsFeedingHistoryService = new SolidsFeedingHistoryService(mainFeedsActivity);
		bottleReportsTopology = new BottleReportsTopologyImpl(mainFeedsActivity);
		dateFormatter = new BabyFeedingDateFormatter();
		nextFeedAlarmService = new NextFeedAlarmService(mainFeedsActivity);

		doAllInitializations();
	}
	
	/**
	 * Registers pages in a fixed order: the details page, the liquid-types page, then the four
	 * graph pages. The layout ids registered here are the ones initializeGenericView and
	 * initializeTheGraph switch on.
	 */
	@Override
	protected void doAll() {
		addDetailViewToPager(R.layout.dialog_quickcharts_details);
	    addGenericViewToPager(R.layout.dialog_quickcharts_bottle_liquid_types);
	    addViewToPager(R.layout.dialog_quickcharts_last_24_hours);
	    addViewToPager(R.layout.dialog_quickcharts_trending_feed_times);
	    addViewToPager(R.layout.dialog_quickcharts_bottle_quantities);
	    addViewToPager(R.layout.dialog_quickcharts_solid_quantities);
	}

	/**
	 * Fills the details page section by section; typeId is not consulted because doAll registers
	 * only one detail view.
	 */
	@Override
	protected void initializeTheDetail(int typeId, final View view) {
		initializeSummaryLabelFormat(view);
		initializeDetailsToday(view);
		initializeDetailsBottleToday(view);
		initializeDetailsSolidsToday(view);
		initializeLast24Section(view);
	}
	
	/**
	 * Only the liquid-types layout is handled; any other id falls through the switch and leaves
	 * the view untouched.
	 */
	@Override
	protected void initializeGenericView(int typeId, final View view) {
		switch (typeId) {
		case R.layout.dialog_quickcharts_bottle_liquid_types:
			initializeBottleLiquidTypes(view);
			break;
		}
	}

	/**
	 * Sets the four summary row labels from string resources parsed as HTML, so any markup in
	 * those strings is rendered rather than shown literally.
	 */
	private void initializeSummaryLabelFormat(final View view) {
		registry.skin().getSkinConfigFactory();
    	TextView textView1 = ((TextView) view.findViewById(R.id.quickChartLabel1));
    	textView1.setText(Html.fromHtml(activity.getString(R.string.mainActivity_summary_last_feed_started)));
    	
    	TextView textView2 = ((TextView) view.findViewById(R.id.quickChartLabel2));
    	textView2.setText(Html.fromHtml(activity.getString(R.string.mainActivity_summary_last_feed_ended)));
    	
    	TextView textView3 = ((TextView) view.findViewById(R.id.quickChartLabel3));
    	textView3.setText(Html.fromHtml(activity.getString(R.string.mainActivity_summary_bottles_today)));
    	
    	TextView textView4 = ((TextView) view.findViewById(R.id.quickChartLabel4));
    	textView4.setText(Html.fromHtml(activity.getString(R.string.mainActivity_summary_solids_today)));
	}
	
	/**
	 * Supplies the activity class the inherited dialog code uses for the detailed summary.
	 */
	@Override
	protected Class<? extends Activity> getDetailedSummaryActivity() {
		return FeedsReportsTableSummaryActivity.class;
	}

	@Override
	protected void refreshSummaryVisibility() {
		mainFeedsActivity.initializeSummaryContainerVisibility();
	}
	
	/**
	 * With no recent bottle activity the whole liquid-types page is dropped from the pager;
	 * otherwise each liquid type gets a row for its latest bottle, followed by the last-24-hours
	 * breakdown.
	 */
	private void initializeBottleLiquidTypes(final View view) {
		SkinConfigFactory f = registry.skin().getSkinConfigFactory();
		
		if (!hasRecentBottleActivity()) {
			removePageFromPagerAdapter(view);
		} else {
			initializeLatestBottleFeed(view, f, BottleLiquidType.FORMULA, R.dialog_quickcharts_bottle_liquid_types.formula_container, R.dialog_quickcharts_bottle_liquid_types.formula_value);
			initializeLatestBottleFeed(view, f, BottleLiquidType.PUMP, R.dialog_quickcharts_bottle_liquid_types.pump_container, R.dialog_quickcharts_bottle_liquid_types.pump_value);
			initializeLatestBottleFeed(view, f, BottleLiquidType.MILK, R.dialog_quickcharts_bottle_liquid_types.milk_container, R.dialog_quickcharts_bottle_liquid_types.milk_value);
			initializeLatestBottleFeed(view, f, BottleLiquidType.WATER, R.dialog_quickcharts_bottle_liquid_types.water_container, R.dialog_quickcharts_bottle_liquid_types.water_value);
			initializeLatestBottleFeed(view, f, BottleLiquidType.OTHER, R.dialog_quickcharts_bottle_liquid_types.other_container, R.dialog_quickcharts_bottle_liquid_types.other_value);
			// Passing null as the liquid type fills the undefined row; each of these rows hides
			// itself when the service returns no bottle.
			initializeLatestBottleFeed(view, f, null, R.dialog_quickcharts_bottle_liquid_types.undefined_container, R.dialog_quickcharts_bottle_liquid_types.undefined_value);
			
			initializeBottleLiquidTypesLast24Hours(view, f);
		}
	}
	
	/**
	 * The window runs from exactly one day before now up to now. The query runs on the calling
	 * thread and only the view updates are posted to the UI thread.
	 */
	private void initializeBottleLiquidTypesLast24Hours(final View view, final SkinConfigFactory f) {
		Date startTime = new DateTime().minusDays(1).toDate();
		Date endTime = new Date();
		final DailyBottleLiquidTypesQuantity periodQuantity = bottleReportsTopology.getPeriodLiquidTypeQuantitiesFor(startTime, endTime);
		// Read once here so every type row formats its quantity in the same measurement type.
		final MeasurementType measurementType = registry.loadBottleMeasurementType().getMeasurementType();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View last_24_hrs_container = view.findViewById(R.dialog_quickcharts_bottle_liquid_types.last_24_hrs_container);
				// When no bottle feed of any type falls in the window the whole last-24-hours
				// block is hidden; otherwise each type row decides its own visibility in
				// initializeBottleLiquidTypesLast24HoursRow.
				if (periodQuantity.getCountOfAllFeeds() > 0) {
					last_24_hrs_container.setVisibility(View.VISIBLE);
										
					initializeBottleLiquidTypesLast24HoursRow(periodQuantity.getFormula(), view, f, measurementType, periodQuantity,
								R.dialog_quickcharts_bottle_liquid_types.last_24_formula_container, R.dialog_quickcharts_bottle_liquid_types.last_24_formula_value_1, R.dialog_quickcharts_bottle_liquid_types.last_24_formula_value_2);

					initializeBottleLiquidTypesLast24HoursRow(periodQuantity.getPump(), view, f, measurementType, periodQuantity,
								R.dialog_quickcharts_bottle_liquid_types.last_24_pump_container, R.dialog_quickcharts_bottle_liquid_types.last_24_pump_value_1, R.dialog_quickcharts_bottle_liquid_types.last_24_pump_value_2);
					
					initializeBottleLiquidTypesLast24HoursRow(periodQuantity.getMilk(), view, f, measurementType, periodQuantity,
								R.dialog_quickcharts_bottle_liquid_types.last_24_milk_container, R.dialog_quickcharts_bottle_liquid_types.last_24_milk_value_1, R.dialog_quickcharts_bottle_liquid_types.last_24_milk_value_2);					
					
					initializeBottleLiquidTypesLast24HoursRow(periodQuantity.getWater(), view, f, measurementType, periodQuantity,
								R.dialog_quickcharts_bottle_liquid_types.last_24_water_container, R.dialog_quickcharts_bottle_liquid_types.last_24_water_value_1, R.dialog_quickcharts_bottle_liquid_types.last_24_water_value_2);
		
					initializeBottleLiquidTypesLast24HoursRow(periodQuantity.getOther(), view, f, measurementType, periodQuantity,
								R.dialog_quickcharts_bottle_liquid_types.last_24_other_container, R.dialog_quickcharts_bottle_liquid_types.last_24_other_value_1, R.dialog_quickcharts_bottle_liquid_types.last_24_other_value_2);
					
					initializeBottleLiquidTypesLast24HoursRow(periodQuantity.getNotSpecified(), view, f, measurementType, periodQuantity,
								R.dialog_quickcharts_bottle_liquid_types.last_24_undefined_container, R.dialog_quickcharts_bottle_liquid_types.last_24_undefined_value_1, R.dialog_quickcharts_bottle_liquid_types.last_24_undefined_value_2);					
				} else {
					last_24_hrs_container.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Touches views, so it is only called from the UI-thread runnable above. The first text shows
	 * the feed count and total duration; the second shows the quantity in bold plus this type's
	 * share of the period from periodQuantity.getPercentageFor. A type with zero feeds has its row
	 * hidden.
	 */
	private void initializeBottleLiquidTypesLast24HoursRow(DailyBottleLiquidTypeQuantity typeQuantity, View view, SkinConfigFactory f, MeasurementType measurementType, DailyBottleLiquidTypesQuantity periodQuantity, int container, int value1, int value2) {
		View formulaContainer = view.findViewById(container);
		TextView formulaValue1 = ((TextView) view.findViewById(value1));
		TextView formulaValue2= ((TextView) view.findViewById(value2));
		if (typeQuantity.getCountOfAllFeeds() > 0) {
			formulaContainer.setVisibility(View.VISIBLE);
			formulaContainer.setBackgroundResource(f.colorRow());
			String feeds = StringFormatUtils.formatMultiplesString(typeQuantity.getCountOfAllFeeds(), false);
			String formattedTimeString = formatDurationText(typeQuantity.getTotalFeedingHours(), typeQuantity.getTotalFeedingMinutesInHour());
			formulaValue1.setText(Html.fromHtml(feeds + " (" + formattedTimeString + ")"));
			
			Quantity quantity = typeQuantity.getQuantity(measurementType);
			// toPlainString keeps the amount out of exponent form, for example 1E+2 prints as
			// "100", and trimming the unit leaves exactly one space between number and unit inside
			// the bold tags.
			String quantityUnit = "<b>" + quantity.getAmount().toPlainString() + " " + quantity.getUnit().trim() + "</b>";
			BigDecimal percentage = periodQuantity.getPercentageFor(typeQuantity, measurementType);
			// MessageFormat places the plain-string percentage into the resource pattern's
			// placeholder.
			String percentageString = MessageFormat.format(activity.getString(R.string.dialog_quickcharts_details_value_feed_percentage), percentage.toPlainString());
			formulaValue2.setText(Html.fromHtml(quantityUnit + " " + percentageString));
		} else {
			formulaContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Looks up the latest bottle for one liquid type and the saved measurement type on the calling
	 * thread, then on the UI thread either hides the row when no such bottle exists or shows how
	 * long ago it started, in bold, above its quantity label.
	 */
	private void initializeLatestBottleFeed(final View view, final SkinConfigFactory f, final BottleLiquidType bottleLiquidType, final int formula_container_id, final int formula_value_id) {
		final BottleFeedingHistory latest = bottleFeedingService.getLatestBottleByLiquidType(bottleLiquidType);
		final BottleMeasurementType bottleMeasurementType = registry.loadBottleMeasurementType();
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View formula_container = view.findViewById(formula_container_id);
				TextView formula_value = ((TextView) view.findViewById(formula_value_id));
				if (latest == null) {
					formula_container.setVisibility(View.GONE);
				} else {
					formula_container.setVisibility(View.VISIBLE);
					formula_container.setBackgroundResource(f.colorRow());
					String latestFormulaFeedString = MessageFormat.format(activity.getString(R.string.started_ago), "<b>" + latest.getTimeSinceThisFeedStartedString(activity) + "</b>");
					String latestQuantity = latest.getQuantityLabel(activity, bottleMeasurementType);
					formula_value.setText(Html.fromHtml(latestFormulaFeedString + "<br/>" + latestQuantity));
				}
			}
		});
	}

	/**
	 * Shows time since the last feed started and ended plus the next alarm time. Three cases each
	 * end with the today container made visible: no feed at all, a feed still in progress, or a
	 * finished feed, for which the alarm time is computed.
	 */
	private void initializeDetailsToday(final View view) {
		final TextView summaryOfLastFeedSessionTimeSinceStartValue;
		summaryOfLastFeedSessionTimeSinceStartValue = (TextView) view.findViewById(R.id.summaryOfLastFeedSessionTimeSinceStartValue);
		
		final TextView nextAlarmAtTextView = (TextView) view.findViewById(R.dialog_quickcharts_details.incidental2);
		
		final TextView summaryOfLastFeedSessionTimeSinceEndValue = (TextView) view.findViewById(R.id.summaryOfLastFeedSessionTimeSinceEndValue);

		final View today_container = view.findViewById(R.dialog_quickcharts_details.today_container);
		
		if (latest == null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String noFeedsYet = activity.getString(R.string.dialog_quickcharts_details_value_no_feeds_yet);
					String noAlarmScheduled = activity.getString(R.string.dialog_quickcharts_details_value_no_alarm_scheduled);
					summaryOfLastFeedSessionTimeSinceStartValue.setText(noFeedsYet);
					summaryOfLastFeedSessionTimeSinceEndValue.setText(noFeedsYet);
					nextAlarmAtTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidental());
					nextAlarmAtTextView.setText(Html.fromHtml(noAlarmScheduled));
					today_container.setVisibility(View.VISIBLE);
				}
			});

			return;
		}

		// A feed in progress has no end yet, so the end and alarm fields get "-" and the alarm
		// computation below is skipped.
		if (latest.isInProgress()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					summaryOfLastFeedSessionTimeSinceStartValue.setText(latest.getTimeSinceThisFeedStartedString(activity));
					summaryOfLastFeedSessionTimeSinceEndValue.setText("-");
					nextAlarmAtTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidental());
					nextAlarmAtTextView.setText("-");
					today_container.setVisibility(View.VISIBLE);
				}
			});

			return;
		}
		
		// The alarm counts from a point chosen by user setting: the end of the last feed, the
		// start of the earliest feed in the latest session with a feed on the last feed's start
		// date, or by default the start of the last feed. The first setting checked that is on
		// wins.
		long fromTime;
		if (registry.isStartFeedingNotificationCountsFromEndOfLastFeed()) {
			fromTime = latest.getEndTime().getTime();
		} else if (registry.isStartFeedingNotificationCountsFromStartOfLastFeedingSession()) {
	    	FeedingSessionsServiceImpl feedingSessionsService = new FeedingSessionsServiceImpl(activity);
	    	Date dayToDisplay = latest.getStartTime();
			// Example: if that session's earliest feed began at 10:00 and the latest feed at
			// 10:40, counting starts from 10:00 rather than 10:40.
			fromTime = feedingSessionsService.getLatestWithFeedOnDate(dayToDisplay).getEarliestFeedingHistory().getStartTime().getTime();
		} else {
			fromTime = latest.getStartTime().getTime();
		}

		// A null result means no alarm is scheduled, and the "no alarm scheduled" text is shown
		// instead of a formatted time.
		Date nextFeedAlarmTime = nextFeedAlarmService.getTimeOfNextFeedAlarm(fromTime);
		final String alarmText;
		if (nextFeedAlarmTime == null) {
			alarmText = activity.getString(R.string.dialog_quickcharts_details_value_no_alarm_scheduled);
		} else {
			alarmText = dateFormatter.formatTime(nextFeedAlarmTime, activity);
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				summaryOfLastFeedSessionTimeSinceStartValue.setText(latest.getTimeSinceThisFeedStartedString(activity));
				summaryOfLastFeedSessionTimeSinceEndValue.setText(latest.getTimeSinceThisFeedString(activity));
				nextAlarmAtTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidental());
				nextAlarmAtTextView.setText(Html.fromHtml(alarmText));
				today_container.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Reads the skin config once and shares it with the three last-24-hours sections: per-type
	 * totals, bottle quantity and solids quantity.
	 */
	private void initializeLast24Section(final View view) {
		final SkinConfigFactory f = registry.skin().getSkinConfigFactory();
		
		initializeDetailsLast24HoursTotal(view, f);
		initializeDetailsLast24HoursTotalBottleQuantity(view, f);
		initializeDetailsLast24HoursTotalSolidsQuantity(view, f);
	}
	
	/**
	 * Fills the last-24-hours block on the details page: a total duration row plus rows for left,
	 * right, bottle and solid feeds. The three cached activity flags decide which rows show, and
	 * when none is set the SQL report query is skipped entirely.
	 */
	private void initializeDetailsLast24HoursTotal(final View view, final SkinConfigFactory f) {
		final View container = view.findViewById(R.dialog_quickcharts_details.last_24_hours);

		final boolean showBottle = hasRecentBottleActivity();
		final boolean showSolids = hasRecentSolidsActivity();
		final boolean showBreast = hasRecentBreastActivity();
		
		String durationText;
		AggregatedPeriodFeedingReport report;
		// Nothing recent of any kind: show "0" plus the minutes word and use an empty report
		// instead of querying, so the row code below still has a report object to read.
		if (!showBottle && !showSolids && !showBreast) {
			durationText = "0 " + activity.getString(R.string.InternationalizableSubstitutionString_minutes);
			report = AggregatedPeriodFeedingReport.empty();
		} else {
			// One day back from now; formatDurationText turns the report's whole hours and
			// minutes-within-the-hour into the display text.
			report = sqlReportsTopology.getPeriodFeedingReportFrom(new DateTime().minusDays(1).toDate());
			durationText = formatDurationText(report.getTotalHours(), report.getTotalMinutesInHour());
		}
				
		// Copied into final locals so the anonymous Runnable can capture them.
		final String durationString = durationText;
		final AggregatedPeriodFeedingReport periodFeedingReport = report;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View total_row = view.findViewById(R.summary_last_24_hours.total_row);
				total_row.setBackgroundResource(f.colorRow());
				
				TextView total_label = (TextView) view.findViewById(R.summary_last_24_hours.total_label);
				total_label.setTextAppearance(activity, f.incidentalLabel());
				TextView total_value = (TextView) view.findViewById(R.summary_last_24_hours.total_value);
				total_value.setTextAppearance(activity, f.colorIncidentalAlert());
				total_value.setText(Html.fromHtml(durationString));
				
				AggregatedPeriodFeedingReportType leftTypeReport = periodFeedingReport.getLeftTypeReport();
				AggregatedPeriodFeedingReportType rightTypeReport = periodFeedingReport.getRightTypeReport();
				AggregatedPeriodFeedingReportType bottleTypeReport = periodFeedingReport.getBottleTypeReport();
				AggregatedPeriodFeedingReportType solidsTypeReport = periodFeedingReport.getSolidsTypeReport();

				// Left and right rows are both gated by the breast flag; the bottle and solids
				// rows use their own flags.
				initializeLast24HoursRow(leftTypeReport, showBreast, periodFeedingReport, f, view,
							R.dialog_quickcharts_bottle_liquid_types.last_24_left_feed_container, R.dialog_quickcharts_bottle_liquid_types.last_24_left_feed_value_1, R.dialog_quickcharts_bottle_liquid_types.last_24_left_feed_value_2);
				
				initializeLast24HoursRow(rightTypeReport, showBreast, periodFeedingReport, f, view,
						R.dialog_quickcharts_bottle_liquid_types.last_24_right_feed_container, R.dialog_quickcharts_bottle_liquid_types.last_24_right_feed_value_1, R.dialog_quickcharts_bottle_liquid_types.last_24_right_feed_value_2);

				initializeLast24HoursRow(bottleTypeReport, showBottle, periodFeedingReport, f, view,
						R.dialog_quickcharts_bottle_liquid_types.last_24_bottle_feed_container, R.dialog_quickcharts_bottle_liquid_types.last_24_bottle_feed_value_1, R.dialog_quickcharts_bottle_liquid_types.last_24_bottle_feed_value_2);

				initializeLast24HoursRow(solidsTypeReport, showSolids, periodFeedingReport, f, view,
						R.dialog_quickcharts_bottle_liquid_types.last_24_solid_feed_container, R.dialog_quickcharts_bottle_liquid_types.last_24_solid_feed_value_1, R.dialog_quickcharts_bottle_liquid_types.last_24_solid_feed_value_2);

				container.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Runs on the UI thread from the runnable above. A shown row gets the feed count with average
	 * minutes per feed as its first line, and the bold total duration with the type's percentage
	 * of the period as its second; otherwise the row is set to GONE. Text appearance is applied
	 * before the visibility check, so hidden rows get it too.
	 */
	private void initializeLast24HoursRow(AggregatedPeriodFeedingReportType reportType, boolean showThisRow, AggregatedPeriodFeedingReport periodFeedingReport, 
											SkinConfigFactory f, View view, int containerId, int valueIdOne, int valueIdTwo) {
		View last_24_left_feed_container = view.findViewById(containerId);
		TextView last_24_left_feed_value_1 = (TextView) view.findViewById(valueIdOne);
		TextView last_24_left_feed_value_2 = (TextView) view.findViewById(valueIdTwo);
		
		last_24_left_feed_value_1.setTextAppearance(activity, f.incidentalFormValue());
		last_24_left_feed_value_2.setTextAppearance(activity, f.incidentalFormValue());
		if (showThisRow) {
			String percentage = MessageFormat.format(activity.getString(R.string.dialog_quickcharts_details_value_feed_percentage), periodFeedingReport.getPercentage(reportType).toPlainString());
			String formattedTimeString = formatDurationText(reportType.getTotalFeedingHours(), reportType.getTotalFeedingMinutesInHour());
			String feeds = StringFormatUtils.formatMultiplesString(reportType.getCountOfAllFeeds(), false);
			String minutesPerFeed = MessageFormat.format(activity.getString(R.string.dialog_quickcharts_details_value_feed_mins_per_feed), reportType.getMinutesPerFeed());
			
			last_24_left_feed_container.setVisibility(View.VISIBLE);
			last_24_left_feed_container.setBackgroundResource(f.colorRow());
			last_24_left_feed_value_1.setText(Html.fromHtml(feeds + " (" + minutesPerFeed + ")"));
			last_24_left_feed_value_2.setText(Html.fromHtml("<b>" + formattedTimeString + "</b> " + percentage));
		} else {
			last_24_left_feed_container.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same lazy pattern as hasRecentBottleActivity; the service is asked at most once per dialog.
	 */
	private boolean hasRecentBreastActivity() {
		if (hasRecentBreastActivity == null) hasRecentBreastActivity = feedingService.hasRecentActivity();
		return hasRecentBreastActivity;
	}

	/**
	 * Only with recent bottle activity: totals bottle quantity from one day ago, rounds it to two
	 * decimals and shows it with the unit of the returned measurement type. Otherwise the value
	 * view is left untouched.
	 */
	private void initializeDetailsLast24HoursTotalBottleQuantity(final View view, final SkinConfigFactory f) {
		if (hasRecentBottleActivity()) {
			BottleQuantity measuredQuantity = bottleReportsTopology.getTotalQuantityFrom(new DateTime().minusDays(1).toDate());
			double totalBottleQuantity = measuredQuantity.getQuantity().doubleValue();
			// The quantity passes through a double before becoming a BigDecimal, so the double's
			// exact binary value is what gets rounded; HALF_UP turns 0.125 into 0.13 and 12.5 into
			// 12.50.
			final BigDecimal totalBottleQuantityValue = new BigDecimal(totalBottleQuantity).setScale(2, RoundingMode.HALF_UP);
			BottleMeasurementType bottleMeasurementType = measuredQuantity.getBottleMeasurementType();
			final String unit = bottleMeasurementType.getUnit();
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					TextView last_24_bottle_quantity_value = ((TextView) view.findViewById(R.dialog_quickcharts_details.last_24_bottle_quantity_value));
					last_24_bottle_quantity_value.setTextAppearance(activity, f.incidentalFormValue());
					last_24_bottle_quantity_value.setText(Html.fromHtml(MessageFormat.format(activity.getString(R.string.dialog_quickcharts_details_value_value_quantity_last_24_hrs), totalBottleQuantityValue.toPlainString() + " " + unit)));
				}
			});
		}
	}
	
	/**
	 * Solids counterpart of the method above, using the solids topology and the measurement type's
	 * label as the unit.
	 */
	private void initializeDetailsLast24HoursTotalSolidsQuantity(final View view, final SkinConfigFactory f) {
		if (hasRecentSolidsActivity()) {
			SolidQuantityForReport totalQuantity = solidsReportsTopology.getTotalQuantityFrom(new DateTime().minusDays(1).toDate());
			double totalQuantityValueDouble = totalQuantity.getQuantity().doubleValue();
			final BigDecimal totalQuantityValue = new BigDecimal(totalQuantityValueDouble).setScale(2, RoundingMode.HALF_UP);
			final String unit = totalQuantity.getSolidsMeasurementType().getLabel();
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					TextView value = ((TextView) view.findViewById(R.dialog_quickcharts_details.last_24_solids_quantity_value));
					value.setTextAppearance(activity, f.incidentalFormValue());
					value.setText(Html.fromHtml(MessageFormat.format(activity.getString(R.string.dialog_quickcharts_details_value_value_quantity_last_24_hrs), totalQuantityValue.toPlainString() + " " + unit)));
				}
			});
		}
	}

	/**
	 * Shows today's total bottle quantity in the third summary row, or hides that row when there
	 * was no recent bottle activity; the daily query runs only in the visible case.
	 */
	private void initializeDetailsBottleToday(final View view) {
		final View bottleSummaryRow = view.findViewById(R.id.row3);
		if (!hasRecentBottleActivity()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TextView summaryOfTotalBottleQuantityValue = (TextView) view.findViewById(R.id.summaryOfTotalBottleQuantityValue);
					summaryOfTotalBottleQuantityValue.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidentalLabel());
					
					bottleSummaryRow.setVisibility(View.GONE);
				}
			});
			
			return;
		}
		
		// Queried on the calling thread before posting, so the UI thread only sets visibility,
		// style and text.
		final DailyBottleQuantity quantity = bottleReportsTopology.getDailyQuantity(new Date());
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bottleSummaryRow.setVisibility(View.VISIBLE);
				TextView summaryOfTotalBottleQuantityValue = (TextView) view.findViewById(R.id.summaryOfTotalBottleQuantityValue);
				summaryOfTotalBottleQuantityValue.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidentalLabel());
				summaryOfTotalBottleQuantityValue.setText(quantity.getQuantity().getDisplayableQuantity() + " " + quantity.getMeasurementType().getUnit());
			}
		});
	}
	
	/**
	 * The first call asks the bottle service and stores the answer; later calls from the
	 * liquid-types page and the bottle graph return the stored value without another query.
	 */
	private boolean hasRecentBottleActivity() {
		if (hasRecentBottleActivity == null) hasRecentBottleActivity = bottleFeedingService.hasRecentActivity();
		return hasRecentBottleActivity;
	}

	/**
	 * Solids counterpart of initializeDetailsBottleToday, using the fourth summary row.
	 */
	private void initializeDetailsSolidsToday(final View view) {
		final View solidsSummaryRow = view.findViewById(R.id.row4);
		if (!hasRecentSolidsActivity()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					solidsSummaryRow.setVisibility(View.GONE);
				}
			});
			
			return;
		}
		
		final DailySolidsQuantity quantity = solidsReportsTopology.getDailyQuantity(new Date());
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				solidsSummaryRow.setVisibility(View.VISIBLE);
				TextView summaryOfTotalSolidsQuantityValue = (TextView) view.findViewById(R.id.summaryOfTotalSolidsQuantityValue);
				summaryOfTotalSolidsQuantityValue.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidentalLabel());
				// The daily solids quantity is rounded to two places with HALF_UP before
				// concatenation, so 1.5 appears as "1.50".
				summaryOfTotalSolidsQuantityValue.setText(quantity.getQuantity().setScale(2, RoundingMode.HALF_UP) + " " + quantity.getSolidsMeasurementType().getLabel());
			}
		});
	}
	
	/**
	 * Dispatches each graph layout to its builder; the ids match those registered with
	 * addViewToPager in doAll, and an unknown id does nothing.
	 */
	@Override
	protected void initializeTheGraph(int layoutId, View view, final LinearLayout graphLayout) {
		switch (layoutId) {
			case R.layout.dialog_quickcharts_last_24_hours:
				initializePagerLast24Hours(view, graphLayout);
				break;
			case R.layout.dialog_quickcharts_trending_feed_times:
				initializePagerTrendingFeedTimes(view, graphLayout);
				break;
			case R.layout.dialog_quickcharts_solid_quantities:
				initializeLast24HourSolidsQuantitiesGraph(view, graphLayout);
				break;
			case R.layout.dialog_quickcharts_bottle_quantities:
				initializeLast24HourBottleQuantitiesGraph(view, graphLayout);
				break;
		}
	}
	
	/**
	 * Plots feeding time per hour across the last 24 hours as bars, with y values in milliseconds.
	 */
	private void initializePagerLast24Hours(View view, final LinearLayout graphLayout) {
		List<HourlyFeedingReport> reports = getHourlyReports();
	    List<GraphViewData> datas = new ArrayList<GraphView.GraphViewData>();
	    // Each report gets x equal to its position in the list: 0, 1, 2 and so on. The reversal
	    // below moves the first report to the end of the array, so with three reports the stored x
	    // values read 2, 1, 0.
	    int hoursAgo = 0;
		for (HourlyFeedingReport report : reports) {
			long milliseconds = report.getMinutelyDuration().getDurationInMilliseconds();
			GraphViewData graphViewData = new GraphView.GraphViewData(hoursAgo, milliseconds);
			hoursAgo++;
			datas.add(graphViewData);
		}
		
		// A lone zero point keeps the series non-empty when there are no reports, so the graph
		// still has data to draw.
		if (datas.isEmpty()) {
			datas.add(new GraphViewData(0.0, 0.0));
		}
		
		Collections.reverse(datas);
		
		DateTime now = new DateTime();
		
		GraphViewSeries latestSeries;
		// Y values are milliseconds, which formatLabel casts to int and turns into hour-and-minute
		// text; x labels keep the library's default formatting.
		final BarGraphView graphView = new BarGraphView(getContext(), "", 20) {
			@Override
			protected String formatLabel(double value, boolean isValueX) {
				return isValueX ? super.formatLabel(value, isValueX) : 
						GraphStringFormatter.getHourAndMinutesLabelFromMilliseconds((int)value, activity);
			}
		};
		graphView.setAxisFontColor(registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor());
		// Five fixed labels mark 23, 18, 12 and 6 hours ago and now, each formatted as an hour and
		// lowercased; the last puts "Now" above the current hour in brackets.
		String NOW = "Now" + "\n" + "(" + dateFormatter.formatHourForQuickCharts(now.toDate(), activity).toLowerCase() + ")";
		graphView.setHorizontalLabels(new String[]{
				dateFormatter.formatHourForQuickCharts(now.minusHours(23).toDate(), activity).toLowerCase(), 
				dateFormatter.formatHourForQuickCharts(now.minusHours(18).toDate(), activity).toLowerCase(), 
				dateFormatter.formatHourForQuickCharts(now.minusHours(12).toDate(), activity).toLowerCase(), 
				dateFormatter.formatHourForQuickCharts(now.minusHours(6).toDate(), activity).toLowerCase(), NOW });
		
		graphView.setShowLegend(false);
		
		// A single series with a fixed colour; the legend was turned off just above.
		latestSeries = new GraphViewSeries(activity.getResources().getText(R.string.dialog_quickcharts_legend_feeding_time).toString(), Integer.valueOf(Color.parseColor("#ff99ccff")),
	                datas.toArray(new GraphViewData[datas.size()]));
 
	    graphView.addSeries(latestSeries);
	    
	    // The graph view is built on the calling thread but swapped into the layout on the UI
	    // thread; removeAllViews first keeps a rebuild from stacking a second graph in the same
	    // layout.
	    activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				graphLayout.removeAllViews();
				graphLayout.addView(graphView);
			}
		});
	}
	
	/**
	 * Plots the durations of up to 20 recent completed feeds as two series so the latest feed gets
	 * its own colour.
	 */
	private void initializePagerTrendingFeedTimes(View view, final LinearLayout graphLayout) {
		List<GraphViewData> latestDatas = new ArrayList<GraphViewData>();
	    List<GraphViewData> otherDatas = new ArrayList<GraphViewData>();
	    final int totalItems = 20;
		// Asks for at most totalItems completed feeds; the loop treats the first one returned as
		// the latest.
		List<FeedingHistory> recentHistories = skinnyFeedingService.getCompletedByItemCount(totalItems);
		int index = 0;
		for (FeedingHistory feedingHistory : recentHistories) {
			long milliseconds = feedingHistory.getDurationInMilliseconds();
			GraphViewData graphViewData = new GraphView.GraphViewData(index, milliseconds);
			GraphViewData dummy = new GraphViewData(0.0, 0.0);
			// Both series get an entry for every feed so their positions line up: the first feed
			// (index 0) goes in the latest series with a zero placeholder in the other series, and
			// every later feed the reverse.
			if (index < 1) {
				latestDatas.add(graphViewData);
				otherDatas.add(dummy);
			} else {
				latestDatas.add(dummy);
				otherDatas.add(graphViewData);
			}
			
			index++;
		}
		
		// Pads both lists to 20 entries with zero points. Example: 7 feeds leave 13 padding points
		// in each list; after the reversal below those 13 come first and the index-0 feed is last.
		for (int i = latestDatas.size(); i < totalItems; i++) {
			latestDatas.add(new GraphViewData(0.0, 0.0));
		}
		
		for (int i = otherDatas.size(); i < totalItems; i++) {
			otherDatas.add(new GraphViewData(0.0, 0.0));
		}
		
		Collections.reverse(latestDatas);
		Collections.reverse(otherDatas);
		
		GraphViewSeries latestSeries;
		final BarGraphView graphView = new BarGraphView(getContext(), "", 20) {
			@Override
			protected String formatLabel(double value, boolean isValueX) {
				return isValueX ? super.formatLabel(value, isValueX) : 
						GraphStringFormatter.getHourAndMinutesLabelFromMilliseconds((int)value, activity);
			}
		};
		graphView.setAxisFontColor(registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor());
		// Labels run from oldest to latest: 20, 15, 10 and 5 feeds ago, then the latest feed,
		// matching the reversed order of the data.
		graphView.setHorizontalLabels(new String[]{ 
				activity.getString(R.string.dialog_quickcharts_details_value_feed_charts_20_feeds_ago),
				activity.getString(R.string.dialog_quickcharts_details_value_feed_charts_15_feeds_ago),
				activity.getString(R.string.dialog_quickcharts_details_value_feed_charts_10_feeds_ago),
				activity.getString(R.string.dialog_quickcharts_details_value_feed_charts_5_feeds_ago),
				activity.getString(R.string.dialog_quickcharts_details_value_feed_charts_latest_feed) });
		
		latestSeries = new GraphViewSeries(activity.getResources().getText(R.string.dialog_quickcharts_legend_latest_feeds).toString(), Integer.valueOf(Color.parseColor("#ce6562")),
	                latestDatas.toArray(new GraphViewData[latestDatas.size()]));
		GraphViewSeries otherSeries = new GraphViewSeries(activity.getResources().getText(R.string.dialog_quickcharts_legend_older_feeds).toString(), Integer.valueOf(Color.parseColor("#d19354")),
	            otherDatas.toArray(new GraphViewData[otherDatas.size()]));
 
	    graphView.addSeries(otherSeries);
	    graphView.addSeries(latestSeries);
	    
	    activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				graphLayout.removeAllViews();
				graphLayout.addView(graphView);
			}
		});
	}
	
	/**
	 * Removes this page when there was no recent solids activity; otherwise graphs hourly solids
	 * quantities over the last 24 hours with unit-labelled y values.
	 */
	private void initializeLast24HourSolidsQuantitiesGraph(View view, final LinearLayout graphLayout) {
		if (!hasRecentSolidsActivity()) {
			removePageFromPagerAdapter(view);
		} else {
			view.setVisibility(View.VISIBLE);
			
			HourlySolidsQuantity hourlyReport = getHourlySolidsQuantity();
		    List<GraphViewData> datas = new ArrayList<GraphView.GraphViewData>();
		    int hoursAgo = 0;
			// The report lists quantities from latest to oldest, so x = 0 is the latest hour; the
			// reversal below puts the oldest hour first in the array.
			for (BigDecimal quantity : hourlyReport.getQuantitiesFromLatestToOldest()) {
				GraphViewData graphViewData = new GraphView.GraphViewData(hoursAgo, quantity.doubleValue());
				hoursAgo++;
				datas.add(graphViewData);
			}
			
			if (datas.isEmpty()) {
				datas.add(new GraphViewData(0.0, 0.0));
			}
			
			Collections.reverse(datas);
			
			DateTime now = new DateTime();
			
			final String unit = hourlyReport.getType().getLabel();		
			GraphViewSeries latestSeries;
			final BarGraphView graphView = new BarGraphView(getContext(), "", 20) {
				
				@Override
				protected String formatLabel(double value, boolean isValueX) {
					// Y labels are two lines: the value rounded to two decimals, then the unit run
					// through a StringWhiteSpacePrefixPadder sized to the number's length.
					// Example: 2.5 gives "2.50" on the first line and the padded unit on the
					// second.
					String s;
					if (isValueX) {
						s = super.formatLabel(value, isValueX);
					} else {						
						BigDecimal v = new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
						String vString = v.toPlainString();
						StringWhiteSpacePrefixPadder pad = new StringWhiteSpacePrefixPadder(vString.length());
						String uString = pad.pad(unit);
						s = vString + "\n" + uString;
					}
					
					return s;
				}				
			};
			graphView.setAxisFontColor(registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor());
			// Here the word for now comes from a string resource and is uppercased, unlike the
			// literal "Now" in the feeding-time graph.
			String NOW = activity.getResources().getText(R.string.now).toString().toUpperCase() + 
			"\n" + "(" + dateFormatter.formatHourForQuickCharts(now.toDate(), activity).toLowerCase() + ")";
			graphView.setHorizontalLabels(new String[]{
					dateFormatter.formatHourForQuickCharts(now.minusHours(23).toDate(), activity).toLowerCase(), 
					dateFormatter.formatHourForQuickCharts(now.minusHours(18).toDate(), activity).toLowerCase(), 
					dateFormatter.formatHourForQuickCharts(now.minusHours(12).toDate(), activity).toLowerCase(), 
					dateFormatter.formatHourForQuickCharts(now.minusHours(6).toDate(), activity).toLowerCase(), NOW });			
			
			latestSeries = new GraphViewSeries(activity.getResources().getText(R.string.dialog_quickcharts_legend_solids_quantities).toString(), Integer.valueOf(Color.parseColor("#ff00cc33")),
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
	}

	/**
	 * Requests the hourly solids report with the current time on first call and reuses the stored
	 * result afterwards.
	 */
	private HourlySolidsQuantity getHourlySolidsQuantity() {
		if (hourlySolidsQuantity == null) hourlySolidsQuantity = solidsReportsTopology.getHourlyQuantity(new Date());
		return hourlySolidsQuantity;
	}
	
	/**
	 * Lazy cache; the same answer also decides the solids summary row, the solids total and this
	 * page's removal.
	 */
	private boolean hasRecentSolidsActivity() {
		if (hasRecentSolidsActivity == null) hasRecentSolidsActivity = solidsFeedingHistoryService.hasRecentActivity();
		return hasRecentSolidsActivity;
	}
	
	/**
	 * Bottle counterpart of initializeLast24HourSolidsQuantitiesGraph: same ordering, zero-point
	 * fallback and two-line y labels, with the unit taken from the report's bottle measurement
	 * type.
	 */
	private void initializeLast24HourBottleQuantitiesGraph(View view, final LinearLayout graphLayout) {
		if (!hasRecentBottleActivity()) {
			removePageFromPagerAdapter(view);
		} else {
			view.setVisibility(View.VISIBLE);
			
			HourlyBottleQuantity hourlyReport = getHourlyBottleQuantity();
		    List<GraphViewData> datas = new ArrayList<GraphView.GraphViewData>();
		    int hoursAgo = 0;
			// Each BottleQuantity is reduced to its numeric amount as a double for the graph
			// point.
			for (BottleQuantity quantity : hourlyReport.getQuantitiesFromLatestToOldest()) {
				GraphViewData graphViewData = new GraphView.GraphViewData(hoursAgo, quantity.getQuantity().doubleValue());
				hoursAgo++;
				datas.add(graphViewData);
			}
			
			if (datas.isEmpty()) {
				datas.add(new GraphViewData(0.0, 0.0));
			}
			
			Collections.reverse(datas);
			
			final String unit = hourlyReport.getBottleMeasurementType().getUnit();		
			DateTime now = new DateTime();
			
			GraphViewSeries latestSeries;
			final BarGraphView graphView = new BarGraphView(getContext(), "", 20) {
				@Override
				protected String formatLabel(double value, boolean isValueX) {
					String s;
					if (isValueX) {
						s = super.formatLabel(value, isValueX);
					} else {
						BigDecimal v = new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
						String vString = v.toPlainString();
						StringWhiteSpacePrefixPadder pad = new StringWhiteSpacePrefixPadder(vString.length());
						String uString = pad.pad(unit);
						s = vString + "\n" + uString;
					}
					
					return s;
				}				
			};
			graphView.setAxisFontColor(registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor());
			String NOW = activity.getResources().getText(R.string.now).toString().toUpperCase() + 
			"\n" + "(" + dateFormatter.formatHourForQuickCharts(now.toDate(), activity).toLowerCase() + ")";
			graphView.setHorizontalLabels(new String[]{
					dateFormatter.formatHourForQuickCharts(now.minusHours(23).toDate(), activity).toLowerCase(), 
					dateFormatter.formatHourForQuickCharts(now.minusHours(18).toDate(), activity).toLowerCase(), 
					dateFormatter.formatHourForQuickCharts(now.minusHours(12).toDate(), activity).toLowerCase(), 
					dateFormatter.formatHourForQuickCharts(now.minusHours(6).toDate(), activity).toLowerCase(), NOW });			
			
			latestSeries = new GraphViewSeries(activity.getResources().getText(R.string.dialog_quickcharts_legend_bottle_quantities).toString(), Integer.valueOf(Color.parseColor("#ff9933")),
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
	}

	/**
	 * Same lazy load as getHourlySolidsQuantity, from the bottle report topology.
	 */
	private HourlyBottleQuantity getHourlyBottleQuantity() {
		if (hourlyBottleQuantity == null) hourlyBottleQuantity = bottleReportsTopology.getHourlyQuantity(new Date());
		return hourlyBottleQuantity;
	}

	/**
	 * The start is 23 hours back, truncated to the whole hour. Example: at 14:37:22.500 it becomes
	 * 15:00:00.000 the previous day, so the range from there to now touches 24 clock hours.
	 */
	private List<HourlyFeedingReport> getHourlyReports() {
		if (hourlyReportsFor == null) {
			Date oneDayAgo = new DateTime().minusHours(23).withMillisOfSecond(0).withSecondOfMinute(0).withMinuteOfHour(0).toDate();
			hourlyReportsFor = reportsTopology.getHourlyReportsFor(oneDayAgo, new Date());
		}
		return hourlyReportsFor;
	}

}
