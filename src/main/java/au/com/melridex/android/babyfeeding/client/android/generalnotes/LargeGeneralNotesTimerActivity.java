/*
 * Full-screen timer for the general note currently being timed. onCreate binds the views and the
 * adjust-start-time button. Each onResume reloads the note and closes the screen when there is
 * none or when it is no longer in progress; otherwise it starts UpdateGeneralNotesTimerThread,
 * which onPause stops again. The note is cached in latest behind the synchronized getLatest, and
 * background reloads and the start-time dialog replace it while holding the same lock. Dimming and
 * short-note editing are wired only when the registry reports the app as paid for; otherwise those
 * buttons go through deAuthorize.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.ApplicationContext;
import au.com.melridex.android.babyfeeding.client.android.FeedBabyIphoneAdConfigurator;
import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ManageShortNoteDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.AdjustStartTimeDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.TimeAdjustedListener;
import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.TimeOfPreviousRecordSource;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.smarttimer.SmartTimerView;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

public class LargeGeneralNotesTimerActivity extends OneScreenDeepActivity {

    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    /**
     * A note handed in before this screen opens. onResume takes it once and clears it, and
     * onDestroy clears it too.
     */
    public static GeneralNote transferGeneralNote = null;

    private GeneralNotesService generalNotesService;

    private ImageButton stopTimingButton;

    private SmartTimerView counter;
    private TextView categoryName;
    private TextView clock;

    /**
     * Cached note read by getLatest; null means the next getLatest loads it from the service.
     * Writes from other threads hold the activity lock.
     */
    private GeneralNote latest;

    private UpdateGeneralNotesTimerThread updateGeneralNotesTimerThread;

    private FeedBabyIphoneAdConfigurator iphoneAdConfigurator;

    private TextView large_feed_timer_auto_full_screen_timer_label;
    private CheckBox large_feed_timer_auto_full_screen_timer_toggle;

    private boolean dimmed;
    private ImageButton dim_button;
    private ImageButton editNoteButton;
    private TextView hidden_notes_text_view;


    private View in_progress_adjust_start_time_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.large_general_notes_timer);

        // Static reference to the live screen, cleared again in onDestroy.
        ApplicationContext.largeGeneralNotesTimerActivity = this;

        dimmed = false;
        dim_button = (ImageButton) findViewById(R.large_screen_timer.dim_button);

        generalNotesService = new GeneralNotesService(this);

        stopTimingButton = (ImageButton) findViewById(R.id.stopFeeding);
        counter = (SmartTimerView) findViewById(R.large_feed_timer.counter);
        categoryName = (TextView) findViewById(R.large_general_notes_timer.category_name);
        clock = (TextView) findViewById(R.large_feed_timer.clock);
		editNoteButton = (ImageButton) findViewById(R.large_screen_timer.edit_note_button);
		hidden_notes_text_view = (TextView) findViewById(R.large_screen_timer.hidden_notes_text_view);

        large_feed_timer_auto_full_screen_timer_label = (TextView) findViewById(R.id.large_feed_timer_auto_full_screen_timer_label);
        large_feed_timer_auto_full_screen_timer_toggle = (CheckBox) findViewById(R.id.large_feed_timer_auto_full_screen_timer_toggle);

        in_progress_adjust_start_time_button = findViewById(R.id.in_progress_adjust_start_time_button);
        in_progress_adjust_start_time_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // This local copy, loaded fresh from the service, shadows the field and supplies
                // the start time the dialog opens with.
                GeneralNote latest = generalNotesService.getLatest();

                TimeAdjustedListener listener = new TimeAdjustedListener() {
                    public void onComplete(Date newStartTime) {
                        // The shared GeneralNoteTimeAdjustedListener applies the new start time.
                        // The note is then reloaded and cached, so getLatest returns it as stored
                        // after the change.
                        GeneralNoteTimeAdjustedListener commonListener = new GeneralNoteTimeAdjustedListener(LargeGeneralNotesTimerActivity.this);
                        commonListener.onComplete(newStartTime);

                        GeneralNote latestReloaded = generalNotesService.getLatest();


                        synchronized (LargeGeneralNotesTimerActivity.this) {
                            LargeGeneralNotesTimerActivity.this.latest = latestReloaded;
                        }

                    }
                };

                TimeOfPreviousRecordSource recordSource = new GeneralNoteTimeOfPreviousRecordSource(LargeGeneralNotesTimerActivity.this);

                AdjustStartTimeDialog dialog = new AdjustStartTimeDialog(LargeGeneralNotesTimerActivity.this, latest.getStartTime(), listener, recordSource);

                dialog.show();
            }
        });

        // Keeps the screen on from creation. onPause clears the flag and onResume sets it again.
        acquireWakeLock();
        iphoneAdConfigurator = new FeedBabyIphoneAdConfigurator(this);
    }

    /**
     * Reapplies the current dimmed state on every resume. The toggle listener is attached only for
     * paid use.
     */
    private void initializeDimming() {
        initializeDim(dimmed);

        if ( registry.isPaidFor() ) {
            dim_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    initializeDim(!dimmed);
                }
            });
        } else {
            deAuthorize(dim_button);
        }
    }

    /**
     * A brightness of 0 sets the window to its lowest level, and BRIGHTNESS_OVERRIDE_NONE hands
     * control back to the system setting. The button shows a moon when dimmed and a sun otherwise.
     */
    private void initializeDim(boolean enabled) {
        dimmed = enabled;

        WindowManager.LayoutParams params = getWindow().getAttributes();

        if (dimmed) {
            params.screenBrightness = 0;
        } else {
            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }

        getWindow().setAttributes(params);

        if (dimmed) {
            dim_button.setImageResource(R.drawable.large_timer_button_dim_moon);
        } else {
            dim_button.setImageResource(R.drawable.large_timer_button_dim_sun);
        }
    }

    protected void onResume() {
        super.onResume();
        acquireWakeLock();
        iphoneAdConfigurator.configure();

		initializeEditNoteButton();
        initializeDimming();

        // Clearing the cache first makes each resume start from transferGeneralNote or, if there
        // is none, from a fresh service read in getLatest.
        latest = null;
        initializeLatestForOPtimized();

        // There is no note to show, so the screen closes before any button or thread is set up.
        if (getLatest() == null) {
            finish();
            return;
        }

        initializeStopButton();
        initializeTextColor();

        // A missing note has already closed the screen above, so getLatest returns a note here.
        if (getLatest().isInProgress()) {
            startTimerThread();
        } else {
            finish();
        }

        initializeAutoFullScreenToggle();
	}

    private void initializeAutoFullScreenToggle() {
        boolean autoFullScreenTimer = registry.isAutoFullScreenTimer();

        // The listener is removed while the box is set, so this programmatic change does not flip
        // the stored setting. The box is checked when auto full screen is off: with the setting
        // true, the box is unchecked.
        large_feed_timer_auto_full_screen_timer_toggle.setOnCheckedChangeListener(null);
        large_feed_timer_auto_full_screen_timer_toggle.setChecked(!autoFullScreenTimer);
        large_feed_timer_auto_full_screen_timer_toggle.setOnCheckedChangeListener(new HandleOnCheckedChangeListener());

        initializeDisableAutoFullScreenLabel();
    }

    /**
     * Flips the stored setting on each user change of the box. For example, true becomes false,
     * and the label switches to the _on style.
     */
    private void toggleAutoFullScreenTimer() {
        boolean autoFullScreenTimer = registry.isAutoFullScreenTimer();
        autoFullScreenTimer = !autoFullScreenTimer;

        registry.setAutoFullScreenTimer(autoFullScreenTimer);

        initializeDisableAutoFullScreenLabel();
    }

    private void initializeDisableAutoFullScreenLabel() {
        boolean autoFullScreenTimer = registry.isAutoFullScreenTimer();

        // A true setting uses the label_off style and a false one the label_on style, which
        // matches the box being checked when the feature is off.
        if (autoFullScreenTimer) {
            large_feed_timer_auto_full_screen_timer_label.setTextAppearance(this, R.style.large_feed_timer_auto_full_screen_timer_label_off);
        } else {
            large_feed_timer_auto_full_screen_timer_label.setTextAppearance(this, R.style.large_feed_timer_auto_full_screen_timer_label_on);
        }
    }
	
	private void startTimerThread() {
        // Stops any previous thread first, so only one updater runs for this screen.
        stopUpdateLargeFeedTimerThreadIfRequired();

        updateGeneralNotesTimerThread = new UpdateGeneralNotesTimerThread(this);
        updateGeneralNotesTimerThread.start();
    }

    private void stopUpdateLargeFeedTimerThreadIfRequired() {
        if (updateGeneralNotesTimerThread != null) {
            // The thread is asked to stop gracefully and the reference is dropped, so the next
            // start creates a new thread.
            updateGeneralNotesTimerThread.stopGracefully();
            updateGeneralNotesTimerThread = null;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        ApplicationContext.largeGeneralNotesTimerActivity = null;
        iphoneAdConfigurator.destroy();
        transferGeneralNote = null;
    }

    private void initializeEditNoteButton() {
		// When paid for, the edit button opens the short-note dialog for the current note,
		// targeting a hidden text view; setAlwaysHideNotes(true) keeps that text hidden.
		if ( registry.isPaidFor() ) {
			editNoteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					EditGeneralNotesShortNoteDialogEntity shortNoteDialog =
							new EditGeneralNotesShortNoteDialogEntity(
									getLatest(), hidden_notes_text_view, LargeGeneralNotesTimerActivity.this, false);

					shortNoteDialog.setAlwaysHideNotes(true);

					new ManageShortNoteDialog(LargeGeneralNotesTimerActivity.this, shortNoteDialog, false).show();
				}
			});
		} else {
			deAuthorize(editNoteButton);
		}
	}

    /**
     * View changes are posted with runOnUiThread, so a caller off the UI thread never touches
     * views directly. With sub category X and category Y the label reads "X   (Y)"; without a sub
     * category it is just Y. Does nothing when there is no note.
     */
    public void refreshGeneralNotesInProgress() {
        if (getLatest() != null) {
           Date now = new Date();
           final String formattedTime = FORMATTER.formatTime(now, LargeGeneralNotesTimerActivity.this);
           final String categoryName;

           if (getLatest().getSubCategory() == null) {
               categoryName = getLatest().getCategory().getLabel(this);
           } else  {
               categoryName = getLatest().getSubCategory().getLabel(this)+
                                        "   ("+getLatest().getCategory().getLabel(this)+")";
           }

           runOnUiThread(new Runnable() {
               public void run() {
                   GeneralNotesCategoryType category = getLatest().getCategory();
                   // Timer styles come from the category, and the counter is set to the note's
                   // duration in milliseconds on each refresh.
                   counter.setTextAppearances(category.getFadedFullScreenTimerResource(), category.getNormalFullScreenTimerResource());
                   counter.setTimer(getLatest().getDurationInMilliseconds());
                   clock.setText(formattedTime);
                   LargeGeneralNotesTimerActivity.this.categoryName.setText(categoryName);
               }
           });
        }
    }

    private void initializeTextColor() {
        categoryName.setTextColor(getLatest().getCategory().getColor());
    }

    private void initializeStopButton() {
        // One click runs KillLargeGeneralNotesTimerActivityListener, which finishes this screen,
        // together with StopGeneralNoteListener and StopGeneralNotesServiceListener.
        stopTimingButton.setOnClickListener(
                new CompositeOnClickListener(
                        new KillLargeGeneralNotesTimerActivityListener(this),
                        new StopGeneralNoteListener(LargeGeneralNotesTimerActivity.this),
                        new StopGeneralNotesServiceListener(LargeGeneralNotesTimerActivity.this)
                )
        );
    }

    /**
     * Loads the note from the service when the cache is empty. It is synchronized, so reads share
     * the activity lock with the background reload and the start-time dialog's update.
     */
    public synchronized GeneralNote getLatest() {
        if (latest==null) latest = generalNotesService.getLatest();
        return latest;
    }

    /**
     * Uses the handed-over note at once, so the first getLatest needs no service read, and
     * consumes it so a later resume does not reuse it. When a note was handed over, a background
     * thread then replaces it with the service's copy.
     */
    private void initializeLatestForOPtimized() {
        latest = transferGeneralNote;
        transferGeneralNote = null;
        if (latest != null) {
            // Force reload to ensure always good data.
            new Thread() {
                public void run() {
                    // This write takes the lock that getLatest uses.
                    GeneralNote fresh = generalNotesService.getLatest();
                    synchronized (LargeGeneralNotesTimerActivity.this) {
                        latest = fresh;
                    }
                }
            }.start();
        }
    }

    /**
     * Undoes the work of onResume: stops the updater thread, pauses the ad configurator and clears
     * the keep-screen-on flag.
     */
    protected void onPause() {
        super.onPause();
        stopUpdateLargeFeedTimerThreadIfRequired();
        iphoneAdConfigurator.pause();
        releaseWakeLock();
    }

    private void acquireWakeLock() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void releaseWakeLock() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Any change of the box, checked or unchecked, flips the stored setting once.
     */
    private class HandleOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            toggleAutoFullScreenTimer();
        }
    }
	
}
