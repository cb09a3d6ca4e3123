package au.com.veltelor.android.babyfeeding.client.android.wearable;

/**
 * Sends "/StartBath" to the handheld, which starts a bath.
 */
public class StartBathDataService extends AbstractRequestHandheldService {

    public StartBathDataService() {
        // The simple name labels the worker thread; the path must match the handheld.
        super(StartBathDataService.class.getSimpleName(), "/StartBath");
    }
}
