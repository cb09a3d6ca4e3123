/*
 * Drives the general notes screen, which switches between a welcome screen, a panel for a note in
 * progress, and a filtered history list. onCreate looks up views and wires the adjust-start-time,
 * stop and view-all buttons once. Each onResume re-wires the add, bath and filter buttons,
 * registers the activity in ApplicationContext, asks for a history refresh, and checks on a
 * background thread whether the timer service should start. refreshHistory picks the layout from
 * the latest note and does all view changes through runOnUiThread. The activatedButtons list holds
 * the selected categories and is shared by the filter buttons, the view-all intent and
 * getActivatedButtons.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.ApplicationContext;
import au.com.melridex.android.babyfeeding.client.android.IntroActionButtonsThread;
import au.com.melridex.android.babyfeeding.client.android.UpdateMainGeneralNotesTimerService;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ManageShortNoteDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.AdjustStartTimeDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.TimeAdjustedListener;
import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.TimeOfPreviousRecordSource;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.GroupHeaderViewFactory;
import au.com.melridex.android.babyfeeding.client.android.utils.WelcomeScreenInitializer;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.utilities.AccessoryRecordRowViewGenerator;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.smarttimer.SmartTimerView;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainGeneralNotesActivity extends AbstractApplicationActivity {

    /**
     * Static, so one formatter is shared by every instance; here it only formats the start time of
     * the note in progress.
     */
    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

    private LinearLayout welcomeMessages;
    private LinearLayout generalNotesHistories;
    private View viewAllButton;
    private View viewAllButtonInProgress;
    /**
     * Builds and fills one history row per note in refreshHistory.
     */
    private GeneralNotesItemFactory itemFactory;
    private LinearLayout inProgressData;
    private ImageButton in_progress_edit_note_button;
    private View in_progress_adjust_start_time_button;
    private TextView in_progress_current_note_view;
    /**
     * Exposed to the base class through the getFabMenuManager override.
     */
    private FloatingActionButtonMenuManager floatingActionButtonMenuManager;
    private View start_button_container;
    /**
     * Non-null only while the welcome screen's animated intro buttons run; stopIntroActionThread
     * stops it before it is replaced and in onPause.
     */
    private IntroActionButtonsThread introActionButtonsThread;
    /**
     * The has-data container, shown when a latest note exists and hidden on the welcome screen.
     */
    private View scrollist;
    private InternationalizableDateFormatter internationalizableDateFormatter;
    private WidgetStateSynchronizer widgetStateSynchronizer;
    private GeneralNotesService generalNotesService;
    private SkinConfigurator skinConfigurator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.generalnotes_main);

        widgetStateSynchronizer = new WidgetStateSynchronizer(this);

        // Copied into an ArrayList because Arrays.asList gives a fixed-size list and the filter
        // buttons add and remove entries. Starting with every category means every filter begins
        // in the on state.
        activatedButtons = new ArrayList<>(Arrays.asList(GeneralNotesCategoryType.values()));
        skinConfigurator = new SkinConfigurator(this);
        welcomeMessages = (LinearLayout) findViewById(R.id.welcomeMessages_container);

        generalNotesService = new GeneralNotesService(this);
        generalNotesHistories = (LinearLayout) findViewById(R.general_notes.generalNotesHistories);
        viewAllButton = findViewById(R.general_notes.viewAllButton);
        viewAllButtonInProgress = findViewById(R.general_notes.viewAllButton_in_progress);
        scrollist = findViewById(R.general_notes.has_data_container);
        itemFactory = new GeneralNotesItemFactory(this);
        inProgressData = (LinearLayout) findViewById(R.id.feedInProgressData);
        internationalizableDateFormatter = new InternationalizableDateFormatter(this);
        in_progress_edit_note_button = (ImageButton) findViewById(R.id.in_progress_edit_note_button);
        in_progress_current_note_view = (TextView) findViewById(R.id.in_progress_current_note_view);
        start_button_container = findViewById(R.generalnotes_main.start_button_container);
        in_progress_adjust_start_time_button = findViewById(R.id.in_progress_adjust_start_time_button);
        // The latest note is read when the button is clicked, not when it is wired, so the dialog
        // gets the start time of the note current at that moment; getLatest must return non-null
        // here.
        in_progress_adjust_start_time_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralNote latest = generalNotesService.getLatest();
                TimeAdjustedListener listener = new GeneralNoteTimeAdjustedListener(MainGeneralNotesActivity.this);
                TimeOfPreviousRecordSource recordSource = new GeneralNoteTimeOfPreviousRecordSource(MainGeneralNotesActivity.this);
                AdjustStartTimeDialog dialog = new AdjustStartTimeDialog(MainGeneralNotesActivity.this, latest.getStartTime(), listener, recordSource);
                dialog.show();
            }
        });

        floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);
        // The floating menu carries a favorite button bound to the general notes screen type.
        floatingActionButtonMenuManager.configureWithFavoriteButton(FavoriteScreenType.GENERAL_NOTES);

        // The stop and view-all buttons are wired once here, while the add, bath and filter
        // buttons are wired again on every onResume.
        initializeStopButton();
        initializeViewAllbutton();
    }

    @Override
    protected FloatingActionButtonMenuManager getFabMenuManager() {
        return floatingActionButtonMenuManager;
    }

    private void initializeViewAllbutton() {
        // The local variable hides the field but looks up the same id, so it is the same view that
        // onCreate stored in the field.
        final View viewAllButton = findViewById(R.general_notes.viewAllButton);
        viewAllButton.setOnClickListener(new ViewAllOnClickListener());

        viewAllButtonInProgress = findViewById(R.general_notes.viewAllButton_in_progress);
        viewAllButtonInProgress.setOnClickListener(new ViewAllOnClickListener());
    }

    /**
     * Both view-all buttons get their own instance of this listener, with the same behaviour.
     */
    private class ViewAllOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MainGeneralNotesActivity.this, ViewAllGeneralNotesActivity.class);
            Bundle extras = new Bundle();
            // A new ArrayList is built at click time, so the extras hold the selection as it is at
            // that moment. Later filter changes on this screen do not alter the list already
            // handed over. ArrayList also meets the Serializable need of putSerializable.
            extras.putSerializable("selectedCategories", new ArrayList<>(activatedButtons));
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

    /**
     * Called on every resume. Each call replaces the listeners and redraws the backgrounds from
     * activatedButtons, so filter choices survive a pause and resume because they live in the
     * field.
     */
    private void initializeFilterButtons() {
        View buttonHygiene = findViewById(R.general_notes.filter_hygiene_button);
        setFilterListener(buttonHygiene, GeneralNotesCategoryType.HYGIENE);

        View buttonActivity = findViewById(R.general_notes.filter_activity_button);
        setFilterListener(buttonActivity, GeneralNotesCategoryType.ACTIVITY);

        View buttonHealth = findViewById(R.general_notes.filter_health_button);
        setFilterListener(buttonHealth, GeneralNotesCategoryType.HEALTH);

        View buttonMood = findViewById(R.general_notes.filter_mood_button);
        setFilterListener(buttonMood, GeneralNotesCategoryType.MOOD);

        View buttonDiary = findViewById(R.general_notes.filter_diary_button);
        setFilterListener(buttonDiary, GeneralNotesCategoryType.DIARY);
    }

    /**
     * Never emptied by the filter buttons: the click handler refuses to remove the last remaining
     * category. It is created in onCreate, which runs before onResume wires any filter.
     */
    private List<GeneralNotesCategoryType> activatedButtons;

    private void setFilterListener(final View filterButton, final GeneralNotesCategoryType categoryType) {
        // Both drawables are resolved from the current skin when the listener is wired, so a skin
        // change reaches these buttons only on the next call.
        final int offDrawableResource = registry.skin().getSkinConfigFactory().drawableGeneralNotesFilterButtonBackgroundOff();
        final int onDrawableResource = registry.skin().getSkinConfigFactory().drawableGeneralNotesFilterButtonBackgroundOn();

        filterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggle rule, for example: with the list at [HEALTH], tapping HEALTH only shows
                // the toast and keeps the list. Tapping MOOD instead adds it, giving [HEALTH,
                // MOOD], switches that button's background on, and starts a refresh.
                if (activatedButtons.contains(categoryType)) {
                    if (activatedButtons.size() == 1) {
                        Toast.makeText(MainGeneralNotesActivity.this, getString(R.string.view_all_general_notes_need_at_least_one_type_selected), Toast.LENGTH_SHORT).show();
                    } else {
                        activatedButtons.remove(categoryType);
                        filterButton.setBackgroundResource(offDrawableResource);

                        new RefreshMainGeneralNotesHistoryListener(MainGeneralNotesActivity.this).execute();
                    }
                } else {
                    activatedButtons.add(categoryType);
                    filterButton.setBackgroundResource(onDrawableResource);

                    new RefreshMainGeneralNotesHistoryListener(MainGeneralNotesActivity.this).execute();
                }
            }
        });

        // Makes the background match the current state at wiring time, so the buttons look right
        // after a resume.
        if (activatedButtons.contains(categoryType)) {
            filterButton.setBackgroundResource(onDrawableResource);
        } else {
            filterButton.setBackgroundResource(offDrawableResource);
        }
    }

    private void initializeStopButton() {
        View stopButton = findViewById(R.generalnotes_main.stop_button);

        // Combines two listeners on one button: an inline one that stops all notes, tells the home
        // widgets the note ended and refreshes the history, and a StopGeneralNotesServiceListener.
        CompositeOnClickListener onClickListener = new CompositeOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        generalNotesService.stopAll();
                        widgetStateSynchronizer.synchronizeGeneralNotesEnd();

                        new RefreshMainGeneralNotesHistoryListener(MainGeneralNotesActivity.this).execute();
                    }
                },
                new StopGeneralNotesServiceListener(this));

        stopButton.setOnClickListener(onClickListener);
    }

    /**
     * Paid installs get working start and bath buttons; otherwise both ids go to deAuthorize
     * instead of getting listeners.
     */
    private void initializeAddButton() {
        int startButtonId = R.generalnotes_main.start_button;
        int bath_buttonId = R.generalnotes_main.bath_button;

        if (registry.isPaidFor()) {
            initializeStartButton(startButtonId);
            initializeBathButton(bath_buttonId);
        } else {
            deAuthorize(startButtonId);
            deAuthorize(bath_buttonId);
        }
    }

    /**
     * A short tap starts a bath at once through BathUtils. A long press opens the new-note dialog
     * preset to HYGIENE with the HYGIENE_BATH subcategory.
     */
    private void initializeBathButton(int bath_buttonId) {
        View bathButton = findViewById(bath_buttonId);

        bathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Click handlers already run on the UI thread, so runOnUiThread runs this Runnable
                // right away rather than queuing it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BathUtils bathUtils = new BathUtils(MainGeneralNotesActivity.this);
                        bathUtils.startBath();
                    }
                });
            }
        });

        bathButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RefreshMainGeneralNotesHistoryListener onCompleteListener = new RefreshMainGeneralNotesHistoryListener(MainGeneralNotesActivity.this);
                        NewGeneralNotesDialog dialog = NewGeneralNotesDialog.createFor(MainGeneralNotesActivity.this, onCompleteListener, true, GeneralNotesCategoryType.HYGIENE, GeneralNotesSubCategoryType.HYGIENE_BATH);
                        dialog.show();
                    }
                });
                // Returning true consumes the long press, so the plain click listener does not
                // also fire.
                return true;
            }
        });
    }

    /**
     * A tap opens the default dialog with false as its third argument and a long press opens it
     * with true.
     */
    private void initializeStartButton(int startButtonId) {
        View startButton = findViewById(startButtonId);
        startButton.setOnClickListener(createStartJournalListener());
        startButton.setOnLongClickListener(createAddJournalListener());
    }

    /**
     * Also passed to the welcome screen in refreshHistory, so its intro button behaves like a long
     * press on the start button.
     */
    private View.OnLongClickListener createAddJournalListener() {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RefreshMainGeneralNotesHistoryListener onCompleteListener = new RefreshMainGeneralNotesHistoryListener(MainGeneralNotesActivity.this);
                        NewGeneralNotesDialog dialog = NewGeneralNotesDialog.createDefault(MainGeneralNotesActivity.this, onCompleteListener, true);
                        dialog.show();
                    }
                });
                return true;
            }
        };
    }

    /**
     * Shared with the welcome screen in the same way, so an intro tap matches a tap on the start
     * button.
     */
    private View.OnClickListener createStartJournalListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RefreshMainGeneralNotesHistoryListener onCompleteListener = new RefreshMainGeneralNotesHistoryListener(MainGeneralNotesActivity.this);
                        NewGeneralNotesDialog dialog = NewGeneralNotesDialog.createDefault(MainGeneralNotesActivity.this, onCompleteListener, false);
                        dialog.show();
                    }
                });
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Makes this activity reachable through ApplicationContext while it is in the foreground;
        // onPause clears the reference.
        ApplicationContext.mainGeneralNotesActivity = this;

        LinearLayout welcomeMessages_container = (LinearLayout) findViewById(R.id.welcomeMessages);
        // Clears any welcome view left from an earlier refresh so it is not added twice;
        // refreshHistory adds it back when there is no latest note.
        welcomeMessages_container.removeAllViews();

        skinConfigurator.configure();
        initializeNavigationDrawer();
        initializeAddButton();
        initializeFilterButtons();
        initializeBabyDetails();
        initializeFavoriteScreenButton(FavoriteScreenType.GENERAL_NOTES);
        // Refreshes the history right away. The timer check below runs apart from it on its own
        // thread.
        new RefreshMainGeneralNotesHistoryListener(this).execute();

        new Thread() {
            public void run() {
                // getLatest is called off the UI thread. The service is started only when a latest
                // note exists, is in progress, and the static started flag is false, which onPause
                // resets so a later resume can start it again.
                final GeneralNote latest = generalNotesService.getLatest();
                if (latest != null && latest.isInProgress() && !UpdateMainGeneralNotesTimerService.started) {
                    new Thread() {
                        @Override
                        public void run() {
                            startService(new Intent(MainGeneralNotesActivity.this, UpdateMainGeneralNotesTimerService.class));
                        }
                    }.start();
                }
            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        stopIntroActionThread();

        // Resetting the flag lets the next onResume start the timer service again for a note still
        // in progress.
        UpdateMainGeneralNotesTimerService.started = false;
        // The reference is cleared while holding the shared lock object from ApplicationContext,
        // so any code that synchronizes on the same lock sees the change in order.
        synchronized (ApplicationContext.MAIN_GENERAL_NOTES_TIMER_ACTIVITY_LOCK) {
            ApplicationContext.mainGeneralNotesActivity = null;
        }
    }

    /**
     * Can be called more than once: nulling the field makes any later call do nothing.
     */
    private void stopIntroActionThread() {
        if (introActionButtonsThread != null) {
            introActionButtonsThread.stopSafely();
            introActionButtonsThread = null;
        }
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes this screen's filter
     * state.
     */
    public List<GeneralNotesCategoryType> getActivatedButtons() {
        return activatedButtons;
    }

    /**
     * Chooses one of three layouts: the welcome screen when latest is null, the in-progress panel
     * when latest is in progress, or the history list built from generalNotes. Every visibility
     * change is posted through runOnUiThread.
     */
    public void refreshHistory(final GeneralNote latest, final List<GeneralNote> generalNotes) {
        final View historicalContainer = findViewById(R.generalnotes_main.historical_container);
        final View inProgressContainer = findViewById(R.generalnotes_main.in_progress_container);
        final View stop_button = findViewById(R.generalnotes_main.stop_button);
        final View actionButtonsLayer = findViewById(R.excretions.actionButtonsLayer);
        final View filters_container = findViewById(R.generalnotes_main.filters_container);

        if (latest == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View pageContainer = findViewById(R.global.pageContainer);

                    SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
                    pageContainer.setBackgroundResource(skinConfigFactory.introSpeechBubblePageBackground());

                    View welcomeView = WelcomeScreenInitializer.initialize(MainGeneralNotesActivity.this, R.drawable.intro_button_journal, R.drawable.intro_button_journal, createStartJournalListener(), createAddJournalListener(), "journal", true);

                    // Any earlier intro thread is stopped before a new one starts, so repeated
                    // refreshes with no notes keep only one running.
                    stopIntroActionThread();
                    introActionButtonsThread = new IntroActionButtonsThread(MainGeneralNotesActivity.this, welcomeView, R.drawable.intro_button_journal_on, R.drawable.intro_button_journal_on, R.drawable.intro_button_journal, R.drawable.intro_button_journal);
                    introActionButtonsThread.startSafely();

                    LinearLayout welcomeMessages_container = (LinearLayout) findViewById(R.id.welcomeMessages);
                    welcomeMessages_container.removeAllViews();
                    welcomeMessages_container.addView(welcomeView);

                    // Welcome layout: the welcome messages and start container are shown, while
                    // the list, in-progress panel, stop button, action layer and filters are
                    // hidden.
                    welcomeMessages.setVisibility(View.VISIBLE);
                    WelcomeScreenInitializer.animateSpeechBubblesIn(welcomeView, MainGeneralNotesActivity.this);
                    scrollist.setVisibility(View.GONE);
                    inProgressContainer.setVisibility(View.GONE);
                    historicalContainer.setVisibility(View.VISIBLE);
                    stop_button.setVisibility(View.GONE);
                    start_button_container.setVisibility(View.VISIBLE);
                    actionButtonsLayer.setVisibility(View.GONE);
                    filters_container.setVisibility(View.GONE);
                }
            });

        } else {
            // Parts shared by both non-null cases: the normal page background, the list, the
            // action buttons and the filters are shown, and the welcome messages are hidden.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View pageContainer = findViewById(R.global.pageContainer);

                    SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
                    pageContainer.setBackgroundResource(skinConfigFactory.pageBackground());

                    scrollist.setVisibility(View.VISIBLE);
                    welcomeMessages.setVisibility(View.GONE);
                    actionButtonsLayer.setVisibility(View.VISIBLE);
                    filters_container.setVisibility(View.VISIBLE);
                }
            });

            // In-progress layout: the panel and stop button are shown, the history and start
            // container are hidden, and the panel is rebuilt from latest.
            if (latest.isInProgress()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inProgressContainer.setVisibility(View.VISIBLE);
                        historicalContainer.setVisibility(View.GONE);
                        stop_button.setVisibility(View.VISIBLE);
                        start_button_container.setVisibility(View.GONE);

                        injectInProgressView(latest);
                    }
                });

            } else {

                // History rows are built in the calling thread and only attached to the layout on
                // the UI thread below. generalNotes must be non-null on this path.
                final List<View> views = new ArrayList<>();

                boolean isFirst = true;
                GroupHeaderViewFactory groupHeaderViewFactory = new GroupHeaderViewFactory(this);
                for (GeneralNote generalNote : generalNotes) {
                    View groupHeaderView = groupHeaderViewFactory.createHeaderViewFor(generalNote);
                    // A group header goes before a note only when the factory returns one; null
                    // means that note gets no header.
                    if (groupHeaderView != null) {
                        views.add(groupHeaderView);
                    }

                    View view = itemFactory.createViewForItem();
                    GeneralNotesItemViewHolder viewHolder = new GeneralNotesItemViewHolder(view);
                    // isFirst is true only for the first note in the list, which the item factory
                    // gets as its last argument.
                    itemFactory.injectDataForView(viewHolder, generalNote, true, isFirst);
                    views.add(view);

                    isFirst = false;
                }

                // True only if the loop ran at least once. For example, an empty generalNotes
                // leaves isFirst true, so this is false and the view-all button is hidden.
                final boolean isShowAllButton = !isFirst;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        generalNotesHistories.removeAllViews();

                        AccessoryRecordRowViewGenerator ratingRowViewGenerator = new AccessoryRecordRowViewGenerator(MainGeneralNotesActivity.this);
                        // The rating view is injected into the list before the rows are added, so
                        // it appears among them in the layout.
                        ratingRowViewGenerator.injectRatingView(views);

                        for (View view : views) {
                            generalNotesHistories.addView(view);
                        }

                        if (isShowAllButton) {
                            viewAllButton.setVisibility(View.VISIBLE);
                        } else {
                            viewAllButton.setVisibility(View.GONE);
                        }

                        inProgressContainer.setVisibility(View.GONE);
                        historicalContainer.setVisibility(View.VISIBLE);
                        stop_button.setVisibility(View.GONE);

                        start_button_container.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    private void injectInProgressView(final GeneralNote latest) {
        // A new panel is inflated on every call. The removeAllViews at the end keeps only the
        // newest one in inProgressData.
        final View inProgressView = getLayoutInflater().inflate(R.layout.generalnotes_main_in_progress, null);

        SmartTimerView timerView = (SmartTimerView) inProgressView.findViewById(R.generalnotes_main_in_progress.timer);
        timerView.setTextAppearances(R.style.SmartTimerView_timer_faded, R.style.SmartTimerView_timer);
        // The timer starts from the note's duration so far.
        timerView.setTimer(latest.getDurationInMilliseconds());

        ImageView iconView = (ImageView) inProgressView.findViewById(R.generalnotes_main_in_progress.icon);

        iconView.setImageResource(latest.getCategory().getImageResource());

        TextView detailsView = (TextView) inProgressView.findViewById(R.generalnotes_main_in_progress.details);
        String detailsText;
        // The subcategory label is used when one is set; otherwise the category label is used.
        if (latest.getSubCategory() == null) {
            detailsText = latest.getCategory().getLabel(this);
        } else {
            detailsText = latest.getSubCategory().getLabel(this);
        }

        detailsView.setText(detailsText);
        detailsView.setTextAppearance(this, R.style.formLabel);
        detailsView.setTextColor(latest.getCategory().getColor());

        TextView durationView = (TextView) inProgressView.findViewById(R.generalnotes_main_in_progress.duration);
        // Wraps the quantity label in parentheses with a trailing plus; for example, a label of
        // 12m gives (12m+).
        String durationText = "(" + latest.getQuantityLabel() + "+)";

        durationView.setText(durationText);
        durationView.setTextAppearance(this, R.style.formLabel);
        durationView.setTextColor(latest.getCategory().getColor());

        TextView timeView = (TextView) inProgressView.findViewById(R.generalnotes_main_in_progress.time);
        String rawString = getString(R.string.from);

        String todayString = internationalizableDateFormatter.formatEnglishDateFromToday(latest.getStartTime());
        String timeString = DATEFORMATTER.formatTime(latest.getStartTime(), this);
        // The R.string.from pattern receives the time as argument 0 and the day text as argument
        // 1, and the result is parsed as HTML.
        String timeText = MessageFormat.format(rawString, timeString, todayString);
        timeView.setText(Html.fromHtml(timeText));
        timeView.setTextAppearance(this, registry.skin().getSkinConfigFactory().incidental());

        ImageButton fullScreenButton = (ImageButton) inProgressView.findViewById(R.generalnotes_main_in_progress.full_screen);
        // The note is passed to the large timer through a static field. The started flag is reset
        // first, as onPause does.
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateMainGeneralNotesTimerService.started = false;
                LargeGeneralNotesTimerActivity.transferGeneralNote = latest;
                startActivity(new Intent(MainGeneralNotesActivity.this, LargeGeneralNotesTimerActivity.class));
            }
        });

        // Only paid installs can edit the note. This button belongs to the activity, not the
        // inflated panel, so each call replaces its listener with one bound to the newest note.
        if (registry.isPaidFor()) {
            in_progress_edit_note_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog entity is given in_progress_current_note_view together with the
                    // note.
                    EditGeneralNotesShortNoteDialogEntity shortNoteDialog = new EditGeneralNotesShortNoteDialogEntity(latest, in_progress_current_note_view, MainGeneralNotesActivity.this, false);
                    shortNoteDialog.setAlwaysHideNotes(true);
                    new ManageShortNoteDialog(MainGeneralNotesActivity.this, shortNoteDialog, false).show();
                }
            });
        } else {
            deAuthorize(in_progress_edit_note_button);
        }

        inProgressData.removeAllViews();
        inProgressData.addView(inProgressView);
    }
}
