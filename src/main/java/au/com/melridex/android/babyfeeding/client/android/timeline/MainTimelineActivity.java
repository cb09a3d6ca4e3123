/*
 * Shows a scrollable multi-day timeline of recorded feeding-related events, one row per day from
 * today back through the selected timeframe, under a legend that toggles which event types are
 * drawn. onCreate builds the helpers and loads the enabled types, and onResume restyles and
 * rebuilds the timeline. reInitializeTimeline clears the container, adds a fresh legend and starts
 * a worker thread that loads each day's records. For each day it posts a UI-thread task that
 * appends that day's row through addDay. The timeframe, compact mode and legend toggles all funnel
 * into reInitializeTimeline. That method, the worker's completion flag and the timeframe refresh
 * share the activity's monitor.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.reports.SelectedTimeFrame;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.timeline.generator.TickColorGenericConfigurator;
import au.com.melridex.android.babyfeeding.client.android.timeline.generator.TickGenerator;
import au.com.melridex.android.babyfeeding.client.android.timeline.generator.TickType;
import au.com.melridex.android.babyfeeding.client.android.utils.ScreenOrientationHelper;
import au.com.melridex.android.babyfeeding.today.TodayOrdering;
import au.com.melridex.android.babyfeeding.today.TodayRecord;
import au.com.melridex.android.babyfeeding.today.TodayRecordsTopology;
import au.com.melridex.android.babyfeeding.utilities.ListSelectionInPopupDialog;
import au.com.melridex.android.babyfeeding.utilities.ListSelectionInPopupItemSelectedListener;
import au.com.melridex.android.babyfeeding.utilities.UIConfigurator;
import au.com.melridex.android.babyfeeding.utilities.backwards.BackwardCompatabilityUiManager;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconStaticSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuStringSource;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendHeaderSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedColoredBackgroundButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedRowSectionHeaderView;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

public class MainTimelineActivity extends AbstractApplicationActivity {

    /**
     * Source of each day's records; it is queried from the worker thread, one calendar day at a
     * time, in least-recent-first order.
     */
    private TodayRecordsTopology todayRecordsTopology;

    /**
     * The worker currently building rows, or null; only one should be live, so
     * reInitializeTimeline stops the previous one before starting another.
     */
    private InitializeTimelineThread initializeTimelineThread;
    private ViewGroup many_day_timeline;
    /**
     * Vertical container that receives the legend first and then one header or separator plus one
     * ShortTimelineView per day.
     */
    private ViewGroup dashboard_shorttimeline_container;
    private SkinConfigurator skinConfigurator;
    /**
     * Drives how many days the worker renders; a value of getDaysAgo() = n yields n + 1 day rows,
     * because today counts as day 0.
     */
    private SelectedTimeFrame selectedTimeFrame = SelectedTimeFrame.ONE_WEEK;
    private TickGenerator tickGenerator;
    /**
     * Event types currently drawn. It is filled from stored preferences on load and flipped by
     * legend clicks. It is read in addDay, which only runs on the UI thread through runOnUiThread.
     */
    private Set<TickType> includedTypes;
    private ApplicationPropertiesRegistryImpl applicationPropertiesRegistry;
    /**
     * Set only when a worker finishes every day. Until then, timeframe changes just update
     * selectedTimeFrame and do not trigger a rebuild. It is read and written under the activity's
     * monitor.
     */
    private boolean isAlreadyLoaded = false;

    /**
     * Expanded rows are taller, so labels repeat every 4 rows; compacted rows are shorter, so they
     * repeat only every 14.
     */
    private static final int INTERVAL_BETWEEN_LABEL_ROWS            = 4;
    private static final int INTERVAL_BETWEEN_COMPACTED_LABEL_ROWS  = 14;

    private ScreenOrientationHelper screenOrientationHelper;
    private FloatingActionButtonMenuManager floatingActionButtonMenuManager;

    /**
     * The floating action button manager must exist before initializeForScreenOrieintation runs,
     * because that method shows or hides the button; reversing these calls would fail on a null
     * manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeline_main);

        skinConfigurator = new SkinConfigurator(this);

        initializeFloatingActionButton();

        screenOrientationHelper = new ScreenOrientationHelper(this);
        int orientation = screenOrientationHelper.getOrientation();
        initializeForScreenOrieintation(orientation);

        initializeCompactButtonBehaviour();

        applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(this);

        this.many_day_timeline = (ViewGroup) findViewById(R.timeline_main.many_day_timeline);
        this.dashboard_shorttimeline_container = (ViewGroup) findViewById(R.timeline_main.dashboard_shorttimeline_container);

        this.todayRecordsTopology = new TodayRecordsTopology(this);
        this.tickGenerator = new TickGenerator();

        includedTypes = new HashSet<TickType>();

        // Without a paid licence the enabled types and timeframe selector are never set up and the
        // upgrade screen is opened instead; onResume and the toggles also skip building the
        // timeline in that case.
        if (registry.isPaidFor()) {
            adjustIncludedTypesOnLoad();

            initializeTimeframeSelector();
        } else {
            startUpgradeActivity();
        }
    }

    @Override
    protected FloatingActionButtonMenuManager getFabMenuManager() {
        return floatingActionButtonMenuManager;
    }

    /**
     * Adds two revealed buttons: compact/expand and timeframe selection. Their label and icon
     * sources are queried when the menu is drawn, so they reflect the current registry flag and
     * selectedTimeFrame after getFabMenuManager().refresh().
     */
    private void initializeFloatingActionButton() {
        this.floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);

        floatingActionButtonMenuManager.configureWithFavoriteButton(FavoriteScreenType.TIMELINE);
        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFullScreen();
            }
        }, new FloatingActionButtonMenuStringSource() {
            @Override
            public String getLabel() {
                boolean isCompacted = registry.isTimelineCompacted();

                // The label names the action a tap would perform: when the timeline is expanded it
                // offers to compact, and the reverse when compacted.
                if (!isCompacted) {
                    return getString(R.string.fab_button_revealed_button_label_compact);
                } else {
                    return getString(R.string.fab_button_revealed_button_label_expand);
                }
            }
        }, new FloatingActionButtonMenuIconSource() {
            @Override
            public int getDrawableResourceId() {
                boolean isCompacted = registry.isTimelineCompacted();

                if (!isCompacted) {
                    return R.drawable.fab_button_timeline_compact;
                } else {
                    return R.drawable.fab_button_timeline_expand;
                }
            }
        });

        final String timeframeLabel = getString(R.string.fab_button_revealed_button_label_timeframe);

        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup lists every SelectedTimeFrame label in enum order. The chosen string
                // is turned back into a timeframe by label, so labels must be distinct.
                List<String> stringValues = new ArrayList<String>();
                for (SelectedTimeFrame value: SelectedTimeFrame.values()) {
                    stringValues.add(value.getLabel(MainTimelineActivity.this));
                }

                final ListSelectionInPopupDialog selectionInPopupDialog = new ListSelectionInPopupDialog(MainTimelineActivity.this, stringValues);
                ListSelectionInPopupItemSelectedListener onSelectedListener = new ListSelectionInPopupItemSelectedListener() {
                    @Override
                    public void onEvent(String value) {
                        selectionInPopupDialog.dismiss();

                        refreshTimeFrameWithTimeFrameLabelled(value);
                    }
                };
                selectionInPopupDialog.setSelected(onSelectedListener);
                selectionInPopupDialog.show();
            }
        }, new FloatingActionButtonMenuStringSource() {
            @Override
            public String getLabel() {
                String labelString = selectedTimeFrame.getLabel(MainTimelineActivity.this);

                return timeframeLabel + ": " + labelString;
            }
        },
        new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_icon_select_date));
    }

    /**
     * Each of the eight stored timeline preferences adds its TickType when enabled, so a user with
     * all switched off starts with an empty set and sees no ticks.
     */
    private void adjustIncludedTypesOnLoad() {
        if (applicationPropertiesRegistry.timelines_BottleEnabled()) {
            includedTypes.add(TickType.BOTTLE);
        }
        if (applicationPropertiesRegistry.timelines_BreastEnabled()) {
            includedTypes.add(TickType.BREAST);
        }
        if (applicationPropertiesRegistry.timelines_SolidsEnabled()) {
            includedTypes.add(TickType.SOLID);
        }
        if (applicationPropertiesRegistry.timelines_SleepEnabled()) {
            includedTypes.add(TickType.SLEEP);
        }
        if (applicationPropertiesRegistry.timelines_ExcretionEnabled()) {
            includedTypes.add(TickType.EXCRETION);
        }
        if (applicationPropertiesRegistry.timelines_PumpingsEnabled()) {
            includedTypes.add(TickType.PUMPING);
        }
        if (applicationPropertiesRegistry.timelines_MedicinesEnabled()) {
            includedTypes.add(TickType.MEDICINE);
        }
        if (applicationPropertiesRegistry.timelines_GeneralNotesEnabled()) {
            includedTypes.add(TickType.GENERAL_NOTE);
        }
    }

    /**
     * The timeline is rebuilt on every resume so records added elsewhere and skin changes appear;
     * this also performs the first build after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

        skinConfigurator.configure();
        initializeNavigationDrawer();
        initializeFavoriteScreenButton(FavoriteScreenType.TIMELINE);
        initializeBabyDetails();

        refreshCompactButtonIndicator();

        int pageBackground = applicationPropertiesRegistry.skin().getSkinConfigFactory().pageBackground();
        dashboard_shorttimeline_container.setBackgroundResource(pageBackground);

        style();

        if (registry.isPaidFor()) {
            reInitializeTimeline();
        }
    }

    private void initializeCompactButtonBehaviour() {
        View timeline_main_expand_compact_button = findViewById(R.id.timeline_main_expand_compact_button);
        timeline_main_expand_compact_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFullScreen();
            }
        });
    }

    /**
     * Persists the flipped compact flag before rebuilding, because reInitializeTimeline reads the
     * mode from the registry rather than from this method. Both the header button icon and the
     * floating menu are then refreshed to match.
     */
    private void toggleFullScreen() {
        boolean isCompacted = registry.isTimelineCompacted();

        boolean newCompacted = !isCompacted;
        registry.setTimelineCompacted(newCompacted);

        if (registry.isPaidFor()) {
            reInitializeTimeline();
        }
        refreshCompactButtonIndicator();

        getFabMenuManager().refresh();
    }

    /**
     * The icon shows the mode a tap switches to: compacted shows the expanded-view image, expanded
     * shows the compact-view image.
     */
    private void refreshCompactButtonIndicator() {
        ImageButton timeline_main_expand_compact_button = (ImageButton) findViewById(R.id.timeline_main_expand_compact_button);
        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();

        timeline_main_expand_compact_button.setBackgroundResource(skinConfigFactory.widget_layout_flattened_header_button_transparent_off_background());
        boolean isCompacted = registry.isTimelineCompacted();
        if (isCompacted) {
            timeline_main_expand_compact_button.setImageResource(R.drawable.timeline_button_expanded_view);
        } else {
            timeline_main_expand_compact_button.setImageResource(R.drawable.timeline_button_compact_view);
        }
    }

    /**
     * The spinner entries are added in the same enum order and text as the floating menu popup, so
     * both selection paths resolve labels identically.
     */
    private void initializeTimeframeSelector() {
        FlattendHeaderSpinner timeframe_selector = (FlattendHeaderSpinner) findViewById(R.timeline_main.timeframe_selector);
        for (SelectedTimeFrame value : SelectedTimeFrame.values()) {
            timeframe_selector.addData(value.getLabel(this));
        }

        timeframe_selector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String value = adapterView.getItemAtPosition(position).toString();

                refreshTimeFrameWithTimeFrameLabelled(value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Shares the activity monitor with reInitializeTimeline and the worker's completion flag. A
     * selection made while the first load is still running only records the new timeframe and
     * waits for a later rebuild.
     */
    private void refreshTimeFrameWithTimeFrameLabelled(String value) {
        selectedTimeFrame = SelectedTimeFrame.fromLabel(value, MainTimelineActivity.this);
        synchronized (MainTimelineActivity.this) {
            if (isAlreadyLoaded) {
                reInitializeTimeline();
            }
        }

        getFabMenuManager().refresh();
    }

    private void style() {
        TextView flipTextView = (TextView) findViewById(R.timeline_main.flip_text);
        flipTextView.setTextAppearance(this, registry.skin().getSkinConfigFactory().incidental());
        flipTextView.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());
    }

    /**
     * When this callback runs the activity is not recreated, so onCreate's orientation setup would
     * not repeat; it is re-applied here for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        initializeForScreenOrieintation(newConfig.orientation);
    }

    /**
     * Portrait shows the floating button, system bars and footer, plus the header only for the
     * legacy UI. Landscape hides them and uses immersive mode to give the timeline the full
     * screen. Any other orientation value leaves the UI unchanged.
     */
    private void initializeForScreenOrieintation(int orientation) {
        BackwardCompatabilityUiManager backwardCompatabilityUiManager = new BackwardCompatabilityUiManager(this);

        View headerView = findViewById(R.header.backgroundImage);
        View footerView = findViewById(R.footer.backgroundImage);
        TextView flipTextView = (TextView) findViewById(R.timeline_main.flip_text);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            floatingActionButtonMenuManager.showFab();

            UIConfigurator.showDefaultInterface(this);

            if (backwardCompatabilityUiManager.isLegacyUi()) {
                headerView.setVisibility(View.VISIBLE);
            }
            footerView.setVisibility(View.VISIBLE);
            flipTextView.setText(getString(R.string.flip_message_to_goto_landscape));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            floatingActionButtonMenuManager.hideFab();

            UIConfigurator.configureImmersiveSticky(this);

            if (backwardCompatabilityUiManager.isLegacyUi()) {
                headerView.setVisibility(View.GONE);
            }
            footerView.setVisibility(View.GONE);
            flipTextView.setText(getString(R.string.flip_message_to_goto_portrait));
        }
    }

    /**
     * Stops the running worker, clears every row, inserts a freshly styled legend and starts a new
     * worker. Because the legend is re-inflated, its buttons are recoloured from includedTypes on
     * each rebuild.
     */
    private synchronized void reInitializeTimeline() {
        // Stopping only clears the old worker's running flag. Its already-queued UI tasks check
        // that flag and skip adding rows, which keeps stale rows out of the container emptied
        // next.
        if (initializeTimelineThread != null) {
            initializeTimelineThread.stopGracefully();
            initializeTimelineThread = null;
        }

        dashboard_shorttimeline_container.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        View timeline_main_legend = inflater.inflate(R.layout.timeline_main_legend, null);

        View main_container1 = timeline_main_legend.findViewById(R.timeline_main_legend.main_container1);
        View main_container2 = timeline_main_legend.findViewById(R.timeline_main_legend.main_container2);

        main_container1.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());
        main_container2.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());

        TextView blurbText = (TextView) timeline_main_legend.findViewById(R.timeline_main_legend.blurb);
        blurbText.setTextAppearance(this, registry.skin().getSkinConfigFactory().incidental());

        dashboard_shorttimeline_container.addView(timeline_main_legend);

        initializeTimelineMainLegend(timeline_main_legend);

        // Compact mode and tick colour are captured now and handed to the worker, so a toggle
        // during a load affects only the next rebuild.
        final boolean isCompacted = registry.isTimelineCompacted();
        final int tickColor = registry.skin().getSkinConfigFactory().fontColorOnTimelineRow();
        initializeTimelineThread = new InitializeTimelineThread(timeline_main_legend, isCompacted, tickColor);

        initializeTimelineThread.start();
    }

    private void initializeTimelineMainLegend(View timeline_main_legend) {
        initializeTimelineMainLegendButton(timeline_main_legend, TickType.BREAST, R.timeline_main_legend.breast);
        initializeTimelineMainLegendButton(timeline_main_legend, TickType.BOTTLE, R.timeline_main_legend.bottle);
        initializeTimelineMainLegendButton(timeline_main_legend, TickType.SOLID, R.timeline_main_legend.solids);
        initializeTimelineMainLegendButton(timeline_main_legend, TickType.EXCRETION, R.timeline_main_legend.diaper);

        initializeTimelineMainLegendButton(timeline_main_legend, TickType.SLEEP, R.timeline_main_legend.sleep);
        initializeTimelineMainLegendButton(timeline_main_legend, TickType.PUMPING, R.timeline_main_legend.pumping);
        initializeTimelineMainLegendButton(timeline_main_legend, TickType.MEDICINE, R.timeline_main_legend.medicine);
        initializeTimelineMainLegendButton(timeline_main_legend, TickType.GENERAL_NOTE, R.timeline_main_legend.journal);
    }

    /**
     * Clicking a legend button flips the type in includedTypes, saves the matching preference, and
     * rebuilds the whole timeline, which also redraws this button's on or disabled background.
     */
    private void initializeTimelineMainLegendButton(View timeline_main_legend, final TickType tickType, int viewId) {
        FlattenedColoredBackgroundButton button = (FlattenedColoredBackgroundButton) timeline_main_legend.findViewById(viewId);

        if (includedTypes.contains(tickType)) {
            button.setBackgroundResource(tickType.getDrawableResourceOn());
        } else {
            button.setBackgroundResource(R.drawable.timeline_legend_disabled);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean enabled;
                if (includedTypes.contains(tickType)) {
                    enabled = false;
                    includedTypes.remove(tickType);
                } else {
                    enabled = true;
                    includedTypes.add(tickType);
                }

                switch (tickType) {
                    case BREAST:
                        applicationPropertiesRegistry.setTimelines_BreastEnabled(enabled);
                        break;

                    case BOTTLE:
                        applicationPropertiesRegistry.setTimelines_BottleEnabled(enabled);
                        break;

                    case SOLID:
                        applicationPropertiesRegistry.setTimelines_SolidsEnabled(enabled);
                        break;

                    case SLEEP:
                        applicationPropertiesRegistry.setTimelines_SleepEnabled(enabled);
                        break;

                    case PUMPING:
                        applicationPropertiesRegistry.setTimelines_PumpingsEnabled(enabled);
                        break;

                    case MEDICINE:
                        applicationPropertiesRegistry.setTimelines_MedicinesEnabled(enabled);
                        break;

                    case GENERAL_NOTE:
                        applicationPropertiesRegistry.setTimelines_GeneralNotesEnabled(enabled);
                        break;

                    case EXCRETION:
                        applicationPropertiesRegistry.setTimelines_ExcretionEnabled(enabled);
                        break;
                }

                reInitializeTimeline();
            }
        });
    }

    /**
     * Appends one day. In compact mode only unlabelled rows get a thin separator above them; in
     * expanded mode every row gets a dated section header. The row is then sized and filled with
     * ticks for the enabled types only.
     */
    private void addDay(Date date, List<TodayRecord> onTheDayRecords, List<TodayRecord> previousDayRecords, boolean isHeaderRequired, boolean isCompacted, int tickColor, int rowIndex, boolean isFirstDay) {

        if (isCompacted) {
            if (!isHeaderRequired) {
                LinearLayout seperatorLine = new LinearLayout(MainTimelineActivity.this);
                int height = getResources().getDimensionPixelSize(R.dimen.timeline_compact_seperator_line_height);

                seperatorLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

                dashboard_shorttimeline_container.addView(seperatorLine);
            }
        } else {
            FlattenedRowSectionHeaderView sectionHeader = new FlattenedRowSectionHeaderView(MainTimelineActivity.this);
            sectionHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            dashboard_shorttimeline_container.addView(sectionHeader);

            InternationalizableDateFormatter internationalizableDateFormatter = new InternationalizableDateFormatter(this);
            String formatted = internationalizableDateFormatter.formatEnglishDateForTimeline(date);
            sectionHeader.setTitleText(formatted);

            sectionHeader.setPadding(0, getResources().getDimensionPixelSize(R.dimen.flattened_row_small_padding), 0, 0);
        }

        ShortTimelineView shortTimelineView = new ShortTimelineView(MainTimelineActivity.this, isCompacted, date, rowIndex, isFirstDay);

        int baseHeight;
        if (isCompacted) {
            baseHeight = getResources().getDimensionPixelSize(R.dimen.short_timeline_view_height_compacted);
        } else {
            baseHeight = getResources().getDimensionPixelSize(R.dimen.short_timeline_view_height);
        }
        // Label rows hide their no-tick labels and grow by the top padding so the tick labels fit
        // above the bar; other rows keep the base height.
        if (isHeaderRequired) {
            shortTimelineView.setShowNoTickLabels(false);
            baseHeight += getResources().getDimensionPixelSize(R.dimen.short_timeline_top_padding);
        } else {
            shortTimelineView.setShowNoTickLabels(true);
        }
        shortTimelineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, baseHeight));

        // The previous day's records are passed along with the day's own, letting the tick
        // generator take earlier records into account for this day.
        shortTimelineView.setTicks(tickGenerator.createTicks(date, onTheDayRecords, previousDayRecords, new TickColorGenericConfigurator(), includedTypes));

        dashboard_shorttimeline_container.addView(shortTimelineView);
    }

    /**
     * Worker that loads records off the UI thread and hands row creation back to the UI thread day
     * by day. running is set false by stopGracefully from the UI thread and read both in the loop
     * and in each posted task.
     */
    private class InitializeTimelineThread extends Thread {
        private final View timeline_main_legend;
        private boolean running = true;
        private boolean isCompacted;
        private int tickColor;

        public InitializeTimelineThread(View timeline_main_legend, boolean isCompacted, int tickColor) {
            this.timeline_main_legend = timeline_main_legend;
            this.isCompacted = isCompacted;
            this.tickColor = tickColor;
        }

        @Override
        public void run() {
            // Today's records are fetched before the loop. Each iteration then reuses the previous
            // iteration's "previous day" fetch as its own day, so every date is queried once. For
            // example, i = 0 draws today with yesterday as previous; i = 1 draws yesterday with
            // the day before as previous.
            final DateTime today = new DateTime();
            List<TodayRecord> tempPreviousDayRecord = todayRecordsTopology.getAllFor(today.getYear(), today.getMonthOfYear(), today.getDayOfMonth(), TodayOrdering.LEAST_RECENT);
            boolean isFirstDay = true;

            // The bound is inclusive: a timeframe with getDaysAgo() = 7 renders eight rows, today
            // plus the seven days before it.
            for (int i = 0; i <= selectedTimeFrame.getDaysAgo(); i++) {
                if (!running) {
                    return;
                }

                final List<TodayRecord> onTheDayRecord = tempPreviousDayRecord;
                DateTime currentDate = new DateTime().minusDays(i);

                int adjustedForPreviousDay = i + 1;
                DateTime previousDay = new DateTime().minusDays(adjustedForPreviousDay);

                tempPreviousDayRecord = todayRecordsTopology.getAllFor(previousDay.getYear(), previousDay.getMonthOfYear(), previousDay.getDayOfMonth(), TodayOrdering.LEAST_RECENT);
                final int finalI = i;
                final List<TodayRecord> finalPreviousDayRecord = tempPreviousDayRecord;
                final DateTime finalCurrentDate = currentDate;

                // Every n-th row carries the tick labels
                final int intervalBetweenRows = isCompacted ? INTERVAL_BETWEEN_COMPACTED_LABEL_ROWS : INTERVAL_BETWEEN_LABEL_ROWS;
                final boolean finalFirstDay = isFirstDay;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (running) {
                            // Rows with index divisible by the interval carry labels. Expanded
                            // mode labels rows 0, 4, 8 and so on; compacted mode labels rows 0,
                            // 14, 28. Row 0, today, is therefore always a label row.
                            boolean isHeaderRequired = (finalI % intervalBetweenRows == 0);
                            addDay(finalCurrentDate.toDate(), onTheDayRecord, finalPreviousDayRecord, isHeaderRequired, isCompacted, tickColor, finalI, finalFirstDay);
                        }
                    }
                });
                // Only the first posted day, today, is flagged as the first day.
                isFirstDay = false;
            }

            // Reached only if the loop was not stopped. The flag is set after the last task is
            // posted, not after it has run on the UI thread.
            synchronized (MainTimelineActivity.this) {
                isAlreadyLoaded = true;
            }
        }

        public void stopGracefully() {
            running = false;
        }
    }
}
