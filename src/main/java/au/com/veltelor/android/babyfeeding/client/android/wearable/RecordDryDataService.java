package au.com.veltelor.android.babyfeeding.client.android.wearable;

/**
 * Sends "/RecordDryDiaper" to the handheld, which records a dry diaper now.
 */
public class RecordDryDataService extends AbstractRequestHandheldService {

    public RecordDryDataService() {
        // The simple name labels the worker thread; the path must match the handheld.
        super(RecordDryDataService.class.getSimpleName(), "/RecordDryDiaper");
    }
}
