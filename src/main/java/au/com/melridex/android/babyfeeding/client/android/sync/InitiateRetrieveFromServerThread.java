/*
 * Runs a restore from the server on a background thread and reports each stage to the activity's
 * synchronization dialog. It first asks the synchronization manager to merge, preferring server
 * data, which yields a zip file. Then, on the UI thread, it marks step 2 done and links the
 * dialog's cancel and dismiss to a shared ProcessStatus. It starts a second worker that imports
 * and deletes the file, records the sync as finished, and checks the server version before showing
 * success or an error. Every dialog change is posted through runOnUiThread because the work runs
 * off the UI thread.
 */
package au.com.melridex.android.babyfeeding.client.android.sync;

import android.content.DialogInterface;

import au.com.melridex.android.babyfeeding.client.android.datasharing.NotEnoughSpaceForDataExportException;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.imports.BackupFileImporter;
import au.com.melridex.android.babyfeeding.data.imports.ProcessStatus;
import au.com.melridex.android.babyfeeding.gcm.FeedBabyGcmTokenRegistrationManager;
import au.com.melridex.android.babyfeeding.sync.MissingSynchronizationKeyException;
import au.com.melridex.android.babyfeeding.sync.NoConnectivityException;
import au.com.melridex.android.babyfeeding.sync.SyncLastFinishedStatus;
import au.com.melridex.android.babyfeeding.sync.SynchronizationActionType;
import au.com.melridex.android.babyfeeding.sync.SynchronizationHistoryRegistry;
import au.com.melridex.android.babyfeeding.sync.SynchronizationManager;
import au.com.melridex.android.babyfeeding.utilities.network.FailedToRetrieveSynchronizationFileException;
import au.com.melridex.android.babyfeeding.utilities.network.HandleUnsavedChangesOption;
import au.com.melridex.android.babyfeeding.utilities.network.MergeToServerResponse;
import au.com.melridex.android.babyfeeding.utilities.network.PingFailedException;
import au.com.melridex.android.babyfeeding.utilities.network.SaveToServerFailedException;
import au.com.melridex.android.babyfeeding.utilities.properties.LicenseRepository;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.io.File;
import java.text.MessageFormat;
import java.util.Date;

public class InitiateRetrieveFromServerThread extends Thread {

	private final SynchronizationEnabledActivity synchronizationEnabledActivity;
	private final BackupFileImporter backupFileImporter;
	private final SynchronizationManager synchronizationManager;
	private final LicenseRepository licenseRepository;

	public InitiateRetrieveFromServerThread(SynchronizationEnabledActivity synchronizationEnabledActivity) {
		this.synchronizationEnabledActivity = synchronizationEnabledActivity;
		// Each helper is built once here from the activity's context and reused by both worker
		// threads.
		this.backupFileImporter = new BackupFileImporter(synchronizationEnabledActivity.getActivity());
		this.synchronizationManager = new SynchronizationManager(synchronizationEnabledActivity.getActivity());
		this.licenseRepository = new LicenseRepository(synchronizationEnabledActivity.getActivity());
	}

	@Override
	public void run() {
		try {

			// Reports the running count of entries prepared during the merge; notify is called off
			// the UI thread, so the dialog update is posted. setMax is ignored because the dialog
			// shows only a count.
			ProgressUpdateListener progressUpdateListener = new ProgressUpdateListener() {
				@Override
				public void notify(final int total) {
					synchronizationEnabledActivity.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String rawString = synchronizationEnabledActivity.getActivity().getString(R.string.retrieve_from_server_prepared_entries);
							String message = MessageFormat.format(rawString, total);
							synchronizationEnabledActivity.getSynchronizationDialog().updateStepProgress(message);
						}
					});
				}

				@Override
				public void setMax(int max) {
				}
			};

			// Blocks this thread until the merge returns. When the manager raises its event, the
			// dialog marks step 1 complete and shows the waiting message. PREFER_SERVER_DATA asks
			// the manager to favour server data over unsaved local changes.
			MergeToServerResponse response = synchronizationManager.merge(progressUpdateListener, new GeneralListener() {
				@Override
				public void onEvent() {
					synchronizationEnabledActivity.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							synchronizationEnabledActivity.getSynchronizationDialog().markStep1Completed();
							synchronizationEnabledActivity.getSynchronizationDialog().updateStepProgress(
									synchronizationEnabledActivity.getActivity().getString(R.string.retrieve_from_server_message_waiting));
						}
					});

				}
			}, HandleUnsavedChangesOption.PREFER_SERVER_DATA);

			// The merged server data arrives as a zip file, which the import below reads and then
			// deletes.
			final File backupFile = response.getNewServerZipFile();

			synchronizationEnabledActivity.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronizationEnabledActivity.getSynchronizationDialog().markStep2Completed();

					// Created on the UI thread and shared with the import thread. Cancelling or
					// dismissing the dialog calls error() on it. It is later read to choose
					// between the success, corrupted-data and cancelled outcomes.
					final ProcessStatus status = new ProcessStatus();

					synchronizationEnabledActivity.getSynchronizationDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							status.error();
						}
					});
					synchronizationEnabledActivity.getSynchronizationDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							status.error();
						}
					});

					// Unlike the merge listener, this one posts only on totals divisible by 5, so
					// 10 updates the text and 11 does not.
					ProgressUpdateListener progressUpdateListener = new ProgressUpdateListener() {
						@Override
						protected void notify(final int total) {
							if (total % 5 == 0) {
								synchronizationEnabledActivity.getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										String rawString = synchronizationEnabledActivity.getActivity().getString(R.string.retrieve_from_server_syncd_entries);
										String message = MessageFormat.format(rawString, total);
										synchronizationEnabledActivity.getSynchronizationDialog().updateStepProgress(message);
									}
								});
							}
						}

						@Override
						public void setMax(int max) {

						}
					};

					// The import gets its own thread because this Runnable executes on the UI
					// thread.
					new Thread() {
						@Override
						public void run() {
							backupFileImporter.importFile(backupFile.getAbsolutePath(), status, progressUpdateListener);
							// The zip is deleted whatever the import status turned out to be.
							backupFile.delete();

							final SynchronizationHistoryRegistry historyRegistry = new SynchronizationHistoryRegistry(synchronizationEnabledActivity.getActivity());
							// The sync is marked FINISHED here, before the import status is
							// examined, so this happens for cancelled and invalid imports too.
							historyRegistry.setKeyLastSyncFinishedStatus(SyncLastFinishedStatus.FINISHED);
							FeedBabyGcmTokenRegistrationManager.checkAndRegisterNewTokenIfRequired(synchronizationEnabledActivity.getActivity());

							try {
								// Asks the server for its version after the merge; its time is
								// stored with the success history entry.
								final Date afterMergeVersion = synchronizationManager.checkVersion();

								synchronizationEnabledActivity.getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Success writes a history entry whose message is the
										// manual-sync prefix filled with the success text, tagged
										// RESTORE_FROM_SERVER. An invalid status shows the
										// corrupted-data message, and any other status shows the
										// cancelled message.
										if (status.isSuccess()) {
											String rawManualSyncPrefix = synchronizationEnabledActivity.getActivity().getString(R.string.sync_management_values_message_prefix_manual_sync);
											String sync_message_success = synchronizationEnabledActivity.getActivity().getString(R.string.sync_message_success);
											String finalMsg = MessageFormat.format(rawManualSyncPrefix, sync_message_success);

											historyRegistry.success(finalMsg, SynchronizationActionType.RESTORE_FROM_SERVER, afterMergeVersion.getTime());
											synchronizationEnabledActivity.handleCompletionSuccess();
										} else if (status.isInvalid()) {
											synchronizationEnabledActivity.showRetrieveFromServerErrorDialog(synchronizationEnabledActivity.getActivity().getString(R.string.retrieve_from_server_data_corrupted));
										} else {
											synchronizationEnabledActivity.showRetrieveFromServerErrorDialog(synchronizationEnabledActivity.getActivity().getString(R.string.retrieve_from_server_sync_cancelled));
										}
									}
								});
							} catch (Exception e) {
								// A failed version check skips the history entry and reports the
								// exception's message instead.
								synchronizationEnabledActivity.showRetrieveFromServerErrorDialog(e.getMessage());
							}

							// Reached after every outcome of the version check, so the stored
							// record count is reloaded once the import has run.
							licenseRepository.reloadCountOfAllRecords();
						}
					}.start();
				}
			});
		} catch (NoConnectivityException e) {
			// Each of these merge-stage failures ends the restore before any file is imported, and
			// shows the exception's own message.
			synchronizationEnabledActivity.showRetrieveFromServerErrorDialog(e.getMessage());
		} catch (MissingSynchronizationKeyException e) {
			synchronizationEnabledActivity.showRetrieveFromServerErrorDialog(e.getMessage());
		} catch (PingFailedException e) {
			synchronizationEnabledActivity.showRetrieveFromServerErrorDialog(e.getMessage());
		} catch (FailedToRetrieveSynchronizationFileException e) {
			synchronizationEnabledActivity.showRetrieveFromServerErrorDialog(e.getMessage());
		} catch (SaveToServerFailedException e) {
			synchronizationEnabledActivity.showRetrieveFromServerErrorDialog(e.getMessage());
		} catch (NotEnoughSpaceForDataExportException e) {
			synchronizationEnabledActivity.showRetrieveFromServerErrorDialog(e.getMessage());
		}
	}
}
