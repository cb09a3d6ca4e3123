/*
 * Drives the drawer of a real diapers screen under Robolectric. The before-step seeds one diaper
 * an hour old and builds the activity. Each test then finds drawer rows by title through position,
 * taps them, and reads the outcome from the latest dialog, the started intents or the stored
 * visibility setting. position builds every row afresh from the adapter, so it sees the list as
 * the adapter now describes it. The controller and drawer fields belong to the current screen: a
 * test that rebuilds the screen must reassign both, so that the after-step destroys whichever
 * screen is current.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.excretions.MainExcretionsActivity;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.melridex.android.babyfeeding.providers.AbstractReadOnlyContentProvider;
import au.com.melridex.android.babyfeeding.providers.baby.LiteBabyDetailsProvider;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.MainScreenVisibilityRegistry;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/**
 * The gear on the drawer's main-screens title hides a main screen from the drawer,
 * and the drawer's Facebook and iPhone rows open their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainExcretionsActivity> controller;
    private ListView drawer;

    /** The diapers screen with its drawer; a first diaper keeps the screen's intro away. */
    @Before
    public void diapersScreen() {
        // until the user first taps the floating button it bounces for ever, and the looper never idles
        new ApplicationPropertiesRegistryImpl(app).markHasTappedFab();
        // 3600000 ms is one hour, so the seeded diaper is an hour old when the screen opens.
        new ExcretionService(app).create(ExcretionType.PEE, new Date(System.currentTimeMillis() - 3600000));
        // setup takes the activity through create, start and resume, so the drawer and its adapter
        // exist before any test runs.
        controller = Robolectric.buildActivity(MainExcretionsActivity.class).setup();
        drawer = (ListView) controller.get().findViewById(R.id.left_drawer);
    }

    /** Closes the screen, so that neither it nor what its threads still post reaches later tests. */
    @After
    public void closeTheScreen() {
        controller.pause().stop().destroy();
    }

    @Test
    public void theGearOnTheMainScreensTitleHidesAScreenFromTheDrawer() {
        // Checks that the diapers row is listed before it is hidden; without this, the final -1
        // would prove nothing.
        assertTrue(position("Diapers") >= 0);
        int title = position("MAIN SCREENS");
        // The gear sits inside the title row's view, so that row is built from the adapter and the
        // click goes to its button, which opens the settings dialog.
        drawer.getAdapter().getView(title, null, drawer).findViewById(R.id.navigation_drawer_row_main_screen_title_settings_button).performClick();

        // The first click turns the diaper screen off in the dialog and the second closes the
        // dialog; idling the main looper then lets the drawer refresh before rows are looked up
        // again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_main_screen_settings_diaper_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_main_screen_settings_close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(-1, position("Diapers"));
        // Besides leaving the drawer, the choice is stored in the visibility registry.
        assertFalse(new MainScreenVisibilityRegistry(app).isDiaperScreenVisible());
    }

    @Test
    public void theFacebookAndIphoneRowsOpenTheirPages() {
        click(position("Facebook"));
        // getNextStartedActivity removes the intent it returns, so the next call yields the intent
        // queued by the following click.
        assertEquals("https://www.facebook.com/", shadowOf(controller.get()).getNextStartedActivity().getDataString());

        click(position("iPhone version"));
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://itunes.apple.com/"));
    }

    /** The other app is installed but holds no baby yet, so its provider answers no rows. */
    @Test
    public void withNoBabyInTheOtherAppTheBabyRowStillOffersToAddOne() throws Exception {
        // The stub is registered under the authority of the details provider's URI, so any query
        // the screen sends there gets a cursor with the two columns and no rows.
        ShadowContentResolver.registerProviderInternal(LiteBabyDetailsProvider.CONTENT_URI.getAuthority(), new AbstractReadOnlyContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                return new MatrixCursor(new String[] {"id", "baby_name"});
            }
        });
        // The screen built in setup has already filled its drawer, so it is destroyed and a new
        // one is built that queries the stub; both fields are reassigned so the after-step
        // destroys the new screen.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainExcretionsActivity.class).setup();
        drawer = (ListView) controller.get().findViewById(R.id.left_drawer);

        // Position 0 is read as the baby row.
        View row = drawer.getAdapter().getView(0, null, drawer);
        ImageView addIcon = (ImageView) row.findViewById(R.id.navigation_drawer_row_baby_add);
        // The add icon's drawable is set some time after the row is built, so the test waits for
        // it before checking the label.
        await(() -> addIcon.getDrawable() != null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.navigation_drawer_row_baby_add_baby_label).getVisibility());
    }

    private void click(int position) {
        // The row view, position and id all come from the same index; idling the main looper then
        // runs whatever the click posted.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawer position of the row with the given title, or -1. */
    private int position(String title) {
        // Each getView call with a null convertView builds a fresh row, so the scan costs one row
        // build per adapter entry.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            TextView rowTitle = (TextView) row.findViewById(R.id.navigation_drawer_row_title);
            // Rows with no title view are skipped, and the first match wins, so duplicate titles
            // resolve to the lowest position.
            if (rowTitle != null && title.contentEquals(rowTitle.getText())) {
                return i;
            }
        }
        return -1;
    }
}
