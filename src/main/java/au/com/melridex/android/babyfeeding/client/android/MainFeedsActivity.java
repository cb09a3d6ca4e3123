/*
 * Runs the main feeding screen. onCreate builds the floating action menu once. Each onResume
 * recreates the services and view references, clears the cached latest feed, and starts background
 * work. That work picks the feed-button layout, prepares the in-progress panel, restarts the timer
 * service if a feed is running, and builds the recent-history list. Data loading and view
 * inflation happen on worker threads, and every change to attached views is posted through
 * runOnUiThread. The shared state is the cached latest FeedingHistory, loaded lazily by getLatest
 * and dropped on resume, by clearLatest and when a feed is stopped.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ChooseThemeDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ConfirmBottleQuantityDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ConfirmSolidsQuantityDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.InformOfWidgetsDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ManageShortNoteDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.QuickChartsDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.StartBottleFeedDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.StartSolidsFeedDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.SuggestRateApplicationDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.AddBreastFeedRetrospectivelyDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.AdjustStartTimeDialog;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.listeners.StopStickyFeedNotificationsListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyFeedingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.FeedStartedHidingListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.LoadLargeFeedTimerActivityListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.LoadLargeFeedTimerWithFeedHistoryListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.StartBreastFeedingRecorderListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.StartMainActivityUpdateTimerServiceListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.StopFeedingRecorderListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.StopUpdateTimerServiceListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.SynchronizeEndFeedWidgetListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.SynchronizeStartFeedWidgetListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.UpdateFeedingHistoriesViewListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.GroupHeaderViewFactory;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.client.android.utils.WelcomeScreenInitializer;
import au.com.melridex.android.babyfeeding.client.android.widgets.CompactFeedingHistoryItemViewFactory;
import au.com.melridex.android.babyfeeding.client.android.widgets.FatFeedingHistoryItemViewFactory;
import au.com.melridex.android.babyfeeding.client.android.widgets.FeedingHistoryItemViewFactory;
import au.com.melridex.android.babyfeeding.client.android.widgets.FeedingHistoryItemViewHolder;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingService;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFeedingHistoryService;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopology;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopologyImpl;
import au.com.melridex.android.babyfeeding.reporting.DailyBottleQuantity;
import au.com.melridex.android.babyfeeding.reporting.ReportsTopologyImpl;
import au.com.melridex.android.babyfeeding.reporting.solids.DailySolidsQuantity;
import au.com.melridex.android.babyfeeding.reporting.solids.SolidsReportsTopology;
import au.com.melridex.android.babyfeeding.utilities.AccessoryRecordRowViewGenerator;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconStaticSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuStringStaticSource;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.FeedButtonLayoutConfigurationType;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.melridex.android.babyfeeding.utilities.properties.WidgetsInfoRegistry;
import au.com.melridex.android.babyfeeding.utilities.smarttimer.SmartTimerView;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Owns both the screen's view references and the cached latest record. Most refresh methods start
 * their own thread, so the fields assigned in onResume must already be set before any of those
 * methods are called.
 */
public class MainFeedsActivity extends AbstractApplicationActivity {

    /**
     * Ids for the managed dialogs used with showDialog; onCreateDialog maps each id to its dialog
     * class.
     */
    private static final int CHOOSE_PREFERRED_THEME_DIALOG = 193;
    private static final int RATE_DIALOG = 196;
    private static final int MAX_ALPHA = 255;
    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    /**
     * The three services are built again on every onResume. Calls made before the first resume
     * would see them null.
     */
    private FeedingService feedingService;
    private BottleFeedingService bottleFeedingService;
    private SolidsFeedingHistoryService solidsFeedingHistoryService;

    private ApplicationPropertiesRegistry applicationPropertiesRegistry;
    private WidgetsInfoRegistry widgetsInfoRegistry;
    private ImageButton aggregationButton;
    private LinearLayout feedingHistories;
    private LinearLayout feedingHIstoriesLabel;
    private LinearLayout feedInProgressLayout;
    private LinearLayout welcomeMessages;
    /**
     * Cache of the newest feed record, whether running or completed. getLatest fills it on demand.
     * Assigning null forces the next read to query feedingService again.
     */
    private FeedingHistory latest;
    private ReportsTopologyImpl reportsTopology;
    private InternationalizableStringSubstitutor substitutor;
    private View quickcharts_new_icon;
    private View viewAllButton;
    private View viewAllButtonContainer;
    private BottleReportsTopology bottleReportsTopology;
    private BottleQuantity bottleFeedQuantity;
    private ImageButton quickchartsIcon;

    private LinearLayout summaryOfLastFeedSessionContainer;

    private View in_progress_adjust_start_time_button;
    private ImageButton in_progress_edit_note_button;
    private TextView in_progress_current_note_view;
    private FloatingActionButtonMenuManager floatingActionButtonMenuManager;

    /**
     * Starts as null, so the first configureFeedConfigurationLayout call never matches and always
     * inflates a button layout. It is updated only inside the UI-thread runnable that attaches the
     * new layout.
     */
    private FeedButtonLayoutConfigurationType currentFeedButtonLayoutConfigurationType = null;

    /**
     * Runs once per activity instance, unlike onResume. The menu entries added here therefore
     * persist across pauses, and their click handlers read current state at click time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the configurator is created here. configure() is applied in onResume, after all the
        // view lookups have been made.
        skinConfigurator = new SkinConfigurator(this);

        setContentView(R.layout.main);

        floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);
        // Sets up the favorite button first, then adds the revealed buttons below in the order
        // they are shown in the menu.
        floatingActionButtonMenuManager.configureWithFavoriteButton(FavoriteScreenType.FEEDINGS);
        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainFeedsActivity.this, FeedingSessionAggregationActivity.class));
            }
        }, new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_feeding_sessions, this), new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_feed_sessions));
        // The paid check happens on each click, not when the menu is built. A purchase made after
        // onCreate takes effect without rebuilding the menu.
        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(registry.isPaidFor()){
                    startActivity(new Intent(MainFeedsActivity.this, FeedsHeatmapActivity.class));
                } else {
                    StartUpgradeActivityUtil.startUpgradeActivity(MainFeedsActivity.this);
                }
            }
        }, new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_heatmap, this),  new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_heatmaps));
        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainFeedsActivity.this, FeedsReportsTableSummaryActivity.class));
            }
        }, new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_summary, this),  new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_detailed_summary));
        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQuickChartsDialog();
            }
        }, new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_at_a_glance, this),  new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_at_a_glance));
    }

    /**
     * Rebuilds nearly everything on each resume, because other screens may have changed records,
     * settings or the skin while this one was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Publishes this instance through a static field while it is resumed. onPause sets the
        // field back to null.
        ApplicationContext.mainActivity = this;

        final LinearLayout welcomeMessages_container = (LinearLayout) findViewById(R.id.welcomeMessages_container);
        // Drops any intro view from the previous resume. refreshFeedingHistoryWithinThread adds a
        // fresh one only when fewer than two completed feeds exist.
        welcomeMessages_container.removeAllViews();

        reportsTopology = new ReportsTopologyImpl(this);
        substitutor = new InternationalizableStringSubstitutor(this);
        feedingService = new FeedingServiceImpl(this);
        bottleFeedingService = new BottleFeedingServiceImpl(this);
        solidsFeedingHistoryService = new SolidsFeedingHistoryService(this);
        applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(this);
        widgetsInfoRegistry = new WidgetsInfoRegistry(this);

        aggregationButton = (ImageButton) findViewById(R.header.aggregation);
        feedingHistories = (LinearLayout) findViewById(R.id.feedingHistories);
        feedingHIstoriesLabel = (LinearLayout) findViewById(R.id.feedingHIstoriesLabel);
        feedInProgressLayout = (LinearLayout) findViewById(R.id.feedInProgressLayout);
        welcomeMessages = (LinearLayout) findViewById(R.id.welcomeMessages_container);
        quickcharts_new_icon = findViewById(R.header.quickcharts_new_icon);
        viewAllButton = findViewById(R.id.viewAllButton);
        viewAllButtonContainer = findViewById(R.id.viewAllButton_container);
        bottleReportsTopology = new BottleReportsTopologyImpl(this);
        solidsReportsTopology = new SolidsReportsTopology(this);
        quickchartsIcon = (ImageButton) findViewById(R.header.quickcharts);
        summaryOfLastFeedSessionContainer = (LinearLayout) findViewById(R.id.summaryOfLastFeedSessionContainer);

        initializeNavigationDrawer();
        initializeQuickChartsNewIcon();
        // Empties the cache so this resume reads the current newest record rather than one left
        // from before the pause.
        latest = null;

        // The skin is applied before the worker threads start, so views inflated by startServices
        // and refreshLastFeedSummary are added to an already styled page.
        skinConfigurator.configure();
        initializeViewAlButton();
        setupHeaderButtons();
        // Returns at once after starting a worker thread. The last-feed summary refresh below runs
        // concurrently on another thread.
        startServices();

        refreshLastFeedSummary();
        initializeBabyDetails();
        initializeHeatmapButton();
    }

    @Override
    protected FloatingActionButtonMenuManager getFabMenuManager() {
        return floatingActionButtonMenuManager;
    }

    /**
     * Fills the four static summary labels from string resources parsed with Html.fromHtml, so
     * markup inside those strings is shown as styled text rather than literal tags.
     */
    private void initializeSummaryLabelFormat(View summaryView, SkinConfigFactory skinConfigFactory) {
        TextView incidentalLabel4 = (TextView) summaryView.findViewById(R.id.quickChartLabel4);
        incidentalLabel4.setText(Html.fromHtml(getString(R.string.mainActivity_summary_last_feed_started)));
        TextView incidentalLabel1 = (TextView) summaryView.findViewById(R.id.quickChartLabel1);
        incidentalLabel1.setText(Html.fromHtml(getString(R.string.mainActivity_summary_last_feed_ended)));
        TextView incidentalLabel2 = (TextView) summaryView.findViewById(R.id.quickChartLabel2);
        incidentalLabel2.setText(Html.fromHtml(getString(R.string.mainActivity_summary_bottles_today)));
        TextView incidentalLabel3 = (TextView) summaryView.findViewById(R.id.quickChartLabel3);
        incidentalLabel3.setText(Html.fromHtml(getString(R.string.mainActivity_summary_solids_today)));
    }

    /**
     * Inflates and skins the in-progress panel on the calling worker thread and stores its child
     * views in fields. Only the replacement inside feedInProgressLayout is posted to the UI
     * thread. refreshFeedInProgress later fills inProgressData with the timer and the record view.
     */
    private void initializeFeedInProgressLayoutOffTheUiThread() {
        final View view = getLayoutInflater().inflate(R.layout.main_feed_in_progress, null);
        final SkinConfigurator feedInProgressConfigurator = new SkinConfigurator(this, view);
        feedInProgressConfigurator.configure();

        inProgressData = (LinearLayout) view.findViewById(R.id.feedInProgressData);
        fullScreenButton = (ImageButton) view.findViewById(R.id.fullScreenButton);
        in_progress_adjust_start_time_button = view.findViewById(R.id.in_progress_adjust_start_time_button);
        in_progress_edit_note_button = (ImageButton) view.findViewById(R.id.in_progress_edit_note_button);
        in_progress_current_note_view = (TextView) view.findViewById(R.id.in_progress_current_note_view);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout feedInProgressLayout = (LinearLayout) findViewById(R.id.feedInProgressLayout);
                feedInProgressLayout.removeAllViews();
                // removeAllViews comes first, so repeated resumes replace the panel instead of
                // stacking copies of it.
                feedInProgressLayout.addView(view);
            }
        });
    }

    /**
     * Gate used by refreshFeedInProgress. While any of these four views is still null, a running
     * feed is not drawn at all. The adjust-start-time button is not part of this check.
     */
    private boolean isFeedInProgressLayoutInitialized() {
        return (inProgressData != null && fullScreenButton != null && in_progress_edit_note_button != null && in_progress_current_note_view != null);
    }

    private LinearLayout inProgressData;
    private ImageButton fullScreenButton;
    private ImageButton leftBreastButton;
    private ImageButton rightBreastButton;
    private ImageButton stopBreastFeedingButton;
    private ImageButton newSolidFeed;
    private ImageButton newBottleFeed;
    private SkinConfigurator skinConfigurator;
    private SolidsReportsTopology solidsReportsTopology;
    /**
     * At most one intro animation thread is kept. It is stopped before being replaced and again in
     * onPause.
     */
    private IntroActionButtonsThread introActionButtonsThread;

    /**
     * Looks the buttons up in whichever configuration layout is currently attached. It must run
     * after each layout swap, because the old buttons and their listeners go away with the old
     * layout. Every configuration layout must contain all five ids, since each lookup is used
     * without a null check.
     */
    private void initializeFeedButtonListeners() {
        newSolidFeed = (ImageButton) findViewById(R.id.newSolidFeed);
        // One listener class covers both gestures; the constructor flag tells the solids dialog
        // whether to offer a time choice, false for a tap and true for a long press.
        newSolidFeed.setOnClickListener(new NewSolidsFeedClickedListener(false));
        newSolidFeed.setOnLongClickListener(new NewSolidsFeedClickedListener(true));

        newBottleFeed = (ImageButton) findViewById(R.id.newBottleFeed);
        newBottleFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap opens the bottle dialog with the flag false. The long press below passes
                // true and returns true, so the same press does not also fire this tap handler.
                new StartBottleFeedDialog(MainFeedsActivity.this, false).show();
            }
        });
        newBottleFeed.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new StartBottleFeedDialog(MainFeedsActivity.this, true).show();
                return true;
            }
        });

        leftBreastButton = (ImageButton) findViewById(R.id.leftBreast);
        leftBreastButton.setOnClickListener(createLeftBreastButtonListeners());
        // A long press on either breast button opens the dialog for adding a past feed for that
        // side, instead of starting a live one.
        leftBreastButton.setOnLongClickListener(new LongClickBreastFeedButtonListener(this, FeedingType.LEFT));
        rightBreastButton = (ImageButton) findViewById(R.id.rightBreast);
        rightBreastButton.setOnClickListener(createRightBreastButtonListeners());
        rightBreastButton.setOnLongClickListener(new LongClickBreastFeedButtonListener(this, FeedingType.RIGHT));

        stopBreastFeedingButton = (ImageButton) findViewById(R.id.stopFeeding);
        stopBreastFeedingButton.setOnClickListener(createStopBreastFeedingButtonListeners());
    }

    /**
     * Builds the intro view from the intro feed images and a fresh left-side start chain. It is
     * called from the history worker thread when fewer than two completed feeds exist, and the
     * returned view is attached later on the UI thread.
     */
    public View initializeWelcomeMessage() {
        return WelcomeScreenInitializer.initialize(this, R.drawable.intro_button_feed_left, R.drawable.intro_button_feed_right, createLeftBreastButtonListeners(), new LongClickBreastFeedButtonListener(this, FeedingType.RIGHT), "feed", true);
    }

    /**
     * The "new" marker stays visible until quick charts has been opened once.
     * openQuickChartsDialog sets the registry flag that hides it on later resumes.
     */
    private void initializeQuickChartsNewIcon() {
        if (registry.isOpenedFeedsQuickCharts()) {
            quickcharts_new_icon.setVisibility(View.GONE);
        } else {
            quickcharts_new_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares the stored layout type with the one in effect now and does nothing when they match.
     * A repeat resume therefore keeps the existing buttons and listeners. For example, switching
     * from BREAST to BOTTLE inflates the bottle partial on this worker thread, then swaps it in on
     * the UI thread.
     */
    private void configureFeedConfigurationLayout(){
        final FeedButtonLayoutConfigurationType feedButtonLayoutConfigurationType = registry.getFeedButtonLayoutConfigurationType();
        if (!feedButtonLayoutConfigurationType.equals(currentFeedButtonLayoutConfigurationType)) {
            View feedConfigurationLayoutView;
            switch (feedButtonLayoutConfigurationType) {
                case BREAST:
                    feedConfigurationLayoutView = getLayoutInflater().inflate(R.layout.partial_feed_button_configuration_breast, null);
                    break;
                case BOTTLE_AND_SOLIDS:
                    feedConfigurationLayoutView = getLayoutInflater().inflate(R.layout.partial_feed_button_configuration_bottle_and_solids, null);
                    break;
                case SOLIDS:
                    feedConfigurationLayoutView = getLayoutInflater().inflate(R.layout.partial_feed_button_configuration_solids, null);
                    break;
                case BOTTLE:
                    feedConfigurationLayoutView = getLayoutInflater().inflate(R.layout.partial_feed_button_configuration_bottle, null);
                    break;
                case BREAST_AND_SOLIDS:
                    feedConfigurationLayoutView = getLayoutInflater().inflate(R.layout.partial_feed_button_configuration_breast_and_solids, null);
                    break;
                case BREAST_AND_BOTTLE:
                    feedConfigurationLayoutView = getLayoutInflater().inflate(R.layout.partial_feed_button_configuration_breast_and_bottle, null);
                    break;
                // Any type without its own case, including future enum values, falls back to the
                // layout with every feed button.
                default:
                    feedConfigurationLayoutView = getLayoutInflater().inflate(R.layout.partial_feed_button_configuration_all, null);
                    break;
            }

            // A final copy is needed because the variable is assigned in several branches and an
            // anonymous Runnable can only capture a final local.
            final View finalFeedConfigurationLayoutView = feedConfigurationLayoutView;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup feed_button_configuration_layer = (ViewGroup) findViewById(R.main.feed_button_configuration_layer);
                    feed_button_configuration_layer.removeAllViews();
                    feed_button_configuration_layer.addView(finalFeedConfigurationLayoutView);
                    currentFeedButtonLayoutConfigurationType = feedButtonLayoutConfigurationType;
                    // Listeners are attached only after addView, because findViewById searches the
                    // attached hierarchy. refreshFeedInProgress then sets the new buttons'
                    // visibility, which depends on the button fields just assigned.
                    initializeFeedButtonListeners();
                    refreshFeedInProgress();
                }
            });
        }

    }


    /**
     * The paid status is read once per resume. Unpaid users get deAuthorize on the header button
     * instead of a click handler.
     */
    private void initializeHeatmapButton() {
        final View heatmap = findViewById(R.header.heatmap);
        if (registry.isPaidFor()) {
            heatmap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MainFeedsActivity.this, FeedsHeatmapActivity.class));
                }
            });
        } else {
            deAuthorize(R.header.heatmap);
        }
    }

    /**
     * Shows at most one prompt each time the window gains focus. The theme chooser takes priority,
     * then the rating request, then the widgets notice. The base implementation is called only
     * when focus is lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (notYetInitializeChoosePreferredThemeDialog()) {
                showDialog(CHOOSE_PREFERRED_THEME_DIALOG);
            } else if (!ratingsRegistry.hasRated() && ratingsRegistry.isTimeToRate()) {
                showDialog(RATE_DIALOG);
            } else if (widgetsInfoRegistry.isTimeToInform()) {
                new InformOfWidgetsDialog(this).show();
            }
        } else {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Undoes the resume-time state. It clears the static activity reference, resets the timer
     * service's started flag, and stops the intro animation thread so nothing keeps animating
     * views that are off screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ApplicationContext.mainActivity = null;
        UpdateMainActivityFeedTimerService.started = false;
        stopIntroActionThread();
    }

    /**
     * Nulls the field after stopping the thread, so a second call does nothing.
     */
    private void stopIntroActionThread() {
        if (introActionButtonsThread != null) {
            introActionButtonsThread.stopSafely();
            introActionButtonsThread = null;
        }
    }

    /**
     * The theme chooser is offered only to paid users who have not yet picked a theme.
     */
    private boolean notYetInitializeChoosePreferredThemeDialog() {
        return !registry.hasChosenPreferredTheme() && registry.isPaidFor();
    }

    protected void setupHeaderButtons() {
        aggregationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainFeedsActivity.this, FeedingSessionAggregationActivity.class));
            }
        });

        initializeQuickChartsButton();
        initializeReportsButton();
    }

    private void initializeReportsButton() {
        final View reportButton = findViewById(R.header.report);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(
                        MainFeedsActivity.this, FeedsReportsTableSummaryActivity.class));
            }
        });
    }

    private void initializeQuickChartsButton() {
        quickchartsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQuickChartsDialog();
            }
        });
    }

    /**
     * The flag is stored and the marker hidden before the dialog shows, so the marker is gone even
     * if the dialog is dismissed at once. The dialog receives the cached latest record, which may
     * be null.
     */
    private void openQuickChartsDialog() {
        QuickChartsDialog quickChartsDialog = new QuickChartsDialog(this, getLatest());
        registry.setOpenedFeedsQuickCharts(true);
        quickcharts_new_icon.setVisibility(View.GONE);
        quickChartsDialog.show();
    }

    /**
     * Public entry point. Each call starts a new worker thread, because the work below runs
     * database queries and builds views before posting them.
     */
    public void refreshFeedingHistory() {
        new Thread() {
            public void run() {
                refreshFeedingHistoryWithinThread();
            }
        }.start();
    }

    /**
     * Must run off the UI thread. While a feed is in progress, it only hides the intro and shows
     * the view-all link, leaving the history list untouched. Otherwise it loads up to the
     * configured number of completed feeds, builds header and item views for them, and swaps the
     * whole list in one UI-thread runnable.
     */
    private void refreshFeedingHistoryWithinThread() {
        final FeedingHistory latest = getLatest();
        if (isInProgress(latest)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    welcomeMessages.setVisibility(View.GONE);
                    viewAllButtonContainer.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Requests page one with a page size equal to the configured maximum, so only the most
            // recent completed feeds are loaded.
            final List<FeedingHistory> all = feedingService.getCompletedByPage(1, registry.getMaxNumberOfRecentItems());
            // The compact factory receives the id of the cached latest record, or null when no
            // record exists.
            Long latestId = null;
            if (latest != null) {
                latestId = latest.getId();
            }
            FeedingHistoryItemViewFactory itemViewFactory = new CompactFeedingHistoryItemViewFactory(this, latestId);

            final List<View> itemViews = new ArrayList<View>();
            GroupHeaderViewFactory groupHeaderViewFactory = new GroupHeaderViewFactory(this);
            // Bounded by both the setting and the list size. With a maximum of 10 and four
            // completed feeds, four item views are made. Each item may be preceded by a group
            // header when the header factory returns a non-null view for it.
            for (int i = 0; i < registry.getMaxNumberOfRecentItems() && i < all.size(); i++) {
                FeedingHistory feedingHistory = all.get(i);
                View groupHeaderView = groupHeaderViewFactory.createHeaderViewFor(feedingHistory);
                if (groupHeaderView != null) {
                    itemViews.add(groupHeaderView);
                }
                View view = itemViewFactory.createViewForItem();
                itemViewFactory.injectDataForView(new FeedingHistoryItemViewHolder(view), feedingHistory, true);
                itemViews.add(view);
            }

            // Captured as a final value for the posted runnable, which also reads the final list
            // all directly.
            final boolean isEmpty = all.isEmpty();
            
            final View finalWelcomeView;
            // The intro view is built for zero or one completed feeds. It is only animated,
            // further down, when there are none at all.
            if (all.size() < 2) {
            	finalWelcomeView = initializeWelcomeMessage();
            } else {
            	finalWelcomeView = null;
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
                    feedInProgressLayout.setVisibility(View.GONE);
                    // Resets the start and stop buttons to the not-in-progress state. The button
                    // fields come from the layout swap that configureFeedConfigurationLayout
                    // posted earlier from the same worker thread, so on the UI queue that swap
                    // runs before this runnable.
                    enableActioNButtons();
                    feedingHistories.removeAllViews();
                    // Both the list and its label are hidden only when there are no completed
                    // feeds and no record of any kind. A lone running feed keeps them visible.
                    if (isEmpty && latest == null) {
                        feedingHistories.setVisibility(View.GONE);
                        feedingHIstoriesLabel.setVisibility(View.GONE);
                    } else {
                        feedingHistories.setVisibility(View.VISIBLE);
                        feedingHIstoriesLabel.setVisibility(View.VISIBLE);
                    }
                    
                    View pageContainer = findViewById(R.global.pageContainer);
					// With no completed feeds the page uses the skin's speech-bubble background,
					// to suit the intro bubbles; otherwise it uses the normal page background.
					if (all.isEmpty()) {
						pageContainer.setBackgroundResource(skinConfigFactory.introSpeechBubblePageBackground());
					} else {
						pageContainer.setBackgroundResource(skinConfigFactory.pageBackground());
					}
                    
                    
                    if (finalWelcomeView != null) {
                    	// Any previous intro thread is stopped before a new one is created, so two
                    	// threads never animate the same buttons.
                    	stopIntroActionThread();
                        introActionButtonsThread = new IntroActionButtonsThread(MainFeedsActivity.this, finalWelcomeView, R.drawable.intro_button_feed_left_on, R.drawable.intro_button_feed_right_on, R.drawable.intro_button_feed_left, R.drawable.intro_button_feed_right);
                    	LinearLayout welcomeMessages_container = (LinearLayout) findViewById(R.id.welcomeMessages_container);
                        welcomeMessages_container.removeAllViews();
                        welcomeMessages_container.addView(finalWelcomeView);
                        welcomeMessages.setVisibility(View.VISIBLE);
                        // The animation thread is created whenever the intro is shown, but it is
                        // started, and the bubbles animated in, only when there are no completed
                        // feeds. With exactly one feed the intro appears without motion.
                        if (all.isEmpty()) {
                            introActionButtonsThread.startSafely();
                            WelcomeScreenInitializer.animateSpeechBubblesIn(finalWelcomeView, MainFeedsActivity.this);
                        }
                    } else {
                        welcomeMessages.setVisibility(View.GONE);
                    }
                    // The view-all link appears whenever any record exists, running or completed.
                    if (latest != null) {
                        viewAllButtonContainer.setVisibility(View.VISIBLE);
                    } else {
                        viewAllButtonContainer.setVisibility(View.GONE);
                    }

                    final AccessoryRecordRowViewGenerator ratingRowViewGenerator = new AccessoryRecordRowViewGenerator(MainFeedsActivity.this);
                    // The list is handed to injectRatingView before the loop below attaches its
                    // contents in order.
                    ratingRowViewGenerator.injectRatingView(itemViews);

                    for (View view : itemViews) {
                        feedingHistories.addView(view);
                    }
                }
            });
        }
    }

    /**
     * Runs getLatest on the UI thread. It hides the summary when there is no record or a feed is
     * running. Otherwise it either defers to refreshLastFeedSummary, which starts its own thread,
     * or hides the summary when the setting is off.
     */
    public void initializeSummaryContainerVisibility() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FeedingHistory latestFeed = getLatest();
                if (latestFeed == null || latestFeed.isInProgress()) {
                    summaryOfLastFeedSessionContainer.setVisibility(View.GONE);
                } else {
                    if (registry.isShowQuickSummaryOnMainScreens()) {
                        refreshLastFeedSummary();
                    } else {
                        summaryOfLastFeedSessionContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * When the setting is on, a worker thread makes sure the summary section exists, then updates
     * three parts independently: time since the last feed, today's bottle total and today's solids
     * total. Each part posts its own runnable. When the setting is off, only the container is
     * hidden.
     */
    public void refreshLastFeedSummary() {
        if (registry.isShowQuickSummaryOnMainScreens()) {
            new Thread() {
                public void run() {
                    final SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();

                    TextView summaryOfLastFeedSessionTimeSinceStartValue = (TextView) findViewById(R.id.summaryOfLastFeedSessionTimeSinceStartValue);
                    TextView summaryOfLastFeedSessionTimeSinceEndValue = (TextView) findViewById(R.id.summaryOfLastFeedSessionTimeSinceEndValue);
                    TextView summaryOfTotalBottleQuantityValue = (TextView) findViewById(R.id.summaryOfTotalBottleQuantityValue);
                    TextView summaryOfTotalSolidsQuantityValue = (TextView) findViewById(R.id.summaryOfTotalSolidsQuantityValue);
                    View bottleSummarySeperator = findViewById(R.id.staticHorizontalSecondarySeperator3);
                    View bottleSummaryRow = findViewById(R.id.row3);
                    View solidsSummaryRow = findViewById(R.id.row4);
                    // If any of the seven views is missing from the attached hierarchy, for
                    // example on the first run when the container is still empty, the section is
                    // inflated here. Its child views are then used directly instead of the
                    // activity-level lookups.
                    if (summaryOfLastFeedSessionTimeSinceStartValue == null ||
                            summaryOfLastFeedSessionTimeSinceEndValue == null ||
                            summaryOfTotalBottleQuantityValue == null ||
                            summaryOfTotalSolidsQuantityValue == null ||
                            bottleSummarySeperator == null ||
                            bottleSummaryRow == null ||
                            solidsSummaryRow == null) {
                        final View summaryView = getLayoutInflater().inflate(R.layout.main_summary_section, null);
                        final SkinConfigurator skinConfigurator = new SkinConfigurator(MainFeedsActivity.this, summaryView);
                        skinConfigurator.configure();
                        summaryOfLastFeedSessionTimeSinceStartValue = (TextView) summaryView.findViewById(R.id.summaryOfLastFeedSessionTimeSinceStartValue);
                        summaryOfLastFeedSessionTimeSinceEndValue = (TextView) summaryView.findViewById(R.id.summaryOfLastFeedSessionTimeSinceEndValue);
                        summaryOfTotalBottleQuantityValue = (TextView) summaryView.findViewById(R.id.summaryOfTotalBottleQuantityValue);
                        summaryOfTotalSolidsQuantityValue = (TextView) summaryView.findViewById(R.id.summaryOfTotalSolidsQuantityValue);
                        // Both quantity values are given the skin's incidental-label text style
                        // right after inflation, before any text is set.
                        summaryOfTotalSolidsQuantityValue.setTextAppearance(MainFeedsActivity.this, skinConfigFactory.incidentalLabel());
                        summaryOfTotalBottleQuantityValue.setTextAppearance(MainFeedsActivity.this, skinConfigFactory.incidentalLabel());
                        bottleSummarySeperator = summaryView.findViewById(R.id.staticHorizontalSecondarySeperator3);
                        bottleSummaryRow = summaryView.findViewById(R.id.row3);
                        solidsSummaryRow = summaryView.findViewById(R.id.row4);
                        initializeSummaryLabelFormat(summaryView, skinConfigFactory);
                        // This attach runnable is posted before the value updates below, so the
                        // freshly inflated section is in the container by the time those updates
                        // run.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                summaryOfLastFeedSessionContainer.removeAllViews();
                                summaryOfLastFeedSessionContainer.addView(summaryView);
                            }
                        });
                    }

                    // A missing record or a running feed hides the whole container. The bottle and
                    // solids rows below are still updated.
                    final FeedingHistory latest = getLatest();
                    if (latest == null || latest.isInProgress()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLastFeedSummary();
                            }
                        });
                    } else {
                        // The looked-up locals are reassigned above, so final copies are made for
                        // the anonymous runnables to capture.
                        final TextView finalSummaryOfLastFeedSessionTimeSinceStartValue = summaryOfLastFeedSessionTimeSinceStartValue;
                        final TextView finalSummaryOfLastFeedSessionTimeSinceEndValue = summaryOfLastFeedSessionTimeSinceEndValue;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                summaryOfLastFeedSessionContainer.setVisibility(View.VISIBLE);
                                finalSummaryOfLastFeedSessionTimeSinceStartValue.setText(latest.getTimeSinceThisFeedStartedString(MainFeedsActivity.this));
                                finalSummaryOfLastFeedSessionTimeSinceEndValue.setText(latest.getTimeSinceThisFeedString(MainFeedsActivity.this));
                            }
                        });
                    }

                    final View finalBottleSummarySeperator = bottleSummarySeperator;
                    final View finalBottleSummaryRow = bottleSummaryRow;
                    // With no recent bottle activity, both the bottle row and its separator are
                    // hidden. Otherwise today's total is computed on this thread and only the text
                    // change is posted.
                    if (!bottleFeedingService.hasRecentActivity()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finalBottleSummarySeperator.setVisibility(View.GONE);
                                finalBottleSummaryRow.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        final DailyBottleQuantity quantity = bottleReportsTopology.getDailyQuantity(new Date());
                        final TextView finalSummaryOfTotalBottleQuantityValue = summaryOfTotalBottleQuantityValue;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finalBottleSummarySeperator.setVisibility(View.VISIBLE);
                                finalBottleSummaryRow.setVisibility(View.VISIBLE);
                                // Shows the quantity's displayable form followed by its unit,
                                // separated by one space.
                                finalSummaryOfTotalBottleQuantityValue.setText(quantity.getQuantity().getDisplayableQuantity() + " " + quantity.getMeasurementType().getUnit());
                            }
                        });
                    }

                    final View finalSolidsSummaryRow = solidsSummaryRow;
                    // Solids has no separator of its own; only its row is toggled.
                    if (!solidsFeedingHistoryService.hasRecentActivity()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finalSolidsSummaryRow.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        final DailySolidsQuantity dailyQuantity = solidsReportsTopology.getDailyQuantity(new Date());
                        final TextView finalSummaryOfTotalSolidsQuantityValue = summaryOfTotalSolidsQuantityValue;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finalSolidsSummaryRow.setVisibility(View.VISIBLE);
                                // Rounds to two decimals half-up before printing. For example,
                                // 1.005 becomes 1.01 and 2 becomes 2.00, followed by the
                                // measurement label.
                                finalSummaryOfTotalSolidsQuantityValue.setText(dailyQuantity.getQuantity().setScale(2, BigDecimal.ROUND_HALF_UP) + " " + dailyQuantity.getSolidsMeasurementType().getLabel());
                            }
                        });
                    }
                }
            }.start();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    summaryOfLastFeedSessionContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Touches a view directly, so it must be called on the UI thread. Inside this class it is
     * called only from a posted runnable.
     */
    public void hideLastFeedSummary() {
        summaryOfLastFeedSessionContainer.setVisibility(View.GONE);
    }

    /**
     * Can be called from any thread, since it posts its work. It puts the screen back into the
     * idle layout without reloading the list.
     */
    public void feedNotInProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                feedInProgressLayout.setVisibility(View.GONE);
                feedingHIstoriesLabel.setVisibility(View.VISIBLE);
                feedingHistories.setVisibility(View.VISIBLE);
                enableActioNButtons();
            }
        });
    }

    /**
     * Three outcomes. With a running feed and the panel ready, it builds a timer row and a
     * detailed record view off-thread, then posts them. With no record, it hides the lists. With a
     * completed latest record, it shows the lists. Every case except the running-feed one also
     * re-enables the start buttons.
     */
    public void refreshFeedInProgress() {
        new Thread() {
            public void run() {
                final FeedingHistory latest = getLatest();
                if (isInProgress(latest)) {
                    if (isFeedInProgressLayoutInitialized()) {
                        LinearLayout enclosing = new LinearLayout(MainFeedsActivity.this);
                        enclosing.setOrientation(LinearLayout.HORIZONTAL);
                        enclosing.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        enclosing.setGravity(Gravity.CENTER);

                        SmartTimerView timeView = new SmartTimerView(MainFeedsActivity.this);
                        int timeViewId = 823912884;
                        timeView.setId(timeViewId);
                        // setPadding takes pixels: 30 on the left and 5 on the right.
                        timeView.setPadding(30, 0, 5, 0);
                        timeView.setTextAppearances(R.style.SmartTimerView_timer_faded, R.style.SmartTimerView_timer);
                        // The timer is seeded with the running feed's elapsed duration, measured
                        // at the time this worker thread runs.
                        timeView.setTimer(latest.getDurationInMilliseconds());
                        timeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        timeView.setGravity(Gravity.BOTTOM);
                        enclosing.addView(timeView);

                        FeedingHistoryItemViewFactory itemViewFactory = new FatFeedingHistoryItemViewFactory(MainFeedsActivity.this);
                        final View view = itemViewFactory.createViewForItem();
                        itemViewFactory.injectDataForView(new FeedingHistoryItemViewHolder(view), latest, false);
                        int id = 723621632;
                        view.setId(id);

                        // Built with the snapshot record from this thread, so the full-screen
                        // timer opens on the feed that was running when the refresh began.
                        final LoadLargeFeedTimerWithFeedHistoryListener fullScreenListener = new LoadLargeFeedTimerWithFeedHistoryListener(MainFeedsActivity.this, latest);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Checks the state again on the UI thread, because the feed may
                                // have stopped after the worker thread read it. In that case it
                                // calls refreshFeedInProgress again, and the new thread takes one
                                // of the not-in-progress branches.
                                if (isInProgress(getLatest())) {
                                    feedingHIstoriesLabel.setVisibility(View.GONE);
                                    feedingHistories.setVisibility(View.GONE);
                                    feedInProgressLayout.setVisibility(View.VISIBLE);

                                    fullScreenButton.setOnClickListener(fullScreenListener);
                                    in_progress_adjust_start_time_button.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											FeedTimeAdjustedListener listener = new FeedTimeAdjustedListener(MainFeedsActivity.this);
											FeedTimeOfPreviousRecordSource recordSource = new FeedTimeOfPreviousRecordSource(MainFeedsActivity.this);
											// Reads getLatest when the button is clicked, not the
											// snapshot, so the dialog shows the current cached
											// start time.
											AdjustStartTimeDialog dialog = new AdjustStartTimeDialog(MainFeedsActivity.this, getLatest().getStartTime(),
				                                    listener, recordSource);
											dialog.show();
										}
									});
                                    // The note button is re-wired for paid users on every refresh.
                                    // Unpaid users get deAuthorize instead.
                                    if (registry.isPaidFor()) {
                                        in_progress_edit_note_button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                BreastFeedingShortNoteDialogEntity shortNoteDialog = new BreastFeedingShortNoteDialogEntity(in_progress_current_note_view, false, MainFeedsActivity.this, getLatest());
                                                shortNoteDialog.setAlwaysHideNotes(true);
                                                new ManageShortNoteDialog(MainFeedsActivity.this, shortNoteDialog, false).show();
                                            }
                                        });
                                    } else {
                                        deAuthorize(in_progress_edit_note_button);
                                    }


                                    // Clearing first keeps repeated refreshes from stacking views.
                                    // The record view goes above the timer row.
                                    inProgressData.removeAllViews();
                                    inProgressData.addView(view);
                                    inProgressData.addView(enclosing);
                                    // Swaps the start buttons for the stop button while the feed
                                    // runs.
                                    hideStartFeedingButtons();
                                } else {
                                    refreshFeedInProgress();
                                }
                            }
                        });
                    }
                } else if (latest == null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            feedInProgressLayout.setVisibility(View.GONE);
                            feedingHIstoriesLabel.setVisibility(View.GONE);
                            feedingHistories.setVisibility(View.GONE);
                            enableActioNButtons();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            feedInProgressLayout.setVisibility(View.GONE);
                            feedingHIstoriesLabel.setVisibility(View.VISIBLE);
                            feedingHistories.setVisibility(View.VISIBLE);
                            enableActioNButtons();
                        }
                    });
                }
            }
        }.start();


    }

    /**
     * Null-safe helper: a missing record counts as not in progress.
     */
    private boolean isInProgress(FeedingHistory latest) {
        return latest != null && latest.isInProgress();
    }

    /**
     * Synchronized because the UI thread and several worker threads call it. It queries only when
     * the cache is empty. When the service returns null, for example with no records at all,
     * nothing is cached and every call queries again.
     */
    private synchronized FeedingHistory getLatest() {
        if (latest == null) {
            latest = feedingService.getLatest();
        }
        return latest;
    }

    /**
     * The next getLatest call will query feedingService again.
     */
    public void clearLatest() {
        latest = null;
    }

    /**
     * Depends on initializeFeedButtonListeners having assigned the button fields for the current
     * layout. Shows all four start buttons and hides stop.
     */
    private void enableActioNButtons() {
        leftBreastButton.setVisibility(View.VISIBLE);
        rightBreastButton.setVisibility(View.VISIBLE);
        stopBreastFeedingButton.setVisibility(View.GONE);
        newSolidFeed.setVisibility(View.VISIBLE);
        newBottleFeed.setVisibility(View.VISIBLE);
    }

    /**
     * Exact inverse of enableActioNButtons.
     */
    public void hideStartFeedingButtons() {
        leftBreastButton.setVisibility(View.GONE);
        rightBreastButton.setVisibility(View.GONE);
        stopBreastFeedingButton.setVisibility(View.VISIBLE);
        newSolidFeed.setVisibility(View.GONE);
        newBottleFeed.setVisibility(View.GONE);
    }

    private void initializeViewAlButton() {
        viewAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MainFeedsActivity.this, ViewAllFeedingHistoryActivity.class));
            }
        });
    }

    /**
     * These getters return the buttons of the layout attached now. The fields are replaced
     * whenever a different configuration layout is swapped in.
     */
    public ImageButton getLeftBreastButton() {
        return leftBreastButton;
    }

    public ImageButton getRightBreastButton() {
        return rightBreastButton;
    }

    public ImageButton getStopBreastFeedingButton() {
        return stopBreastFeedingButton;
    }

    /**
     * Chain used by the stop button. The inline step reads the record that was running, clears the
     * cache, then asks paid users to confirm the quantity for a bottle or solids feed. The two
     * checks are independent ifs.
     */
    private View.OnClickListener createStopBreastFeedingButtonListeners() {
        return new CompositeOnClickListener(
                new StopUpdateTimerServiceListener(),
                new StopStickyFeedNotificationsListener(this),
                new SynchronizeEndFeedWidgetListener(this),
                new StopFeedingRecorderListener(this),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Captured before the cache is cleared on the next line, so the type
                        // checks below test the feed that was just stopped. The next getLatest
                        // then reloads.
                        FeedingHistory feedingHistoryLatest = getLatest();
                        latest = null;
                        if (feedingHistoryLatest.getFeedingType().isBottle() && registry.isPaidFor()) {
                            ConfirmBottleQuantityDialog confirmDialog = new ConfirmBottleQuantityDialog(MainFeedsActivity.this, new UpdateFeedingHistoriesViewListener());
                            confirmDialog.show();
                        }
                        if (feedingHistoryLatest instanceof SolidsFeedingHistory && registry.isPaidFor()) {
                            ConfirmSolidsQuantityDialog confirmDialog = new ConfirmSolidsQuantityDialog(MainFeedsActivity.this, (SolidsFeedingHistory) feedingHistoryLatest, new UpdateFeedingHistoriesViewListener());
                            confirmDialog.show();
                        }
                    }
                },
                new UpdateFeedingHistoriesViewListener()
        );
    }

    /**
     * Start chains for the two breast buttons. They differ only in the FeedingType passed to the
     * side-specific steps.
     */
    private View.OnClickListener createRightBreastButtonListeners() {
        return new CompositeOnClickListener(
                new LoadLargeFeedTimerActivityListener(this, FeedingType.RIGHT),
                new SynchronizeStartFeedWidgetListener(this, FeedingType.RIGHT),
                new FeedStartedHidingListener(this),
                new StartBreastFeedingRecorderListener(this, FeedingType.RIGHT),
                new CreateStickyFeedingNotificationListener(this, FeedingType.RIGHT),
                new StartMainActivityUpdateTimerServiceListener(this)
        );
    }

    private View.OnClickListener createLeftBreastButtonListeners() {
        return new CompositeOnClickListener(
                new LoadLargeFeedTimerActivityListener(this, FeedingType.LEFT),
                new SynchronizeStartFeedWidgetListener(this, FeedingType.LEFT),
                new FeedStartedHidingListener(this),
                new StartBreastFeedingRecorderListener(this, FeedingType.LEFT),
                new CreateStickyFeedingNotificationListener(this, FeedingType.LEFT),
                new StartMainActivityUpdateTimerServiceListener(this)
        );
    }

    /**
     * The worker thread's steps are ordered. The layout swap and panel attach are posted first, so
     * button fields and panel views are ready for later UI-thread work. The timer service is
     * started only if a feed is running. Then the history is built and the favorite button is set
     * up on this same thread.
     */
    private void startServices() {
        new Thread() {
            public void run() {
                configureFeedConfigurationLayout();
                initializeFeedInProgressLayoutOffTheUiThread();
                FeedingHistory latest = getLatest();
                if (isInProgress(latest)) {
                    // The listener is invoked directly with a null view, reusing the same step the
                    // start buttons trigger.
                    new StartMainActivityUpdateTimerServiceListener(MainFeedsActivity.this).onClick(null);
                }
                refreshFeedingHistoryWithinThread();
                initializeFavoriteScreenButtonOnSameThread(FavoriteScreenType.FEEDINGS);
            }
        }.start();
    }

    /**
     * Managed-dialog factory: Android calls it once per id, the first time that id is shown, and
     * reuses the dialog afterwards. Unknown ids go to the base class.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case CHOOSE_PREFERRED_THEME_DIALOG:
                dialog = new ChooseThemeDialog(this);
                break;
            case RATE_DIALOG:
                dialog = new SuggestRateApplicationDialog(this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Called by Android before every display of a managed dialog, so each rating prompt shown is
     * recorded, not just the first.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case RATE_DIALOG:
                ratingsRegistry.registerAskedToRate();
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    /**
     * Refreshes the action menu and re-applies the theme, since a different baby may use a
     * different theme.
     */
    public void refreshFab(){
        floatingActionButtonMenuManager.refresh();
        reThemeDueToPossibleThemeChangeDuringBabySwitch();
    }

    /**
     * Inner class, so it reads the activity's registry at click time. The showTime flag is fixed
     * per instance. Unpaid users are sent to the upgrade screen instead of the solids dialog.
     */
    private class NewSolidsFeedClickedListener implements View.OnClickListener, View.OnLongClickListener {

        private final boolean showTime;

        public NewSolidsFeedClickedListener(boolean showTime) {
            this.showTime = showTime;
        }

        @Override
        public void onClick(View view) {
            showDialog();
        }

        @Override
        public boolean onLongClick(View view) {
            showDialog();
            return true;
        }

        private void showDialog() {
            if (registry.isPaidFor()) {
                new StartSolidsFeedDialog(MainFeedsActivity.this, showTime).show();
            } else {
                StartUpgradeActivityUtil.startUpgradeActivity(MainFeedsActivity.this);
            }
        }

    }

    /**
     * Static, holding only the given activity and the side. Returning true consumes the long
     * press, so the button's normal click chain does not also start a live feed.
     */
    private static class LongClickBreastFeedButtonListener implements View.OnLongClickListener {

        private final Activity context;
        private final FeedingType feedingType;


        public LongClickBreastFeedButtonListener(Activity context, FeedingType feedingType) {
            this.context = context;
            this.feedingType = feedingType;
        }

        @Override
        public boolean onLongClick(View view) {
            new AddBreastFeedRetrospectivelyDialog(context, feedingType).show();
            return true;
        }

    }

}
