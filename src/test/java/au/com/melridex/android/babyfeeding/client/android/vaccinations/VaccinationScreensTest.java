/*
 * Drives the vaccination screens under Robolectric and checks the results through a
 * VaccinationService on the same application. Each test first marks the floating button as tapped,
 * then works one screen through its dialogs: adding a given vaccination, replacing the list with a
 * country's schedule, editing a stored entry from the full list, and toggling the completed box
 * from its label. Screens that load asynchronously are waited on with await before the test goes
 * on. Where the store is read straight after a click with no idling, the save has to happen on the
 * click itself.
 */
package au.com.melridex.android.babyfeeding.client.android.vaccinations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.await;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.tapWords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.vaccinations.Vaccination;
import au.com.melridex.android.babyfeeding.vaccinations.VaccinationService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The vaccinations screen, its country schedules and its list and edit screens.
 */
@RunWith(RobolectricTestRunner.class)
public class VaccinationScreensTest {

    /**
     * Seeds and reads the store the screens use; JUnit builds a new one for each test, on the
     * current test's application.
     */
    private final VaccinationService service = new VaccinationService(RuntimeEnvironment.getApplication());

    @Before
    public void fabAlreadyTapped() {
        // until the user first taps the floating button it bounces for ever, and the looper never idles
        new ApplicationPropertiesRegistryImpl(RuntimeEnvironment.getApplication()).markHasTappedFab();
    }

    @Test
    public void addingAGivenVaccinationStoresItAndShowsTheLists() throws Exception {
        final MainVaccinationActivity screen = Robolectric.buildActivity(MainVaccinationActivity.class).setup().get();
        // The welcome messages show once the screen has loaded while nothing has been stored by
        // this test.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.welcomeMessages_container).getVisibility() == View.VISIBLE;
            }
        });

        screen.findViewById(R.id.action_button_add_vaccination).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_new_vaccination_name).findViewById(R.widget_layout_flattened_edit_text.editField)).setText("BCG");
        // Ticking the completed box stores the vaccination as already given.
        dialog.findViewById(R.id.dialog_new_vaccination_completedCheckbox).performClick();
        // The right button of the two-button dialog saves, and the store is read straight after
        // without idling the looper.
        dialog.findViewById(R.id.dialog_two_buttons_right).findViewById(R.id.flattened_button).performClick();

        List<Vaccination> stored = service.getAll();
        assertEquals(1, stored.size());
        assertEquals("BCG", stored.get(0).getName());
        assertTrue(stored.get(0).isVaccinated());
        // Once something is stored, the data container replaces the welcome messages.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.vaccination_main_has_data_container).getVisibility() == View.VISIBLE;
            }
        });
        // the given one is shown on the vaccinated tab
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.vaccination_main_histories_tab_pager)).getCurrentItem());
    }

    @Test
    public void choosingACountryReplacesTheListWithItsSchedule() throws Exception {
        // A custom entry, not yet given, which the chosen schedule should replace.
        service.create("mine", new Date(), false);
        final MainVaccinationActivity screen = Robolectric.buildActivity(MainVaccinationActivity.class).setup().get();
        // The footer offering a recommended schedule is waited on until it becomes visible.
        final View footer = screen.findViewById(R.id.vaccination_main_add_recommended_footer);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return footer.getVisibility() == View.VISIBLE;
            }
        });

        footer.findViewById(R.id.flattened_row_title_text).performClick();
        Dialog countries = ShadowDialog.getLatestDialog();
        ViewGroup list = (ViewGroup) countries.findViewById(R.id.dialog_suggest_vaccination_list_of_countries);
        // Picks the first country in the list, then accepts the alert that asks about replacing
        // the current entries.
        list.getChildAt(0).findViewById(R.id.flattened_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Vaccination> stored = service.getAll();
        // More than three entries, none named mine and none given, shows the schedule replaced the
        // list rather than adding to it, with every scheduled entry still to be given.
        assertTrue(stored.size() > 3);
        for (Vaccination vaccination : stored) {
            assertTrue(!"mine".equals(vaccination.getName()) && !vaccination.isVaccinated());
        }
    }

    @Test
    public void aRowOfTheFullListOpensItsEditScreenWhichSavesTheChange() throws Exception {
        service.create("Polio", new Date(), false);
        final ViewAllVaccinationActivity all = Robolectric.buildActivity(ViewAllVaccinationActivity.class).setup().get();
        final ListView histories = (ListView) all.findViewById(R.view_all_vaccinations.histories);
        // The list fills asynchronously, so the test waits until its adapter reports a row.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return histories.getAdapter().getCount() > 0;
            }
        });
        View row = null;
        // Takes the first row view whose layout holds an edit button and skips any row without
        // one; row stays null if no row has it.
        for (int i = 0; i < histories.getAdapter().getCount() && row == null; i++) {
            View candidate = histories.getAdapter().getView(i, null, histories);
            if (candidate.findViewById(R.id.slidable_hidden_basement_row_button_edit) != null) {
                row = candidate;
            }
        }
        row.findViewById(R.id.slidable_hidden_basement_row_button_edit).performClick();
        // The edit button starts EditVaccinationActivity, and Robolectric records the intent
        // instead of launching it, so the test builds the editor from that intent.
        Intent edit = shadowOf(all).getNextStartedActivity();
        assertEquals(EditVaccinationActivity.class.getName(), edit.getComponent().getClassName());

        Activity editor = Robolectric.buildActivity(EditVaccinationActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.dialog_new_vaccination_name).findViewById(R.widget_layout_flattened_edit_text.editField)).setText("Polio 2");
        editor.findViewById(R.id.dialog_new_vaccination_completedCheckbox).performClick();
        // The update control is a wrapper, and its inner flattened_button takes the click.
        editor.findViewById(R.edit_vaccinations.update).findViewById(R.id.flattened_button).performClick();

        // Polio was the only entry stored, so the first one is the edited one.
        Vaccination saved = service.getAll().get(0);
        assertEquals("Polio 2", saved.getName());
        assertTrue(saved.isVaccinated());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void tappingTheWordVaccinatedTicksAndUnticksTheBox() {
        // The editor reads its entry from the vaccination extra; this entry is built in memory and
        // never stored.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditVaccinationActivity.class)
                .putExtra("vaccination", new Vaccination(1L, "Polio", new Date(), false, ""));
        Activity editor = Robolectric.buildActivity(EditVaccinationActivity.class, edit).setup().get();
        CheckBox box = (CheckBox) editor.findViewById(R.id.dialog_new_vaccination_completedCheckbox);
        // Tapping the label's words toggles the box: it is on after the first tap and off after
        // the second.
        tapWords((TextView) editor.findViewById(R.id.formLabel2));
        assertTrue(box.isChecked());
        tapWords((TextView) editor.findViewById(R.id.formLabel2));
        assertFalse(box.isChecked());
    }
}
