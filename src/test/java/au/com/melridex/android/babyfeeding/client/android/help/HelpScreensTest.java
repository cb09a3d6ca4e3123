/*
 * Tests the help screen's support mail and the key screen that opens after the about screen's
 * title is tapped ten times. Both key tests share openBackdoor, which builds the key screen from
 * the intent the taps started, and enterKey, which types a key and presses submit. For the server
 * case, a loopback socket server gives every connection the same short reply, and the JVM proxy
 * properties route HTTP traffic to it. The finally block clears those properties and closes the
 * server, so later tests in the same JVM connect directly.
 */
package au.com.melridex.android.babyfeeding.client.android.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The help screen's support mail, and the licence key screen behind the about
 * screen's title, whose server refuses the key.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    @Test
    public void contactingSupportMailsTheAppVersionAndTheBabysDetails() {
        MainHelpActivity help = Robolectric.buildActivity(MainHelpActivity.class).setup().get();
        // The click first shows a confirmation dialog, and its positive button is what leads on to
        // the mail.
        help.findViewById(R.main_help.email_us).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button, so the mail activity has been
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The started intent wraps the send intent in its EXTRA_INTENT extra, so the mail is read
        // from that extra.
        Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is passed as the assertion message, so a failure prints the whole mail text.
        assertTrue(body, body.contains("version: 25.2.7 (293)"));
        assertTrue(body, body.contains("[BABY]"));
    }

    @Test
    public void aKeyEnteredBehindTheAboutTitleIsRefusedByTheServer() throws Exception {
        // The code's hosts are reached through the standard proxy settings, at a server on this
        // machine that refuses every key, as a licence server that knows none does.
        final List<String> requests = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system choose a free port, bound to loopback only with a backlog of 10;
        // the chosen port is read back for the proxy property.
        final ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread refuser = new Thread() {
            @Override
            public void run() {
                // accept throws once the server is closed in the finally block, and the catch then
                // ends the thread.
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        // Only the request line is kept; sent through a proxy it carries the full
                        // URL and query, which the last assertion checks.
                        requests.add(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
                        // The Content-Length of 7 matches the seven bytes of the body, and
                        // Connection: close ends each exchange after one reply.
                        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 7\r\nConnection: close\r\n\r\nrefused".getBytes("UTF-8"));
                    } catch (IOException closed) {
                        return;
                    }
                }
            }
        };
        refuser.start();
        // The proxy is set only after the server thread has started, so the first connection finds
        // a listener.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
        try {
            BackdoorActivity backdoor = openBackdoor();
            enterKey(backdoor, "ABC123");

            // the key goes to the server from a worker thread
            long deadline = System.currentTimeMillis() + 40000;
            // Each 10 ms pass idles the main looper, so results posted back from the worker can
            // run and finish the activity; 40 seconds is the upper bound.
            while (!backdoor.isFinishing() && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(backdoor.isFinishing());
            assertEquals("Registration FAILED! Please contact us for help.", ShadowToast.getTextOfLatestToast());
            // The recorded requests are printed on failure, and the first one must hold both the
            // registration path and the key.
            assertTrue(requests.toString(), requests.get(0).contains("/backdoorregistration?") && requests.get(0).contains("backdoorkey=ABC123"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.close();
        }
    }

    @Test
    public void aMalformedKeyIsRefusedBeforeAnyServerCall() {
        BackdoorActivity backdoor = openBackdoor();
        // The hyphen makes this key malformed; the toast is checked straight after the click with
        // no waiting, and the screen stays open.
        enterKey(backdoor, "ABC-123");

        assertEquals("Your Registration Key is incorrectly entered. Please try agian.", ShadowToast.getTextOfLatestToast());
        assertFalse(backdoor.isFinishing());
    }

    /** Ten taps on the about screen's title open the key screen. */
    private static BackdoorActivity openBackdoor() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Each click on the title counts toward the ten taps; after the tenth the about screen
        // starts the key screen.
        for (int i = 0; i < 10; i++) {
            about.findViewById(R.id.about_us_penguin_apps_title).performClick();
        }
        return Robolectric.buildActivity(BackdoorActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
    }

    private static void enterKey(BackdoorActivity backdoor, String key) {
        ((TextView) backdoor.findViewById(R.backdoor.key).findViewById(R.widget_layout_flattened_edit_text.editField)).setText(key);
        backdoor.findViewById(R.backdoor.submit).findViewById(R.id.flattened_button).performClick();
    }
}
