package au.com.veltelor.android.babyfeeding.client.android.wearable;

/**
 * Sends "/RecordPooDiaper" to the handheld, which records a poo diaper now.
 */
public class RecordPooDataService extends AbstractRequestHandheldService {

    public RecordPooDataService() {
        // The simple name labels the worker thread; the path must match the handheld.
        super(RecordPooDataService.class.getSimpleName(), "/RecordPooDiaper");
    }
}
