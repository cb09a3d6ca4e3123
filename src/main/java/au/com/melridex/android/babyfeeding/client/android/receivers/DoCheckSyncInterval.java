/*
 * Decides whether an automatic background sync should run and, if so, runs it for every baby on
 * the device. doCheck is the entry point: it holds a wake lock, reschedules the check alarm, and
 * continues only for paid, unthrottled installs with a suitable connection. performSync switches
 * to each baby in turn. A baby syncs either because it has local changes or because the server
 * version differs from the recorded one, and the sync either posts a notification or merges and
 * imports server data. A process-wide start time blocks overlapping runs, and afterwards the
 * original baby, caches, widgets and sticky notifications are restored.
 */
package au.com.melridex.android.babyfeeding.client.android.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.client.android.datasharing.NotEnoughSpaceForDataExportException;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.client.android.sticky.StickyNotificationInitializer;
import au.com.melridex.android.babyfeeding.client.android.utils.StartFeedBabyStickyNotifier;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.client.android.widgets.GlobalWidgetSynchronizer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.imports.BackupFileImporter;
import au.com.melridex.android.babyfeeding.data.imports.ImportCompletionListener;
import au.com.melridex.android.babyfeeding.data.imports.ProcessStatus;
import au.com.melridex.android.babyfeeding.gcm.FeedBabyGcmTokenRegistrationManager;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesDao;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingHistorySqlLiteDao;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.secondbaby.SecondBabyService;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.sleepings.SleepingDao;
import au.com.melridex.android.babyfeeding.sync.LocalChangesCache;
import au.com.melridex.android.babyfeeding.sync.MissingSynchronizationKeyException;
import au.com.melridex.android.babyfeeding.sync.NoConnectivityException;
import au.com.melridex.android.babyfeeding.sync.SyncLastFinishedStatus;
import au.com.melridex.android.babyfeeding.sync.SynchronizationActionType;
import au.com.melridex.android.babyfeeding.sync.SynchronizationHistory;
import au.com.melridex.android.babyfeeding.sync.SynchronizationHistoryRegistry;
import au.com.melridex.android.babyfeeding.sync.SynchronizationManager;
import au.com.melridex.android.babyfeeding.sync.reminders.AcceptableSyncConnectionType;
import au.com.melridex.android.babyfeeding.sync.reminders.CheckSyncActionType;
import au.com.melridex.android.babyfeeding.sync.reminders.CheckSyncAlarmManager;
import au.com.melridex.android.babyfeeding.sync.reminders.CheckSyncIntervalSelectionRegistry;
import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;
import au.com.melridex.android.babyfeeding.utilities.WakeLocker;
import au.com.melridex.android.babyfeeding.utilities.network.ConnectivityCheck;
import au.com.melridex.android.babyfeeding.utilities.network.FailedToRetrieveSynchronizationFileException;
import au.com.melridex.android.babyfeeding.utilities.network.HandleUnsavedChangesOption;
import au.com.melridex.android.babyfeeding.utilities.network.PingFailedException;
import au.com.melridex.android.babyfeeding.utilities.network.SaveToServerFailedException;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.io.File;
import java.text.MessageFormat;
import java.util.Date;

public class DoCheckSyncInterval {

	/**
	 * Time units in milliseconds, so MAX_SYNC_DURATION works out to 5 × 60 × 1000 = 300000 ms.
	 */
	private static long ONE_SECOND = 1000;
	private static long ONE_MINUTE = 60 * ONE_SECOND;
	private static long FIVE_MINUTES = 5 * ONE_MINUTE;
	
	private static long MAX_SYNC_DURATION = FIVE_MINUTES;
	
	public static final String KEY_LOCALLY = "Local";
	public static final String KEY_SERVER = "Server";

	/**
	 * Start time in milliseconds of the running sync, or -1 when none is running. It is static, so
	 * every instance in the process shares it, and the synchronized static methods below guard it.
	 */
	private static long startedSync = -1;
	
	/**
	 * A sync counts as running only for MAX_SYNC_DURATION after it began. For example, a start
	 * 301000 ms ago exceeds 300000, so the stale marker is cleared and false is returned, which
	 * lets a new sync start even if the old one never reached stopSync.
	 */
	public static synchronized boolean isInProgress() {
		if (startedSync < 0) {
			return false;
		}
		
		if ((System.currentTimeMillis()-startedSync) > MAX_SYNC_DURATION) {
			stopSync();
			return false;
		}
		
		return true;
	}
	
	private static synchronized void startSync() {
		startedSync = System.currentTimeMillis();
	}
	
	private static synchronized void stopSync() {
		startedSync = -1;
	}

	private final Context context;
	private final CheckSyncIntervalSelectionRegistry checkSyncIntervalSelectionRegistry;
	private final SynchronizationHistoryRegistry synchronizationHistoryRegistry;
	private final FeedingHistorySqlLiteDao feedingHistoryDao;
	private final SleepingDao sleepingDao;
	private final GeneralNotesDao generalNotesDao;
	private final PumpingsService pumpingsService;
	
	/**
	 * Builds the registries and data-access objects once per instance from the given context. They
	 * are read later when deciding on throttling, connection type, action type and events in
	 * progress.
	 */
	public DoCheckSyncInterval(Context context) {
		this.context = context;

		checkSyncIntervalSelectionRegistry = new CheckSyncIntervalSelectionRegistry(context);
		
		synchronizationHistoryRegistry = new SynchronizationHistoryRegistry(context);

		feedingHistoryDao = new FeedingHistorySqlLiteDao(context);
		sleepingDao = new SleepingDao(context);
		generalNotesDao = new GeneralNotesDao(context);
		pumpingsService = new PumpingsService(context);
	}

	/**
	 * Called from the GCM task service. Installs that are not paid for only log a warning after
	 * the alarm has been rescheduled.
	 */
	protected void doCheck() {
		FeedBabyLogger.i("checking sync required service");

		// Returns before taking the wake lock, so an overlapping trigger does no work at all.
		if (DoCheckSyncInterval.isInProgress()) {
			FeedBabyLogger.w("A previous auto sync is in progress. Aborting this one");
			return;
		}

		// The wake lock keeps the device awake for the whole check, including network sync. The
		// finally block releases it on every exit path, including exceptions.
		WakeLocker wakeLocker = new WakeLocker(this.getClass());
		try {
			wakeLocker.acquireWithScreenOff(context);

			// Marking the check and re-initialising the alarm happen before the paid and throttle
			// checks, so the next check stays scheduled even when this run syncs nothing.
			new CheckSyncIntervalSelectionRegistry(context).markAsChecked();
			new CheckSyncAlarmManager(context).initialize();

			ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(context);
			if (registry.isPaidFor()) {
				if (!isThrottled()) {
					performSync();
				}
			} else {
				FeedBabyLogger.w("Feed Baby is not paid for! No Sync allowed.");
			}
		} finally {
			wakeLocker.release();
		}
	}
	
	/**
	 * Pro installs are never throttled. Other installs skip the sync when the registry says they
	 * may not sync again yet. The last finish time is read only to show in the log.
	 */
	private boolean isThrottled() {
		ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(context);
		if (!registry.isPro()) {
			boolean throttledAllowedToSyncAgain = checkSyncIntervalSelectionRegistry.isThrottledAllowedToSyncAgain();
			Long lastSyncFinishedTimeInMillisecondsFromEpoch = checkSyncIntervalSelectionRegistry.getLastSyncFinishedTimeInMillisecondsFromEpoch();
			Date date = new Date(lastSyncFinishedTimeInMillisecondsFromEpoch);
			if (!throttledAllowedToSyncAgain) {
				FeedBabyLogger.w(MessageFormat.format("Abandoning this auto sync because of throttling. Last sync date was at {0}", date));
				return true;
			}
		}
		
		return false;
	}

	private void performSync() {
		// Connection suitability is judged once for the whole run, before any baby is switched.
		if (connectionIsValid()) {
			// Clears every notification this app is showing, such as an earlier sync prompt,
			// before the new run.
			cancelAllNotifications();

			SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
			// Remembered so the selection can be restored afterwards, because syncing each baby
			// switches the selected baby.
			String currentBabyId = selectedBabyRegistry.getCurrentBabyIdentifier();

			try {
				// startSync sits inside the try, so the matching stopSync in finally clears the
				// in-progress marker even if a baby's sync throws.
				startSync();

				for (String id : selectedBabyRegistry.getOtherBabyIdentifiers()) {
					performSyncForBabyWithIdentifier(id);
				}
			    // The current baby is synced last, so the final switch normally leaves it selected
			    // already. The check in finally covers the other cases.
			    performSyncForBabyWithIdentifier(currentBabyId);

			} finally {
				stopSync();
				FeedBabyLogger.i("FEEDBABY>", "Finished Sync Required Service");
				ensureCurrentBabyIdIsSetToBeforeSync(selectedBabyRegistry, currentBabyId);

				// Cached images and names, widgets and sticky notifications are rebuilt because
				// synced data and baby switches may have changed what they show.
				CachedBabyImage.clearAll();
				BabyDao.clearCacheNames();

				new GlobalWidgetSynchronizer(context).initializeEverythingOnSameThread();
				StartFeedBabyStickyNotifier.sync(context);
				new StickyNotificationInitializer(context).reInitializeAllStickies();
			}
		} else {
			FeedBabyLogger.w("FEEDBABY>", "Feed Baby did not auto sync because internet connection not suitable");
		}
	}

	/**
	 * Switches back to the baby selected before the sync only when BabyIdControl reports the two
	 * identifiers as not equivalent, which avoids a needless switch.
	 */
	private void ensureCurrentBabyIdIsSetToBeforeSync(SelectedBabyRegistry selectedBabyRegistry, String currentBabyId) {
		BabyIdControl after = BabyIdControl.FOR_ID(selectedBabyRegistry.getCurrentBabyIdentifier());
		BabyIdControl expectedBabyId = BabyIdControl.FOR_ID(currentBabyId);
		if (expectedBabyId.isNotEquivalentTo(after, context)) {
			new SecondBabyService(context).switchTo(expectedBabyId.get(context), false);
		}
	}

	/**
	 * Selects the given baby first. performSyncForSingleBaby takes no identifier and runs only
	 * after this switch.
	 */
	private void performSyncForBabyWithIdentifier(String id) {
		FeedBabyLogger.i("Auto syncing baby with id ["+id+"]");
		new SecondBabyService(context).switchTo(id, false);
		performSyncForSingleBaby();
		FeedBabyLogger.i("Completed auto sync of baby with id ["+id+"]");
	}

	private void performSyncForSingleBaby() {
		LocalChangesCache localChangesCache = new LocalChangesCache(context);

		// Local changes take precedence. When they exist, the server version is not checked at all
		// for this baby.
		boolean isSynchReq = localChangesCache.hasLocalChanges();
		if(isSynchReq) {
			FeedBabyLogger.i("FEEDBABY>", "There are local changes... Syncing now");
			checkLocalVersion();
		} else {
			FeedBabyLogger.i("FEEDBABY>", "There are no local changes. Checking if there are server changes");
			checkServerVersion();
		}
	}

	private void cancelAllNotifications() {
		NotificationManager mgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.cancelAll();
	}

	/**
	 * Returns true only when connected and the preference allows it. ANY accepts any connection
	 * and WIFI_ONLY requires Wi-Fi. Any other preference value, or no connection, gives false.
	 */
	private boolean connectionIsValid() {
		ConnectivityCheck connectivityCheck = new ConnectivityCheck(context);

		AcceptableSyncConnectionType acceptableSyncConnectionType = checkSyncIntervalSelectionRegistry.getAcceptableSyncConnectionType();
		boolean suitableConnection = false;
		if (connectivityCheck.isConnected()) {
			 FeedBabyLogger.i("FEEDBABY>", "There is a connection... checking if it is suitable");

			switch(acceptableSyncConnectionType) {
			case ANY: 
				suitableConnection = true;
				break;
			case WIFI_ONLY:
				suitableConnection = connectivityCheck.isConnectedViaWifi();
				break;
			default:
				suitableConnection = false;
				break;
			}
		} else {
			 FeedBabyLogger.w("FEEDBABY>", "No connection. Completely unsuitable for auto sync");
		}

		return suitableConnection;
	}

	/**
	 * Local changes alone never start a first sync. A previous sync must exist; otherwise this
	 * baby is left alone.
	 */
	private void checkLocalVersion() {
		HasPreviousSyncChecker hasPreviousSync = new HasPreviousSyncChecker(context);
		if (hasPreviousSync.hasSyncdPreviously()) {
			FeedBabyLogger.i("FEEDBABY>", "There was a previous sync. This allows us to now sync due to LOCAL changes");
			triggerSync(KEY_LOCALLY);
		} else {
			FeedBabyLogger.i("FEEDBABY>", "There were no previous syncs. Even though there are local changes we are not syncing.");
		}
	}

	private void checkServerVersion() {
		SynchronizationManager synchronizationManager = new SynchronizationManager(context);

		SynchronizationHistoryRegistry synchronizationHistoryRegistry = new SynchronizationHistoryRegistry(context);
		// The version timestamp of this latest history entry is the local side of the comparison
		// below.
		SynchronizationHistory latest = synchronizationHistoryRegistry.getLatest();

		HasPreviousSyncChecker hasPreviousSync = new HasPreviousSyncChecker(context);
		if (hasPreviousSync.hasSyncdPreviously()) {
			FeedBabyLogger.i("There was a previous sync. This allows us to now check if there were SERVER changes");

			// distinct sentinels so a missing local and a missing server version never compare equal
			long serverVersion = -1;
			long myVersion = -2;
			if (latest == null) {
				myVersion = -2;
			} else {
				myVersion = latest.getYourVersionTimestamp().getTime();
			}

			try {
				Date checkVersion = synchronizationManager.checkVersion();
				if (checkVersion == null) {
					serverVersion = -1;
				} else {
					serverVersion = checkVersion.getTime();
				}
				FeedBabyLogger.i(MessageFormat.format("Server version is [{0}] and local version is [{1}]", String.valueOf(serverVersion),String.valueOf(myVersion)));

				// For example, a recorded version of 1000 against a server version of 1000 means
				// no sync, while against 2000 it triggers a sync marked as server changes.
				boolean serverVersionIsDifferentFromMyVersion = (myVersion != serverVersion);
				if (serverVersionIsDifferentFromMyVersion) {
					FeedBabyLogger.i("Server and local versions are different. Syncing now");
					triggerSync(KEY_SERVER);
				} else {
					FeedBabyLogger.i("Server and local versions are THE SAME. NOT syncing!");
				}
			} catch (Exception e) {
				FeedBabyLogger.i("Error", e);
				e.printStackTrace();
			}

		} else {
			FeedBabyLogger.i("FEEDBABY>", "There were no previous syncs. So we dont need to even check if there are server changes cos the first sync hasnt happened yet.");
		}
	}

	/**
	 * Callers pass KEY_LOCALLY or KEY_SERVER; it becomes the prefix of the notification text.
	 */
	private void triggerSync(String changesFrom) {
		// When syncing during events is disallowed and a feed, sleep, pumping or journal entry is
		// running, an auto-sync error is recorded in the history and neither a notification nor a
		// sync happens.
		boolean allowSyncDuringEvents = checkSyncIntervalSelectionRegistry.isAutoSyncWhenEventInProgress();
		FeedBabyLogger.i(MessageFormat.format("Allow auto sync whilst event in progress? [{0}]", String.valueOf(allowSyncDuringEvents)));

		if (!allowSyncDuringEvents) {
			boolean anEventInProgress = isAnEventInProgress();

			FeedBabyLogger.w(MessageFormat.format("Not allowed to auto sync during sync. Is event in progress? [{0}]", String.valueOf(anEventInProgress)));
			if (anEventInProgress) {
				SynchronizationHistoryRegistry registry = new SynchronizationHistoryRegistry(context);
				registry.error(
						MessageFormat.format(context.getString(R.string.sync_management_values_message_prefix_auto_sync), context.getString(R.string.sync_message_error_no_sync_during_in_progress)),
						SynchronizationActionType.RESTORE_FROM_SERVER);
				return;
			}
		}

		// NOTIFY only prompts the user; every other action type syncs immediately.
		CheckSyncActionType checkSyncActionType = checkSyncIntervalSelectionRegistry.getCheckSyncActionType();
		FeedBabyLogger.i(MessageFormat.format("action type for sync is [{0}]", checkSyncActionType));

		switch (checkSyncActionType) {
        case NOTIFY:
            postSynchronizationRequiredNotification(changesFrom);
			break;
        default:
            autosync();
            break;
		}
	}

	/**
	 * Checks feeds, sleeps, pumpings and notes in that order and returns on the first one found
	 * running. For feeds, pumpings and notes only the latest record is checked, while any active
	 * sleep counts.
	 */
	private boolean isAnEventInProgress() {

		FeedingHistory latest = feedingHistoryDao.getLatest();
		boolean isInProgress = latest != null && latest.isInProgress();
		if (isInProgress) {
			FeedBabyLogger.w("FEEDBABY>","Feed is in progress during sync!");
			return isInProgress;
		}

		int activeSleepCount = sleepingDao.getAllActiveSleeps().size();
		if (activeSleepCount > 0) {
			FeedBabyLogger.w("FEEDBABY>","Sleep is in progress during sync!");
			return true;
		}

		PumpingRecord pumpingRecord = pumpingsService.getLatest();
		if (pumpingRecord != null && pumpingRecord.isInProgress()) {
			FeedBabyLogger.w("FEEDBABY>","Pumping is in progress during sync!");
			return true;
		}
		
		GeneralNote generalNote = generalNotesDao.getLatest();
		if (generalNote != null && generalNote.isInProgress()) {
			FeedBabyLogger.w("FEEDBABY>","Journal is in progress during sync!");
			return true;
		}

		FeedBabyLogger.i("FEEDBABY>", "No events in progress during this Sync!");
		return false;
	}

	/**
	 * Merges with the server, preferring server data for unsaved changes, then imports the
	 * resulting zip file and confirms by asking the server for its version. Elapsed time and
	 * outcome are logged in finally on every path.
	 */
	private void autosync() {
		long nowTime = System.currentTimeMillis();
		FeedBabyLogger.d("FEEDBABY>","Performing actual auto sync");

		boolean success = false;
		SynchronizationManager synchronizationManager = new SynchronizationManager(context);

		SynchronizationHistoryRegistry registry = new SynchronizationHistoryRegistry(context);
		try {
			BackupFileImporter backupFileImporter = new BackupFileImporter(context, new DoNothingAfterEachBabyImportCompletionListener());

			ProgressUpdateListener progressUpdateListener = new DoNothingProgressUpdateListener();
			File zipFile = synchronizationManager.merge(progressUpdateListener, new DoNothingGeneralListener(), HandleUnsavedChangesOption.PREFER_SERVER_DATA).getNewServerZipFile();

			ProcessStatus status = new ProcessStatus();
			// ProcessStatus collects the import result, which is checked below together with the
			// server version.
			backupFileImporter.importFile(zipFile.getAbsolutePath(), status, progressUpdateListener);

			// The temporary zip is deleted once imported, whatever the import status.
			zipFile.delete();

			synchronizationHistoryRegistry.setKeyLastSyncFinishedStatus(SyncLastFinishedStatus.FINISHED);
			FeedBabyGcmTokenRegistrationManager.checkAndRegisterNewTokenIfRequired(context);
			FeedBabyLogger.i("Finished auto sync. Cleaning up now");

			Date finalSyncVersion = synchronizationManager.checkVersion();

			// Success needs both a non-null server version and a successful import. Only then is
			// the success entry stored, carrying that version's timestamp.
			if (finalSyncVersion == null || !status.isSuccess()) {
				success = false;
				recordSyncError(registry, "The data from the Feed Baby server was corrupted. Please try again. If problems persist then please contact us at support@babyapp.example");
			} else {
				registry.success(
						MessageFormat.format(context.getString(R.string.sync_management_values_message_prefix_auto_sync), context.getString(R.string.sync_message_success)),
						SynchronizationActionType.RESTORE_FROM_SERVER,
						finalSyncVersion.getTime()
				);
				success = true;
			}
		} catch (NoConnectivityException e) {
			success = false;
			recordSyncError(registry, e.getMessage());
		} catch (MissingSynchronizationKeyException e) {
			success = false;
			recordSyncError(registry, e.getMessage());
		} catch (PingFailedException e) {
			success = false;
			recordSyncError(registry, e.getMessage());
		} catch (FailedToRetrieveSynchronizationFileException e) {
			success = false;
			recordSyncError(registry, e.getMessage());
		} catch (SaveToServerFailedException e) {
			success = false;
			recordSyncError(registry, e.getMessage());
		} catch (NotEnoughSpaceForDataExportException e) {
			success = false;
			recordSyncError(registry, e.getMessage());
		} finally {
			FeedBabyLogger.i(MessageFormat.format("Finished performing auto sync in [{0}] ms. Was it succes? {1}", String.valueOf(System.currentTimeMillis() - nowTime), String.valueOf(success)));
		}
	}

	/**
	 * Inserts the message into the localised auto-sync prefix pattern and records it against the
	 * restore-from-server action.
	 */
	private void recordSyncError(SynchronizationHistoryRegistry registry, String message) {
		registry.error(
				MessageFormat
						.format(context.getString(R.string.sync_management_values_message_prefix_auto_sync), message),
				SynchronizationActionType.RESTORE_FROM_SERVER);
	}

	/**
	 * Builds a notification whose text starts with the given origin, e.g. "Server Changes Found!
	 * Press to Sync.", and whose tap sends the sync broadcast.
	 */
	private void postSynchronizationRequiredNotification(String message) {
		FeedBabyLogger.d("FEEDBABY>","Posting notification that sync is now required");

		String text = message + " Changes Found! Press to Sync.";
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		long when = System.currentTimeMillis();
		Intent intent = new Intent();
		// The action is the package name plus a fixed suffix. The extra marks the broadcast as
		// coming from this notification.
		intent.setAction(context.getPackageName() + ".PerformSyncBroadcastReceiver");
		intent.putExtra(PerformSyncBroadcastReceiver.NOTIFIED_PROPERLY_KEY, true);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);

		Notification notification = new NotificationCompat.Builder(context)
				.setWhen(when)
				.setSmallIcon(R.drawable.header_synchronization_icon_35x35)
				.setContentTitle("Synchronize Now!")
				.setContentIntent(pendingIntent)
				.setContentText(text)
				.build();

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Adds sound and vibration to the defaults, plus auto-cancel so the prompt disappears once
		// tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// A fixed id makes each new prompt replace the previous one rather than stacking.
		int id = 62352672;
		mNotificationManager.notify(id, notification);
	}

	/**
	 * No-op listeners, because the background sync shows no progress or completion screen.
	 */
	private static class DoNothingProgressUpdateListener extends ProgressUpdateListener {
		@Override
		public void setMax(int value) {
		}

		@Override
		protected void notify(int currentProgress) {
		}
	}

	private static class DoNothingGeneralListener implements GeneralListener {
		@Override
		public void onEvent() {
		}
	}

	private static class DoNothingAfterEachBabyImportCompletionListener implements ImportCompletionListener {
		@Override
		public void onComplete() {
		}
	}
}
