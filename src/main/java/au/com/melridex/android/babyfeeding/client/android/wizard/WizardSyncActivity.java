/*
 * Setup screen where the user enters a sync passphrase and restores data from the server. The
 * passphrase field is validated after every edit and again on tap, toggling the button, the two
 * instruction texts and the short error text. A valid tap saves the passphrase, asks about twin
 * conflicts if needed, and starts the merge on a background thread. The merge clears the device
 * id, shows a SynchronizationDialog on the UI thread and starts the retrieve thread. The shared
 * synchronizationDialog field is read by the SynchronizationEnabledActivity methods and set to
 * null once sync completes or fails.
 */
package au.com.melridex.android.babyfeeding.client.android.wizard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.FeedBabyApplication;
import au.com.melridex.android.babyfeeding.client.android.sync.InitiateRetrieveFromServerThread;
import au.com.melridex.android.babyfeeding.client.android.sync.InvalidPassphraseException;
import au.com.melridex.android.babyfeeding.client.android.sync.SyncPassphraseValidator;
import au.com.melridex.android.babyfeeding.client.android.sync.SyncWithTwinsDialog;
import au.com.melridex.android.babyfeeding.client.android.sync.SynchronizationDialog;
import au.com.melridex.android.babyfeeding.client.android.sync.SynchronizationEnabledActivity;
import au.com.melridex.android.babyfeeding.client.android.sync.SynchronizationErrorDialog;
import au.com.melridex.android.babyfeeding.client.android.sync.TwinCheckService;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.sync.SyncDeviceIdRegistry;
import au.com.melridex.android.babyfeeding.sync.SynchronizationActionType;
import au.com.melridex.android.babyfeeding.sync.SynchronizationHistoryRegistry;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class WizardSyncActivity extends AbstractWizardActivity implements SynchronizationEnabledActivity {

	private ApplicationPropertiesRegistryImpl registry;
	private SynchronizationDialog synchronizationDialog;
	private SyncDeviceIdRegistry syncDeviceIdRegistry;
	private SyncPassphraseValidator syncPassphraseValidator;
	/**
	 * Looked up once in onCreate and reused by both initializers and the text watcher.
	 */
	private TextView short_error_message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wizard_sync); 
		
		syncPassphraseValidator = new SyncPassphraseValidator(this);
		registry = new ApplicationPropertiesRegistryImpl(this);
		syncDeviceIdRegistry = new SyncDeviceIdRegistry(this);
		
		short_error_message = (TextView) findViewById(R.wizard_sync.short_error_message); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Both run on every resume. The field is prefilled from the saved passphrase first, then
		// the button state is derived from that same saved value.
		initializePassPhraseButton();
		initializeSyncButton();	
	}

    @Override
    protected String screenName() {
        return "Sync";
    }

    private void initializeSyncButton() {
		final TextView post_sync_instructions = (TextView) findViewById(R.wizard_sync.post_sync_instructions);
		final TextView pre_sync_instructions = (TextView) findViewById(R.wizard_sync.pre_sync_instructions);
		
		final View synchronize_button = findViewById(R.wizard_sync.synchronize_button); 
		
		// The initial state comes from the saved passphrase, not the field text. Here any
		// rejection hides the button, even one without a short message.
		String currentPassphrase = registry.getSynchronizationPassphrase();
		try {
			syncPassphraseValidator.validate(currentPassphrase);
			
			synchronize_button.setVisibility(View.VISIBLE);
			short_error_message.setVisibility(View.GONE);
			post_sync_instructions.setVisibility(View.VISIBLE);
			pre_sync_instructions.setVisibility(View.GONE);
		} catch (InvalidPassphraseException e) {
			synchronize_button.setVisibility(View.GONE);
			post_sync_instructions.setVisibility(View.GONE);
			pre_sync_instructions.setVisibility(View.VISIBLE);
			if (e.getShortMessage() == null) {
				short_error_message.setVisibility(View.GONE);
				short_error_message.setText("");
			}
			else {
				short_error_message.setVisibility(View.VISIBLE);
				short_error_message.setText(e.getShortMessage());				
			}
		}
		
		synchronize_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// validate() reads the live field and shows the detail message in an alert when
				// the passphrase is rejected, so nothing below runs.
				if (validate()) {

                    FeedBabyApplication.from(WizardSyncActivity.this).trackButton(screenName(), getString(R.string.category_name_setup_assistant), "Sync_Button");

					EditText passphraseText = (EditText) findViewById(R.wizard_sync.passphraseText);
					CharSequence text = passphraseText.getText();
					
					// Saved trimmed, although validation ran on the untrimmed text.
					registry.setSynchronizationPassphrase(text.toString().trim());
					registry.saveConfirmedSynchronizationBirthDay();
					
					 String state = Environment.getExternalStorageState();
					 // The merge starts only when external storage is mounted. Otherwise the
					 // passphrase and birthday are still saved but no sync begins.
					 if (Environment.MEDIA_MOUNTED.equals(state)) {
						 TwinCheckService twinCheckService = new TwinCheckService(WizardSyncActivity.this);
						 
						 // When there is a twin conflict, the merge starts only from the dialog's
						 // listener, which first refreshes the passphrase field.
						 if (twinCheckService.isConflictWithTwin()) {
							 new SyncWithTwinsDialog(WizardSyncActivity.this, new GeneralListener() {
								@Override
								public void onEvent() {
									initializePassPhraseButton();
									
									// handleStartOfMerge is always started on a new thread. It
									// posts its own UI work back to the main thread.
									new Thread() {
										public void run() {
											handleStartOfMerge();
										}
									}.start();
								}
							}).show();
						 }
						 else {
							 
							 new Thread() {
								public void run() {
									handleStartOfMerge();
								}
							}.start();
						 }
					 }
				}
			}
		});
	}

	/**
	 * Prefills the field from the saved passphrase and attaches a watcher that revalidates after
	 * each edit.
	 */
	private void initializePassPhraseButton() {
		final View synchronize_button = findViewById(R.wizard_sync.synchronize_button);
		
		EditText passphraseText = (EditText) findViewById(R.wizard_sync.passphraseText);
		// When no passphrase is saved, the field keeps its current text.
		if (registry.getSynchronizationPassphrase() != null) {
			passphraseText.setText(registry.getSynchronizationPassphrase());
		}
		
		final TextView post_sync_instructions = (TextView) findViewById(R.wizard_sync.post_sync_instructions);
		final TextView pre_sync_instructions = (TextView) findViewById(R.wizard_sync.pre_sync_instructions);
		
		passphraseText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					String text = s.toString();
					try {
						syncPassphraseValidator.validate(text);
						post_sync_instructions.setVisibility(View.VISIBLE);
						pre_sync_instructions.setVisibility(View.GONE);
						synchronize_button.setVisibility(View.VISIBLE);
						
						short_error_message.setVisibility(View.GONE);
						
					} catch (InvalidPassphraseException e) {
						// Only a rejection carrying a short message hides the button. One without
						// a short message looks like success here, and the tap-time validate()
						// still shows its detail dialog.
						if (e.getShortMessage() == null) {
							post_sync_instructions.setVisibility(View.VISIBLE);
							pre_sync_instructions.setVisibility(View.GONE);
							synchronize_button.setVisibility(View.VISIBLE);
							
							short_error_message.setVisibility(View.GONE);
							short_error_message.setText("");
						}
						else {
							post_sync_instructions.setVisibility(View.GONE);
							pre_sync_instructions.setVisibility(View.VISIBLE);
							synchronize_button.setVisibility(View.GONE);
							
							short_error_message.setVisibility(View.VISIBLE);
							short_error_message.setText(e.getShortMessage());
						}
					}
				}
			}
		});
	}
	
	/**
	 * Returns true only if the validator accepts the current field text. A rejection shows the
	 * detail message with an Ok button that just dismisses the alert.
	 */
	private boolean validate() {
		EditText passphraseText = (EditText) findViewById(R.wizard_sync.passphraseText);
    	
		try {
			syncPassphraseValidator.validate(passphraseText.getText().toString());
		} catch (InvalidPassphraseException e) {
			AlertDialogFactory.newAlertBuilder(this)
		    .setMessage(e.getDetailMessage())
		       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialog.dismiss();
			           }
			       })
			       .show();
			
			return false;
		}
		
		return true;
    }
	
	/**
	 * Left empty because the passphrase is saved in the sync button's click handler instead.
	 */
	@Override
	protected void saveData() {
	}

	/**
	 * Runs on a worker thread, where tracking and the device id reset happen. The dialog is
	 * assigned and shown on the UI thread before the retrieve thread starts, so the field is set
	 * when that thread begins.
	 */
	private void handleStartOfMerge() {
		FeedBabyApplication.from(this).track(screenName(), getString(R.string.category_name_setup_assistant), "handleStartOfMerge() - started");

		syncDeviceIdRegistry.clearId();
		
		runOnUiThread(new Runnable() {
			public void run() {
				synchronizationDialog = new SynchronizationDialog(WizardSyncActivity.this, new GeneralListener() {
					@Override
					public void onEvent() {

                        FeedBabyApplication.from(WizardSyncActivity.this).track(screenName(), getString(R.string.category_name_setup_assistant), "handleStartOfMerge() - completed");

						// The field is cleared before moving to the theme screen. This activity is
						// not finished, so back returns here.
						clearInProgressDialog();
						
						startActivity(new Intent(WizardSyncActivity.this, getNextActivityClazz()));
					}
				});
				
				synchronizationDialog.show();

                new InitiateRetrieveFromServerThread(WizardSyncActivity.this).start();
			}
		});
	}

	private void clearInProgressDialog() {
		synchronizationDialog = null;
	}
	
	@Override
	protected Class<? extends Activity> getNextActivityClazz() {
		return WizardThemeActivity.class;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public SynchronizationDialog getSynchronizationDialog() {
		return this.synchronizationDialog;
	}

	@Override
	public void handleCompletionSuccess() {
		// Depends on synchronizationDialog still being set, so it must be called before completion
		// or an error clears the field.
		synchronizationDialog.markStep3Completed(null);
	}

	@Override
	public void showRetrieveFromServerErrorDialog(final String message) {
		SynchronizationHistoryRegistry historyRegistry = new SynchronizationHistoryRegistry(this);
		
		final String rawManualSyncPrefix = getString(R.string.sync_management_values_message_prefix_manual_sync);
		// MessageFormat puts the message into the placeholder of the manual-sync prefix. The
		// history gets this prefixed text, while the error dialog gets the raw message.
		final String finalMessage = MessageFormat.format(rawManualSyncPrefix, message);
		historyRegistry.error(finalMessage, SynchronizationActionType.RESTORE_FROM_SERVER);
		
		showErrorDialog(message);
	}

	private void showErrorDialog(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
                // Done on the UI thread because this can be reached from the retrieve thread. The
                // progress dialog is dismissed and cleared before the error dialog is shown.
                synchronizationDialog.dismiss();
				clearInProgressDialog();
				new SynchronizationErrorDialog(WizardSyncActivity.this, message).show();
			}
		});
	}
	
}
