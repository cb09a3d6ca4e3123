/*
 * Shows a dialog where the user enters the synchronization passphrase, filled in with the stored
 * one if there is one. OK runs validate with a listener that stores the field's text, calls the
 * finish listener and dismisses; Cancel only dismisses. Validation has three stages: a basic check
 * that can reject at once, a full check that can accept at once, and a background version check
 * through the synchronization manager. The background check runs with the new passphrase stored
 * and writes the old one back if it fails. All dialog and toast work from that thread is posted
 * back with runOnUiThread.
 */
package au.com.melridex.android.babyfeeding.client.android.sync;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.sync.SynchronizationManager;
import au.com.melridex.android.babyfeeding.utilities.ProgressDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.melridex.android.babyfeeding.utilities.layouts.NonFlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

public class SynchronizationPassPhraseDialog extends Dialog {

    private final Activity activity;
    private final GeneralListener finishListener;
    private final SynchronizationManager synchronizationManager;
    private final SyncPassphraseValidator syncPassphraseValidator;
    private NonFlattendEditText passphraseTextView;
    private ApplicationPropertiesRegistry  registry;

	public SynchronizationPassPhraseDialog(Activity activity, GeneralListener finishListener) {
		super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
		this.activity = activity;
		this.finishListener = finishListener;
		// Android needs window features requested before content is set, so this has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_synchronization_passphrase_dialog);
        this.synchronizationManager = new SynchronizationManager(activity);
        this.syncPassphraseValidator = new SyncPassphraseValidator(activity);
        
        SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();
        registry = new ApplicationPropertiesRegistryImpl(activity);
        
		// findViewById only finds this view once setContentView has run above.
		passphraseTextView = (NonFlattendEditText) findViewById(R.dialog_passphrase.passphraseText);

		// The registry must already be assigned here, because initializePassPhrase reads from it.
		initializePassPhrase();
		initializeOkButton();
		initializeCancelButton();
	}

	private void initializePassPhrase() {
        String passphrase = registry.getSynchronizationPassphrase();
        // With no stored passphrase, the field keeps whatever text the layout gives it.
        if (passphrase != null) {
            passphraseTextView.setText(passphrase);
        }		
		
	}

	private void initializeOkButton() {
		FlattenedDialogTwoButtons flattenedDialogTwoButtons = (FlattenedDialogTwoButtons) findViewById(R.dialog_sync_passphrase_dialog.action_buttons);
		flattenedDialogTwoButtons.setOnClickListenerForRight(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The success listener reads the field again when it runs, rather than using the
                // value that was validated.
                validate(new GeneralListener(){

                    @Override
                    public void onEvent() {
                        registry.setSynchronizationPassphrase(passphraseTextView.getText().toString());
                        finishListener.onEvent();
                        dismiss();
                    }
                });
			}
		});
	}

	private void initializeCancelButton() {
		FlattenedDialogTwoButtons flattenedDialogTwoButtons = (FlattenedDialogTwoButtons) findViewById(R.dialog_sync_passphrase_dialog.action_buttons);
		// Cancel neither stores anything nor calls the finish listener.
		flattenedDialogTwoButtons.setOnClickListenerForLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

    /**
     * Calls the listener either at once, on the UI thread, or later through a posted runnable
     * after the background check passes. On every failure path a long toast is shown and the
     * listener is not called.
     */
    private void validate(final GeneralListener onSuccessfulValidationListener) {
        CharSequence passphraseCharSequence = passphraseTextView.getText();
        // A null text gets a fixed message; an empty string goes on to the validator.
        if (passphraseCharSequence == null) {
            Toast.makeText(activity, activity.getString(R.string.sync_passphrase_validation_error_at_least_five_alpha), Toast.LENGTH_LONG).show();
        } else {
            final String newPassphrase = passphraseCharSequence.toString();
            // Read before anything is written, so the background thread can restore it if the
            // check fails.
            final String oldPassphrase = registry.getSynchronizationPassphrase();

            try {
                // Failing the basic check stops here, with no progress dialog and no background
                // work.
                syncPassphraseValidator.validateBasic(newPassphrase);
            } catch (InvalidPassphraseException e) {
                Toast.makeText(activity, e.getDetailMessage(), Toast.LENGTH_LONG).show();
                return;
            }

            try {
                syncPassphraseValidator.validate(newPassphrase);
                onSuccessfulValidationListener.onEvent();
            } catch (InvalidPassphraseException e) {

                // Kept so that it can be shown if the version check also fails.
                final String finalValidationFailureMessage = e.getDetailMessage();

                final ProgressDialog progressDialog = ProgressDialogFactory.newDialog(activity);
                progressDialog.setTitle(activity.getString(R.string.sync_management_dialog_checking_passphrase_title));
                progressDialog.setMessage(activity.getString(R.string.sync_management_dialog_checking_passphrase_blurb));
                // The user cannot close the spinner; only the background thread dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Stored before the version check; both a null result and an exception
                            // lead to the write-back of the old value below.
                            registry.setSynchronizationPassphrase(newPassphrase);
                            Date hasSyncdInThePast = synchronizationManager.checkVersion();
                            // A non-null date accepts the passphrase; the listener then stores the
                            // field text and dismisses this dialog.
                            if (hasSyncdInThePast != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onSuccessfulValidationListener.onEvent();
                                    }
                                });
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                    }
                                });
                                // Returning here skips the restore and the error toast below.
                                return;
                            }
                        } catch (Throwable error) {
                            // the check failed: fall through and restore the previous passphrase
                        }
                        // Reached when checkVersion returns null or throws.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });

                        // Runs on the background thread and can write back null if no passphrase
                        // was stored before.
                        registry.setSynchronizationPassphrase(oldPassphrase);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, finalValidationFailureMessage, Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                }.start();

            }

        }
    }

}
