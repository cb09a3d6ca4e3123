/*
 * Builds the graph page for an excretion report whose points sit on a continuous time axis. The
 * subclass loads its data in preInitialize, which runs before any of the other abstract hooks are
 * asked for timestamps, emptiness or series. With no data the page shows the no-data view;
 * otherwise it gets a line graph whose x values are millisecond offsets from the earliest
 * timestamp and whose y values are minutes.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;
import android.view.View;

import au.com.melridex.android.babyfeeding.reporting.excretions.ExcretionsReportsTopology;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.jjoe64_v3.graphview.GraphView;
import com.jjoe64_v3.graphview.LineGraphView;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AbstractExcretionsIntervalReportViewInitializer extends AbstractReportViewer_v3_Initializer implements ReportViewerInitializer {

	protected ExcretionsReportsTopology reportsTopology;
	
	private GraphView_v3_Factory factory;
	
	AbstractExcretionsIntervalReportViewInitializer(Activity context) {
		super(context);
		this.reportsTopology = new ExcretionsReportsTopology(context);
		this.factory = new GraphView_v3_Factory(context);
	}

	/**
	 * Both timestamps are read once and captured by the label callbacks below, so they must
	 * already reflect the data loaded in preInitialize.
	 */
	public ReportViewer_v3_PageAdapter initialize(final SelectedTimeFrame timeFrame) {
		preInitialize(timeFrame);
		
		final long earliestTimestamp = getEarliestTimestamp();
		final long latestTimestamp = getLatestTimestamp();

		View graphView;
		if (isEmpty()) {
			graphView = renderNoDataView();
		} else {
			final SimpleDateFormat dateFormatter = getHorizontalDateTimeFormatter();

			GraphView lineGraphView;
			// Both branches format labels identically; they differ only in whether the graph comes
			// from the factory or is a directly built line graph.
			if (supportsMultipleGraphTypes()) {
				lineGraphView = factory.create(new GraphLabelFormatter() {
					public String formatLabel(double value, boolean isValueX) {
						String label;
						
						if (isValueX) {
							// X values are stored relative to the earliest timestamp, so adding it
							// back restores the absolute time; for example, value 3,600,000 yields
							// a Date one hour after earliestTimestamp.
							long actualTimestamp = earliestTimestamp + ((long) value);
							Date actualDate = new Date(actualTimestamp);
							
							label = dateFormatter.format(actualDate);
						} else {
							// The fractional part is dropped, so 90.7 becomes 90 minutes before
							// labelling.
							int minutes = (int) value;
							label = getHourAndMinutesLabelFromMinutes(minutes);
						}
						
						return label;
					}
				});
			} else {
				lineGraphView = new LineGraphView(
            		context,
            		"",
            		true,
            		registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor(),
            		true,
                R.dimen.line_graph_view_line_width_2
            ) {
                @Override
                protected String formatLabel(double value, boolean isValueX) {
                	String label;
                	
                	if (isValueX) {
						long actualTimestamp = earliestTimestamp + ((long) value);
						Date actualDate = new Date(actualTimestamp);
						
						label = dateFormatter.format(actualDate);
					} else {
						int minutes = (int) value;
						label = getHourAndMinutesLabelFromMinutes(minutes);
					}
					
					return label;
                }
            };
			}
			
			// The x labels come from a date-time formatter, so they are allowed to take two lines.
			lineGraphView.setSupportsDoubleLineXLabels(true);
			
			if (isScrollable()) {
				// The scrollable span uses the same relative coordinates as the x values, running
				// from 0 up to latest minus earliest.
				long latestRelative = (latestTimestamp - earliestTimestamp);
				
				allowScrollable(lineGraphView, latestRelative);
			}
			
			// Series are added after the scroll setup, each in array order.
			GraphView.GraphViewSeries[] allSeries = createSeries();
			for (GraphView.GraphViewSeries series : allSeries) {
				lineGraphView.addSeries(series);
			}
			
			graphView = lineGraphView;
		}
		
		return new ReportViewer_v3_PageAdapter(graphView, getExplanationText());
	}
	
	protected abstract String getExplanationText();

	protected abstract boolean isEmpty();
	
	protected abstract boolean isScrollable();
	
	protected abstract GraphView.GraphViewSeries[] createSeries();
	
	protected abstract long getEarliestTimestamp();
	
	protected abstract long getLatestTimestamp();
	
	protected abstract boolean supportsMultipleGraphTypes();
	
	protected abstract void preInitialize(SelectedTimeFrame timeFrame);
	
}
