/*
 * Runs the bootstrap on the IntentService worker thread while holding a wake lock, so
 * BootstrapExecutor can rebuild alarms and notifications. It skips the rebuild when a sync is
 * already running. The lock is acquired before the work and released in a finally block, so it is
 * let go even when bootstrap throws.
 */
package au.com.melridex.android.babyfeeding.client.android.bootstrap;

import android.app.IntentService;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.receivers.CheckSyncIntervalService;
import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;
import au.com.melridex.android.babyfeeding.utilities.WakeLocker;

public class BootstrapService extends IntentService {

    public BootstrapService() {
        super("BootstrapService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        FeedBabyLogger.i("bootstrapping start of Feed Baby");

        WakeLocker wakeLocker = new WakeLocker(getClass());

        try {
            wakeLocker.acquireWithScreenOff(this);
            bootstrap();
        } finally {
            wakeLocker.release();
            FeedBabyLogger.i("Feed Baby finished Bootstrapping... all services are now running and alarms are scheduled!");
        }
    }

    public void bootstrap() {
        // A sync in progress skips the whole rebuild and writes only a log line; the finally block
        // in onHandleIntent still logs that bootstrapping finished.
        if (CheckSyncIntervalService.isInProgress()) {
            FeedBabyLogger.i("Sync is in progress. No need to bootstrap alarms");
        }  else {
            BootstrapExecutor bootstrapExecutor =  new BootstrapExecutor(this);
            bootstrapExecutor.execute();
        }
    }


}
