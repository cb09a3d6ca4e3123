/*
 * Full-screen timer for the most recent feed. onResume reloads the latest FeedingHistory, wires
 * the pause, continue, stop, note, dim and notification buttons, and either starts a refresh
 * thread (feed in progress) or shows a fixed duration (feed complete). Each button combines
 * several listeners through CompositeOnClickListener. Service writes for pause and continue run on
 * one single-thread executor, so they run in the order they were queued, while view changes stay
 * on the main thread. The cached latest field is shared by the UI thread, that executor and the
 * timer thread, and getLatest and clearLatest guard it with the activity's monitor.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.dialogs.ConfirmBottleQuantityDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ConfirmSolidsQuantityDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ManageShortNoteDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.AdjustStartTimeDialog;
import au.com.melridex.android.babyfeeding.client.android.listeners.KillAllNotificationsListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.StopStickyFeedNotificationsListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyFeedingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.StopFeedingRecorderListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.StopUpdateTimerServiceListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.SynchronizeContinueFeedWidgetListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.SynchronizeEndFeedWidgetListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.SynchronizePauseFeedWidgetListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.UpdateFeedingHistoriesViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.UpdateLatestFeedProviderFeedingHistoryListener;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.notifications.feeding.FeedDurationAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.smarttimer.SmartTimerView;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LargeFeedTimerActivity extends OneScreenDeepActivity implements LatestFeedHistoryProvider {

	/**
	 * Static, so one formatter serves every instance; it is only used to format the clock text in
	 * refreshFeedInProgress.
	 */
	private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

	/**
	 * Static hand-off slot: a history placed here is taken and cleared by the next onResume, so
	 * the screen can show it before the service has loaded a fresh copy.
	 */
	public static FeedingHistory transferFeedingHistory = null;
	private FeedingService feedingService;
	private SmartTimerView counter;
	private TextView clock;

	private ImageButton stopFeedingButton;
	private ImageButton pauseFeedingButton;
	private ImageButton continueFeedingButton;
	private ImageButton editNoteButton;

	private TextView hidden_notes_text_view;
	private TextView large_feed_timer_auto_full_screen_timer_label;
	private CheckBox large_feed_timer_auto_full_screen_timer_toggle;

	/**
	 * Null when this activity has no refresh thread; startTimerThread and
	 * stopUpdateLargeFeedTimerThreadIfRequired keep at most one running from here.
	 */
	private UpdateLargeFeedTimerThread updateLargeFeedTimerThread;

	private ImageButton dim_button;
	/**
	 * Kept across pauses: initializeDimming reapplies it on each onResume, so a dimmed screen
	 * stays dimmed after returning.
	 */
	private boolean dimmed;
	private View large_screen_timer_adjust_start_time;

	/**
	 * Cached history; null means the next getLatest loads it from the service. Every write outside
	 * the locked methods is made from the UI thread or inside a synchronized block.
	 */
	private FeedingHistory latest;

	/**
	 * A single thread, so tasks run in submission order, e.g. a queued fresh load finishes before
	 * a later pause's setEndTime.
	 */
	private Executor pauseAndContinueExecutor;

	private FeedBabyIphoneAdConfigurator iphoneAdConfigurator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.large_feed_timer);

		final LargeFeedTimerActivity activity = this;
		// Static reference so other code can reach the live timer screen; onDestroy sets it back
		// to null.
		ApplicationContext.largeFeedTimerActivity = activity;
		pauseAndContinueExecutor = Executors.newSingleThreadExecutor();

		dimmed = false;
		dim_button = (ImageButton) findViewById(R.large_screen_timer.dim_button);

		feedingService = new FeedingServiceImpl(activity);

		pauseFeedingButton = (ImageButton) findViewById(R.id.pauseFeeding);
		stopFeedingButton = (ImageButton) findViewById(R.id.stopFeeding);
		continueFeedingButton = (ImageButton) findViewById(R.id.continueFeeding);
		editNoteButton = (ImageButton) findViewById(R.large_screen_timer.edit_note_button);

		hidden_notes_text_view = (TextView) findViewById(R.large_screen_timer.hidden_notes_text_view);

		counter = (SmartTimerView) findViewById(R.large_feed_timer.counter);
		clock = (TextView) findViewById(R.large_feed_timer.clock);
		large_feed_timer_auto_full_screen_timer_label = (TextView) findViewById(R.id.large_feed_timer_auto_full_screen_timer_label);
		large_feed_timer_auto_full_screen_timer_toggle = (CheckBox) findViewById(R.id.large_feed_timer_auto_full_screen_timer_toggle);

		// Wired once here because the listener reads getLatest at click time rather than capturing
		// a history now.
		initializeAdjustStartTimeButton();

		// Keeps the screen on while the timer is shown. onPause clears the flag and onResume sets
		// it again.
		acquireWakeLock();

		iphoneAdConfigurator = new FeedBabyIphoneAdConfigurator(activity);
	}

	private void initializeAdjustStartTimeButton() {
		large_screen_timer_adjust_start_time = findViewById(R.id.large_screen_timer_adjust_start_time);

		large_screen_timer_adjust_start_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read when clicked, so the dialog starts from whichever copy is cached then,
				// which may be the fresh one loaded in the background.
				Date currentStartTime = getLatest().getStartTime();
				FeedTimeAdjustedListener feedTimeAdjustedListener = new FeedTimeAdjustedListener(
						LargeFeedTimerActivity.this);

				AdjustStartTimeDialog adjustStartTimeDialog = new AdjustStartTimeDialog(LargeFeedTimerActivity.this,
						currentStartTime, feedTimeAdjustedListener, new FeedTimeOfPreviousRecordSource(
								LargeFeedTimerActivity.this));
				adjustStartTimeDialog.show();
			}
		});
	}

	/**
	 * Reapplies the stored dim state on every resume. Unpaid users still get that state applied,
	 * but the button is deauthorized and cannot change it.
	 */
	private void initializeDimming() {
		initializeDim(dimmed);

		if (registry.isPaidFor()) {
			dim_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					initializeDim(!dimmed);
				}
			});
		} else {
			deAuthorize(dim_button);
		}
	}

	/**
	 * A brightness of 0 sets this window to its minimum brightness. A negative value tells Android
	 * to follow the system brightness again. The icon shows a moon while dimmed and a sun
	 * otherwise.
	 */
	private void initializeDim(boolean newDim) {
		this.dimmed = newDim;
		LayoutParams params = getWindow().getAttributes();
		if (dimmed) {
			params.screenBrightness = 0;
		} else {
			params.screenBrightness = -1f;
		}
		getWindow().setAttributes(params);

		if (dimmed) {
			dim_button.setImageResource(R.drawable.large_timer_button_dim_moon);
		} else {
			dim_button.setImageResource(R.drawable.large_timer_button_dim_sun);
		}
	}

	private void initializeKillNotificationsButton() {
		ImageButton button = (ImageButton) findViewById(R.id.killAllNotifications);
		// The feeding type for the recreated sticky notification is captured now, in onResume, not
		// when the button is pressed.
		button.setOnClickListener(new CompositeOnClickListener(new KillAllNotificationsListener(this),
				new CreateStickyFeedingNotificationListener(this, getLatest().getFeedingType()), new OnClickListener() {
					@Override
					public void onClick(View view) {
						String killedMsg = getResources().getText(R.string.largeFeedTimer_allNotificationsKilledMessage)
								.toString();
						Toast.makeText(LargeFeedTimerActivity.this, killedMsg, Toast.LENGTH_SHORT).show();
					}
				}));
	}

	@Override
	protected void onResume() {
		super.onResume();

		iphoneAdConfigurator.configure();

		initializeDimming();

		initializeEditNoteButton();
		// Forces a reload on each resume. initializeLatestForOPtimized may then fill it straight
		// from the static hand-off.
		latest = null;
		initializeLatestForOPtimized();

		// With no history there is nothing to time, so the screen closes before any button reads
		// getLatest.
		if (getLatest() == null) {
			finish();
			return;
		}

		// These run after latest is known because several of them read getLatest while wiring, for
		// the feed type or the history class.
		initializeContinueButton();
		initializePauseButton();
		initializeStopButton();
		initializeKillNotificationsButton();

		initializeTextColor();

		// A complete (paused) feed gets one refresh to show its fixed duration. A feed that is
		// neither in progress nor complete matches neither branch and leaves the buttons as the
		// layout set them.
		if (getLatest().isInProgress()) {
			startTimerThread();
			initializeActionButtonsForRunningFeed();
		} else if (getLatest().isComplete()) {
			initializeActionButtonsForPausedFeed();
			refreshFeedInProgress();
		}

		initializeAutoFullScreenToggle();

		// Re-adds the keep-screen-on flag that onPause cleared.
		acquireWakeLock();
	}

	private void initializeAutoFullScreenToggle() {
		// The checkbox is the inverse of the stored setting: when isAutoFullScreenTimer is true
		// the box is unchecked. The listener is detached during setChecked so this programmatic
		// change does not flip the setting.
		boolean autoFullScreenTimerOff = registry.isAutoFullScreenTimer();

		large_feed_timer_auto_full_screen_timer_toggle.setOnCheckedChangeListener(null);
		large_feed_timer_auto_full_screen_timer_toggle.setChecked(!autoFullScreenTimerOff);
		large_feed_timer_auto_full_screen_timer_toggle.setOnCheckedChangeListener(new HandleOnCheckedChangeListener());

		initializeDisableAutoFullScreenLabel();
	}

	/**
	 * Ignores the checkbox state and just flips the stored value. Because the box was set to the
	 * inverse in onResume, checking it stores false, and unchecking it stores true.
	 */
	private void toggleAutoFullScreenTimer() {
		boolean autoFullScreenTimer = registry.isAutoFullScreenTimer();
		boolean newAutoFullScreenTimer = !autoFullScreenTimer;

		registry.setAutoFullScreenTimer(newAutoFullScreenTimer);

		initializeDisableAutoFullScreenLabel();
	}

	/**
	 * Uses the "off" style when the setting is true and the "on" style when it is false, matching
	 * the inverted checkbox.
	 */
	private void initializeDisableAutoFullScreenLabel() {
		boolean autoFullScreenTimer = registry.isAutoFullScreenTimer();
		if (autoFullScreenTimer) {
			large_feed_timer_auto_full_screen_timer_label.setTextAppearance(this,
					R.style.large_feed_timer_auto_full_screen_timer_label_off);
		} else {
			large_feed_timer_auto_full_screen_timer_label.setTextAppearance(this,
					R.style.large_feed_timer_auto_full_screen_timer_label_on);
		}
	}

	private void startTimerThread() {
		// Stops any previous thread first, so pressing continue twice never leaves two threads
		// refreshing the view.
		stopUpdateLargeFeedTimerThreadIfRequired();

		this.updateLargeFeedTimerThread = new UpdateLargeFeedTimerThread(this);
		this.updateLargeFeedTimerThread.start();
	}

	/**
	 * Only paid users can edit notes; the dialog edits the hidden text view and always keeps the
	 * notes hidden.
	 */
	private void initializeEditNoteButton() {
		if (registry.isPaidFor()) {
			editNoteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BreastFeedingShortNoteDialogEntity shortNoteDialog = new BreastFeedingShortNoteDialogEntity(
							hidden_notes_text_view, false, LargeFeedTimerActivity.this, getLatest());
					shortNoteDialog.setAlwaysHideNotes(true);

					new ManageShortNoteDialog(LargeFeedTimerActivity.this, shortNoteDialog, false).show();
				}
			});
		} else {
			deAuthorize(editNoteButton);
		}
	}

	/**
	 * The transferred history is shown at once while a background thread fetches a fresh copy.
	 * That write to latest is synchronized and queued on the pause and continue executor. When nothing
	 * was transferred, getLatest loads it lazily instead.
	 */
	private void initializeLatestForOPtimized() {
		latest = transferFeedingHistory;
		// Cleared at once, so a later resume without a new hand-off reloads from the service
		// instead of reusing this copy.
		transferFeedingHistory = null;

		if (latest != null) {
			// Queued on the same executor as pause and continue, so any of their tasks queued
			// after this one see the fresh object rather than the transferred one.
			pauseAndContinueExecutor.execute(new Runnable() {
				@Override
				public void run() {
					FeedingHistory fresh = feedingService.getLatest();
					// Takes the same monitor as getLatest and clearLatest, so the UI thread never
					// sees this swap half-done against a lazy load.
					synchronized (LargeFeedTimerActivity.this) {
						latest = fresh;
					}
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops view refreshes while hidden; onResume restarts the thread if the feed is still in
		// progress.
		stopUpdateLargeFeedTimerThreadIfRequired();

		iphoneAdConfigurator.pause();

		UpdateMainActivityFeedTimerService.started = false;

		releaseWakeLock();
	}

	private void stopUpdateLargeFeedTimerThreadIfRequired() {
		if (this.updateLargeFeedTimerThread != null) {
			this.updateLargeFeedTimerThread.stopGracefully();
			// Nulling the reference makes a repeated call a no-op.
			this.updateLargeFeedTimerThread = null;
		}
	}

	private void releaseWakeLock() {
		// A window flag rather than a system wake lock: it only holds while this window is visible
		// and needs no extra permission.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void acquireWakeLock() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops the static reference so the destroyed activity is no longer reachable through
		// ApplicationContext.
		ApplicationContext.largeFeedTimerActivity = null;

		iphoneAdConfigurator.destroy();
	}

	/**
	 * The timer restarts right away on the UI thread. continueFeeding and the alarm resync run on
	 * the executor, off the main thread. Both action buttons stay disabled until
	 * ContinueButtonClickedListener switches to the running layout. The sticky notification's feed
	 * type is captured when the button is wired.
	 */
	private void initializeContinueButton() {
		continueFeedingButton.setOnClickListener(new CompositeOnClickListener(
				new UpdateLatestFeedProviderFeedingHistoryListener(this, pauseAndContinueExecutor), new OnClickListener() {
					@Override
					public void onClick(View v) {

						startTimerThread();
						// Guards against double taps while the executor work is still pending.
						disableActionButtons();

						pauseAndContinueExecutor.execute(new Runnable() {
							@Override
							public void run() {
								feedingService.continueFeeding();
								FeedDurationAlarmSynchronizer.reSync(LargeFeedTimerActivity.this);
							}
						});

						initializeTextColor();
					}

				}, new CreateStickyFeedingNotificationListener(this, getLatest().getFeedingType()),
				new SynchronizeContinueFeedWidgetListener(this, this), new ContinueButtonClickedListener()));
	}

	/**
	 * A complete feed gets the paused style. Otherwise each type gets a faded and a full style. A
	 * feeding type not listed in the switch leaves the current style unchanged.
	 */
	private void initializeTextColor() {
		if (getLatest().isComplete()) {
			counter.setTextAppearances(R.style.SmartTimerView_fullScreenTimerPaused);
		} else {
			switch (getLatest().getFeedingType()) {
			case BOTTLE:
				counter.setTextAppearances(R.style.SmartTimerView_fullScreenTimerBottle_faded,
						R.style.SmartTimerView_fullScreenTimerBottle);
				break;
			case LEFT:
				counter.setTextAppearances(R.style.SmartTimerView_fullScreenTimerLeft_faded,
						R.style.SmartTimerView_fullScreenTimerLeft);
				break;
			case RIGHT:
				counter.setTextAppearances(R.style.SmartTimerView_fullScreenTimerRight_faded,
						R.style.SmartTimerView_fullScreenTimerRight);
				break;
			case SOLIDS:
				counter.setTextAppearances(R.style.SmartTimerView_fullScreenTimerSolids_faded,
						R.style.SmartTimerView_fullScreenTimerSolids);
				break;
			}
		}
	}

	private void disableActionButtons() {
		// While both buttons are disabled, continue shows its "on" image and pause its disabled
		// image.
		continueFeedingButton.setImageResource(R.drawable.button_continue_on_100x100);
		pauseFeedingButton.setImageResource(R.drawable.button_pause_disabled_100x100);
		continueFeedingButton.setEnabled(false);
		pauseFeedingButton.setEnabled(false);
	}

	/**
	 * Paid only. The end time is written to the cached history object on the executor, so it runs
	 * after any earlier queued continue or fresh load.
	 */
	private void initializePauseButton() {
		if (registry.isPaidFor()) {
			pauseFeedingButton.setOnClickListener(new CompositeOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pauseAndContinueExecutor.execute(new Runnable() {
						public void run() {
							// getLatest runs here on the executor thread, under the activity
							// monitor.
							getLatest().setEndTime(new Date());
						}
					});

					counter.setTextAppearances(R.style.SmartTimerView_fullScreenTimerPaused);

					disableActionButtons();
				}
			}, new StopStickyFeedNotificationsListener(this), new StopFeedingRecorderListener(this,
					pauseAndContinueExecutor), new SynchronizePauseFeedWidgetListener(this),
					new StopUpdateTimerServiceListener(), new UpdateFeedingHistoriesViewListener(),
					new PauseButtonClickedListener()));
		} else {
			deAuthorize(R.id.pauseFeeding);
		}
	}

	/**
	 * Paid bottle and solids feeds ask for a quantity first; the dialog receives
	 * KillLargeFeedTimerActivity, so the screen closes from there. Every other case, including
	 * unpaid bottle or solids feeds, closes directly from the composite listener.
	 */
	private void initializeStopButton() {
		if (getLatest() instanceof BottleFeedingHistory && registry.isPaidFor()) {
			stopFeedingButton.setOnClickListener(new CompositeOnClickListener(new StopFeedingRecorderListener(this,
					pauseAndContinueExecutor), new StopUpdateTimerServiceListener(),
					new SynchronizeEndFeedWidgetListener(this), new StopStickyFeedNotificationsListener(this),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							ConfirmBottleQuantityDialog confirmDialog = new ConfirmBottleQuantityDialog(
									LargeFeedTimerActivity.this, new KillLargeFeedTimerActivity());
							confirmDialog.show();
						}
					}));
		} else if (getLatest() instanceof SolidsFeedingHistory && registry.isPaidFor()) {
			stopFeedingButton.setOnClickListener(new CompositeOnClickListener(new StopFeedingRecorderListener(this,
					pauseAndContinueExecutor), new StopUpdateTimerServiceListener(),
					new SynchronizeEndFeedWidgetListener(this), new StopStickyFeedNotificationsListener(this),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							ConfirmSolidsQuantityDialog confirmDialog = new ConfirmSolidsQuantityDialog(
									LargeFeedTimerActivity.this, (SolidsFeedingHistory) getLatest(),
									new KillLargeFeedTimerActivity());
							confirmDialog.show();
						}
					}));
		} else {
			stopFeedingButton.setOnClickListener(new CompositeOnClickListener(new KillLargeFeedTimerActivity(),
					new StopFeedingRecorderListener(this, pauseAndContinueExecutor),
					new StopUpdateTimerServiceListener(), new SynchronizeEndFeedWidgetListener(this),
					new StopStickyFeedNotificationsListener(this)));
		}
	}

	/**
	 * Does nothing when there is no history. Duration and clock text are computed on the calling
	 * thread, and only the view updates are posted to the UI thread, so any thread may call it.
	 * For example, a feed 90,000 ms long sets the counter to 90000.
	 */
	public void refreshFeedInProgress() {
		if (getLatest() != null) {
			final long durationInMilliseconds = getLatest().getDurationInMilliseconds();
			final Date now = new Date();
			final String formattedTime = FORMATTER.formatTime(now, this);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					counter.setTimer(durationInMilliseconds);
					clock.setText(formattedTime);
				}
			});
		}
	}

	/**
	 * Closes the screen; used directly by the stop button, or handed to the quantity dialogs so
	 * they close it afterwards.
	 */
	private class KillLargeFeedTimerActivity implements OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	@Override
	public synchronized FeedingHistory getLatest() {
		if (latest == null) {
			latest = feedingService.getLatest();
		}
		return latest;
	}

	/**
	 * Makes the next getLatest fetch from the service again.
	 */
	public synchronized void clearLatest() {
		latest = null;
	}

	/**
	 * Starts a thread that only posts back to the UI, so the running layout is applied in a later
	 * UI message, after the current click's listeners have all run.
	 */
	private class ContinueButtonClickedListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			new Thread() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initializeActionButtonsForRunningFeed();
						}
					});
				}
			}.start();
		}
	}

	/**
	 * Same deferral as ContinueButtonClickedListener, but it restores the paused layout.
	 */
	private class PauseButtonClickedListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			new Thread() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initializeActionButtonsForPausedFeed();
						}
					});
				}
			}.start();
		}
	}

	/**
	 * Shows continue in place of pause and re-enables both buttons, undoing disableActionButtons.
	 */
	private void initializeActionButtonsForPausedFeed() {
		pauseFeedingButton.setVisibility(View.GONE);
		continueFeedingButton.setVisibility(View.VISIBLE);

		enableActionButtons();
	}

	/**
	 * Shows pause in place of continue and re-enables both buttons.
	 */
	private void initializeActionButtonsForRunningFeed() {
		pauseFeedingButton.setVisibility(View.VISIBLE);
		continueFeedingButton.setVisibility(View.GONE);

		enableActionButtons();
	}

	private void enableActionButtons() {
		// Restores the normal images that disableActionButtons swapped out.
		continueFeedingButton.setImageResource(R.drawable.button_continue);
		pauseFeedingButton.setImageResource(R.drawable.button_pause);
		continueFeedingButton.setEnabled(true);
		pauseFeedingButton.setEnabled(true);
	}

	private class HandleOnCheckedChangeListener implements OnCheckedChangeListener {
		/**
		 * isChecked is not used; the stored setting is simply flipped.
		 */
		public void onCheckedChanged(CompoundButton view, boolean isChecked) {
			toggleAutoFullScreenTimer();
		}
	}
}
