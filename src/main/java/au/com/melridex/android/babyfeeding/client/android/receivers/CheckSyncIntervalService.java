/*
 * Runs as a background intent service that decides whether an automatic data synchronization
 * should happen and then either performs it or posts a notification asking the user to sync.
 * onHandleIntent rejects overlapping runs using a static start timestamp, holds a wake lock,
 * records the check and initializes the check alarm, then requires a paid install and no
 * throttling before calling performSync. performSync checks the connection type, then switches to
 * each other baby and finally the current one, choosing for each between local and server changes;
 * triggerSync then applies the event-in-progress rule and the configured action type. Afterwards
 * the originally selected baby is restored and caches, widgets and sticky notifications are
 * rebuilt.
 */
package au.com.melridex.android.babyfeeding.client.android.receivers;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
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
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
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
import java.util.List;

/**
 * IntentService hands intents to one worker thread one at a time, so runs queued on the same
 * instance do not overlap; the static startedSync mark adds a process-wide guard that expires
 * after MAX_SYNC_DURATION.
 */
public class CheckSyncIntervalService extends IntentService {
    /**
     * Passed to triggerSync when local changes are found; it ends up as the start of the
     * notification text, giving "Local Changes Found! Press to Sync."
     */
    public static final String KEY_LOCALLY = "Local";
    /**
     * Passed to triggerSync when the server version differs from the last recorded one, giving
     * "Server Changes Found! Press to Sync."
     */
    public static final String KEY_SERVER = "Server";
    /**
     * Shared settings source for throttling, the accepted connection type, the event-in-progress
     * rule and the action type.
     */
    private final CheckSyncIntervalSelectionRegistry checkSyncIntervalSelectionRegistry = new CheckSyncIntervalSelectionRegistry(this);
    private final SynchronizationHistoryRegistry synchronizationHistoryRegistry = new SynchronizationHistoryRegistry(this);
    /**
     * This DAO and the next three are read only by isAnEventInProgress to detect a running feed,
     * sleep, pumping or journal entry.
     */
    private final FeedingHistorySqlLiteDao feedingHistoryDao = new FeedingHistorySqlLiteDao(this);
    private final SleepingDao sleepingDao = new SleepingDao(this);
    private final GeneralNotesDao generalNotesDao = new GeneralNotesDao(this);
    private final PumpingsService pumpingsService = new PumpingsService(this);
    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();
    /**
     * -1 means no sync is running; otherwise it holds the epoch milliseconds at which performSync
     * began. It is static, so every instance in the process shares it, and all access goes through
     * the class-synchronized methods below.
     */
    private static long startedSync = -1L;

    private static long ONE_SECOND = 1000L;
    private static long ONE_MINUTE = ONE_SECOND * 60L;
    private static long FIVE_MINUTES = ONE_MINUTE * 5L;
    /**
     * 5 x 60 x 1000 = 300,000 ms; a start mark older than this is treated as stale so a crashed or
     * hung run cannot block auto sync for good.
     */
    private static long MAX_SYNC_DURATION = FIVE_MINUTES;

    /**
     * True only when a start is recorded and it is at most five minutes old; a stale mark is
     * cleared as a side effect. Example: started at 1,000,000, now 1,200,000 gives 200,000 ms,
     * within 300,000, so true; at 1,400,000 it is 400,000, so the mark is reset and false is
     * returned.
     */
    public synchronized static boolean isInProgress() {
        boolean inProgress = false;
        if( startedSync >= 0L) {
            long now = System.currentTimeMillis();
            long timeInSync = now - startedSync;
            if( timeInSync > MAX_SYNC_DURATION) {
                stopSync();
            }
            else {
                inProgress = true;
            }
        }
        return inProgress;
    }

    /**
     * Records the start time read by isInProgress; called only from performSync, after the
     * connection check.
     */
    private synchronized static void startSync() {
        startedSync = System.currentTimeMillis();
    }

    /**
     * Clears the mark; called from performSync's finally block and from isInProgress when the mark
     * has expired.
     */
    private synchronized static void stopSync() {
        startedSync = -1L;
    }

    public CheckSyncIntervalService() {
        super("CheckSyncIntervalService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        FeedBabyLogger.i("FEEDBABY>", "checking sync required service");
        // Returns before the wake lock is created, so nothing needs releasing on this path.
        if( isInProgress()) {
            FeedBabyLogger.w("A previous auto sync is in progress. Aborting this one");
            return;
        }
        WakeLocker wakeLocker = new WakeLocker(getClass());
        // The lock is acquired inside the try so the finally block releases it on every exit,
        // including the early throttling return and any exception from the sync.
        try {
            wakeLocker.acquireWithScreenOff(this);
            CheckSyncIntervalSelectionRegistry syncIntervalSelectionRegistry = new CheckSyncIntervalSelectionRegistry(this);
            // Marked as checked before the paid, throttle and connection gates, so a run counts as
            // a check even when no sync follows.
            syncIntervalSelectionRegistry.markAsChecked();
            CheckSyncAlarmManager checkSyncAlarmManager = new CheckSyncAlarmManager(this);
            // The alarm manager is initialized on every run that gets past the overlap guard,
            // whatever the outcome of the sync decision.
            checkSyncAlarmManager.initialize();
            ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(this);
            // Unpaid installs never sync; paid installs still pass through the throttle check,
            // which only restricts non-pro ones.
            if (applicationPropertiesRegistry.isPaidFor()) {
                if(isThrottled()) {
                    return;
                }
                performSync();
            }
            else {
                FeedBabyLogger.w("Feed Baby is not paid for! No Sync allowed.");
            }
        }
        finally {
            wakeLocker.release();
        }
    }

    /**
     * Pro installs are never throttled; for others the registry decides whether enough time has
     * passed. The last finish time is read only to appear in the log message.
     */
    private boolean isThrottled() {
        ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(this);
        if( ! applicationPropertiesRegistry.isPro()) {
            boolean isThrottledAllowedToSyncAgain = checkSyncIntervalSelectionRegistry.isThrottledAllowedToSyncAgain();
            Long lastSyncFinishedTimeInMillisecondsFromEpoch = checkSyncIntervalSelectionRegistry.getLastSyncFinishedTimeInMillisecondsFromEpoch();
            Date lastSyncDate = new Date(lastSyncFinishedTimeInMillisecondsFromEpoch);
            if( ! isThrottledAllowedToSyncAgain) {
                FeedBabyLogger.w("FEEDBABY>", MessageFormat.format("Abandoning this auto sync because of throttling. Last sync date was at {0}", lastSyncDate));
                return true;
            }

        }
        return false;
    }

    /**
     * Nothing is marked as started when the connection is unsuitable, so isInProgress stays false
     * in that case. Other babies are synced first and the current baby last, and the finally block
     * restores the selection and rebuilds derived state even if one baby's sync throws.
     */
    private void performSync() {
        if (connectionIsValid()) {
            // Clears every notification this app has posted, including an earlier sync-required
            // one, before a new round may post another.
            cancelAllNotifications();
            SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(this);
            // Captured before any switching, since performSyncForBabyWithIdentifier changes the
            // selected baby for each pass.
            String currentBabyIdentifier = selectedBabyRegistry.getCurrentBabyIdentifier();
            try {
                startSync();
                List<String> otherBabyIdentifiers = selectedBabyRegistry.getOtherBabyIdentifiers();
                for( String otherBabyIdentifier : otherBabyIdentifiers) {
                    performSyncForBabyWithIdentifier(otherBabyIdentifier);
                }
                performSyncForBabyWithIdentifier(currentBabyIdentifier);
            } finally {
                stopSync();
                FeedBabyLogger.i("FEEDBABY>", "Finished Sync Required Service");
                // Must run after all switching is done, so the user is left on the baby that was
                // selected before the sync.
                ensureCurrentBabyIdIsSetToBeforeSync(selectedBabyRegistry, currentBabyIdentifier);
                // Imported data may change baby names and images, so both caches are cleared
                // before widgets and sticky notifications are rebuilt from fresh data.
                CachedBabyImage.clearAll();
                BabyDao.clearCacheNames();
                GlobalWidgetSynchronizer globalWidgetSynchronizer = new GlobalWidgetSynchronizer(this);
                globalWidgetSynchronizer.initializeEverythingOnSameThread();
                StartFeedBabyStickyNotifier.sync(this);
                StickyNotificationInitializer initializer = new StickyNotificationInitializer(this);
                initializer.reInitializeAllStickies();
            }
        } else {
            FeedBabyLogger.w("FEEDBABY>", "Feed Baby did not auto sync because internet connection not suitable");
        }
    }

    /**
     * Compares the before and after identifiers through BabyIdControl equivalence, which takes the
     * context into account, rather than plain string equality, and switches back only when they
     * differ.
     */
    private void ensureCurrentBabyIdIsSetToBeforeSync(SelectedBabyRegistry selectedBabyRegistry, String currentBabyIdentifier) {
        String babyIdentifierAfterSync = selectedBabyRegistry.getCurrentBabyIdentifier();
        BabyIdControl biAfterSync = BabyIdControl.FOR_ID(babyIdentifierAfterSync);
        BabyIdControl biBeforeSync = BabyIdControl.FOR_ID(currentBabyIdentifier);
        if( biBeforeSync.isNotEquivalentTo(biAfterSync, this)) {
            SecondBabyService secondBabyService = new SecondBabyService(this);
            secondBabyService.switchTo(biBeforeSync.get(this), false);
        }
    }

    /**
     * performSyncForSingleBaby takes no identifier, so this switch is what selects which baby the
     * following change checks and sync apply to.
     */
    private void performSyncForBabyWithIdentifier(String babyIdentifier) {
        FeedBabyLogger.i("Auto syncing baby with id [" + babyIdentifier + "]");
        new SecondBabyService(this).switchTo(babyIdentifier, false);
        performSyncForSingleBaby();
        FeedBabyLogger.i("Completed auto sync of baby with id [" + babyIdentifier + "]");
    }

    /**
     * Local changes take precedence: the server version is checked only when there are none, so
     * one pass triggers at most one sync for a baby.
     */
    private void performSyncForSingleBaby() {
        LocalChangesCache localChangesCache = new LocalChangesCache(this);
        if (localChangesCache.hasLocalChanges()) {
            FeedBabyLogger.i("FEEDBABY>", "There are local changes... Syncing now");
            checkLocalVersion();
        } else {
            FeedBabyLogger.i("FEEDBABY>", "There are no local changes. Checking if there are server changes");
            checkServerVersion();
        }
    }

    private void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Returns false when disconnected. ANY accepts whatever connection exists, WIFI_ONLY requires
     * Wi-Fi, and any other enum value leaves the result false.
     */
    private boolean connectionIsValid() {
        boolean connectionIsValid = false;
        ConnectivityCheck connectivityCheck = new ConnectivityCheck(this);
        AcceptableSyncConnectionType acceptableSyncConnectionType = checkSyncIntervalSelectionRegistry.getAcceptableSyncConnectionType();
        if (connectivityCheck.isConnected()) {
            FeedBabyLogger.i("FEEDBABY>", "There is a connection... checking if it is suitable");

            switch (acceptableSyncConnectionType) {
                case ANY: {
                    connectionIsValid = true;
                    break;
                }
                case WIFI_ONLY: {
                    if (connectivityCheck.isConnectedViaWifi()) {
                        connectionIsValid = true;
                    }
                    break;
                }
            }
        } else {
            FeedBabyLogger.w("FEEDBABY>", "No connection. Completely unsuitable for auto sync");
        }
        return connectionIsValid;
    }

    /**
     * Local changes alone do not start a sync; at least one earlier sync must have happened for
     * this baby.
     */
    private void checkLocalVersion() {
        HasPreviousSyncChecker checker = new HasPreviousSyncChecker(this);
        if (checker.hasSyncdPreviously()) {
            FeedBabyLogger.i("FEEDBABY>", "There was a previous sync. This allows us to now sync due to LOCAL changes");
            triggerSync(KEY_LOCALLY);
        } else {
            FeedBabyLogger.i("FEEDBABY>", "There were no previous syncs. Even though there are local changes we are not syncing.");
        }
    }

    /**
     * Compares the version timestamp stored in the latest history entry with the one the server
     * reports. Any exception from the version check is logged and swallowed, so no sync happens in
     * that round.
     */
    private void checkServerVersion() {
        SynchronizationManager synchronizationManager = new SynchronizationManager(this);
        SynchronizationHistoryRegistry historyRegistry = new SynchronizationHistoryRegistry(this);
        SynchronizationHistory latest = historyRegistry.getLatest();
        HasPreviousSyncChecker checker = new HasPreviousSyncChecker(this);
        if (checker.hasSyncdPreviously()) {
            FeedBabyLogger.i("There was a previous sync. This allows us to now check if there were SERVER changes");
            // -2 marks a missing history entry and -1 a missing server version, so they never
            // match each other. For example, with no history and no server version the values are
            // -2 and -1, which counts as a mismatch and triggers a sync.
            long yourVersionTimestampLong = latest == null ? -2L : latest.getYourVersionTimestamp().getTime();
            try {
                Date serverVersion = synchronizationManager.checkVersion();
                long serverVersionTimeLong = serverVersion == null ? -1L : serverVersion.getTime();
                FeedBabyLogger.i(MessageFormat.format("Server version is [{0}] and local version is [{1}]",
                                        String.valueOf(serverVersionTimeLong),
                                        String.valueOf(yourVersionTimestampLong)));
                // Equal values such as 5000 and 5000 mean nothing new on the server; any
                // difference, newer or older, triggers a sync.
                boolean versionsDoNotMatch = ! (yourVersionTimestampLong == serverVersionTimeLong);
                if (versionsDoNotMatch) {
                    FeedBabyLogger.i("Server and local versions are different. Syncing now");
                    triggerSync(KEY_SERVER);
                }
                else {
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
     * When syncing during an active event is not allowed and an event is running, an error entry
     * is written to the sync history and nothing else happens. Otherwise NOTIFY only posts a
     * notification, and every other action type performs the sync straight away.
     */
    private void triggerSync(String locationOfChanges) {
        boolean allowAutoSyncWhilstInProgress = checkSyncIntervalSelectionRegistry.isAutoSyncWhenEventInProgress();
        FeedBabyLogger.i("FEEDBABY>", MessageFormat.format("Allow auto sync whilst event in progress? [{0}]", String.valueOf(allowAutoSyncWhilstInProgress)));
        if (! allowAutoSyncWhilstInProgress) {
            boolean isInProgress = isAnEventInProgress();
            FeedBabyLogger.w("FEEDBABY>", MessageFormat.format("Not allowed to auto sync during sync. Is event in progress? [{0}]", String.valueOf(isInProgress)));
            if( isInProgress) {
                SynchronizationHistoryRegistry historyRegistry = new SynchronizationHistoryRegistry(this);
                String rawAutoSyncPrefix = getString(R.string.sync_management_values_message_prefix_auto_sync);
                String sync_message_error_no_sync_during_in_progress = getString(R.string.sync_message_error_no_sync_during_in_progress);
                // The prefix resource is used as the MessageFormat pattern with the specific
                // message as argument 0, the same way recordSyncError builds its text.
                String finalMsg = MessageFormat.format(rawAutoSyncPrefix, sync_message_error_no_sync_during_in_progress);
                historyRegistry.error(finalMsg, SynchronizationActionType.RESTORE_FROM_SERVER);
                return;
            }
        }
        CheckSyncActionType actionType = checkSyncIntervalSelectionRegistry.getCheckSyncActionType();
        FeedBabyLogger.i("FEEDBABY>", MessageFormat.format("action type for sync is [{0}]", actionType));
        switch (actionType) {
            case NOTIFY: {
                postSynchronizationRequiredNotification(locationOfChanges);
                break;
            }
            default: {
                autosync();
                break;
            }
        }
    }

    /**
     * Checks in a fixed order (feed, sleep, pumping, journal) and stops at the first one found.
     * For feeds, pumpings and notes only the latest record is checked, while every active sleep
     * counts.
     */
    private boolean isAnEventInProgress() {
        boolean isEventInProgress = false;
        FeedingHistory latest = feedingHistoryDao.getLatest();
        boolean isFeedInProgress = latest != null && latest.isInProgress();
        if( isFeedInProgress) {
            isEventInProgress = true;
            FeedBabyLogger.w("FEEDBABY>", "Feed is in progress during sync!");
        }
        else {
            List<Sleeping> allActiveSleeps = sleepingDao.getAllActiveSleeps();
            if( allActiveSleeps.size() > 0) {
                isEventInProgress = true;
                FeedBabyLogger.w("FEEDBABY>", "Sleep is in progress during sync!");
            }
            else {
                PumpingRecord latestPumping = pumpingsService.getLatest();
                boolean isPumpingInProgress = latestPumping != null && latestPumping.isInProgress();
                if(isPumpingInProgress) {
                    isEventInProgress = true;
                    FeedBabyLogger.w("FEEDBABY>", "Pumping is in progress during sync!");
                }
                else {
                    GeneralNote latestGeneralNote = generalNotesDao.getLatest();
                    boolean isGeneralNotesInProgress = latestGeneralNote != null && latestGeneralNote.isInProgress();
                    if(isGeneralNotesInProgress) {
                        isEventInProgress = true;
                        FeedBabyLogger.w("FEEDBABY>", "Journal is in progress during sync!");
                    }
                    else {
                        FeedBabyLogger.i("FEEDBABY>", "No events in progress during this Sync!");
                    }
                }
            }
        }
        return isEventInProgress;
    }
	
	/**
	 * Merges with the server, preferring server data, then imports the returned zip, deletes it,
	 * marks the last sync as finished and checks token registration. It records success only when
	 * the server version can be read afterwards and the import status reports success; otherwise
	 * it records an error.
	 */
	private void autosync() {
        long start = System.currentTimeMillis();
        FeedBabyLogger.d("FEEDBABY>", "Performing actual auto sync");
        boolean success = false;
		SynchronizationManager synchronizationManager = new SynchronizationManager(this);
        SynchronizationHistoryRegistry historyRegistry = new SynchronizationHistoryRegistry(this);
        // The no-op listeners stand in for UI callbacks, since this background run shows no
        // progress.
        BackupFileImporter backupFileImporter = new BackupFileImporter(this, new DoNothingAfterEachBabyImportCompletionListener());
        ProgressUpdateListener progressUpdateListener = new DoNothingProgressUpdateListener();
        GeneralListener generalListener = new DoNothingGeneralListener();
        try {
            File backupFile = synchronizationManager.merge(
                    progressUpdateListener,
                    generalListener,
                    HandleUnsavedChangesOption.PREFER_SERVER_DATA).getNewServerZipFile();

            ProcessStatus status = new ProcessStatus();
            backupFileImporter.importFile(backupFile.getAbsolutePath(), status, progressUpdateListener);
            // The zip is removed only after a successful import call; if importFile throws, this
            // line is skipped.
            backupFile.delete();
            // Set as soon as the import returns, before the version and status check below, so it
            // is recorded even when that check then records an error.
            synchronizationHistoryRegistry.setKeyLastSyncFinishedStatus(SyncLastFinishedStatus.FINISHED);
            FeedBabyGcmTokenRegistrationManager.checkAndRegisterNewTokenIfRequired(this);
            FeedBabyLogger.i("Finished auto sync. Cleaning up now");
            // A second version call after the merge; a null result is treated like a failed
            // import.
            Date afterMergeVersion = synchronizationManager.checkVersion();
            if( afterMergeVersion != null && status.isSuccess()) {
                String rawAutoSyncPrefix = getString(R.string.sync_management_values_message_prefix_auto_sync);
                String sync_message_success = getString(R.string.sync_message_success);
                String finalMsg = MessageFormat.format(rawAutoSyncPrefix, sync_message_success);
                // The server version read after the merge is stored with the success entry.
                historyRegistry.success(finalMsg, SynchronizationActionType.RESTORE_FROM_SERVER, afterMergeVersion.getTime());
                success = true;
            }
            else {
                recordSyncError(historyRegistry, "The data from the Feed Baby server was corrupted. Please try again. If problems persist then please contact us at support@app-help.example");
            }
		} catch (NoConnectivityException error) {
            recordSyncError(historyRegistry, error.getMessage());
		} catch (MissingSynchronizationKeyException error) {
            recordSyncError(historyRegistry, error.getMessage());
		} catch (PingFailedException error) {
            recordSyncError(historyRegistry, error.getMessage());
		} catch (FailedToRetrieveSynchronizationFileException error) {
            recordSyncError(historyRegistry, error.getMessage());
		} catch (SaveToServerFailedException error) {
            recordSyncError(historyRegistry, error.getMessage());
		} catch (NotEnoughSpaceForDataExportException e) {
            recordSyncError(historyRegistry, e.getMessage());
		}
        finally {
            // Runs on every exit, so the duration and success flag are logged even when an
            // uncaught exception is leaving the method.
            long duration = System.currentTimeMillis() - start;
            FeedBabyLogger.i(MessageFormat.format("Finished performing auto sync in [{0}] ms. Was it succes? {1}", String.valueOf(duration), String.valueOf(success)));
        }
	}

    /**
     * Wraps the message with the auto-sync prefix and records it under the same action type used
     * for a successful auto sync.
     */
    private void recordSyncError(SynchronizationHistoryRegistry historyRegistry, String errorMessage) {
        String autoSyncPrefix = getString(R.string.sync_management_values_message_prefix_auto_sync);
        String finalMsg = MessageFormat.format(autoSyncPrefix, errorMessage);
        historyRegistry.error(finalMsg, SynchronizationActionType.RESTORE_FROM_SERVER);
    }

    /**
     * Builds a notification whose tap sends a broadcast to this package's sync receiver action,
     * carrying the flag that marks the request as coming from this notification.
     */
    private void postSynchronizationRequiredNotification(String locationOfChanges) {
        FeedBabyLogger.d("FEEDBABY>", "Posting notification that sync is now required");
        String title = "Synchronize Now!";
        String message = locationOfChanges + " Changes Found! Press to Sync.";
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        int icon = R.drawable.header_synchronization_icon_35x35;
        long when = System.currentTimeMillis();

        Intent intent  = new Intent();
        intent.setAction(getPackageName() + ".PerformSyncBroadcastReceiver");
        intent.putExtra(PerformSyncBroadcastReceiver.NOTIFIED_PROPERLY_KEY, true);

        // Request code 0 and flags 0 with an identical intent each time make repeated calls
        // resolve to the same PendingIntent.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setWhen(when)
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentIntent(contentIntent)
                        .setContentText(message);

        final Notification notification = mBuilder.build();
        // These flags are OR-ed onto the built notification, so sound, vibration and auto-cancel
        // on tap are added without clearing anything the builder set.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // A fixed id means a repeated post replaces the earlier notification instead of adding a
        // second one.
        final int id = 62352672;
        notificationManager.notify(id, notification);
    }

    /**
     * Discards progress reports, because the background sync has no progress display.
     */
    private static class DoNothingProgressUpdateListener extends ProgressUpdateListener {
        @Override
        protected void notify(int progress) {
            // do nothing...
        }

        @Override
        public void setMax(int progress) {
            // do nothing...
        }
    }

    /**
     * Passed to BackupFileImporter so that nothing runs after each baby's data is imported.
     */
    private static class DoNothingAfterEachBabyImportCompletionListener implements ImportCompletionListener{
        @Override
        public void onComplete() {
            // do nothing
        }
    }

    /**
     * Discards general events raised during the merge, since there is no screen to update.
     */
    private static class DoNothingGeneralListener implements GeneralListener {

        @Override
        public void onEvent() {
            // do nothing...
        }
    }
}
