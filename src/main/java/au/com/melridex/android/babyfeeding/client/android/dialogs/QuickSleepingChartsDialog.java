/*
 * Shows a sleep quick-charts dialog with one detail page and three bar-chart pages. The detail
 * page holds the latest sleep's start and end, today's sleep total and percentage, a last-24-hours
 * breakdown and the next sleep alarm. The charts cover the last 24 hours by hour, the last 21 days
 * by day, and the last 20 sleeps. The constructor builds every data source before calling
 * doAllInitializations. doAll registers the pages with type ids 1 to 3, and initializeTheGraph
 * dispatches on those ids. Registry and report queries run on the calling thread, and each view
 * change is handed to the UI thread through runOnUiThread.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.reports.GraphStringFormatter;
import au.com.melridex.android.babyfeeding.client.android.reports.GraphView_v3_Factory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.client.android.sleepings.SleepingsReportsTableSummaryActivity;
import au.com.melridex.android.babyfeeding.notifications.sleepings.NextSleepAlarmService;
import au.com.melridex.android.babyfeeding.reporting.sleeps.AggregatedSleepingReport;
import au.com.melridex.android.babyfeeding.reporting.sleeps.DailySleepingReport;
import au.com.melridex.android.babyfeeding.reporting.sleeps.HourlySleepingReport;
import au.com.melridex.android.babyfeeding.reporting.sleeps.SleepingReportsTopology;
import au.com.melridex.android.babyfeeding.sleepings.DailySleepingSummaryReport;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingReportTopology;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.utilities.StringFormatUtils;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.HourlyDuration;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.jjoe64_v3.graphview.BarGraphView;
import com.jjoe64_v3.graphview.GraphView.GraphViewData;
import com.jjoe64_v3.graphview.GraphView.GraphViewSeries;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class QuickSleepingChartsDialog extends AbstractQuickChartsDialog {

    /**
     * Kept with its concrete type because refreshSummaryVisibility calls a method that exists only
     * on this activity.
     */
    private final MainSleeepingsActivity mainSleeepingsActivity;
	/**
	 * Source of the hourly, daily and aggregated sleep reports that feed the charts and the
	 * last-24-hours breakdown.
	 */
	private SleepingReportsTopology reportsTopology;
    private final SleepingsRegistry sleepingsRegistry;
	private InternationalizableStringSubstitutor substitutor;
	/**
	 * Supplies today's summary, which gives the detail page its duration and percentage.
	 */
	private SleepingReportTopology sleepingReportTopology;
	/**
	 * Asked for the next alarm time only when the latest sleep exists and is not in progress.
	 */
	private final NextSleepAlarmService nextSleepAlarmService;
	private BabyFeedingDateFormatter dateFormatter;
	private GraphView_v3_Factory factory;

	/**
	 * Every field is assigned before doAllInitializations runs, so nothing that call reaches sees
	 * a null collaborator; moving that call earlier would break this.
	 */
	public QuickSleepingChartsDialog(MainSleeepingsActivity activity) {
		super(activity);
    	this.mainSleeepingsActivity = activity;
		reportsTopology = new SleepingReportsTopology(activity);
		sleepingsRegistry = new SleepingsRegistry(activity);
		substitutor = new InternationalizableStringSubstitutor(activity);
		sleepingReportTopology = new SleepingReportTopology(activity);
		nextSleepAlarmService = new NextSleepAlarmService(activity);
		dateFormatter = new BabyFeedingDateFormatter();
		factory = new GraphView_v3_Factory(activity);
		doAllInitializations();
	}
    
    @Override
    protected void doAll() {
		// The detail page is added first, then three chart pages, each with a title, a blurb and a
		// type id. Ids 1, 2 and 3 map in initializeTheGraph to the 24-hour, 21-day and 20-sleep
		// charts, so the ids here and the switch cases must change together.
		addDetailViewToPager(R.layout.dialog_quickcharts_sleeping_details);
    	addViewToPager(activity.getString(R.string.dialog_quickcharts_sleeps_last_24_hrs_title), activity.getString(R.string.dialog_quickcharts_sleeps_last_24_hrs_blurb), 1);
    	addViewToPager(activity.getString(R.string.dialog_quickcharts_sleeps_last_21_days_title), activity.getString(R.string.dialog_quickcharts_sleeps_last_21_days_blurb), 2);
    	addViewToPager(activity.getString(R.string.dialog_quickcharts_sleeps_last_20_sleeps_title), activity.getString(R.string.dialog_quickcharts_sleeps_last_20_sleeps_blurb), 3);
    }
    
	/**
	 * Ignores typeId. It reads the latest sleep and today's summary on the calling thread, posts
	 * the label updates to the UI thread, then fills the last-24-hours section and the alarm line.
	 */
	@Override
	protected void initializeTheDetail(int typeId, final View parentView) {
		Sleeping latest = sleepingsRegistry.getLatest();
		DailySleepingSummaryReport summaryReport = sleepingReportTopology.getDaySummaryFor(new Date());
		final TextView lastSleepEndedAtTime = (TextView) parentView.findViewById(R.sleepings.lastSleepEndedAtTime);
		final TextView lastSleepStartedAtTime = (TextView) parentView.findViewById(R.sleepings.lastSleepStartedAtTime);
		final TextView timeSleptTodayTime = (TextView) parentView.findViewById(R.sleepings.timeSleptTodayTime);
		// Read before the Runnable is posted so it can be captured as a final value.
		final int percentage = summaryReport.getSleepingTimePercentage();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The skin's label appearance is applied before any text is set, so every branch
				// below shows in that style.
				timeSleptTodayTime.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidentalLabel()); 
				
				initializeSummaryLabels(parentView);
				
				// With no sleeps recorded yet, all three values show the same placeholder string.
				if (latest == null) {
					lastSleepEndedAtTime.setText(activity.getString(R.string.dialog_quickcharts_sleeps_no_sleeps_yet));
					lastSleepStartedAtTime.setText(activity.getString(R.string.dialog_quickcharts_sleeps_no_sleeps_yet));
					timeSleptTodayTime.setText(activity.getString(R.string.dialog_quickcharts_sleeps_no_sleeps_yet));
				} else {
					String sinceStart = latest.getTimeSinceStartOfThisFeed(activity);
					lastSleepStartedAtTime.setText(sinceStart);
					// A sleep that is not complete has no end time, so the end field shows the
					// in-progress string.
					if (latest.isComplete()) {
						lastSleepEndedAtTime.setText(latest.getTimeSinceEndOfThisFeed(activity));
					} else {
						lastSleepEndedAtTime.setText(activity.getString(R.string.dialog_quickcharts_sleeps_in_progress));
					}
					// The day's total duration becomes the lead text. The percentage resource is
					// used as a MessageFormat pattern with the percentage as its only argument,
					// and the result is appended in parentheses after the duration.
					HourlyDuration hoursSleptToday = new HourlyDuration(summaryReport.getDuration());
					String percentageString = hoursSleptToday.getInternationalizableStringForDurationOny(activity);
					percentageString += " (" + MessageFormat.format(activity.getText(R.string.mainSleepingActivity_percentage_today_value).toString(), percentage) + ")";
					timeSleptTodayTime.setText(percentageString);
				}
			};
		});		
								
		// This runs after the Runnable above has been handed to runOnUiThread. The UI updates are
		// queued in call order, so the summary labels are set before the 24-hour rows.
		initializeLast24Section(parentView);
		
		// Gets the same latest sleep read above, so the alarm line and the summary agree on one
		// registry read.
		initializeAlarms(latest, parentView);
	}

	/**
	 * Must run on the UI thread; its only caller is the Runnable in initializeTheDetail.
	 * Html.fromHtml lets markup in the label resources render; note the views are found in the
	 * order 1, 3, 2.
	 */
	private void initializeSummaryLabels(View parentView) {
		TextView incidentalLabel1 = (TextView) parentView.findViewById(R.id.quickChartLabel1);
		incidentalLabel1.setText(Html.fromHtml(activity.getString(R.string.mainSleepingActivity_summary_started_label)));
		
		TextView incidentalLabel3 = (TextView) parentView.findViewById(R.id.quickChartLabel3);
		incidentalLabel3.setText(Html.fromHtml(activity.getString(R.string.mainSleepingActivity_summary_today_label)));
		
		TextView incidentalLabel2 = (TextView) parentView.findViewById(R.id.quickChartLabel2);
		incidentalLabel2.setText(Html.fromHtml(activity.getString(R.string.mainSleepingActivity_summary_finished_label)));
	}

	/**
	 * Colours the first row, fetches an aggregated report that starts one day before now, and
	 * inflates the breakdown layout on the calling thread. A single Runnable then attaches the
	 * breakdown, fills its four values and reveals the section.
	 */
	private void initializeLast24Section(final View parentView) {
		// Read once and captured by both Runnables, so every part of the section uses the same
		// skin.
		final SkinConfigFactory skinConfig = registry.skin().getSkinConfigFactory();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				View row1 = parentView.findViewById(R.dialog_quickcharts_details.row1);
				row1.setBackgroundResource(skinConfig.colorRow());
			}
		});
		
		// minusDays(1) from the current instant, so the report starts at this time yesterday
		// rather than at midnight.
		AggregatedSleepingReport aggregatedSleepingReport = reportsTopology.getAggregatedReportFor(new DateTime().minusDays(1).toDate());
		// Inflated with no parent; it is attached to the container only inside the UI-thread
		// Runnable below.
		View breakdownView = getLayoutInflater().inflate(R.layout.summary_last_24_hours_sleeping_breakdown, null);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				LinearLayout last_24_hours_more_details = (LinearLayout)parentView.findViewById(R.dialog_quickcharts_details.last_24_hours_more_details);
				last_24_hours_more_details.addView(breakdownView);
				
				TextView sleep_count_label = (TextView)breakdownView.findViewById(R.summary_last_24_hours.sleep_count_label);
				sleep_count_label.setTextAppearance(activity, skinConfig.incidental());
				TextView sleep_time_label = (TextView)breakdownView.findViewById(R.summary_last_24_hours.sleep_time_label);
				sleep_time_label.setTextAppearance(activity, skinConfig.incidental());	
				TextView sleep_percent_label = (TextView)breakdownView.findViewById(R.summary_last_24_hours.sleep_percent_label);
				sleep_percent_label.setTextAppearance(activity, skinConfig.incidental());
				TextView longest_sleep_label = (TextView)breakdownView.findViewById(R.summary_last_24_hours.longest_sleep_label);
				longest_sleep_label.setTextAppearance(activity, skinConfig.incidental());
				
				TextView sleep_count = (TextView)breakdownView.findViewById(R.summary_last_24_hours.sleep_count);
				TextView sleep_time = (TextView)breakdownView.findViewById(R.summary_last_24_hours.sleep_time);
				TextView sleep_percent = (TextView)breakdownView.findViewById(R.summary_last_24_hours.sleep_percent);
				TextView longest_sleep = (TextView)breakdownView.findViewById(R.summary_last_24_hours.longest_sleep);
				
				// The sleep count is formatted by the shared multiples formatter and passed
				// through Html.fromHtml, so any markup it returns renders.
				String formattedLast24HoursString = StringFormatUtils.formatMultiplesString(aggregatedSleepingReport.getCount(), true);
				sleep_count.setText(Html.fromHtml(formattedLast24HoursString));
				sleep_count.setTextAppearance(activity, skinConfig.incidentalLabel());
				// Whole hours and the leftover minutes are passed separately; for example, 13 h 20
				// min arrives as 13 and 20.
				sleep_time.setText(Html.fromHtml(formatDurationText(aggregatedSleepingReport.getTimeSleptInHours(), aggregatedSleepingReport.getTimeSleptInMinutesOfTheHour())));
				sleep_time.setTextAppearance(activity, skinConfig.incidentalLabel());	
				// The percent string from the report is wrapped in bold tags and followed by a
				// percent sign.
				sleep_percent.setText(Html.fromHtml("<b>" + aggregatedSleepingReport.getPercentSleptString() + " %</b>"));
				sleep_percent.setTextAppearance(activity, skinConfig.incidentalLabel());
				longest_sleep.setText(Html.fromHtml(formatDurationText(aggregatedSleepingReport.getLongestSleepInHours(), aggregatedSleepingReport.getLongestSleepInMinutesOfTheHour())));
				longest_sleep.setTextAppearance(activity, skinConfig.incidentalLabel());
				
				// The section is made visible only after all four values are filled, so it never
				// appears half-empty.
				parentView.findViewById(R.dialog_quickcharts_details.last_24_hours).setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected Class<? extends Activity> getDetailedSummaryActivity() {
		return SleepingsReportsTableSummaryActivity.class;
	}

	@Override
	protected void refreshSummaryVisibility() {
		mainSleeepingsActivity.initializeSummaryScreenCOntainer();		
	}

	@Override
	protected void initializeTheGraph(int typeId, final View parentView, final LinearLayout graphLayout) {
		// Ids other than 1, 2 or 3 fall through with no case, leaving graphLayout unchanged.
		switch (typeId) {
			case 1: initializeLast24HoursGraph(graphLayout);
				break;
			case 2: initializeLast21DaysGraph(graphLayout);
				break;
			case 3: initializeLast20SleepsGraph(graphLayout);
				break;
		}		
	}

	/**
	 * The text is chosen on the calling thread. No sleep gives the no-alarm string, and a sleep in
	 * progress gives "-". Otherwise the service's next alarm time is shown, formatted as a time,
	 * or the no-alarm string if the service returns null. Only the final text is handed to the UI
	 * thread.
	 */
	private void initializeAlarms(Sleeping latest, final View parentView) {
		final TextView nextAlarmAtTextView = (TextView)parentView.findViewById(R.dialog_quickcharts_details.incidental2);
		String alarmTimeString = null;
	    if (latest == null) {
	    	alarmTimeString = activity.getString(R.string.dialog_quickcharts_details_value_no_alarm_scheduled);
	    } else {
	    	if (latest.isInProgress()) {
	    		alarmTimeString = "-";
	    	} else {
			   	Date nextAlarmTime = nextSleepAlarmService.getTimeOfNextAlarm();
			   	if (nextAlarmTime == null) {
			    	alarmTimeString = activity.getString(R.string.dialog_quickcharts_details_value_no_alarm_scheduled);
			   	} else {
			    	alarmTimeString = dateFormatter.formatTime(nextAlarmTime, activity);
			   	}
	    	}
	    }
	    // Copied into a final local so the anonymous Runnable can capture it.
	    final String alarmText = alarmTimeString;
	    activity.runOnUiThread(new Runnable() {
			public void run() {
			    nextAlarmAtTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidental());
			    nextAlarmAtTextView.setText(Html.fromHtml(alarmText));
			};
		});	    
	}
	
	/**
	 * The first element of getAll(20) is treated as the latest sleep: it goes into the latest
	 * series, and after reversal it sits at the right end, under the latest-sleeps label. Every
	 * other sleep goes into the older series.
	 */
	private void initializeLast20SleepsGraph(final LinearLayout graphLayout) {
		List<Sleeping> last20Sleeps = sleepingsRegistry.getAll(20);
		
		List<GraphViewData> latestDatas = new ArrayList<GraphViewData>();
		List<GraphViewData> otherDatas = new ArrayList<GraphViewData>();
		
		int index = 0;
		final int totalItems = 20;
		for (Sleeping sleep : last20Sleeps) {
			long milliseconds = sleep.getTotalDuration();
			GraphViewData graphViewData = new GraphViewData(index, milliseconds);
			// Each sleep adds a point to both lists, its real value in one and a zero point in the
			// other, so both series keep the same length and position.
			GraphViewData dummy = new GraphViewData(0.0, 0.0);
			
			// Only index 0 passes, so the latest series holds at most one real bar.
			if (index < 1) {
				latestDatas.add(graphViewData);
				otherDatas.add(dummy);
			} else {
				latestDatas.add(dummy);
				otherDatas.add(graphViewData);
			}
			index++;
		}

		// Both lists are padded with zero points up to 20. With 7 sleeps, each list gains 13
		// padding points, and after the reversal those padding points come first, on the left.
		for (int i = latestDatas.size(); i < totalItems; i++) {
			latestDatas.add(new GraphViewData(0, 0));
		}
		for (int i = otherDatas.size(); i < totalItems; i++) {
			otherDatas.add(new GraphViewData(0, 0));
		}
		
		Collections.reverse(latestDatas);
		Collections.reverse(otherDatas);
		
		BarGraphView graphView = new BarGraphView(
				getContext()
				, ""
				, totalItems
		) {
			@Override
			protected String formatLabel(double value, boolean isValueX) {
				if (isValueX) {
					return super.formatLabel(value, isValueX);
				} else {
					return GraphStringFormatter.getHourAndMinutesLabelFromMilliseconds((int)value, activity);
				}
			}
		};
		graphView.setAxisFontColor(registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor());
		// Five labels spread along the x axis, from 20 sleeps ago on the left to the latest on the
		// right, matching the reversed data order.
		graphView.setHorizontalLabels(new String[] {
				activity.getString(R.string.dialog_quickcharts_details_value_feed_charts_20_sleeps_ago)
				, activity.getString(R.string.dialog_quickcharts_details_value_feed_charts_15_sleeps_ago)
				, activity.getString(R.string.dialog_quickcharts_details_value_feed_charts_10_sleeps_ago)
				, activity.getString(R.string.dialog_quickcharts_details_value_feed_charts_5_sleeps_ago)
				, activity.getString(R.string.dialog_quickcharts_details_value_feed_charts_latest_sleeps)
		});
		
		GraphViewSeries latestSeries = new GraphViewSeries(
		        activity.getResources().getText(R.string.dialog_quickcharts_legend_latest_feeds).toString()
		        , Integer.valueOf(Color.parseColor("#ce6562"))
				, latestDatas.toArray(new GraphViewData[latestDatas.size()])
		);
		GraphViewSeries otherSeries = new GraphViewSeries(
		        activity.getResources().getText(R.string.dialog_quickcharts_legend_older_feeds).toString()
		        , Integer.valueOf(Color.parseColor("#d19354"))
		        , otherDatas.toArray(new GraphViewData[otherDatas.size()])
		);
		
		// Both series share the same x positions, so each slot shows a bar from only one of them;
		// the other carries the zero point.
		graphView.addSeries(otherSeries);
		graphView.addSeries(latestSeries);

		// The graph is built on the calling thread and swapped in on the UI thread. Calling
		// removeAllViews first keeps repeated calls from stacking graphs.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				graphLayout.removeAllViews();
				graphLayout.addView(graphView);
			};
		});
	}
	
	private void initializeLast24HoursGraph(final LinearLayout graphLayout) {
		// Goes back 23 hours and truncates to the top of that hour. At 14:37, the start is 15:00
		// the previous day, so hourly reports from there run up to and including the current
		// partial hour.
		Date oneDayAgo = new DateTime().minusHours(23).withMillisOfSecond(0).withSecondOfMinute(0).withMinuteOfHour(0).toDate();
		List<HourlySleepingReport> reports = reportsTopology.getHourlyReportsFor(oneDayAgo);

		List<GraphViewData> datas = new ArrayList<GraphViewData>();

		// Counts up from 0 in report order to give each hour its x position before the list is
		// reversed.
		int hoursAgo = 0;
		for (HourlySleepingReport report : reports) {
			// Each bar is the sleep time within that hour, in milliseconds, which formatLabel
			// turns into hours and minutes.
			long milliseconds = report.getMinutelyDuration().getDurationInMilliseconds();
			GraphViewData graphViewData = new GraphViewData(hoursAgo, milliseconds);
			hoursAgo++;
			datas.add(graphViewData);
		}
		Collections.reverse(datas);
		
		// Taken once so every x label is computed from the same instant.
		final DateTime now = new DateTime();
		BarGraphView graphView = new BarGraphView(
				getContext()
                , ""
				, 20
		) {
			@Override
			protected String formatLabel(double value, boolean isValueX) {
				if (isValueX) {
					return super.formatLabel(value, isValueX);
				} else {
					return GraphStringFormatter.getHourAndMinutesLabelFromMilliseconds((int)value, activity);
				}
			}
		};
		
		graphView.setAxisFontColor(registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor());
	    // The rightmost label is the "now" string with the current hour, lowercased, in
	    // parentheses on a second line.
	    String NOW = activity.getString(R.string.now) + "\n(" + dateFormatter.formatHourForQuickCharts(now.toDate(), activity).toLowerCase() + ")";
		// The labels mark 23, 18, 12 and 6 hours back, plus now, left to right, to match the
		// reversed data.
		graphView.setHorizontalLabels(new String[] {		
			 dateFormatter.formatHourForQuickCharts(now.minusHours(23).toDate(), activity).toLowerCase()
			,dateFormatter.formatHourForQuickCharts(now.minusHours(18).toDate(), activity).toLowerCase()
			,dateFormatter.formatHourForQuickCharts(now.minusHours(12).toDate(), activity).toLowerCase()
			,dateFormatter.formatHourForQuickCharts(now.minusHours(6).toDate(), activity).toLowerCase()
			, NOW
        });
		
		GraphViewSeries latestSeries = new GraphViewSeries(
		        activity.getResources().getText(R.string.dialog_sleeping_quickcharts_legend_sleeping_time).toString()
		        , Integer.valueOf(Color.parseColor("#ffff9900"))
				, datas.toArray(new GraphViewData[datas.size()])
		);
		graphView.addSeries(latestSeries);

		activity.runOnUiThread(new Runnable() {
			public void run() {
				graphLayout.removeAllViews();
				graphLayout.addView(graphView);
			};
		});
	}
	
	/**
	 * Fetches the daily reports once and hands the same list to whichever builder is chosen.
	 */
	private void initializeLast21DaysGraph(final LinearLayout graphLayout) {
		List<DailySleepingReport> reports = reportsTopology.getDailyReportsFor();
		
		// Stays true only if every day's hours, truncated by intValue, is 0. A day of 0.75 h
		// counts as zero, while 1.2 h truncates to 1 and flips the flag. An empty report list
		// leaves it true, so the minutes builder is used.
		boolean hasZeroHours = true;
		for (DailySleepingReport report : reports) {
			BigDecimal hours = report.getHoursAccurately();
			if (hours.intValue() > 0) {
				hasZeroHours = false;
			}
		}
		if (hasZeroHours) {
			initializeLast21daysForMinutes(graphLayout, reports);
		} else {
			initializeLast21daysForHours(graphLayout, reports);
		}
	}

	/**
	 * One bar per daily report, valued in milliseconds and numbered by position before reversal,
	 * so the last report ends up at the left. The four x labels read 21, 14 and 7 days ago, then
	 * today.
	 */
	@SuppressWarnings("serial")
	private void initializeLast21daysForHours(final LinearLayout graphLayout,
			List<DailySleepingReport> reports) {
		List<GraphViewData> datas = new ArrayList<GraphViewData>();
		int daysAgo = 0;
		for (DailySleepingReport report : reports) {
			long milliseconds = report.getMilliseconds();
			GraphViewData graphViewData = new GraphViewData(daysAgo, milliseconds);
			daysAgo++;
			datas.add(graphViewData);
		}
		Collections.reverse(datas);
		
		BarGraphView graphView = new BarGraphView(
				getContext()
                , ""
				, 20
		) {
			@Override
			protected String formatLabel(double value, boolean isValueX) {
				if (isValueX) {
					return super.formatLabel(value, isValueX);
				} else {
					return GraphStringFormatter.getHourAndMinutesLabelFromMilliseconds((int)value, activity);
				}
			}
		};
		
		graphView.setAxisFontColor(registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor());
		// The days-ago resource is a MessageFormat pattern, filled with each day count in turn.
		String rawDaysAgoString = activity.getString(R.string.dateFormatter_days_ago_two_lines);
		graphView.setHorizontalLabels(new String[] {
			MessageFormat.format(rawDaysAgoString, "21")
			,MessageFormat.format(rawDaysAgoString, "14")
			, MessageFormat.format(rawDaysAgoString, "7")
			, activity.getString(R.string.dateFormatter_today)
        });
		
		// A single series uses the 21-day legend text.
		GraphViewSeries latestSeries = new GraphViewSeries(
		        activity.getResources().getText(R.string.dialog_sleeping_quickcharts_last21days_legend).toString()
		        , Integer.valueOf(Color.parseColor("#ff99ccff"))
				, datas.toArray(new GraphViewData[datas.size()])
		);
		graphView.addSeries(latestSeries);

		// Replaces whatever the layout held with the new graph on the UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				graphLayout.removeAllViews();
				graphLayout.addView(graphView);
			};
		});
	}
	
	/**
	 * Used when no day reaches a full hour. It builds the series, labels, legend and colour just
	 * as initializeLast21daysForHours does, from the same millisecond values.
	 */
	@SuppressWarnings("serial")
	private void initializeLast21daysForMinutes(final LinearLayout graphLayout,
			List<DailySleepingReport> reports) {
		List<GraphViewData> datas = new ArrayList<GraphViewData>();
		int daysAgo = 0;
		for (DailySleepingReport report : reports) {
			long milliseconds = report.getMilliseconds();
			GraphViewData graphViewData = new GraphViewData(daysAgo, milliseconds);
			daysAgo++;
			datas.add(graphViewData);
		}
		Collections.reverse(datas);
		
		BarGraphView graphView = new BarGraphView(
				getContext()
                , ""
				, 20
		) {
			// Y values are still milliseconds, so the shared hour-and-minute formatter labels this
			// axis too.
			@Override
			protected String formatLabel(double value, boolean isValueX) {
				if (isValueX) {
					return super.formatLabel(value, isValueX);
				} else {
					return GraphStringFormatter.getHourAndMinutesLabelFromMilliseconds((int)value, activity);
				}
			}
		};
		
		graphView.setAxisFontColor(registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor());
		// Filled with the same 21, 14 and 7 day counts as the hours variant, plus the today label.
		String rawDaysAgoString = activity.getString(R.string.dateFormatter_days_ago_two_lines);
		graphView.setHorizontalLabels(new String[] {
			MessageFormat.format(rawDaysAgoString, "21")
			,MessageFormat.format(rawDaysAgoString, "14")
			, MessageFormat.format(rawDaysAgoString, "7")
			, activity.getString(R.string.dateFormatter_today)
        });
		
		GraphViewSeries latestSeries = new GraphViewSeries(
		        activity.getResources().getText(R.string.dialog_sleeping_quickcharts_last21days_legend).toString()
		        , Integer.valueOf(Color.parseColor("#ff99ccff"))
				, datas.toArray(new GraphViewData[datas.size()])
		);
		graphView.addSeries(latestSeries);

		// Clears the layout before adding the graph, so calling this again shows only one chart.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				graphLayout.removeAllViews();
				graphLayout.addView(graphView);
			};
		});
	}
	
}
