package au.com.veltelor.android.babyfeeding.client.android.wearable;

/**
 * Sends "/StartBottle" to the handheld, which starts a bottle feed.
 */
public class StartBottleFeedDataService extends AbstractRequestHandheldService {

    public StartBottleFeedDataService() {
        // The simple name labels the worker thread; the path must match the handheld.
        super(StartBottleFeedDataService.class.getSimpleName(), "/StartBottle");
    }
}
