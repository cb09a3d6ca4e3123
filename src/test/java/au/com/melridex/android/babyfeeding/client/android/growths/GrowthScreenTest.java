/*
 * Drives the growth list activity under Robolectric through its add, edit and due-date dialogs and
 * its weight chart, then checks what the service stores and what the screens show. Setup saves
 * metric weight and centimetre length settings and creates a GrowthsService on the same
 * application before each test builds a fresh activity. Records created through the service before
 * the activity is built therefore appear in its list, and records saved through a dialog can be
 * read back through the same service. The measurement helper builds seeded records in grams and
 * centimetres, dated a day back.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.await;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.tap;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.type;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.growth.GrowthLengthUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthRecord;
import au.com.melridex.android.babyfeeding.growth.GrowthWeightUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthsService;
import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.SupportChartFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * The growth list, its add and edit dialogs, the due date and the growth charts.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowthScreenTest {

    private Application app;
    /**
     * Shared service, used both to seed records before a screen starts and to read back what the
     * dialogs saved.
     */
    private GrowthsService growths;

    /**
     * Runs before each test, so every screen reads metric weight and centimetre length and the
     * numbers typed below are taken in those units.
     */
    @Before
    public void metricUnits() {
        app = RuntimeEnvironment.getApplication();
        ApplicationPropertiesRegistryImpl settings = new ApplicationPropertiesRegistryImpl(app);
        // a user who has tapped the FAB once: it no longer bounces (an endless animation)
        settings.markHasTappedFab();
        settings.saveWeightUnitType(SolidsMeasurementType.METRIC);
        settings.saveGrowthLengthUnitType(GrowthLengthUnitType.CM);
        growths = new GrowthsService(app);
    }

    @Test
    public void addDialogSavesTheMeasurementAndTheListShowsIt() throws Exception {
        // setup() runs the create, start and resume steps, so the views and their click listeners
        // exist before any click.
        ListGrowthRecordsActivity screen = Robolectric.buildActivity(ListGrowthRecordsActivity.class).setup().get();

        screen.findViewById(R.settings.triggersAdd).performClick();
        // getLatestDialog returns the dialog shown most recently, so the click above must already
        // have shown the add dialog.
        Dialog add = ShadowDialog.getLatestDialog();
        assertTrue(add instanceof AddMeasurementDialog);
        // With metric weight, the major and minor fields combine as 3 × 1000 + 250 = 3250 grams,
        // the value checked below.
        type(add.findViewById(R.id.weight_major_unit), "3");
        type(add.findViewById(R.id.weight_minor_unit), "250");
        // Only the minor height field is filled; in centimetres it gives a height of 50.5.
        type(add.findViewById(R.id.height_minor_unit), "50.5");
        tap(add.findViewById(R.id.dialog_two_buttons_right));

        final View list = screen.findViewById(R.listGrowthRecords.scrollist);
        // The list only becomes visible once records load, so waiting for it lets the save finish
        // before the service is read.
        await(() -> list.getVisibility() == View.VISIBLE);
        GrowthRecord saved = growths.getAll().get(0);
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so
        // 3250 and 3250.00 would count as different.
        assertEquals(0, new BigDecimal("3250").compareTo(saved.getWeight()));
        assertEquals(0, new BigDecimal("50.5").compareTo(saved.getHeight()));
    }

    @Test
    public void editDialogSavesTheChangedHead() throws Exception {
        // One seeded record of 4100 g weight, 52 cm height and 36 cm head, so the list has exactly
        // one row to edit.
        growths.create(measurement("4100", "52", "36"));
        ListGrowthRecordsActivity screen = Robolectric.buildActivity(ListGrowthRecordsActivity.class).setup().get();
        final ViewGroup list = screen.findViewById(R.listGrowthRecords.measurements);
        await(() -> list.getChildCount() == 1);

        // Searching the whole list finds the first edit button, which here belongs to the only
        // row.
        list.findViewById(R.partial_list_growth_record.edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(edit instanceof EditMeasurementDialog);
        type(edit.findViewById(R.id.head_minor_unit), "37");
        tap(edit.findViewById(R.id.dialog_three_buttons_right));

        // The new head value is awaited through the service, because the save may complete after
        // the tap returns.
        await(() -> new BigDecimal("37").compareTo(growths.getAll().get(0).getHead()) == 0);
        // the weight shown split into kg and g is saved back unchanged
        assertEquals(0, new BigDecimal("4100").compareTo(growths.getAll().get(0).getWeight()));
    }

    @Test
    public void dueDateChosenInTheDialogIsShownOnTheScreen() throws Exception {
        ListGrowthRecordsActivity screen = Robolectric.buildActivity(ListGrowthRecordsActivity.class).setup().get();

        screen.findViewById(R.id.list_growth_records_due_date).performClick();
        Dialog due = ShadowDialog.getLatestDialog();
        assertTrue(due instanceof ChooseDueDateDialog);
        // Tapping the date field opens a date picker over the due-date dialog, so the latest
        // dialog is now the picker.
        tap(due.findViewById(R.id.dialog_choose_due_date_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the picker's callback, so the due-date dialog holds the
        // chosen date before its save button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(due.findViewById(R.id.dialog_three_buttons_right));

        // A new registry reads the stored value, which checks what was persisted rather than what
        // a screen holds.
        BabyDateOfBirth dueDate = new ApplicationPropertiesRegistryImpl(app).getDueDate();
        assertEquals("5/3/2024", dueDate.getDateOfBirthString());
        TextView button = screen.findViewById(R.id.list_growth_records_due_date).findViewById(R.id.widget_layout_flattened_header_text);
        // The same date is stored in unpadded day/month/year form, while the button pads the day,
        // names the month and adds a prefix.
        assertEquals("Due: 05 Mar, 2024", button.getText().toString());
    }

    @Test
    public void weightChartPlotsTheBabyAndTheStandardCanBeSwitched() throws Exception {
        growths.create(measurement("4100", "52", "36"));
        ListGrowthRecordsActivity screen = Robolectric.buildActivity(ListGrowthRecordsActivity.class).setup().get();
        screen.findViewById(R.listGrowthRecords.weightChartButton).performClick();
        // Robolectric records the chart intent instead of launching it, and the next line builds
        // the chart activity from it.
        Intent chart = shadowOf(screen).getNextStartedActivity();
        assertEquals(GraphActivity.class.getName(), chart.getComponent().getClassName());

        // Building with the recorded intent hands the chart activity the extras the list screen
        // put in it.
        final GraphActivity graph = Robolectric.buildActivity(GraphActivity.class, chart).setup().get();
        final SupportChartFragment fragment = (SupportChartFragment) graph.getSupportFragmentManager().findFragmentById(R.graphs.theGraph_shinobi);
        // five percentile curves, the line for today and the baby's own line
        await(() -> fragment.getShinobiChart().getSeries().size() == 7);

        graph.findViewById(R.graph_growth_records.chooseStandardButton).performClick();
        Dialog standards = ShadowDialog.getLatestDialog();
        assertTrue(standards instanceof ChooseGraphStandardsDialog);
        // Clicking the row's title text picks that standard, and the chart title then names the
        // measure, the baby's gender and the standard.
        standards.findViewById(R.id.who).findViewById(R.id.flattened_row_title_text).performClick();
        assertEquals("Weight for age: Boy (WHO)", graph.getTitleView().getText().toString());
    }

    /**
     * Builds a record in grams and centimetres from decimal strings, so the tests can compare
     * exact BigDecimal values.
     */
    private static GrowthRecord measurement(String weight, String height, String head) {
        GrowthRecord record = new GrowthRecord();
        record.setGrowthWeightUnitType(GrowthWeightUnitType.G);
        record.setLengthUnitType(GrowthLengthUnitType.CM);
        // The product 24 × 60 × 60 × 1000L = 86,400,000 ms is one day, and the L keeps the
        // arithmetic in long.
        record.setMeasurementTime(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L));
        record.setWeight(new BigDecimal(weight));
        record.setHeight(new BigDecimal(height));
        record.setHead(new BigDecimal(head));
        return record;
    }
}
