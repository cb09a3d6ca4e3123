/*
 * Runs the today screen under Robolectric in two tests. The first stores a finished left-side feed
 * from earlier today and waits for the pager's row to show its hidden action button. It taps that
 * button, confirms the alert, then reads the store back to check that the latest feed is running
 * again from its original start. The second opens the jump-to dialog and checks that its three
 * buttons fit inside the dialog's content on one line each. It then picks a day ten days back and
 * checks that the pager moved back ten pages.
 */
package au.com.melridex.android.babyfeeding.client.android.today;

import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/**
 * Today's page lists the day's records, and its row action continues the latest feed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTodayActivityTest {

    @Test
    public void todaysPageListsTheFeedAndItsContinueButtonRestartsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // until the user first taps the floating button it bounces for ever, and the looper never idles
        new ApplicationPropertiesRegistryImpl(app).markHasTappedFab();
        // The feed starts at the later of today's midnight and forty minutes ago, so it falls on
        // today's page even just after midnight. At 00:10, for example, start is midnight and the
        // end, halfway to now, is 00:05. Ending halfway keeps the feed finished and in the past.
        long now = System.currentTimeMillis();
        long start = Math.max(new DateTime().withTimeAtStartOfDay().getMillis(), now - 40 * 60 * 1000L);
        new FeedingServiceImpl(app).add(FeedingType.LEFT, new Date(start), new Date((start + now) / 2));

        MainTodayActivity today = Robolectric.buildActivity(MainTodayActivity.class).setup().get();
        View continueButton = null;
        // The row may appear only after further main-looper work, so the loop idles the looper
        // every 10 ms for up to five seconds until the button exists; if it never does,
        // continueButton is still null at the visibility check.
        long deadline = System.currentTimeMillis() + 5000;
        while (continueButton == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // Searching inside the pager finds the button in the page's list row rather than
            // anywhere else in the activity.
            continueButton = today.findViewById(R.today_main.pager).findViewById(R.id.slidable_hidden_basement_row_button_action);
        }
        assertEquals(View.VISIBLE, continueButton.getVisibility());

        continueButton.performClick();
        // The button asks for confirmation in an alert, and its positive button accepts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the confirmation posted before the store is read.
        shadowOf(Looper.getMainLooper()).idle();

        FeedingHistory latest = new FeedingServiceImpl(app).getLatest();
        assertTrue(latest.isInProgress());
        // Continuing keeps the feed's original start rather than the time of the tap.
        assertEquals(start, latest.getStartTime().getTime());
    }

    @Test
    public void jumpToDialogShowsItsButtonsInTheWindowAndGoToDateMovesTodayToThePickedDay() throws Exception {
        new ApplicationPropertiesRegistryImpl(RuntimeEnvironment.getApplication()).markHasTappedFab();
        MainTodayActivity today = Robolectric.buildActivity(MainTodayActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        today.findViewById(R.header.today_jump_to).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The content frame's position and height in the window mark the lowest point any button
        // may reach.
        View content = dialog.findViewById(android.R.id.content);
        int[] contentAt = new int[2];
        content.getLocationInWindow(contentAt);
        // For each of the three buttons, the Button inside the wrapper must be at least 40 px
        // high, end no lower than the content's bottom edge, and lay its text out on one line;
        // each failure message names the button's text.
        for (int id : new int[] {R.id.dialog_three_buttons_left, R.id.dialog_three_buttons_middle, R.id.dialog_three_buttons_right}) {
            TextView button = (TextView) dialog.findViewById(id).findViewById(R.id.flattened_button);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            assertTrue(button.getText() + " is " + button.getHeight() + " px high", button.getHeight() >= 40);
            assertTrue(button.getText() + " ends below the window", at[1] + button.getHeight() <= contentAt[1] + content.getHeight());
            assertEquals(button.getText() + " lines", 1, button.getLineCount());
        }

        // DatePicker months count from 0 while Joda's count from 1, hence the minus one.
        DateTime tenDaysAgo = new DateTime().minusDays(10);
        ((DatePicker) dialog.findViewById(R.dialog_today_jump_to.date_picker))
                .updateDate(tenDaysAgo.getYear(), tenDaysAgo.getMonthOfYear() - 1, tenDaysAgo.getDayOfMonth());
        tap(dialog.findViewById(R.id.dialog_three_buttons_right));
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) today.findViewById(R.today_main.pager);
        // Today sits at the position CurrentPositionProvider gives, and the pager moves one page
        // per day, so ten days back is ten pages lower.
        assertEquals(new CurrentPositionProvider().getCurrentPosition() - 10, pager.getCurrentItem());
    }
}
