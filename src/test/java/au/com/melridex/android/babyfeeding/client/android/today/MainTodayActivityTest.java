package au.com.melridex.android.babyfeeding.client.android.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

/**
 * Job 54: today's page lists the day's records, and its row action continues the latest feed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTodayActivityTest {

    @Test
    public void todaysPageListsTheFeedAndItsContinueButtonRestartsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // until the user first taps the floating button it bounces for ever, and the looper never idles
        new ApplicationPropertiesRegistryImpl(app).markHasTappedFab();
        long now = System.currentTimeMillis();
        long start = Math.max(new DateTime().withTimeAtStartOfDay().getMillis(), now - 40 * 60 * 1000L);
        new FeedingServiceImpl(app).add(FeedingType.LEFT, new Date(start), new Date((start + now) / 2));

        MainTodayActivity today = Robolectric.buildActivity(MainTodayActivity.class).setup().get();
        View continueButton = null;
        long deadline = System.currentTimeMillis() + 5000;
        while (continueButton == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            continueButton = today.findViewById(R.today_main.pager).findViewById(R.id.slidable_hidden_basement_row_button_action);
        }
        assertEquals(View.VISIBLE, continueButton.getVisibility());

        continueButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        FeedingHistory latest = new FeedingServiceImpl(app).getLatest();
        assertTrue(latest.isInProgress());
        assertEquals(start, latest.getStartTime().getTime());
    }
}
