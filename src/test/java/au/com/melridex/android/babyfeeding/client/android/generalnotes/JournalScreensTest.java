/*
 * Exercises the journal screens under Robolectric with one GeneralNotesService on the shared
 * application. Before each test the floating-button tap is recorded and a finished fever note from
 * an hour ago is saved, so the screens open on existing history. The tests start entries from the
 * main screen's dialog and bath button, stop or lose a running entry under the full-screen timer,
 * follow the history from a category filter to the edit screen's continue, and toggle the duration
 * box by tapping its label. Waits use ScreenTests.await, which polls a condition while idling the
 * main looper, because these screens fill spinners, lists, fields and dialogs after work on other
 * threads.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.await;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.tapWords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Journal entries and baths, their timer, and the journal history with its filters and
 * edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class JournalScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final GeneralNotesService service = new GeneralNotesService(app);

    @Before
    public void returningUser() {
        // until the user first taps the floating button it bounces for ever, and the looper never idles
        new ApplicationPropertiesRegistryImpl(app).markHasTappedFab();
        // an earlier entry, so the screen shows its history rather than the animated introduction
        Date anHourAgo = new Date(System.currentTimeMillis() - 60 * 60 * 1000L);
        // A null id makes this a new note for save; unlike the running entries saved below, it has
        // an end time.
        service.save(new GeneralNote(null, GeneralNotesCategoryType.HEALTH, GeneralNotesSubCategoryType.HEALTH_FEVER, anHourAgo, anHourAgo, false, "warm"));
    }

    @Test
    public void anEntryStartedWithATimerIsStoredRunningAndOpensTheFullScreenTimer() throws Exception {
        MainGeneralNotesActivity screen = Robolectric.buildActivity(MainGeneralNotesActivity.class).setup().get();
        screen.findViewById(R.generalnotes_main.start_button).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The mood button sets the category, which decides what the sub-category spinner is filled
        // with next.
        dialog.findViewById(R.dialog_new_general_note.mood_button).performClick();
        final Spinner subCategories = (Spinner) dialog.findViewById(R.dialog_new_general_note.select_sub_category).findViewById(R.id.flattened_spinner);
        // Waiting for more than one item makes sure position 1, chosen below, exists.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return subCategories.getAdapter() != null && subCategories.getAdapter().getCount() > 1;
            }
        });
        subCategories.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The right one of the dialog's three buttons starts the timed entry, as the timer screen
        // asserted below shows.
        dialog.findViewById(R.id.dialog_three_buttons_right).findViewById(R.id.flattened_button).performClick();

        // Waiting for the dialog to close before reading getLatest gives the save time to finish.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        GeneralNote running = service.getLatest();
        assertTrue(running.isInProgress());
        assertEquals(GeneralNotesCategoryType.MOOD, running.getCategory());
        assertNotNull(running.getSubCategory());
        // Only the recorded intent is checked; the timer screen itself is not built in this test.
        assertEquals(LargeGeneralNotesTimerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBathButtonStartsATimedBath() throws Exception {
        MainGeneralNotesActivity screen = Robolectric.buildActivity(MainGeneralNotesActivity.class).setup().get();
        // No wait is needed: the running bath is readable straight after the click, unlike the
        // dialog path above.
        screen.findViewById(R.generalnotes_main.bath_button).performClick();

        GeneralNote bath = service.getLatest();
        assertTrue(bath.isInProgress());
        assertEquals(GeneralNotesSubCategoryType.HYGIENE_BATH, bath.getSubCategory());
        assertEquals(LargeGeneralNotesTimerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stoppingTheFullScreenTimerEndsTheEntryAndClosesIt() throws Exception {
        // A null end time leaves this entry running, which the timer screen picks up when it
        // starts.
        service.save(new GeneralNote(null, GeneralNotesCategoryType.ACTIVITY, GeneralNotesSubCategoryType.ACTIVITY_TUMMY_TIME, new Date(), null, true, null));
        ActivityController<LargeGeneralNotesTimerActivity> controller = Robolectric.buildActivity(LargeGeneralNotesTimerActivity.class).setup();
        Activity timer = controller.get();

        // Stopping writes the end time and finishes the screen within the click, so the assertions
        // need no wait.
        timer.findViewById(R.id.stopFeeding).performClick();

        assertFalse(service.isGeneralNoteInProgress());
        assertNotNull(service.getLatest().getEndTime());
        assertTrue(timer.isFinishing());
        // leaving the screen ends its timer thread
        controller.pause();
    }

    @Test
    public void theFullScreenTimerClosesOnReturnWhenItsEntryWasDeletedMeanwhile() throws Exception {
        service.save(new GeneralNote(null, GeneralNotesCategoryType.ACTIVITY, GeneralNotesSubCategoryType.ACTIVITY_TUMMY_TIME, new Date(), null, true, null));
        ActivityController<LargeGeneralNotesTimerActivity> controller = Robolectric.buildActivity(LargeGeneralNotesTimerActivity.class).setup();

        // Pausing first means the deletion happens while the screen is in the background, and
        // resume must notice it.
        controller.pause();
        // Every note returned is deleted, the fever note from setup included.
        for (GeneralNote note : service.getAll(10)) {
            service.delete(note.getId());
        }
        controller.resume();

        // Resuming finishes the screen because its entry no longer exists.
        assertTrue(controller.get().isFinishing());
        controller.pause();
    }

    @Test
    public void aFilteredHistoryListsOnlyTheChosenCategoriesAndItsEditScreenContinuesTheEntry() throws Exception {
        Date halfAnHourAgo = new Date(System.currentTimeMillis() - 30 * 60 * 1000L);
        // A mood note half an hour old with the text "grumpy", next to the health note from setup,
        // gives the filter two categories to separate.
        service.save(new GeneralNote(null, GeneralNotesCategoryType.MOOD, GeneralNotesSubCategoryType.MOOD_CLINGY, halfAnHourAgo, halfAnHourAgo, true, "grumpy"));
        MainGeneralNotesActivity screen = Robolectric.buildActivity(MainGeneralNotesActivity.class).setup().get();
        // The history opened afterwards holds one editable row and it is the mood note, so this
        // tap removes health from the categories shown.
        screen.findViewById(R.general_notes.filter_health_button).performClick();
        // The recorded intent is replayed into the history screen below.
        screen.findViewById(R.general_notes.viewAllButton).performClick();
        Intent viewAll = shadowOf(screen).getNextStartedActivity();

        Activity all = Robolectric.buildActivity(ViewAllGeneralNotesActivity.class, viewAll).setup().get();
        final ListView histories = (ListView) all.findViewById(R.view_all_excretions.histories);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return histories.getAdapter().getCount() > 0;
            }
        });
        View row = null;
        int rows = 0;
        // Rows are built through getView because the list may not have laid them out; only rows
        // with an edit button are counted.
        for (int i = 0; i < histories.getAdapter().getCount(); i++) {
            View candidate = histories.getAdapter().getView(i, null, histories);
            if (candidate.findViewById(R.id.slidable_hidden_basement_row_button_edit) != null) {
                row = candidate;
                rows++;
            }
        }
        // Of the two notes, only the one outside the filtered-out category remains.
        assertEquals(1, rows);
        row.findViewById(R.id.slidable_hidden_basement_row_button_edit).performClick();
        Intent edit = shadowOf(all).getNextStartedActivity();
        assertEquals(EditGeneralNotesActivity.class.getName(), edit.getComponent().getClassName());

        final Activity editor = Robolectric.buildActivity(EditGeneralNotesActivity.class, edit).setup().get();
        // The editor fills its fields after starting; "grumpy" in the notes confirms the mood note
        // was opened.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) editor.findViewById(R.edit_general_notes.notesTextView)).getText().toString().contains("grumpy");
            }
        });
        // Continuing asks for confirmation in an AlertDialog that appears later, hence the wait
        // before the positive button is clicked.
        editor.findViewById(R.edit.continueButton).findViewById(R.id.flattened_button).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return service.isGeneralNoteInProgress();
            }
        });
        // The running entry is a mood one, so it is the continued note and not the fever note from
        // setup.
        assertEquals(GeneralNotesCategoryType.MOOD, service.getLatest().getCategory());
    }

    @Test
    public void tappingTheWordsHasADurationTicksAndUnticksTheBoxWithTheFinishedRow() throws Exception {
        // The editor is opened directly with the latest note under the "generalnote" extra, which
        // here is the fever note from setup.
        final Activity editor = Robolectric.buildActivity(EditGeneralNotesActivity.class,
                new Intent(app, EditGeneralNotesActivity.class).putExtra("generalnote", service.getLatest())).setup().get();
        // tapWords aims at the middle of the label's first line, so the label must have its text
        // before the tap.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) editor.findViewById(R.edit_general_notes.general_note_label)).length() > 0;
            }
        });
        View finished = editor.findViewById(R.id.row3);
        CheckBox box = (CheckBox) editor.findViewById(R.edit_general_notes.has_duration);
        // The touch goes through the window to the label rather than to the box, so the label's
        // own handling must tick the box and show row3.
        tapWords((TextView) editor.findViewById(R.id.formLabel2));
        assertTrue(box.isChecked());
        assertEquals(View.VISIBLE, finished.getVisibility());
        // A second tap reverses both: the box unticked, and row3 gone rather than merely
        // invisible.
        tapWords((TextView) editor.findViewById(R.id.formLabel2));
        assertFalse(box.isChecked());
        assertEquals(View.GONE, finished.getVisibility());
    }
}
