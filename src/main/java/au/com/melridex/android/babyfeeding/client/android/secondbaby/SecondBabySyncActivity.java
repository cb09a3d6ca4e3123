/*
 * Screen that retrieves a second baby's data from the sync server, after a passphrase step and an
 * editable birth date. The sync button shows only once the registry holds a passphrase. Pressing
 * it checks that external storage is mounted and asks for confirmation. It then shows a
 * SynchronizationDialog and starts an InitiateRetrieveFromServerThread, which reports back through
 * the SynchronizationEnabledActivity methods at the bottom. When the dialog's listener fires, the
 * skin that follows the previous baby's is saved and the screen closes. Each resume rebuilds the
 * baseline, and a pause with no passphrase deletes the second baby.
 */
package au.com.melridex.android.babyfeeding.client.android.secondbaby;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.ApplicationSkin;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.sync.InitiateRetrieveFromServerThread;
import au.com.melridex.android.babyfeeding.client.android.sync.SynchronizationDialog;
import au.com.melridex.android.babyfeeding.client.android.sync.SynchronizationEnabledActivity;
import au.com.melridex.android.babyfeeding.client.android.sync.SynchronizationErrorDialog;
import au.com.melridex.android.babyfeeding.client.android.sync.SynchronizationPassPhraseDialog;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.secondbaby.SecondBabyCreationUtil;
import au.com.melridex.android.babyfeeding.secondbaby.SecondBabyService;
import au.com.melridex.android.babyfeeding.sync.SynchronizationActionType;
import au.com.melridex.android.babyfeeding.sync.SynchronizationHistoryRegistry;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class SecondBabySyncActivity extends OneScreenDeepActivity implements SynchronizationEnabledActivity {

    private SecondBabyService secondBabyService;
    private View sync_management_sync_button;
    private View changeBirthDatePostConfirmButton;
    private SynchronizationDialog synchronizationDialog;
    private FlattenedButton setPassphraseButton;
    private SkinConfigurator skinConfigurator;
    /**
     * Computed once in onCreate and saved only when the sync dialog's listener fires. For example,
     * a previous baby on LIGHT_BLUE_WHITE gives SKY_BLUE here.
     */
    private ApplicationSkin skinForThisBabyIfCompleted;

    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();
    /**
     * True only while the registry holds a sync passphrase. initializePassPhraseButton sets it,
     * and onPause reads it to decide whether the second baby is deleted.
     */
    private boolean setupComplete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_baby_sync);
        setupBanner(getResources().getText(R.string.second_baby_sync_title).toString());
        secondBabyService = new SecondBabyService(this);
        skinConfigurator = new SkinConfigurator(this);

        final ApplicationSkin skinForPreviousBaby = registry.skin();
        // next() walks a fixed cycle in which no skin maps to itself, so the new baby always gets
        // a skin different from the stored one.
        skinForThisBabyIfCompleted = skinForPreviousBaby.next();

        sync_management_sync_button = findViewById(R.id.sync_management_sync_button);
        sync_management_sync_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronize();
            }
        });
        changeBirthDatePostConfirmButton = findViewById(R.sync_management.changeBirthDatePostConfirmButton);
        changeBirthDatePostConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BabyDateOfBirth babyDateOfBirth = babyRegistry.getPrimary().getBabyDateOfBirth();
                // The picker takes zero-based months, so one is subtracted here and added back in
                // DateChosenListener. A birth month of 3 opens the picker on index 2.
                DatePickerDialogFactory.newInstance(
                        SecondBabySyncActivity.this,
                        new DateChosenListener(),
                        babyDateOfBirth.getYear(),
                        babyDateOfBirth.getMonthOfYear() - 1,
                        babyDateOfBirth.getDayOfMonth()).show();
            }
        });
    }

    private void synchronize() {
        String state = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED, including a read-only mount, shows a non-cancelable
        // alert that only closes, and no sync starts.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mergeToServer();
        } else {
            AlertDialogFactory.newAlertBuilder(this)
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

    private void mergeToServer() {
        // Syncing starts only from the Yes button; No just dismisses the dialog.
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
     * The dialog goes into the field before the thread starts, because getSynchronizationDialog,
     * handleCompletionSuccess and onResume all read it from there.
     */
    void startSync() {
        // When the dialog fires this listener, the reference is dropped so onResume will not show
        // it again. The precomputed next skin is then saved and the screen finishes.
        synchronizationDialog = new SynchronizationDialog(this, new GeneralListener() {
            @Override
            public void onEvent() {
                clearInProgressDialog();
                registry.saveSkin(skinForThisBabyIfCompleted);
                finish();
            }
        });
        synchronizationDialog.show();
        new InitiateRetrieveFromServerThread(this).start();
    }

    private void clearInProgressDialog() {
        synchronizationDialog = null;
    }

    /**
     * Rebuilds the passphrase step from the registry. With no passphrase, setupComplete becomes
     * false, the blurb explains the step and the sync button is hidden. With one, the passphrase
     * is substituted into the blurb and the button appears. The step is rebuilt on every resume
     * and again from the passphrase dialog's listener, so a new passphrase shows at once.
     */
    private void initializePassPhraseButton() {
        setPassphraseButton = (FlattenedButton)findViewById(R.sync_management.passphraseButton);
        setPassphraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SynchronizationPassPhraseDialog(SecondBabySyncActivity.this, new GeneralListener() {
                    @Override
                    public void onEvent() {
                        initializePassPhraseButton();
                        checkForTwins();
                    }
                }).show();
            }
        });
        TextView blurb = (TextView)findViewById(R.id.incidental1);

        if (registry.getSynchronizationPassphrase() == null) {
            setupComplete = false;
            setPassphraseButton.setText(getString(R.string.sync_management_step_passphrase_set));
            blurb.setVisibility(View.VISIBLE);
            blurb.setText(getString(R.string.sync_management_step_passphrase_blurb));
            sync_management_sync_button.setVisibility(View.GONE);
        } else {
            setupComplete = true;
            setPassphraseButton.setText(getString(R.string.sync_management_step_passphrase_change));
            blurb.setText(
                    MessageFormat.format(
                            getString(R.string.sync_management_step_passphrase_show),
                            registry.getSynchronizationPassphrase()
                    ));
            sync_management_sync_button.setVisibility(View.VISIBLE);
        }
    }

    private void checkForTwins() {

    }

    /**
     * Runs on every resume, including after onPause has deleted the second baby. That is why the
     * baseline is created again each time before the birth date and passphrase views are
     * refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        skinConfigurator.configure();
        SecondBabyCreationUtil.createNewBaseline(this);
        registry.saveConfirmedSynchronizationBirthDay();
        refreshBirthDate();
        initializePassPhraseButton();
        // A sync dialog still held here means a sync was in progress when the activity paused, so
        // it is shown again.
        if (synchronizationDialog != null) {
            synchronizationDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen before a passphrase is stored removes the second baby. If the user
        // returns, onResume recreates the baseline.
        if (!setupComplete) {
            secondBabyService.deleteSecondBaby();
        }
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
     * runOnUiThread lets this be called off the main thread while the dialogs are still dismissed
     * and shown on it. Clearing the field stops onResume from re-showing the failed dialog.
     */
    private void showErrorDialog(final String message) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                synchronizationDialog.dismiss();
                clearInProgressDialog();
                SynchronizationErrorDialog errDialog = new SynchronizationErrorDialog(SecondBabySyncActivity.this, message);
                errDialog.show();
            }
        });
    }

    @Override
    public void showRetrieveFromServerErrorDialog(String message) {
        SynchronizationHistoryRegistry historyRegistry = new SynchronizationHistoryRegistry(this);
        // The failure goes into sync history as a RESTORE_FROM_SERVER error, with the message
        // wrapped in the manual-sync prefix, before the dialog shows it.
        historyRegistry.error(MessageFormat.format(getString(R.string.sync_management_values_message_prefix_manual_sync), message), SynchronizationActionType.RESTORE_FROM_SERVER);
        showErrorDialog(message);
    }

    @Override
    public void handleCompletionSuccess() {
        // Completion is passed to the dialog by marking its third step done, with a null argument.
        synchronizationDialog.markStep3Completed(null);
    }

    private void refreshBirthDate() {
        // The primary baby is read fresh from the registry on each call, so the label reflects an
        // update just made by DateChosenListener.
        final TextView birthDateTextView = (TextView)findViewById(R.id.formLabel1);
        Baby primary = babyRegistry.getPrimary();
        birthDateTextView.setText(FORMATTER.formatDateFor(primary.getBirthDate()));
    }

    private class DateChosenListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker picker, int newYear, int newMonth, int newDay) {
            // Undoes the zero-based month: choosing March gives newMonth 2, which is stored as
            // month 3. The primary baby is then rewritten with its id, name and gender kept, and
            // the label is redrawn.
            BabyDateOfBirth dateOfBirth = new BabyDateOfBirth(newDay, newMonth + 1, newYear);
            Baby primary = babyRegistry.getPrimary();
            babyRegistry.update(primary.getId(), primary.getName(), dateOfBirth, primary.getGender());
            refreshBirthDate();
        }
    }
}
