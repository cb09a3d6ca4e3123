/*
 * Exercises pumping editing end to end. A pumping is stored through the service, and the history
 * activity is built and waited on until its adapter holds the record. The row's edit button then
 * queues an intent from which the editor is built, and the new quantity is read back through the
 * same service. The second test builds the editor directly from an intent that carries the latest
 * record under the pumpingrecord extra, and toggles the duration box by tapping its label.
 * editText digs the first text field out of a composite view.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.tapWords;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.waitFor;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;
import au.com.melridex.android.babyfeeding.pumping.PumpingQuantity;
import au.com.melridex.android.babyfeeding.pumping.PumpingSide;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A pumping's row in the full history opens its editor, and a changed quantity is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class PumpingHistoryEditingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void editingAPumpingFromTheFullHistorySavesTheNewQuantity() throws Exception {
        PumpingsService pumpings = new PumpingsService(app);
        long now = System.currentTimeMillis();
        // The pumping runs from an hour ago (3600000 ms) to 50 minutes ago (3000000 ms), with a
        // quantity of 40 in metric units.
        pumpings.create(PumpingSide.LEFT, PumpingQuantity.from(new BigDecimal("40"), PumpingMeasurementType.METRIC),
                new Date(now - 3600000L), new Date(now - 3000000L), true);
        ViewAllPumpingsActivity history = Robolectric.buildActivity(ViewAllPumpingsActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.view_all_excretions.histories);
        // The count of 2 is the day header plus the one pumping; the adapter fills later than
        // setup, hence the wait.
        waitFor(() -> list.getAdapter().getCount() == 2);

        // row 0 is the day's header
        list.getAdapter().getView(1, null, list).findViewById(R.id.slidable_hidden_basement_row_button_edit).performClick();
        // The click only queues an intent; the editor is then built from it by hand, because
        // Robolectric does not start activities by itself.
        Intent edit = shadowOf(history).getNextStartedActivity();
        EditPumpingsActivity editor = Robolectric.buildActivity(EditPumpingsActivity.class, edit).setup().get();
        // The quantity view may be a composite, so the helper finds the text field inside it.
        editText(editor.findViewById(R.edit_pumpings.quantity)).setText("55");
        editor.onWindowFocusChanged(true);
        // The click goes to the flattened button inside the update view.
        editor.findViewById(R.edit_pumpings.update).findViewById(R.id.flattened_button).performClick();

        // compareTo is used rather than equals, because BigDecimal equals also compares scale, so
        // 55 and 55.00 would count as different.
        assertEquals(0, new BigDecimal("55").compareTo(pumpings.getLatest().getPumpingQuantity().getQuantity()));
        // A successful save finishes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void tappingTheWordsRecordHowLongItTookTicksAndUnticksTheBoxWithTheFinishedRow() {
        PumpingsService pumpings = new PumpingsService(app);
        // The stored record is then passed whole to the editor through the intent extra below.
        pumpings.create(PumpingSide.LEFT, PumpingQuantity.from(new BigDecimal("40"), PumpingMeasurementType.METRIC), new Date(), new Date(), false);
        EditPumpingsActivity editor = Robolectric.buildActivity(EditPumpingsActivity.class,
                new Intent(app, EditPumpingsActivity.class).putExtra("pumpingrecord", pumpings.getLatest())).setup().get();
        CheckBox box = (CheckBox) editor.findViewById(R.edit_pumpings.has_duration);
        // Tapping the label's words, not the box, must tick the box and show row5 with it; the
        // second tap must reverse both.
        tapWords((TextView) editor.findViewById(R.id.formLabel3));
        assertTrue(box.isChecked());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.row5).getVisibility());
        tapWords((TextView) editor.findViewById(R.id.formLabel3));
        assertFalse(box.isChecked());
        assertEquals(View.GONE, editor.findViewById(R.id.row5).getVisibility());
    }

    private static EditText editText(View view) {
        // Searches depth-first: the view itself, then each child in order, returning the first
        // EditText it meets.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf view, which
        // then falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
