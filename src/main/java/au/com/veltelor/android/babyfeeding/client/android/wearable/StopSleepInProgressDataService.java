package au.com.veltelor.android.babyfeeding.client.android.wearable;

/**
 * Sends "/StopSleep" to the handheld, which stops the sleep in progress.
 */
public class StopSleepInProgressDataService extends AbstractRequestHandheldService {

    /**
     * Renaming the class changes the first argument; the path stays fixed.
     */
    public StopSleepInProgressDataService() {
        super(StopSleepInProgressDataService.class.getSimpleName(), "/StopSleep");
    }
}
