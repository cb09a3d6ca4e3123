/*
 * Checks the two exits of the welcome pager that bypass its setup assistant: skip leads to the
 * feeds screen, and sync setup leads to sync management with a flag to return to the feeds. Each
 * test builds the activity, idles the main looper, clicks one button, then checks the started
 * intent, that the welcome screen is finishing, and that the registry no longer reports the
 * welcome as not completed.
 */
package au.com.melridex.android.babyfeeding.client.android.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.sync.SyncManagementActivity;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The welcome pager's skip and sync pages leave the welcome behind for good. Its setup
 * assistant page is followed in WizardTest.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void skipOpensTheFeedsAndMarksTheWelcomeDone() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idling runs what the pager posted while starting, so its pages and buttons are in place
        // before the click.
        shadowOf(Looper.getMainLooper()).idle();

        welcome.findViewById(R.welcome_screen.skip_setup).performClick();

        assertEquals(MainFeedsActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // A new registry on the same application reads the flag, so the welcome screen's own
        // objects play no part in this check.
        assertFalse(new ApplicationPropertiesRegistryImpl(RuntimeEnvironment.getApplication()).isWelcomeScreenNotCompleted());
    }

    @Test
    public void syncSetupOpensSyncManagementWithBackToTheFeedsAndMarksTheWelcomeDone() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        welcome.findViewById(R.welcome_screen.start_sync).performClick();

        Intent sync = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SyncManagementActivity.class.getName(), sync.getComponent().getClassName());
        // With false as the default, a missing extra fails the check.
        assertTrue(sync.getBooleanExtra(SyncManagementActivity.KEY_BACK_BUTTON_TO_DEFAULT_FEED_SCREEN, false));
        assertTrue(welcome.isFinishing());
        assertFalse(new ApplicationPropertiesRegistryImpl(RuntimeEnvironment.getApplication()).isWelcomeScreenNotCompleted());
    }
}
