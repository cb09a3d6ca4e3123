/*
 * The main sleep-tracking screen. onCreate inflates the layout, looks up its views once, builds
 * the registry and row factory, and wires the start/stop buttons, header icons and floating action
 * menu. onResume publishes this instance in ApplicationContext, restarts the timer service if a
 * sleep is running, and fires three refresh listeners; onPause clears that reference and stops the
 * intro thread and UpdateSleepingTimeService. The public refreshHistory, refreshSummary,
 * refreshInProgress and show*Button methods each post their view changes through runOnUiThread, so
 * they can be called from another thread. They all use fields set in onCreate, so they must not
 * run before it.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.ApplicationContext;
import au.com.melridex.android.babyfeeding.client.android.IntroActionButtonsThread;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ManageShortNoteDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.QuickSleepingChartsDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.AdjustStartTimeDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.TimeAdjustedListener;
import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.TimeOfPreviousRecordSource;
import au.com.melridex.android.babyfeeding.client.android.dialogs.sleeps.AddSleepRetrospectivelyDialog;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickySleepingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.RefreshSleepingActionButtonsListener;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.RefreshSleepingHistoriesListener;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.RefreshSummaryListener;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.StartSleepListener;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.StartUpdateSleepingTimerServiceListener;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.StopSleepingServiceListener;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.SynchronizeStartSleepWidgetListener;
import au.com.melridex.android.babyfeeding.client.android.utils.GroupHeaderViewFactory;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.client.android.utils.WelcomeScreenInitializer;
import au.com.melridex.android.babyfeeding.sleepings.DailySleepingSummaryReport;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.utilities.AccessoryRecordRowViewGenerator;
import au.com.melridex.android.babyfeeding.utilities.date.HourlyDuration;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconStaticSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuStringStaticSource;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * View fields are looked up in onCreate and reused by every refresh method, so the layout ids must
 * stay in step with sleeping_main.
 */
public class MainSleeepingsActivity extends AbstractApplicationActivity {

	/**
	 * Exactly one of these two buttons is visible at a time; showStartSleepingButton and
	 * showStopSleepingButton swap them.
	 */
	private ImageButton startSleepingButton;
	private ImageButton stopSleepingButton;

	/**
	 * Shown when there is history to list; refreshHistory and refreshInProgress toggle it against
	 * welcomeMessages and inProgressContainer.
	 */
	private View has_data_container;
	
	/**
	 * Looked up from welcomeMessages_container and used only for visibility; the welcome view
	 * itself goes into the separate R.id.welcomeMessages layout.
	 */
	private LinearLayout welcomeMessages;
	
	/**
	 * Visible only while the latest sleeping is in progress; sleepInProgressData below holds the
	 * view rebuilt by refreshInProgress.
	 */
	private View inProgressContainer;
	private LinearLayout sleepInProgressData;
	
	/**
	 * Hidden by refreshHistory when there are no sleepings; like inProgressViewAllButton it opens
	 * ViewAllSleepingActivity.
	 */
	private View viewAllButton;

	private View inProgressViewAllButton;

	/**
	 * Holds one row per sleeping plus group headers; cleared and refilled on each non-empty
	 * refreshHistory.
	 */
	private LinearLayout sleepingHistories;

	/**
	 * Supplies the latest sleeping; paid status and screen settings come from the inherited
	 * registry field instead.
	 */
	private SleepingsRegistry sleepingsRegistry;

	private SleepingsItemFactory itemFactory;

	/**
	 * At most one intro thread is kept; stopIntroActionThread runs before each replacement and on
	 * pause.
	 */
	private IntroActionButtonsThread introActionButtonsThread;

	/**
	 * Filled by refreshSummary with time since start, time since end, and today's total with its
	 * percentage.
	 */
	private TextView lastSleepStartedAtTime;
	private TextView lastSleepEndedAtTime;
	private TextView timeSleptTodayTime;

	private InternationalizableStringSubstitutor substitutor;
	private ImageButton quickchartsIcon;
	private View in_progress_adjust_start_time_button;
	/**
	 * "New" badge on the quick charts icon, shown until the registry records that quick charts
	 * were opened.
	 */
	private View quickcharts_new_icon;
	private FloatingActionButtonMenuManager floatingActionButtonMenuManager;
	private SkinConfigurator skinConfigurator;

	private ImageButton in_progress_edit_note_button;

	/**
	 * Handed to the short note dialog so the edited note can be shown in place.
	 */
	private TextView in_progress_current_note_view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.sleeping_main);

		skinConfigurator = new SkinConfigurator(this);
		
		has_data_container = findViewById(R.excretions.has_data_container);
		sleepingHistories = findViewById(R.sleepings.sleepingsHistories);
		viewAllButton = findViewById(R.sleepings.viewAllButton);
		inProgressViewAllButton = findViewById(R.sleepings.inProgressViewAllButton);
		
		
		welcomeMessages = findViewById(R.id.welcomeMessages_container);
		
		sleepingsRegistry = new SleepingsRegistry(this);
		itemFactory = new SleepingsItemFactory(this);
		
		lastSleepStartedAtTime = findViewById(R.sleepings.lastSleepStartedAtTime);
		lastSleepEndedAtTime = findViewById(R.sleepings.lastSleepEndedAtTime);
		timeSleptTodayTime = findViewById(R.sleepings.timeSleptTodayTime);
		
		substitutor = new InternationalizableStringSubstitutor(this);
		
		inProgressContainer = findViewById(R.sleepings.inProgressContainer);
		sleepInProgressData = findViewById(R.sleepings.sleepInProgressData);
		
		quickchartsIcon = findViewById(R.header.quickcharts);
		
		in_progress_edit_note_button = findViewById(R.id.in_progress_edit_note_button);
		in_progress_current_note_view = findViewById(R.id.in_progress_current_note_view);
		
		quickcharts_new_icon = findViewById(R.header.quickcharts_new_icon);
		
		in_progress_adjust_start_time_button = findViewById(R.id.in_progress_adjust_start_time_button);
		// This button sits in the in-progress area, which refreshInProgress shows only when the
		// latest sleeping is in progress. The dialog is seeded with that sleeping's start time.
		in_progress_adjust_start_time_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Sleeping latest = sleepingsRegistry.getLatest();
				
				TimeAdjustedListener listener = new SleepTimeAdjustedListener(MainSleeepingsActivity.this);
				TimeOfPreviousRecordSource recordSource = new SleepTimeOfPreviousRecordSource(MainSleeepingsActivity.this);
				
				AdjustStartTimeDialog dialog = new AdjustStartTimeDialog(MainSleeepingsActivity.this, latest.getStartTime(), listener, recordSource);
				
				dialog.show();
			}
		});
		
		floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);
		// Menu gets the favourite button for the sleeps screen, then three revealed buttons:
		// heatmap, summary table and at-a-glance charts.
		floatingActionButtonMenuManager.configureWithFavoriteButton(FavoriteScreenType.SLEEPS);
		floatingActionButtonMenuManager.addRevealedButton(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Paid status is checked on each click, so the same button either opens the
					// heatmap or sends the user to the upgrade screen.
					if (registry.isPaidFor()) {
						MainSleeepingsActivity.this.startActivity(new Intent(MainSleeepingsActivity.this, SleepingHeatmapActivity.class));
					} else {
						StartUpgradeActivityUtil.startUpgradeActivity(MainSleeepingsActivity.this);
					}
				}
			},
			new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_heatmap, this),
			new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_heatmaps)
		);
		floatingActionButtonMenuManager.addRevealedButton(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					MainSleeepingsActivity.this.startActivity(new Intent(MainSleeepingsActivity.this, SleepingsReportsTableSummaryActivity.class));
				}
			},
			new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_summary, this),
			new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_detailed_summary)
		);
		floatingActionButtonMenuManager.addRevealedButton(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						QuickSleepingChartsDialog dialog = new QuickSleepingChartsDialog(MainSleeepingsActivity.this);
						
						// The opened flag is saved and the badge refreshed before the dialog
						// shows, so the "new" icon is hidden straight away.
						registry.setOpenedSleepingQuickCharts(true);
						initializeQuickChartsNewIcon();
						
						dialog.show();
					}
				},
				new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_at_a_glance, this),
				new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_at_a_glance)
		);
		
		// Labels, buttons and header icons are wired once here; data-driven state is set later by
		// the refresh methods after onResume.
		initializeSummaryLabels();
		
		initializeActionButtons();
		initializeViewAllButton();
		
		initializeHeatmapButton();
		
		initializeReportsButton();
		
	}
	
	@Override
	protected FloatingActionButtonMenuManager getFabMenuManager() {
		return floatingActionButtonMenuManager;
	}
	
	/**
	 * The label strings are passed through Html.fromHtml, so markup in the resources shows as
	 * styled text instead of raw tags.
	 */
	private void initializeSummaryLabels() {
		TextView quickChartLabel3 = findViewById(R.id.quickChartLabel3);
		quickChartLabel3.setText(Html.fromHtml(getString(R.string.mainSleepingActivity_summary_today_label)));
		TextView quickChartLabel2 = findViewById(R.id.quickChartLabel2);
		quickChartLabel2.setText(Html.fromHtml(getString(R.string.mainSleepingActivity_summary_finished_label)));
		TextView quickChartLabel1 = findViewById(R.id.quickChartLabel1);
		quickChartLabel1.setText(Html.fromHtml(getString(R.string.mainSleepingActivity_summary_started_label)));
	}
	
	/**
	 * Badge is GONE once quick charts have been opened, otherwise VISIBLE; called on resume and
	 * after each quick charts click.
	 */
	private void initializeQuickChartsNewIcon() {
		if (registry.isOpenedSleepingQuickCharts()) {
			quickcharts_new_icon.setVisibility(View.GONE);
		} else {
			quickcharts_new_icon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Header report icon opens the same summary table activity as the floating menu's summary
	 * button.
	 */
	private void initializeReportsButton() {
		View reportButton = findViewById(R.header.report);
		reportButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainSleeepingsActivity.this.startActivity(new Intent(MainSleeepingsActivity.this, SleepingsReportsTableSummaryActivity.class));
			}
		});
	}

	/**
	 * Unlike the floating menu, this paid check runs once in onCreate; an unpaid user's heatmap
	 * icon is passed to deAuthorize instead of getting a listener.
	 */
	private void initializeHeatmapButton() {
		if (registry.isPaidFor()) {
			ImageButton heatmap = findViewById(R.header.heatmap);
			heatmap.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MainSleeepingsActivity.this.startActivity(new Intent(MainSleeepingsActivity.this, SleepingHeatmapActivity.class));
				}
			});
		} else {
			deAuthorize(R.header.heatmap);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Publishes this instance for other code; onPause clears it again, so it is only set while
		// the screen is in the foreground.
		ApplicationContext.mainSleeepingsActivity = this;
		
		LinearLayout welcomeMessages_container = findViewById(R.id.welcomeMessages);
		// Clears any welcome view left from before, so refreshHistory can rebuild it.
		welcomeMessages_container.removeAllViews();
		
		initializeNavigationDrawer();
		
		initializeQuickChartsButton();
		// onPause stops the timer service, so it has to be started again here when a sleep is
		// still running.
		initializeUpdateSleepingTimerService();
		initializeBabyDetails();
		initializeFavoriteScreenButton(FavoriteScreenType.SLEEPS);
		skinConfigurator.configure();
		
		// Each return to the screen re-reads history, button state and summary, so changes made
		// elsewhere show up.
		new RefreshSleepingHistoriesListener(this).execute();
		new RefreshSleepingActionButtonsListener(this).execute();
		new RefreshSummaryListener(this).execute();
	}

	/**
	 * Header quick charts icon behaves the same as the floating menu's at-a-glance button: it
	 * marks charts opened, hides the badge, then shows the dialog.
	 */
	private void initializeQuickChartsButton() {
		initializeQuickChartsNewIcon();
		quickchartsIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				QuickSleepingChartsDialog dialog = new QuickSleepingChartsDialog(MainSleeepingsActivity.this);
				
				registry.setOpenedSleepingQuickCharts(true);
				initializeQuickChartsNewIcon();
				
				dialog.show();
			}
		});
	}

	private void initializeUpdateSleepingTimerService() {
		// getLatest is null-checked here, since the screen can have no sleepings yet.
		Sleeping latest = sleepingsRegistry.getLatest();
		if (latest != null && latest.isInProgress()) {
			// The listener is called directly with a null view, as no click took place.
			new StartUpdateSleepingTimerServiceListener(this).onClick(null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The service is stopped again on destroy as well as on pause.
		UpdateSleepingTimeService.stop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// The static reference is cleared while holding the shared lock, so any code synchronized
		// on the same lock never sees it change in the middle of its block.
		synchronized (ApplicationContext.MAIN_SLEEP_TIMER_ACTIVITY_LOCK) {
			ApplicationContext.mainSleeepingsActivity = null;
		}
		
		// Stops the intro animation thread so it does not keep running while the screen is paused.
		stopIntroActionThread();
		
		UpdateSleepingTimeService.stop();
	}

	/**
	 * Nulling the field after stopSafely makes repeat calls no-ops and lets the next refresh
	 * create a fresh thread.
	 */
	private void stopIntroActionThread() {
		if (introActionButtonsThread != null) {
			introActionButtonsThread.stopSafely();
			introActionButtonsThread = null;
		}
	}

	/**
	 * Both view-all buttons, in the history area and the in-progress area, open the same full
	 * list.
	 */
	private void initializeViewAllButton() {
		viewAllButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainSleeepingsActivity.this, ViewAllSleepingActivity.class);
				MainSleeepingsActivity.this.startActivity(intent);
			}
		});
		
		inProgressViewAllButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainSleeepingsActivity.this, ViewAllSleepingActivity.class);
				MainSleeepingsActivity.this.startActivity(intent);
			}
		});
	}

	private void initializeActionButtons() {
		startSleepingButton = findViewById(R.sleepings.startSleepingButton);
		stopSleepingButton = findViewById(R.sleepings.stopSleepingButton);

		// A short press starts a sleep at once; a long press opens the dialog that adds a past
		// sleep.
		startSleepingButton.setOnClickListener(createStartSleepListener());
		startSleepingButton.setOnLongClickListener(createAddSleepListener());
		// Listeners are passed in this order: stop the service, refresh buttons, history and
		// summary, then show the "sleep finished" toast.
		stopSleepingButton.setOnClickListener(
			new CompositeOnClickListener(
				new StopSleepingServiceListener(this),
				new RefreshSleepingActionButtonsListener(this),
				new RefreshSleepingHistoriesListener(this),
				new RefreshSummaryListener(this),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(MainSleeepingsActivity.this, MainSleeepingsActivity.this.getText(R.string.mainSleepingActivity_toast_sleep_finished), Toast.LENGTH_SHORT).show();
					}
				}
			)
		);
	}


	/**
	 * Returning true marks the long press as handled, so Android does not also deliver the short
	 * click that would start a sleep.
	 */
	private OnLongClickListener createAddSleepListener() {
		return new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new AddSleepRetrospectivelyDialog(MainSleeepingsActivity.this).show();
				return true;
			}
		};
	}

	/**
	 * A new chain is built on each call, because the action buttons and each rebuilt welcome view
	 * all need their own instance. Its order runs from starting the sleep to the "sleep started"
	 * toast.
	 */
	private CompositeOnClickListener createStartSleepListener() {
		return new CompositeOnClickListener(
			new StartSleepListener(this),
			new CreateStickySleepingNotificationListener(this),
			new StartUpdateSleepingTimerServiceListener(this),
			new RefreshSleepingActionButtonsListener(this),
			new RefreshSleepingHistoriesListener(this),
			new SynchronizeStartSleepWidgetListener(this),
			new RefreshSummaryListener(this),
			new OnClickListener() {
		
				@Override
				public void onClick(View v) {
					Toast.makeText(MainSleeepingsActivity.this, MainSleeepingsActivity.this.getText(R.string.mainSleepingActivity_toast_sleep_started), Toast.LENGTH_SHORT).show();
				}
			}
		);
	}

	/**
	 * The list decides between two layouts: empty shows the animated welcome screen only,
	 * non-empty shows history rows, plus the welcome view while there are fewer than two.
	 */
	public void refreshHistory(final List<Sleeping> sleepings) {
		if (sleepings.isEmpty()) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// An empty history swaps the page background for the intro speech-bubble
					// background from the current skin.
					View pageContainer = findViewById(R.global.pageContainer);
					SkinConfigFactory f = registry.skin().getSkinConfigFactory();
					pageContainer.setBackgroundResource(f.introSpeechBubblePageBackground());
					
					sleepingHistories.removeAllViews();
					welcomeMessages.setVisibility(View.VISIBLE);
					has_data_container.setVisibility(View.GONE);
					inProgressContainer.setVisibility(View.GONE);
					viewAllButton.setVisibility(View.GONE);
					
					View welcomeView = WelcomeScreenInitializer.initialize(
						MainSleeepingsActivity.this,
						R.drawable.intro_button_sleep,
						R.drawable.intro_button_sleep,
						createStartSleepListener(),
						createAddSleepListener(),
						"sleep",
						true
					);
					
					// Any running intro thread is stopped before a new one is made for the new
					// welcome view, so two never animate at once.
					stopIntroActionThread();
					
					introActionButtonsThread = new IntroActionButtonsThread(
							MainSleeepingsActivity.this, 
							welcomeView,
							R.drawable.intro_button_sleep_on,
							R.drawable.intro_button_sleep_on,
							R.drawable.intro_button_sleep,
							R.drawable.intro_button_sleep);
					
					introActionButtonsThread.startSafely();
					
					// This local shadows the field of the same name. It is the inner layout that
					// holds the welcome view, while the field two lines down is the outer
					// container.
					LinearLayout welcomeMessages = findViewById(R.id.welcomeMessages);
					welcomeMessages.removeAllViews();
					welcomeMessages.addView(welcomeView);
					
					MainSleeepingsActivity.this.welcomeMessages.setVisibility(View.VISIBLE);
					
					// Only the empty-history path animates the speech bubbles in.
					WelcomeScreenInitializer.animateSpeechBubblesIn(welcomeView, MainSleeepingsActivity.this);
				}
			});
		} else {
			// Row views are built on the calling thread, and only adding them is posted. isLatest
			// is true only for the first element: for [a, b, c], a is flagged latest and b and c
			// are not. A header is added before a row only when the factory returns non-null.
			final List<View> views = new ArrayList<>();
			boolean isLatest = true;
			
			GroupHeaderViewFactory groupHeaderViewFactory = new GroupHeaderViewFactory(this);
			
			for (Sleeping sleeping : sleepings) {
				View groupHeaderView = groupHeaderViewFactory.createHeaderViewFor(sleeping);
				if (groupHeaderView != null) {
					views.add(groupHeaderView);
				}
				View view = itemFactory.createViewForItem();
				itemFactory.injectDataForView(new SleepingsItemViewHolder(view), sleeping, true, isLatest);
				views.add(view);
				isLatest = false;
			}
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					View pageContainer = findViewById(R.global.pageContainer);
					SkinConfigFactory f = registry.skin().getSkinConfigFactory();
					pageContainer.setBackgroundResource(f.pageBackground());
					
					// With one sleeping, size 1 < 2, so the welcome view is still shown above the
					// history; from two sleepings on it is hidden.
					if (sleepings.size() < 2) {
						View welcomeView = WelcomeScreenInitializer.initialize(
							MainSleeepingsActivity.this,
							R.drawable.intro_button_sleep,
							R.drawable.intro_button_sleep,
							createStartSleepListener(),
							createAddSleepListener(),
							"sleep",
							true
						);
						
						stopIntroActionThread();
						
						introActionButtonsThread = new IntroActionButtonsThread(
								MainSleeepingsActivity.this, 
								welcomeView,
								R.drawable.intro_button_sleep_on,
								R.drawable.intro_button_sleep_on,
								R.drawable.intro_button_sleep,
								R.drawable.intro_button_sleep);
						
						LinearLayout welcomeMessages = findViewById(R.id.welcomeMessages);
						welcomeMessages.removeAllViews();
						welcomeMessages.addView(welcomeView);
						MainSleeepingsActivity.this.welcomeMessages.setVisibility(View.VISIBLE);
					} else {
						MainSleeepingsActivity.this.welcomeMessages.setVisibility(View.GONE);
					}
					
					// Old rows are removed before the new list is added, so repeated refreshes
					// never duplicate rows.
					sleepingHistories.removeAllViews();
					has_data_container.setVisibility(View.VISIBLE);
					inProgressContainer.setVisibility(View.GONE);
					
					AccessoryRecordRowViewGenerator ratingRowViewGenerator = new AccessoryRecordRowViewGenerator(MainSleeepingsActivity.this);
					// The rating view injection runs on the collected list before the rows are
					// added to the layout.
					ratingRowViewGenerator.injectRatingView(views);
					
					for (View view : views) {
						sleepingHistories.addView(view);
					}
					// Unlike the empty branch, the in-progress container is hidden here and the
					// view-all button shown.
					viewAllButton.setVisibility(View.VISIBLE);
				}
			});
			
		}
	}

	/**
	 * Visibility changes are posted to the UI thread because the refresh listeners may call this
	 * from elsewhere.
	 */
	public void showStartSleepingButton() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startSleepingButton.setVisibility(View.VISIBLE);
				stopSleepingButton.setVisibility(View.GONE);
			}
		});
	}

	public void showStopSleepingButton() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startSleepingButton.setVisibility(View.GONE);
				stopSleepingButton.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Shows or hides the summary block only by the quick-summary setting, without touching its
	 * text.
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
	
	public void refreshSummary(final Sleeping latest, DailySleepingSummaryReport summaryReport) {
		// The percentage is read before posting, so only the final int goes into the runnable.
		final int percentage = summaryReport.getSleepingTimePercentage();
		final View summaryOfLastFeedSessionContainer = findViewById(R.id.summaryOfLastFeedSessionContainer);
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (registry.isShowQuickSummaryOnMainScreens()) {
					timeSleptTodayTime.setTextAppearance(MainSleeepingsActivity.this, registry.skin().getSkinConfigFactory().incidentalLabel());
					
					summaryOfLastFeedSessionContainer.setVisibility(View.VISIBLE);
					if (latest != null) {
						
						String sinceStart = latest.getTimeSinceStartOfThisFeed(MainSleeepingsActivity.this);
						lastSleepStartedAtTime.setText(sinceStart);
						
						// While the sleep is not complete there is no end time, so the ended field
						// shows the not-available abbreviation.
						if (latest.isComplete()) {
							lastSleepEndedAtTime.setText(latest.getTimeSinceEndOfThisFeed(MainSleeepingsActivity.this));
						} else {
							lastSleepEndedAtTime.setText(getString(R.string.not_available_abbreviation));
						}
						
						// Today's text is the duration string followed by the percentage in
						// brackets. With a percentage of 14, the resource pattern is formatted by
						// MessageFormat with 14 as its argument and appended as " (…)".
						HourlyDuration hoursSleptToday = new HourlyDuration(summaryReport.getDuration());
						
						String percentageString = hoursSleptToday.getInternationalizableStringForDurationOny(MainSleeepingsActivity.this);
						percentageString += " (" + MessageFormat.format(getText(R.string.mainSleepingActivity_percentage_today_value).toString(), percentage) + ")";
						
						timeSleptTodayTime.setText(percentageString);
					}
				} else {
					summaryOfLastFeedSessionContainer.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * The in-progress view is created before posting, even when latest is null, since the factory
	 * is called with it as given.
	 */
	public void refreshInProgress(final Sleeping latest) {
		SleepInProgressDataFactory factory = new SleepInProgressDataFactory(this);
		final View view = factory.createView(latest);
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Three states: no sleeping shows only the welcome area, a running sleep only the
				// in-progress area, and a finished one only the data container.
				if (latest == null) {
					welcomeMessages.setVisibility(View.VISIBLE);
					has_data_container.setVisibility(View.GONE);
					inProgressContainer.setVisibility(View.GONE);
				} else {
					if (latest.isInProgress()) {
						welcomeMessages.setVisibility(View.GONE);
						has_data_container.setVisibility(View.GONE);
						inProgressContainer.setVisibility(View.VISIBLE);
					} else {
						welcomeMessages.setVisibility(View.GONE);
						has_data_container.setVisibility(View.VISIBLE);
						inProgressContainer.setVisibility(View.GONE);
					}
				}
				// The old in-progress view is always replaced, so stale data never remains after a
				// state change.
				sleepInProgressData.removeAllViews();
				sleepInProgressData.addView(view);
				
				// The note button is wired only when a latest sleeping exists. For unpaid users it
				// goes to deAuthorize instead.
				if (latest != null) {
					if (registry.isPaidFor()) {
						in_progress_edit_note_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog gets the latest sleeping and the note view, so an
								// edited note can be written back into the in-progress area.
								SleepingsShortNoteDialog shortNoteDialog = new SleepingsShortNoteDialog(MainSleeepingsActivity.this, latest, false, in_progress_current_note_view);
								shortNoteDialog.setAlwaysHideNotes(true);
								
								new ManageShortNoteDialog(MainSleeepingsActivity.this, shortNoteDialog, false).show();
							}
						});
					} else {
						deAuthorize(in_progress_edit_note_button);
					}
				}
			}
		});
		
	}
	
}
