package au.com.melridex.android.babyfeeding.excretions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/**
 * A diaper recorded and listed through the service the diapers screen uses.
 */
@RunWith(RobolectricTestRunner.class)
public class ExcretionServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pooAndPeeDiaperIsListedAndCountsAsTheLatestPeeAndPoo() {
        ExcretionService service = new ExcretionService(context);
        // a time an hour back is stored and then compared exactly against what is listed.
        Date time = new Date(System.currentTimeMillis() - 60 * 60 * 1000L);
        service.create(ExcretionType.POO_AND_PEE, time);

        List<Excretion> listed = service.getAll(10);
        assertEquals(1, listed.size());
        assertEquals(ExcretionType.POO_AND_PEE, listed.get(0).getType());
        assertEquals(time, listed.get(0).getExcretionTime());

        // one poo-and-pee diaper counts as both the latest pee and the latest poo.
        assertEquals(time, service.getLatestPee().getExcretionTime());
        assertEquals(time, service.getLatestPoo().getExcretionTime());
        // no dry diaper was recorded, so there is none to return.
        assertNull(service.getLatestDryDiaper());
    }
}
