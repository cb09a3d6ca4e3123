/*
 * Follows three baby paths under Robolectric on one shared Application: editing the profile, the
 * pro app's add-baby row in the navigation drawer, and the switch-baby home widget. Before each
 * test the floating-button tap is recorded so the main looper can go idle; after each test
 * BabyDao's cached names are cleared. The profile test is one chain: the teeth screen's header
 * starts EditActivity, whose name field, gender box, date picker and image chooser feed a save
 * that is read back from BabyRegistryImpl. The widget test creates a second baby, fires the
 * widget's pending intent, runs the started service and drains its loopers before checking which
 * baby is selected.
 */
package au.com.melridex.android.babyfeeding.client.android.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.BabyGender;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.SwitchBabyWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.SwitchBabyWidgetService;
import au.com.melridex.android.babyfeeding.client.android.sync.AddSecondBabyInProNeedsLiteDialog;
import au.com.melridex.android.babyfeeding.client.android.teeth.MainTeethActivity;
import au.com.melridex.android.babyfeeding.secondbaby.SecondBabyCreationUtil;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * The baby's profile, adding a second baby and switching between babies.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyProfileTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fabAlreadyTapped() {
        // until the user first taps the floating button it bounces for ever, and the looper never idles
        new ApplicationPropertiesRegistryImpl(app).markHasTappedFab();
    }

    /** The names read below stay in BabyDao's static cache; later tests in this sandbox start from none. */
    @After
    public void forgetTheCachedName() {
        BabyDao.clearCacheNames();
    }

    @Test
    public void theHeaderOpensTheProfileWhoseSaveStoresNameBirthDateGenderAndPhoto() throws Exception {
        Activity teeth = Robolectric.buildActivity(MainTeethActivity.class).setup().get();
        teeth.findViewById(R.id.title_bar_baby_header_material_edit_icon_container).performClick();
        // Robolectric records the started intent instead of opening the screen; it is passed to
        // buildActivity below so the editor gets the same extras.
        Intent open = shadowOf(teeth).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), open.getComponent().getClassName());

        EditActivity edit = Robolectric.buildActivity(EditActivity.class, open).setup().get();
        ((EditText) edit.findViewById(R.edit_baby.name).findViewById(R.widget_layout_flattened_edit_text.editField)).setText("Grace");
        // A single click selects the male option, which the gender assertion below checks.
        edit.findViewById(R.edit_baby.isMale).performClick();
        edit.findViewById(R.edit_baby.pickBirthDateButton).findViewById(R.id.flattened_button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is counted from 0, so Calendar.JUNE is 5; the stored string below reads
        // "9/6/2024", day first with the month counted from 1.
        picker.updateDate(2024, Calendar.JUNE, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's date callback run before the image button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // the picker app honours the crop extras and writes a square picture where it was asked to
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        edit.findViewById(R.edit_baby.pickNewImage).findViewById(R.id.flattened_button).performClick();
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The picture is written to babyimage.png in the editor's external cache directory, 90 by
        // 90 pixels so it is square, before the result is delivered.
        File picked = new File(edit.getExternalCacheDir(), "babyimage.png");
        Bitmap square = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent carries no data, so the thumbnail asserted below can come only from
        // the file written above.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        // Saving both stores the profile and finishes the editor, which the last assertion checks.
        edit.findViewById(R.edit_baby.update).performClick();

        // The saved values are read back through the registry rather than from the editor's views.
        Baby baby = new BabyRegistryImpl(app).getPrimary();
        assertEquals("Grace", baby.getName());
        assertEquals("9/6/2024", baby.getBabyDateOfBirth().getDateOfBirthString());
        assertEquals(BabyGender.MALE, baby.getGender());
        assertTrue(baby.getPrimaryThumbnail().hasImage());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void inTheProAppTheDrawersAddBabyButtonExplainsThatTheLiteAppIsNeeded() throws Exception {
        Activity teeth = Robolectric.buildActivity(MainTeethActivity.class).setup().get();
        // drawerRow may build the row through the adapter when the list has not laid it out, so
        // add can be a view not attached to the list.
        final View add = drawerRow(teeth).findViewById(R.id.navigation_drawer_row_baby_add_container);
        long deadline = System.currentTimeMillis() + 5000;
        // Unlike the other polling loops, this one sleeps without idling the main looper, so it
        // ends only once some thread attaches the listener; one idle follows to run anything
        // posted meanwhile.
        while (!add.hasOnClickListeners() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        add.performClick();
        // In the pro build the click opens the dialog pointing to the lite app instead of adding a
        // baby.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddSecondBabyInProNeedsLiteDialog);
        ShadowDialog.getLatestDialog().findViewById(R.dialog_synchronization_not_for_lite.find_pro_button).performClick();
        // The find-pro button leaves the app through an ACTION_VIEW intent; only its action is
        // checked, not where it leads.
        assertEquals(Intent.ACTION_VIEW, shadowOf(teeth).getNextStartedActivity().getAction());
    }

    @Test
    public void theSwitchBabyWidgetSwitchesToTheOtherBaby() throws Exception {
        // createNewBaseline adds a second baby and makes it the current one, as the assertFalse
        // below confirms.
        SecondBabyCreationUtil.createNewBaseline(app);
        SelectedBabyRegistry selected = new SelectedBabyRegistry(app);
        assertFalse(selected.isCurrentBabyPrimary());
        // The widget must exist first: the lookup below passes FLAG_NO_CREATE, so it returns null
        // unless the provider has already made a matching PendingIntent.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(SwitchBabyWidgetProvider.class, R.layout.widgets_onebyone_switch_baby);

        // Robolectric does not apply views given for a whole provider; the tap sends the intent the provider made
        PendingIntent tap = PendingIntent.getService(app, 0, new Intent(app, SwitchBabyWidgetService.class), PendingIntent.FLAG_NO_CREATE);
        // Sending a service PendingIntent here only adds the intent to Robolectric's record of
        // started services; nothing runs until the service is built below.
        tap.send();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SwitchBabyWidgetService.class.getName(), started.getComponent().getClassName());
        // Building the service from the recorded intent lets it see the same extras the provider
        // attached.
        Robolectric.buildService(SwitchBabyWidgetService.class, started).create().startCommand(0, 1);
        // the service's worker runs the intent, then posts the switch to the main thread
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        // With two babies and the second current, the switch lands back on the primary.
        assertTrue(selected.isCurrentBabyPrimary());
        // A toast is shown; its text is not checked.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    /** The drawer's row for the baby, as the drawer list lays it out. */
    private static View drawerRow(Activity activity) {
        // A ListView has children only for rows it has laid out, so any other row is built through
        // getView with no view to recycle.
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getChildAt(i) != null ? drawer.getChildAt(i) : drawer.getAdapter().getView(i, null, drawer);
            if (row.findViewById(R.id.navigation_drawer_row_baby_add_container) != null) {
                return row;
            }
        }
        // Reached only when no row in the adapter holds the add container.
        throw new AssertionError("no baby row in the drawer");
    }
}
