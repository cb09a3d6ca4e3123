/*
 * Runs the screen for setting up and running sync of the feeding data with a server: the user
 * confirms the primary baby's birth date, sets a passphrase, starts a sync, tunes auto-sync
 * options and can undo a restore. onCreate builds the helpers and finds the setup containers.
 * onResume rebuilds almost every panel from stored settings in a fixed order, because later steps
 * reuse fields that earlier steps assign. A sync shows a SynchronizationDialog and starts an
 * InitiateRetrieveFromServerThread. The activity exposes its dialog and its success and error
 * handlers through the SynchronizationEnabledActivity methods it overrides. The summary asks the
 * server for its version on a worker thread and posts the outcome back to the UI thread.
 */
package au.com.melridex.android.babyfeeding.client.android.sync;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.sync.LocalChangesCache;
import au.com.melridex.android.babyfeeding.sync.MissingSynchronizationKeyException;
import au.com.melridex.android.babyfeeding.sync.NoConnectivityException;
import au.com.melridex.android.babyfeeding.sync.SynchronizationActionType;
import au.com.melridex.android.babyfeeding.sync.SynchronizationBackupFile;
import au.com.melridex.android.babyfeeding.sync.SynchronizationHistory;
import au.com.melridex.android.babyfeeding.sync.SynchronizationHistoryRegistry;
import au.com.melridex.android.babyfeeding.sync.SynchronizationManager;
import au.com.melridex.android.babyfeeding.sync.reminders.AcceptableSyncConnectionType;
import au.com.melridex.android.babyfeeding.sync.reminders.CheckSyncInterval;
import au.com.melridex.android.babyfeeding.sync.reminders.CheckSyncIntervalSelectionRegistry;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.ProgressDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.OneScreenDeepHandlerView;
import au.com.melridex.android.babyfeeding.utilities.network.PingFailedException;
import au.com.melridex.android.babyfeeding.utilities.smarttimer.SmartTimerView;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.util.Date;

/**
 * Implements SynchronizationEnabledActivity so the sync thread, which is handed this activity, can
 * reach the current dialog and the completion and error handlers.
 */
public class SyncManagementActivity extends OneScreenDeepActivity implements SynchronizationEnabledActivity {

    /**
     * Boolean intent extra, read once on the first resume: when true, a sync starts at once unless
     * the user is throttled.
     */
    public static final String KEY_AUTO_SYNC = "au.com.melridex.android.babyfeeding.client.android.receivers.PerformSyncBroadcastReceiver.autoSync";
    /**
     * Boolean intent extra: when true, both the back button and the end of a sync go to
     * MainFeedsActivity and finish this screen.
     */
    public static final String KEY_BACK_BUTTON_TO_DEFAULT_FEED_SCREEN = "SyncManagementActivity.KEY_BACK_BUTTON_TO_DEFAULT_FEED_SCREEN";

    /**
     * One formatter shared by every instance, used for the birth date and for sync timestamps.
     */
    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    /**
     * Cached "no need to sync" text. The summary callback checks for equality with it to choose
     * the calm styling, so the up-to-date message must come from this same field.
     */
    private String upToDateText;

    private SkinConfigurator skinConfigurator;
    private SynchronizationManager synchronizationManager;
    private View confirmBirthDateButton;
    private FlattenedButton setPassphraseButton;
    private OneScreenDeepHandlerView one_screen_deep_handler_view;
    /**
     * Non-null while a sync is in progress. onResume shows it again after the screen returns, and
     * clearInProgressDialog drops it when the sync ends or fails.
     */
    private SynchronizationDialog synchronizationDialog;
    private CheckSyncIntervalSelectionRegistry checkSyncIntervalSelectionRegistry;
    /**
     * Stays null until the first resume. The null check there stops the labels being appended to
     * the spinner again on later resumes.
     */
    private FlattendSpinner<String> check_for_updates_interval_selection;
    private LocalChangesCache localChangesCache;
    private TwinCheckService twinCheckService;
    /**
     * Same lazy setup as the interval spinner: the labels are added only while this field is still
     * null.
     */
    private FlattendSpinner<String> acceptable_sync_connection_type;
    private View synchronize_button;
    /**
     * A new lock is acquired on every resume and released on pause, so the screen stays bright
     * only while this screen is in front.
     */
    private PowerManager.WakeLock wakeLock;
    private View changeBirthDateButton;
    private View changeBirthDatePostConfirmButton;
    /**
     * Makes the auto-sync extra act only once, so coming back to the screen does not start another
     * sync.
     */
    private boolean hasCheckedAutoSync = false;
    private boolean shouldGoBackToDefaultScreen = false;
    /**
     * Spinner shown just before leaving for the default screen after a sync. onDestroy dismisses
     * it so it does not outlive the activity window.
     */
    private ProgressDialog finishedSyncingWithGoBackToDefaultScreenDialog;
    private View setupBirthdateContainer;
    private View setupPassphraseContainer;
    /**
     * Countdown shown while a non-pro user is throttled. It is non-null only while it runs, is
     * stopped on pause and is rebuilt by initializeThrottling.
     */
    private SyncManagementThrottledCounter syncManagementThrottledCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sync_management);
        // Sets the title banner before the views below are looked up, since they all live in the
        // sync_management layout.
        setupBanner(getResources().getText(R.string.sync_management_title).toString());

        one_screen_deep_handler_view = (OneScreenDeepHandlerView) findViewById(R.id.one_screen_deep_handler_view);
        OnClickListener refreshOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshDetails();
            }
        };
        // The refresh icon only reruns the summary check. It does not start a sync.
        one_screen_deep_handler_view.addOption1(refreshOnClickListener, R.drawable.app_bar_icon_refresh);

        // Must run after one_screen_deep_handler_view is assigned, because it may install a custom
        // back listener on it.
        initializeBackToDefaultIfRequired();
        initializeLongTextFields();

        upToDateText = getString(R.string.sync_management_values_no_need_to_sync);

        skinConfigurator = new SkinConfigurator(this);
        synchronizationManager = new SynchronizationManager(this);
        checkSyncIntervalSelectionRegistry = new CheckSyncIntervalSelectionRegistry(this);
        localChangesCache = new LocalChangesCache(this);
        twinCheckService = new TwinCheckService(this);

        // These containers are fetched once here because the onResume initializers animate and
        // toggle them. onCreate always runs before onResume.
        setupBirthdateContainer = findViewById(R.sync_management.birthdate_container);
        setupPassphraseContainer = findViewById(R.sync_management.passphrase_container);
    }

    /**
     * Shows or hides the share-sync-information panel from a stored flag. Its own link clears that
     * flag and calls this method again so the new visibility applies at once.
     */
    private void initializeSendSyncInfo() {
        View share_sync_information = findViewById(R.sync_management.share_sync_information);
        View share_sync_info = findViewById(R.sync_management.share_sync_info);
        share_sync_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareSyncInfoHelpDialog shareSyncInfoHelpDialog = new ShareSyncInfoHelpDialog(SyncManagementActivity.this);
                shareSyncInfoHelpDialog.show();
            }
        });

        View linkable_1 = findViewById(R.id.linkable_1);
        linkable_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared before the re-run, so the re-run reads it as hidden and sets
                // the panel to GONE.
                registry.hideSendSyncInstructionsHighlyVisible();
                initializeSendSyncInfo();
            }
        });

        if (registry.isSendSyncInstructionsHighlyVisible()) {
            share_sync_information.setVisibility(View.VISIBLE);
        } else {
            share_sync_information.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is shown right before finish() in the sync completion callback, so it is
        // dismissed here when the activity goes away.
        if (finishedSyncingWithGoBackToDefaultScreenDialog != null) {
            finishedSyncingWithGoBackToDefaultScreenDialog.dismiss();
            finishedSyncingWithGoBackToDefaultScreenDialog = null;
        }
    }

    private void initializeLongTextFields() {
        TextView formLabel3 = (TextView) findViewById(R.id.formLabel3);
        // Html.fromHtml lets these label strings carry markup such as emphasis.
        formLabel3.setText(Html.fromHtml(getString(R.string.sync_management_summary_label_last_sync_status)));

        TextView formLabel5 = (TextView) findViewById(R.id.formLabel5);
        formLabel5.setText(Html.fromHtml(getString(R.string.sync_management_summary_label_last_sync_at)));
    }

    private void initializeBackToDefaultIfRequired() {
        // With no extras the flag keeps its default of false and the normal back behaviour stays.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            shouldGoBackToDefaultScreen = extras.getBoolean(KEY_BACK_BUTTON_TO_DEFAULT_FEED_SCREEN, false);
            if (shouldGoBackToDefaultScreen) {
                one_screen_deep_handler_view.setBackButtonListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToDefaultScreen();
                    }
                });
            }
        }
    }

    private void goToDefaultScreen() {
        startActivity(new Intent(this, MainFeedsActivity.class));
        finish();
    }

    /**
     * Binds the confirm button and the two change-date buttons, then shows either the
     * pre-confirmation pair or the post-confirmation button. Confirming saves the flag and reruns
     * the three setup initializers so the next step appears without waiting for a resume.
     */
    private void initializeConfirmBirthDateButton() {
        confirmBirthDateButton = findViewById(R.sync_management.confirmBirthDateButton);
        confirmBirthDateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                registry.saveConfirmedSynchronizationBirthDay();
                initializeConfirmBirthDateButton();
                initializeSaveToServerButton();
                initializePassPhraseButton();
            }
        });

        changeBirthDateButton = findViewById(R.sync_management.changeBirthDateButton);
        changeBirthDateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is seeded from the stored date. Its month is 0-based while
                // BabyDateOfBirth's is 1-based, so the month is reduced by one: a stored March (3)
                // opens the picker on index 2.
                Baby primary = babyRegistry.getPrimary();
                BabyDateOfBirth babyDateOfBirth = primary.getBabyDateOfBirth();
                DatePickerDialog dialog = DatePickerDialogFactory.newInstance(
                        SyncManagementActivity.this, new DateChosenListener(),
                        babyDateOfBirth.getYear(),
                        babyDateOfBirth.getMonthOfYear() - 1,
                        babyDateOfBirth.getDayOfMonth()
                );
                dialog.show();
            }
        });

        changeBirthDatePostConfirmButton = findViewById(R.sync_management.changeBirthDatePostConfirmButton);
        changeBirthDatePostConfirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same picker as the pre-confirmation change button. It appears after
                // confirmation, and DateChosenListener confirms again once a new date is chosen.
                Baby primary = babyRegistry.getPrimary();
                BabyDateOfBirth babyDateOfBirth = primary.getBabyDateOfBirth();
                DatePickerDialog dialog = DatePickerDialogFactory.newInstance(
                        SyncManagementActivity.this, new DateChosenListener(),
                        babyDateOfBirth.getYear(),
                        babyDateOfBirth.getMonthOfYear() - 1,
                        babyDateOfBirth.getDayOfMonth()
                );
                dialog.show();
            }
        });
        // After confirmation only the change button stays, and the container is shown without
        // animation.
        if (registry.confirmedSynchronizationBirthDay()) {
            confirmBirthDateButton.setVisibility(View.GONE);
            changeBirthDateButton.setVisibility(View.GONE);
            changeBirthDatePostConfirmButton.setVisibility(View.VISIBLE);

            setupBirthdateContainer.setVisibility(View.VISIBLE);
        } else {

            // Before confirmation the container slides in each time this runs, drawing attention
            // to the first setup step.
            setupBirthdateContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_sync_setup));
            setupBirthdateContainer.setVisibility(View.VISIBLE);
            confirmBirthDateButton.setVisibility(View.VISIBLE);
            changeBirthDateButton.setVisibility(View.VISIBLE);
            changeBirthDatePostConfirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * Labels the passphrase button and fills its blurb. A passphrase set in the dialog triggers a
     * refresh of this button, the sync panel and the summary, and then a twin check.
     */
    private void initializePassPhraseButton() {
        setPassphraseButton = (FlattenedButton) findViewById(R.sync_management.passphraseButton);
        setPassphraseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new SynchronizationPassPhraseDialog(SyncManagementActivity.this, new GeneralListener() {
                    @Override
                    public void onEvent() {
                        initializePassPhraseButton();
                        initializeSaveToServerButton();
                        initializeSummary();
                        checkForTwins();
                    }
                }).show();
            }
        });

        TextView blurb = (TextView) findViewById(R.id.incidental1);

        // A null passphrase means step two is still pending. The passphrase container slides in
        // only once the birth date is confirmed, so the steps appear in order.
        if (registry.getSynchronizationPassphrase() == null) {
            setPassphraseButton.setText(getString(R.string.sync_management_step_passphrase_set));
            blurb.setVisibility(View.VISIBLE);

            if (registry.confirmedSynchronizationBirthDay()) {

                setupPassphraseContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_sync_setup));
                setupPassphraseContainer.setVisibility(View.VISIBLE);
            }
        } else {
            setPassphraseButton.setText(getString(R.string.sync_management_step_passphrase_change));
            // The passphrase goes in as a MessageFormat argument, not as part of the pattern, so
            // quotes or braces in it are shown as typed.
            blurb.setText(MessageFormat.format(getString(R.string.sync_management_step_passphrase_show),
                    registry.getSynchronizationPassphrase()));
        }
    }

    /**
     * Builds a fresh TwinCheckService, which replaces the field, so the check reads the passphrase
     * just saved. The twin dialog's listener only refreshes the passphrase button.
     */
    private void checkForTwins() {
        twinCheckService = new TwinCheckService(this);
        if (twinCheckService.isConflictWithTwin()) {
            new SyncWithTwinsDialog(this, new OnlyRefreshPassPhraseListener()).show();
        }
    }

    /**
     * The sync panel appears only when both setup steps are done, meaning the birth date is
     * confirmed and the passphrase is non-null. Otherwise the setup panel shows and its reopen
     * button is hidden.
     */
    private void initializeSaveToServerButton() {
        final View panel = findViewById(R.sync_management.synchronization_panel);
        final View setupPanel = findViewById(R.sync_management.setup_panel);
        final View showSetupPanelButton = findViewById(R.sync_management.showSetupPanelButton);
        final View showSetupPanelButtonPanel = findViewById(R.sync_management.showSetupPanelButtonPanel);
        if (registry.confirmedSynchronizationBirthDay() && registry.getSynchronizationPassphrase() != null) {
            panel.setVisibility(View.VISIBLE);
            setupPanel.setVisibility(View.GONE);
            showSetupPanelButtonPanel.setVisibility(View.VISIBLE);
        } else {
            setupPanel.setVisibility(View.VISIBLE);
            panel.setVisibility(View.GONE);
            showSetupPanelButtonPanel.setVisibility(View.GONE);
        }

        // Lets a user who has finished setup reopen both setup steps and the share-info panel, for
        // example to change the passphrase.
        showSetupPanelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setupPanel.setVisibility(View.VISIBLE);
                setupBirthdateContainer.setVisibility(View.VISIBLE);
                setupPassphraseContainer.setVisibility(View.VISIBLE);
                showSetupPanelButtonPanel.setVisibility(View.GONE);
                View share_sync_information = findViewById(R.sync_management.share_sync_information);
                share_sync_information.setVisibility(View.VISIBLE);
            }
        });

        synchronize_button = findViewById(R.sync_management.synchronize_button);
        synchronize_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A throttled user gets a plain alert and no sync. For the rest, a sync goes ahead
                // only when external storage reports MEDIA_MOUNTED, and any other state shows the
                // no-external-device alert.
                if (throttled()) {
                    AlertDialogFactory.newAlertBuilder(SyncManagementActivity.this)
                            .setTitle("You are throttled")
                            .setCancelable(false)
                            .setPositiveButton(getResources().getText(R.string.close).toString(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    String state = Environment.getExternalStorageState();

                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        mergeToServer();
                    } else {
                        AlertDialogFactory.newAlertBuilder(SyncManagementActivity.this)
                            .setTitle(getResources().getText(R.string.exportDataActivity_noExternalDevice_title).toString())
                            .setMessage(getResources().getText(R.string.exportDataActivity_noExternalDevice_msg).toString())
                            .setCancelable(false)
                            .setPositiveButton(getResources().getText(R.string.close).toString(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                            .show();
                    }
                }
            }
        });
    }

    /**
     * Both conditions must hold: a pro user is never throttled, and a non-pro user is throttled
     * only while the interval registry refuses another sync. For example, isPro false and
     * isThrottledAllowedToSyncAgain false gives true.
     */
    private boolean throttled() {
        boolean isNotUpgraded = !registry.isPro();
        boolean isThrottledNotAllowedToSync = !checkSyncIntervalSelectionRegistry.isThrottledAllowedToSyncAgain();

        return isNotUpgraded && isThrottledNotAllowedToSync;
    }

    /**
     * Asks for confirmation before syncing. Only Yes calls startSync, and neither button can be
     * skipped because the dialog is not cancelable.
     */
    private void mergeToServer() {
        AlertDialogFactory.newAlertBuilder(this)
            .setTitle(getString(R.string.sync_management_values_dialog_sync_now_title))
            .setMessage(getString(R.string.sync_management_values_dialog_sync_now_blurb))
            .setCancelable(false)
            .setPositiveButton(getResources().getText(R.string.yes).toString(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                    startSync();
                }
            })
            .setNegativeButton(getResources().getText(R.string.no).toString(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
            }
            })
            .show();
    }

    /**
     * Shows the progress dialog first, then starts the retrieve thread with this activity. The
     * completion listener either leaves for the default screen or refreshes throttling, since the
     * sync just finished may now throttle the user, and then drops the dialog reference.
     */
    void startSync() {
        synchronizationDialog = new SynchronizationDialog(this, new GeneralListener() {
            @Override
            public void onEvent() {
                if (shouldGoBackToDefaultScreen) {
                    finishedSyncingWithGoBackToDefaultScreenDialog = ProgressDialogFactory.newDialog(SyncManagementActivity.this);
                    finishedSyncingWithGoBackToDefaultScreenDialog.setMessage(getString(R.string.retrieve_from_server_message_waiting));
                    finishedSyncingWithGoBackToDefaultScreenDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    finishedSyncingWithGoBackToDefaultScreenDialog.setCancelable(false);
                    // The spinner is not cancelable and goToDefaultScreen finishes the activity
                    // right after it, so onDestroy is what dismisses it.
                    finishedSyncingWithGoBackToDefaultScreenDialog.show();
                    goToDefaultScreen();
                } else {
                    initializeThrottling();
                    // Clearing the reference stops onResume from showing a finished dialog again.
                    clearInProgressDialog();
                }
            }
        });

        synchronizationDialog.show();
        new InitiateRetrieveFromServerThread(this).start();
    }

    private void clearInProgressDialog() {
        synchronizationDialog = null;
    }

    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A bright screen lock, tagged with the class name, keeps the display on while a sync may
        // be running on this screen.
        this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        // Wake locks are reference counted by default, and releasing one that is not held throws,
        // so release is called only when the lock is held.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Lets the screen sleep once the user leaves, matching the acquire in onResume.
        releaseWakeLock();

        if (syncManagementThrottledCounter != null) {
            // Stops the countdown and drops it so the next resume builds a new one from the
            // current last-sync time.
            syncManagementThrottledCounter.stopGracefully();
            syncManagementThrottledCounter = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order matters here. The setup, spinner and birth-date initializers assign fields that
        // disableIfLite uses, so it runs after them. initializeAdvancedSUmmary first resets the
        // quick view, and initializeThrottling runs near the end so its hiding of the quick
        // summary and advanced toggle is the last word.
        initializeSyncDuringEvent();
        initializeAggressiveSync();
        initializeSaveToServerButton();
        initializePassPhraseButton();
        initializeConfirmBirthDateButton();
        refreshBirthDate();
        acquireWakeLock();
        skinConfigurator.configure();
        initializeSummary();
        initializeUndoRestoreFromServerButton();
        initializeIntervalSelectionSpinner();
        initializeAcceptableConnectionTypeSpinner();
        initializeAuto_sync_configuration_advanced();
        initializeAdvancedSUmmary();
        // For a non-paying user this finishes the activity and opens the upgrade screen, so the
        // auto-sync check after it works on a screen that is closing.
        disableIfLite();
        startAutoSyncIfRquired();
        initializeShowAdvancedFeatures();
        initializeThrottling();

        // A sync that was running when the screen paused has its dialog shown again here.
        if (synchronizationDialog != null) {
            synchronizationDialog.show();
        }

        initializeSendSyncInfo();
    }

    /**
     * Acts only for paid users. When throttled, it swaps the sync button, quick summary, advanced
     * toggle and summary title for a countdown row and an upgrade button. Otherwise it restores
     * those views and hides the countdown.
     */
    public void initializeThrottling() {
        View throttledRow = findViewById(R.sync_management.throttled_container);

        View show_advanced_features_container = findViewById(R.sync_management.show_advanced_features_container);
        View sync_management_summary_title_container = findViewById(R.sync_management.sync_management_summary_title_container);

        synchronize_button = findViewById(R.sync_management.synchronize_button);
        View quickSummarySection = findViewById(R.id.row4);

        if (registry.isPaidFor()) {
            if (throttled()) {

                throttledRow.setVisibility(View.VISIBLE);

                synchronize_button.setVisibility(View.GONE);
                quickSummarySection.setVisibility(View.GONE);
                show_advanced_features_container.setVisibility(View.GONE);
                sync_management_summary_title_container.setVisibility(View.GONE);

                TextView throttled_timer_explanation_blurb = (TextView) findViewById(R.sync_management.throttled_timer_explanation_blurb);
                throttled_timer_explanation_blurb.setTextAppearance(this, registry.skin().getSkinConfigFactory().incidental());

                SmartTimerView throttled_counter = (SmartTimerView) findViewById(R.sync_management.throttled_counter);

                throttled_counter.setTextAppearances(R.style.sync_management_throttled_timer_alpha, R.style.sync_management_throttled_timer);

                // The countdown is started from the time the last sync finished, as kept by the
                // interval registry.
                Long lastSyncFinishedTimeInMillis = checkSyncIntervalSelectionRegistry.getLastSyncFinishedTimeInMillisecondsFromEpoch();
                syncManagementThrottledCounter = new SyncManagementThrottledCounter(this, throttled_counter, lastSyncFinishedTimeInMillis);
                syncManagementThrottledCounter.start();

                View upgradeButton = findViewById(R.sync_management.throttled_timer_upgrade_button);
                upgradeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartUpgradeActivityUtil.startUpgradeActivity(SyncManagementActivity.this);
                    }
                });
            } else {
                throttledRow.setVisibility(View.GONE);
                synchronize_button.setVisibility(View.VISIBLE);

                quickSummarySection.setVisibility(View.VISIBLE);

                show_advanced_features_container.setVisibility(View.VISIBLE);
                sync_management_summary_title_container.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the advanced toggle. Pressing it hides the toggle and the quick summary, then shows
     * the detailed summary, the auto-sync settings and the advanced undo container.
     */
    private void initializeShowAdvancedFeatures() {
        View show_advanced_features_container = findViewById(R.sync_management.show_advanced_features_container);
        show_advanced_features_container.setVisibility(View.VISIBLE);

        View advancedButton = findViewById(R.sync_management.show_advanced_features);
        advancedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View show_advanced_features_container = findViewById(R.sync_management.show_advanced_features_container);
                show_advanced_features_container.setVisibility(View.GONE);

                View row4 = findViewById(R.id.row4);
                row4.setVisibility(View.GONE);

                View advancedSummaryView = findViewById(R.id.row6);
                advancedSummaryView.setVisibility(View.VISIBLE);

                View autoSyncContainer = findViewById(R.sync_management.auto_sync_configuration_advanced);
                autoSyncContainer.setVisibility(View.VISIBLE);

                View undoContainer = findViewById(R.sync_management.undoContainer_advanced);
                undoContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Resets to the quick summary on every resume, so the advanced view does not carry over after
     * the screen is left.
     */
    private void initializeAdvancedSUmmary() {
        View advancedSummaryView = findViewById(R.id.row6);
        advancedSummaryView.setVisibility(View.GONE);

        View quickSummaryView = findViewById(R.id.row4);
        quickSummaryView.setVisibility(View.VISIBLE);
    }

    /**
     * Auto-sync settings start hidden and appear only through the advanced toggle.
     */
    private void initializeAuto_sync_configuration_advanced() {
        View autoSyncContainer = findViewById(R.sync_management.auto_sync_configuration_advanced);
        autoSyncContainer.setVisibility(View.GONE);
    }

    /**
     * On each click the stored value is flipped, and then the checkbox is set from it. The
     * registry, not the checkbox's own toggle, decides the shown state, so the two stay in step.
     */
    private void initializeSyncDuringEvent() {
        final CheckBox checkbox = (CheckBox) findViewById(R.sync_management.auto_sync_during_event_checkbox);

        boolean syncDuringEvent = checkSyncIntervalSelectionRegistry.isAutoSyncWhenEventInProgress();
        checkbox.setChecked(syncDuringEvent);
        checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean current = checkSyncIntervalSelectionRegistry.isAutoSyncWhenEventInProgress();
                // Same as !current: a stored false becomes true.
                boolean newValue = !current ? true : false;
                checkSyncIntervalSelectionRegistry.setAutoSyncWhenEventInProgress(newValue);
                checkbox.setChecked(newValue);
            }
        });
    }

    /**
     * Same click pattern as the during-event checkbox, applied to the aggressive sync setting.
     */
    private void initializeAggressiveSync() {
        final CheckBox checkbox = (CheckBox) findViewById(R.sync_management.sync_aggressively_checkbox);

        boolean aggressively = checkSyncIntervalSelectionRegistry.getSyncAggressively();
        checkbox.setChecked(aggressively);
        checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean current = checkSyncIntervalSelectionRegistry.getSyncAggressively();
                boolean newValue = !current ? true : false;
                checkSyncIntervalSelectionRegistry.setSyncAggressively(newValue);
                checkbox.setChecked(newValue);
            }
        });
    }

    /**
     * Runs once per activity instance and only when the intent has extras. If the user is
     * throttled, a toast explains that auto-sync is off even when the auto-sync extra is false. If
     * not throttled, a sync starts only when the extra is true.
     */
    private void startAutoSyncIfRquired() {
        if (!hasCheckedAutoSync) {
            hasCheckedAutoSync = true;
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                boolean autoSync = extras.getBoolean(KEY_AUTO_SYNC, false);

                if (throttled()) {
                    String cannotSyncMessage = this.getString(R.string.sync_management_summary_auto_sync_disabled_toast);
                    Toast.makeText(this, cannotSyncMessage, Toast.LENGTH_LONG).show();
                } else if (autoSync) {
                    this.startSync();
                }
            }
        }
    }

    private void initializeIntervalSelectionSpinner() {
        // Items are added on the first resume only; FlattendSpinner.addData appends, so adding
        // them on every resume would list them again.
        if (check_for_updates_interval_selection == null) {
            check_for_updates_interval_selection = (FlattendSpinner<String>) findViewById(R.sync_management.check_for_updates_interval_selection);
            for (CheckSyncInterval checkSyncInterval : CheckSyncInterval.getSupportedIntervals()) {
                check_for_updates_interval_selection.addData(checkSyncInterval.getLabel(this));
            }
        }

        // Selects the stored interval's position in the supported list. If the stored interval is
        // not in the list, position 0 is selected.
        CheckSyncInterval savedSyncInterval = checkSyncIntervalSelectionRegistry.getCheckSyncInterval();

        int supportedIntervalsPosition = 0;
        for (int i = 0; i < CheckSyncInterval.getSupportedIntervals().size(); i++) {
            CheckSyncInterval thisSyncInterval = CheckSyncInterval.getSupportedIntervals().get(i);
            if (savedSyncInterval.equals(thisSyncInterval)) {
                supportedIntervalsPosition = i;
                break;
            }
        }

        check_for_updates_interval_selection.setSelection(supportedIntervalsPosition);

        // Maps the chosen label back to an interval with fromLabel and stores it. Labels must
        // therefore be unique, since the item text is the only key used.
        check_for_updates_interval_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String value = adapterView.getItemAtPosition(position).toString();
                CheckSyncInterval checkSyncInterval = CheckSyncInterval.fromLabel(value, SyncManagementActivity.this);
                checkSyncIntervalSelectionRegistry.updateCheckSyncInterval(checkSyncInterval);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    /**
     * Same pattern as the interval spinner, over every enum constant. values() keeps declaration
     * order, so positions here match the order in which the labels were added.
     */
    private void initializeAcceptableConnectionTypeSpinner() {
        if (acceptable_sync_connection_type == null) {
            acceptable_sync_connection_type = (FlattendSpinner<String>) findViewById(R.sync_management.acceptable_sync_connection_type);
            for (AcceptableSyncConnectionType type : AcceptableSyncConnectionType.values()) {
                acceptable_sync_connection_type.addData(type.getLabel(this));
            }
        }

        AcceptableSyncConnectionType acceptableType = checkSyncIntervalSelectionRegistry.getAcceptableSyncConnectionType();

        int supportedIntervalsPosition = 0;
        for (int i = 0; i < AcceptableSyncConnectionType.values().length; i++) {
            AcceptableSyncConnectionType thisAcceptableType = AcceptableSyncConnectionType.values()[i];
            if (acceptableType.equals(thisAcceptableType)) {
                supportedIntervalsPosition = i;
                break;
            }
        }

        acceptable_sync_connection_type.setSelection(supportedIntervalsPosition);

        acceptable_sync_connection_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String value = adapterView.getItemAtPosition(position).toString();
                AcceptableSyncConnectionType acceptableSyncConnectionType = AcceptableSyncConnectionType.fromLabel(value, SyncManagementActivity.this);
                checkSyncIntervalSelectionRegistry.updateAcceptableSyncConnectionType(acceptableSyncConnectionType);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Reruns the summary and shows a short toast. The server answer arrives later from the
     * summary's worker thread.
     */
    private void refreshDetails() {
        initializeSummary();
        Toast.makeText(this, getString(R.string.sync_management_values_refreshing_summary), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the local part of the summary at once: local changes, last sync status, time and
     * message. A worker thread then compares the server version with the last synced version and
     * posts the advice to the UI. Until that answer arrives, the server column shows "-" and a
     * spinner turns.
     */
    private void initializeSummary() {
        final TextView serverCheckVersionTextView = (TextView) findViewById(R.sync_management.updates_on_server_value);
        serverCheckVersionTextView.setText("-");
        serverCheckVersionTextView.setTextAppearance(this, registry.skin().getSkinConfigFactory().formValue());

        TextView localChangesTextView = (TextView) findViewById(R.sync_management.updates_on_your_device_value);
        localChangesTextView.setTextAppearance(this, registry.skin().getSkinConfigFactory().formValue());
        // Yes is shown in the alert colour so pending local changes stand out.
        if (localChangesCache.hasLocalChanges()) {
            localChangesTextView.setText(getString(R.string.yes));
            localChangesTextView.setTextColor(registry.skin().getSkinConfigFactory().colorAlert());
        } else {
            localChangesTextView.setText(getString(R.string.no));
            localChangesTextView.setTextColor(registry.skin().getSkinConfigFactory().colorNormalText());
        }

        SynchronizationHistoryRegistry historyRegistry = new SynchronizationHistoryRegistry(this);
        SynchronizationHistory latest = historyRegistry.getLatest();
        final TextView statusTextView = (TextView) findViewById(R.id.formValue2);
        final TextView yourVersionTextView = (TextView) findViewById(R.id.formValue4);
        final TextView adviceTextView = (TextView) findViewById(R.sync_management.advice_value);
        adviceTextView.setTextAppearance(this, registry.skin().getSkinConfigFactory().formValue());
        adviceTextView.setText(getString(R.string.sync_management_values_checking_server));

        ImageView statusIcon = (ImageView) findViewById(R.sync_management.statusIcon);
        final TextView summaryMessageTextView = (TextView) findViewById(R.sync_management.summary_message);
        summaryMessageTextView.setTextAppearance(this, registry.skin().getSkinConfigFactory().rowsNotesTextStyle());
        final TextView quick_summary_message_blurb = (TextView) findViewById(R.sync_management.quick_summary_message_blurb);
        quick_summary_message_blurb.setTextAppearance(this, registry.skin().getSkinConfigFactory().rowsNotesTextStyle());
        View statusIconRow = findViewById(R.sync_management.statusRow);
        View messageRow = findViewById(R.id.row7);

        final long yourVersionTimestampLong;
        // With no sync history, the status and message rows are hidden and -1 marks the last
        // synced time. The worker thread compares that value with the server time.
        if (latest == null) {
            yourVersionTextView.setText(getString(R.string.sync_management_values_not_syncd_yet));
            statusIconRow.setVisibility(View.GONE);
            messageRow.setVisibility(View.GONE);
            yourVersionTimestampLong = -1;
        } else {
            String formattedYourVersion = FORMATTER.formatDateTimeForSync(latest.getYourVersionTimestamp(), this);
            yourVersionTimestampLong = latest.getYourVersionTimestamp().getTime();
            yourVersionTextView.setText(Html.fromHtml(formattedYourVersion));
            statusIconRow.setVisibility(View.VISIBLE);
            messageRow.setVisibility(View.VISIBLE);
            // A failed last sync keeps its message visible in the quick summary. A successful one
            // hides it there and shows it only in the detailed summary.
            if (latest.isSuccess()) {
                statusIcon.setImageResource(R.drawable.notification_icon_sync_success);
                statusTextView.setText(getString(R.string.sync_management_values_success));
            } else {
                statusIcon.setImageResource(R.drawable.notification_icon_sync_failed);
                statusTextView.setText(getString(R.string.sync_management_values_failed));
            }
            summaryMessageTextView.setText(latest.getMessage());
            quick_summary_message_blurb.setText(latest.getMessage());
            if (latest.isSuccess()) {
                quick_summary_message_blurb.setVisibility(View.GONE);
            } else {
                quick_summary_message_blurb.setVisibility(View.VISIBLE);
            }
        }

        final TextView quick_summary_status_text = (TextView) findViewById(R.sync_management.quick_summary_status_text);
        quick_summary_status_text.setTextAppearance(this, registry.skin().getSkinConfigFactory().formLabel());
        quick_summary_status_text.setTextAppearance(this, R.style.sync_management_summary_text_refreshing);
        quick_summary_status_text.setVisibility(View.GONE);
        final ImageView loadingView = (ImageView) findViewById(R.sync_management.quick_summary_status_image);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setImageResource(R.drawable.sync_management_quick_summary_loading);
        loadingView.clearAnimation();
        loadingView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_spinner));

        final long yourVersionTimestamp = yourVersionTimestampLong;
        new Thread() {
            public void run() {
                String message;
                String serverChangesMessage = "-";
                try {
                    // checkVersion can fail for lack of connectivity, a missing key or a failed
                    // ping, so it runs off the UI thread. Each failure becomes its own advice
                    // message, and the server column stays "-".
                    Date versionDate = synchronizationManager.checkVersion();
                    if (versionDate == null) {
                        message = getString(R.string.sync_management_values_no_data_uploaded_yet);
                    } else {
                        long serverVersionTimestampLong = versionDate.getTime();
                        FORMATTER.formatDateTimeForSync(versionDate, SyncManagementActivity.this);

                        // Equal timestamps mean the device holds the latest server version. For
                        // example, device 1000 and server 1000 give up to date and No, while
                        // server 2000 gives sync now and Yes.
                        if (yourVersionTimestamp == serverVersionTimestampLong) {
                            message = upToDateText;
                            serverChangesMessage = getString(R.string.no);
                        } else {
                            message = getString(R.string.sync_management_values_sync_asap);
                            serverChangesMessage = getString(R.string.yes);
                        }

                        // Local changes override the advice to sync now, even when the server
                        // column says No.
                        if (localChangesCache.hasLocalChanges()) {
                            message = getString(R.string.sync_management_values_sync_asap);
                        }
                    }
                } catch (NoConnectivityException e) {
                    message = getString(R.string.sync_management_values_no_internet);
                } catch (MissingSynchronizationKeyException e) {
                    message = getString(R.string.sync_management_values_hit_refresh);
                } catch (PingFailedException e) {
                    message = getString(R.string.sync_management_values_cannot_connect_to_server);
                }
                final String finalMessage = message;
                final String finalServerChangesMessage = serverChangesMessage;
                // Views may only be changed on the UI thread, so every result is applied through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        serverCheckVersionTextView.setText(finalServerChangesMessage);
                        if (getString(R.string.yes).equals(finalServerChangesMessage)) {
                            serverCheckVersionTextView.setTextColor(registry.skin().getSkinConfigFactory().colorAlert());
                        } else {
                            serverCheckVersionTextView.setTextColor(registry.skin().getSkinConfigFactory().colorNormalText());
                        }
                        final TextView quick_summary_status_text = (TextView) findViewById(R.sync_management.quick_summary_status_text);
                        quick_summary_status_text.setVisibility(View.VISIBLE);
                        quick_summary_status_text.setText(finalMessage);
                        adviceTextView.setText(finalMessage);
                        loadingView.clearAnimation();

                        // Only the exact up-to-date text gets the normal colour and OK style.
                        // Every other message, errors included, gets the alert colour and the
                        // sync-now style.
                        if (upToDateText.equals(finalMessage)) {
                            adviceTextView.setTextColor(registry.skin().getSkinConfigFactory().colorNormalText());
                            quick_summary_status_text.setTextAppearance(SyncManagementActivity.this, R.style.sync_management_summary_text_ok);
                            loadingView.setVisibility(View.GONE);
                        } else {
                            adviceTextView.setTextColor(registry.skin().getSkinConfigFactory().colorAlert());
                            quick_summary_status_text.setTextAppearance(SyncManagementActivity.this, R.style.sync_management_summary_text_sync_now);
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Shows the primary baby's birth date in the label above the confirm button, so the user
     * checks it before confirming.
     */
    private void refreshBirthDate() {
        TextView birthDateTextView = (TextView) findViewById(R.id.formLabel1);
        Baby primary = babyRegistry.getPrimary();
        birthDateTextView.setText(FORMATTER.formatDateFor(primary.getBirthDate()));
    }

    /**
     * Paid users get every control enabled. For others the controls are disabled, the sync button
     * is deauthorized, the upgrade screen opens and this activity finishes. It must run after the
     * initializers that assign these fields.
     */
    private void disableIfLite() {
        boolean enabled = false;
        if (registry.isPaidFor()) {
            enabled = true;
        }
        final CheckBox checkbox = (CheckBox) findViewById(R.sync_management.auto_sync_during_event_checkbox);
        final CheckBox aggressiveCheckbox = (CheckBox) findViewById(R.sync_management.sync_aggressively_checkbox);
        checkbox.setEnabled(enabled);
        aggressiveCheckbox.setEnabled(enabled);
        acceptable_sync_connection_type.setEnabled(enabled);
        setPassphraseButton.setEnabled(enabled);
        confirmBirthDateButton.setEnabled(enabled);
        changeBirthDateButton.setEnabled(enabled);
        changeBirthDatePostConfirmButton.setEnabled(enabled);
        check_for_updates_interval_selection.setEnabled(enabled);
        if (!enabled) {
            deAuthorize(R.sync_management.synchronize_button);
            StartUpgradeActivityUtil.startUpgradeActivity(this);
            finish();
        }
    }

    /**
     * May be called off the UI thread, so all of its work is posted there. It refreshes the
     * summary, dismisses and drops the sync dialog, then shows the error, so it expects a sync
     * dialog to exist.
     */
    private void showErrorDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initializeSummary();
                synchronizationDialog.dismiss();
                clearInProgressDialog();
                new SynchronizationErrorDialog(SyncManagementActivity.this, message).show();
            }
        });
    }

    @Override
    public void showRetrieveFromServerErrorDialog(String message) {
        // The failure is written to the history, with the manual-sync prefix, before
        // showErrorDialog runs, because that method's summary refresh reads the history.
        SynchronizationHistoryRegistry historyRegistry = new SynchronizationHistoryRegistry(this);
        historyRegistry.error(MessageFormat.format(getString(R.string.sync_management_values_message_prefix_manual_sync), message),
                SynchronizationActionType.RESTORE_FROM_SERVER);
        showErrorDialog(message);
    }

    /**
     * Undo asks for confirmation and then opens RestoreSyncBackupActivity. The container appears
     * only when a backup file exists and the user has paid. The advanced copy starts hidden until
     * the advanced toggle is used.
     */
    private void initializeUndoRestoreFromServerButton() {
        View undoButton = findViewById(R.sync_management.undoRestoreFromServer);
        undoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogFactory.newAlertBuilder(SyncManagementActivity.this)
                    .setTitle(getString(R.string.sync_management_dialog_undo_title))
                    .setMessage(getString(R.string.sync_management_dialog_undo_blurb))
                    .setPositiveButton(getResources().getText(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    startActivity(new Intent(SyncManagementActivity.this, RestoreSyncBackupActivity.class));
                }
                })
                    .setNegativeButton(getResources().getText(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                    .show();
            }
        });

        View undoContainer = findViewById(R.sync_management.undoContainer);
        SynchronizationBackupFile synchronizationBackupFile = new SynchronizationBackupFile(this);
        if (synchronizationBackupFile.exists() && registry.isPaidFor()) {
            undoContainer.setVisibility(View.VISIBLE);
        } else {
            undoContainer.setVisibility(View.GONE);
        }

        View undoContainer_advanced = findViewById(R.sync_management.undoContainer_advanced);
        undoContainer_advanced.setVisibility(View.GONE);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public SynchronizationDialog getSynchronizationDialog() {
        return synchronizationDialog;
    }

    /**
     * Touches views directly, so it must be called on the UI thread. The up-to-date text set here
     * is temporary, because the summary's worker thread later replaces both texts with the
     * server's actual answer.
     */
    @Override
    public void handleCompletionSuccess() {
        initializeSummary();

        TextView adviceTextView = (TextView) findViewById(R.sync_management.advice_value);
        adviceTextView.setTextAppearance(this, registry.skin().getSkinConfigFactory().formValue());
        adviceTextView.setText(upToDateText);

        final TextView quick_summary_status_text = (TextView) findViewById(R.sync_management.quick_summary_status_text);
        quick_summary_status_text.setTextAppearance(this, R.style.sync_management_summary_text_ok);
        quick_summary_status_text.setText(upToDateText);

        // Marks the dialog's last step done. This relies on the sync dialog still being set.
        synchronizationDialog.markStep3Completed(null);
    }

    /**
     * Saves the confirmation before refreshing, so the initializers see a confirmed date and move
     * on to the passphrase step.
     */
    public void birthDateConfirmed() {
        registry.saveConfirmedSynchronizationBirthDay();
        refreshBirthDate();
        initializeConfirmBirthDateButton();
        initializePassPhraseButton();
        initializeSummary();
    }

    /**
     * After the twin dialog closes, only the passphrase button needs refreshing.
     */
    private class OnlyRefreshPassPhraseListener implements GeneralListener {
        @Override
        public void onEvent() {
            initializePassPhraseButton();
        }
    }

    private class DateChosenListener implements DatePickerDialog.OnDateSetListener {
        /**
         * The picker's month is 0-based, so one is added: choosing June gives newMonth 5, which is
         * stored as 6. The primary baby keeps its id, name and gender, and choosing a date also
         * counts as confirming it.
         */
        public void onDateSet(DatePicker view, int newYear, int newMonth, int newDay) {
            BabyDateOfBirth babyDateOfBirth = new BabyDateOfBirth(newDay, newMonth + 1, newYear);
            Baby primary = babyRegistry.getPrimary();
            babyRegistry.update(primary.getId(), primary.getName(), babyDateOfBirth, primary.getGender());
            birthDateConfirmed();
        }
    }
}
