/*
 * Restores data from the local synchronization backup file and shows one of three result panels:
 * success, invalid or failure. On first creation it opens a progress dialog. Preparing that dialog
 * starts a worker thread that clears the sync device id and imports the file. Back on the UI
 * thread, the worker reveals the panel that matches the import status and dismisses the dialog. A
 * missing file goes straight to the invalid panel. A screen wake lock is held between onResume and
 * onPause, and each panel's OK button finishes the activity.
 */
package au.com.melridex.android.babyfeeding.client.android.sync;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.imports.BackupFileImporter;
import au.com.melridex.android.babyfeeding.data.imports.ProcessStatus;
import au.com.melridex.android.babyfeeding.sync.SyncDeviceIdRegistry;
import au.com.melridex.android.babyfeeding.sync.SynchronizationBackupFile;
import au.com.melridex.android.babyfeeding.utilities.widgets.TextualProgressDialog;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.io.File;
import java.text.MessageFormat;

public class RestoreSyncBackupActivity extends OneScreenDeepActivity {

	private BackupFileImporter backupFileImporter;
	private View successContainer;
	private View failureContainer;
	private View invalidContainer;
	private SynchronizationBackupFile backupFile;
	private SkinConfigurator configurator;
	private SyncDeviceIdRegistry syncDeviceIdRegistry;
	/**
	 * A new lock is acquired on each onResume and released on onPause; releaseWakeLock checks
	 * isHeld so it does not release a lock twice.
	 */
	private PowerManager.WakeLock wakeLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restore_sync_backup);
		setupBanner(getString(R.string.restore_sync_backup_title));

		configurator = new SkinConfigurator(this);

		backupFileImporter = new BackupFileImporter(this);
		syncDeviceIdRegistry = new SyncDeviceIdRegistry(this);

		successContainer = findViewById(R.import_backup_file.successContainer);
		failureContainer = findViewById(R.import_backup_file.failureContainer);
		invalidContainer = findViewById(R.import_backup_file.invalidContainer);

		setupButtons();

		backupFile = new SynchronizationBackupFile(this);

		configurator.configure();

		// The dialog, and with it the import, is requested only when there is no saved state.
		if (savedInstanceState == null) {
			// onCreateDialog ignores the id, so this request always yields the progress dialog.
			showDialog(12032);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		acquireWakeLock();
	}

	private void acquireWakeLock() {
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness during the import; the
		// class name is used as the lock's tag.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
		wakeLock.acquire();
	}

	private void releaseWakeLock() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		releaseWakeLock();
	}

	private void setupButtons() {
		View failButton = findViewById(R.import_backup_file.failOkButton);
		failButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		View successButton = findViewById(R.import_backup_file.successOkButton);
		successButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		View invalidOkButton = findViewById(R.import_backup_file.invalidOkButton);
		invalidOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the same progress dialog whatever id is passed.
		CharSequence title = getText(R.string.importBackupDataActivity_progress_title);
		CharSequence infoMessage = getText(R.string.importBackupDataActivity_progress_message);
		TextualProgressDialog dialog = new TextualProgressDialog(this, title.toString(), infoMessage.toString());
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// A fresh status is made each time the dialog is prepared, and the dialog's cancel and
		// dismiss listeners call error() on it.
		final ProcessStatus status = new ProcessStatus();
		final TextualProgressDialog textualProgressDialog = (TextualProgressDialog) dialog;
		// Clears any progress text left over from an earlier run.
		textualProgressDialog.updateProgressMessage("");
		textualProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				status.error();
			}
		});
		textualProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				status.error();
			}
		});

		ProgressUpdateListener progressUpdateListener = new ProgressUpdateListener() {
			@Override
			protected void notify(final int total) {
				// Only totals divisible by 5 update the text, so 20 posts and 21 does not. The
				// count is passed as a String so MessageFormat shows 1000 as "1000" rather than
				// with a grouping separator.
				if (total % 5 == 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String rawMessage = getString(R.string.restore_sync_backup_entries_restored);
							String formattedMEssage = MessageFormat.format(rawMessage, String.valueOf(total));
							textualProgressDialog.updateProgressMessage(formattedMEssage);
						}
					});
				}
			}

			@Override
			public void setMax(int max) {
			}
		};

		textualProgressDialog.show();

		// The import runs off the UI thread, and its results are posted back with runOnUiThread
		// because views are changed only on the UI thread.
		new Thread() {
			@Override
			public void run() {
				File autobackupFile = backupFile.getFile();
				if (backupFile.exists()) {
					// The stored sync device id is cleared before importing, so it stays cleared
					// even if the import then fails.
					syncDeviceIdRegistry.clearId();
					backupFileImporter.importFile(autobackupFile.getAbsolutePath(), status, progressUpdateListener);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (status.isSuccess()) {
								successContainer.setVisibility(View.VISIBLE);
							} else if (status.isInvalid()) {
								invalidContainer.setVisibility(View.VISIBLE);
							} else {
								failureContainer.setVisibility(View.VISIBLE);
							}

							// dismiss() also fires the dismiss listener, which calls error(), but
							// by then the status has already been read.
							textualProgressDialog.dismiss();
						}
					});
				} else {
					// A missing backup file is shown with the invalid panel rather than the
					// failure panel.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							invalidContainer.setVisibility(View.VISIBLE);
							textualProgressDialog.dismiss();
						}
					});
				}
			}
		}.start();
	}
}
