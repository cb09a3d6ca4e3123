/*
 * Starts a left-side pumping of 60 in the metric measure through PumpingsService and checks that
 * it counts as in progress but is not yet listed. It then stops it and checks that the listed
 * record keeps its side, quantity and measure. Its times must fall after the start of the test and
 * in order.
 */
package au.com.melridex.android.babyfeeding.pumping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;

/**
 * A timed pumping started and stopped through the service the pumping screen uses.
 */
@RunWith(RobolectricTestRunner.class)
public class PumpingsServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pumpingIsListedOnlyOnceStoppedWithItsSideAndQuantity() {
        PumpingsService service = new PumpingsService(context);
        // Taken before start() so the stored pumping time can be checked not to precede it.
        long before = System.currentTimeMillis();
        service.start(PumpingSide.LEFT, PumpingQuantity.from(new BigDecimal("60"), PumpingMeasurementType.METRIC));

        assertTrue(service.isPumpInProgress());
        assertTrue(service.getAll(10).isEmpty());

        // stopAll() ends the running pumping; only then does getAll return it.
        service.stopAll();
        List<PumpingRecord> listed = service.getAll(10);
        assertEquals(1, listed.size());
        PumpingRecord pumping = listed.get(0);
        assertEquals(PumpingSide.LEFT, pumping.getPumpingSide());
        assertEquals(new BigDecimal("60"), pumping.getPumpingQuantity().getQuantity());
        assertEquals(PumpingMeasurementType.METRIC, pumping.getPumpingQuantity().getMeasurementType());
        assertTrue(pumping.getPumpingTime().getTime() >= before);
        // The end may equal the pumping time when both fall in the same millisecond.
        assertFalse(pumping.getEndTime().before(pumping.getPumpingTime()));
        assertFalse(service.isPumpInProgress());
    }
}
