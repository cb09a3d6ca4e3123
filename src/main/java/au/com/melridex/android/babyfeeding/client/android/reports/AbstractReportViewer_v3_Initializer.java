/*
 * Shared base for report initializers drawn with a line-graph view: it declares line and bar graph
 * support, keeps a running-average series, and builds a placeholder graph for empty reports. It
 * also creates x-axis date labels for each selected time frame, maps graph x values back to
 * calendar dates, and turns on scrolling for the longer frames. Subclasses accumulate averages in
 * order: resetAverages, then one addAverageData call per plotted point in x order, then
 * createAveragesSeries. These three share the averages fields, so one instance should build one
 * report at a time.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.jjoe64_v3.graphview.GraphView;
import com.jjoe64_v3.graphview.GraphView.GraphViewData;
import com.jjoe64_v3.graphview.GraphView.GraphViewSeries;
import com.jjoe64_v3.graphview.GraphView.GraphViewSeriesTypeOverride;
import com.jjoe64_v3.graphview.LineGraphView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

public abstract class AbstractReportViewer_v3_Initializer implements ReportViewerInitializer {

	/**
	 * Hex color string that subclasses can use for their main data line.
	 */
	protected static final String DEFAULT_LINE_GRAPH_HEX_COLOR = "#92C5FD";

	/**
	 * Durations in milliseconds, built up from one minute (60,000 ms).
	 */
	private static final int ONE_MINUTE = 1000 * 60;
	private static final int ONE_HOUR = ONE_MINUTE * 60;
	private static final int ONE_SECOND = 1000;
	/**
	 * 24 × 3,600,000 = 86,400,000 ms, which still fits in an int, so no long arithmetic is needed.
	 */
	protected static final int ONE_DAY = ONE_HOUR * 24;

	/**
	 * The activity supplies resources, localized strings and the context for graph views.
	 */
	protected final Activity context;
	/**
	 * Built from the activity in the constructor; renderNoDataView reads the skin's axis font
	 * color through it.
	 */
	protected ApplicationPropertiesRegistry registry;
	/**
	 * Running-average state: the points plotted so far plus the sum and count of all values added
	 * since the last reset.
	 */
	private LinkedList<GraphViewData> averagesData = new LinkedList<>();
	private double averagesRunningTotal = 0;
	private int averagesCount = 0;

	public AbstractReportViewer_v3_Initializer(Activity context) {
		super();
		this.context = context;
		this.registry = new ApplicationPropertiesRegistryImpl(context);
	}

	/**
	 * Does nothing here; subclasses override it to fill the adapter.
	 */
	@Override
	public void initialize(ReportViewerPageAdapter reportViewerPageAdapter) {

	}

	@Override
	public List<GraphType> getSupportedGraphTypes() {
		return Arrays.asList(GraphType.LINE, GraphType.BAR);
	}

	@Override
	public boolean isLegendShown() {
		return false;
	}

	/**
	 * Call this before building a new report; otherwise points and totals from the previous report
	 * leak into the new average line.
	 */
	protected void resetAverages() {
		this.averagesData = new LinkedList<>();
		this.averagesRunningTotal = 0;
		this.averagesCount = 0;
	}

	/**
	 * Each point stores the cumulative mean up to and including this value. For inputs 10, 20 and
	 * 30, the stored y values are 10, 15 and 20. The count is incremented first, so the division
	 * never sees zero.
	 */
	protected void addAverageData(double timestampRelativeFromBirthDate, double totalFeedingTime) {
		averagesCount++;
		averagesRunningTotal += totalFeedingTime;

		double average = averagesRunningTotal / averagesCount;
		averagesData.add(new GraphViewData(timestampRelativeFromBirthDate, average));
	}

	/**
	 * Copies the accumulated points into an array as they stand now, so later addAverageData calls
	 * are not included. If nothing was added, the series is empty.
	 */
	protected GraphViewSeries createAveragesSeries() {
		GraphViewSeries averageSeries = new GraphViewSeries("",
				Integer.valueOf(Color.parseColor("#CC2C24")),
				averagesData.toArray(new GraphViewData[averagesData.size()]),
				GraphViewSeriesTypeOverride.LINE);
		return averageSeries;
	}

	/**
	 * Placeholder graph with a single point at the origin and fixed axis labels, so an empty
	 * report still shows framed axes.
	 */
	protected View renderNoDataView() {
		LineGraphView lineGraphView = new LineGraphView(
				context
				, ""
				, true
				, registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor()
				, true
				, R.dimen.line_graph_view_line_width_2
		);

		LinkedList<GraphViewData> datas = new LinkedList<GraphViewData>();
		datas.add(new GraphViewData(0, 0));

		GraphViewSeries series = new GraphViewSeries("", Integer.valueOf(Color.parseColor("#FF9933")), datas.toArray(new GraphViewData[datas.size()]));

		lineGraphView.addSeries(series);

		// These fixed labels do not come from data; they only give the empty graph a readable
		// scale.
		lineGraphView.setHorizontalLabels(new String[] { "0", "1", "2", "3", "4", "5", "6", "7" });
		lineGraphView.setVerticalLabels(new String[] { "100", "75", "50", "25", "0" });

		return lineGraphView;
	}

	/**
	 * Returns a new formatter on every call (default locale), so each caller gets its own instance
	 * to use.
	 */
	protected SimpleDateFormat getHorizontalDateFormatter() {
		return new SimpleDateFormat("MMM d");
	}

	protected SimpleDateFormat getHorizontalDateTimeFormatter() {
		// The newline moves the time onto a second label line beneath the date.
		return new SimpleDateFormat("MMM d\nHH:mm");
	}

	/**
	 * Seven slots, one per day, oldest first. Only every other day gets a date (6, 4 and 2 days
	 * ago) so labels don't crowd, and the last slot shows the localized "today" string.
	 */
	private String[] createHorizontalLabelsForSingleWeek() {
		final SimpleDateFormat dateFormatter = getHorizontalDateFormatter();

		String[] daysArray = new String[7];
		Arrays.fill(daysArray, "");
		daysArray[0] = dateFormatter.format(new DateTime().minusDays(6).toDate());
		daysArray[2] = dateFormatter.format(new DateTime().minusDays(4).toDate());
		daysArray[4] = dateFormatter.format(new DateTime().minusDays(2).toDate());
		daysArray[6] = context.getString(R.string.dateFormatter_today);

		return daysArray;
	}

	/**
	 * Fourteen daily slots. Dates go at indices 0, 3, 5, 7, 9 and 11, "today" goes at 13, and the
	 * remaining slots stay blank.
	 */
	private String[] createHorizontalLabelsForTwoWeeks() {
		final SimpleDateFormat dateFormatter = getHorizontalDateFormatter();
		String[] daysArray = new String[14];
		Arrays.fill(daysArray, "");
		daysArray[0] = dateFormatter.format(new DateTime().minusDays(13).toDate());
		daysArray[3] = dateFormatter.format(new DateTime().minusDays(10).toDate());
		daysArray[5] = dateFormatter.format(new DateTime().minusDays(8).toDate());
		daysArray[7] = dateFormatter.format(new DateTime().minusDays(6).toDate());
		daysArray[9] = dateFormatter.format(new DateTime().minusDays(4).toDate());
		daysArray[11] = dateFormatter.format(new DateTime().minusDays(2).toDate());
		daysArray[13] = context.getString(R.string.dateFormatter_today);

		return daysArray;
	}

	/**
	 * Seven labels spaced five days apart, from 30 days ago up to "today".
	 */
	private String[] createHorizontalLabelsForFourWeeks() {
		final SimpleDateFormat dateFormatter = getHorizontalDateFormatter();
		String[] daysArray = new String[7];
		Arrays.fill(daysArray, "");
		daysArray[0] = dateFormatter.format(new DateTime().minusDays(30).toDate());
		daysArray[1] = dateFormatter.format(new DateTime().minusDays(25).toDate());
		daysArray[2] = dateFormatter.format(new DateTime().minusDays(20).toDate());
		daysArray[3] = dateFormatter.format(new DateTime().minusDays(15).toDate());
		daysArray[4] = dateFormatter.format(new DateTime().minusDays(10).toDate());
		daysArray[5] = dateFormatter.format(new DateTime().minusDays(5).toDate());
		daysArray[6] = context.getString(R.string.dateFormatter_today);

		return daysArray;
	}

	/**
	 * Same seven-label layout, stepping ten days from 60 days ago.
	 */
	private String[] createHorizontalLabelsForEightWeeks() {
		final SimpleDateFormat dateFormatter = getHorizontalDateFormatter();

		String[] daysArray = new String[7];
		Arrays.fill(daysArray, "");
		daysArray[0] = dateFormatter.format(new DateTime().minusDays(60).toDate());
		daysArray[1] = dateFormatter.format(new DateTime().minusDays(50).toDate());
		daysArray[2] = dateFormatter.format(new DateTime().minusDays(40).toDate());
		daysArray[3] = dateFormatter.format(new DateTime().minusDays(30).toDate());
		daysArray[4] = dateFormatter.format(new DateTime().minusDays(20).toDate());
		daysArray[5] = dateFormatter.format(new DateTime().minusDays(10).toDate());
		daysArray[6] = context.getString(R.string.dateFormatter_today);

		return daysArray;
	}

	/**
	 * Same layout, stepping twenty days from 120 days ago.
	 */
	private String[] createHorizontalLabelsFor16Weeks() {
		final SimpleDateFormat dateFormatter = getHorizontalDateFormatter();

		String[] daysArray = new String[7];
		Arrays.fill(daysArray, "");
		daysArray[0] = dateFormatter.format(new DateTime().minusDays(120).toDate());
		daysArray[1] = dateFormatter.format(new DateTime().minusDays(100).toDate());
		daysArray[2] = dateFormatter.format(new DateTime().minusDays(80).toDate());
		daysArray[3] = dateFormatter.format(new DateTime().minusDays(60).toDate());
		daysArray[4] = dateFormatter.format(new DateTime().minusDays(40).toDate());
		daysArray[5] = dateFormatter.format(new DateTime().minusDays(20).toDate());
		daysArray[6] = context.getString(R.string.dateFormatter_today);

		return daysArray;
	}

	/**
	 * Same layout, stepping forty days from 240 days ago.
	 */
	private String[] createHorizontalLabelsFor32Weeks() {
		final SimpleDateFormat dateFormatter = getHorizontalDateFormatter();

		String[] daysArray = new String[7];
		Arrays.fill(daysArray, "");
		daysArray[0] = dateFormatter.format(new DateTime().minusDays(240).toDate());
		daysArray[1] = dateFormatter.format(new DateTime().minusDays(200).toDate());
		daysArray[2] = dateFormatter.format(new DateTime().minusDays(160).toDate());
		daysArray[3] = dateFormatter.format(new DateTime().minusDays(120).toDate());
		daysArray[4] = dateFormatter.format(new DateTime().minusDays(80).toDate());
		daysArray[5] = dateFormatter.format(new DateTime().minusDays(40).toDate());
		daysArray[6] = context.getString(R.string.dateFormatter_today);

		return daysArray;
	}

	/**
	 * Same layout, stepping eighty days from 480 days ago.
	 */
	private String[] createHorizontalLabelsFor64Weeks() {
		final SimpleDateFormat dateFormatter = getHorizontalDateFormatter();

		String[] daysArray = new String[7];
		Arrays.fill(daysArray, "");
		daysArray[0] = dateFormatter.format(new DateTime().minusDays(480).toDate());
		daysArray[1] = dateFormatter.format(new DateTime().minusDays(400).toDate());
		daysArray[2] = dateFormatter.format(new DateTime().minusDays(320).toDate());
		daysArray[3] = dateFormatter.format(new DateTime().minusDays(240).toDate());
		daysArray[4] = dateFormatter.format(new DateTime().minusDays(160).toDate());
		daysArray[5] = dateFormatter.format(new DateTime().minusDays(80).toDate());
		daysArray[6] = context.getString(R.string.dateFormatter_today);

		return daysArray;
	}

	/**
	 * Selects the label builder for the time frame; any frame not listed gets an empty array.
	 */
	protected String[] createHorizontalLabelsFor(final SelectedTimeFrame selectedTimeFrame) {

		String[] labels;

		switch (selectedTimeFrame) {
		case ONE_WEEK:
			labels = createHorizontalLabelsForSingleWeek();
			break;
		case TWO_WEEKS:
			labels = createHorizontalLabelsForTwoWeeks();
			break;
		case FOUR_WEEKS:
			labels = createHorizontalLabelsForFourWeeks();
			break;
		case EIGHT_WEEKS:
			labels = createHorizontalLabelsForEightWeeks();
			break;
		case SIXTEEN_WEEKS:
			labels = createHorizontalLabelsFor16Weeks();
			break;
		case THIRTY_TWO_WEEKS:
			labels = createHorizontalLabelsFor32Weeks();
			break;
		case SIXTY_FOUR_WEEKS:
			labels = createHorizontalLabelsFor64Weeks();
			break;
		default:
			labels = new String[]{};
		}

		return labels;
	}

	/**
	 * Treats x as a day index counted from the start of the frame. For x = 3.7 with a seven-day
	 * frame, the cast gives 3, then 7 − 3 = 4, so the label is the date four days ago.
	 */
	protected String formatForXAxis(final double value, final SelectedTimeFrame timeFrame, SimpleDateFormat dateFormatter) {
		int days = (int) value;
		days = timeFrame.getDaysAgo() - days;
		final Date date = new DateTime().minusDays(days).toDate();

		return dateFormatter.format(date);
	}

	/**
	 * Only the four-week and longer frames become scrollable; other frames leave the graph
	 * unchanged.
	 */
	protected void configureForTimeframe(final SelectedTimeFrame timeFrame, final GraphView graphView) {
		switch (timeFrame) {
		case FOUR_WEEKS:
		case EIGHT_WEEKS:
		case SIXTEEN_WEEKS:
		case THIRTY_TWO_WEEKS:
		case SIXTY_FOUR_WEEKS:
			allowScrollable(graphView, timeFrame.getDaysAgo());
			break;
		}

	}

	/**
	 * The viewport spans x from 0 to max, which is the frame's day count as passed by
	 * configureForTimeframe.
	 */
	protected void allowScrollable(GraphView graphView, double max) {
		graphView.setScrollable(true);
		graphView.setScalable(true);
		graphView.setViewPort(0, max);
	}

	/**
	 * Returns labels top-down. Maxima of 5, 10, 20 and 30 get evenly stepped labels; any other
	 * value, such as 7, gets only {"7", "0"}.
	 */
	protected String[] createVerticalLabelsForWholeNumbers(int adjustedMax) {
		String[] labels = null;
		if (adjustedMax == 5) {
			labels = new String[] { "5", "4", "3", "2", "1", "0" };
		} else if (adjustedMax == 10) {
			labels = new String[] { "10", "9", "8", "7", "6", "5", "4", "3", "2", "1", "0" };
		} else if (adjustedMax == 20) {
			labels = new String[] { "20", "18", "16", "14", "12", "10", "8", "6", "4", "2", "0" };
		} else if (adjustedMax == 30) {
			labels = new String[] { "30", "25", "20", "15", "10", "5", "0" };
		} else {
			labels = new String[] { String.valueOf(adjustedMax), "0" };
		}
		return labels;
	}

	/**
	 * Delegates to the shared formatter, passing this activity for localized strings.
	 */
	protected String getHourAndMinutesLabelFromMinutes(int value){
		return GraphStringFormatter.getHourAndMinutesLabelFromMinutes(value, context);
	}
	
	protected String getHourAndMinutesLabelFromMilliseconds(int value){
		return GraphStringFormatter.getHourAndMinutesLabelFromMilliseconds(value, context);
	}
	
	protected Activity getContext() {
		return context;
	}

}
