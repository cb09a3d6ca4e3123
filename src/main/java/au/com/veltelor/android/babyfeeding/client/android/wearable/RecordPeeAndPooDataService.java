package au.com.veltelor.android.babyfeeding.client.android.wearable;

/**
 * Sends "/RecordPeeAndPooDiaper" to the handheld, which records a pee and poo diaper now.
 */
public class RecordPeeAndPooDataService extends AbstractRequestHandheldService {

    public RecordPeeAndPooDataService() {
        // The simple name labels the worker thread; the path must match the handheld's.
        super(RecordPeeAndPooDataService.class.getSimpleName(), "/RecordPeeAndPooDiaper");
    }
}
