package au.com.veltelor.android.babyfeeding.client.android.wearable;

/**
 * Sends "/StopPumping" to the handheld, which stops the pumping in progress.
 */
public class StopPumpingsInProgressDataService extends AbstractRequestHandheldService {

    /**
     * Renaming this class changes the name handed to the superclass.
     */
    public StopPumpingsInProgressDataService() {
        super(StopPumpingsInProgressDataService.class.getSimpleName(), "/StopPumping");
    }
}
