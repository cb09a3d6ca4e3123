/*
 * Runs the reports screen, where the user picks a report type and a time frame and sees the
 * matching chart. onCreate builds the floating button menu and both selectors, then picks a
 * per-type report initializer through reportTypeChanged. onResume then calls initializeReport,
 * which runs that initializer on a background thread and finishes the legend, chart, help header
 * and title on the UI thread. The fields reportType, selectedTimeFrame, reportViewerInitializer,
 * allowZooming and adapter are shared by all of these paths. Orientation changes only show or hide
 * the screen chrome around the chart.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.ScreenOrientationHelper;
import au.com.melridex.android.babyfeeding.utilities.ListSelectionInPopupDialog;
import au.com.melridex.android.babyfeeding.utilities.ListSelectionInPopupItemSelectedListener;
import au.com.melridex.android.babyfeeding.utilities.UIConfigurator;
import au.com.melridex.android.babyfeeding.utilities.backwards.BackwardCompatabilityUiManager;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconStaticSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuStringSource;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendHeaderSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedHeaderTextButton;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class MainReportsActivity extends AbstractApplicationActivity {

	private SkinConfigurator skinConfigurator;

	/**
	 * Set to ONE_WEEK in onCreate and changed by both the floating button popup and the timeframe
	 * spinner; initializeReport reads it when it builds each new adapter.
	 */
	private SelectedTimeFrame selectedTimeFrame;

	private FlattendSpinner reportSelector;

	/**
	 * Replaced by a new instance on every initializeReport call and null until the first one,
	 * which is why the orientation code checks it before use.
	 */
	private ReportViewerPageAdapter adapter;

	/**
	 * Read from the registry in onCreate and then replaced by the report spinner;
	 * reportTypeChanged must run after every change so that reportViewerInitializer and
	 * allowZooming match it.
	 */
	private ReportType reportType;

	private SelectAReportRowAdapter selectAReportRowAdapter;

	private LinearLayout graphViewerContainer;

	private View helpButton;

	/**
	 * Each flag is false until its spinner's first selection callback; that callback only records
	 * the choice, because onResume already builds the report, and later callbacks also rebuild it.
	 */
	private boolean isInitializedTimeFrameSelector;
	private boolean isInitializedReportTypeSelector;

	private FlattendHeaderSpinner<String> timeframeSelector;
	
	/**
	 * Set by reportTypeChanged for each report type, and false only for FEED_DURATIONS;
	 * initializeReport uses it to decide whether the zoom help header can be shown.
	 */
	private boolean allowZooming = false;
	
	/**
	 * Chosen by reportTypeChanged and null before the first call; a report type that matches no
	 * case there leaves the previous initializer in place, and initializeReport does nothing while
	 * this is null.
	 */
	private ReportViewerInitializer reportViewerInitializer;

	private ScreenOrientationHelper screenOrientationHelper;

	private FloatingActionButtonMenuManager floatingActionButtonMenuManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reports_main);
		skinConfigurator = new SkinConfigurator(this);
		registry = new ApplicationPropertiesRegistryImpl(this);
		substitutor = new InternationalizableStringSubstitutor(this);

		selectedTimeFrame = SelectedTimeFrame.ONE_WEEK;

		floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);
		// The menu is built here and later hidden in landscape and shown in portrait by
		// initializeScreenOrientation.
		floatingActionButtonMenuManager.configureWithFavoriteButton(FavoriteScreenType.REPORTS);

		final String timeframeLabel = getString(R.string.fab_button_revealed_button_label_timeframe);

		// First revealed button: opens a popup listing every time frame label in enum order and
		// maps the chosen label back to its enum with fromLabel.
		floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final List<String> stringValues = new ArrayList<String>();
				for (SelectedTimeFrame selectedTimeFrame : SelectedTimeFrame.values()) {
					stringValues.add(selectedTimeFrame.getLabel(MainReportsActivity.this));
				}
				final ListSelectionInPopupDialog selectionInPopupDialog = new ListSelectionInPopupDialog(MainReportsActivity.this,
						stringValues);
				ListSelectionInPopupItemSelectedListener onSelectedListener = new ListSelectionInPopupItemSelectedListener() {
					@Override
					public void onEvent(String selectedValue) {
						selectedTimeFrame = SelectedTimeFrame.fromLabel(selectedValue, MainReportsActivity.this);
						selectionInPopupDialog.dismiss();

						// refresh is needed so the button label, which getLabel below computes on
						// demand, shows the new time frame before the report is rebuilt.
						floatingActionButtonMenuManager.refresh();
						initializeReport();
					}
				};
				selectionInPopupDialog.setSelected(onSelectedListener);
				selectionInPopupDialog.show();
			}
		}, new FloatingActionButtonMenuStringSource() {
			@Override
			public String getLabel() {
				// Called on each menu refresh, so the text always reflects the current field,
				// giving the timeframe caption, a colon and a space, then the frame label.
				String labelString = selectedTimeFrame.getLabel(MainReportsActivity.this);
				return timeframeLabel + ": " + labelString;
			}
		}, new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_icon_select_date));

		// Second revealed button: toggles the stored graph type through the same switchGraphType
		// used by the header button, then refreshes so its label and icon name the new
		// alternative.
		floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchGraphType();
				floatingActionButtonMenuManager.refresh();
			}
		}, new FloatingActionButtonMenuStringSource() {
			@Override
			public String getLabel() {
				GraphType graphType = registry.getGraphType();
				GraphType otherType = graphType.getOther();
				String rawSwitchString = getString(R.string.new_reports_activity_graph_type_switch_button);
				// The label names the type the button would switch to, not the current one;
				// MessageFormat fills the {0} slot of the resource string with that label.
				String formattedSwitchString = MessageFormat.format(rawSwitchString, otherType.getLabel(MainReportsActivity.this));
				return formattedSwitchString;
			}
		}, new FloatingActionButtonMenuIconSource() {
			@Override
			public int getDrawableResourceId() {
				// Starts with the bar icon; only when the alternative type is LINE does the switch
				// change it, so any other alternative keeps the bar icon.
				int drawableResourceId = R.drawable.fab_button_report_chart_bar;
				GraphType graphType = registry.getGraphType();
				GraphType otherType = graphType.getOther();
				switch (otherType) {
				case LINE:
					drawableResourceId = R.drawable.fab_button_report_chart_line;
					break;
				}
				return drawableResourceId;
			}
		});

		graphViewerContainer = (LinearLayout) findViewById(R.reports_main.the_graph_viewer);

		helpButton = findViewById(R.reports_main.help_button);

		// Must run before reportTypeChanged below, because reportTypeChanged calls into
		// selectAReportRowAdapter, which is only created inside initializeReportSelector.
		initializeReportSelector();

		initializeTimeframeSelector();

		// The stored report type picks the initializer now, so that it is set before onResume
		// calls initializeReport.
		reportType = registry.getReportType();
		reportTypeChanged();

		// Applies the starting orientation's layout; adapter is still null here, so no chart
		// reload happens at this point.
		screenOrientationHelper = new ScreenOrientationHelper(this);
		int orientation = screenOrientationHelper.getOrientation();
		initializeScreenOrientation(orientation);

		// When the registry reports the app as unpaid, the upgrade screen is started, and
		// initializeReport also refuses to build any report.
		if (!registry.isPaidFor()) {
			startUpgradeActivity();
		}

	}

	@Override
	protected FloatingActionButtonMenuManager getFabMenuManager() {
		return this.floatingActionButtonMenuManager;
	}

	private void initializeTimeframeSelector() {
		isInitializedTimeFrameSelector = false;
		// The spinner holds the time frame labels as strings, which the listener maps back to enum
		// values.
		timeframeSelector = (FlattendHeaderSpinner<String>) findViewById(R.reports_main.timeframe_selector);
		for (SelectedTimeFrame selectedTimeFrame : SelectedTimeFrame.values()) {
			timeframeSelector.addData(selectedTimeFrame.getLabel(this));
		}
		timeframeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				String selectedReportLabel = adapterView.getItemAtPosition(position).toString();
				selectedTimeFrame = SelectedTimeFrame.fromLabel(selectedReportLabel, MainReportsActivity.this);
				// The time frame is stored even on the first callback, so a later resume uses it;
				// only the rebuild is skipped while the flag is still false.
				if (isInitializedTimeFrameSelector) {
					initializeReport();
				}
				isInitializedTimeFrameSelector = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				// do nothing.
			}
		});
	}

	private void initializeReportSelector() {
		isInitializedReportTypeSelector = false;
		reportSelector = (FlattendSpinner) findViewById(R.reports_main.report_selector);
		selectAReportRowAdapter = new SelectAReportRowAdapter(this);
		// The adapter's items are ReportType values, which the listener below casts back from
		// getItemAtPosition.
		reportSelector.setAdapter(selectAReportRowAdapter);
		reportSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				reportType = (ReportType) adapterView.getItemAtPosition(position);
				// reportTypeChanged runs even on the first callback, so the initializer always
				// matches the shown row, while the rebuild waits until the flag is set.
				reportTypeChanged();
				if (isInitializedReportTypeSelector) {
					initializeReport();
				}
				isInitializedReportTypeSelector = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				// do nothing.
			}
		});
	}

	/**
	 * Maps each report type to its chart initializer and zoom permission.
	 * DailyBottleVsPumpingQuantityReportViewInitializer serves two report types, so it and the
	 * other quantity comparison initializers also receive reportType.
	 */
	private void reportTypeChanged() {
		// Tells the row adapter which type is current so it can mark that row.
		selectAReportRowAdapter.setSelectedReportType(reportType);
		
		switch (reportType) {
		case BREAST_DAILY_DURATIONS:
			reportViewerInitializer = new BreastDailyDurationsReportViewerInitializer(this);
			allowZooming = true;
			break;
		case BREAST_DURATIONS:
			reportViewerInitializer = new BreastDurationsReportViewerInitializer(this);
			allowZooming = true;
			break;
		case FEED_DAILY_DURATIONS:
			reportViewerInitializer = new FeedDailyDurationsReportViewerInitializer(this);
			allowZooming = true;
			break;
		case FEED_DAILY_COUNT:
			reportViewerInitializer = new FeedDailyCountsReportViewerInitializer(this);
			allowZooming = true;
			break;
		case SOLIDS_QUANTITIES:
			reportViewerInitializer = new SolidsDailyQuantitiesReportViewInitializer(this);
			allowZooming = true;
			break;
		case FEED_DURATIONS:
			reportViewerInitializer = new FeedDurationsReportViewerInitializer(this);
			// The only case that disables zooming, so the zoom help header always stays hidden for
			// this report.
			allowZooming = false;
			break;
		case BOTTLE_QUANTITIES:
			reportViewerInitializer = new BottleDailyQuantitiesReportViewInitializer(this);
			allowZooming = true;
			break;
		case BOTTLE_VS_SOLIDS:
			reportViewerInitializer = new BottleVsSolidsReportViewInitializer(this);
			allowZooming = true;
			break;
		case BOTTLE_LIQUID_TYPES:
			reportViewerInitializer = new BottleDailyQuantitiesLiquidTypesReportViewInitializer(this);
			allowZooming = true;
			break;
		case BOTTLE_VS_PUMPING_VS_DAILY_QUANTITY:
			reportViewerInitializer = new DailyBottleVsPumpingQuantityReportViewInitializer(this, reportType);
			allowZooming = true;
			break;
		case PEES_DAILY_COUNT:
			reportViewerInitializer = new PeesDailyQuantitiesReportViewInitializer(this);
			allowZooming = true;
			break;
		case POOS_DAILY_COUNT:
			reportViewerInitializer = new PoosDailyQuantitiesReportViewInitializer(this);
			allowZooming = true;
			break;
		case DRY_DIAPERS_DAILY_COUNT:
			reportViewerInitializer = new DryDiapersDailyQuantitiesReportViewInitializer(this);
			allowZooming = true;
			break;
		case TOTAL_CHANGES_DAILY_COUNT:
			reportViewerInitializer = new TotalChangesDailyQuantitiesReportViewInitializer(this);
			allowZooming = true;
			break;
		case PEES_AND_POOS_DAILY_COUNT:
			reportViewerInitializer = new PeesAndPoosDailyQuantitiesReportViewInitializer(this);
			allowZooming = true;
			break;
		case FEED_INTERVALS:
			reportViewerInitializer = new FeedIntervalsReportViewerInitializer(this);
			allowZooming = true;
			break;
		case SESSION_INTERVALS:
			reportViewerInitializer = new SessionIntervalsReportViewerInitializer(this);
			allowZooming = true;
			break;
		case FEED_DAILY_DURATIONS_BY_TYPE:
			reportViewerInitializer = new FeedDailyDurationsByTypeReportViewerInitializer(this);
			allowZooming = true;
			break;
		case PEES_INTERVALS:
			reportViewerInitializer = new PeesIntervalsReportViewerInitializer(this);
			allowZooming = true;
			break;
		case ALL_DIAPERS_INTERVALS:
			reportViewerInitializer = new AllDiapersIntervalsReportViewerInitializer(this);
			allowZooming = true;
			break;
		case POOS_INTERVALS:
			reportViewerInitializer = new PoosIntervalsReportViewerInitializer(this);
			allowZooming = true;
			break;
		case PEES_AND_POOS_INTERVALS:
			reportViewerInitializer = new PeesAndPoosIntervalsReportViewerInitializer(this);
			allowZooming = true;
			break;
		case SESSION_DURATIONS:
			reportViewerInitializer = new SessionsDurationsReportViewerInitializer(this);
			allowZooming = true;
			break;
		case SESSION_COUNTS:
			reportViewerInitializer = new SessionsDailyCountsReportViewerInitializer(this);
			allowZooming = true;
			break;
		case SLEEP_DAILY_SLEPT_DURATION:
			reportViewerInitializer = new SleepsDailySleepDurationReportViewerInitializer(this);
			allowZooming = true;
			break;
		case SLEEP_DAILY_AWAKE_DURATION:
			reportViewerInitializer = new SleepsDailyAwakeDurationReportViewerInitializer(this);
			allowZooming = true;
			break;
		case SLEEP_DAILY_SLEPT_PERCENTAGE:
			reportViewerInitializer = new SleepsDailySleepPercentageReportViewerInitializer(this);
			allowZooming = true;
			break;
		case SLEEP_DAILY_AWAKE_PERCENTAGE:
			reportViewerInitializer = new SleepsDailyAwakePercentageReportViewerInitializer(this);
			allowZooming = true;
			break;
		case SLEEP_DAY_SLEEP:
			reportViewerInitializer = new SleepsDaySleepReportViewerInitializer(this);
			allowZooming = true;
			break;
		case SLEEP_NIGHT_SLEEP:
			reportViewerInitializer = new SleepsNightSleepReportViewerInitializer(this);
			allowZooming = true;
			break;
		case SLEEP_DAY_AWAKE:
			reportViewerInitializer = new SleepsDayAwakeReportViewerInitializer(this);
			allowZooming = true;
			break;
		case SLEEP_NIGHT_AWAKE:
			reportViewerInitializer = new SleepsNightAwakeReportViewerInitializer(this);
			allowZooming = true;
			break;
		case PUMPING_TOTAL_DAILY_QUANTITY:
			reportViewerInitializer = new PumpingDailyTotalQuantitiesReportViewInitializer(this);
			allowZooming = true;
			break;
		case PUMPING_INDIVIDUAL_DAILY_QUANTITY:
			reportViewerInitializer = new PumpingDailyIndividualQuantitiesReportViewInitializer(this);
			allowZooming = true;
			break;
		case PUMPING_VS_BOTTLE_DAILY_QUANTITY:
			reportViewerInitializer = new DailyBottleVsPumpingQuantityReportViewInitializer(this, reportType);
			allowZooming = true;
			break;
		case PUMPING_VS_BOTTLE_PUMP_DAILY_QUANTITY:
			reportViewerInitializer = new DailyPumpingVsBottlePumpQuantityReportViewInitializer(this, reportType);
			allowZooming = true;
			break;
		case PUMPING_DURATIONS:
			reportViewerInitializer = new PumpingsDurationsReportViewerInitializer(this);
			allowZooming = true;
			break;
		case PUMPING_DAILY_DURATIONS:
			reportViewerInitializer = new PumpingsDailyDurationsReportViewerInitializer(this);
			allowZooming = true;
			break;
		case PUMPING_LEFT_RIGHT_DAILY_DURATIONS:
			reportViewerInitializer = new PumpingLeftRightDailyDurationsReportViewInitializer(this);
			allowZooming = true;
			break;
		case PUMPING_CUMULATIVE_VS_BOTTLE_PUMP_CUMULATIVE_QUANTITY:
			reportViewerInitializer = new CumulativePumpingQuantityVsBottlePumpFeedQuantityReportViewInitializer(this, reportType);
			allowZooming = true;
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initializeScreenOrientation(newConfig.orientation);
	}

	/**
	 * Portrait shows the floating menu, header chrome, footer, action bar, report title and help
	 * header. Landscape hides them all and enters immersive mode so the chart fills the screen.
	 * Any other orientation value changes nothing.
	 */
	private void initializeScreenOrientation(int orientation) {
		BackwardCompatabilityUiManager backwardCompatabilityUiManager = new BackwardCompatabilityUiManager(this);
		final View headerView = findViewById(R.header.backgroundImage);
		final View footerView = findViewById(R.footer.backgroundImage);
		final View actionsButtonLayerView = findViewById(R.excretions.actionButtonsLayer);
		final View main_report_select_report_title = findViewById(R.reports_main.main_report_select_report_title);
		final View incidental1 = findViewById(R.id.incidental1);
		final View tiny = findViewById(R.id.tiny);

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {

			floatingActionButtonMenuManager.showFab();

			UIConfigurator.showDefaultInterface(this);

			// The header background is only toggled under the legacy UI.
			if (backwardCompatabilityUiManager.isLegacyUi()) {
				headerView.setVisibility(View.VISIBLE);
			}

			actionsButtonLayerView.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
			main_report_select_report_title.setVisibility(View.VISIBLE);
			tiny.setVisibility(View.VISIBLE);
			incidental1.setVisibility(View.VISIBLE);

			// Rebuilds the legend only when a report exists, its initializer uses a legend and it
			// has data, which restores a legend hidden by an earlier switch to landscape.
			if (adapter != null && reportViewerInitializer.isLegendShown() && adapter.isHasData()) {
				adapter.configureLegend();
				adapter.reloadChart();
			}

		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

			floatingActionButtonMenuManager.hideFab();

			UIConfigurator.configureImmersiveSticky(this);

			if (backwardCompatabilityUiManager.isLegacyUi()) {
				headerView.setVisibility(View.GONE);
			}

			actionsButtonLayerView.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
			main_report_select_report_title.setVisibility(View.GONE);
			tiny.setVisibility(View.GONE);
			incidental1.setVisibility(View.GONE);

			// In landscape the legend is always hidden to leave room for the chart, whatever the
			// report type.
			if (adapter != null) {
				adapter.hideLegend();
				adapter.reloadChart();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		skinConfigurator.configure();
		initializeNavigationDrawer();
		initializeBabyDetails();
		initializeFavoriteScreenButton(FavoriteScreenType.REPORTS);
		// Reselects the row by enum ordinal, which relies on the row adapter listing report types
		// in ordinal order.
		reportSelector.setSelection(this.reportType.ordinal());
		initializeGraphTypeSelector();
		// The report is rebuilt on every resume, after the graph type button has been set up.
		initializeReport();
	}

	/**
	 * Labels the header button with the alternative graph type and wires it to switchGraphType. It
	 * also shows a short toast when the current initializer's supported types do not include the
	 * stored graph type.
	 */
	private void initializeGraphTypeSelector() {
		GraphType graphType = registry.getGraphType();
		GraphType otherType = graphType.getOther();

		FlattenedHeaderTextButton graphTypeButton = (FlattenedHeaderTextButton) findViewById(R.reports_main.graph_type_selector);
		String rawSwitchString = getString(R.string.new_reports_activity_graph_type_switch_button);
		String formattedSwitchString = MessageFormat.format(rawSwitchString, otherType.getLabel(this));
		graphTypeButton.setText(formattedSwitchString);
		graphTypeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchGraphType();
			}
		});

		List<GraphType> graphTypes = reportViewerInitializer.getSupportedGraphTypes();
		if (!graphTypes.contains(graphType)) {
			String rawUnsupportedTypeString = getString(R.string.new_reports_activity_graph_type_not_supported);
			String formattedUnsupportedTypeString = MessageFormat.format(rawUnsupportedTypeString, graphType.getLabel(this));
			Toast.makeText(this, formattedUnsupportedTypeString, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stores the other graph type in the registry, then relabels the header button and rebuilds
	 * the report so the chart uses the new type.
	 */
	private void switchGraphType() {
		GraphType graphType = registry.getGraphType();
		GraphType otherType = graphType.getOther();
		registry.setGraphType(otherType);
		initializeGraphTypeSelector();
		initializeReport();
	}

	/**
	 * Builds a fresh adapter for the current time frame and stored graph type. It then runs the
	 * initializer off the UI thread and applies the view changes through runOnUiThread. Calls made
	 * when unpaid, or before any initializer exists, do nothing.
	 */
	private void initializeReport() {
		if (registry.isPaidFor() && reportViewerInitializer != null) {
			final View reportView = findViewById(R.id.reports_theGraph_shinobi_container);

			adapter = new ReportViewerPageAdapter(MainReportsActivity.this, reportView, selectedTimeFrame, registry.getGraphType());

			new Thread() {
				@Override
				public void run() {
					reportViewerInitializer.initialize(adapter);

					// Taken after initialize so the help dialog shows the explanation for the
					// report just built.
					final String explanationText = adapter.getExplanationText();
					helpButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// reportType is read when the button is clicked, not when the listener
							// is created.
							ReportsHelpDialog dialog = new ReportsHelpDialog(MainReportsActivity.this, explanationText, reportType);
							dialog.show();
						}
					});

					MainReportsActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The legend is shown only when the initializer uses one and the
							// adapter found data; otherwise it is hidden.
							if (reportViewerInitializer.isLegendShown() && adapter.isHasData()) {
								adapter.configureLegend();
							} else {
								adapter.hideLegend();
							}
							adapter.configureShinobiChart();

							View helpHeaderView = findViewById(R.id.tiny);
							if (allowZooming) {
								// The zoom help header needs all three conditions: the report type
								// allows zooming, the time frame allows zoom and panning, and
								// there is data. For example, FEED_DURATIONS always hides it.
								if (selectedTimeFrame.allowZoomAndPanning() && adapter.isHasData()) {
									helpHeaderView.setVisibility(View.VISIBLE);
								} else {
									helpHeaderView.setVisibility(View.GONE);
								}
							} else {
								helpHeaderView.setVisibility(View.GONE);
							}

							TextView titleView = (TextView) findViewById(R.id.incidental1);
							// The title is HTML: the report label in bold, a line break, then the
							// generic flip message string.
							titleView.setText(Html.fromHtml("<b>" + reportType.getLabel(MainReportsActivity.this) + "</b><br/>" + getString(R.string.flip_generic_message)));
						}
					});
				}
			}.start();
		}
	}
}
