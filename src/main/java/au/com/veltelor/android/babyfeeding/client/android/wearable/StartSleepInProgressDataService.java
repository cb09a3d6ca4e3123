package au.com.veltelor.android.babyfeeding.client.android.wearable;

/**
 * Sends "/StartSleep" to the handheld, which starts a sleep.
 */
public class StartSleepInProgressDataService extends AbstractRequestHandheldService {

    public StartSleepInProgressDataService() {
        // The simple name labels the worker thread; the path must match the handheld.
        super(StartSleepInProgressDataService.class.getSimpleName(), "/StartSleep");
    }
}
