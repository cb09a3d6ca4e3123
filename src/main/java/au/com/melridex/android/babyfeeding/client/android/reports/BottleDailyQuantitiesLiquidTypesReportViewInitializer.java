/*
 * Builds a line chart of daily bottle amounts split by liquid type for the selected time frame,
 * with one series per type and one for entries that have no type. doSpecificInitialization fetches
 * the per-day totals and checks them with isEmpty. It then splits them into per-type lists with
 * extractForType, keeps only the types that isLiquidTypeEmpty reports as non-empty, and turns each
 * kept type into a series with createGraphViewForLiquidType. Each series build raises the shared
 * maxQuantity field, so the field is reset before any build and read only after all of them, where
 * it chooses between the no-data state and the chart and sizes the Y axis.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import static au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType.FORMULA;
import static au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType.MILK;
import static au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType.OTHER;
import static au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType.PUMP;
import static au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType.WATER;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.MeasurementType;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopology;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopologyImpl;
import au.com.melridex.android.babyfeeding.reporting.DailyBottleLiquidTypeQuantity;
import au.com.melridex.android.babyfeeding.reporting.DailyBottleLiquidTypesQuantity;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

class BottleDailyQuantitiesLiquidTypesReportViewInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

	private BottleReportsTopology reportsTopology;
	/**
	 * Only ever raised within a run; it is reset at the start of each run.
	 */
	private double maxQuantity;

	BottleDailyQuantitiesLiquidTypesReportViewInitializer(Activity context) {
		super(context);
		this.reportsTopology = new BottleReportsTopologyImpl(context);
		this.maxQuantity = 0;
	}

	@Override
	public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
		final SelectedTimeFrame selectedTimeFrame = reportViewerPageAdapter.getSelectedTimeFrame();
		// Reset because the field outlives a run; without this, a peak from an earlier time frame
		// would decide whether anything is drawn and how tall the Y axis is.
		this.maxQuantity = 0;

		List<DailyBottleLiquidTypesQuantity> dailyBottleQuantities;
		// The range starts at midnight getDaysAgo() days back and ends at the current moment, so
		// with 7 days ago it covers the seven earlier days plus today so far.
		dailyBottleQuantities = reportsTopology.getDailyLiquidTypeQuantitiesFor(new DateTime().minusDays(selectedTimeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());
		
		// isEmpty truncates each day's total with intValue, so a range in which every day totals
		// less than one unit is shown as no data.
		if (isEmpty(dailyBottleQuantities)) {
			reportViewerPageAdapter.initializeNoData();
		} else {
			final BottleMeasurementType bottleMeasurementType = registry.loadBottleMeasurementType();
			final String unit = bottleMeasurementType.getUnit();

			// Each list has one entry per day in the order of dailyBottleQuantities, so index i of
			// every list refers to the same day.
			List<DailyBottleLiquidTypeQuantity> formulaDailyBottleQuantities = extractForType(dailyBottleQuantities, FORMULA);
			List<DailyBottleLiquidTypeQuantity> waterDailyBottleQuantities = extractForType(dailyBottleQuantities, WATER);
			List<DailyBottleLiquidTypeQuantity> milkDailyBottleQuantities = extractForType(dailyBottleQuantities, MILK);
			List<DailyBottleLiquidTypeQuantity> pumpDailyBottleQuantities = extractForType(dailyBottleQuantities, PUMP);
			List<DailyBottleLiquidTypeQuantity> otherDailyBottleQuantities = extractForType(dailyBottleQuantities, OTHER);
			// Passing null to getForType fetches the values for the undefined series, which
			// createGraphViewForLiquidType titles with the undefined label.
			List<DailyBottleLiquidTypeQuantity> undefinedDailyBottleQuantities = extractForType(dailyBottleQuantities, null);

			Series formulaSeries = null;
			Series waterSeries = null;
			Series milkSeries = null;
			Series pumpSeries = null;
			Series otherSeries = null;
			Series undefinedSeries = null;
			
			// A type counts as defined only if at least one day reaches one unit after int
			// truncation; other types get no series.
			boolean formulaLiquidTypeDefined = !isLiquidTypeEmpty(formulaDailyBottleQuantities);
			boolean waterLiquidTypeDefined = !isLiquidTypeEmpty(waterDailyBottleQuantities);
			boolean milkLiquidTypeDefined = !isLiquidTypeEmpty(milkDailyBottleQuantities);
			boolean pumpLiquidTypeDefined = !isLiquidTypeEmpty(pumpDailyBottleQuantities);
			boolean otherLiquidTypeDefined = !isLiquidTypeEmpty(otherDailyBottleQuantities);
			boolean undefinedLiquidTypeDefined = !isLiquidTypeEmpty(undefinedDailyBottleQuantities);

			// Each build below may raise maxQuantity, so all of them must run before the check
			// that follows.
			if (formulaLiquidTypeDefined) {
				formulaSeries = createGraphViewForLiquidType(selectedTimeFrame, context.getResources().getColor(R.color.bottle_liquid_type_formula), formulaDailyBottleQuantities, FORMULA);
			}
			if (waterLiquidTypeDefined) {
				waterSeries = createGraphViewForLiquidType(selectedTimeFrame, context.getResources().getColor(R.color.bottle_liquid_type_water), waterDailyBottleQuantities, WATER);				
			}
			if (milkLiquidTypeDefined) {
				milkSeries = createGraphViewForLiquidType(selectedTimeFrame, context.getResources().getColor(R.color.bottle_liquid_type_milk), milkDailyBottleQuantities, MILK);
			}
			if (pumpLiquidTypeDefined) {
				pumpSeries = createGraphViewForLiquidType(selectedTimeFrame, context.getResources().getColor(R.color.bottle_liquid_type_pump), pumpDailyBottleQuantities, PUMP);				
			}
			if (otherLiquidTypeDefined) {
				otherSeries = createGraphViewForLiquidType(selectedTimeFrame, context.getResources().getColor(R.color.bottle_liquid_type_other), otherDailyBottleQuantities, OTHER);
			}
			if (undefinedLiquidTypeDefined) {
				undefinedSeries = createGraphViewForLiquidType(selectedTimeFrame, context.getResources().getColor(R.color.bottle_liquid_type_undefined), undefinedDailyBottleQuantities, null);				
			}
			
			// This can still be true after isEmpty passed: a day totalling 1.2 split as 0.6
			// formula and 0.6 water leaves both types empty, so no series is built and maxQuantity
			// stays 0. The axis setup after this if/else runs in both branches.
			if (maxQuantity <= 0) {
				reportViewerPageAdapter.initializeNoData();
			} else {
				// Whichever types are present are added in the fixed order formula, water, milk,
				// pump, other, undefined.
				if (formulaLiquidTypeDefined) {
					reportViewerPageAdapter.addSeries(formulaSeries);
				}
				if (waterLiquidTypeDefined) {
					reportViewerPageAdapter.addSeries(waterSeries);
				}
				if (milkLiquidTypeDefined) {
					reportViewerPageAdapter.addSeries(milkSeries);
				}
				if (pumpLiquidTypeDefined) {
					reportViewerPageAdapter.addSeries(pumpSeries);
				}
				if (otherLiquidTypeDefined) {
					reportViewerPageAdapter.addSeries(otherSeries);
				}
				if (undefinedLiquidTypeDefined) {
					reportViewerPageAdapter.addSeries(undefinedSeries);
				}				
			}
			
			configureXAxisForDailyGranularity(reportViewerPageAdapter, selectedTimeFrame);
			// The Y-axis maximum is the peak cast to int, so 245.7 becomes 245. Each label
			// converts the axis value back into a BottleQuantity in the stored measurement type
			// before appending the unit.
			reportViewerPageAdapter.initializeYAxis((int) maxQuantity, new ShinobiChartLabelFormatter() {
				@Override
				public String getFormattedString(Double value) {
					BottleQuantity bottleQuantity = BottleQuantity.valueOf(Double.toString(value), bottleMeasurementType.getMeasurementType());
					return bottleQuantity.getDisplayableQuantity() + " " + unit;
				}
			});
		}
		
		// The help text is set on both branches, so it also appears with the no-data state; the
		// report label fills the format placeholder.
		String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_bottle_liquid_types);
		String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.BOTTLE_LIQUID_TYPES.getLabel(context));
		
		reportViewerPageAdapter.setExplanationText(formattedHelpMessage);
	}
	
	
	/**
	 * Day positions count down: for days [a, b, c], a gets x=2, b gets x=1 and c gets x=0. Because
	 * of addFirst the list ends up as c, b, a, so the points reach the adapter in ascending x
	 * order.
	 */
	private Series createGraphViewForLiquidType(SelectedTimeFrame selectedTimeFrame, int color, List<DailyBottleLiquidTypeQuantity> dailyBottleQuantities, BottleLiquidType bottleLiquidType) {
		final MeasurementType measurementType = registry.loadBottleMeasurementType().getMeasurementType();
		String title;

		LinkedList<DataPoint<Integer, Double>> datas = new LinkedList<>();

		int dayPosition = dailyBottleQuantities.size();
		for (DailyBottleLiquidTypeQuantity dailyQuantity : dailyBottleQuantities) {
			double bottleQuantityAmount = dailyQuantity.getQuantity(measurementType).getAmount().doubleValue();

			// maxQuantity is shared by every series in the run, so after the last build it holds
			// the highest single-day amount of any type.
			if (bottleQuantityAmount > maxQuantity) {
				maxQuantity = bottleQuantityAmount;
			}

			datas.addFirst(new DataPoint<>(dayPosition - 1, bottleQuantityAmount));

			dayPosition--;
		}

		if (bottleLiquidType == null) {
			title = context.getString(R.string.bottle_liquid_type_undefined);
		} else {
			title = bottleLiquidType.getLabel(context);
		}
		

		SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<>();
		for (DataPoint<Integer,Double> dataPoint : datas) {
			dataAdapter.add(dataPoint);
		}

		Series forumlaSeries = createSeries(selectedTimeFrame, color, title);
		forumlaSeries.setDataAdapter(dataAdapter);
		return forumlaSeries;
	}
	
	/**
	 * Returns one entry per input day, in input order, adding whatever getForType returns without
	 * filtering.
	 */
	private List<DailyBottleLiquidTypeQuantity> extractForType(List<DailyBottleLiquidTypesQuantity> dailyBottleQuantities, BottleLiquidType bottleLiquidType) {
		List<DailyBottleLiquidTypeQuantity> dailyBottleQuantity = new ArrayList<>();
		
		for (DailyBottleLiquidTypesQuantity dailyBottleLiquidTypesQuantity : dailyBottleQuantities) {
			DailyBottleLiquidTypeQuantity forType = dailyBottleLiquidTypesQuantity.getForType(bottleLiquidType);
			dailyBottleQuantity.add(forType);
		}
		
		return dailyBottleQuantity;
	}
	
	/**
	 * Checks the all-type daily totals after intValue truncation, and also returns true for an
	 * empty list.
	 */
	private boolean isEmpty(List<DailyBottleLiquidTypesQuantity> dailyBottleQuantities) {
		MeasurementType measurementType = registry.loadBottleMeasurementType().getMeasurementType();
		boolean empty = true;
		
		for (DailyBottleLiquidTypesQuantity dailyBottleLiquidTypesQuantity : dailyBottleQuantities) {
			if (dailyBottleLiquidTypesQuantity.getQuantity(measurementType).intValue() != 0) {
				empty = false;
				break;
			}
		}		
		
		return empty;
	}

	@Override
	public List<GraphType> getSupportedGraphTypes() {
		return Arrays.asList(GraphType.LINE);
	}

	@Override
	public boolean isLegendShown() {
		return true;
	}

	/**
	 * This applies the same truncation as isEmpty, but to one type. An amount of 0.9 on every day
	 * counts as empty, while 1.0 on a single day keeps the type.
	 */
	private boolean isLiquidTypeEmpty(List<DailyBottleLiquidTypeQuantity> dailyBottleQuantities) {
		MeasurementType measurementType = registry.loadBottleMeasurementType().getMeasurementType();
		boolean empty = true;
		
		for (DailyBottleLiquidTypeQuantity dailyBottleLiquidTypeQuantity : dailyBottleQuantities) {
			if (dailyBottleLiquidTypeQuantity.getQuantity(measurementType).getAmount().intValue() != 0) {
				empty = false;
				break;
			}		
		}
		
		return empty;
	}
}
