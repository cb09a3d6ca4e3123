/*
 * Builds a pager dialog summarising diaper changes: one detail page plus bar charts of daily
 * counts per change type. The constructor creates the services and topologies, then starts the
 * inherited initialisation. doAll registers the pages with numeric type ids, which
 * initializeTheGraph later maps to a chart builder, and initializeTheDetail fills the detail page
 * section by section. Each section and chart reads its data on the calling thread, then posts the
 * view changes through activity.runOnUiThread. Latest pee, poo and change records are fetched
 * lazily and kept in fields for the dialog's lifetime.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.excretions.ExcretionsReportsTableSummaryActivity;
import au.com.melridex.android.babyfeeding.client.android.excretions.MainExcretionsActivity;
import au.com.melridex.android.babyfeeding.excretions.AggregatedExcretionReport;
import au.com.melridex.android.babyfeeding.excretions.DailyExcretionReport;
import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.melridex.android.babyfeeding.excretions.ExcretionsReportTopology;
import au.com.melridex.android.babyfeeding.notifications.excretions.NextExcretionAlarmService;
import au.com.melridex.android.babyfeeding.reporting.excretions.DiapersPerDay;
import au.com.melridex.android.babyfeeding.reporting.excretions.ExcretionsReportsTopology;
import au.com.melridex.android.babyfeeding.utilities.StringFormatUtils;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.jjoe64_v3.graphview.BarGraphView;
import com.jjoe64_v3.graphview.GraphView.GraphViewData;
import com.jjoe64_v3.graphview.GraphView.GraphViewSeries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Pages and graph layouts come from AbstractQuickChartsDialog; the activity and registry fields
 * used below are inherited from it.
 */
public class QuickExcretionsChartsDialog extends AbstractQuickChartsDialog {
    private final MainExcretionsActivity mainExcretionsActivity;
    /**
     * Supplies the per-day lists behind the bar charts, unlike reportTopology, which supplies the
     * single-day and 24-hour reports for the detail page.
     */
    private       ExcretionsReportsTopology reportsTopology;
    private       InternationalizableStringSubstitutor substitutor;
    /**
     * Caches the most recent change of any type, filled on first use by getLatestOfAnyType;
     * latestPoo and latestPee below do the same for their types.
     */
    private       Excretion                            lastChange;
    private       Excretion                            latestPoo;
    private       Excretion                            latestPee;
    private       ExcretionsReportTopology reportTopology;
    private       BabyFeedingDateFormatter             dateFormatter;
    private final NextExcretionAlarmService            nextExcretionAlarmService;
    private ExcretionService excretionService;

    public QuickExcretionsChartsDialog(MainExcretionsActivity activity) {
        super(activity);
        this.mainExcretionsActivity = activity;
        this.reportsTopology = new ExcretionsReportsTopology(activity);
        this.excretionService = new ExcretionService(activity);
        this.substitutor = new InternationalizableStringSubstitutor(activity);
        this.reportTopology = new ExcretionsReportTopology(activity);
        this.dateFormatter = new BabyFeedingDateFormatter();
        // Every service is assigned before doAllInitializations runs, so any override it reaches
        // already finds them in place.
        this.nextExcretionAlarmService = new NextExcretionAlarmService(activity);

        // Must stay last in the constructor; moving it above the assignments would expose null
        // fields to the overrides.
        doAllInitializations();
    }

    @Override
    protected void initializeTheDetail(int typeId, View parentView) {
        // Runs the sections in a fixed order. Each one queries its data here and only touches
        // views inside the posted Runnable, so the lookups stay off the UI update itself.
        initializePeeSummary(parentView);
        initializePooSummary(parentView);
        initializeLastChangeSummary(parentView);
        initializePeeAndPooSummary(parentView);
        initializeAlarms(parentView);
        initializeLast24Section(parentView);
    }

    @Override
    protected Class<? extends Activity> getDetailedSummaryActivity() {
        // Names the table summary activity as this dialog's detailed summary target.
        return ExcretionsReportsTableSummaryActivity.class;
    }

    @Override
    protected void refreshSummaryVisibility() {
        // Delegates to the main activity so its on-screen summary container is rebuilt to match
        // the current setting.
        mainExcretionsActivity.initializeShowSummaryOnMainScreensContainer();
    }

    private void initializeLast24Section(View parentView) {
        registry.skin().getSkinConfigFactory();
        // The report is asked for the instant exactly one day before now; opened at 09:30, it
        // passes 09:30 yesterday.
        final AggregatedExcretionReport aggregatedExcretionReport = reportTopology.getAggregatedReportFor(new DateTime().minusDays(1).toDate());
        activity.runOnUiThread(new Runnable() {
            public void run() {
                LinearLayout last_24_hours_more_details = (LinearLayout) parentView.findViewById(R.dialog_quickcharts_details.last_24_hours_more_details);
                // Clears the container first, so initialising again replaces the breakdown instead
                // of stacking a second copy under the first.
                last_24_hours_more_details.removeAllViews();
                // With a non-null root, inflate attaches the layout to the container and returns
                // the container itself, so the background and the lookups below apply to that
                // container.
                View breakdownView = getLayoutInflater().inflate(R.layout.summary_last_24_hours_excretion_breakdown, last_24_hours_more_details);
                breakdownView.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());
                TextView pees_count = (TextView) breakdownView.findViewById(R.summary_last_24_hours.pees_count);
                // The formatted count is passed through Html.fromHtml, so it may hold markup; the
                // poo and dry diaper counts below follow the same pattern.
                String formattedPeeCountString = StringFormatUtils.formatMultiplesString(aggregatedExcretionReport.getTotalPees(), true);
                pees_count.setText(Html.fromHtml(formattedPeeCountString));
                TextView poos_count = (TextView) breakdownView.findViewById(R.summary_last_24_hours.poos_count);
                String formattedPooCountString = StringFormatUtils.formatMultiplesString(aggregatedExcretionReport.getTotalPoos(), true);
                poos_count.setText(Html.fromHtml(formattedPooCountString));
                TextView dry_diapers_count = (TextView) breakdownView.findViewById(R.summary_last_24_hours.dry_diapers_count);
                String formattedPryDiapersCountString = StringFormatUtils.formatMultiplesString(aggregatedExcretionReport.getTotalDryDiapers(), true);
                dry_diapers_count.setText(Html.fromHtml(formattedPryDiapersCountString));
            }
        });
    }

    private void initializePeeAndPooSummary(View parentView) {
        final TextView summaryOfPeesCountTodayValue = (TextView) parentView.findViewById(R.excretions.summaryOfPeesCountTodayValue);
        final TextView summaryOfPoosCountTodayValue = (TextView) parentView.findViewById(R.excretions.summaryOfPoosCountTodayValue);
        // Takes today's report; the counts shown are simply the sizes of its pee and poo lists, so
        // an empty day shows 0 for each.
        DailyExcretionReport report = reportTopology.getReportFor(new Date());

        final int peeCount = report.getPees().size();
        final int pooCount = report.getPoos().size();
        // The counts are copied into final locals so the Runnable can read them after this method
        // returns.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                summaryOfPeesCountTodayValue.setText(String.valueOf(peeCount));
                summaryOfPoosCountTodayValue.setText(String.valueOf(pooCount));
            }
        });
    }

    private void initializeAlarms(View parentView) {
        final TextView nextAlarmAtTextView = (TextView) parentView.findViewById(R.dialog_quickcharts_details.incidental2);
        Date nextAlarmTime = nextExcretionAlarmService.getTimeOfNextAlarm();
        String alarmTimeString;
        // A null time means no alarm is scheduled, and the localised no-alarm text is shown
        // instead of a formatted time.
        if (nextAlarmTime == null) {
            alarmTimeString = activity.getString(R.string.dialog_quickcharts_details_value_no_alarm_scheduled);
        } else {
            alarmTimeString = dateFormatter.formatTime(nextAlarmTime, activity);
        }
        final String alarmTimeText = alarmTimeString;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The skin's incidental text style is applied on each refresh, before the text is
                // set.
                nextAlarmAtTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidental());
                nextAlarmAtTextView.setText(Html.fromHtml(alarmTimeText));
            }
        });
    }

    private void initializePooSummary(View parentView) {
        final TextView summaryOfLastPooExecutionTime = (TextView) parentView.findViewById(R.excretions.summaryOfLastPooExecutionTime);
        // Uses the cached poo if one is already loaded; a null result shows the no-poos-yet text
        // instead of an elapsed time.
        final Excretion pooExcretion = getLatestPoo();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                summaryOfLastPooExecutionTime.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidentalLabel());
                if (pooExcretion == null) {
                    summaryOfLastPooExecutionTime.setText(activity.getString(R.string.dialog_quickcharts_excretions_no_poos_yet));
                } else {
                    summaryOfLastPooExecutionTime.setText(pooExcretion.getTimeSinceThisFeedString(activity));
                }
            }
        });
    }

    private void initializeLastChangeSummary(View parentView) {
        final TextView summaryOfLastChangeExecutionTime = (TextView) parentView.findViewById(R.sleepings.lastSleepStartedAtTime);
        // The local lastChange shadows the field of the same name; it holds whatever
        // getLatestOfAnyType returned at this moment.
        final Excretion lastChange = getLatestOfAnyType();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ImageView last_change_type_text_view = (ImageView) parentView.findViewById(R.excretions.last_change_type_icon);
                // With no change recorded, the type icon is hidden with GONE so it takes no space
                // next to the placeholder text.
                if (lastChange == null) {
                    summaryOfLastChangeExecutionTime.setText(activity.getString(R.string.dialog_quickcharts_excretions_no_changes_yet));
                    last_change_type_text_view.setVisibility(View.GONE);
                } else {
                    summaryOfLastChangeExecutionTime.setText(lastChange.getTimeSinceThisFeedString(activity));
                    last_change_type_text_view.setVisibility(View.VISIBLE);
                    // Picks the icon for the change type; the elapsed-time text above is set the
                    // same way for every type.
                    switch (lastChange.getType()) {
                        case DRY_DIAPER:
                            last_change_type_text_view.setImageResource(R.drawable.button_diaper_dry_square_xx30);
                            break;
                        case PEE:
                            last_change_type_text_view.setImageResource(R.drawable.button_pee_xx30);
                            break;
                        case POO:
                            last_change_type_text_view.setImageResource(R.drawable.button_poo_xx30);
                            break;
                        case POO_AND_PEE:
                            last_change_type_text_view.setImageResource(R.drawable.button_pee_and_poo_xx30);
                            break;
                    }

                    // All rows and separators are made visible first, so a row hidden on an
                    // earlier refresh does not stay hidden when the last change type differs.
                    parentView.findViewById(R.id.row3).setVisibility(View.VISIBLE);
                    parentView.findViewById(R.id.staticHorizontalSecondarySeperator2).setVisibility(View.VISIBLE);
                    parentView.findViewById(R.id.row2).setVisibility(View.VISIBLE);
                    parentView.findViewById(R.id.staticHorizontalSecondarySeperator3).setVisibility(View.VISIBLE);
                    // Hides rows by type: PEE hides row2 and its separator, POO hides row3 and its
                    // separator, POO_AND_PEE hides both pairs, and DRY_DIAPER keeps all four
                    // visible.
                    switch (lastChange.getType()) {
                        case PEE: {
                            parentView.findViewById(R.id.row2).setVisibility(View.GONE);
                            parentView.findViewById(R.id.staticHorizontalSecondarySeperator3).setVisibility(View.GONE);
                            break;
                        }
                        case POO: {
                            parentView.findViewById(R.id.row3).setVisibility(View.GONE);
                            parentView.findViewById(R.id.staticHorizontalSecondarySeperator2).setVisibility(View.GONE);
                            break;
                        }
                        case POO_AND_PEE: {
                            parentView.findViewById(R.id.row2).setVisibility(View.GONE);
                            parentView.findViewById(R.id.staticHorizontalSecondarySeperator3).setVisibility(View.GONE);
                            parentView.findViewById(R.id.row3).setVisibility(View.GONE);
                            parentView.findViewById(R.id.staticHorizontalSecondarySeperator2).setVisibility(View.GONE);
                            break;
                        }
                    }
                }
            }
        });
    }


    /**
     * Queries the service only while the cache is null, so a null result is never cached and the
     * service is asked again on the next call.
     */
    private Excretion getLatestPoo() {
        if (latestPoo == null) {
            latestPoo = excretionService.getLatestPoo();
        }
        return latestPoo;
    }

    private Excretion getLatestOfAnyType() {
        if (lastChange == null) {
            // Loads the latest change of any sort once; later calls return the same object even if
            // newer changes have been recorded since.
            lastChange = excretionService.getLatestChangeOfAnySort();
        }
        return lastChange;
    }

    private void initializePeeSummary(View parentView) {
        final TextView summaryOfLastPeeExecutionTime = (TextView) parentView.findViewById(R.excretions.summaryOfLastPeeExecutionTime);
        final Excretion peeExcretion = getLatestPee();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                summaryOfLastPeeExecutionTime.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidentalLabel());
                if (peeExcretion == null) {
                    summaryOfLastPeeExecutionTime.setText(activity.getString(R.string.dialog_quickcharts_excretions_no_pees_yet));
                } else {
                    summaryOfLastPeeExecutionTime.setText(peeExcretion.getTimeSinceThisFeedString(activity));
                }
            }
        });
    }

    private Excretion getLatestPee() {
        if (latestPee == null) {
            // Same lazy caching as getLatestPoo, for the latest pee.
            latestPee = excretionService.getLatestPee();
        }
        return latestPee;
    }

    @Override
    protected void doAll() {
        // Adds the detail page first. Each chart page then gets a title, an explanation and a type
        // id, and those ids must match the cases in initializeTheGraph.
        addDetailViewToPager(R.layout.dialog_quickcharts_excretion_details);
        addViewToPager(activity.getString(R.string.dialog_excretions_quickcharts_total_changes_title), activity.getString(R.string.dialog_excretions_quickcharts_total_changes_explained), 5);
        addViewToPager(activity.getString(R.string.dialog_excretions_quickcharts_pees_title), activity.getString(R.string.dialog_excretions_quickcharts_pees_explained), 1);
        addViewToPager(activity.getString(R.string.dialog_excretions_quickcharts_poos_title), activity.getString(R.string.dialog_excretions_quickcharts_poos_explained), 2);
        addViewToPager(activity.getString(R.string.dialog_excretions_quickcharts_dry_diapers_title), activity.getString(R.string.dialog_excretions_quickcharts_dry_diapers_explained), 4);
    }

    @Override
    protected void initializeTheGraph(int typeId, View parentView, LinearLayout graphLayout) {
        // Dispatches on the id given to addViewToPager; an id with no case leaves graphLayout
        // unchanged.
        switch (typeId) {
            case 1:
                initializePeesGraph(graphLayout);
                break;
            case 2:
                initializePoosGraph(graphLayout);
                break;
            case 3:
                initializePeensAndPoosGraph(graphLayout);
                break;
            case 4:
                initializeDryDiapersGraph(graphLayout);
                break;
            case 5:
                initializeTotalChangesGraph(graphLayout);
                break;
        }
    }

    private void initializePeesGraph(final LinearLayout graphLayout) {
        // Takes the per-day pee counts; the chart builders below differ only in the type they ask
        // for, the series title and the colour.
        List<DiapersPerDay> peesPerDay = reportsTopology.getReportPerDayFor(ExcretionType.PEE);

        int daysAgo = 0;
        int maxCount = 0;
        List<GraphViewData> datas = new ArrayList<GraphViewData>();
        // Each day becomes a point with x set to its list position (0, 1, 2…) and y set to that
        // day's count; counts 3, 5, 2 give (0,3), (1,5), (2,2).
        for (DiapersPerDay day : peesPerDay) {
            final int daysQuantity = day.getQuantity();

            if (daysQuantity > maxCount) maxCount = daysQuantity;

            GraphViewData graphViewData = new GraphViewData(daysAgo, daysQuantity);
            datas.add(graphViewData);
            daysAgo++;
        }

        // Reverses only the order of the points, not their x values; in the example above the
        // array becomes (2,2), (1,5), (0,3).
        Collections.reverse(datas);

        // The graph is given an empty title, so no heading is drawn above the bars.
        final BarGraphView graphView = new BarGraphView(getContext(), "", 20);
        graphView.setAxisFontColor(registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor());
        // The vertical labels come from the same rounded ceiling that addMaxPadding uses, so the
        // labels and the axis height agree.
        graphView.setVerticalLabels(getVerticalLabels(peesPerDay));
        // The today string is upper-cased and becomes the last of the four horizontal labels.
        String NOW = activity.getResources().getText(R.string.dateFormatter_today).toString().toUpperCase();
        // Four fixed labels are spread under the bars whatever the number of days in the list; the
        // last one is the today text.
        graphView.setHorizontalLabels(new String[]{
                activity.getString(R.string.dialog_excretions_quickcharts_details_value_feed_charts_21_days_ago),
                activity.getString(R.string.dialog_excretions_quickcharts_details_value_feed_charts_14_days_ago),
                activity.getString(R.string.dialog_excretions_quickcharts_details_value_feed_charts_7_days_ago),
                NOW});

        // The series is titled with the pees string and drawn in a fixed hex colour; the list is
        // copied into an array of exactly its size.
        GraphViewSeries latestSeries = new GraphViewSeries(activity.getResources().getText(R.string.dialog_excretions_quickcharts_pees_title).toString(), Integer.valueOf(Color.parseColor("#b8b427")), datas.toArray(new GraphViewData[datas.size()]));
        graphView.addSeries(latestSeries);
        // Added after the data series, so the transparent padding point shares the graph with the
        // bars.
        addMaxPadding(peesPerDay, graphView);

        // The graph is built on the calling thread but only attached on the UI thread, and the
        // previous graph is removed first.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                graphLayout.removeAllViews();
                graphLayout.addView(graphView);
            }
        });
    }

    private void initializePoosGraph(final LinearLayout graphLayout) {
        // Poo counts per day; from here on the steps repeat initializePeesGraph.
        List<DiapersPerDay> diapersPerDay = reportsTopology.getReportPerDayFor(ExcretionType.POO);

        int daysAgo = 0;
        int maxCount = 0;
        List<GraphViewData> datas = new ArrayList<GraphViewData>();
        for (DiapersPerDay day : diapersPerDay) {
            final int daysQuantity = day.getQuantity();

            if (daysQuantity > maxCount) maxCount = daysQuantity;

            GraphViewData graphViewData = new GraphViewData(daysAgo, daysQuantity);
            datas.add(graphViewData);
            daysAgo++;
        }

        Collections.reverse(datas);

        final BarGraphView graphView = new BarGraphView(getContext(), "", 20);
        graphView.setAxisFontColor(registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor());
        graphView.setVerticalLabels(getVerticalLabels(diapersPerDay));

        String NOW = activity.getResources().getText(R.string.dateFormatter_today).toString().toUpperCase();
        graphView.setHorizontalLabels(new String[]{
                activity.getString(R.string.dialog_excretions_quickcharts_details_value_feed_charts_21_days_ago),
                activity.getString(R.string.dialog_excretions_quickcharts_details_value_feed_charts_14_days_ago),
                activity.getString(R.string.dialog_excretions_quickcharts_details_value_feed_charts_7_days_ago),
                NOW});

        // Poo series, titled from its resource and drawn in its own fixed hex colour.
        GraphViewSeries latestSeries = new GraphViewSeries(activity.getResources().getText(R.string.dialog_excretions_quickcharts_poos_title).toString(), Integer.valueOf(Color.parseColor("#d19354")), datas.toArray(new GraphViewData[datas.size()]));
        graphView.addSeries(latestSeries);
        addMaxPadding(diapersPerDay, graphView);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                graphLayout.removeAllViews();
                graphLayout.addView(graphView);
            }
        });
    }

    private void initializeDryDiapersGraph(final LinearLayout graphLayout) {
        // Dry diaper counts per day, charted the same way as the pees.
        List<DiapersPerDay> diapersPerDay = reportsTopology.getReportPerDayFor(ExcretionType.DRY_DIAPER);

        int daysAgo = 0;
        int maxCount = 0;
        List<GraphViewData> datas = new ArrayList<GraphViewData>();
        for (DiapersPerDay day : diapersPerDay) {
            final int daysQuantity = day.getQuantity();

            if (daysQuantity > maxCount) maxCount = daysQuantity;

            GraphViewData graphViewData = new GraphViewData(daysAgo, daysQuantity);
            datas.add(graphViewData);
            daysAgo++;
        }

        Collections.reverse(datas);

        final BarGraphView graphView = new BarGraphView(getContext(), "", 20);
        graphView.setAxisFontColor(registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor());
        graphView.setVerticalLabels(getVerticalLabels(diapersPerDay));

        String NOW = activity.getResources().getText(R.string.dateFormatter_today).toString().toUpperCase();
        graphView.setHorizontalLabels(new String[]{
                activity.getString(R.string.dialog_excretions_quickcharts_details_value_feed_charts_21_days_ago),
                activity.getString(R.string.dialog_excretions_quickcharts_details_value_feed_charts_14_days_ago),
                activity.getString(R.string.dialog_excretions_quickcharts_details_value_feed_charts_7_days_ago),
                NOW});

        // The colour is read from a colour resource as text and then parsed, rather than written
        // as a literal.
        GraphViewSeries latestSeries = new GraphViewSeries(activity.getResources().getText(R.string.dialog_excretions_quickcharts_dry_diapers_title).toString(), Integer.valueOf(Color.parseColor(activity.getResources().getString(R.color.dry_diaper))), datas.toArray(new GraphViewData[datas.size()]));
        graphView.addSeries(latestSeries);
        addMaxPadding(diapersPerDay, graphView);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                graphLayout.removeAllViews();
                graphLayout.addView(graphView);
            }
        });
    }

    private void initializeTotalChangesGraph(final LinearLayout graphLayout) {
        // Passes null instead of a type for this chart, which is the one titled as total changes.
        List<DiapersPerDay> totalChangesPerDay = reportsTopology.getReportPerDayFor(null);

        int daysAgo = 0;
        int maxCount = 0;
        List<GraphViewData> datas = new ArrayList<GraphViewData>();
        for (DiapersPerDay day : totalChangesPerDay) {
            final int daysQuantity = day.getQuantity();

            if (daysQuantity > maxCount) maxCount = daysQuantity;

            GraphViewData graphViewData = new GraphViewData(daysAgo, daysQuantity);
            datas.add(graphViewData);
            daysAgo++;
        }

        Collections.reverse(datas);

        final BarGraphView graphView = new BarGraphView(getContext(), "", 20);
        graphView.setAxisFontColor(registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor());
        graphView.setVerticalLabels(getVerticalLabels(totalChangesPerDay));

        String NOW = activity.getResources().getText(R.string.dateFormatter_today).toString().toUpperCase();
        graphView.setHorizontalLabels(new String[]{
                activity.getString(R.string.dialog_excretions_quickcharts_details_value_feed_charts_21_days_ago),
                activity.getString(R.string.dialog_excretions_quickcharts_details_value_feed_charts_14_days_ago),
                activity.getString(R.string.dialog_excretions_quickcharts_details_value_feed_charts_7_days_ago),
                NOW});

        // The total changes colour also comes from a resource read as text and parsed.
        GraphViewSeries latestSeries = new GraphViewSeries(activity.getResources().getText(R.string.dialog_excretions_quickcharts_total_changes_title).toString(), Integer.valueOf(Color.parseColor(activity.getResources().getString(R.color.breastLeft))), datas.toArray(new GraphViewData[datas.size()]));
        graphView.addSeries(latestSeries);
        addMaxPadding(totalChangesPerDay, graphView);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                graphLayout.removeAllViews();
                graphLayout.addView(graphView);
            }
        });
    }

    private void initializePeensAndPoosGraph(final LinearLayout graphLayout) {
        // Counts per day for combined pee and poo changes, reached through type id 3 in
        // initializeTheGraph.
        List<DiapersPerDay> diapersPerDay = reportsTopology.getReportPerDayFor(ExcretionType.POO_AND_PEE);

        int daysAgo = 0;
        int maxCount = 0;
        List<GraphViewData> datas = new ArrayList<GraphViewData>();
        for (DiapersPerDay day : diapersPerDay) {
            final int daysQuantity = day.getQuantity();

            if (daysQuantity > maxCount) maxCount = daysQuantity;

            GraphViewData graphViewData = new GraphViewData(daysAgo, daysQuantity);
            datas.add(graphViewData);
            daysAgo++;
        }

        Collections.reverse(datas);

        final BarGraphView graphView = new BarGraphView(getContext(), "", 20);
        graphView.setAxisFontColor(registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor());
        graphView.setVerticalLabels(getVerticalLabels(diapersPerDay));

        String NOW = activity.getResources().getText(R.string.dateFormatter_today).toString().toUpperCase();
        graphView.setHorizontalLabels(new String[]{
                activity.getString(R.string.dialog_excretions_quickcharts_details_value_feed_charts_21_days_ago),
                activity.getString(R.string.dialog_excretions_quickcharts_details_value_feed_charts_14_days_ago),
                activity.getString(R.string.dialog_excretions_quickcharts_details_value_feed_charts_7_days_ago),
                NOW});

        // Combined series, titled with the pees-and-poos string and drawn in a fixed hex colour
        // with alpha.
        GraphViewSeries latestSeries = new GraphViewSeries(activity.getResources().getText(R.string.dialog_excretions_quickcharts_peesnpoos_title).toString(), Integer.valueOf(Color.parseColor("#ff99ccff")), datas.toArray(new GraphViewData[datas.size()]));
        graphView.addSeries(latestSeries);
        addMaxPadding(diapersPerDay, graphView);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                graphLayout.removeAllViews();
                graphLayout.addView(graphView);
            }
        });
    }


    // Adds a transparent single-point series so the y-axis reaches the adjusted maximum.
    private void addMaxPadding(List<DiapersPerDay> diapersPerDay, BarGraphView graphView) {
        // The single point sits at x 0 with y set to the rounded ceiling; Color.argb with alpha 0
        // hides it completely. A busiest day of 7 gives the point (0,10).
        GraphViewSeries yaxisSeries = new GraphViewSeries("", Integer.valueOf(Color.argb(0, 0, 0, 0)), new GraphViewData[]{new GraphViewData(0d, getAdjustedMax(diapersPerDay))});
        graphView.addSeries(yaxisSeries);
    }

    private String[] getVerticalLabels(List<DiapersPerDay> diapersPerDays) {
        // Uses the rounded ceiling, not the raw maximum, so the top label matches the padded axis;
        // a busiest day of 12 labels up to 20.
        int max = getAdjustedMax(diapersPerDays);

        // The labels are built by the inherited helper for whole numbers, with an empty string as
        // the second argument.
        return createVerticalLabelsForWholeNumbers(max, "");
    }

    /**
     * Rounds the largest daily quantity up to a fixed axis ceiling: 0..5 gives 5, 6..10 gives 10,
     * 11..20 gives 20, anything above 20 stays as it is. Example: a busiest day of 7 yields 10; a
     * busiest day of 23 yields 23. An empty list leaves max at 0, which becomes 5.
     */
    private int getAdjustedMax(List<DiapersPerDay> diapersPerDays) {
        int max = 0;
        for (DiapersPerDay report : diapersPerDays) {
            // The quantity is boxed here and unboxed again for the comparison just below.
            Integer diapersPerDay = report.getQuantity();
            if (diapersPerDay > max) {
                max = diapersPerDay;
            }
        }

        // The checks run in ascending order, so each branch only sees values above the previous
        // ceiling; 10 stops at the second test and stays 10.
        if (max <= 5) {
            max = 5;
        } else if (max <= 10) {
            max = 10;
        } else if (max <= 20) {
            max = 20;
        }
        // Above 20 there is no fixed step, so the busiest day itself is the axis top; the vertical
        // labels are then just that top and 0.
        return max;
    }
}
