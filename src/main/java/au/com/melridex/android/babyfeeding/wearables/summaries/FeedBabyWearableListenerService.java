/*
 * Takes commands from a paired wearable through the Wearable message API, applies them to the
 * phone's feeding, diaper, sleep, pumping, bath and baby-selection records, and answers each one
 * with a full text summary. onCreate builds and connects a GoogleApiClient, and onConnected then
 * registers this instance as a message listener. onMessageReceived skips request ids it has
 * already seen, then under a class-wide lock routes the message path to one handler. Every matched
 * path is followed by sendRequestSummariesResponse, and stopSelf runs last. Start and diaper
 * handlers launch a widget service and poll the stores until the new record shows, so the summary
 * that follows includes it. The summary is one UTF-8 string of key:::value entries joined by
 * ",,,", built by the handle* methods in a fixed order and sent to each connected node under
 * "/RefreshWearableApp".
 */
package au.com.melridex.android.babyfeeding.wearables.summaries;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.CachedBabyName;
import au.com.melridex.android.babyfeeding.client.android.ApplicationContext;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StartBottleAppStartBreastFeedingWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StartLeftBreastAppStartBreastFeedingWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StartRightBreastAppStartBreastFeedingWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StopBreastFeedingWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.excretions.RecordDryDiaperWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.excretions.RecordPeeWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.excretions.RecordPooAndPeeWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.excretions.RecordPooWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.generalnotes.StartBathWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.generalnotes.StopGeneralNotesWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.pumpings.StopPumpingsWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.sleeps.StartSleepAppService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.sleeps.StopSleepAppService;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.secondbaby.SecondBabyService;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;
import au.com.melridex.android.babyfeeding.utilities.db.FeedingHistoryTableOpenHelper;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements the connection callbacks so the instance can add itself as a message listener once
 * its own client has connected; the overrides are at the end of the class.
 */
public class FeedBabyWearableListenerService extends WearableListenerService implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Upper bound, in milliseconds, that the start and diaper handlers poll for the new record to
     * appear. With the 200 ms sleep between polls that is about 26 checks before the wait gives up.
     */
    private static final long DURATION_IN_MILLIS_TO_WAIT_FOR_EVENT_TO_START = 5000;
    /**
     * Built and connected in onCreate and set to null in onDestroy; onMessageReceived treats null
     * as the sign that this instance has already been destroyed.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Separates whole entries in the summary string; sections are joined with it as well as the
     * entries inside them.
     */
    private static final String KEY_DELIMITER = ",,,";
    /**
     * Separates a key from its value inside one entry, for example "feeds_isInProgress:::true".
     */
    private static final String VALUE_DELIMITER = ":::";
    /**
     * The message paths are compared with equalsIgnoreCase in onMessageReceived. A path that
     * matches none of them runs no handler and sends no summary, but stopSelf still runs in the
     * finally block.
     */
    private static final String PATH_REQUEST_SUMMARIES = "/RequestSummaries";
    private static final String PATH_RECORD_PEE_DIAPER = "/RecordPeeDiaper";
    private static final String PATH_RECORD_POO_DIAPER = "/RecordPooDiaper";
    private static final String PATH_RECORD_PEE_AND_POO_DIAPER = "/RecordPeeAndPooDiaper";
    private static final String PATH_RECORD_DRY_DIAPER = "/RecordDryDiaper";
    private static final String PATH_START_SLEEP = "/StartSleep";
    private static final String PATH_STOP_IN_PROGRESS_SLEEP = "/StopSleep";
    private static final String PATH_STOP_IN_PROGRESS_FEED = "/StopFeed";
    private static final String PATH_STOP_IN_PROGRESS_PUMPING = "/StopPumping";
    private static final String PATH_START_BOTTLE = "/StartBottle";
    private static final String PATH_START_LEFT_BREAST = "/StartLeftBreast";
    private static final String PATH_START_RIGHT_BREAST = "/StartRightBreast";
    private static final String PATH_STOP_BATH = "/StopBath";
    private static final String PATH_START_BATH = "/StartBath";
    private static final String PATH_SWITCH_BABY = "/SwitchBaby";

    /**
     * Used both to decode incoming payloads in getData and to encode the outgoing summary in
     * sendRequestSummariesResponse.
     */
    private static final String CHARACTER_ENCODING = "UTF-8";

    /**
     * Request ids already handled by this instance; ids are only added, never removed, and the set
     * starts empty for each new service instance.
     */
    private Set<Integer> processedRequestIds = new HashSet<Integer>();

    /**
     * Application settings, created in onCreate; handleBabyInfo reads the header skin colours for
     * the current and other babies from it.
     */
    private ApplicationPropertiesRegistry registry;

    @Override
    public void onCreate() {
        super.onCreate();

        // Created before the client connects, so it is ready before any message can be handled.
        registry = new ApplicationPropertiesRegistryImpl(this);

        // Registers this instance for both connection success and connection failure. No message
        // listener is added until onConnected runs.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connecting is asynchronous; onConnected runs later and only then adds the message
        // listener.
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        FeedBabyLogger.i("FEED_BABY>", "On Destroy for ["+this+"]");

        // Removes the listener while the client still exists, before the disconnect and the
        // nulling below.
        Wearable.MessageApi.removeListener(mGoogleApiClient, this);

        if (mGoogleApiClient != null) {
            FeedBabyLogger.i("FEED_BABY>", "Disconnecting gogole apli client ["+this+"]");
            mGoogleApiClient.disconnect();
            // Nulling the client is what makes later onMessageReceived calls on this instance
            // return early.
            mGoogleApiClient = null;
        }

        super.onDestroy();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        // Guards against messages delivered after onDestroy, when the client needed to send a
        // reply is gone.
        if (mGoogleApiClient == null) {
            FeedBabyLogger.w("FEED_BABY>", "Attempted to handle message ["+messageEvent.getPath()+"] but this service instance is already destoryed. Ignoring.");
            return;
        }

        // Duplicate deliveries of one request are detected by the id the message API gives each
        // event.
        int requestId = messageEvent.getRequestId();
        if (processedRequestIds.contains(requestId)) {
            FeedBabyLogger.w("FEED_BABY>", "Attempted to handle message ["+requestId+"] but this service already handled that request. Ignoring.");
            return;
        }

        // The id is recorded before any handling, so a redelivery is ignored even if the first
        // handling failed part way.
        processedRequestIds.add(requestId);
        FeedBabyLogger.i("FEED_BABY>", "message event ["+this+"]. source id:"+messageEvent.getSourceNodeId()+", req id:"+requestId);
        final String path = messageEvent.getPath();

        // A class-wide lock, so commands from all instances run one at a time. A start or diaper
        // command can hold the lock for up to about five seconds while it polls.
        synchronized (FeedBabyWearableListenerService.class) {

            // Runs on every message, before any handler reads records.
            doFirstTimeWork();

            try {

                // In each branch the command runs first and the summary second, so the reply
                // reflects the command's effect; a summary request runs no command.
                if (PATH_REQUEST_SUMMARIES.equalsIgnoreCase(path)) {
                    sendRequestSummariesResponse();
                } else if (PATH_SWITCH_BABY.equalsIgnoreCase(path)) {
                    // The summary sent next is built for whichever baby is selected after the
                    // switch.
                    switchBabyIfRequired(messageEvent);
                    sendRequestSummariesResponse();
                } else if (PATH_STOP_IN_PROGRESS_FEED.equalsIgnoreCase(path)) {
                    stopInProgressFeed();
                    sendRequestSummariesResponse();
                } else if (PATH_STOP_IN_PROGRESS_PUMPING.equalsIgnoreCase(path)) {
                    stopInProgressPumping();
                    sendRequestSummariesResponse();
                } else if (PATH_STOP_IN_PROGRESS_SLEEP.equalsIgnoreCase(path)) {
                    stopSleep();
                    sendRequestSummariesResponse();
                } else if (PATH_START_SLEEP.equalsIgnoreCase(path)) {
                    startSleep();
                    sendRequestSummariesResponse();
                } else if (PATH_START_BOTTLE.equalsIgnoreCase(path)) {
                    startBottleFeed();
                    sendRequestSummariesResponse();
                } else if (PATH_START_LEFT_BREAST.equalsIgnoreCase(path)) {
                    startFeedType(FeedingType.LEFT, StartLeftBreastAppStartBreastFeedingWidgetService.class);
                    sendRequestSummariesResponse();
                } else if (PATH_START_RIGHT_BREAST.equalsIgnoreCase(path)) {
                    startFeedType(FeedingType.RIGHT, StartRightBreastAppStartBreastFeedingWidgetService.class);
                    sendRequestSummariesResponse();
                } else if (PATH_STOP_BATH.equalsIgnoreCase(path)) {
                    stopBath();
                    sendRequestSummariesResponse();
                } else if (PATH_START_BATH.equalsIgnoreCase(path)) {
                    startBath();
                    sendRequestSummariesResponse();
                } else if (PATH_RECORD_PEE_DIAPER.equalsIgnoreCase(path)) {
                    recordDiaper(RecordPeeWidgetService.class, R.string.wearable_toast_pee_recorded);
                    sendRequestSummariesResponse();
                } else if (PATH_RECORD_POO_DIAPER.equalsIgnoreCase(path)) {
                    recordDiaper(RecordPooWidgetService.class, R.string.wearable_toast_poo_recorded);
                    sendRequestSummariesResponse();
                } else if (PATH_RECORD_PEE_AND_POO_DIAPER.equalsIgnoreCase(path)) {
                    recordDiaper(RecordPooAndPeeWidgetService.class, R.string.wearable_toast_pee_and_poo_recorded);
                    sendRequestSummariesResponse();
                } else if (PATH_RECORD_DRY_DIAPER.equalsIgnoreCase(path)) {
                    recordDiaper(RecordDryDiaperWidgetService.class, R.string.wearable_toast_dry_recorded);
                    sendRequestSummariesResponse();
                }

            } catch (UnsupportedEncodingException e) {
                // Only summary building and encoding declare this exception; when it is caught no
                // summary is sent, and the finally block still stops the service.
                e.printStackTrace();
            } finally {
                // Placed in finally so the service is asked to stop after every message, whether
                // it matched a path, failed or was ignored by no branch.
                stopSelf();
            }
        }
    }

    /**
     * Decodes the payload into a BabyIdControl and switches to it. The primary baby is always
     * switched to. A secondary identifier is switched to only if it equals one of the registered
     * secondary identifiers; otherwise the selection stays unchanged. Either way the open
     * activity, if any, is refreshed.
     */
    private void switchBabyIfRequired(MessageEvent messageEvent) {
        // The primary baby's serialized value is the fallback, so a payload that cannot be decoded
        // selects the primary baby.
        String serialiedData = getData(messageEvent, BabyIdControl.PRIMARY().getSerializableStorableValue(this));
        BabyIdControl biControl = BabyIdControl.fromSerializableStorableValue(serialiedData);
        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(this);
        SecondBabyService secondBabyService = new SecondBabyService(this);

        // The identifier is read once and used for both the primary switch and the secondary
        // match.
        String newBabyIdentifier = biControl.get(this);

        // The primary case skips the registry check entirely.
        if (biControl.isPrimary(this)) {
            secondBabyService.switchTo(newBabyIdentifier, true);
        }
        else
        {
            // Loops only until the first match, so duplicates in the list cause a single switch.
            for (String secondaryBabyIdentifier : selectedBabyRegistry.getSecondaryBabyIdentifiers()) {
                if (secondaryBabyIdentifier.equals(newBabyIdentifier)) {
                    secondBabyService.switchTo(newBabyIdentifier, true);
                    break;
                }
            }
        }

        // The static current-activity reference is null when no screen is open, so the refresh is
        // skipped then.
        if (ApplicationContext.currentActivity != null) {
            ApplicationContext.currentActivity.fullRefreshSafely();
        }
    }

    /**
     * Decodes the raw payload bytes as UTF-8 and logs the text. The default is returned only when
     * the charset is not supported.
     */
    private String getData(MessageEvent messageEvent, String defaultData) {
        String babyDaoIdentifier = null;
        try {
            // MessageEvent.getData returns the bytes the wearable sent with the message.
            babyDaoIdentifier = new String(messageEvent.getData(), CHARACTER_ENCODING);
            FeedBabyLogger.i("Data sent via Wear to App is : " + babyDaoIdentifier);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the caller's default rather than returning null.
            babyDaoIdentifier = defaultData;
        }
        return babyDaoIdentifier;
    }

    /**
     * Opens a writable database through the shared helper and closes it straight away, before the
     * handlers query the stores.
     */
    private void doFirstTimeWork() {
        FeedingHistoryTableOpenHelper dbHelper =  FeedingHistoryTableOpenHelper.getInstance(this);
        // Asking for a writable database makes the helper open the database file, creating it
        // first when it does not yet exist.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.close();
    }

    /**
     * Starts a bottle feed only when no feed is in progress, then polls either way until the
     * latest feed is in progress or the wait runs out. When a feed is already running, the first
     * check breaks out at once.
     */
    private void startBottleFeed() {
        final FeedingService feedingService = new FeedingServiceImpl(this);

        FeedingHistory latest = feedingService.getLatest();
        // A null latest feed means none has been recorded, which counts the same as a finished
        // feed here.
        if (latest == null || !latest.isInProgress()) {
            Intent intent = new Intent(this, StartBottleAppStartBreastFeedingWidgetService.class);
            startService(intent);

            // Toasts must be shown on the main thread, so the toast is posted to the main looper
            // rather than shown from this handler thread.
            Handler h = new Handler(getMainLooper());

            h.post(new Runnable() {
                public void run() {
                    // The feeding type label fills argument {0} of the started-toast pattern
                    // through MessageFormat.
                    String place = FeedBabyWearableListenerService.this.getText(FeedingType.BOTTLE.getResource()).toString();
                    String text = FeedBabyWearableListenerService.this.getText(R.string.wearable_toast_breast_feed_started).toString();
                    Toast toast = Toast.makeText(FeedBabyWearableListenerService.this, MessageFormat.format(text, place), Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        }

        // Elapsed time starts at about zero and is measured again after each 200 ms sleep. The
        // loop runs while it stays at or under the limit.
        long startTime = System.currentTimeMillis();
        long duration = (System.currentTimeMillis() - startTime);
        while (duration <= DURATION_IN_MILLIS_TO_WAIT_FOR_EVENT_TO_START) {

            // The feed is started by a separate service, so its record may not exist yet; each
            // pass reads the store again.
            FeedingHistory latest2 = feedingService.getLatest();
            if (latest2 != null && latest2.isInProgress()) {
                break;
            }

            // Sleeping here keeps the class-wide lock in onMessageReceived held, so other commands
            // wait behind this one.
            waitForNextCycle();
            duration = (System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Records a diaper through the given service, then polls, like the feed start, until a newer
     * diaper record than the one before shows. This lets the following summary include it.
     */
    private void recordDiaper(Class<? extends Service> diaperServiceClazz, final int toastResourceId) {
        // One service instance is used both for the snapshot taken before recording and for every
        // poll after it.
        final ExcretionService excretionService = new ExcretionService(this);
        // Snapshot of the newest diaper of any kind, taken before the record service starts, so
        // the loop can tell a new record from an old one.
        Excretion latest = excretionService.getLatestChangeOfAnySort();

        // Unlike the start handlers, a diaper is recorded with no precondition; the toast is
        // posted at once, before the record is seen in the store.
        Intent intent = new Intent(this, diaperServiceClazz);
        startService(intent);

        Handler h = new Handler(getMainLooper());

        // The toast resource id is final so the runnable can read it on the main thread.
        h.post(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(FeedBabyWearableListenerService.this, FeedBabyWearableListenerService.this.getText(toastResourceId), Toast.LENGTH_LONG);
                toast.show();
            }
        });

        // Same polling bounds as the feed start.
        long startTime = System.currentTimeMillis();
        long duration = (System.currentTimeMillis() - startTime);
        while (duration <= DURATION_IN_MILLIS_TO_WAIT_FOR_EVENT_TO_START) {
            Excretion latest1 = excretionService.getLatestChangeOfAnySort();
            // Stops once a record exists and is either the first ever or has a different id from
            // the snapshot. For example, with a snapshot id of 7, a latest id of 8 ends the wait,
            // while 7 keeps polling.
            if (latest1 != null && (latest == null || !latest1.getId().equals(latest.getId()))) {
                break;
            }

            waitForNextCycle();
            duration = (System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Starts a bath through the widget service only when there is no general note yet or the
     * latest is completed, then polls until the latest note is in progress or the wait runs out.
     */
    private void startBath() {
        final GeneralNotesService generalNotesService = new GeneralNotesService(this);

        GeneralNote latest = generalNotesService.getLatest();
        // A note still in progress blocks a new start, but the loop below still runs and breaks on
        // its first check.
        if (latest == null || latest.isCompleted()) {
            Intent intent = new Intent(this, StartBathWidgetService.class);
            startService(intent);

            Handler h = new Handler(getMainLooper());

            h.post(new Runnable() {
                public void run() {
                    Toast toast1 = Toast.makeText(FeedBabyWearableListenerService.this, FeedBabyWearableListenerService.this.getText(R.string.wearable_toast_bath_started), Toast.LENGTH_LONG);
                    toast1.show();
                }
            });
        }

        // Same timing as the other start handlers; the check is on any in-progress note, read from
        // getLatest.
        long startTime = System.currentTimeMillis();
        long duration = (System.currentTimeMillis() - startTime);
        while (duration <= DURATION_IN_MILLIS_TO_WAIT_FOR_EVENT_TO_START) {
            GeneralNote latest1 = generalNotesService.getLatest();
            if (latest1!= null && latest1.isInProgress()) {
                break;
            }

            waitForNextCycle();
            duration = (System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Stops every in-progress general note directly through the notes service, then starts the
     * widget support service and shows a toast. There is no polling, because the stop has already
     * been done here before the summary is built.
     */
    private void stopBath() {
        GeneralNotesService generalNotesService = new GeneralNotesService(this);

        GeneralNote latest = generalNotesService.getLatest();
        // Nothing happens, not even a toast, when the latest note is missing or already finished.
        if (latest != null && latest.isInProgress()) {
            // stopAll is called rather than stopping just the latest note.
            generalNotesService.stopAll();

            Intent intent = new Intent(this, StopGeneralNotesWidgetSupportService.class);
            startService(intent);

            Handler h = new Handler(getMainLooper());

            h.post(new Runnable() {
                public void run() {
                    Toast toast1 = Toast.makeText(FeedBabyWearableListenerService.this, FeedBabyWearableListenerService.this.getText(R.string.wearable_toast_bath_stopped), Toast.LENGTH_LONG);
                    toast1.show();
                }
            });
        }
    }

    /**
     * Stops the running feed through the feeding service, then starts the stop widget support
     * service and shows a toast. Nothing is done when no feed is in progress.
     */
    private void stopInProgressFeed() {
        final FeedingService feedingService = new FeedingServiceImpl(this);

        FeedingHistory latest = feedingService.getLatest();
        // A null latest feed and a finished feed both leave everything unchanged.
        if (latest != null && latest.isInProgress()) {
            // The stop is made here before the support service starts, so the summary that follows
            // already sees the feed as finished.
            feedingService.stop();

            Intent intent = new Intent(this, StopBreastFeedingWidgetSupportService.class);
            startService(intent);

            Handler h = new Handler(getMainLooper());

            h.post(new Runnable() {
                public void run() {
                    Toast toast1 = Toast.makeText(FeedBabyWearableListenerService.this, FeedBabyWearableListenerService.this.getText(R.string.wearable_toast_feed_stopped), Toast.LENGTH_LONG);
                    toast1.show();
                }
            });

        }
    }

    /**
     * Stops in-progress pumpings through the pumpings service, then starts the widget support
     * service and shows a toast. Nothing is done when the latest pumping is missing or finished.
     */
    private void stopInProgressPumping() {

        PumpingsService pumpingsService = new PumpingsService(this);

        PumpingRecord pumpingRecord = pumpingsService.getLatest();
        if (pumpingRecord != null && pumpingRecord.isInProgress()) {
            // stopAll is called once the latest record is found in progress.
            pumpingsService.stopAll();

            Intent intent = new Intent(this, StopPumpingsWidgetSupportService.class);
            startService(intent);

            Handler h = new Handler(getMainLooper());

            h.post(new Runnable() {
                public void run() {
                    Toast toast1 = Toast.makeText(FeedBabyWearableListenerService.this, FeedBabyWearableListenerService.this.getText(R.string.wearable_toast_pumping_stopped), Toast.LENGTH_LONG);
                    toast1.show();
                }
            });
        }

    }

    /**
     * Stops the in-progress sleep through the registry, then starts the stop service and shows a
     * toast. There is no polling because the registry call has already ended the sleep.
     */
    private void stopSleep() {
        SleepingsRegistry sleepingsRegistry = new SleepingsRegistry(this);
        Sleeping latest = sleepingsRegistry.getLatest();

        if (latest != null && latest.isInProgress()) {
            // The registry call runs before the stop service starts, so the summary that follows
            // already sees the sleep as ended.
            sleepingsRegistry.stopSleep();

            Intent intent = new Intent(this, StopSleepAppService.class);
            startService(intent);

            Handler h = new Handler(getMainLooper());

            h.post(new Runnable() {
                public void run() {
                    Toast toast1 = Toast.makeText(FeedBabyWearableListenerService.this, FeedBabyWearableListenerService.this.getText(R.string.wearable_toast_sleep_stopped), Toast.LENGTH_LONG);
                    toast1.show();
                }
            });
        }
    }

    /**
     * Starts a sleep only when none exists or the latest is complete, then polls until the latest
     * sleep is in progress or the wait runs out.
     */
    private void startSleep() {
        final SleepingsRegistry sleepingsRegistry = new SleepingsRegistry(this);
        Sleeping latest = sleepingsRegistry.getLatest();
        // This check uses isComplete while the loop below uses isInProgress.
        if (latest == null || latest.isComplete()) {
            Intent intent = new Intent(this, StartSleepAppService.class);
            startService(intent);

            Handler h = new Handler(getMainLooper());

            h.post(new Runnable() {
                public void run() {
                    Toast toast1 = Toast.makeText(FeedBabyWearableListenerService.this, FeedBabyWearableListenerService.this.getText(R.string.wearable_toast_sleep_started), Toast.LENGTH_LONG);
                    toast1.show();
                }
            });
        }

        long startTime = System.currentTimeMillis();
        long duration = (System.currentTimeMillis() - startTime);
        while (duration <= DURATION_IN_MILLIS_TO_WAIT_FOR_EVENT_TO_START) {
            Sleeping latest1 = sleepingsRegistry.getLatest();
            if (latest1 != null && latest1.isInProgress()) {
                break;
            }

            waitForNextCycle();
            duration = (System.currentTimeMillis() - startTime);
        }
    }

    /**
     * The general form of startBottleFeed: the feeding type sets the toast label, and the service
     * class does the actual start. It is used for the left and right breast paths.
     */
    private void startFeedType(final FeedingType feedingType, Class<? extends IntentService> serviceClazz) {
        final FeedingService feedingService = new FeedingServiceImpl(this);

        FeedingHistory latest = feedingService.getLatest();
        if (latest == null || !latest.isInProgress()) {
            Intent intent = new Intent(this, serviceClazz);
            // The service is started by class with an empty intent, so its class alone decides
            // which side is started.
            startService(intent);

            Handler h = new Handler(getMainLooper());

            h.post(new Runnable() {
                public void run() {
                    String place = FeedBabyWearableListenerService.this.getText(feedingType.getResource()).toString();
                    String text = FeedBabyWearableListenerService.this.getText(R.string.wearable_toast_breast_feed_started).toString();
                    Toast toast = Toast.makeText(FeedBabyWearableListenerService.this, MessageFormat.format(text, place), Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        }

        long startTime = System.currentTimeMillis();
        long duration = (System.currentTimeMillis() - startTime);
        // Waits for any in-progress feed, not for one of the requested type.
        while (duration <= DURATION_IN_MILLIS_TO_WAIT_FOR_EVENT_TO_START) {
            FeedingHistory latest2 = feedingService.getLatest();
            if (latest2 != null && latest2.isInProgress()) {
                break;
            }

            waitForNextCycle();
            duration = (System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Pauses 200 ms between polls of the calling handler.
     */
    private void waitForNextCycle() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            // An interrupt is logged and swallowed, so the calling loop goes on polling until its
            // time limit.
            e.printStackTrace();
        }
    }

    /**
     * Builds the summary from six sections in a fixed order: baby, feeds, diapers, sleep, pumps
     * and general notes, with ",,," between sections. It encodes the result as UTF-8 and sends it
     * to every connected node. Timings are logged before and after.
     */
    private void sendRequestSummariesResponse() throws UnsupportedEncodingException {
        FeedBabyLogger.e("FEED_BABY>", "Time of onMessageReceived in phone: "+System.currentTimeMillis());

        long start = System.currentTimeMillis();

        // Each handle* method takes the string built so far and returns it with its own entries
        // appended.
        String response = "";
        // handleBabyInfo already ends with ",,,", and the delimiter added next makes a second one,
        // so the string holds an empty entry between the baby and feed sections.
        response = handleBabyInfo(response);
        response = appendKeyDelimterResponse(response);
        response = handleFeedsSummary(response);
        response = appendKeyDelimterResponse(response);
        response = handleDiapersSummary(response);
        response = appendKeyDelimterResponse(response);
        response = handleSleepSummary(response);
        response = appendKeyDelimterResponse(response);
        response = handlePumpsSummary(response);
        response = appendKeyDelimterResponse(response);
        // The final section adds no trailing delimiter, so the string ends with the last
        // general-notes value.
        response = handleGeneralNotesSummary(response);

        // The send is asynchronous; this method returns before the message has gone out.
        sendMessageToWearable("/RefreshWearableApp", response.getBytes(CHARACTER_ENCODING));

        long end = System.currentTimeMillis();

        long duration = end - start;

        FeedBabyLogger.e("FEED_BABY>", "Duration of onMessageReceived " + duration);
    }

    /**
     * Appends the baby entries, each followed by ",,,". baby_name appears only when a cached name
     * exists, and baby_multiple_babies always appears. When a secondary baby exists,
     * baby_other_count is added, then a name, a serialized identifier and a skin colour for each
     * other baby by index. skin_color_current always comes last.
     */
    private String handleBabyInfo(String inString) {
        String responseString = inString;
        BabyDao currentBabyDao = new BabyDao(this);

        CachedBabyName cachedName = currentBabyDao.getCachedName();
        // With no cached name, the baby_name key is left out altogether rather than sent empty.
        if (cachedName.hasName()) {
            String firstName = cachedName.getFirstName();
            responseString = appendResponse("baby_name", firstName, responseString);
            responseString = appendKeyDelimterResponse(responseString);
        }

        // A Boolean object so its toString gives "true" or "false" as the entry value.
        Boolean hasMultipleBabies = Boolean.FALSE;
        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(this);
        boolean hasBaby2 = selectedBabyRegistry.hasSecondaryBaby();

        if (hasBaby2) {
            hasMultipleBabies = Boolean.TRUE;

        }

        // Always sent, so the receiver gets the flag whether or not other babies exist.
        responseString = appendResponse("baby_multiple_babies", hasMultipleBabies.toString(), responseString);
        responseString = appendKeyDelimterResponse(responseString);

        // For example, two other babies give baby_other_count:::2, then baby_other_name_0,
        // baby_other_identifier_0 and skin_color_other_identifier_0, then the same three keys
        // ending in _1.
        if (hasBaby2) {
            List<String> otherBabiesIdentifiers = selectedBabyRegistry.getOtherBabyIdentifiers();

            responseString = appendResponse("baby_other_count", String.valueOf(otherBabiesIdentifiers.size()), responseString);
            responseString = appendKeyDelimterResponse(responseString);

            for (int i = 0; i < otherBabiesIdentifiers.size(); i++) {

                String otherBabyIdentifier = otherBabiesIdentifiers.get(i);
                // The DAO is built for that specific baby so its own cached name is read.
                BabyIdControl biControl = BabyIdControl.FOR_ID(otherBabyIdentifier);
                BabyDao otherBabyDao = new BabyDao(this, biControl);
                CachedBabyName otherBabyDaoCachedName = otherBabyDao.getCachedName();
                String otherBabyFirstName = otherBabyDaoCachedName.getFirstName();

                responseString = appendResponse("baby_other_name_"+i, otherBabyFirstName, responseString);
                responseString = appendKeyDelimterResponse(responseString);
                // Sends the identifier in the serialized form that switchBabyIfRequired parses
                // back with fromSerializableStorableValue.
                responseString = appendResponse("baby_other_identifier_"+i, biControl.getSerializableStorableValue(this), responseString);
                responseString = appendKeyDelimterResponse(responseString);
                // The colour is looked up by the raw identifier string, not by the serialized form
                // sent above.
                String otherSkinColor = registry.skinFor(otherBabyIdentifier).getSkinConfigFactory().headerHexColorString();
                responseString = appendResponse("skin_color_other_identifier_"+i, otherSkinColor, responseString);
                responseString = appendKeyDelimterResponse(responseString);
            }
        }

        // The colour of the currently selected baby, read through the same registry field.
        String skinColorCurrent = registry.skin().getSkinConfigFactory().headerHexColorString();
        responseString = appendResponse("skin_color_current", skinColorCurrent, responseString);
        responseString = appendKeyDelimterResponse(responseString);

        return responseString;
    }

    /**
     * Appends pumps_inProgressString, pumps_lastDuration, pumps_lastPumpAt, pumps_lastPumpEndAt
     * and pumps_lastQuantity every time, and pumps_lastType only when a pumping record exists.
     * When there is no record, "-" stands for each missing value.
     */
    private String handlePumpsSummary(String inString) {
        String responseString = inString;
        PumpingsService pumpingsService = new PumpingsService(this);

        PumpingRecord pumpingRecord = pumpingsService.getLatest();
        String lastPumpFormattedTime = null;
        String lastPumpFormattedEndTime = null;
        String lastQuantity = null;
        String lastType = null;
        String duration = null;
        String inProgressString;
        // With no record at all, lastType stays null, which leaves out the pumps_lastType entry
        // below.
        if (pumpingRecord == null) {
            lastPumpFormattedTime = "-";
            lastPumpFormattedEndTime = "-";
            lastQuantity = "-";
            duration = "-";
            inProgressString = Boolean.FALSE.toString();
        } else {
            // An in-progress pumping has no end time or duration yet, so a marker text is sent for
            // both.
            if (pumpingRecord.isInProgress()) {
                lastPumpFormattedEndTime = "(in progress)";
                duration = "(in progress)";
                inProgressString = Boolean.TRUE.toString();
            } else if (pumpingRecord.isUsesTimer()) {
                lastPumpFormattedEndTime = pumpingRecord.getTimeSinceEnd(this);
                duration = pumpingRecord.getDurationString();
                inProgressString = Boolean.FALSE.toString();
            } else {
                lastPumpFormattedEndTime = "-";
                duration = "-";
                inProgressString = Boolean.FALSE.toString();
            }

            // The start time is filled in for every existing record, including one in progress.
            lastPumpFormattedTime = pumpingRecord.getTimeSince(this);

            // This local registry shadows the field of the same name; it is used only to load the
            // pumping measurement unit.
            ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(this);
            PumpingMeasurementType pm = registry.loadPumpingMeasurementType();
            BigDecimal quantityFor = pumpingRecord.getQuantityFor(pm);
            // Rounds to two decimals, half up: 12.345 becomes 12.35 and 3 becomes 3.00. The unit
            // label is then joined straight on with no space.
            quantityFor = quantityFor.setScale(2, BigDecimal.ROUND_HALF_UP);
            lastQuantity = quantityFor+pm.getLabel();
            // The enum constant name of the pumping side is sent, not a translated label.
            lastType = pumpingRecord.getPumpingSide().name();
        }

        // The entry order here sets the key order the wearable receives, which does not follow the
        // order the values were computed in.
        responseString = appendResponse("pumps_inProgressString", inProgressString, responseString);
        responseString = appendKeyDelimterResponse(responseString);
        responseString = appendResponse("pumps_lastDuration", duration, responseString);
        responseString = appendKeyDelimterResponse(responseString);
        responseString = appendResponse("pumps_lastPumpAt", lastPumpFormattedTime, responseString);
        responseString = appendKeyDelimterResponse(responseString);
        responseString = appendResponse("pumps_lastPumpEndAt", lastPumpFormattedEndTime, responseString);
        responseString = appendKeyDelimterResponse(responseString);
        responseString = appendResponse("pumps_lastQuantity", lastQuantity, responseString);

        // The delimiter is added inside the check, so no empty entry appears when the type is
        // missing.
        if (lastType != null) {
            responseString = appendKeyDelimterResponse(responseString);
            responseString = appendResponse("pumps_lastType", lastType, responseString);
        }
        return responseString;
    }

    /**
     * Appends journal_isInProgress and journalInProgress_isBath. The bath flag can be "true" only
     * while the latest note is in progress.
     */
    private String handleGeneralNotesSummary(String inString) {
        String responseString = inString;
        GeneralNotesService generalNotesService = new GeneralNotesService(this);
        String isInProgress_isBath = null;
        String inProgressString = null;

        GeneralNote latest = generalNotesService.getLatest();
        // No notes at all and a finished note give the same two "false" values.
        if (latest == null) {
            inProgressString = Boolean.FALSE.toString();
            isInProgress_isBath = Boolean.FALSE.toString();
        } else if (latest.isInProgress()) {
            inProgressString = Boolean.TRUE.toString();
            // Reports whether the running note is a bath; another kind of running note gives
            // "false" here while journal_isInProgress is "true".
            isInProgress_isBath = Boolean.valueOf(latest.isBath()).toString();
        } else {
            inProgressString = Boolean.FALSE.toString();
            isInProgress_isBath = Boolean.FALSE.toString();
        }

        responseString = appendResponse("journal_isInProgress", inProgressString, responseString);
        responseString = appendKeyDelimterResponse(responseString);
        responseString = appendResponse("journalInProgress_isBath", isInProgress_isBath, responseString);
        return responseString;
    }

    /**
     * Appends sleeps_startedAgo, sleeps_finishedAgo, sleeps_duration and sleeps_isInProgress for
     * the latest sleep. It uses "-" when there is none and "(in progress)" for the three time
     * values while a sleep runs.
     */
    private String handleSleepSummary(String inString) {
        String responseString = inString;
        SleepingsRegistry sleepingsRegistry = new SleepingsRegistry(this);
        Sleeping latestSleep = sleepingsRegistry.getLatest();
        String formattedStartAgoFormat = null;
        String duration = null;
        String formattedFinishedAgoFormat = null;
        String inProgressString;

        // The three text values are always set, so every entry below has a value.
        if (latestSleep == null) {
            formattedStartAgoFormat = "-";
            formattedFinishedAgoFormat = "-";
            duration = "-";
            inProgressString = Boolean.FALSE.toString();
        } else if (latestSleep.isInProgress()) {
            formattedStartAgoFormat = "(in progress)";
            formattedFinishedAgoFormat = "(in progress)";
            duration = "(in progress)";
            inProgressString = Boolean.TRUE.toString();
        } else {
            // Finished sleeps report the times since start and end and the duration, each
            // formatted by the Sleeping record.
            formattedStartAgoFormat = latestSleep.getTimeSinceStartOfThisFeed(this);
            formattedFinishedAgoFormat = latestSleep.getTimeSinceEndOfThisFeed(this);
            duration = latestSleep.getDurationOfThisFeed(this);
            inProgressString = Boolean.FALSE.toString();
        }

        responseString = appendResponse("sleeps_startedAgo", formattedStartAgoFormat, responseString);
        responseString = appendKeyDelimterResponse(responseString);
        responseString = appendResponse("sleeps_finishedAgo", formattedFinishedAgoFormat, responseString);
        responseString = appendKeyDelimterResponse(responseString);
        responseString = appendResponse("sleeps_duration", duration, responseString);
        responseString = appendKeyDelimterResponse(responseString);
        responseString = appendResponse("sleeps_isInProgress", inProgressString, responseString);
        return responseString;
    }

    /**
     * Appends diapers_lastPeeAt, diapers_lastPooAt and diapers_lastDryDiaperAt, in that order.
     * Each comes from its own latest lookup, with "-" when that kind has never been recorded.
     */
    private String handleDiapersSummary(String inString) throws UnsupportedEncodingException {
        String responseString = inString;
        ExcretionService excretionService = new ExcretionService(this);

        // Three separate queries, so each kind can be present or missing on its own.
        Excretion latestPee = excretionService.getLatestPee();
        Excretion latestPoo = excretionService.getLatestPoo();
        Excretion dryDiaper = excretionService.getLatestDryDiaper();
        String lastPeeAt;
        String lastPooAt;
        String lastDryDiaperAt;

        // Only the time since each record is sent, not the record itself.
        if (latestPee == null) {
            lastPeeAt = "-";
        } else {
            lastPeeAt = latestPee.getTimeSinceThisFeedString(this);
        }

        if (latestPoo == null) {
            lastPooAt = "-";
        } else {
            lastPooAt = latestPoo.getTimeSinceThisFeedString(this);
        }

        if (dryDiaper == null) {
            lastDryDiaperAt = "-";
        } else {
            lastDryDiaperAt = dryDiaper.getTimeSinceThisFeedString(this);
        }

        responseString = appendResponse("diapers_lastPeeAt", lastPeeAt, responseString);
        responseString = appendKeyDelimterResponse(responseString);
        responseString = appendResponse("diapers_lastPooAt", lastPooAt, responseString);
        responseString = appendKeyDelimterResponse(responseString);
        responseString = appendResponse("diapers_lastDryDiaperAt", lastDryDiaperAt, responseString);
        return responseString;
    }

    /**
     * Appends feeds_startedAgo, feeds_finishedAgo and feeds_isInProgress every time.
     * feeds_lastType and feeds_duration are added only for a finished latest feed.
     * feeds_isInProgress starts as "false" and is changed only in the in-progress branch.
     */
    private String handleFeedsSummary(String inString) throws UnsupportedEncodingException {
        String responseString = inString;
        final FeedingService feedingService = new FeedingServiceImpl(this);
        FeedingHistory latest = feedingService.getLatest();
        String isInProgress_feedingTypeLabel = null;
        String isInProgress_timeSinceThisFeedStartedString = null;
        String isInProgress_isInProgress_timeSinceThisFeedString = null;
        String isInProgress_isInProgress = Boolean.FALSE.toString();
        String duration = null;

        // With no feeds, the type stays null, so the two optional entries are left out.
        if (latest == null) {
            isInProgress_timeSinceThisFeedStartedString = "-";
            isInProgress_isInProgress_timeSinceThisFeedString = "-";
            duration = "-";
        } else if (latest.isInProgress()) {
            isInProgress_timeSinceThisFeedStartedString = "(in progress)";
            isInProgress_isInProgress_timeSinceThisFeedString = "(in progress)";
            duration = "(in progress)";
            isInProgress_isInProgress = Boolean.TRUE.toString();
        } else {
            // Finished feeds report the time since their start and end, formatted by the feeding
            // record.
            isInProgress_timeSinceThisFeedStartedString = latest.getTimeSinceThisFeedStartedString(this);
            isInProgress_isInProgress_timeSinceThisFeedString = latest.getTimeSinceThisFeedString(this);
            isInProgress_feedingTypeLabel = latest.getFeedingType().name();
            // The value sent under feeds_duration is the feed's quantity label.
            duration = latest.getQuantityLabel(this);
        }

        responseString = appendResponse("feeds_startedAgo", isInProgress_timeSinceThisFeedStartedString, responseString);
        responseString = appendKeyDelimterResponse(responseString);
        responseString = appendResponse("feeds_finishedAgo", isInProgress_isInProgress_timeSinceThisFeedString, responseString);
        responseString = appendKeyDelimterResponse(responseString);
        responseString = appendResponse("feeds_isInProgress", isInProgress_isInProgress, responseString);

        // The type label is set only in the finished-feed branch, so it alone decides whether the
        // type and duration entries are added.
        if (isInProgress_feedingTypeLabel != null) {
            responseString = appendKeyDelimterResponse(responseString);
            responseString = appendResponse("feeds_lastType", isInProgress_feedingTypeLabel, responseString);
            responseString = appendKeyDelimterResponse(responseString);
            responseString = appendResponse("feeds_duration", duration, responseString);
        }
        return responseString;
    }

    /**
     * Joins key and value with ":::" and adds no entry delimiter, so callers add ",,," themselves.
     * String concatenation would write a null value as the text "null".
     */
    private String appendResponse(String key, String value, String inString) {
        inString += key + VALUE_DELIMITER + value;
        return inString;
    }

    /**
     * Appends one ",,," to the string and returns the new string, since Java strings cannot be
     * changed in place.
     */
    private String appendKeyDelimterResponse(String inString) {
        inString += KEY_DELIMITER;
        return inString;
    }

    /**
     * Looks up the connected nodes asynchronously and sends the same path and bytes to each one.
     * When no node is connected, the loop sends nothing.
     */
    private void sendMessageToWearable(final String path, final byte[] bytes) {
        // The callback runs later, after this method and possibly onMessageReceived have returned,
        // and reads the client field at that time.
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult nodes) {
                // The result of each sendMessage is not checked.
                for (Node node : nodes.getNodes()) {
                    Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), path, bytes);
                }
            }
        });
    }

    /**
     * Runs once the client from onCreate has connected.
     */
    @Override
    public void onConnected(Bundle bundle) {
        FeedBabyLogger.i("FEED_BABY>", "On Connected for ["+this+"]. Adding as a Listener.");

        // From here on, messages can reach this instance through the listener added here.
        Wearable.MessageApi.addListener(mGoogleApiClient, this);
    }

    /**
     * No action is taken when the connection is suspended; messages are still gated only by the
     * client being non-null.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A failed connection is ignored, so onConnected never runs and no listener is added by this
     * instance.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
