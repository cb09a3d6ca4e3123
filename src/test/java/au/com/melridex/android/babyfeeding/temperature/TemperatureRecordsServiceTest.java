/*
 * Records two temperatures five days apart and checks that getMostRecentTemperatureSession returns
 * only the newer one, with its time, label and notes. getCount must still count both.
 */
package au.com.melridex.android.babyfeeding.temperature;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Temperatures recorded and read back as the temperature screen reads them: the latest session.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperatureRecordsServiceTest {

    /**
     * One day in milliseconds, 86,400,000; DAY / 24 below is one hour.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void latestSessionShowsTheReadingAndLeavesOutOnesAfterAThreeDayGap() {
        TemperatureRecordsService service = new TemperatureRecordsService(context);
        Date hourAgo = new Date(System.currentTimeMillis() - DAY / 24);
        // Five days before the newer reading, more than the three-day gap that ends a session, so
        // this reading must fall outside the latest session.
        service.create(new Date(hourAgo.getTime() - 5 * DAY), new TemperatureValue(TemperatureUnitType.CELCIUS, new BigDecimal("36.6")), null);
        service.create(hourAgo, new TemperatureValue(TemperatureUnitType.CELCIUS, new BigDecimal("37.8")), "after nap");

        List<TemperatureRecord> session = service.getMostRecentTemperatureSession();
        assertEquals(1, session.size());
        TemperatureRecord reading = session.get(0);
        assertEquals(hourAgo, reading.getRecordedTime());
        // The label is the value followed by a degree sign and C.
        assertEquals("37.8\u00b0C", reading.getTemperature().getLabel());
        assertEquals("after nap", reading.getNotes());
        assertEquals(2, service.getCount());
    }
}
