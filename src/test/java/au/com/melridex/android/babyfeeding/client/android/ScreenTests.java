package au.com.melridex.android.babyfeeding.client.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the screen tests do to a screen: tap, type, find a view, and wait for the worker threads. */
public final class ScreenTests {

    private ScreenTests() {
    }

    /**
     * performClick runs the click listener directly, without a touch event, on the button inside
     * the flattened wrapper.
     */
    public static void tap(View flattenedButton) {
        flattenedButton.findViewById(R.id.flattened_button).performClick();
    }

    /** A finger's tap on the middle of the label's words, through the window as the platform delivers it. */
    public static void tapWords(TextView label) {
        int[] at = new int[2];
        label.getLocationInWindow(at);
        // Aims at the middle of the first line's text rather than the view's middle. With the
        // label at window x 100, left padding 8 and a 60 px line, x is 138. The label must already
        // be laid out, because getLayout is null until then.
        float x = at[0] + label.getTotalPaddingLeft() + label.getLayout().getLineWidth(0) / 2;
        float y = at[1] + label.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        label.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN at the same point, so the platform reads the pair as a
        // tap, not a long press or a drag.
        label.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A click that comes from touch is posted rather than run at once, so the looper has to
        // run before the caller can see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a date button, picks the date (month from 0) in the picker it opens, and returns the button's label. */
    public static TextView pickDate(View flattenedDateButton, int year, int month, int day) {
        tap(flattenedDateButton);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, as in Calendar.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return flattenedDateButton.findViewById(R.id.flattened_button);
    }

    public static void type(View flattenedEditText, String text) {
        ((EditText) flattenedEditText.findViewById(R.widget_layout_flattened_edit_text.editField)).setText(text);
    }

    public static EditText editText(View view) {
        return (EditText) find(view, v -> v instanceof EditText);
    }

    public static View findText(View view, String text) {
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /**
     * Searches depth first and tests each view before its children, so the first match in layout
     * order wins. Returns null when nothing matches.
     */
    public static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the screen's worker threads finish and their posts run, until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Idles once before the first check, so work that is already posted counts towards the
        // condition.
        long deadline = System.currentTimeMillis() + 5000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            // Fails the test after 5 s instead of looping for ever.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * As {@link #await}, for screens whose timers post for ever: runs a bounded number of the
     * posted tasks at a time until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            // Runs at most 200 tasks per round. A timer that reposts itself keeps the looper from
            // ever idling, so idle() would not return.
            for (int i = 0; i < 200 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a round that meets it passes even
            // if it ends late.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /** Runs the service the intent names as the platform would, then what it posted to its loopers. */
    public static void run(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component. asSubclass throws if that class is not a
        // Service.
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Idles only the live worker loopers, where the service's work runs. The main looper
            // goes last, so anything the workers posted back is run too.
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
