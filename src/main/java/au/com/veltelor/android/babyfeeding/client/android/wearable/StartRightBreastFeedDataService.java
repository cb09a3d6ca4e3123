package au.com.veltelor.android.babyfeeding.client.android.wearable;

/**
 * Sends "/StartRightBreast" to the handheld, which starts a right breast feed.
 */
public class StartRightBreastFeedDataService extends AbstractRequestHandheldService {

    public StartRightBreastFeedDataService() {
        // The simple name labels the worker thread; the path must match the handheld's.
        super(StartRightBreastFeedDataService.class.getSimpleName(), "/StartRightBreast");
    }
}
