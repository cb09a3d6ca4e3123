/*
 * Exercises the medicines screens under Robolectric: a new dose through the dialog, adding a
 * medicine with a colour and a prebundled image, and a refused delete of the last medicine while
 * it has a reminder. It also edits a dose and reads the sum table and quick charts. Setup marks
 * the FAB as tapped and chooses metric measurement. It then stores a 2.5 metric dose of the first
 * stored medicine at 8:00 yesterday, so every test starts with one dose. Dialogs and lists fill
 * from worker threads, so tests poll with await and drive views with tap and type from
 * ScreenTests. The services read back what the screens saved.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.await;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.tap;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.type;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.medicines.MedicationMeasurementType;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecordsService;
import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.melridex.android.babyfeeding.medicines.MedicinesService;
import au.com.melridex.android.babyfeeding.notifications.medicines.MedicineRecordsAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.timeofday.medicines.MedicineRecordsTimeOfDayTriggerDao;
import au.com.melridex.android.babyfeeding.notifications.timeofday.medicines.TimeOfDayMedicineRecordNotification;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

/**
 * The medicines screen, the medicine list, dose history editing, sum-table and quick charts.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicinesScreenTest {

    private Application app;
    /**
     * Reads and seeds doses directly, bypassing the screens.
     */
    private MedicationRecordsService doses;

    @Before
    public void yesterdaysDose() {
        app = RuntimeEnvironment.getApplication();
        // a user who has tapped the FAB once: it no longer bounces (an endless animation)
        ApplicationPropertiesRegistryImpl settings = new ApplicationPropertiesRegistryImpl(app);
        settings.markHasTappedFab();
        // the user measures in ml
        settings.saveBottleMeasurementType(BottleMeasurementType.METRIC);
        doses = new MedicationRecordsService(app);
        // with a history the screen shows no intro animation
        MedicationRecord dose = new MedicationRecord();
        // The store starts with a single medicine, as the delete test's one-row list shows, so
        // this takes that medicine.
        dose.setMedicine(new MedicinesService(app).getAll().get(0));
        dose.setMeasurementTime(new DateTime().minusDays(1).withTime(8, 0, 0, 0).toDate());
        // Shown with two decimals, "2.50", in the sum table and the quick charts.
        dose.setQuantity(new BigDecimal("2.5"));
        dose.setMedicationMeasurementType(MedicationMeasurementType.METRIC);
        doses.create(dose);
    }

    @Test
    public void newDoseDialogRecordsTheTypedQuantity() throws Exception {
        MainMedicinesActivity screen = Robolectric.buildActivity(MainMedicinesActivity.class).setup().get();

        screen.findViewById(R.medicines.new_record).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewMedicineRecordDialog);
        // the medicine list loads in the background and then fills in its default quantity
        await(() -> ((ViewGroup) dialog.findViewById(R.dialog_new_medicine_record.select_medicine)
                .findViewById(R.id.flattened_spinner)).getChildCount() > 0);
        // Typed only after the load, so the default quantity that the load fills in cannot
        // overwrite it.
        type(dialog.findViewById(R.dialog_new_medicine_record.quantity), "4");
        tap(dialog.findViewById(R.id.dialog_two_buttons_right));

        // Read right after the tap, with no polling.
        List<MedicationRecord> all = doses.getAll();
        assertEquals(2, all.size());
        // compareTo ignores scale, so 4 and 4.00 compare equal, whereas BigDecimal.equals would
        // not.
        assertEquals(0, new BigDecimal("4").compareTo(all.get(0).getQuantity()));
        // The new dose uses the spinner's default, the only medicine.
        assertEquals("Paracetamol", all.get(0).getMedicine().getName());
    }

    @Test
    public void medicineAddedWithNameColourAndImageIsListed() throws Exception {
        Activity medicines = Robolectric.buildActivity(ViewAllMedicinesActivity.class).setup().get();
        // The header's first option opens the manage-medicine dialog.
        medicines.findViewById(R.id.one_screen_deep_header_option_item_1_container).performClick();
        Dialog manage = ShadowDialog.getLatestDialog();
        assertTrue(manage instanceof ManageMedicineDialog);
        type(manage.findViewById(R.dialog_manage_medicine.name), "Ibuprofen");

        manage.findViewById(R.dialog_manage_medicines.color_change).performClick();
        // Accepts the colour picker as it opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the colour callback on the main thread before the image is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        manage.findViewById(R.dialog_manage_medicines.image_from_prebundled).performClick();
        ViewGroup images = ShadowDialog.getLatestDialog().findViewById(R.dialog_medicine_prebundled_image_selection.container);
        // Child 1 is the second prebundled image in the selection dialog.
        images.getChildAt(1).performClick();
        tap(manage.findViewById(R.id.dialog_two_buttons_right));

        final ListView list = medicines.findViewById(R.view_all_medicines.histories);
        // Two rows: the stored medicine and Ibuprofen.
        await(() -> list.getAdapter().getCount() == 2);
        // getAll lists the new medicine first.
        Medicine added = new MedicinesService(app).getAll().get(0);
        assertEquals("Ibuprofen", added.getName());
        // Set by the prebundled image choice.
        assertNotNull(added.getImage());
    }

    @Test
    public void refusedDeleteOfTheLastMedicineKeepsItsReminderArmed() throws Exception {
        // An 8:00 time-of-day reminder for the only medicine.
        new MedicineRecordsTimeOfDayTriggerDao(app).save(new TimeOfDayMedicineRecordNotification(null, true, 8, 0, new MedicinesService(app).getAll().get(0)));
        // The synchronizer arms alarms off the main thread, hence the wait for exactly one alarm.
        MedicineRecordsAlarmSynchronizer.reSync(app);
        final AlarmManager alarms = app.getSystemService(AlarmManager.class);
        await(() -> shadowOf(alarms).getScheduledAlarms().size() == 1);
        Activity medicines = Robolectric.buildActivity(ViewAllMedicinesActivity.class).setup().get();
        final ListView list = medicines.findViewById(R.view_all_medicines.histories);
        // A single medicine, so its delete is the delete of the last one.
        await(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).populateItems();
        // The only row's delete button.
        tap(list.findViewById(R.partial_medicine_row.delete));
        // Confirms the delete, which the app must refuse.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The refusal is reported by a toast once the background work ends.
        await(() -> app.getString(R.string.delete_medicine_failed_last_medicine).equals(ShadowToast.getTextOfLatestToast()));
        // The reminder's alarm stays armed after the refused delete.
        await(() -> shadowOf(alarms).getScheduledAlarms().size() == 1);
    }

    @Test
    public void historyRowOpensTheEditorWhichSavesANewQuantity() throws Exception {
        Activity all = Robolectric.buildActivity(ViewAllMedicineRecordsActivity.class).setup().get();
        final ListView list = all.findViewById(R.view_all_medicines.histories);
        await(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).populateItems();
        // The first row's edit button, which opens the editor by intent.
        list.findViewById(R.id.slidable_hidden_basement_row_button_edit).performClick();
        Intent edit = shadowOf(all).getNextStartedActivity();
        assertEquals(EditMedicineRecordActivity.class.getName(), edit.getComponent().getClassName());

        Activity editor = Robolectric.buildActivity(EditMedicineRecordActivity.class, edit).setup().get();
        // Replaces the quantity of the only dose.
        type(editor.findViewById(R.edit_medicine_records.quantity), "5");
        tap(editor.findViewById(R.edit_medicine_records.update));

        assertTrue(editor.isFinishing());
        // Only one dose exists, so index 0 is the edited dose.
        assertEquals(0, new BigDecimal("5").compareTo(doses.getAll().get(0).getQuantity()));
    }

    @Test
    public void sumTableAndQuickChartsShowTheDose() throws Exception {
        MainMedicinesActivity screen = Robolectric.buildActivity(MainMedicinesActivity.class).setup().get();
        screen.findViewById(R.header.report).performClick();
        Intent table = shadowOf(screen).getNextStartedActivity();
        assertEquals(MedicinesReportsTableSummaryActivity.class.getName(), table.getComponent().getClassName());
        Activity summary = Robolectric.buildActivity(MedicinesReportsTableSummaryActivity.class, table).setup().get();
        final ViewGroup rows = summary.findViewById(R.reports_table_summary.tableData);
        await(() -> rows.getChildCount() > 1);
        TextView yesterdaysTotal = rows.getChildAt(1).findViewById(R.reports_table_summary.total_medicines);
        // Yesterday's total followed by its count, for example "2.50 ml (x1)" when the metric
        // label is ml.
        assertEquals("2.50 " + MedicationMeasurementType.METRIC.getLabel() + " (x1)", yesterdaysTotal.getText().toString());

        screen.findViewById(R.header.quickcharts).performClick();
        final Dialog charts = ShadowDialog.getLatestDialog();
        // Quick charts open as a dialog of this type.
        assertTrue(charts instanceof QuickMedicineChartsDialog);
        // the latest dose, "2.50 ml;  <time since>"
        final String expected = "2.50 " + MedicationMeasurementType.METRIC.getLabel() + ";  ";
        // The view may not exist until the dialog inflates, and the time-since part changes, so
        // only the prefix is matched.
        await(() -> charts.findViewById(R.medicines_main.summary_latest_medication_one_value) != null
                && ((TextView) charts.findViewById(R.medicines_main.summary_latest_medication_one_value)).getText().toString().startsWith(expected));
    }
}
