/*
 * Creates two not-yet-given vaccinations through VaccinationService, one two days ago and one at
 * the start of today, and checks how they are listed and flagged. A past one counts as missed, and
 * one dated today counts as upcoming even though its midnight has already gone. Marking the past
 * one as given sets it vaccinated, clears missed and leaves its time alone.
 */
package au.com.melridex.android.babyfeeding.vaccinations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/**
 * Vaccinations added, listed and marked as given through the service the vaccinations screen uses.
 */
@RunWith(RobolectricTestRunner.class)
public class VaccinationServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pastOnesAreMissedTodaysAreUpcomingAndMarkingOneGivenClearsMissed() {
        VaccinationService service = new VaccinationService(context);
        // Two days ago at 10:00, built from midnight so the date does not depend on the time of
        // the run.
        Date twoDaysAgo = new DateTime().withTimeAtStartOfDay().minusDays(2).withHourOfDay(10).toDate();
        // Midnight today has already passed when the test runs, yet the test expects upcoming, not
        // missed, so the flags go by day rather than by instant.
        Date startOfToday = new DateTime().withTimeAtStartOfDay().toDate();
        service.create("Hepatitis B", twoDaysAgo, false);
        service.create("Rotavirus", startOfToday, false);

        List<Vaccination> listed = service.getAll();
        assertEquals(2, listed.size());
        // The earlier vaccination comes first: the list is expected in time order.
        Vaccination hepatitis = listed.get(0);
        assertEquals("Hepatitis B", hepatitis.getName());
        assertEquals(twoDaysAgo, hepatitis.getVaccinationTime());
        assertTrue(hepatitis.isMissed());
        assertFalse(hepatitis.isUpcoming());
        Vaccination rotavirus = listed.get(1);
        assertFalse(rotavirus.isMissed());
        assertTrue(rotavirus.isUpcoming());

        service.markAsVaccinated(hepatitis.getId());
        // Still first, since marking it given keeps its time.
        Vaccination given = service.getAll().get(0);
        assertTrue(given.isVaccinated());
        assertFalse(given.isMissed());
        assertEquals(twoDaysAgo, given.getVaccinationTime());
    }
}
