/*
 * Exercises the diaper screens under Robolectric: it records a poo from the main screen, adds a
 * past pee through the long-press dialog, and checks the date label's layout. It also edits a
 * history row's time and reads the sum table and quick charts. Setup marks the FAB as tapped and
 * stores one poo-and-pee change at noon yesterday, so every test starts with exactly one diaper.
 * The screens load on background threads, so the tests poll with await from ScreenTests and drive
 * views with tap, pickDate and find. The ExcretionService in diapers reads the store directly to
 * check what the screens saved.
 */
package au.com.melridex.android.babyfeeding.client.android.excretions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.await;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.find;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.pickDate;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.tap;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.dialogs.QuickExcretionsChartsDialog;
import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;
import com.jjoe64_v3.graphview.BarGraphView;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

/**
 * The diapers screen, its past-diaper dialog, history editing, sum-table and quick charts.
 */
@RunWith(RobolectricTestRunner.class)
public class DiapersScreenTest {

    private Application app;
    /**
     * Reads and seeds the store behind the screens, independently of any activity.
     */
    private ExcretionService diapers;
    /**
     * Time of the seeded change. The edit test keeps its date and replaces only the hour and
     * minute.
     */
    private DateTime yesterdayNoon;

    @Before
    public void yesterdaysChange() {
        // Fetched per test so every field refers to the application Robolectric created for that
        // test.
        app = RuntimeEnvironment.getApplication();
        // a user who has tapped the FAB once: it no longer bounces (an endless animation)
        new ApplicationPropertiesRegistryImpl(app).markHasTappedFab();
        diapers = new ExcretionService(app);
        // with a history the screen shows no intro animation
        yesterdayNoon = new DateTime().minusDays(1).withTime(12, 0, 0, 0);
        diapers.create(ExcretionType.POO_AND_PEE, yesterdayNoon.toDate());
    }

    @Test
    public void pooButtonRecordsAPooNowAndTheScreenShowsIt() throws Exception {
        MainExcretionsActivity screen = Robolectric.buildActivity(MainExcretionsActivity.class).setup().get();
        final TextView poosToday = screen.findViewById(R.excretions.summaryOfPoosCountTodayValue);
        // Waits for the first load to show zero, so that the later "1" comes from the click and
        // not from the initial load.
        await(() -> "0".equals(poosToday.getText().toString()));
        // Taken before the click, so the saved time must be at or after this moment.
        long before = System.currentTimeMillis();

        screen.findViewById(R.excretions.createPooButton).performClick();

        // The toast is checked right after the click, before the background save is awaited.
        assertEquals(app.getString(R.string.mainDaiperActivity_a_new_poo_recorded), ShadowToast.getTextOfLatestToast());
        await(() -> diapers.getAll().size() == 2);
        // getAll lists the newest diaper first, so index 0 is the new poo and index 1 is
        // yesterday's change.
        final Excretion poo = diapers.getAll().get(0);
        assertEquals(ExcretionType.POO, poo.getType());
        assertTrue(poo.getExcretionTime().getTime() >= before);
        await(() -> "1".equals(poosToday.getText().toString()));
    }

    @Test
    public void longPressOnPeeAddsAPeeOnThePickedDay() throws Exception {
        MainExcretionsActivity screen = Robolectric.buildActivity(MainExcretionsActivity.class).setup().get();
        // Two days ago is older than the seeded change, so the new pee lands at index 1.
        DateTime twoDaysAgo = new DateTime().minusDays(2);

        screen.findViewById(R.excretions.createPeeButton).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.dialog_retro_create_excretion.pickStartDateButton));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based and Joda months one-based, so, for example, Joda's 5
        // (May) becomes 4 here.
        picker.updateDate(twoDaysAgo.getYear(), twoDaysAgo.getMonthOfYear() - 1, twoDaysAgo.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set callback before the dialog is saved.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's right button saves the diaper.
        tap(dialog.findViewById(R.id.dialog_two_buttons_right));

        await(() -> diapers.getAll().size() == 2);
        Excretion pee = diapers.getAll().get(1);
        assertEquals(ExcretionType.PEE, pee.getType());
        // Only the calendar day is compared, because this test never sets a time.
        assertEquals(twoDaysAgo.toLocalDate(), new DateTime(pee.getExcretionTime()).toLocalDate());
    }

    /**
     * Native graphics mode measures real text, so the label's layout line count reflects its
     * actual width.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pastDiaperDialogShowsAWideMonthsDateOnOneLine() throws Exception {
        MainExcretionsActivity screen = Robolectric.buildActivity(MainExcretionsActivity.class).setup().get();
        // Last year keeps the picked date in the past whatever today is.
        int lastYear = new DateTime().getYear() - 1;

        screen.findViewById(R.excretions.createDryDiaperButton).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView date = pickDate(dialog.findViewById(R.dialog_retro_create_excretion.pickStartDateButton), lastYear, Calendar.MAY, 28);

        // Day, month name, then year, with single spaces.
        assertEquals("28 May " + lastYear, date.getText().toString());
        // A wide month name must still fit on one line.
        assertEquals(1, date.getLayout().getLineCount());
    }

    @Test
    public void historyRowOpensTheEditorWhichSavesANewTime() throws Exception {
        Activity all = Robolectric.buildActivity(ViewAllExcretionActivity.class).setup().get();
        final ListView list = all.findViewById(R.view_all_excretions.histories);
        // The history loads in the background; this waits until the adapter has at least one row.
        await(() -> list.getAdapter().getCount() > 0);
        // Lays out the list's child views so the row buttons can be found.
        shadowOf(list).populateItems();
        // findViewById returns the first match, which is the only row's edit button, and clicking
        // it needs no swipe.
        list.findViewById(R.id.slidable_hidden_basement_row_button_edit).performClick();
        Intent edit = shadowOf(all).getNextStartedActivity();
        assertEquals(EditExcretionsActivity.class.getName(), edit.getComponent().getClassName());

        Activity editor = Robolectric.buildActivity(EditExcretionsActivity.class, edit).setup().get();
        tap(editor.findViewById(R.edit_excretions.pickEventTime));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Changes only the time of day to 9:30.
        picker.updateTime(9, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Delivers the time-set callback to the editor before it is saved.
        shadowOf(Looper.getMainLooper()).idle();
        tap(editor.findViewById(R.edit_excretions.update));

        assertTrue(editor.isFinishing());
        // Yesterday at 9:30:00.000. The editor keeps the date, and the only stored diaper is index
        // 0.
        assertEquals(yesterdayNoon.withTime(9, 30, 0, 0).toDate(), diapers.getAll().get(0).getExcretionTime());
    }

    @Test
    public void sumTableAndQuickChartsCountTheDiapers() throws Exception {
        // Adds a pee now, so today's pee count in the quick charts becomes 1.
        diapers.create(ExcretionType.PEE, new Date());
        MainExcretionsActivity screen = Robolectric.buildActivity(MainExcretionsActivity.class).setup().get();
        screen.findViewById(R.header.report).performClick();
        Intent table = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExcretionsReportsTableSummaryActivity.class.getName(), table.getComponent().getClassName());
        Activity summary = Robolectric.buildActivity(ExcretionsReportsTableSummaryActivity.class, table).setup().get();
        final ViewGroup rows = summary.findViewById(R.reports_table_summary.tableData);
        // Waits for more than one child view; the test reads child 1 as yesterday's row.
        await(() -> rows.getChildCount() > 1);
        TextView yesterdaysPoos = rows.getChildAt(1).findViewById(R.reports_table_summary.poo_times);
        TextView yesterdaysTotal = rows.getChildAt(1).findViewById(R.reports_table_summary.total_excretions);
        // yesterday's pee-and-poo change counts once as a poo and once in the total
        assertEquals("x1", yesterdaysPoos.getText().toString());
        assertEquals("x1", yesterdaysTotal.getText().toString());

        screen.findViewById(R.header.quickcharts).performClick();
        final Dialog charts = ShadowDialog.getLatestDialog();
        // Quick charts open as a dialog over the main screen.
        assertTrue(charts instanceof QuickExcretionsChartsDialog);
        // The count view can be absent until the dialog's content is inflated, hence the null
        // check before reading its text.
        await(() -> charts.findViewById(R.excretions.summaryOfPeesCountTodayValue) != null
                && "1".equals(((TextView) charts.findViewById(R.excretions.summaryOfPeesCountTodayValue)).getText().toString()));
    }

    @Test
    public void aQuickChartsBusiestDayOverTwentyIsItsAxisTop() throws Exception {
        // Twenty-one pees a minute apart from midnight, all today, which makes today the busiest
        // day with 21.
        for (int i = 0; i < 21; i++) {
            diapers.create(ExcretionType.PEE, new DateTime().withTimeAtStartOfDay().plusMinutes(i).toDate());
        }
        MainExcretionsActivity screen = Robolectric.buildActivity(MainExcretionsActivity.class).setup().get();
        screen.findViewById(R.header.quickcharts).performClick();
        // Searches the whole dialog window, because the graph is added after the dialog's data
        // loads.
        View charts = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await(() -> find(charts, v -> v instanceof BarGraphView) != null);

        // A 400 by 300 bitmap gives draw a real target; the shadow canvas records every text draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        find(charts, v -> v instanceof BarGraphView).draw(canvas);
        // the top vertical label is drawn first
        assertEquals("21", shadowOf(canvas).getDrawnTextEvent(0).text);
    }
}
