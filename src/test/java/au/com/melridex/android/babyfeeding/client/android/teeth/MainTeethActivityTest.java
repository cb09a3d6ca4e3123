/*
 * Opens the teeth screen, waits for it to add its mouth view, and lays out and draws that view at
 * a fixed size so its teeth have positions. It then taps the first point that hits a tooth, types
 * a note in the dialog that opens, and presses the dialog's right button. The test checks that
 * exactly one tooth record was stored with that note and that the dialog closed.
 */
package au.com.melridex.android.babyfeeding.client.android.teeth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import au.com.melridex.android.babyfeeding.teeth.TeethRecord;
import au.com.melridex.android.babyfeeding.teeth.TeethService;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A tap on a tooth of the mouth opens the tooth dialog, whose Save records that tooth.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTeethActivityTest {

    @Test
    public void tappingAToothAndSavingRecordsItWithItsNote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // until the user first taps the floating button it bounces for ever, and the looper never idles
        new ApplicationPropertiesRegistryImpl(app).markHasTappedFab();
        // The FAB has already been marked tapped, so setup can reach an idle looper.
        MainTeethActivity screen = Robolectric.buildActivity(MainTeethActivity.class).setup().get();
        ViewGroup container = (ViewGroup) screen.findViewById(R.id.teeth_main_data_container);
        // The mouth view is added after background work, so the test polls for up to five seconds.
        // Each turn runs what that work posted to the main looper.
        long deadline = System.currentTimeMillis() + 5000;
        while (container.getChildCount() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the wait ran out, no child is there and this cast gets null.
        MouthWithTeethView mouth = (MouthWithTeethView) container.getChildAt(0);
        // the mouth places its teeth when first drawn
        mouth.layout(0, 0, 480, 640);
        // The view is drawn into a 480 by 640 bitmap, the same size as the layout above, which
        // places the teeth.
        mouth.draw(new Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)));

        tapFirstTooth(mouth);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.dialog_new_teeth.notes).findViewById(R.id.editField)).setText("first one");
        // Save is the right-hand button of the dialog's three.
        dialog.findViewById(R.id.dialog_three_buttons_right).findViewById(R.id.flattened_button).performClick();

        List<TeethRecord> stored = new TeethService(app).getAll();
        // A single record shows one tap stored one tooth.
        assertEquals(1, stored.size());
        assertEquals("first one", stored.get(0).getNotes());
        // The dialog closes itself once the record is saved.
        assertFalse(dialog.isShowing());
    }

    /** Presses and lifts a finger at the first point of a coarse grid that lands on a tooth. */
    private static void tapFirstTooth(MouthWithTeethView mouth) {
        // Each event uses the same time for down time and event time, so every press-and-lift is
        // instant.
        long now = SystemClock.uptimeMillis();
        // The grid steps 8 pixels each way. On a 480 by 640 view that is 60 by 80, or 4800 points,
        // tried row by row from the top left.
        for (int y = 0; y < mouth.getHeight(); y += 8) {
            for (int x = 0; x < mouth.getWidth(); x += 8) {
                // A DOWN the view consumes is taken to mean the point is on a tooth. The matching
                // UP completes the tap there.
                if (mouth.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))) {
                    mouth.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                    return;
                }
            }
        }
        // The test fails if no point in the grid was consumed.
        throw new AssertionError("no tooth drawn");
    }
}
