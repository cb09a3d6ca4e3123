/*
 * Runs a full-screen timer for a pumping session that is in progress. It shows the running
 * duration, the current time and a side-and-quantity label, and offers dimming, a short note,
 * start-time adjustment, a stop button and an auto-full-screen preference box. On each resume it
 * loads the latest PumpingRecord, taking a record handed over through the static transferPumping
 * slot first and then refreshing it from PumpingsService on a background thread. If there is no
 * record, or the record is not in progress, the activity finishes; otherwise it starts an
 * UpdatePumpingTimerThread. The cached latest field is shared between threads and guarded by the
 * activity's monitor, and onPause stops the thread and lets the screen sleep.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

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
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.smarttimer.SmartTimerView;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

public class LargePumpingsTimerActivity extends OneScreenDeepActivity {

    /**
     * Static hand-off slot: a record placed here before launch is read once by
     * initializeLatestForOPtimized, which clears it at once, and onDestroy clears it too.
     */
    public static PumpingRecord transferPumping = null;

    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    private ImageButton dim_button;
    /**
     * Is true while the window brightness is forced to zero; it is reset to false in onCreate, so
     * a dimmed state does not carry over when the activity is created again.
     */
    private boolean dimmed;
    private ImageButton editNoteButton;

    private TextView hidden_notes_text_view;
    private PumpingsService pumpingsService;
    private ImageButton stopTimingButton;

    private SmartTimerView counter;

    private TextView clock;
    private TextView categoryName;

    private UpdatePumpingTimerThread updatePumpingTimerThread;

    /**
     * Cached record shown on screen. It is read and written only under the activity's monitor:
     * getLatest is synchronized and the background writers synchronize on this. A null value means
     * the next getLatest call reloads the record from the service.
     */
    private PumpingRecord latest;

    private FeedBabyIphoneAdConfigurator iphoneAdConfigurator;

    private TextView large_feed_timer_auto_full_screen_timer_label;
    private CheckBox large_feed_timer_auto_full_screen_timer_toggle;
    private View in_progress_adjust_start_time_button;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.large_pumpings_timer);

        // Publishes this instance through ApplicationContext; onDestroy sets it back to null.
        ApplicationContext.largePumpingsTimerActivity = this;

        dimmed = false;
        dim_button = (ImageButton) findViewById(R.large_screen_timer.dim_button);

        pumpingsService = new PumpingsService(this);

        stopTimingButton = (ImageButton) findViewById(R.id.stopFeeding);

        counter = (SmartTimerView) findViewById(R.large_feed_timer.counter);

        categoryName = (TextView) findViewById(R.large_pumpings_timer.category_name);

        clock = (TextView) findViewById(R.large_feed_timer.clock);
        editNoteButton = (ImageButton) findViewById(R.large_screen_timer.edit_note_button);
        hidden_notes_text_view = (TextView) findViewById(R.large_screen_timer.hidden_notes_text_view);

        large_feed_timer_auto_full_screen_timer_label = (TextView) findViewById(R.id.large_feed_timer_auto_full_screen_timer_label);
        large_feed_timer_auto_full_screen_timer_toggle = (CheckBox) findViewById(R.id.large_feed_timer_auto_full_screen_timer_toggle);

        in_progress_adjust_start_time_button = findViewById(R.id.in_progress_adjust_start_time_button);
        // Opens a dialog seeded with the stored start time. After PumpingTimeAdjustedListener
        // applies the chosen date, the record is read again from the service and swapped into the
        // cache under the lock, so the next timer refresh shows the adjusted duration.
        in_progress_adjust_start_time_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads straight from the service rather than the cached field, so the dialog
                // starts from the persisted start time.
                PumpingRecord latest = pumpingsService.getLatest();
                TimeAdjustedListener listener = new TimeAdjustedListener() {
                    @Override
                    public void onComplete(Date date) {
                        PumpingTimeAdjustedListener commonListener = new PumpingTimeAdjustedListener(LargePumpingsTimerActivity.this);
                        commonListener.onComplete(date);
                        // Runs after the common listener so that the reload sees the new start
                        // time.
                        PumpingRecord latestReloaded = pumpingsService.getLatest();
                        synchronized (LargePumpingsTimerActivity.this) {
                            LargePumpingsTimerActivity.this.latest = latestReloaded;
                        }
                    }
                };
                PumpingTimeOfPreviousRecordSource recordSource = new PumpingTimeOfPreviousRecordSource(LargePumpingsTimerActivity.this);
                AdjustStartTimeDialog dialog = new AdjustStartTimeDialog(LargePumpingsTimerActivity.this, latest.getStartTime(), listener, recordSource);
                dialog.show();
            }
        });

        // Keeps the screen on from creation; onResume acquires it again because onPause clears the
        // flag.
        acquireWakeLock();

        iphoneAdConfigurator = new FeedBabyIphoneAdConfigurator(this);
    }

    private void initializeDimming() {
        // Applies the current dim state before the button is wired, so the icon and brightness
        // match the field; only a paid registry gets the toggle.
        initializeDim(dimmed);

        if (this.registry.isPaidFor()) {
            dim_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    initializeDim(!dimmed);
                }
            });
        } else {
            deAuthorize(dim_button);
        }
    }

    private void initializeDim(boolean dim) {
        this.dimmed = dim;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (dim) {
            // A brightness of 0.0f is the lowest window brightness, while a negative value such as
            // -1.0f hands control back to the user's system setting.
            lp.screenBrightness = 0.0f;
        } else {
            lp.screenBrightness = -1.0f;
        }
        getWindow().setAttributes(lp);

        if (dim) {
            dim_button.setImageResource(R.drawable.large_timer_button_dim_moon);
        } else {
            dim_button.setImageResource(R.drawable.large_timer_button_dim_sun);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        iphoneAdConfigurator.configure();
        acquireWakeLock();

        initializeEditNoteButton();
        initializeDimming();
        // Clearing the cache forces every resume to pick up a fresh record; if there is no
        // transfer record, getLatest below loads one synchronously from the service.
        this.latest = null;
        initializeLatestForOPtimized();

        // With no record, the early return skips setup that reads the record, such as
        // initializeTextColor.
        if (getLatest() == null) {
            finish();
            return;
        }

        // A record that has already finished closes the screen instead of starting the timer
        // thread.
        if (getLatest().isInProgress()) {
            startTimerThread();
        } else {
            finish();
        }

        initializeStopButton();
        initializeTextColor();

        initializeAutoFullScreenToggle();

    }

    private void initializeAutoFullScreenToggle() {
        boolean autoFullScreenTimer = registry.isAutoFullScreenTimer();

        // The listener is detached first so that the programmatic setChecked does not fire
        // toggleAutoFullScreenTimer and flip the stored preference. The box is checked when auto
        // full screen is off, so its state is the inverse of the preference.
        large_feed_timer_auto_full_screen_timer_toggle.setOnCheckedChangeListener(null);
        large_feed_timer_auto_full_screen_timer_toggle.setChecked(!autoFullScreenTimer);
        large_feed_timer_auto_full_screen_timer_toggle.setOnCheckedChangeListener(new HandleOnCheckedChangeListener());

        initializeDisableAutoFullScreenLabel();
    }

    private void toggleAutoFullScreenTimer() {
        // Flips the stored value rather than copying the box state, which is correct only while
        // the box and the preference are kept opposite, as initializeAutoFullScreenToggle does.
        boolean autoFullScreenTimer = registry.isAutoFullScreenTimer();
        autoFullScreenTimer = !autoFullScreenTimer;
        registry.setAutoFullScreenTimer(autoFullScreenTimer);

        initializeDisableAutoFullScreenLabel();
    }

    private void initializeDisableAutoFullScreenLabel() {
        boolean autoFullScreenTimer = registry.isAutoFullScreenTimer();

        // The "off" style is used when the preference is on, which matches the inverted box: the
        // label describes disabling auto full screen.
        if (autoFullScreenTimer) {
            large_feed_timer_auto_full_screen_timer_label.setTextAppearance(this, R.style.large_feed_timer_auto_full_screen_timer_label_off);
        } else {
            large_feed_timer_auto_full_screen_timer_label.setTextAppearance(this, R.style.large_feed_timer_auto_full_screen_timer_label_on);
        }
    }

    private void startTimerThread() {
        // Stopping any existing thread first means repeated resumes never leave two update threads
        // running.
        stopUpdateLargeFeedTimerThreadIfRequired();
        updatePumpingTimerThread = new UpdatePumpingTimerThread(this);
        updatePumpingTimerThread.start();
    }

    private void stopUpdateLargeFeedTimerThreadIfRequired() {
        if (updatePumpingTimerThread != null) {
            updatePumpingTimerThread.stopGracefully();
            // Dropping the reference makes later stop calls no-ops until a new thread is started.
            updatePumpingTimerThread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApplicationContext.largePumpingsTimerActivity = null;
        iphoneAdConfigurator.destroy();

        // Prevents a record left in the slot from being picked up by a later instance.
        transferPumping = null;
    }

    private void initializeEditNoteButton() {
        if (this.registry.isPaidFor()) {
            editNoteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Passes the cached record and the hidden notes view, and keeps the notes
                    // hidden on this screen.
                    EditPumpingsShortNoteDialogEntity shortNoteDialog = new EditPumpingsShortNoteDialogEntity(getLatest(), hidden_notes_text_view, LargePumpingsTimerActivity.this, false);
                    shortNoteDialog.setAlwaysHideNotes(true);
                    ManageShortNoteDialog addShortNote = new ManageShortNoteDialog(LargePumpingsTimerActivity.this, shortNoteDialog, false);
                    addShortNote.show();
                }
            });
        } else {
            deAuthorize(editNoteButton);
        }
    }

    /**
     * Can be called from any thread: the clock string is formatted on the calling thread, and all
     * view changes are posted through runOnUiThread. For example, a RIGHT record selects the Right
     * styles and a label of the right-side string followed by the quantity label in parentheses.
     * The default branch covers LEFT and any other side.
     */
    public void refreshPumpingInProgress() {

        if (getLatest() != null) {
            Date date = new Date();
            final String dateString = FORMATTER.formatTime(date, this);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int defaultFadedStyle;
                    int defaultCompleteStyle;
                    String categoryNameString;

                    PumpingRecord thisLatestPumping = getLatest();

                    switch (thisLatestPumping.getPumpingSide()) {
                        case LEFT_AND_RIGHT:
                            defaultFadedStyle = R.style.SmartTimerView_fullScreenTimer_Pumping_LeftAndRight_faded;
                            defaultCompleteStyle = R.style.SmartTimerView_fullScreenTimer_Pumping_LeftAndRight;
                            categoryNameString = getResources().getString(R.string.pumping_side_left_and_right);
                            break;
                        case RIGHT:
                            defaultFadedStyle = R.style.SmartTimerView_fullScreenTimer_Pumping_Right_faded;
                            defaultCompleteStyle = R.style.SmartTimerView_fullScreenTimer_Pumping_Right;
                            categoryNameString = getResources().getString(R.string.pumping_side_right);
                            break;
                        default:
                            defaultFadedStyle = R.style.SmartTimerView_fullScreenTimer_Pumping_Left_faded;
                            defaultCompleteStyle = R.style.SmartTimerView_fullScreenTimer_Pumping_Left;
                            categoryNameString = getResources().getString(R.string.pumping_side_left);
                            break;
                    }

                    // The faded and complete styles are set before the timer value, so the new
                    // duration is drawn with the current side's colours.
                    counter.setTextAppearances(defaultFadedStyle, defaultCompleteStyle);
                    counter.setTimer(getLatest().getDurationInMilliseconds());

                    clock.setText(dateString);

                    String categoryNameLabel = categoryNameString + " (" + thisLatestPumping.getPumpingQuantity().getLabel() + ")";
                    categoryName.setText(categoryNameLabel);
                }
            });
        }
    }

    private void initializeTextColor() {
        // The colour is chosen once per resume from the side, while refreshPumpingInProgress
        // updates only the label text.
        switch (getLatest().getPumpingSide()) {
            case LEFT_AND_RIGHT:
                categoryName.setTextColor(getResources().getColor(R.color.pumpings_leftnright));
                break;
            case RIGHT:
                categoryName.setTextColor(getResources().getColor(R.color.pumpings_right));
                break;
            default:
                categoryName.setTextColor(getResources().getColor(R.color.pumpings_left));
                break;
        }
    }

    private void initializeStopButton() {
        // The composite pairs the listener that opens the quantity dialog with
        // StopPumpingsServiceListener on a single click; the dialog's own click handler is what
        // closes this screen.
        View.OnClickListener listener = new CompositeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmPumpingsQuantityDialog dlg = new ConfirmPumpingsQuantityDialog(LargePumpingsTimerActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LargePumpingsTimerActivity.this.finish();
                    }
                });
                dlg.show();
            }
        }, new StopPumpingsServiceListener(this));
        stopTimingButton.setOnClickListener(listener);
    }

    /**
     * Lazily loads the record when the cache is empty. Being synchronized, it never interleaves
     * with the background reloads, which lock the same monitor.
     */
    public synchronized PumpingRecord getLatest() {
        if (this.latest == null) {
            this.latest = this.pumpingsService.getLatest();
        }

        return this.latest;
    }

    private void initializeLatestForOPtimized() {
        // Shows the handed-over record at once so the first frame does not wait on the service. A
        // background thread then replaces it with the stored copy; without a transfer record the
        // field stays null and getLatest loads it.
        latest = transferPumping;
        transferPumping = null;
        if (latest != null) {
            new Thread() {
                @Override
                public void run() {
                    PumpingRecord fresh = pumpingsService.getLatest();
                    synchronized (LargePumpingsTimerActivity.this) {
                        latest = fresh;
                    }
                }
            }.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the update thread here pairs with startTimerThread in onResume, so no updates
        // run while the screen is not in the foreground.
        stopUpdateLargeFeedTimerThreadIfRequired();
        iphoneAdConfigurator.pause();

        releaseWakeLock();
    }

    private void acquireWakeLock() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void releaseWakeLock() {
        // Only clears the window flag; no system wake lock is held.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private class HandleOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Any change of the box, whatever its new state, flips the stored preference once.
            toggleAutoFullScreenTimer();
        }
    }
}
