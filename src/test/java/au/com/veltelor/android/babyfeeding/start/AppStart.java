package au.com.veltelor.android.babyfeeding.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): boots the app in Robolectric as the device would. The Application comes from
 * the manifest; the launcher activity (or, with -Dstart.app=watch, the watch's HomeActivity) goes
 * through create/start/resume; the activities and services it starts are run in turn until the
 * looper is idle. It prints the activity in front and its visible texts, and writes a PNG of the
 * screen to target/start-phone.png or target/start-watch.png. It supplies no data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * At most 20 services or activities are followed, so a screen that keeps starting more still
     * ends.
     */
    private static final int MOST_STEPS = 20;
    /** Background work (a worker thread that sleeps, say) gets up to five seconds to start something. */
    private static final int WAITS = 5;

    @Test
    public void start() throws Exception {
        // Also names the PNG written at the end.
        String app = System.getProperty("start.app", "phone");
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = "watch".equals(app)
                ? new Intent(Intent.ACTION_MAIN).setClassName(application,
                        "au.com.veltelor.android.babyfeeding.client.android.wearable.HomeActivity")
                : application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());

        Activity front = launch(launch);
        for (int step = 0; step < MOST_STEPS; step++) {
            Intent service = null;
            Intent next = null;
            // Each wait gives one second of real time and ten of device time; five waits without
            // anything started ends the run.
            for (int wait = 0; wait < WAITS && service == null && next == null; wait++) {
                settle();
                service = shadowOf(application).getNextStartedService();
                next = shadowOf(front).getNextStartedActivity();
            }
            // Services run before an activity is followed, so the front activity stays until none
            // is pending.
            if (service != null) {
                runService(service);
            } else if (next != null && next.getComponent() != null) {
                front = launch(next);
            } else {
                break;
            }
        }

        System.out.println("Activity in front: " + front.getClass().getName());
        View root = front.getWindow().getDecorView();
        printTexts(root);
        // A window not yet laid out has size zero, and createBitmap refuses a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory the test runs in.
        File png = new File("target/start-" + app + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void runService(Intent intent) throws ClassNotFoundException {
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        // Not destroyed: the service may go on working while later steps settle.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** Lets background work go on and the main looper catch up, ten seconds of device time. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static void printTexts(View view) {
        // Hidden views and everything under them are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
