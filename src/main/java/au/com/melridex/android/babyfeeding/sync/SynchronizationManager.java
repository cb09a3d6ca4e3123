/*
 * Syncs this device's data with a server. Each merge checks connectivity and the required keys,
 * pings the server, exports a sync backup zip and passes it to the server broker's merge,
 * returning the broker's response. Two pieces of state persist across calls through registries:
 * the last-sync-finished status, which is read before each merge and then set to not finished, and
 * a sync device id, which is saved only after the first merge returns. checkVersion and
 * isDataOnServer run the same checks and then ask the server for a version timestamp.
 */
package au.com.melridex.android.babyfeeding.sync;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.client.android.datasharing.AndroidExternalFilesExporter;
import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportBackupDataTransformer;
import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportFileType;
import au.com.melridex.android.babyfeeding.client.android.datasharing.NotEnoughSpaceForDataExportException;
import au.com.melridex.android.babyfeeding.client.android.datasharing.extras.AdditionalDataExporterFactory;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.sync.reminders.CheckSyncIntervalSelectionRegistry;
import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;
import au.com.melridex.android.babyfeeding.utilities.network.ConnectivityCheck;
import au.com.melridex.android.babyfeeding.utilities.network.FailedToRetrieveSynchronizationFileException;
import au.com.melridex.android.babyfeeding.utilities.network.FeedBabyServerBroker;
import au.com.melridex.android.babyfeeding.utilities.network.HandleUnsavedChangesOption;
import au.com.melridex.android.babyfeeding.utilities.network.MergeToServerResponse;
import au.com.melridex.android.babyfeeding.utilities.network.PingFailedException;
import au.com.melridex.android.babyfeeding.utilities.network.SaveToServerFailedException;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

public class SynchronizationManager {

    private final Context context;
    private BabyDao babyDao;
    private ConnectivityCheck connectivityCheck;
    private ApplicationPropertiesRegistry registry;
    private final FeedBabyServerBroker feedBabyServerBroker;
    private final SynchronizationHistoryRegistry historyRegistry;
    private final AdditionalDataExporterFactory additionalDataExporterFactory;
    private final CheckSyncIntervalSelectionRegistry checkSyncIntervalSelectionRegistry;
    private final LastSynchronizationDao lastSynchronizationDao;
    private final SyncDeviceIdRegistry syncDeviceIdRegistry;

    public SynchronizationManager(Context context) {
        this.syncDeviceIdRegistry = new SyncDeviceIdRegistry(context);
        this.context = context;
        this.historyRegistry = new SynchronizationHistoryRegistry(context);
        this.additionalDataExporterFactory = new AdditionalDataExporterFactory();
        this.babyDao = new BabyDao(context);
        this.registry = new ApplicationPropertiesRegistryImpl(context);
        this.connectivityCheck = new ConnectivityCheck(context);
        this.feedBabyServerBroker = new FeedBabyServerBroker(context);
        this.lastSynchronizationDao = new LastSynchronizationDao(context);
        this.checkSyncIntervalSelectionRegistry = new CheckSyncIntervalSelectionRegistry(context);
    }

    /**
     * Throws before any server work when ConnectivityCheck reports no connection, so merge and
     * checkVersion fail fast.
     */
    private void validateConnectivity() throws NoConnectivityException {
        if (!connectivityCheck.isConnected()) {
            throw new NoConnectivityException(context);
        }
    }

    /**
     * Requires a primary baby with a birth date and a non-null passphrase. The birth-date
     * exception is built up front and shared by the no-baby and no-date cases, so both report the
     * same message. For the passphrase, only null is rejected.
     */
    private void validateKeys() throws MissingSynchronizationKeyException {
        Baby primary = babyDao.getPrimary();
        MissingSynchronizationKeyException birthDateException = new MissingSynchronizationKeyException(
                context.getString(R.string.sync_passphrase_validation_error_no_dob));

        if (primary == null) {
            throw birthDateException;
        } else {
            if (primary.getBirthDate() == null) {
                throw birthDateException;
            }
        }

        if (registry.getSynchronizationPassphrase() == null) {
            throw new MissingSynchronizationKeyException(
                    context.getString(R.string.sync_passphrase_validation_error_no_passphrase));
        }
    }

    /**
     * Exports the current data as a file of the given type, using the backup transformer and
     * whatever additional exporters the factory builds. May throw
     * NotEnoughSpaceForDataExportException.
     */
    private File createBackupFile(ProgressUpdateListener listener, ExportFileType exportFileType)
            throws NotEnoughSpaceForDataExportException {
        AndroidExternalFilesExporter exporter = new AndroidExternalFilesExporter(context, exportFileType,
                new ExportBackupDataTransformer());

        File exportedFile = exporter.export(listener, additionalDataExporterFactory.create(context));
        return exportedFile;
    }

    /**
     * The checks and the ping run before any file is written. onBackupFileCreatedListener fires
     * after the zip exists and before the upload. If the broker throws, the status stays
     * NOT_FINISHED and markSyncAsFinished is skipped.
     */
    public MergeToServerResponse merge(ProgressUpdateListener progressUpdateListener,
                                       GeneralListener onBackupFileCreatedListener,
                                       HandleUnsavedChangesOption handleUnsavedChangesOption)
            throws NoConnectivityException,
            MissingSynchronizationKeyException, PingFailedException, FailedToRetrieveSynchronizationFileException,
            SaveToServerFailedException, NotEnoughSpaceForDataExportException {
        this.validateConnectivity();
        this.validateKeys();

        feedBabyServerBroker.ping();
        // Read here because the status is set to NOT_FINISHED just below, so the broker receives
        // the outcome of the previous sync rather than this one.
        SyncLastFinishedStatus lastSyncFinishedStatus = historyRegistry.isLastSyncFinished();
        File newZipFile = createBackupFile(progressUpdateListener, ExportFileType.BACKUP_FOR_SYNC);
        onBackupFileCreatedListener.onEvent();

        // Set before the upload, so a merge that throws leaves NOT_FINISHED for the next call to
        // report.
        historyRegistry.setKeyLastSyncFinishedStatus(SyncLastFinishedStatus.NOT_FINISHED);
        MergeToServerResponse mergeToServerResponse;

        if (syncDeviceIdRegistry.hasId()) {
            String syncDeviceId = syncDeviceIdRegistry.loadId();
            mergeToServerResponse = feedBabyServerBroker.merge(newZipFile, handleUnsavedChangesOption, syncDeviceId, lastSyncFinishedStatus);
        } else {

            // On the first sync from this device, a temporary id is used for the merge but saved
            // only afterwards. If the merge throws, the id is lost and the next call generates
            // another.
            String syncDeviceId = syncDeviceIdRegistry.createTemporaryId();
            FeedBabyLogger.i("FEEDBABY:" + SynchronizationManager.class.getSimpleName(),
                    "Generated new sync device id of " + syncDeviceId);

            // If a previously synced zip is stored locally, it is sent together with the new zip,
            // and the last-sync status is not passed.
            boolean hasLastSavedZip = lastSynchronizationDao.hasLatest();
            if (hasLastSavedZip) {
                InputStream lastSavedZipFile = getLastSaveZipFileStream();
                mergeToServerResponse = feedBabyServerBroker.merge(lastSavedZipFile, newZipFile, handleUnsavedChangesOption, syncDeviceId);
            } else {
                mergeToServerResponse = feedBabyServerBroker.merge(newZipFile, handleUnsavedChangesOption, syncDeviceId, lastSyncFinishedStatus);
            }
            // Once saved, later calls take the saved-id branch above.
            syncDeviceIdRegistry.saveId(syncDeviceId);
        }

        checkSyncIntervalSelectionRegistry.markSyncAsFinished();

        return mergeToServerResponse;
    }

    /**
     * Returns the latest stored sync zip as a stream, or null when getLatest returns no record.
     */
    private InputStream getLastSaveZipFileStream() {
        LastSynchronization lastSaveZipFileRecord = lastSynchronizationDao.getLatest();
        InputStream lastSavedZipFile = null;
        if (lastSaveZipFileRecord != null) {
            lastSavedZipFile = lastSaveZipFileRecord.getZipFileInputStream();
        }
        return lastSavedZipFile;
    }

    /**
     * Treats the server's version string as epoch milliseconds: "1000" becomes a Date 1000 ms
     * after the epoch. A null version gives null, and a non-numeric string makes Long.valueOf
     * throw NumberFormatException.
     */
    public Date checkVersion() throws NoConnectivityException, MissingSynchronizationKeyException, PingFailedException {
        this.validateConnectivity();
        this.validateKeys();
        feedBabyServerBroker.ping();

        String version = feedBabyServerBroker.checkVersion();
        Date date;
        if (version == null) {
            date = null;
        } else {
            Long timestamp = Long.valueOf(version);
            date = new Date(timestamp);
        }
        return date;
    }

    /**
     * True only when checkVersion returns a date. Any exception, including missing connectivity or
     * keys, is printed and gives false, so a failure looks the same as an empty server.
     */
    public boolean isDataOnServer() {
        boolean doesDataExistOnServer = false;
        try {
            Date version = this.checkVersion();
            if (version == null) {
                doesDataExistOnServer = false;
            } else {
                doesDataExistOnServer = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doesDataExistOnServer;
    }
}
