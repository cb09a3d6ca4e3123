/*
 * Loads the most recent temperature session and the total record count from
 * TemperatureRecordsService on its own thread. It logs how many records were found and passes both
 * results to MainTemperatureActivity.refreshHistory.
 */
package au.com.melridex.android.babyfeeding.temperature;

import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;

import java.util.List;

public class RefreshTemperatureHistoryThread extends Thread {

    private MainTemperatureActivity activity;
    private final TemperatureRecordsService temperatureRecordsService;

    public RefreshTemperatureHistoryThread(MainTemperatureActivity activity) {
        this.activity = activity;
        this.temperatureRecordsService = new TemperatureRecordsService(activity);
    }

    @Override
    public void run() {
        List<TemperatureRecord> records = temperatureRecordsService.getMostRecentTemperatureSession();
        FeedBabyLogger.d("FOUND [" + records.size() + "] temperature records");

        int totalCount = temperatureRecordsService.getCount();
        // Called on this background thread; nothing here posts the call to the UI thread.
        activity.refreshHistory(records, totalCount);
    }
}
