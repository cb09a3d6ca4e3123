/*
 * Seeds feeds through the service layer, opens the full history screen, reaches an editor through
 * a row's hidden edit button, changes one field and reads the saved record back through a service.
 * The history list fills off the UI thread, so each test waits with waitFor until the adapter
 * holds the expected rows: one day header plus one row per feed. Clicking edit only records an
 * intent on the history's shadow. The tests take that intent and build the editor from it
 * themselves. Before pressing update, each editor is given window focus.
 */
package au.com.melridex.android.babyfeeding.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.editText;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.tap;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.type;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.waitFor;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The full history lists the feeds, a feed's row opens its editor, and a changed end time or
 * liquid is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedHistoryEditingTest {

    /**
     * The Robolectric application, used to build every service and intent in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void editingAFeedFromTheFullHistorySavesTheNewEndTime() throws Exception {
        // Yesterday at midnight is the anchor, so 10:00 to 10:10 is a finished feed on one day
        // whatever the time the test runs.
        FeedingServiceImpl feeds = new FeedingServiceImpl(app);
        DateTime yesterday = new DateTime().minusDays(1).withTimeAtStartOfDay();
        feeds.add(FeedingType.LEFT, yesterday.withTime(10, 0, 0, 0).toDate(), yesterday.withTime(10, 10, 0, 0).toDate());
        ViewAllFeedingHistoryActivity history = Robolectric.buildActivity(ViewAllFeedingHistoryActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.view_all_feeding_history.feedingHistories);
        // Two adapter entries means the day's header plus the single feed's row.
        waitFor(() -> list.getAdapter().getCount() == 2);

        // row 0 is the day's header
        list.getAdapter().getView(1, null, list).findViewById(R.id.slidable_hidden_basement_row_button_edit).performClick();
        // Building the editor from the captured intent hands it the feed of the row that was
        // clicked.
        Intent edit = shadowOf(history).getNextStartedActivity();
        EditBreastFeedingHistoryItemActivity editor = Robolectric.buildActivity(EditBreastFeedingHistoryItemActivity.class, edit).setup().get();
        // The end-time control wraps its clickable view, which is the child flattened_button.
        editor.findViewById(R.edit_feeding_history_item.pickEndTimeButton).findViewById(R.id.flattened_button).performClick();
        // The click shows a TimePickerDialog, and getLatestDialog returns it.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Only the time changes, from 10:10 to 10:25; the date stays yesterday's, as the assertion
        // below expects.
        picker.updateTime(10, 25);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        editor.onWindowFocusChanged(true);
        editor.findViewById(R.edit_feeding_history_item.update).performClick();

        // getLatest returns this feed because it is the only one seeded.
        assertEquals(yesterday.withTime(10, 25, 0, 0).toDate(), feeds.getLatest().getEndTime());
        // A successful update finishes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theFullHistoryTellsItsListOfTheRowsItAdds() throws Exception {
        // Two feeds yesterday, three hours apart, give one header and two rows: three entries.
        FeedingServiceImpl feeds = new FeedingServiceImpl(app);
        DateTime yesterday = new DateTime().minusDays(1).withTimeAtStartOfDay();
        feeds.add(FeedingType.LEFT, yesterday.withTime(10, 0, 0, 0).toDate(), yesterday.withTime(10, 10, 0, 0).toDate());
        feeds.add(FeedingType.RIGHT, yesterday.withTime(13, 0, 0, 0).toDate(), yesterday.withTime(13, 10, 0, 0).toDate());
        // create/start/resume leaves out setup's visible step, so the list is not laid out before
        // the check below.
        ViewAllFeedingHistoryActivity history = Robolectric.buildActivity(ViewAllFeedingHistoryActivity.class).create().start().resume().get();
        ListView list = (ListView) history.findViewById(R.view_all_feeding_history.feedingHistories);
        // Joins each live thread whose class is nested in the history activity, so the page load
        // has finished before the counts are compared; a thread that has already ended is not in
        // the map.
        for (Thread loader : Thread.getAllStackTraces().keySet()) {
            if (loader.getClass().getEnclosingClass() == ViewAllFeedingHistoryActivity.class) {
                loader.join();
            }
        }

        // the page is loaded and the UI thread has not run since: a list laid out now, with rows
        // it was not told of, throws
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // Once the UI thread runs, the list itself reaches three entries.
        waitFor(() -> list.getCount() == 3);
        // The adapter's count still agrees after that run.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void changingOnlyTheLiquidOfABottleFeedKeepsItsQuantity() throws Exception {
        DateTime yesterday = new DateTime().minusDays(1).withTimeAtStartOfDay();
        // One bottle feed of 90 ml of milk is the only record, so getLatest below returns it.
        new BottleFeedingServiceImpl(app).add(BottleQuantity.metricValueOf(90), yesterday.withTime(10, 0, 0, 0).toDate(), yesterday.withTime(10, 10, 0, 0).toDate(), BottleLiquidType.MILK);
        ViewAllFeedingHistoryActivity history = Robolectric.buildActivity(ViewAllFeedingHistoryActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.view_all_feeding_history.feedingHistories);
        // One header plus the bottle feed's row.
        waitFor(() -> list.getAdapter().getCount() == 2);

        list.getAdapter().getView(1, null, list).findViewById(R.id.slidable_hidden_basement_row_button_edit).performClick();
        EditBottleFeedingHistoryItemActivity editor = Robolectric.buildActivity(EditBottleFeedingHistoryItemActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        // The editor opens with the stored quantity filled in.
        assertEquals("90", editText(editor.findViewById(R.edit_bottle_feeding_history_item.quantity)).getText().toString());
        editor.findViewById(R.dialog_create_bottle_feed.liquid_type_button_formula).performClick();
        editor.onWindowFocusChanged(true);
        tap(editor.findViewById(R.edit_bottle_feeding_history_item.update));

        // A new service reads the stored record. It is cast to the bottle type because the only
        // feed is a bottle feed.
        BottleFeedingHistory saved = (BottleFeedingHistory) new FeedingServiceImpl(app).getLatest();
        assertEquals(BottleLiquidType.FORMULA, saved.getDetail().getBottleLiquidType());
        // The untouched quantity, 90 ml, must be saved unchanged alongside the new liquid.
        assertEquals(Integer.valueOf(90), saved.getDetail().getMl());
    }

    @Test
    public void aBottleFeedsUnsavedQuantityAndUnitsSurviveLeavingTheAppAndComingBack() throws Exception {
        DateTime yesterday = new DateTime().minusDays(1).withTimeAtStartOfDay();
        new BottleFeedingServiceImpl(app).add(BottleQuantity.metricValueOf(90), yesterday.withTime(10, 0, 0, 0).toDate(), yesterday.withTime(10, 10, 0, 0).toDate(), BottleLiquidType.MILK);
        // Builds the editor's intent directly, putting the stored feed in the "feedingHistory"
        // extra, without going through the history list.
        Intent edit = new Intent(app, EditBottleFeedingHistoryItemActivity.class).putExtra("feedingHistory", new FeedingServiceImpl(app).getLatest());
        ActivityController<EditBottleFeedingHistoryItemActivity> controller = Robolectric.buildActivity(EditBottleFeedingHistoryItemActivity.class, edit).setup();
        EditBottleFeedingHistoryItemActivity editor = controller.get();

        // The typed 120 is not saved yet when the editor is paused and resumed below.
        type(editor.findViewById(R.edit_bottle_feeding_history_item.quantity), "120");
        // Pausing and resuming stands for leaving the app and coming back.
        controller.pause().resume();
        Spinner units = (Spinner) editor.findViewById(R.edit_bottle_feeding_history_item.measurementType).findViewById(R.id.flattened_spinner);
        // After the resume the units spinner still has exactly one entry per measurement type.
        assertEquals(BottleMeasurementType.values().length, units.getAdapter().getCount());
        editor.onWindowFocusChanged(true);
        tap(editor.findViewById(R.edit_bottle_feeding_history_item.update));

        BottleFeedingHistory saved = (BottleFeedingHistory) new FeedingServiceImpl(app).getLatest();
        // The 120 typed before the pause, not the stored 90, is what update saves.
        assertEquals(Integer.valueOf(120), saved.getDetail().getMl());
    }
}
