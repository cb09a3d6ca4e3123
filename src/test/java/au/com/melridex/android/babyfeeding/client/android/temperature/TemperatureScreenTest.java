/*
 * Tests the temperature screens in Celsius, each starting from one reading two hours old that the
 * @Before method stores. The tests record a new reading from the picker dialog and show the
 * past-reading dialog's date on a narrow screen. They also open the editor from the history list
 * to delete the reading, and count the points the graph draws. Service calls and screen waits go
 * through TemperatureRecordsService and the shared await, pickDate and tap helpers, and pick sets
 * a value in the app's spinner widget.
 */
package au.com.melridex.android.babyfeeding.client.android.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.await;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.pickDate;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.tap;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.temperature.AddNewTemperatureRecordingDialog;
import au.com.melridex.android.babyfeeding.temperature.EditTemperatureActivity;
import au.com.melridex.android.babyfeeding.temperature.MainTemperatureActivity;
import au.com.melridex.android.babyfeeding.temperature.TemperatureGraphActivity;
import au.com.melridex.android.babyfeeding.temperature.TemperatureRecord;
import au.com.melridex.android.babyfeeding.temperature.TemperatureRecordsService;
import au.com.melridex.android.babyfeeding.temperature.TemperatureUnitType;
import au.com.melridex.android.babyfeeding.temperature.TemperatureValue;
import au.com.melridex.android.babyfeeding.temperature.ViewAllTemperatureActivity;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.SupportChartFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Recording a temperature, its history and editing, and the temperature graph.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperatureScreenTest {

    /**
     * 60 × 60 × 1000 gives 3,600,000 ms in an hour.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private Application app;
    private TemperatureRecordsService temperatures;

    @Before
    public void readingTwoHoursAgo() {
        app = RuntimeEnvironment.getApplication();
        ApplicationPropertiesRegistryImpl settings = new ApplicationPropertiesRegistryImpl(app);
        // a user who has tapped the FAB once: it no longer bounces (an endless animation)
        settings.markHasTappedFab();
        // Celsius makes the dialog use its Celsius spinner and makes labels end in °C.
        settings.setTemperatureUnitType(TemperatureUnitType.CELCIUS);
        temperatures = new TemperatureRecordsService(app);
        // with a history the screen shows no intro animation
        temperatures.create(new Date(System.currentTimeMillis() - 2 * HOUR),
                new TemperatureValue(TemperatureUnitType.CELCIUS, new BigDecimal("37.8")), null);
    }

    @Test
    public void recordDialogSavesThePickedTemperature() throws Exception {
        MainTemperatureActivity screen = Robolectric.buildActivity(MainTemperatureActivity.class).setup().get();

        // A click opens the dialog for a reading taken now.
        screen.findViewById(R.id.temperature_main_action_button_new).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddNewTemperatureRecordingDialog);
        pick(dialog.findViewById(R.id.temperature_value_spinner_celsius), "38.5");
        tap(dialog.findViewById(R.id.dialog_two_buttons_right));

        // Saving is not finished at once. The count reaches 2 when the new reading joins the
        // seeded one.
        await(() -> temperatures.getCount() == 2);
        // Index 0 is taken as the newest record. The new reading is timed now and the seeded one
        // two hours earlier.
        TemperatureRecord latest = temperatures.getAll().get(0);
        assertEquals("38.5\u00b0C", latest.getTemperature().getLabel());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h470dp")
    public void pastReadingDialogShowsAWideDateWholeOnOneLine() throws Exception {
        MainTemperatureActivity screen = Robolectric.buildActivity(MainTemperatureActivity.class).setup().get();

        // A long click, not a click, opens the dialog for a reading in the past.
        screen.findViewById(R.id.temperature_main_action_button_new).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView date = pickDate(dialog.findViewById(R.id.pickStartDateButton), 2026, Calendar.MAY, 28);

        assertEquals("28 May 2026", date.getText().toString());
        // A line count of 1 means the whole date fits on one line at this width.
        assertEquals(1, date.getLineCount());
    }

    @Test
    public void historyRowOpensTheEditorWhichDeletesTheReading() throws Exception {
        Activity all = Robolectric.buildActivity(ViewAllTemperatureActivity.class).setup().get();
        final ListView list = all.findViewById(R.view_all_excretions.histories);
        // The list loads in the background, so the test waits until the adapter has rows.
        await(() -> list.getAdapter().getCount() > 0);
        // populateItems builds the rows so their buttons can be found. The single seeded reading
        // supplies the only edit button.
        shadowOf(list).populateItems();
        list.findViewById(R.id.slidable_hidden_basement_row_button_edit).performClick();
        Intent edit = shadowOf(all).getNextStartedActivity();
        assertEquals(EditTemperatureActivity.class.getName(), edit.getComponent().getClassName());

        Activity editor = Robolectric.buildActivity(EditTemperatureActivity.class, edit).setup().get();
        tap(editor.findViewById(R.edit.delete));
        // The delete is confirmed with the alert's positive button, and idle runs what that click
        // posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(editor.isFinishing());
        // A count of 0 shows the seeded reading was removed.
        assertEquals(0, temperatures.getCount());
    }

    @Test
    public void graphPlotsEachReadingOfTheSession() throws Exception {
        // A second reading one hour back makes two readings in the session.
        temperatures.create(new Date(System.currentTimeMillis() - HOUR),
                new TemperatureValue(TemperatureUnitType.CELCIUS, new BigDecimal("38.2")), null);
        MainTemperatureActivity screen = Robolectric.buildActivity(MainTemperatureActivity.class).setup().get();
        screen.findViewById(R.id.temperature_main_action_button_graph).performClick();
        Intent graph = shadowOf(screen).getNextStartedActivity();
        assertEquals(TemperatureGraphActivity.class.getName(), graph.getComponent().getClassName());

        TemperatureGraphActivity chart = Robolectric.buildActivity(TemperatureGraphActivity.class, graph).setup().get();
        // The chart is found as the fragment the graph activity holds.
        final SupportChartFragment fragment = (SupportChartFragment) chart.getSupportFragmentManager().findFragmentById(R.graphs.theGraph_shinobi);
        // three threshold lines and the readings
        await(() -> fragment.getShinobiChart().getSeries().size() == 4);
        final AtomicInteger points = new AtomicInteger();
        // A bare Canvas records nothing. Only drawCircle is overridden, to count circles drawn
        // with that one paint colour.
        fragment.getView().draw(new Canvas() {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                if (paint.getColor() == Color.parseColor("#7BD352")) {
                    points.incrementAndGet();
                }
            }
        });
        // Two circles of that colour match the two readings.
        assertEquals(2, points.get());
    }

    /** Chooses the entry with the given label in a FlattendSpinner. */
    private static void pick(View flattenedSpinner, String label) {
        Spinner spinner = flattenedSpinner.findViewById(R.id.flattened_spinner);
        SpinnerAdapter entries = spinner.getAdapter();
        // Every entry is checked, so if two entries share the label the later one stays selected.
        for (int i = 0; i < entries.getCount(); i++) {
            if (label.equals(entries.getItem(i).toString())) {
                spinner.setSelection(i);
            }
        }
        // Idling the main looper runs what the selection posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
