/*
 * Robolectric tests of ExcretionService on the application's storage. The first stores one
 * poo-and-pee diaper and checks the listing and the latest pee, poo and dry lookups. The second
 * stores a pee, a later poo and a five hour "any" trigger, then checks when
 * NextExcretionAlarmService schedules the next reminder.
 */
package au.com.melridex.android.babyfeeding.excretions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionNotificationTriggersDaoImpl;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionsNotificationTrigger;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionsTriggerType;
import au.com.melridex.android.babyfeeding.notifications.excretions.NextExcretionAlarmService;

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
        // One hour in the past.
        Date time = new Date(System.currentTimeMillis() - 60 * 60 * 1000L);
        service.create(ExcretionType.POO_AND_PEE, time);

        List<Excretion> listed = service.getAll(10);
        assertEquals(1, listed.size());
        assertEquals(ExcretionType.POO_AND_PEE, listed.get(0).getType());
        assertEquals(time, listed.get(0).getExcretionTime());

        // A single POO_AND_PEE record answers both the latest-pee and the latest-poo lookup.
        assertEquals(time, service.getLatestPee().getExcretionTime());
        assertEquals(time, service.getLatestPoo().getExcretionTime());
        // No dry diaper was recorded, so the lookup returns null.
        assertNull(service.getLatestDryDiaper());
    }

    @Test
    public void anyDiaperReminderCountsFromTheLastChangeNotTheLastPee() {
        ExcretionService service = new ExcretionService(context);
        long hour = 60 * 60 * 1000L;
        // The pee is four hours ago and the poo one hour ago, so counting from the pee or from the
        // poo gives different times.
        service.create(ExcretionType.PEE, new Date(System.currentTimeMillis() - 4 * hour));
        service.create(ExcretionType.POO, new Date(System.currentTimeMillis() - hour));
        new ExcretionNotificationTriggersDaoImpl(context).create(new ExcretionsNotificationTrigger(ExcretionsTriggerType.ANY, false, 5, 0));

        // the default 3 hour poo reminder comes first; the 5 hour one counts from the poo too
        long expected = System.currentTimeMillis() + 2 * hour;
        // The poo an hour ago plus the 3 hour default gives now + 2h. The 5 hour trigger counting
        // from the poo gives now + 4h, which is later. Counting from the pee instead would give
        // now + 1h. The 5000 ms tolerance absorbs the time between computing the expected value
        // and the call.
        assertEquals(expected, new NextExcretionAlarmService(context).getTimeOfNextAlarm().getTime(), 5000);
    }
}
