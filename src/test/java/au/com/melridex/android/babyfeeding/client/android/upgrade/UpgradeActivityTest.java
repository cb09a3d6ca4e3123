package au.com.melridex.android.babyfeeding.client.android.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Button;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The upgrade screen reaches Play billing when Play services are on the device; the
 * billing service owns nothing and offers no purchase here, so nothing is unlocked. Without Play
 * services the screen only explains and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withPlayServicesTheButtonWaitsForBillingWhichSellsNothingHere() {
        PackageInfo playServices = new PackageInfo();
        // This is the package name of Google Play services. Installing it makes the screen take
        // the billing path.
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        ActivityController<UpgradeActivity> controller = Robolectric.buildActivity(UpgradeActivity.class).setup();
        UpgradeActivity upgrade = controller.get();
        Button button = (Button) upgrade.findViewById(R.id.button_upgrade_screen_upgrade);
        // enabled once billing is bound
        assertTrue(button.isEnabled());
        assertEquals(app.getString(R.string.dialog_notAuthorized_findProButton), button.getText().toString());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking the button must start no purchase screen, show no toast and keep the screen
        // open.
        assertNull(shadowOf(upgrade).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(upgrade.isFinishing());
        // closed, so that the label its worker thread may still set reaches no window in a later test
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutPlayServicesItExplainsAndClosesWhenDismissed() {
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        // Without that package the screen shows this dialog as soon as it is set up.
        AlertDialog missing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(missing.isShowing());

        // Cancelling, as with the back key, rather than pressing a button must also close the
        // screen. The idle delivers it.
        missing.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(upgrade.isFinishing());
    }
}
