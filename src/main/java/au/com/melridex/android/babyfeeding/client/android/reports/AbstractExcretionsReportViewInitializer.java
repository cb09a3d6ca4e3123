/*
 * Builds the graph page for a per-day diaper count report. The subclass loads its data in
 * preInitialization, before isEmpty, getAdjustedMax and createDataSeries are called. A graph with
 * whole-number y labels is built either through the factory or as a thick line graph layered over
 * a thin background one. When the daily maximum is small, the y axis gets fixed labels and an
 * invisible series reaching that height. The two list helpers give subclasses the emptiness test
 * and the rounded maximum.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import au.com.melridex.android.babyfeeding.reporting.excretions.DiapersPerDay;
import au.com.melridex.android.babyfeeding.reporting.excretions.ExcretionsReportsTopology;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.jjoe64_v3.graphview.GraphView;
import com.jjoe64_v3.graphview.LineGraphView;

import java.text.SimpleDateFormat;
import java.util.List;

public abstract class AbstractExcretionsReportViewInitializer extends AbstractReportViewer_v3_Initializer implements ReportViewerInitializer {

	protected ExcretionsReportsTopology reportsTopology;
	
	private GraphView_v3_Factory factory;
	
	public AbstractExcretionsReportViewInitializer(Activity context) {
		super(context);
		this.reportsTopology = new ExcretionsReportsTopology(context);
		this.factory = new GraphView_v3_Factory(context);
	}

	@Override
	public ReportViewer_v3_PageAdapter initialize(final SelectedTimeFrame timeFrame) {
		preInitialization(timeFrame);
		
		View graphView;
		if (isEmpty()) {
			graphView = renderNoDataView();
		} else {
			
			final SimpleDateFormat dateFormatter = getHorizontalDateFormatter();
		
			GraphView lineGraphView;
			if (supportsMultipleGraphTypes()) {
				lineGraphView = factory.create(new GraphLabelFormatter() {
					public String formatLabel(double value, boolean isValueX) {
						// Y values are counts, so they are truncated to whole numbers; 3.0 prints
						// as "3".
						return isValueX ? formatForXAxis(value, timeFrame, dateFormatter) : Integer.toString((int) value);
					}
				});
			} else {
				// This thin-line graph is not shown on its own; it is passed into the thicker
				// foreground graph below.
				LineGraphView backgroundLineGraphView = new LineGraphView(
					context,
					"",
					true,
					registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor(),
	        		true,
                    R.dimen.line_graph_view_line_width_1
				) {
					@Override
					protected String formatLabel(double value, boolean isValueX) {
						return isValueX ? formatForXAxis(value, timeFrame, dateFormatter) : Integer.toString((int) value);
					}
				};
				
				lineGraphView = new LineGraphView(
					context,
					"",
					true,
					registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor(),
	        		true,
                    R.dimen.line_graph_view_line_width_2,
					backgroundLineGraphView
				) {
					@Override
					protected String formatLabel(double value, boolean isValueX) {
						return isValueX ? formatForXAxis(value, timeFrame, dateFormatter) : Integer.toString((int) value);
					}
				};
			}
			
			int max = getAdjustedMax();
			// A value of -1 means the maximum exceeds 20; the graph then keeps its default
			// vertical labels and gets no height marker.
			if (max != -1) {
				String[] verticalLabels = createVerticalLabelsForWholeNumbers(max);
				lineGraphView.setVerticalLabels(verticalLabels);
					
				// The series is fully transparent and runs at height max from day 0 to
				// timeFrame.getDaysAgo(), so the graph holds data reaching max even when every
				// real count is lower.
				GraphView.GraphViewSeries yaxisSeries = new GraphView.GraphViewSeries("",
						Integer.valueOf(Color.argb(0, 0, 0, 0)),
						new GraphView.GraphViewData[] {new GraphView.GraphViewData(0, max), new GraphView.GraphViewData(timeFrame.getDaysAgo(), max)});
				
				lineGraphView.addSeries(yaxisSeries);
			}
			
			lineGraphView.setHorizontalLabels(createHorizontalLabelsFor(timeFrame));
			
			configureForTimeframe(timeFrame, lineGraphView);
			
			// Real data series are added after the transparent marker series.
			for (GraphView.GraphViewSeries series : createDataSeries()) {
				lineGraphView.addSeries(series);
			}
			
			graphView = lineGraphView;
		}
		
		return new ReportViewer_v3_PageAdapter(graphView, getExplanationText());
	}

	/**
	 * Each quantity is unboxed for comparison, so it must not be null. Example: counts 3, 7 and 2
	 * give 7, which rounds to 10; a count of 25 gives -1; an empty list leaves max at 0, which
	 * rounds to 5.
	 */
	protected int getAdjustedMax(List<DiapersPerDay> reports) {
		// Rounds the daily maximum up to 5, 10 or 20; -1 when it is larger
		int max = 0;
		for (DiapersPerDay report : reports) {
			Integer diapersPerDay = report.getQuantity();
			if (diapersPerDay > max) {
				max = diapersPerDay;
			}
		}
		
		if (max <= 5) {
			max = 5;
		} else if (max <= 10) {
			max = 10;
		} else if (max <= 20) {
			max = 20;
		} else {
			max = -1;
		}
		
		return max;
	}
	
	/**
	 * Returns true for an empty list or one whose quantities are all zero; the scan stops at the
	 * first non-zero quantity.
	 */
	protected boolean isEmpty(List<DiapersPerDay> data) {
		boolean isEmpty = true;
		
		for (DiapersPerDay datum : data) {
			if (datum.getQuantity() != 0) {
				isEmpty = false;
				break;
			}
		}
		
		return isEmpty;
	}
	
	protected abstract String getExplanationText();
	
	protected abstract GraphView.GraphViewSeries[] createDataSeries();
	
	protected abstract int getAdjustedMax();
	
	protected abstract boolean supportsMultipleGraphTypes();
	
	protected abstract boolean isEmpty();

	protected abstract void preInitialization(SelectedTimeFrame timeFrame);
	
}
