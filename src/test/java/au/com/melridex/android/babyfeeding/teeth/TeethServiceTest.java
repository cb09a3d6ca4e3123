/*
 * Checks that TeethService.create both inserts and updates. A tooth record with a null id is
 * stored, then the record read back, now carrying its id, is edited and passed to create again.
 * The store must still hold one record, with the new notes.
 */
package au.com.melridex.android.babyfeeding.teeth;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/**
 * Teeth saved as the teeth dialog saves them (create for new and edited records) and listed as the mouth view lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class TeethServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savingAnEditedToothKeepsOneRecordForItsPosition() {
        TeethService service = new TeethService(context);
        Date recorded = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        // A null id marks a record not yet stored.
        service.create(new TeethRecord(null, recorded, TeethPosition.UPPER_LEFT_CANINE, "first one"));

        TeethRecord listed = service.getAll().get(0);
        assertEquals(TeethPosition.UPPER_LEFT_CANINE, listed.getPosition());
        assertEquals(recorded, listed.getRecordedTime());
        assertEquals("first one", listed.getNotes());

        listed.setNotes("first one, a bit sore");
        // The listed record carries the id given on insert, so this create must change that row
        // rather than add a second one for the same position.
        service.create(listed);

        List<TeethRecord> all = service.getAll();
        assertEquals(1, all.size());
        assertEquals("first one, a bit sore", all.get(0).getNotes());
        // getCount agrees with the list: still one.
        assertEquals(1, service.getCount());
    }
}
