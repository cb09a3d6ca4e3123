package au.com.veltelor.android.babyfeeding.client.android.wearable;

/**
 * Sends "/StartLeftBreast" to the handheld, which starts a left breast feed.
 */
public class StartLeftBreastFeedDataService extends AbstractRequestHandheldService {

    public StartLeftBreastFeedDataService() {
        // The simple name labels the worker thread; the path must match the handheld.
        super(StartLeftBreastFeedDataService.class.getSimpleName(), "/StartLeftBreast");
    }
}
