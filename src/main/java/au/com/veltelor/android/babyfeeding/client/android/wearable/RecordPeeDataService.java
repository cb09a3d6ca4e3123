package au.com.veltelor.android.babyfeeding.client.android.wearable;

/**
 * Sends "/RecordPeeDiaper" to the handheld, which records a pee diaper now.
 */
public class RecordPeeDataService extends AbstractRequestHandheldService {

    public RecordPeeDataService() {
        // The simple name labels the worker thread; the path must match the handheld.
        super(RecordPeeDataService.class.getSimpleName(), "/RecordPeeDiaper");
    }
}
