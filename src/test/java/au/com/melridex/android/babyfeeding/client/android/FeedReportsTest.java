/*
 * Opens three report screens from the feeds screen's header and checks what they show for the two
 * feeds seeded in @Before. openFromFeedsHeader opens the feeds screen and taps one header button.
 * It then takes the started intent, pauses and stops the feeds screen, and builds the activity
 * that intent names. Reports fill in asynchronously, so each check waits with waitFor and searches
 * the view tree for matching text or children.
 */
package au.com.melridex.android.babyfeeding.client.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.find;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The sessions, heatmap and summary-table screens, opened from the feeds screen's
 * header, show yesterday's two feeds (left 10:05 to 10:50, right 10:55 to 11:05).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedReportsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void twoFeedsYesterday() {
        // Both feeds are yesterday, starting from midnight. Left runs 45 minutes, then a 5-minute
        // gap, then right runs 10 minutes.
        FeedingServiceImpl feeds = new FeedingServiceImpl(app);
        DateTime yesterday = new DateTime().minusDays(1).withTimeAtStartOfDay();
        feeds.add(FeedingType.LEFT, yesterday.withTime(10, 5, 0, 0).toDate(), yesterday.withTime(10, 50, 0, 0).toDate());
        feeds.add(FeedingType.RIGHT, yesterday.withTime(10, 55, 0, 0).toDate(), yesterday.withTime(11, 5, 0, 0).toDate());
        // Marks the menu button as already tapped, as for a returning user.
        new ApplicationPropertiesRegistryImpl(app).markHasTappedFab();
    }

    @Test
    public void sessionsJoinFeedsCloseTogether() throws Exception {
        Activity sessions = openFromFeedsHeader(R.header.aggregation);

        // The feeds are 5 minutes apart (10:50 to 10:55), so they are joined into one session that
        // reports two feeds.
        waitFor(() -> find(sessions.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().endsWith("(2 feeds)")) != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void heatmapDarkensTheHourSpentFeeding() throws Exception {
        Activity heatmap = openFromFeedsHeader(R.header.heatmap);
        ViewGroup container = (ViewGroup) heatmap.findViewById(R.sleeping_heatmap.scrollview);
        // The heatmap is added to the scroll view as its single child once it is built.
        waitFor(() -> container.getChildCount() == 1);

        View map = container.getChildAt(0);
        // Measures and lays out the map at an exact 1000 by 1000, so it has a size to draw at into
        // the bitmap.
        map.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 1000, 1000);
        Bitmap bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        // the darkest colour, for an hour fed for over 30 minutes
        boolean darkest = false;
        // Checks every second pixel on both axes and stops at the first match: at most 500 by 500,
        // or 250,000 reads.
        for (int x = 0; x < 1000 && !darkest; x += 2) {
            for (int y = 0; y < 1000 && !darkest; y += 2) {
                // Hour 10 holds 45 minutes of left feed (10:05 to 10:50) plus 5 minutes of right
                // feed (10:55 to 11:00), 50 minutes in all, which is over 30.
                darkest = bitmap.getPixel(x, y) == 0xFFFF2620;
            }
        }
        assertTrue(darkest);
    }

    @Test
    public void summaryTableCountsEachSide() throws Exception {
        Activity table = openFromFeedsHeader(R.header.report);

        // The left side totals 45 minutes (10:05 to 10:50) and the right side totals 10 minutes
        // (10:55 to 11:05).
        waitFor(() -> findText(table, "45 minutes") != null);
        assertNotNull(findText(table, "10 minutes"));
    }

    private Activity openFromFeedsHeader(int button) throws InterruptedException {
        ActivityController<MainFeedsActivity> controller = Robolectric.buildActivity(MainFeedsActivity.class).setup();
        MainFeedsActivity feeds = controller.get();
        // The left button exists only once the feeds screen has finished loading, so the header is
        // ready to tap.
        waitFor(() -> feeds.getLeftBreastButton() != null);
        feeds.findViewById(button).performClick();
        Intent next = shadowOf(feeds).getNextStartedActivity();
        // the user has left the feeds screen
        controller.pause().stop();
        Class<? extends Activity> type;
        try {
            // buildActivity needs a Class, so the class named in the intent's component is loaded.
            // A missing class fails the test as an AssertionError.
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static View findText(Activity activity, String text) {
        // Matches the whole text exactly. contentEquals compares any CharSequence, styled text
        // included, unlike the suffix match the sessions test uses.
        return find(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }
}
