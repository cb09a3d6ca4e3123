/*
 * Runs the automatic sync check when the GCM network manager fires a task. Only the one-off log
 * tag does any work and reports success. Any other tag reports failure without doing anything.
 */
package au.com.melridex.android.babyfeeding.client.android.receivers;

import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

public class CheckSyncIntervalGcmTaskService extends GcmTaskService {

    public static final String TAG_TASK_ONEOFF_LOG = "TAG_TASK_ONEOFF_LOG";
    /**
     * One checker per service instance, built with the service itself as its context.
     */
    private final DoCheckSyncInterval doCheckSyncInterval = new DoCheckSyncInterval(this);

    @Override
    public int onRunTask(TaskParams taskParams) {
        FeedBabyLogger.i("#onRunTask()");
        if (TAG_TASK_ONEOFF_LOG.equalsIgnoreCase(taskParams.getTag())) {
            FeedBabyLogger.i("#onRunTask() : " + TAG_TASK_ONEOFF_LOG);
            doCheckSyncInterval.doCheck();
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        return GcmNetworkManager.RESULT_FAILURE;
    }
}
