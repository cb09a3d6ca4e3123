package au.com.veltelor.android.babyfeeding.client.android.wearable;

/**
 * Sends "/StopFeed" to the handheld, which stops the feed in progress.
 */
public class StopFeedInProgressDataService extends AbstractRequestHandheldService {

    public StopFeedInProgressDataService() {
        // The simple name labels the worker thread; the path must match the handheld.
        super(StopFeedInProgressDataService.class.getSimpleName(), "/StopFeed");
    }
}
