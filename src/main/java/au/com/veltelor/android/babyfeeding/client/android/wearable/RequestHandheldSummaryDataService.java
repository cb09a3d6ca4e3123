package au.com.veltelor.android.babyfeeding.client.android.wearable;

/**
 * Sends "/RequestSummaries" to the handheld, which replies with the summaries.
 */
public class RequestHandheldSummaryDataService extends AbstractRequestHandheldService {

    public RequestHandheldSummaryDataService() {
        // The simple name labels the worker thread; the path must match the handheld's.
        super(RequestHandheldSummaryDataService.class.getSimpleName(), "/RequestSummaries");
    }
}
