package au.com.veltelor.android.babyfeeding.client.android.wearable;

/**
 * Sends "/StopBath" to the handheld, which stops the journal entry in progress.
 */
public class StopBathInProgressDataService extends AbstractRequestHandheldService {

    public StopBathInProgressDataService() {
        // The simple name labels the worker thread; the path must match the handheld.
        super(StopBathInProgressDataService.class.getSimpleName(), "/StopBath");
    }
}
