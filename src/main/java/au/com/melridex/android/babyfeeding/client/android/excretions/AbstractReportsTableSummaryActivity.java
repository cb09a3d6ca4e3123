/*
 * Base screen for a tabular summary report. It builds the layout, offers six fixed timeframes, and
 * leaves the report's views to subclasses through doInitialization, with optional footer and
 * extra-message hooks. reInitializeTable runs on resume, on a timeframe change and on an
 * include-today toggle. It shows a loading header, builds the views on a worker thread, then swaps
 * them in on the UI thread. Orientation changes only toggle the surrounding chrome: portrait shows
 * the banner, floating button and footer, while landscape hides them and goes immersive.
 */
package au.com.melridex.android.babyfeeding.client.android.excretions;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.reports.TimeFrame;
import au.com.melridex.android.babyfeeding.client.android.reports.TimeFrameType;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.upgrade.UpgradeActivity;
import au.com.melridex.android.babyfeeding.client.android.utils.ScreenOrientationHelper;
import au.com.melridex.android.babyfeeding.utilities.ListSelectionInPopupDialog;
import au.com.melridex.android.babyfeeding.utilities.ListSelectionInPopupItemSelectedListener;
import au.com.melridex.android.babyfeeding.utilities.UIConfigurator;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuEmptyStringSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconStaticSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedRowSectionHeaderView;
import au.com.melridex.android.babyfeeding.utilities.layouts.OneScreenDeepHandlerView;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public abstract class AbstractReportsTableSummaryActivity extends OneScreenDeepActivity {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance; the pattern "d
     * MMM" renders a date like 5 Mar in the default locale.
     */
    protected static final ThreadLocal<SimpleDateFormat> DAY_OF_MONTH_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("d MMM");
        }
    };

    /**
     * Filled once in onCreate in menu order; the picker lists their labels and maps a choice back
     * to a frame by its label.
     */
    private TimeFrame[] timeframes;
    private View loadingView;
    private LinearLayout tableData;
    private View headerView;

    private View averagesData_container;
    private View tableData_container;
    /**
     * Heading above the averages block; its title is rebuilt from the selected timeframe's label
     * each time averages are shown.
     */
    protected FlattenedRowSectionHeaderView aveagesHeading;
    protected LinearLayout averagesData;
    private TextView flipText;

    private ScreenOrientationHelper screenOrientationHelper;

    protected ApplicationPropertiesRegistry registry;
    protected InternationalizableDateFormatter internationalizableDateFormatter;
    protected LinearLayout extraMessageRow;
    protected TextView extraMessageView;

    private ViewGroup reports_table_summary_footer_area;
    private ViewGroup reports_table_summary_footer_area_container;


    /**
     * The timeframe the report is built for; it starts as the one-week frame and is replaced when
     * the picker picks a different frame.
     */
    protected TimeFrame selectedTimeFrame;
    private FloatingActionButtonMenuManager floatingActionButtonMenuManager;
    private OneScreenDeepHandlerView one_screen_deep_handler_view;
    private SkinConfigurator skinConfigurator;
    /**
     * Bumped by each reInitializeTable call; a finished build is shown only if this still equals
     * the value it captured.
     */
    private int tableGeneration;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reports_table_summary);
        setupBanner(getResources().getText(R.string.tabularReport_title).toString());

        // Each frame starts at local midnight the given span before today and pairs a
        // TimeFrameType with a count, e.g. one week back with DAY and 7, or one month back with
        // WEEK and 4.
        final TimeFrame theLastWeek = new TimeFrame(getString(R.string.detailed_summary_timeframe_selection_1_week), new DateTime().withTimeAtStartOfDay().minusWeeks(1).toDate(), TimeFrameType.DAY, 7);
        final TimeFrame the2LastWeeks = new TimeFrame(getString(R.string.detailed_summary_timeframe_selection_2_weeks), new DateTime().withTimeAtStartOfDay().minusWeeks(2).toDate(), TimeFrameType.WEEK, 2);
        final TimeFrame the3LastWeeks = new TimeFrame(getString(R.string.detailed_summary_timeframe_selection_3_weeks), new DateTime().withTimeAtStartOfDay().minusWeeks(3).toDate(), TimeFrameType.WEEK, 3);

        final TimeFrame theLastMonth = new TimeFrame(getString(R.string.detailed_summary_timeframe_selection_1_month), new DateTime().withTimeAtStartOfDay().minusMonths(1).toDate(), TimeFrameType.WEEK, 4);
        final TimeFrame the2LastMonths = new TimeFrame(getString(R.string.detailed_summary_timeframe_selection_2_months), new DateTime().withTimeAtStartOfDay().minusMonths(2).toDate(), TimeFrameType.MONTH, 2);
        final TimeFrame the3LastMonths = new TimeFrame(getString(R.string.detailed_summary_timeframe_selection_3_months), new DateTime().withTimeAtStartOfDay().minusMonths(3).toDate(), TimeFrameType.MONTH, 3);
        timeframes = new TimeFrame[]{
                theLastWeek, the2LastWeeks, the3LastWeeks, theLastMonth, the2LastMonths, the3LastMonths
        };

        floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);
        one_screen_deep_handler_view = (OneScreenDeepHandlerView) findViewById(R.id.one_screen_deep_handler_view);

        OnClickListener timeframeSelectedListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the paid flag the button opens UpgradeActivity, and no picker is shown.
                if (registry.isPaidFor() == false) {
                    startActivity(new Intent(AbstractReportsTableSummaryActivity.this, UpgradeActivity.class));
                } else {
                    final List<String> stringValues = new ArrayList<String>();
                    for (final TimeFrame timeframe : timeframes) {
                        stringValues.add(timeframe.getLabel());
                    }

                    final ListSelectionInPopupDialog selectionInPopupDialog = new ListSelectionInPopupDialog(
                            AbstractReportsTableSummaryActivity.this, stringValues);

                    final ListSelectionInPopupItemSelectedListener onSelectedListener = new ListSelectionInPopupItemSelectedListener() {
                        @Override
                        public void onEvent(final String label) {
                            // Frames are matched by label text, so a duplicate label would select
                            // each matching frame in turn; picking the current frame again (same
                            // instance) skips both the rebuild and the toast.
                            for (final TimeFrame frame : timeframes) {
                                if (frame.getLabel().equals(label)) {
                                    if (frame != selectedTimeFrame) {
                                        selectedTimeFrame = frame;
                                        reInitializeTable();
                                        Toast.makeText(AbstractReportsTableSummaryActivity.this, getResources().getText(R.string.report_timeframe_adjusted).toString() + " " + frame.getLabel(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            // The dialog closes after any pick, even when nothing changed.
                            selectionInPopupDialog.dismiss();
                        }
                    };

                    selectionInPopupDialog.setSelected(onSelectedListener);

                    selectionInPopupDialog.show();

                }
            }
        };
        // The same listener serves the app-bar option and the floating-button entry, so both paths
        // behave the same.
        one_screen_deep_handler_view.addOption1(timeframeSelectedListener, R.drawable.app_bar_icon_select_timeframe);
        floatingActionButtonMenuManager.addRevealedButton(timeframeSelectedListener, new FloatingActionButtonMenuEmptyStringSource(), new FloatingActionButtonMenuIconStaticSource(R.drawable.app_bar_icon_select_timeframe));

        skinConfigurator = new SkinConfigurator(this);
        // The listener above reads registry only when clicked, but the extra-message row styling
        // below reads the skin from it, so it must be created before that.
        registry = new ApplicationPropertiesRegistryImpl(this);
        internationalizableDateFormatter = new InternationalizableDateFormatter(this);

        // Default timeframe; the first build on resume uses it.
        selectedTimeFrame = theLastWeek;

        loadingView = findViewById(R.reports_table_summary.loading_header);
        tableData = (LinearLayout) findViewById(R.reports_table_summary.tableData);
        averagesData_container = findViewById(R.reports_table_summary.averagesData_container);
        tableData_container = findViewById(R.reports_table_summary.tableData_container);

        aveagesHeading = (FlattenedRowSectionHeaderView) findViewById(R.reports_table_summary.averages_header);
        averagesData = (LinearLayout) findViewById(R.reports_table_summary.averagesData);
        flipText = (TextView) findViewById(R.id.incidental2);
        headerView = findViewById(R.one_screen_deep.bannerBackgroundImage);
        extraMessageRow = (LinearLayout) findViewById(R.reports_table_summary.extra_message_row);
        extraMessageRow.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());
        flipText.setText(getString(R.string.flip_message_to_goto_landscape));

        reports_table_summary_footer_area = (ViewGroup) findViewById(R.id.reports_table_summary_footer_area);
        reports_table_summary_footer_area_container = (ViewGroup) findViewById(R.id.reports_table_summary_footer_area_container);

        screenOrientationHelper = new ScreenOrientationHelper(this);
        int orientation = screenOrientationHelper.getOrientation();
        // Applies the portrait or landscape chrome for the current orientation; later changes
        // arrive through onConfigurationChanged.
        initializeForScreenOrientation(orientation);

        // Runs after the orientation setup, so the extra-message row starts hidden even when
        // allowedToShowExtraMessages lets portrait show it; it also binds extraMessageView for
        // subclasses.
        hideExtraMessage();
    }

    @Override
    protected FloatingActionButtonMenuManager getFabMenuManager() {
        return floatingActionButtonMenuManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the table on every resume, including the first one right after onCreate, then
        // reapplies the skin.
        reInitializeTable();
        skinConfigurator.configure();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initializeForScreenOrientation(newConfig.orientation);
    }

    /**
     * Only portrait and landscape are handled; any other orientation value leaves the views as
     * they are.
     */
    private void initializeForScreenOrientation(int orientation) {

        headerView = findViewById(R.one_screen_deep.bannerBackgroundImage);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            floatingActionButtonMenuManager.showFab();
            UIConfigurator.showDefaultInterface(this);
            flipText.setText(getString(R.string.flip_message_to_goto_landscape));
            headerView.setVisibility(View.VISIBLE);
            reports_table_summary_footer_area_container.setVisibility(View.VISIBLE);

            // In portrait the extra-message row follows the subclass hook, which is false by
            // default; landscape always hides it.
            if (allowedToShowExtraMessages()) {
                extraMessageRow.setVisibility(View.VISIBLE);
            } else {
                extraMessageRow.setVisibility(View.GONE);
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            floatingActionButtonMenuManager.hideFab();
            UIConfigurator.configureImmersiveSticky(this);

            flipText.setText(getString(R.string.flip_message_to_goto_portrait));

            headerView.setVisibility(View.GONE);
            extraMessageRow.setVisibility(View.GONE);
            reports_table_summary_footer_area_container.setVisibility(View.GONE);
        }
    }

    /**
     * Hook for subclasses; returning true lets portrait show the extra-message row.
     */
    protected boolean allowedToShowExtraMessages() {
        return false;
    }

    private void hideExtraMessage() {
        extraMessageRow.setVisibility(View.GONE);
        extraMessageView = (TextView) findViewById(R.id.incidental1);
    }

    /**
     * Hides every data container and shows the loading header, then builds on a new thread.
     * doInitialization and initializeFooterView both run off the UI thread, so they should only
     * create views and never touch attached ones; the finished views are attached in a Runnable
     * posted to the UI thread.
     */
    protected void reInitializeTable() {
        loadingView.setVisibility(View.VISIBLE);
        tableData.setVisibility(View.GONE);
        averagesData.setVisibility(View.GONE);
        averagesData_container.setVisibility(View.GONE);
        tableData_container.setVisibility(View.GONE);

        // Each call starts a new thread, so quick repeated calls can race. Only the results of the
        // most recent call are shown; older threads discard theirs.
        final int generation = ++tableGeneration;
        new Thread() {
            @Override
            public void run() {
                final DetailedSummaryDataViews views = doInitialization();
                View footerView = initializeFooterView();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A newer call has started since this build began, so these views are
                        // dropped without touching the screen.
                        if (generation != tableGeneration) {
                            return;
                        }
                        // Old rows, averages and footer are cleared first, so a rebuild replaces
                        // the content rather than appending to it.
                        tableData.removeAllViews();
                        averagesData.removeAllViews();
                        reports_table_summary_footer_area.removeAllViews();

                        // A null footer hides the footer area; a non-null one is attached and its
                        // container shown.
                        if (footerView == null) {
                            reports_table_summary_footer_area_container.setVisibility(View.GONE);
                        } else {
                            reports_table_summary_footer_area.addView(footerView);
                            reports_table_summary_footer_area_container.setVisibility(View.VISIBLE);
                        }

                        // getDailyViews must not be null; an empty list still reveals the empty
                        // table and clears the loading header.
                        for (final View view : views.getDailyViews()) {
                            tableData.addView(view);
                        }

                        tableData.setVisibility(View.VISIBLE);
                        tableData_container.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);

                        // With no average view the averages block stays hidden and the heading
                        // keeps its previous title.
                        if (views.hasAverageView()) {
                            averagesData_container.setVisibility(View.VISIBLE);
                            averagesData.setVisibility(View.VISIBLE);

                            // The selected frame's label is passed as argument 0 to the averages
                            // title pattern.
                            aveagesHeading.setTitleText(MessageFormat.format(getString(R.string.detailed_summary_averages_title), selectedTimeFrame.getLabel()));

                            averagesData.addView(views.getAverageView());
                            // The checkbox is looked up in the newly attached average view, so it
                            // is wired again after every rebuild.
                            configureIncludeTodayCheckbox(views.getAverageView());
                        } else {
                            averagesData_container.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Hook that runs on the worker thread; null, the default, hides the footer area, and any other
     * view is placed inside it.
     */
    protected View initializeFooterView() {
        return null;
    }

    /**
     * Called on the worker thread for each rebuild; the returned value must not be null because
     * the UI step reads its daily views directly.
     */
    public abstract DetailedSummaryDataViews doInitialization();

    /**
     * Returns HTML with bold numbers and unit words from resources. When hours is 0 or less only
     * the minutes part appears, so (2, 15) gives "<b>2</b> hours, <b>15</b> minutes" and (0, 40)
     * gives "<b>40</b> minutes". hours is unboxed for the comparison, so it must not be null.
     */
    protected String formatDurationText(final Long hours, final Long minutes) {
        return hours > 0 ? "<b>" + hours + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_hours).toString() + ", <b>" + minutes
                + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_minutes).toString() : "<b>" + minutes
                + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_minutes).toString();
    }

    /**
     * Splits the minute count first: integer division of 135 gives hours 2 and a leftover of 15,
     * so "<b>2</b> hours, <b>15</b> minutes", while 45 gives hours 0 and just "<b>45</b> minutes".
     */
    protected String formatDurationText(final Long minutes) {
        final long hours = minutes / 60;
        final long leftOverMinutes = minutes - (hours * 60);

        return hours > 0 ? "<b>" + hours + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_hours).toString() + ", <b>" + leftOverMinutes
                + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_minutes).toString() : "<b>" + leftOverMinutes
                + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_minutes).toString();
    }

    /**
     * Applies the skin's form-value text style to the include-today label; the view passed in must
     * contain that label.
     */
    protected void initializeIncludeTodayInAverages(final LinearLayout view) {
        final TextView include_today_checkbox_label = (TextView) view.findViewById(R.reports_averages.include_today_checkbox_label);
        include_today_checkbox_label.setTextAppearance(this, registry.skin().getSkinConfigFactory().formValue());
    }

    /**
     * Does nothing when the view has no include-today checkbox.
     */
    private void configureIncludeTodayCheckbox(final View view) {
        final CheckBox include_today_checkbox = (CheckBox) view.findViewById(R.reports_averages.include_today_checkbox);
        if (include_today_checkbox != null) {
            // The initial check state mirrors the stored setting.
            if (registry.includeTodayInAveragesCount()) {
                include_today_checkbox.setChecked(true);
            } else {
                include_today_checkbox.setChecked(false);
            }

            include_today_checkbox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // CheckBox has already toggled by the time onClick runs, so isChecked is the
                    // new value; it is saved before the rebuild so the next build reads it.
                    boolean newIncludeToday = include_today_checkbox.isChecked();
                    registry.setIncludeTodayInAveragesCount(newIncludeToday);
                    reInitializeTable();
                }
            });
        }
    }

}
