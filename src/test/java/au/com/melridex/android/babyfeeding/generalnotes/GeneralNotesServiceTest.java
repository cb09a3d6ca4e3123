/*
 * Checks GeneralNotesService against its store under Robolectric. An entry without a timer is
 * listed at once under its category, with equal start and end. Entries with a running timer stay
 * out of the listing until stopAll gives each one an end.
 */
package au.com.melridex.android.babyfeeding.generalnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Journal entries saved and listed through the service the journal screen uses, filtered by its category buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralNotesServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void entryWithoutTimerIsListedUnderItsCategoryAsAMoment() {
        GeneralNotesService service = new GeneralNotesService(context);
        // Two hours ago, so the saved time is clearly in the past.
        Date time = new Date(System.currentTimeMillis() - 2 * 60 * 60 * 1000L);
        // No id, no end time and the timer flag off make this entry a single moment.
        service.save(new GeneralNote(null, GeneralNotesCategoryType.HEALTH, GeneralNotesSubCategoryType.HEALTH_FEVER, time, null, false, "warm forehead"));

        List<GeneralNote> listed = service.getAllByCategories(10, Collections.singletonList(GeneralNotesCategoryType.HEALTH));
        assertEquals(1, listed.size());
        GeneralNote entry = listed.get(0);
        assertEquals(GeneralNotesSubCategoryType.HEALTH_FEVER, entry.getSubCategory());
        assertEquals(time, entry.getStartTime());
        // A moment's end is its start.
        assertEquals(time, entry.getEndTime());
        assertEquals("warm forehead", entry.getNotes());
        // Filtering by a different category leaves the entry out.
        assertTrue(service.getAllByCategories(10, Collections.singletonList(GeneralNotesCategoryType.MOOD)).isEmpty());
    }

    @Test
    public void stopAllEndsEveryRunningEntry() {
        GeneralNotesService service = new GeneralNotesService(context);
        List<GeneralNotesCategoryType> both = Arrays.asList(GeneralNotesCategoryType.ACTIVITY, GeneralNotesCategoryType.HYGIENE);
        // Both entries start now with the timer flag on and no end, so both are running.
        service.save(new GeneralNote(null, GeneralNotesCategoryType.ACTIVITY, GeneralNotesSubCategoryType.ACTIVITY_TUMMY_TIME, new Date(), null, true, null));
        service.save(new GeneralNote(null, GeneralNotesCategoryType.HYGIENE, GeneralNotesSubCategoryType.HYGIENE_BATH, new Date(), null, true, null));
        assertTrue(service.isGeneralNoteInProgress());
        // Running entries are not listed yet.
        assertTrue(service.getAllByCategories(10, both).isEmpty());

        service.stopAll();

        List<GeneralNote> listed = service.getAllByCategories(10, both);
        assertEquals(2, listed.size());
        for (GeneralNote entry : listed) {
            assertNotNull(entry.getEndTime());
            // Both entries are now listed, each with an end no earlier than its start.
            assertFalse(entry.getEndTime().before(entry.getStartTime()));
        }
        assertFalse(service.isGeneralNoteInProgress());
    }
}
