/*
 * Builds the two swipeable pages of a feeding summary report. Page 0 lists one row per day for
 * left breast, right breast, bottle and solids feeds, and page 1 lists one row per day for each
 * bottle liquid type. Each page starts with a loading header. A shared single background thread
 * then queries the days from the start of the selected time frame's first day up to now, and hands
 * the result back to the UI thread, where day rows and an averages panel are inflated and filled.
 * A feed category gets a sub-row in every day row only when at least one day in the range has a
 * feed of that kind, and the same flags decide which averages rows stay visible; with no feeds at
 * all, a no-data panel replaces the averages. The averages panel carries a checkbox that stores
 * the include-today preference and asks the activity to rebuild.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.excretions.DetailedSummaryDataViews;
import au.com.melridex.android.babyfeeding.client.android.reports.TimeFrame;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.history.MeasurementType;
import au.com.melridex.android.babyfeeding.history.Quantity;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopology;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopologyImpl;
import au.com.melridex.android.babyfeeding.reporting.DailyBottleLiquidTypeQuantity;
import au.com.melridex.android.babyfeeding.reporting.DailyBottleLiquidTypesQuantity;
import au.com.melridex.android.babyfeeding.reporting.DailyFeedingReport;
import au.com.melridex.android.babyfeeding.reporting.FeedingTypeReport;
import au.com.melridex.android.babyfeeding.reporting.ReportsTopology;
import au.com.melridex.android.babyfeeding.reporting.ReportsTopologySqlImpl;
import au.com.melridex.android.babyfeeding.reporting.feeds.BottleLiquidTypeAverages;
import au.com.melridex.android.babyfeeding.reporting.feeds.BottleLiquidTypesAveragesCalculator;
import au.com.melridex.android.babyfeeding.reporting.feeds.FeedAverages;
import au.com.melridex.android.babyfeeding.reporting.feeds.FeedAveragesCalculator;
import au.com.melridex.android.babyfeeding.utilities.StringFormatUtils;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedRowSectionHeaderView;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;

/**
 * Pager adapter with a fixed two pages whose content is loaded asynchronously. Every collaborator
 * is built from the owning activity, and the activity also supplies the inflater, strings,
 * resources and the UI thread that results are posted to.
 */
class FeedsReportTableSummaryPagerAdapter extends PagerAdapter {

    /**
     * Static, so every adapter instance shares one worker thread. Queries from both pages, and
     * from any later adapters, therefore run one after another in submission order, and none of
     * them blocks the UI thread.
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();

    /**
     * Source of the bottle and solids measurement types, the current skin's colours and text
     * styles, and the stored include-today-in-averages preference.
     */
    private final ApplicationPropertiesRegistry registry;
    /**
     * Supplies the per-day feeding reports shown on the general page (position 0).
     */
    private final ReportsTopology reportsTopology;
    /**
     * Supplies the per-day bottle liquid type quantities shown on the liquid types page (position
     * 1).
     */
    private final BottleReportsTopology bottleReportsTopology;
    /**
     * Turns the list of daily feeding reports into per-day averages for the general page's
     * averages panel.
     */
    private final FeedAveragesCalculator feedAveragesCalculator;
    /**
     * Turns the list of daily liquid type quantities into per-day averages for the liquid types
     * averages panel.
     */
    private final BottleLiquidTypesAveragesCalculator bottleLiquidTypesAveragesCalculator;

    /**
     * Owning screen; used for view inflation, string and resource lookup, runOnUiThread, text
     * appearances and re-initializing the screen when the include-today checkbox changes.
     */
    private final FeedsReportsTableSummaryActivity activity;

    /**
     * Not final and not synchronized. The background task reads it when it actually runs (for the
     * start date) and the UI callback reads it again (for the averages title label), so a value
     * set in between affects a page that is still loading.
     */
    private TimeFrame selectedTimeFrame;

    /**
     * Produces the localized weekday name shown in each day row's date cell for any day other than
     * today.
     */
    private final InternationalizableDateFormatter internationalizableDateFormatter;


    /**
     * Only creates collaborators; no query runs until a page is instantiated. The time frame may
     * later be replaced through setSelectedTimeFrame.
     */
    public FeedsReportTableSummaryPagerAdapter(FeedsReportsTableSummaryActivity activity, final TimeFrame selectedTimeFrame) {
        super();
        this.activity = activity;
        this.selectedTimeFrame = selectedTimeFrame;
        this.reportsTopology = new ReportsTopologySqlImpl(activity);
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
        this.feedAveragesCalculator = new FeedAveragesCalculator(activity);
        this.bottleLiquidTypesAveragesCalculator = new BottleLiquidTypesAveragesCalculator(activity);
        this.internationalizableDateFormatter = new InternationalizableDateFormatter(activity);
        this.bottleReportsTopology = new BottleReportsTopologyImpl(activity);
    }

    /**
     * Replaces the time frame for subsequent loads. Pages that have already finished loading keep
     * their content; a queued task that has not yet started reads the new value.
     */
    public void setSelectedTimeFrame(TimeFrame selectedTimeFrame) {
        this.selectedTimeFrame = selectedTimeFrame;
    }

    @Override
    public int getCount() {
    // Position 0 is the general feeds page and position 1 the bottle liquid types page;
    // instantiateItem and getPageTitle both test only for position 1, so any other position is
    // treated as the general page.
    return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough to match a view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View view;
        // Both pages inflate the same layout; which initializer runs decides whether it is filled
        // with liquid type data or general feed data.
        if (position == 1) {
            view = activity.getLayoutInflater().inflate(R.layout.reports_table_summary_page_feeds, null);
            initializeBottleTypesScreen(view);
        } else {
            view = activity.getLayoutInflater().inflate(R.layout.reports_table_summary_page_feeds, null);
            initializeReportsScreen(view);
        }

        // Runs on the UI thread before the posted result callback can run (runOnUiThread from the
        // worker thread queues the callback for later), so it sees the page with only the loading
        // header showing. The day rows added later set their own skin background and text
        // appearances.
        SkinConfigurator skinConfigurator = new SkinConfigurator(activity, view);
        skinConfigurator.configure();

        // Index 0 inserts the page as the first child of the pager's container; the returned view
        // is also the key that destroyItem later removes.
        collection.addView(view, 0);
        return view;
    }

    /**
     * Shows the loading header, hides both data sections, and queues the liquid type query; the
     * views captured here are filled in by the UI callback once the query returns.
     */
    private void initializeBottleTypesScreen(View view) {
        final View loadingView = view.findViewById(R.id.loading_header);
        loadingView.setVisibility(View.VISIBLE);

        final LinearLayout tableData = (LinearLayout)view.findViewById(R.reports_table_summary.tableData);
        tableData.setVisibility(View.GONE);

        final LinearLayout averagesData = (LinearLayout)view.findViewById(R.reports_table_summary.averagesData);
        averagesData.setVisibility(View.GONE);

        final View averagesData_container = view.findViewById(R.reports_table_summary.averagesData_container);
        averagesData_container.setVisibility(View.GONE);

        final View tableData_container = view.findViewById(R.reports_table_summary.tableData_container);
        tableData_container.setVisibility(View.GONE);

        // Kept so the averages title can be set only after it is known whether an averages view
        // exists.
        final FlattenedRowSectionHeaderView aveagesHeading = (FlattenedRowSectionHeaderView)view.findViewById(R.id.averages_title);

        EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                // The range starts at midnight of the time frame's from date and ends at the
                // current instant. For example, a from date of 3 March 14:20 becomes 3 March
                // 00:00, so that whole first day is included.
                Date fromDate = new DateTime(selectedTimeFrame.getFromDate()).withTimeAtStartOfDay().toDate();
                Date toDate = new Date();
                final List<DailyBottleLiquidTypesQuantity> liquidTypesQuantities = bottleReportsTopology.getDailyLiquidTypeQuantitiesFor(fromDate, toDate);

                // Views may only be touched on the UI thread, so the query result is handed over
                // and the rows are inflated there.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Inflation happens in this callback, on the UI thread, because the
                        // builder creates and styles views.
                        final DetailedSummaryDataViews views = initializeBottleTypesDetailSummary(liquidTypesQuantities);

                        // Clears any children left in the two containers so that they hold only
                        // the rows from this result.
                        tableData.removeAllViews();
                        averagesData.removeAllViews();

                        for (View view : views.getDailyViews()) {
                            tableData.addView(view);
                        }

                        // The table is revealed before the loading header is hidden, so the page
                        // never shows neither.
                        tableData.setVisibility(View.VISIBLE);
                        tableData_container.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);

                        // When an averages view is present, its title is formatted with the
                        // selected time frame's label as MessageFormat argument 0, and the
                        // averages section is revealed.
                        if (views.hasAverageView()) {
                            averagesData_container.setVisibility(View.VISIBLE);
                            averagesData.setVisibility(View.VISIBLE);
                            String rawMessage = activity.getString(R.string.detailed_summary_averages_title);
                            aveagesHeading.setTitleText(MessageFormat.format(rawMessage, selectedTimeFrame.getLabel()));
                            averagesData.addView(views.getAverageView());
                        } else {
                            // Without an averages view, the averages container stays hidden, while
                            // the table shown above remains.
                            averagesData_container.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same position rule as instantiateItem: position 1 gets the liquid
        // types title, and every other position gets the general title.
        return position == 1 ? activity.getString(R.string.feeds_detailed_report_types_bottle_liquid_types) : activity.getString(R.string.feeds_detailed_report_types_general);
    }

    /**
     * Same flow as the liquid types page, but it queries daily feeding reports and builds rows
     * through initializeFeedDetailSummary.
     */
    private void initializeReportsScreen(View view) {
        final View loadingView = view.findViewById(R.id.loading_header);
        loadingView.setVisibility(View.VISIBLE);

        final LinearLayout tableData = (LinearLayout)view.findViewById(R.reports_table_summary.tableData);
        tableData.setVisibility(View.GONE);

        final LinearLayout averagesData = (LinearLayout)view.findViewById(R.reports_table_summary.averagesData);
        averagesData.setVisibility(View.GONE);

        final View averagesData_container = view.findViewById(R.reports_table_summary.averagesData_container);
        averagesData_container.setVisibility(View.GONE);

        final View tableData_container = view.findViewById(R.reports_table_summary.tableData_container);
        tableData_container.setVisibility(View.GONE);

        final FlattenedRowSectionHeaderView aveagesHeading = (FlattenedRowSectionHeaderView)view.findViewById(R.id.averages_title);

        EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the same range as the liquid types page: from midnight of the time frame's
                // from date to the current instant.
                final List<DailyFeedingReport> reports = reportsTopology.getDailyReportsFor(new DateTime(selectedTimeFrame.getFromDate()).withTimeAtStartOfDay().toDate(), new Date());

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Built on the UI thread for the same reason as on the liquid types page:
                        // the builder inflates views.
                        final DetailedSummaryDataViews views = initializeFeedDetailSummary(reports);

                        tableData.removeAllViews();
                        averagesData.removeAllViews();

                        for (View view : views.getDailyViews()) {
                            tableData.addView(view);
                        }

                        tableData.setVisibility(View.VISIBLE);
                        tableData_container.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);

                        if (views.hasAverageView()) {
                            averagesData_container.setVisibility(View.VISIBLE);
                            averagesData.setVisibility(View.VISIBLE);
                            String rawMessage = activity.getString(R.string.detailed_summary_averages_title);
                            aveagesHeading.setTitleText(MessageFormat.format(rawMessage, selectedTimeFrame.getLabel()));
                            averagesData.addView(views.getAverageView());
                        } else {
                            averagesData_container.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Makes two passes over the days. The first pass sets a flag for each of the six liquid types
     * that has a feed on at least one day. The second pass inflates one row per day and fills the
     * sub-row of every flagged type, even on days where that type's count is zero, so that all
     * rows line up. For example, formula fed only on Monday gives every day a formula sub-row,
     * while a never-used water type is skipped everywhere. An empty list yields no rows and the
     * no-data averages view.
     */
    public DetailedSummaryDataViews initializeBottleTypesDetailSummary(List<DailyBottleLiquidTypesQuantity> liquidTypesQuantities) {
        List<View> views = new ArrayList<View>();

        boolean hasFormula = false;
        boolean hasOther = false;
        boolean hasPump = false;
        boolean hasMilk = false;
        boolean hasWater = false;
        boolean hasUndefined = false;

        for (DailyBottleLiquidTypesQuantity typesQuantity : liquidTypesQuantities) {
            DailyBottleLiquidTypeQuantity formula = typesQuantity.getFormula();
            DailyBottleLiquidTypeQuantity other = typesQuantity.getOther();
            DailyBottleLiquidTypeQuantity pump = typesQuantity.getPump();
            DailyBottleLiquidTypeQuantity milk = typesQuantity.getMilk();
            DailyBottleLiquidTypeQuantity water = typesQuantity.getWater();
            DailyBottleLiquidTypeQuantity undefined = typesQuantity.getNotSpecified();

            // The flags only ever go from false to true, so a single day with a feed is enough to
            // show that type for the whole range.
            if (formula.getCountOfAllFeeds() > 0) {hasFormula = true;}
            if (other.getCountOfAllFeeds() > 0) {hasOther = true;}
            if (pump.getCountOfAllFeeds() > 0) {hasPump = true;}
            if (milk.getCountOfAllFeeds() > 0) {hasMilk = true;}
            if (water.getCountOfAllFeeds() > 0) {hasWater = true;}
            if (undefined.getCountOfAllFeeds() > 0) {hasUndefined = true;}
        }

        // Read once per build and passed to each sub-row for the percentage calculation.
        final MeasurementType measurementType = registry.loadBottleMeasurementType().getMeasurementType();

        for (DailyBottleLiquidTypesQuantity typesQuantity : liquidTypesQuantities) {
            // Inflated with no parent; the caller adds each row to the table container later.
            LinearLayout row = (LinearLayout)getLayoutInflater().inflate(R.layout.reports_bottle_liquid_type_table_summary_row, null);
            // The row body takes the current skin's row colour.
            row.findViewById(R.reports_table_summary_row.body).setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());

            configureDate(row, typesQuantity.getDay());
            // Only flagged types are touched here; sub-rows of unflagged types are left as the
            // inflated layout has them.
            if (hasFormula) {
                configureBottleRowType(row,
                                       typesQuantity,
                                       typesQuantity.getFormula(),
                                       R.reports_table_summary.formulaRow,
                                       R.reports_table_summary.formula_times_fed,
                                       R.reports_table_summary.formula_quantity_fed,
                                       R.reports_table_summary.formula_duration,
                                       R.reports_table_summary.formula_percentage,
                                       measurementType,
                                       R.reports_table_summary.formulaRow_seperator);
            }

            if (hasMilk) {
                configureBottleRowType(row,
                                       typesQuantity,
                                       typesQuantity.getMilk(),
                                       R.reports_table_summary.milkRow,
                                       R.reports_table_summary.milk_times_fed,
                                       R.reports_table_summary.milk_quantity_fed,
                                       R.reports_table_summary.milk_duration,
                                       R.reports_table_summary.milk_percentage,
                                       measurementType,
                                       R.reports_table_summary.milkRow_seperator);
            }

            if (hasPump) {
                configureBottleRowType(row,
                                       typesQuantity,
                                       typesQuantity.getPump(),
                                       R.reports_table_summary.pumpRow,
                                       R.reports_table_summary.pump_times_fed,
                                       R.reports_table_summary.pump_quantity_fed,
                                       R.reports_table_summary.pump_duration,
                                       R.reports_table_summary.pump_percentage,
                                       measurementType,
                                       R.reports_table_summary.pumpRow_seperator);
            }

            if (hasOther) {
                configureBottleRowType(row,
                                       typesQuantity,
                                       typesQuantity.getOther(),
                                       R.reports_table_summary.otherRow,
                                       R.reports_table_summary.other_times_fed,
                                       R.reports_table_summary.other_quantity_fed,
                                       R.reports_table_summary.other_duration,
                                       R.reports_table_summary.other_percentage,
                                       measurementType,
                                       R.reports_table_summary.otherRow_seperator);
            }

            if (hasWater) {
                configureBottleRowType(row,
                                       typesQuantity,
                                       typesQuantity.getWater(),
                                       R.reports_table_summary.waterRow,
                                       R.reports_table_summary.water_times_fed,
                                       R.reports_table_summary.water_quantity_fed,
                                       R.reports_table_summary.water_duration,
                                       R.reports_table_summary.water_percentage,
                                       measurementType,
                                       R.reports_table_summary.waterRow_seperator);
            }

            if (hasUndefined) {
                configureBottleRowType(row,
                                       typesQuantity,
                                       typesQuantity.getNotSpecified(),
                                       R.reports_table_summary.undefinedRow,
                                       R.reports_table_summary.undefined_times_fed,
                                       R.reports_table_summary.undefined_quantity_fed,
                                       R.reports_table_summary.undefined_duration,
                                       R.reports_table_summary.undefined_percentage,
                                       measurementType,
                                       R.reports_table_summary.undefinedRow_seperator);
            }

            // Totals are filled for every day, regardless of which type flags are set.
            configureTotalsForBottleLiquidTypes(row, typesQuantity);

            views.add(row);
        }

        final LinearLayout averagesView;
        // A single set flag is enough to build the real averages panel; the flags are passed along
        // so it can hide the rows of unused types.
        if (hasFormula || hasMilk || hasPump || hasOther || hasWater || hasUndefined) {
            averagesView = configureAveragesViewForBottleLiquidTypes(liquidTypesQuantities, hasFormula, hasMilk, hasPump, hasOther, hasWater, hasUndefined);
        } else {
            averagesView = configureNoDataAveragesView();
        }

        return new DetailedSummaryDataViews(views, averagesView);
    }

    /**
     * Reveals one liquid type's sub-row and its separator, then fills four cells: feed count,
     * quantity, duration, and that type's percentage of the day. The percentage is computed by the
     * day's total object against the given measurement type.
     */
    private void configureBottleRowType(LinearLayout row, DailyBottleLiquidTypesQuantity typesQuantity, DailyBottleLiquidTypeQuantity liquidTypeQuantity, int rowId, int timesFedId, int quantityFedId, int durationId, int percentageId, MeasurementType measurementType, int seperatorId) {
        row.findViewById(rowId).setVisibility(View.VISIBLE);
        row.findViewById(seperatorId).setVisibility(View.VISIBLE);

        // Converts the quantity into the bottle measurement type currently stored in the registry;
        // this is read again here rather than taken from the measurementType parameter.
        Quantity quantity = liquidTypeQuantity.getQuantity(registry.loadBottleMeasurementType().getMeasurementType());
        String fedText = StringFormatUtils.formatMultiplesString(liquidTypeQuantity.getCountOfAllFeeds(), true);
        // toPlainString avoids scientific notation, for example printing 100 rather than 1E+2. The
        // unit is trimmed so that exactly one space separates it from the amount.
        String quantityText = "<b>" + quantity.getAmount().toPlainString() + " " + quantity.getUnit().trim() + "</b>";

        TextView timesFed = (TextView)row.findViewById(timesFedId);
        timesFed.setText(Html.fromHtml(fedText));

        TextView quantityFed = (TextView)row.findViewById(quantityFedId);
        quantityFed.setText(Html.fromHtml(quantityText));

        // Duration arrives already split into whole hours and the leftover minutes within the
        // hour.
        String text = formatDurationText(liquidTypeQuantity.getTotalFeedingHours(), liquidTypeQuantity.getTotalFeedingMinutesInHour());

        TextView duration = (TextView)row.findViewById(durationId);
        duration.setText(Html.fromHtml(text));

        TextView percentageView = (TextView)row.findViewById(percentageId);
        BigDecimal percentage = typesQuantity.getPercentageFor(liquidTypeQuantity, measurementType);
        // The percentage is inserted as argument 0 of the localized percentage pattern, again
        // using plain notation.
        String percentageString = MessageFormat.format(getString(R.string.dialog_quickcharts_details_value_feed_percentage), percentage.toPlainString());
        percentageView.setText(Html.fromHtml(percentageString));
    }

    /**
     * Fills the day's totals: the label style, the total feed count, and the total quantity in the
     * stored bottle unit. Unlike configureTotals on the general page, it sets no duration here.
     */
    private void configureTotalsForBottleLiquidTypes(LinearLayout row, DailyBottleLiquidTypesQuantity quantity) {
        TextView labelTextView = (TextView)row.findViewById(R.reports_table_summary.totals_label);
        labelTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());

        TextView timesFed = (TextView)row.findViewById(R.reports_table_summary.totals_times_fed);
        timesFed.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());
        timesFed.setText(Html.fromHtml(StringFormatUtils.formatMultiplesString(quantity.getCountOfAllFeeds().intValue(), true)));

        final MeasurementType measurementType = registry.loadBottleMeasurementType().getMeasurementType();
        // The total is requested directly as a BigDecimal in the given measurement type, and its
        // unit comes from that same measurement type rather than from a Quantity.
        BigDecimal totalQuantity = quantity.getQuantity(measurementType);
        String quantityText = "<b>" + totalQuantity.toPlainString() + " " + measurementType.getUnit().trim() + "</b>";

        TextView totalQuantityView = (TextView)row.findViewById(R.reports_table_summary.totals_quantity);
        totalQuantityView.setText(Html.fromHtml(quantityText));
        totalQuantityView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());
    }

    /**
     * Builds the liquid types averages panel. Every type row is filled from the calculator's
     * results, then the rows of types without feeds in the range are hidden together with their
     * separators.
     */
    private LinearLayout configureAveragesViewForBottleLiquidTypes(List<DailyBottleLiquidTypesQuantity> quantities, boolean formula, boolean milk, boolean pump, boolean other, boolean water, boolean undefined) {
        LinearLayout averagesView = (LinearLayout)getLayoutInflater().inflate(R.layout.reports_bottle_liquid_type_table_averages_feeds, null);
        // Sets up the include-today checkbox before the averages are calculated.
        initializeIncludeTodayInAverages(averagesView);

        // A single calculation over all the days supplies every per-type and total figure used
        // below.
        final BottleLiquidTypeAverages typeAverages = bottleLiquidTypesAveragesCalculator.calculate(quantities);

        {
            // Each block fills one type's four cells through the shared helper; only the view ids
            // and the getters differ between blocks.
            configureAverageTypeRow(averagesView, typeAverages,
                                    R.reports_table_summary.formula_times_fed,
                                    R.reports_table_summary.formula_duration,
                                    R.reports_table_summary.formula_percentage,
                                    R.reports_table_summary.formula_quantity_fed,
                                    typeAverages.getFormulaCountPerDay(),
                                    typeAverages.getFormulaPercentage(),
                                    typeAverages.getFormulaMinutesPerDay(),
                                    typeAverages.getFormulaQuantityPerDay());
        }

        {
            configureAverageTypeRow(averagesView, typeAverages,
                                    R.reports_table_summary.pump_times_fed,
                                    R.reports_table_summary.pump_duration,
                                    R.reports_table_summary.pump_percentage,
                                    R.reports_table_summary.pump_quantity_fed,
                                    typeAverages.getPumpCountPerDay(),
                                    typeAverages.getPumpPercentage(),
                                    typeAverages.getPumpMinutesPerDay(),
                                    typeAverages.getPumpQuantityPerDay());
        }

        {
            configureAverageTypeRow(averagesView, typeAverages,
                                    R.reports_table_summary.milk_times_fed,
                                    R.reports_table_summary.milk_duration,
                                    R.reports_table_summary.milk_percentage,
                                    R.reports_table_summary.milk_quantity_fed,
                                    typeAverages.getMilkCountPerDay(),
                                    typeAverages.getMilkPercentage(),
                                    typeAverages.getMilkMinutesPerDay(),
                                    typeAverages.getMilkQuantityPerDay());
        }

        {
            configureAverageTypeRow(averagesView, typeAverages,
                                    R.reports_table_summary.water_times_fed,
                                    R.reports_table_summary.water_duration,
                                    R.reports_table_summary.water_percentage,
                                    R.reports_table_summary.water_quantity_fed,
                                    typeAverages.getWaterCountPerDay(),
                                    typeAverages.getWaterPercentage(),
                                    typeAverages.getWaterMinutesPerDay(),
                                    typeAverages.getWaterQuantityPerDay());
        }

        {
            configureAverageTypeRow(averagesView, typeAverages,
                                    R.reports_table_summary.other_times_fed,
                                    R.reports_table_summary.other_duration,
                                    R.reports_table_summary.other_percentage,
                                    R.reports_table_summary.other_quantity_fed,
                                    typeAverages.getOtherCountPerDay(),
                                    typeAverages.getOtherPercentage(),
                                    typeAverages.getOtherMinutesPerDay(),
                                    typeAverages.getOtherQuantityPerDay());
        }

        {
            // The averages layout uses unspecified ids for the type that the day rows call
            // undefined, and its percentage comes from getUnspecifiedFeedTimePercentage.
            configureAverageTypeRow(averagesView, typeAverages,
                                    R.reports_table_summary.unspecified_times_fed,
                                    R.reports_table_summary.unspecified_duration,
                                    R.reports_table_summary.unspecified_percentage,
                                    R.reports_table_summary.unspecified_quantity_fed,
                                    typeAverages.getUnspecifiedCountPerDay(),
                                    typeAverages.getUnspecifiedFeedTimePercentage(),
                                    typeAverages.getUnspecifiedMinutesPerDay(),
                                    typeAverages.getUnspecifiedQuantityPerDay());
        }

        {
            // The totals row has a count, duration and quantity, but no percentage.
            TextView totals_label = (TextView)averagesView.findViewById(R.reports_table_summary.totals_label);
            totals_label.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());
            totals_label.setText(Html.fromHtml(getString(R.string.Total)));

            TextView total_times_fed = (TextView)averagesView.findViewById(R.reports_table_summary.totals_times_fed);
            total_times_fed.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());

            TextView total_duration = (TextView)averagesView.findViewById(R.reports_table_summary.totals_duration);
            total_duration.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());

            total_times_fed.setText(Html.fromHtml(MessageFormat.format(getString(R.string.detailed_summary_label_times_per_day), typeAverages.getTotalCountPerDay())));
            // Total minutes per day are split into hours and minutes; for example, 135 minutes
            // shows as 2 hours, 15 minutes followed by the per-day suffix.
            total_duration.setText(Html.fromHtml(formatDurationText(typeAverages.getTotalMinutesPerDay()) + "/" + getString(R.string.InternationalizableSubstitutionString_day)));

            TextView total_quantity = (TextView) averagesView.findViewById(R.reports_table_summary.totals_quantity);
            total_quantity.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());
            // Unlike the per-type rows, the total quantity text is not wrapped in bold.
            total_quantity.setText(Html.fromHtml(typeAverages.getTotalQuantityPerDay() + " " + typeAverages.getBottleMeasurementType().getUnit() + "/" + getString(R.string.InternationalizableSubstitutionString_day)));
        }

        // Each type's row and separator are looked up once so they can be shown or hidden
        // together.
        View formulaRow = averagesView.findViewById(R.reports_table_summary.formulaRow);
        View formulaRow_seperator = averagesView.findViewById(R.reports_table_summary.formulaRow_seperator);

        View pumpRow = averagesView.findViewById(R.reports_table_summary.pumpRow);
        View pumpRow_seperator = averagesView.findViewById(R.reports_table_summary.pumpRow_seperator);

        View milkRow = averagesView.findViewById(R.reports_table_summary.milkRow);
        View milkRow_seperator = averagesView.findViewById(R.reports_table_summary.milkRow_seperator);

        View waterRow = averagesView.findViewById(R.reports_table_summary.waterRow);
        View waterRow_seperator = averagesView.findViewById(R.reports_table_summary.waterRow_seperator);

        View otherRow = averagesView.findViewById(R.reports_table_summary.otherRow);
        View otherRow_seperator = averagesView.findViewById(R.reports_table_summary.otherRow_seperator);

        View unspecifiedRow = averagesView.findViewById(R.reports_table_summary.unspecifiedRow);
        View unspecifiedRow_seperator = averagesView.findViewById(R.reports_table_summary.unspecifiedRow_seperator);

        // GONE, unlike INVISIBLE, removes the row from layout, so hidden types leave no gap in the
        // panel.
        if (formula) {
            formulaRow.setVisibility(View.VISIBLE);
            formulaRow_seperator.setVisibility(View.VISIBLE);
        } else {
            formulaRow.setVisibility(View.GONE);
            formulaRow_seperator.setVisibility(View.GONE);
        }

        if (pump) {
            pumpRow.setVisibility(View.VISIBLE);
            pumpRow_seperator.setVisibility(View.VISIBLE);
        } else {
            pumpRow.setVisibility(View.GONE);
            pumpRow_seperator.setVisibility(View.GONE);
        }

        if (milk) {
            milkRow.setVisibility(View.VISIBLE);
            milkRow_seperator.setVisibility(View.VISIBLE);
        } else {
            milkRow.setVisibility(View.GONE);
            milkRow_seperator.setVisibility(View.GONE);
        }

        if (water) {
            waterRow.setVisibility(View.VISIBLE);
            waterRow_seperator.setVisibility(View.VISIBLE);
        } else {
            waterRow.setVisibility(View.GONE);
            waterRow_seperator.setVisibility(View.GONE);
        }

        if (other) {
            otherRow.setVisibility(View.VISIBLE);
            otherRow_seperator.setVisibility(View.VISIBLE);
        } else {
            otherRow.setVisibility(View.GONE);
            otherRow_seperator.setVisibility(View.GONE);
        }

        if (undefined) {
            unspecifiedRow.setVisibility(View.VISIBLE);
            unspecifiedRow_seperator.setVisibility(View.VISIBLE);
        } else {
            unspecifiedRow.setVisibility(View.GONE);
            unspecifiedRow_seperator.setVisibility(View.GONE);
        }

        // Matches the day rows' background with the skin's row colour.
        averagesView.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());

        return averagesView;
    }

    /**
     * Shared by all six liquid types despite the formula-based parameter names. Count, percentage,
     * minutes and quantity are per-day averages, and the unit comes from the averages' bottle
     * measurement type.
     */
    private void configureAverageTypeRow(LinearLayout averagesView,
                                         BottleLiquidTypeAverages typeAverages,
                                         int timesFedId,
                                         int durationId,
                                         int percentageId,
                                         int quantityFedId,
                                         String formulaCountPerDay,
                                         BigDecimal formulaPercentage,
                                         long minutesPerDay,
                                         String quantityPerDay) {
        TextView timesFedTextView = (TextView)averagesView.findViewById(timesFedId);
        TextView durationTextView = (TextView)averagesView.findViewById(durationId);
        TextView percentageTextView = (TextView)averagesView.findViewById(percentageId);
        TextView quantityFedTextView = (TextView)averagesView.findViewById(quantityFedId);

        // The count is inserted as argument 0 of the times-per-day pattern.
        timesFedTextView.setText(Html.fromHtml(MessageFormat.format(getString(R.string.detailed_summary_label_times_per_day), formulaCountPerDay)));
        // The duration helper for total minutes splits the value into hours and minutes before the
        // per-day suffix is appended.
        durationTextView.setText(Html.fromHtml(formatDurationText(minutesPerDay) + "/" + getString(R.string.InternationalizableSubstitutionString_day)));
        percentageTextView.setText(Html.fromHtml(MessageFormat.format(getString(R.string.dialog_quickcharts_details_value_feed_percentage), formulaPercentage.toPlainString())));
        // The whole quantity text, including the unit and the per-day suffix, is bold here.
        quantityFedTextView.setText(Html.fromHtml("<b>" + quantityPerDay + " " + typeAverages.getBottleMeasurementType().getUnit() + "/" + getString(R.string.InternationalizableSubstitutionString_day) + "</b>"));
    }

    /**
     * Uses the same two-pass scheme as the liquid types builder, but with four categories: left,
     * right, bottle and solids. A category flagged by any day gets its sub-row in every day row.
     * The averages panel is built only when at least one flag is set; otherwise a no-data panel is
     * returned. An empty list yields no rows and the no-data panel.
     */
    public DetailedSummaryDataViews initializeFeedDetailSummary(List<DailyFeedingReport> reports) {
        List<View> views = new ArrayList<View>();

        boolean hasLeft = false;
        boolean hasRight = false;
        boolean hasBottle = false;
        boolean hasSolids = false;

        for (DailyFeedingReport report : reports) {
            FeedingTypeReport bottleTypeReport = report.getBottleTypeReport();
            FeedingTypeReport leftTypeReport = report.getLeftTypeReport();
            FeedingTypeReport rightTypeReport = report.getRightTypeReport();
            FeedingTypeReport solidsTypeReport = report.getSolidsTypeReport();

            // As with the liquid types, each flag becomes true as soon as one day has at least one
            // feed of that kind.
            if (bottleTypeReport.getCountOfAllFeeds() > 0) {hasBottle = true;}
            if (leftTypeReport.getCountOfAllFeeds() > 0) {hasLeft = true;}
            if (rightTypeReport.getCountOfAllFeeds() > 0) {hasRight = true;}
            if (solidsTypeReport.getCountOfAllFeeds() > 0) {hasSolids = true;}
        }


        for (DailyFeedingReport report : reports) {
            // A fresh row is inflated for each day, with no parent; the caller attaches it.
            LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.reports_table_summary_row, null);
            row.findViewById(R.reports_table_summary_row.body).setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());

            // The date is always set first; the category sub-rows follow in the order left, right,
            // bottle, solids, and the day's totals come last.
            configureDate(row, report.getDay());
            if (hasLeft) {configureLeft(row, report);}
            if (hasRight) {configureRight(row, report);}
            if (hasBottle) {configureBottle(row, report);}
            if (hasSolids) {configureSolids(row, report);}
            configureTotals(row, report);

            views.add(row);
        }

        final LinearLayout averagesView;
        // Any one category with feeds is enough to build the real averages panel.
        if (hasLeft || hasSolids || hasBottle || hasRight) {
            averagesView = configureAveragesView(reports, hasLeft, hasRight, hasBottle, hasSolids);
        } else {
            averagesView = configureNoDataAveragesView();
        }

        return new DetailedSummaryDataViews(views, averagesView);
    }

    private LayoutInflater getLayoutInflater() {
        return activity.getLayoutInflater();
    }

    /**
     * Removes the view that instantiateItem added and returned as the page key.
     */
    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. The pattern gives
     * the day number and short month in the default locale, for example 5 Mar.
     */
    protected static final ThreadLocal<SimpleDateFormat> DAY_OF_MONTH_FORMATTER = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("d MMM");
        }
    };

    /**
     * Puts a bold day name followed by the day and month in parentheses into the date cell. The
     * current date shows the localized today string; any other date shows its weekday name.
     */
    private void configureDate(LinearLayout row, Date reportDay) {
        TextView dateTextView = (TextView)row.findViewById(R.reports_table_summary.date_text_view);
        dateTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formValue());
        String dayOfMonth = "  (" + DAY_OF_MONTH_FORMATTER.get().format(reportDay) + ")";
        DateTime today = new DateTime();
        DateTime reportDateTime = new DateTime(reportDay);

        // Compares year, month and day in the default time zone rather than instants, so a report
        // timestamp at any time of the current day counts as today.
        if (reportDateTime.getYear() == today.getYear() && reportDateTime.getMonthOfYear() == today.getMonthOfYear() && reportDateTime.getDayOfMonth() == today.getDayOfMonth()) {
            dateTextView.setText(Html.fromHtml("<b>" + getResources().getText(R.string.dateFormatter_today) + "</b>" + dayOfMonth));
        } else {
            String dayOfWeek = internationalizableDateFormatter.formatForDayOfTheWeekString(reportDay);
            dateTextView.setText(Html.fromHtml("<b>" + dayOfWeek + "</b>" + dayOfMonth));
        }
    }

    private Resources getResources() {
        return activity.getResources();
    }

    /**
     * Fills the general page's daily totals: the total feed count and the total duration. There is
     * no quantity cell here, because the categories measure quantity in different units.
     */
    private void configureTotals(LinearLayout row, DailyFeedingReport report) {
        TextView labelTextView = (TextView)row.findViewById(R.reports_table_summary.totals_label);
        labelTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());

        TextView timesFed = (TextView)row.findViewById(R.reports_table_summary.totals_times_fed);
        timesFed.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());
        // The count is converted with intValue before formatting.
        timesFed.setText(Html.fromHtml(StringFormatUtils.formatMultiplesString(report.getCountOfAllFeeds().intValue(), true)));

        String text = formatDurationText(report.getTotalFeedingHours(), report.getTotalFeedingMinutesInHour());

        TextView duration = (TextView)row.findViewById(R.reports_table_summary.totals_duration);
        duration.setText(Html.fromHtml(text));
        duration.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());
    }

    /**
     * Reveals the solids sub-row and separator, then fills the count, quantity, duration and
     * percentage. The quantity is expressed in the solids measurement type, not the bottle one.
     */
    private void configureSolids(LinearLayout row, DailyFeedingReport report) {
        FeedingTypeReport solidsTypeReport = report.getSolidsTypeReport();
        row.findViewById(R.reports_table_summary.solidsRow).setVisibility(View.VISIBLE);
        row.findViewById(R.id.seperator_solids_row).setVisibility(View.VISIBLE);

        // The solids measurement type comes from its own registry entry, separate from the bottle
        // setting.
        Quantity quantity = solidsTypeReport.getQuantity(registry.loadSOlidsMeasurementType().getMeasurementType());
        String fedText = StringFormatUtils.formatMultiplesString(solidsTypeReport.getCountOfAllFeeds(), true);
        String quantityText = "<b>" + quantity.getAmount().toPlainString() + " " + quantity.getUnit().trim() + "</b>";

        TextView timesFed = (TextView)row.findViewById(R.reports_table_summary.solids_times_fed);
        timesFed.setText(Html.fromHtml(fedText));

        TextView quantityFed = (TextView)row.findViewById(R.reports_table_summary.solids_quantity_fed);
        quantityFed.setText(Html.fromHtml(quantityText));

        String text = formatDurationText(solidsTypeReport.getTotalFeedingHours(), solidsTypeReport.getTotalFeedingMinutesInHour());

        TextView duration = (TextView)row.findViewById(R.reports_table_summary.solids_duration);
        duration.setText(Html.fromHtml(text));

        TextView percentageView = (TextView)row.findViewById(R.reports_table_summary.solids_percentage);
        // The percentage is the solids share of the day, as computed by the daily report.
        BigDecimal percentage = report.getPercentageFor(report.getSolidsTypeReport());
        String percentageString = MessageFormat.format(getString(R.string.dialog_quickcharts_details_value_feed_percentage), percentage.toPlainString());
        percentageView.setText(percentageString);
    }

    private String getString(int resourceId) {
        return activity.getString(resourceId);
    }

    /**
     * Same steps as configureSolids, but the quantity is expressed in the stored bottle
     * measurement type.
     */
    private void configureBottle(LinearLayout row, DailyFeedingReport report) {
        FeedingTypeReport bottleTypeReport = report.getBottleTypeReport();
        row.findViewById(R.reports_table_summary.bottleRow).setVisibility(View.VISIBLE);
        row.findViewById(R.id.seperator_bottle_row).setVisibility(View.VISIBLE);

        Quantity quantity = bottleTypeReport.getQuantity(registry.loadBottleMeasurementType().getMeasurementType());
        String fedText = StringFormatUtils.formatMultiplesString(bottleTypeReport.getCountOfAllFeeds(), true);
        String quantityText = "<b>" + quantity.getAmount().toPlainString() + " " + quantity.getUnit().trim() + "</b>";

        TextView timesFed = (TextView)row.findViewById(R.reports_table_summary.bottle_times_fed);
        timesFed.setText(Html.fromHtml(fedText));

        TextView quantityFed = (TextView)row.findViewById(R.reports_table_summary.bottle_quantity_fed);
        quantityFed.setText(Html.fromHtml(quantityText));

        String text = formatDurationText(bottleTypeReport.getTotalFeedingHours(), bottleTypeReport.getTotalFeedingMinutesInHour());

        TextView duration = (TextView)row.findViewById(R.reports_table_summary.bottle_duration);
        duration.setText(Html.fromHtml(text));

        TextView percentageView = (TextView)row.findViewById(R.reports_table_summary.bottle_percentage);
        BigDecimal percentage = report.getPercentageFor(report.getBottleTypeReport());
        String percentageString = MessageFormat.format(getString(R.string.dialog_quickcharts_details_value_feed_percentage), percentage.toPlainString());
        percentageView.setText(Html.fromHtml(percentageString));
    }

    /**
     * Breast rows have no quantity cell; only the count, duration and percentage of the day are
     * filled.
     */
    private void configureRight(LinearLayout row, DailyFeedingReport report) {
        View rightRow = row.findViewById(R.reports_table_summary.rightRow);
        rightRow.setVisibility(View.VISIBLE);
        View seperator_right_breast_row = row.findViewById(R.id.seperator_right_breast_row);
        seperator_right_breast_row.setVisibility(View.VISIBLE);
        TextView timesFed = (TextView)row.findViewById(R.reports_table_summary.right_times_fed);
        timesFed.setText(Html.fromHtml(StringFormatUtils.formatMultiplesString(report.getRightTypeReport().getCountOfAllFeeds().intValue(), true)));
        String text = formatDurationText(report.getRightTypeReport().getTotalFeedingHours(), report.getRightTypeReport().getTotalFeedingMinutesInHour());
        TextView duration = (TextView)row.findViewById(R.reports_table_summary.right_duration);
        duration.setText(Html.fromHtml(text));

        TextView percentageView = (TextView)row.findViewById(R.reports_table_summary.right_percentage);
        BigDecimal percentage = report.getPercentageFor(report.getRightTypeReport());
        String percentageString = MessageFormat.format(getString(R.string.dialog_quickcharts_details_value_feed_percentage), percentage.toPlainString());
        percentageView.setText(Html.fromHtml(percentageString));
    }

    /**
     * Fills the left breast row in the same way as the right one: reveals the row and separator,
     * then sets the count, duration and the day's percentage.
     */
    private void configureLeft(final LinearLayout row, DailyFeedingReport report) {
        final View leftRow = row.findViewById(R.reports_table_summary.leftRow);
        final View seperator_left_breast_row = row.findViewById(R.id.seperator_left_breast_row);

        leftRow.setVisibility(View.VISIBLE);
        seperator_left_breast_row.setVisibility(View.VISIBLE);

        final TextView left_times_fed = (TextView)row.findViewById(R.reports_table_summary.left_times_fed);
        left_times_fed.setText(Html.fromHtml(StringFormatUtils.formatMultiplesString(report.getLeftTypeReport().getCountOfAllFeeds().intValue(), true)));

        String text = formatDurationText(report.getLeftTypeReport().getTotalFeedingHours(), report.getLeftTypeReport().getTotalFeedingMinutesInHour());

        TextView left_duration = (TextView)row.findViewById(R.reports_table_summary.left_duration);
        left_duration.setText(Html.fromHtml(text));

        TextView left_percentage = (TextView)row.findViewById(R.reports_table_summary.left_percentage);
        BigDecimal percentage = report.getPercentageFor(report.getLeftTypeReport());
        String percentageString = MessageFormat.format(getString(R.string.dialog_quickcharts_details_value_feed_percentage), percentage.toPlainString());
        left_percentage.setText(percentageString);
    }

    /**
     * Both values are unboxed, so neither may be null. With hours above zero the text is the bold
     * hours, the hours word, a comma, then the bold minutes and the minutes word; otherwise only
     * the minutes part appears. For example, 0 and 40 gives just 40 minutes.
     */
    protected String formatDurationText(Long hours, Long minutes) {
        return hours > 0 ? "<b>" + hours + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_hours).toString() + ", " +
                "<b>" + minutes + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_minutes).toString()
                : "<b>" + minutes + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_minutes).toString();
    }

    protected String formatDurationText(Long minutes) {
        // Integer division splits the total: for example, 135 gives 2 hours and 15 minutes, while
        // 45 gives 0 hours, so only the minutes part is produced.
        long hours = minutes / 60;
        // The remainder is computed by subtraction, which for non-negative totals equals minutes
        // modulo 60.
        long minutesInHour = minutes - (hours * 60);

        return hours > 0 ? "<b>" + hours + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_hours).toString() + ", " +
                                   "<b>" + minutesInHour + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_minutes).toString()
                                 : "<b>" +  minutesInHour + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_minutes).toString();
    }

    /**
     * Inflates the panel shown in place of averages when no category has any feed in the range,
     * styled with the skin's label text and row colour.
     */
    private LinearLayout configureNoDataAveragesView() {
        LinearLayout averagesView = (LinearLayout)getLayoutInflater().inflate(R.layout.reports_table_averages_no_data, null);

        TextView no_data_label = (TextView)averagesView.findViewById(R.reports_table_summary.no_data_label);
        no_data_label.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());

        averagesView.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());
        return averagesView;
    }

    /**
     * Sets the checkbox from the stored include-today preference. A click saves the new state and
     * asks the activity to re-initialize its screen, so the shown averages follow the new setting.
     */
    protected void initializeIncludeTodayInAverages(final LinearLayout view) {
        final TextView include_today_checkbox_label = (TextView)view.findViewById(R.reports_averages.include_today_checkbox_label);
        include_today_checkbox_label.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formValue());

        final CheckBox include_today_checkbox = (CheckBox)view.findViewById(R.reports_averages.include_today_checkbox);

        if (registry.includeTodayInAveragesCount()) {
            include_today_checkbox.setChecked(true);
        } else {
            include_today_checkbox.setChecked(false);
        }

        include_today_checkbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // For a CheckBox, the click listener runs after the state has toggled, so
                // isChecked already returns the new value.
                boolean newIncludeToday = include_today_checkbox.isChecked();
                registry.setIncludeTodayInAveragesCount(newIncludeToday);
                activity.reInitializeScreen();
            };
        });
    }

    /**
     * Builds the general averages panel. Every category row is filled from a single calculation
     * over all days, then the rows of categories without feeds are hidden along with their
     * separators.
     */
    private LinearLayout configureAveragesView(List<DailyFeedingReport> reports, boolean hasLeft, boolean hasRight, boolean hasBottle, boolean hasSolids) {
        LinearLayout averagesView = (LinearLayout)getLayoutInflater().inflate(R.layout.reports_table_averages_feeds, null);
        initializeIncludeTodayInAverages(averagesView);

        // Supplies every per-category and total figure for this panel, including the measurement
        // types used for the quantity units.
        FeedAverages feedAverages = feedAveragesCalculator.calculate(reports);

        {
            TextView left_times_fed = (TextView) averagesView.findViewById(R.reports_table_summary.left_times_fed);
            TextView left_duration = (TextView) averagesView.findViewById(R.reports_table_summary.left_duration);
            TextView left_percentage = (TextView) averagesView.findViewById(R.reports_table_summary.left_percentage);

            left_times_fed.setText(Html.fromHtml(MessageFormat.format(getString(R.string.detailed_summary_label_times_per_day), feedAverages.getLeftCountPerDay())));
            // Average minutes per day are split into hours and minutes before the per-day suffix
            // is added.
            left_duration.setText(Html.fromHtml(formatDurationText(feedAverages.getLeftMinutesPerDay()) + "/" + getString(R.string.InternationalizableSubstitutionString_day)));
            left_percentage.setText(Html.fromHtml(MessageFormat.format(getString(R.string.dialog_quickcharts_details_value_feed_percentage), feedAverages.getLeftFeedTimePercentage().toPlainString())));
        }

        {
            TextView right_times_fed = (TextView) averagesView.findViewById(R.reports_table_summary.right_times_fed);
            TextView right_duration = (TextView) averagesView.findViewById(R.reports_table_summary.right_duration);
            TextView right_percentage = (TextView) averagesView.findViewById(R.reports_table_summary.right_percentage);

            right_times_fed.setText(Html.fromHtml(MessageFormat.format(getString(R.string.detailed_summary_label_times_per_day), feedAverages.getRightCountPerDay())));
            right_duration.setText(Html.fromHtml(formatDurationText(feedAverages.getRightMinutesPerDay()) + "/" + getString(R.string.InternationalizableSubstitutionString_day)));
            right_percentage.setText(Html.fromHtml(MessageFormat.format(getString(R.string.dialog_quickcharts_details_value_feed_percentage), feedAverages.getRightFeedTimePercentage().toPlainString())));
        }

        {
            TextView bottle_times_fed = (TextView) averagesView.findViewById(R.reports_table_summary.bottle_times_fed);
            TextView bottle_duration = (TextView) averagesView.findViewById(R.reports_table_summary.bottle_duration);
            TextView bottle_percentage = (TextView) averagesView.findViewById(R.reports_table_summary.bottle_percentage);
            TextView bottle_quantity_fed = (TextView) averagesView.findViewById(R.reports_table_summary.bottle_quantity_fed);

            bottle_times_fed.setText(Html.fromHtml(MessageFormat.format(getString(R.string.detailed_summary_label_times_per_day), feedAverages.getBottleCountPerDay())));
            bottle_duration.setText(Html.fromHtml(formatDurationText(feedAverages.getBottleMinutesPerDay()) + "/" + getString(R.string.InternationalizableSubstitutionString_day)));
            bottle_percentage.setText(Html.fromHtml(MessageFormat.format(getString(R.string.dialog_quickcharts_details_value_feed_percentage), feedAverages.getBottleFeedTimePercentage().toPlainString())));
            // Only the number is bold; the unit comes from the averages' bottle measurement type.
            bottle_quantity_fed.setText(Html.fromHtml("<b>" + feedAverages.getBottleQuantityPerDay() + "</b> " + feedAverages.getBottleMeasurementType().getUnit() + "/" + getString(R.string.InternationalizableSubstitutionString_day)));
        }

        {
            TextView solid_times_fed = (TextView) averagesView.findViewById(R.reports_table_summary.solids_times_fed);
            TextView solid_duration = (TextView) averagesView.findViewById(R.reports_table_summary.solids_duration);
            TextView solid_percentage = (TextView) averagesView.findViewById(R.reports_table_summary.solids_percentage);
            TextView solids_quantity_fed = (TextView) averagesView.findViewById(R.reports_table_summary.solids_quantity_fed);

            solid_times_fed.setText(Html.fromHtml(MessageFormat.format(getString(R.string.detailed_summary_label_times_per_day), feedAverages.getSolidCountPerDay())));
            solid_duration.setText(Html.fromHtml(formatDurationText(feedAverages.getSolidMinutesPerDay()) + "/" + getString(R.string.InternationalizableSubstitutionString_day)));
            solid_percentage.setText(Html.fromHtml(MessageFormat.format(getString(R.string.dialog_quickcharts_details_value_feed_percentage), feedAverages.getSolidFeedTimePercentage().toPlainString())));
            // The solids quantity uses the solids measurement type's unit, matching how the day
            // rows express solids.
            solids_quantity_fed.setText(Html.fromHtml("<b>" + feedAverages.getSolidQuantityPerDay() + "</b> " + feedAverages.getSolidMeasurementType().getUnit() + "/" + getString(R.string.InternationalizableSubstitutionString_day)));
        }

        {
            // The totals row shows only the count and duration per day, with no quantity or
            // percentage.
            TextView totals_label = (TextView)averagesView.findViewById(R.reports_table_summary.totals_label);
            totals_label.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());
            totals_label.setText(Html.fromHtml(getString(R.string.Total)));

            TextView total_times_fed = (TextView)averagesView.findViewById(R.reports_table_summary.totals_times_fed);
            total_times_fed.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());

            TextView total_duration = (TextView)averagesView.findViewById(R.reports_table_summary.totals_duration);
            total_duration.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());

            total_times_fed.setText(Html.fromHtml(MessageFormat.format(getString(R.string.detailed_summary_label_times_per_day), feedAverages.getTotalCountPerDay())));
            total_duration.setText(Html.fromHtml(formatDurationText(feedAverages.getTotalMinutesPerDay()) + "/" + getString(R.string.InternationalizableSubstitutionString_day)));
        }

        // Rows and separators are looked up once and then shown or hidden as pairs according to
        // the category flags.
        View leftRow = averagesView.findViewById(R.reports_table_summary.leftRow);
        View seperator_left_breast_row = averagesView.findViewById(R.id.seperator_left_breast_row);

        View rightRow = averagesView.findViewById(R.reports_table_summary.rightRow);
        View seperator_right_breast_row = averagesView.findViewById(R.id.seperator_right_breast_row);

        View bottleRow = averagesView.findViewById(R.reports_table_summary.bottleRow);
        View seperator_bottle_row = averagesView.findViewById(R.id.seperator_bottle_row);


        View solidsRow = averagesView.findViewById(R.reports_table_summary.solidsRow);
        View seperator_solids_row = averagesView.findViewById(R.id.seperator_solids_row);

        // GONE removes an unused category from layout entirely, so the remaining rows close up.
        if (hasLeft) {
            leftRow.setVisibility(View.VISIBLE);
            seperator_left_breast_row.setVisibility(View.VISIBLE);
        } else {
            leftRow.setVisibility(View.GONE);
            seperator_left_breast_row.setVisibility(View.GONE);
        }

        if (hasRight) {
            rightRow.setVisibility(View.VISIBLE);
            seperator_right_breast_row.setVisibility(View.VISIBLE);
        } else {
            rightRow.setVisibility(View.GONE);
            seperator_right_breast_row.setVisibility(View.GONE);
        }

        if (hasBottle) {
            bottleRow.setVisibility(View.VISIBLE);
            seperator_bottle_row.setVisibility(View.VISIBLE);
        } else {
            bottleRow.setVisibility(View.GONE);
            seperator_bottle_row.setVisibility(View.GONE);
        }

        if (hasSolids) {
            solidsRow.setVisibility(View.VISIBLE);
            seperator_solids_row.setVisibility(View.VISIBLE);
        } else {
            solidsRow.setVisibility(View.GONE);
            seperator_solids_row.setVisibility(View.GONE);
        }

        // Gives the panel the same skin row colour as the day rows.
        averagesView.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());
        return averagesView;
    }
}
