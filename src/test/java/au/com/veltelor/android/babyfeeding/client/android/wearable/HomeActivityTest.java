/*
 * Robolectric tests of the watch's HomeActivity, run only through its lifecycle, the main looper
 * and onMessageReceived. Each test builds the activity with setup and then idles the main looper
 * so that tasks posted at start run. The first test checks that starting sends a request to
 * RequestHandheldSummaryDataService. It also checks that after 30 seconds of looper time with no
 * reply, the no-connection area is shown in place of the pager. The second test feeds in a reply
 * built by reply and checks that the grid appears and that the same 30 seconds leave the
 * no-connection area hidden.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.MessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startAsksTheHandheldForTheSummaryAndOffersARetryWhenNoneArrives() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the tasks the activity posted while starting, because Robolectric's main looper
        // holds posted work until it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedService takes the next entry from the shadow application's queue of
        // started services, so null here means nothing was started.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(request);
        assertEquals(RequestHandheldSummaryDataService.class.getName(), request.getComponent().getClassName());

        // Moves the looper's clock on 30 seconds and runs every task due in that time, with no
        // reply delivered in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_connection_area).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pager).getVisibility());
    }

    @Test
    public void handheldReplyFillsTheGridStartingWithTheCurrentBaby() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The payload is key:::value pairs joined by ,,, and the name keeps its spaces so the
        // check below can see they survive.
        activity.onMessageReceived(reply("baby_name:::  Ada ,,,skin_color_current:::#2f8bdd,,,baby_multiple_babies:::false"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_area).getVisibility());
        TextView name = (TextView) activity.findViewById(R.id.wearable_current_baby_screen_name);
        // The expected text is the sent name upper-cased with its leading and trailing spaces
        // kept, so the shown name is not trimmed.
        assertEquals("  ADA ", name.getText().toString());

        // This is the same wait as in the first test, but after a reply has arrived it must not
        // bring the no-connection area back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.GONE, activity.findViewById(R.id.no_connection_area).getVisibility());
    }

    /**
     * Builds the MessageEvent by hand with a fixed path, request id and source node, and its data
     * is the given text encoded as UTF-8.
     */
    private static MessageEvent reply(final String data) {
        return new MessageEvent() {
            @Override
            public String getPath() {
                return "/RefreshWearableApp";
            }

            @Override
            public byte[] getData() {
                return data.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public int getRequestId() {
                return 1;
            }

            @Override
            public String getSourceNodeId() {
                return "handheld";
            }
        };
    }
}
