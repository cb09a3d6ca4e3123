/*
 * Runs the pumping main screen, which has start buttons for the left side, the right side or both,
 * a timer panel while a pumping is in progress, a history list and an optional quick summary.
 * onCreate looks up the views and wires their listeners once. onResume registers the activity in
 * ApplicationContext, triggers a history refresh and may start the timer service. refreshHistory
 * builds the rows and posts every view change through runOnUiThread, choosing between the
 * no-pumping, in-progress and finished layouts from the latest record. The static
 * UpdateMainPumpingsTimerService.started flag is read before the service is started and is reset
 * on pause and when the full-screen timer opens.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.ApplicationContext;
import au.com.melridex.android.babyfeeding.client.android.IntroActionButtonsThread;
import au.com.melridex.android.babyfeeding.client.android.UpdateMainPumpingsTimerService;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ManageShortNoteDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.QuickPumpingsChartsDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.AdjustStartTimeDialog;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.GroupHeaderViewFactory;
import au.com.melridex.android.babyfeeding.client.android.utils.WelcomeScreenInitializer;
import au.com.melridex.android.babyfeeding.pumping.CalculatedPumpingQuantity;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingSide;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.utilities.AccessoryRecordRowViewGenerator;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconStaticSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuStringStaticSource;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.melridex.android.babyfeeding.utilities.smarttimer.SmartTimerView;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class MainPumpingsActivity extends AbstractApplicationActivity {

    /**
     * Cleared and refilled by refreshHistory with group headers, one row per record and the rating
     * row.
     */
    private LinearLayout pumpingsHistories;
    private PumpingsItemFactory itemFactory;

    /**
     * Two "view all" buttons share one listener that opens ViewAllPumpingsActivity; the first
     * shows under a non-empty history and the second only while a pumping is in progress.
     */
    private View viewAllButton;
    private View viewAllButton_in_progress;
    /**
     * Outer welcome area whose visibility refreshHistory toggles; the welcome view itself goes
     * into the inner R.id.welcomeMessages container.
     */
    private LinearLayout welcomeMessages;
    /**
     * History area, hidden when there are no records and while a pumping is in progress.
     */
    private View scrollist;

    private PumpingsService pumpingsService;

    private ImageButton quickchartsIcon;
    /**
     * Badge on the quick charts icon, visible until the registry records that the charts have been
     * opened.
     */
    private View quickcharts_new_icon;
    private TextView summaryLastPumpTextView;
    private TextView summaryTodaysQuantities;


    /**
     * The start buttons and the stop button are never both visible; refreshHistory swaps them
     * according to whether the latest record is in progress.
     */
    private View start_button_container;
    private ImageButton startLeftButton;
    private ImageButton startRightButton;
    private ImageButton startLeftAndRightButton;
    private View stop_button;
    private View inProgressContainer;
    /**
     * Holder that injectInProgressView empties and refills with a freshly inflated in-progress
     * panel.
     */
    private LinearLayout inProgressData;
    private ImageButton in_progress_edit_note_button;
    private TextView in_progress_current_note_view;
    private FloatingActionButtonMenuManager floatingActionButtonMenuManager;
    private SkinConfigurator skinConfigurator;
    /**
     * Animates the intro buttons; replaced on each refresh with fewer than two records, and
     * stopped on pause and before each replacement.
     */
    private IntroActionButtonsThread introActionButtonsThread;

    private WidgetStateSynchronizer widgetStateSynchronizer;

    /**
     * Static, so one formatter is shared by all instances; it formats the in-progress start time.
     */
    private static final BabyFeedingDateFormatter DATEFORMATTER  = new BabyFeedingDateFormatter();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup would fail to find
        // its view.
        setContentView(R.layout.pumpings_main);

        widgetStateSynchronizer = new WidgetStateSynchronizer(this);

        skinConfigurator = new SkinConfigurator(this);

        pumpingsHistories = (LinearLayout) findViewById(R.pumpings.pumpingsHistories);
        // registry and substitutor are not declared in this class, so they are fields held by the
        // superclass; the methods below read the registry for settings and the skin.
        registry = new ApplicationPropertiesRegistryImpl(this);
        itemFactory = new PumpingsItemFactory(this);
        substitutor = new InternationalizableStringSubstitutor(this);

        viewAllButton = findViewById(R.pumpings.viewAllButton);
        viewAllButton_in_progress = findViewById(R.pumpings.viewAllButton_in_progress);
        welcomeMessages = (LinearLayout) findViewById(R.id.welcomeMessages_container);
        scrollist = findViewById(R.pumpings.has_data_container);

        pumpingsService = new PumpingsService(this);

        quickchartsIcon = (ImageButton) findViewById(R.header.quickcharts);
        quickcharts_new_icon = findViewById(R.header.quickcharts_new_icon);

        start_button_container = findViewById(R.pumpings.start_button_container);

        stop_button = findViewById(R.pumpings.stop_button);

        inProgressContainer = findViewById(R.pumpings.in_progress_container);
        inProgressData = (LinearLayout) findViewById(R.id.feedInProgressData);

        in_progress_edit_note_button = (ImageButton) findViewById(R.id.in_progress_edit_note_button);

        in_progress_current_note_view = (TextView)findViewById(R.id.in_progress_current_note_view);

        floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);
        // The pumping favorite button comes first, then two revealed buttons: the summary table
        // and the quick charts.
        floatingActionButtonMenuManager.configureWithFavoriteButton(FavoriteScreenType.PUMPINGS);

        floatingActionButtonMenuManager.addRevealedButton(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainPumpingsActivity.this.startActivity(new Intent(MainPumpingsActivity.this, PumpingsReportsTableSummaryActivity.class));
                    }
                },
                new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_summary, this),
                new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_detailed_summary));

        // Goes through openQuickChartsDialog rather than showing the dialog directly, so the "new"
        // badge is cleared here too.
        floatingActionButtonMenuManager.addRevealedButton(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainPumpingsActivity.this.openQuickChartsDialog();
                    }
                },
                new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_at_a_glance, this),
                new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_at_a_glance));

        View in_progress_adjust_start_time_button = findViewById(R.id.in_progress_adjust_start_time_button);
        in_progress_adjust_start_time_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The latest record is read at click time, so the dialog starts from its current
                // start time; the listener applies the adjusted time and the source supplies the
                // previous record's time.
                PumpingRecord latest = MainPumpingsActivity.this.pumpingsService.getLatest();

                PumpingTimeAdjustedListener startTimeAdjusterListener =
                        new PumpingTimeAdjustedListener(MainPumpingsActivity.this);
                PumpingTimeOfPreviousRecordSource startTimeSource =
                        new PumpingTimeOfPreviousRecordSource(MainPumpingsActivity.this);

                AdjustStartTimeDialog dialog =
                        new AdjustStartTimeDialog(MainPumpingsActivity.this, latest.getStartTime(), startTimeAdjusterListener, startTimeSource);

                dialog.show();
            }
        });

        // These calls only fill fields and wire listeners; the first refresh happens later, in
        // onResume, so the summary text views already exist when refreshHistory writes to them.
        initializeActionButtons();
        initializeSummary();

        initializeViewAllButton();
        initializeQuickChartsButton();
        initializeReportsButton();
        initializeStopButton();
    }

	@Override
    protected void onPause() {
        super.onPause();
        // Stops the intro animation so it does not keep running while the screen is hidden.
        stopIntroActionThread();
        // Clearing the flag lets startTimerIfRequired start the timer service again on the next
        // resume.
        UpdateMainPumpingsTimerService.started = false;
        // Code that synchronizes on this lock sees no main pumping activity once the screen is
        // paused; onResume sets the field again.
        synchronized (ApplicationContext.MAIN_PUMPINGS_TIMER_ACTIVITY_LOCK) {
            ApplicationContext.mainPumpingsActivity = null;
        }
    }

	@Override
	protected FloatingActionButtonMenuManager getFabMenuManager() {
		return floatingActionButtonMenuManager;
	}

	private void stopIntroActionThread() {
		// Nulling the field after stopping makes repeated calls harmless.
		if (introActionButtonsThread != null) {
		    introActionButtonsThread.stopSafely();
		    introActionButtonsThread = null;
		}
	}

	private void initializeStopButton() {
        // Wraps two listeners: one opens ConfirmPumpingsQuantityDialog, whose callback refreshes
        // the history, and a StopPumpingsServiceListener bound to this activity.
        stop_button.setOnClickListener(new CompositeOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmPumpingsQuantityDialog dialog =
                        new ConfirmPumpingsQuantityDialog(MainPumpingsActivity.this, new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new RefreshMainPumpingsHistoryListener(MainPumpingsActivity.this).execute();
                            }
                        });
                dialog.show();
            }
        }, new StopPumpingsServiceListener(this)));
    }

	private void initializeQuickChartsNewIcon() {
        // The badge shows until openQuickChartsDialog stores the opened flag.
        if (registry.isOpenedPumpingQuickCharts()) {
            quickcharts_new_icon.setVisibility(View.GONE);
        } else {
            quickcharts_new_icon.setVisibility(View.VISIBLE);
        }
    }

	private void initializeReportsButton() {
        View reportButton = findViewById(R.header.report);
        reportButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainPumpingsActivity.this, PumpingsReportsTableSummaryActivity.class));
            }
        });
    }

	private void initializeQuickChartsButton() {

        initializeQuickChartsNewIcon();

        quickchartsIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openQuickChartsDialog();
            }
        });
    }

	private void openQuickChartsDialog() {
        QuickPumpingsChartsDialog dialog = new QuickPumpingsChartsDialog(MainPumpingsActivity.this);
        // The flag is stored and the badge updated before the dialog shows, so the badge is
        // already gone when it closes.
        registry.setOpenedPumpingQuickCharts(true);
        initializeQuickChartsNewIcon();
        dialog.show();
    }

	private void initializeViewAllButton() {
        // One listener instance serves both view-all buttons.
        OnClickListener viewAllClickedListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainPumpingsActivity.this,ViewAllPumpingsActivity.class);
                startActivity(intent);
            }
        };

        viewAllButton.setOnClickListener(viewAllClickedListener);
        viewAllButton_in_progress.setOnClickListener(viewAllClickedListener);
    }

	private void initializeSummary() {
        summaryLastPumpTextView = (TextView) findViewById(R.pumpings.summaryOfLastPump);
        summaryTodaysQuantities = (TextView) findViewById(R.pumpings.summaryOfTodaysQuantities);
        // The today's-quantities text takes its appearance from the current skin's incidental
        // label style.
        SkinConfigFactory f = registry.skin().getSkinConfigFactory();
        summaryTodaysQuantities.setTextAppearance(this, f.incidentalLabel());
    }

	/**
	 * Each start button has a tap action that opens the amount dialog and a long-press action that
	 * opens the version with a date choice. The left and right listeners are built the other way
	 * round, but with the same result. Each listener gets its own
	 * RefreshMainPumpingsHistoryListener so the list reloads after a record is saved.
	 */
	private void initializeActionButtons() {
        startLeftButton = (ImageButton) findViewById(R.pumpings.startLeftButton);
        startRightButton = (ImageButton) findViewById(R.pumpings.startRightButton);
        startLeftAndRightButton = (ImageButton) findViewById(R.pumpings.startLeftAndRight);

        startLeftButton.setOnLongClickListener(new StartRecordPumpingAmountDialogWithDateChoiceListener(this, PumpingSide.LEFT, new RefreshMainPumpingsHistoryListener(this)));
        startLeftButton.setOnClickListener(createStartLeftListener());

        startRightButton.setOnClickListener(new CompositeOnClickListener(
                new StartRecordPumpingAmountDialogListener(this, PumpingSide.RIGHT, new RefreshMainPumpingsHistoryListener(this))));
        startRightButton.setOnLongClickListener(createAddRightListener());

        startLeftAndRightButton.setOnClickListener(new CompositeOnClickListener(
                new StartRecordPumpingAmountDialogListener(this, PumpingSide.LEFT_AND_RIGHT, new RefreshMainPumpingsHistoryListener(this))));
        startLeftAndRightButton.setOnLongClickListener(new StartRecordPumpingAmountDialogWithDateChoiceListener(this, PumpingSide.LEFT_AND_RIGHT, new RefreshMainPumpingsHistoryListener(this)));
    }

	/**
	 * Also used by the welcome screen, so its intro right button opens the date-choice dialog, the
	 * same as a long press on the right start button.
	 */
	private StartRecordPumpingAmountDialogWithDateChoiceListener createAddRightListener() {
		return new StartRecordPumpingAmountDialogWithDateChoiceListener(this, PumpingSide.RIGHT, new RefreshMainPumpingsHistoryListener(this));
	}

	/**
	 * Shared with the welcome screen, so its intro left button behaves exactly like tapping the
	 * left start button.
	 */
	private CompositeOnClickListener createStartLeftListener() {
		return new CompositeOnClickListener(
		        new StartRecordPumpingAmountDialogListener(this, PumpingSide.LEFT, new RefreshMainPumpingsHistoryListener(this)));
		}

	@Override
    protected void onResume() {
        super.onResume();

        // Makes this instance reachable through ApplicationContext while it is in the foreground;
        // onPause clears it under the timer lock.
        ApplicationContext.mainPumpingsActivity = this;

        LinearLayout welcomeMessages_container =  (LinearLayout) findViewById(R.id.welcomeMessages);
        // Removes any welcome view left from an earlier visit before the refresh decides whether
        // to show it again.
        welcomeMessages_container.removeAllViews();

        // The skin is applied on every resume, so a skin changed elsewhere takes effect before the
        // list is rebuilt.
        skinConfigurator.configure();
        initializeNavigationDrawer();
        initializeBabyDetails();
        initializeFavoriteScreenButton(FavoriteScreenType.PUMPINGS);

        // Reloads the records; refreshHistory then updates the screen with the result.
        new RefreshMainPumpingsHistoryListener(this).execute();

        startTimerIfRequired();
    }

	/**
	 * Reads the latest record on a background thread, and only if it exists and is in progress and
	 * the static started flag is false does it start UpdateMainPumpingsTimerService from a further
	 * thread. For example, a null or finished latest record does nothing. Nothing here sets the
	 * flag to true.
	 */
	private void startTimerIfRequired() {
        new Thread(){
            public void run(){
                PumpingRecord latest = pumpingsService.getLatest();
                if (latest != null && latest.isInProgress()) {
                    if (!UpdateMainPumpingsTimerService.started) {
                        new Thread() {
                            public void run() {
                                startService(new Intent( MainPumpingsActivity.this, UpdateMainPumpingsTimerService.class));
                            }
                        }.start();
                    }
                }
            }
        }.start();
    }

	/**
	 * Public and thread-neutral: every view change is posted with runOnUiThread, while row views
	 * are built on the calling thread. For example, three records give the header views plus three
	 * rows, the view-all button shown and the welcome area hidden. One record shows the welcome
	 * view without animation. Zero records hide the history, use the intro background and start
	 * the intro animation.
	 */
	public void refreshHistory(final List<PumpingRecord> pumpingRecords, final PumpingRecord latest) {

        if (registry.isShowQuickSummaryOnMainScreens()) {
            // The quantity is computed on the calling thread, and only the text update is posted.
            // The value and the unit label are joined with no space between them.
            final CalculatedPumpingQuantity quantityPumpedToday = pumpingsService.getQuantityPumpedToday();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String quantityText = "" +  quantityPumpedToday.getDisplayableValue() + quantityPumpedToday.getPumpingMeasurementType().getLabel();
                    summaryTodaysQuantities.setText(quantityText);
                }
            });
        }

        // Views are collected first so that the UI thread clears the list and adds them all in one
        // pass.
        final List<View> views = new ArrayList<View>();
        boolean isFirst=true;
        GroupHeaderViewFactory groupHeaderViewFactory = new GroupHeaderViewFactory(this);
        for(final PumpingRecord pumpingRecord : pumpingRecords) {
            // Only the first record in the given list feeds the "time since last pump" summary.
            if (registry.isShowQuickSummaryOnMainScreens() && isFirst) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        summaryLastPumpTextView.setText(pumpingRecord.getTimeSince(MainPumpingsActivity.this));
                    }
                });
            }

            View groupHeaderView = groupHeaderViewFactory.createHeaderViewFor(pumpingRecord);
            // A null result means no group header is added before this record's row.
            if (groupHeaderView != null) {
                views.add(groupHeaderView);
            }

            View view = itemFactory.createViewForItem();
            itemFactory.injectDataForView(new PumpingItemViewHolder(view), pumpingRecord, true, isFirst);
            views.add(view);

            isFirst = false;

        }

        // Posts its own runnable, so the summary container's visibility follows the current
        // setting on each refresh.
        initializeSummaryScreenCOntainer();

        // isFirst stays true only if the loop never ran, so the view-all button shows exactly when
        // there is at least one record.
        final boolean isShowAllButton = isFirst ? false : true;

        runOnUiThread(new Runnable() {
            public void run() {
                // Clearing first keeps repeated refreshes from stacking duplicate rows.
                pumpingsHistories.removeAllViews();
                if(pumpingRecords.isEmpty())  {

                    scrollist.setVisibility(View.GONE);
                } else {
                    scrollist.setVisibility(View.VISIBLE);
                }

                View pageContainer = findViewById(R.global.pageContainer);
                SkinConfigFactory f = registry.skin().getSkinConfigFactory();
                if (pumpingRecords.isEmpty()) {
                    pageContainer.setBackgroundResource(f.introSpeechBubblePageBackground());
                } else {
                    pageContainer.setBackgroundResource(f.pageBackground());
                }

                // The welcome view shows with zero or one records; the old intro thread is stopped
                // before the new one is created, so at most one animates.
                if (pumpingRecords.size() < 2) {
                    View welcomeView = WelcomeScreenInitializer.initialize(MainPumpingsActivity.this,
                            R.drawable.intro_button_pumping_left,
                            R.drawable.intro_button_pumping_right,
                            createStartLeftListener(),
                            createAddRightListener(),
                            "pumping",
                            true);

                    stopIntroActionThread();

                    introActionButtonsThread = new IntroActionButtonsThread(MainPumpingsActivity.this, welcomeView,
                            R.drawable.intro_button_pumping_left_on, R.drawable.intro_button_pumping_right_on,
                            R.drawable.intro_button_pumping_left, R.drawable.intro_button_pumping_right);

                    LinearLayout welcomeMessages_container =  (LinearLayout) findViewById(R.id.welcomeMessages);
                    welcomeMessages_container.removeAllViews();
                    welcomeMessages_container.addView(welcomeView);

                    welcomeMessages.setVisibility(View.VISIBLE);

                    // The intro animation and speech bubbles run only when there are no records at
                    // all; with one record the welcome view is static.
                    if (pumpingRecords.isEmpty()) {
                        introActionButtonsThread.startSafely();
                        WelcomeScreenInitializer.animateSpeechBubblesIn(welcomeView, MainPumpingsActivity.this);
                    }
                } else {
                    welcomeMessages.setVisibility(View.GONE);
                }

                // The rating row generator receives the collected list before any of its views are
                // added to the history.
                AccessoryRecordRowViewGenerator ratingRowViewGenerator =
                        new AccessoryRecordRowViewGenerator(MainPumpingsActivity.this);
                ratingRowViewGenerator.injectRatingView(views);

                for(View view : views) {
                    pumpingsHistories.addView(view);
                }

                if (isShowAllButton) {
                    viewAllButton.setVisibility(View.VISIBLE);
                } else {
                    viewAllButton.setVisibility(View.GONE);
                }

                // Three states: with no record the start buttons show; an in-progress record
                // replaces the welcome and history areas set above with the stop button and the
                // timer panel; a finished record shows the start buttons again.
                if (latest == null) {
                    stop_button.setVisibility(View.GONE);
                    start_button_container.setVisibility(View.VISIBLE);
                    viewAllButton_in_progress.setVisibility(View.GONE);
                    inProgressContainer.setVisibility(View.GONE);
                } else if (latest.isInProgress()) {
                    welcomeMessages.setVisibility(View.GONE);
                    scrollist.setVisibility(View.GONE);
                    stop_button.setVisibility(View.VISIBLE);
                    start_button_container.setVisibility(View.GONE);
                    inProgressContainer.setVisibility(View.VISIBLE);
                    viewAllButton_in_progress.setVisibility(View.VISIBLE);
                    injectInProgressView(latest);
                } else {
                    stop_button.setVisibility(View.GONE);
                    start_button_container.setVisibility(View.VISIBLE);
                    viewAllButton_in_progress.setVisibility(View.GONE);
                    inProgressContainer.setVisibility(View.GONE);
                }
            }
        });
    }

	private void injectInProgressView(PumpingRecord latest) {

        // A final copy lets the anonymous listeners below hold on to the record.
        final PumpingRecord finalLatest = latest;

        InternationalizableDateFormatter internationalizableDateFormatter = new InternationalizableDateFormatter(this);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent, then placed into inProgressData at the end, replacing any
        // earlier panel.
        View inProgressView = inflater.inflate(R.layout.pumpings_main_in_progress, null);

        SmartTimerView timerView = (SmartTimerView) inProgressView.findViewById(R.pumpings_main_in_progress.timer);
        timerView.setTextAppearances(R.style.SmartTimerView_timer_faded, R.style.SmartTimerView_timer);
        // The timer starts from the record's elapsed duration, not from zero.
        timerView.setTimer(latest.getDurationInMilliseconds());

        ImageView iconView = (ImageView) inProgressView.findViewById(R.pumpings_main_in_progress.icon);
        TextView detailsView = (TextView) inProgressView.findViewById(R.pumpings_main_in_progress.details);
        String detailsText = getString(latest.getPumpingSide().getLabelResource());
        // The details read as side label, then quantity and unit in brackets; for example side
        // label L with quantity 50 and unit label U gives "L (50 U)".
        String durationText = latest.getPumpingQuantity().getDisplayableQuantity() + " " + latest.getPumpingQuantity().getMeasurementType().getLabel() ;
        detailsText = detailsText + " (" + durationText + ")";
        detailsView.setText(detailsText);
        detailsView.setTextAppearance(this, R.style.formLabel);
        // Icon and text colour follow the side; any other side keeps the layout's defaults.
        switch (latest.getPumpingSide()) {
            case LEFT:
                iconView.setImageResource(R.drawable.pump_left_button_off_40x44);
                detailsView.setTextColor(getResources().getColor(R.color.pumpings_left));
                break;
            case RIGHT:
                iconView.setImageResource(R.drawable.pump_right_button_off_40x44);
                detailsView.setTextColor(getResources().getColor(R.color.pumpings_right));
                break;
            case LEFT_AND_RIGHT:
                iconView.setImageResource(R.drawable.pump_leftnright_button_off_40x44);
                detailsView.setTextColor(getResources().getColor(R.color.pumpings_leftnright));
                break;
        }

        TextView timeView = (TextView) inProgressView.findViewById(R.pumpings_main_in_progress.time);

        String rawString = getString(R.string.from);
        String todayString = internationalizableDateFormatter.formatEnglishDateFromToday(latest.getStartTime());
        String timeString = DATEFORMATTER.formatTime(latest.getStartTime(), this);
        // The R.string.from pattern receives the time as argument 0 and the day text as argument
        // 1, and the result is parsed as HTML.
        String timeText = MessageFormat.format(rawString, timeString, todayString);
        timeView.setText(Html.fromHtml(timeText));
        timeView.setTextAppearance(this, registry.skin().getSkinConfigFactory().incidental());

        ImageButton fullScreenButton = (ImageButton) inProgressView.findViewById(R.pumpings_main_in_progress.full_screen);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is reset and the record is handed over through a static field on
                // LargePumpingsTimerActivity before that activity starts.
                UpdateMainPumpingsTimerService.started= false;
                LargePumpingsTimerActivity.transferPumping = finalLatest;
                Intent intent = new Intent(MainPumpingsActivity.this, LargePumpingsTimerActivity.class);
                MainPumpingsActivity.this.startActivity(intent);
            }
        });

        // Note editing is wired only when the app is paid for; otherwise deAuthorize is applied to
        // the button.
        if (registry.isPaidFor()) {
            in_progress_edit_note_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditPumpingsShortNoteDialogEntity entity =
                                new EditPumpingsShortNoteDialogEntity(finalLatest, in_progress_current_note_view, MainPumpingsActivity.this, false);
                    entity.setAlwaysHideNotes(true);

                    ManageShortNoteDialog dialog = new ManageShortNoteDialog(MainPumpingsActivity.this, entity, false);
                    dialog.show();
                }
            });
        } else {
            deAuthorize(in_progress_edit_note_button);
        }

        inProgressData.removeAllViews();
        inProgressData.addView(inProgressView);
    }

	/**
	 * Shows or hides the last-session summary container according to the registry setting, always
	 * through the UI thread, so callers on any thread may use it.
	 */
	public void initializeSummaryScreenCOntainer() {
        final View summaryOfLastFeedSessionContainer = findViewById(R.id.summaryOfLastFeedSessionContainer);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (registry.isShowQuickSummaryOnMainScreens()) {
                    summaryOfLastFeedSessionContainer.setVisibility(View.VISIBLE);
                } else {
                    summaryOfLastFeedSessionContainer.setVisibility(View.GONE);
                }
            }
        });
    }

}
