/*
 * Edits one stored solids feed received in the launching intent under "feedingHistory". onCreate
 * fills in missing times, attaches click listeners and fills the spinners once, then each onResume
 * copies the feed's current values into the date/time buttons, spinners and notes. Picker dialogs,
 * spinner listeners and food-type toggles all write into the shared solidsFeedingHistory object,
 * which the update button saves through the solids service before a background thread syncs home
 * widgets. Regaining window focus runs validation, which enables or disables the update button,
 * and the delete and continue buttons open confirmation dialogs whose composite listeners chain
 * the work, widget syncing and closing.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ManageShortNoteDialog;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CloseCurrentActivityOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyFeedingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.ReturnHomeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.SynchronizeContinueFeedWidgetListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.UpdateLatestFeedProviderFeedingHistoryListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseCurrentActivityFromDialogOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.widgets.SolidFoodTypeSelections;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingHistoryValidator;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.InvalidFeedingHistoryException;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFeedingHistoryDetail;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFeedingHistoryService;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFoodType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsQuantity;
import au.com.melridex.android.babyfeeding.notifications.feeding.FeedDurationAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Also acts as a LatestFeedHistoryProvider: listeners built with this activity read the feed being
 * edited, including unsaved changes, through getLatest.
 */
public class EditSolidsFeedingHistoryItemActivity extends OneScreenDeepActivity implements LatestFeedHistoryProvider {

    private SolidsFeedingHistoryService service;
    private SolidsFeedingHistory solidsFeedingHistory;
    private WidgetStateSynchronizer widgetStateSynchronizer;
    /**
     * Set to true when the user closes the validation alert and reset to false after every date or
     * time change. While it is true, onWindowFocusChanged skips validation, so the update button
     * keeps whatever enabled state it last had.
     */
    private boolean shownValidationMessage;
    private FeedingHistoryValidator validator;
    private FlattenedButton updateButton;
    private FeedingService feedingService;
    /**
     * Shared by all eleven SolidFoodTypeClicked listeners. It is only copied into the feed's
     * food-type list when update is clicked, so toggling alone changes nothing stored.
     */
    private SolidFoodTypeSelections solidFoodTypeSelections = new SolidFoodTypeSelections();
    private TextView notesTextView;
    /**
     * Rebuilt on every onResume by initializeNotes, together with the notes click listener.
     */
    private BreastFeedingShortNoteDialogEntity shortNoteDialog;
    private ApplicationPropertiesRegistry registry;
    private SkinConfigurator skinConfigurator;

    /**
     * Managed-dialog ids passed to showDialog and dispatched in onCreateDialog. The Activity
     * builds a dialog once per id and reuses it, so each picker first opens on the feed's time at
     * the moment it was first shown.
     */
    private static final int SHOW_CHANGE_START_DATE = 0;
    private static final int SHOW_CHANGE_END_DATE = 1;
    private static final int SHOW_CHANGE_START_TIME = 2;
    private static final int SHOW_CHANGE_END_TIME = 3;
    private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_solids_feeding_history_item);

        skinConfigurator = new SkinConfigurator(this);
        setupBanner(getResources().getText(R.string.viewAll_title_solids).toString());

        validator = new FeedingHistoryValidator(this);
        service = new SolidsFeedingHistoryService(this);
        feedingService = new FeedingServiceImpl(this);
        widgetStateSynchronizer = new WidgetStateSynchronizer(this);
        registry = new ApplicationPropertiesRegistryImpl(this);

        // Requires the intent extras to hold a SolidsFeedingHistory under this key; a missing
        // bundle or a different type fails here before any view is wired.
        solidsFeedingHistory = (SolidsFeedingHistory) getIntent().getExtras().getSerializable("feedingHistory");

        // The end default is computed before the start default. When both are null, Joda's
        // DateTime treats the null start as the current time, so end becomes now plus two minutes
        // and start becomes now. With start 10:00 and no end, end becomes 10:02.
        if (solidsFeedingHistory.getEndTime() == null) {
            solidsFeedingHistory.setEndTime(new DateTime(solidsFeedingHistory.getStartTime()).plusMinutes(2).toDate());
        }

        if (solidsFeedingHistory.getStartTime() == null) {
            solidsFeedingHistory.setStartTime(new Date());
        }

        // Click listeners are attached and the spinners filled once here. onResume only refreshes
        // values and spinner selections.
        initializeDatePickerButtons();
        initializeUpdateButton();
        initializeDeleteButton();
        initializeFoodTypes();
        initializeMeasurementType();
        // The quantity spinners must be filled here, before onResume, because
        // updateWithPreSelectedQuantity selects by the position in these same lists.
        initializeMlQuantity(solidsFeedingHistory);
        initializeOzQuantity(solidsFeedingHistory);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplied on every resume so the skin is also applied when the user returns to this
        // screen, not only when it is first created.
        skinConfigurator.configure();

        updateCurrentEndDate(solidsFeedingHistory);
        updateCurrentStartDate(solidsFeedingHistory);
        // Uses the enum ordinal as the spinner position, which works because
        // initializeMeasurementType adds labels in values() order. The resulting selection event
        // switches which quantity spinner is visible.
        initializeDefaultMeasurementType(solidsFeedingHistory);
        updateWithPreSelectedQuantity(solidsFeedingHistory);
        initializeContinueButton();
        initializeNotes();
    }

    /**
     * Wires each of the eleven food-type views to a toggle listener bound to its on and off
     * images, then replays the feed's stored types so their buttons start in the selected state.
     */
    private void initializeFoodTypes() {
        View bread = findViewById(R.dialog_create_solids_feed.bread);
        View juice = findViewById(R.dialog_create_solids_feed.juice);
        View fish = findViewById(R.dialog_create_solids_feed.fish);
        View rice = findViewById(R.dialog_create_solids_feed.rice);
        View meat = findViewById(R.dialog_create_solids_feed.meat);
        View veges = findViewById(R.dialog_create_solids_feed.veges);
        View fruit = findViewById(R.dialog_create_solids_feed.fruit);
        View cereal = findViewById(R.dialog_create_solids_feed.cereal);
        View dairy = findViewById(R.dialog_create_solids_feed.dairy);
        View yogurt = findViewById(R.dialog_create_solids_feed.yogurt);
        View pasta = findViewById(R.dialog_create_solids_feed.pasta);

        SolidFoodTypeClicked yogurtListener = new SolidFoodTypeClicked(SolidsFoodType.YOGURT, solidFoodTypeSelections,
                R.drawable.food_type_yogurt_on, R.drawable.food_type_yogurt);
        yogurt.setOnClickListener(yogurtListener);

        SolidFoodTypeClicked pastaListener = new SolidFoodTypeClicked(SolidsFoodType.PASTA, solidFoodTypeSelections,
                R.drawable.food_type_pasta_on, R.drawable.food_type_pasta);
        pasta.setOnClickListener(pastaListener);

        SolidFoodTypeClicked breadListener = new SolidFoodTypeClicked(SolidsFoodType.BREAD, solidFoodTypeSelections,
                R.drawable.food_type_bread_on, R.drawable.food_type_bread);
        bread.setOnClickListener(breadListener);

        SolidFoodTypeClicked cerealListener = new SolidFoodTypeClicked(SolidsFoodType.CEREAL, solidFoodTypeSelections,
                R.drawable.food_type_cereal_on, R.drawable.food_type_cereal);
        cereal.setOnClickListener(cerealListener);

        SolidFoodTypeClicked fruitListener = new SolidFoodTypeClicked(SolidsFoodType.FRUIT, solidFoodTypeSelections,
                R.drawable.food_type_fruit_on, R.drawable.food_type_fruit);
        fruit.setOnClickListener(fruitListener);

        SolidFoodTypeClicked juiceListener = new SolidFoodTypeClicked(SolidsFoodType.JUICE, solidFoodTypeSelections,
                R.drawable.food_type_juice_on, R.drawable.food_type_juice);
        juice.setOnClickListener(juiceListener);

        SolidFoodTypeClicked fishListener = new SolidFoodTypeClicked(SolidsFoodType.FISH, solidFoodTypeSelections,
                R.drawable.food_type_fish_on, R.drawable.food_type_fsih);
        fish.setOnClickListener(fishListener);

        SolidFoodTypeClicked dairyListener = new SolidFoodTypeClicked(SolidsFoodType.DAIRY, solidFoodTypeSelections,
                R.drawable.food_type_dairy_on, R.drawable.food_type_dairy);
        dairy.setOnClickListener(dairyListener);

        SolidFoodTypeClicked meatListener = new SolidFoodTypeClicked(SolidsFoodType.MEAT, solidFoodTypeSelections,
                R.drawable.food_type_meat_on, R.drawable.food_type_meat);
        meat.setOnClickListener(meatListener);

        SolidFoodTypeClicked riceListener = new SolidFoodTypeClicked(SolidsFoodType.RICE, solidFoodTypeSelections,
                R.drawable.food_type_rice_on, R.drawable.food_type_rice);
        rice.setOnClickListener(riceListener);

        SolidFoodTypeClicked vegesListener = new SolidFoodTypeClicked(SolidsFoodType.VEGES, solidFoodTypeSelections,
                R.drawable.food_type_vege_on, R.drawable.food_type_vege);
        veges.setOnClickListener(vegesListener);

        // Toggle on the food types already stored with this feed
        for (SolidsFoodType preSelected : solidsFeedingHistory.getDetail().getSolidsFoodTypes()) {
            // Each stored type is applied by calling its listener's onClick, which toggles. A type
            // that appears twice in the stored list would therefore end up deselected.
            switch (preSelected) {
            case BREAD:
                breadListener.onClick(bread);
                break;
            case CEREAL:
                cerealListener.onClick(cereal);
                break;
            case FRUIT:
                fruitListener.onClick(fruit);
                break;
            case JUICE:
                juiceListener.onClick(juice);
                break;
            case FISH:
                fishListener.onClick(fish);
                break;
            case MEAT:
                meatListener.onClick(meat);
                break;
            case RICE:
                riceListener.onClick(rice);
                break;
            case DAIRY:
                dairyListener.onClick(dairy);
                break;
            case PASTA:
                pastaListener.onClick(pasta);
                break;
            case YOGURT:
                yogurtListener.onClick(yogurt);
                break;
            // VEGES and any type not matched above both select the veges button.
            default:
                vegesListener.onClick(veges);
            }
        }
    }

    /**
     * Called from onResume, so the feed passed to the note dialog entity is the same object the
     * other controls edit, and notes saved there travel with the next update.
     */
    private void initializeNotes() {
        notesTextView = (TextView) findViewById(R.edit_solids_feeding_history_item.notesTextView);
        shortNoteDialog = new BreastFeedingShortNoteDialogEntity(notesTextView, false, this, solidsFeedingHistory);
        notesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ManageShortNoteDialog(EditSolidsFeedingHistoryItemActivity.this, shortNoteDialog, false).show();
            }
        });
    }

    /**
     * Only a paid registry gets a working continue button; otherwise the inherited deAuthorize is
     * given the button id instead of a listener.
     */
    private void initializeContinueButton() {
        if (registry.isPaidFor()) {
            View continueButton = findViewById(R.edit.continueButton);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onContinueButtonClicked();
                }
            });
        } else {
            deAuthorize(R.edit.continueButton);
        }
    }

    /**
     * Continuing is allowed only when this feed is the latest feed known to feedingService (same
     * id) and is complete. Editing an older feed, or the latest one while it is incomplete, yields
     * false and leads to the cannot-continue message.
     */
    private boolean isContinuable() {
        return feedingService.getLatest().getId().equals(solidsFeedingHistory.getId()) && solidsFeedingHistory.isComplete();
    }

    private void initializeDeleteButton() {
        FlattenedButton deleteButton = (FlattenedButton) findViewById(R.edit.delete);
        // The composite wraps a single listener here, unlike the update button, which adds a close
        // step.
        deleteButton.setOnClickListener(new CompositeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteButtonClicked();
            }
        }));
    }

    /**
     * Positions the spinner matching the stored measurement type at the stored quantity's index in
     * the same list used to fill it, which depends on SolidsQuantity equality. The other spinner
     * keeps its own selection. Any selection event this causes writes the same quantity back to
     * the feed.
     */
    private void updateWithPreSelectedQuantity(SolidsFeedingHistory history) {
        SolidsFeedingHistoryDetail detail = history.getDetail();
        SolidsQuantity quantity = detail.getQuantity();
        SolidsMeasurementType type = quantity.getMeasurementType();
        switch (type) {
        case METRIC:
            FlattendSpinner<String> mlSpinner = (FlattendSpinner<String>) findViewById(R.edit_solids_feeding_history_item.mlQuantity);
            int metricINdex = SolidsQuantity.getMetrics().indexOf(quantity);
            mlSpinner.setSelection(metricINdex);
            break;
        case IMPERIAL:
            FlattendSpinner<String> ozSpinner = (FlattendSpinner<String>) findViewById(R.edit_solids_feeding_history_item.ozQuantity);
            int imperialINdex = SolidsQuantity.getImperials().indexOf(quantity);
            ozSpinner.setSelection(imperialINdex);
            break;
        default:
            // Only METRIC and IMPERIAL are handled; any other type stops onResume with this
            // exception.
            throw new UnsupportedOperationException("Not supported for [" + type + "]");
        }
    }

    private void initializeDefaultMeasurementType(final SolidsFeedingHistory solidsFeedingHistory) {
        FlattendSpinner<String> measurementTypeSpinner = (FlattendSpinner<String>) findViewById(R.edit_solids_feeding_history_item.measurementType);
        measurementTypeSpinner.setSelection(solidsFeedingHistory.getDetail().getQuantity().getMeasurementType().ordinal());
    }

    /**
     * Fills the oz spinner in getImperials order, so position i corresponds to
     * getImperials().get(i). Selecting an item maps the shown text back to a quantity with
     * IMPERIAL units. The ml spinner does the same, so the stored quantity is whichever spinner
     * last reported a selection.
     */
    private void initializeOzQuantity(final SolidsFeedingHistory solidsFeedingHistory) {
        final FlattendSpinner<String> ozSpinner = (FlattendSpinner<String>) findViewById(R.edit_solids_feeding_history_item.ozQuantity);

        for (SolidsQuantity value : SolidsQuantity.getImperials()) {
            ozSpinner.addData(value.getDisplayableQuantity());
        }

        ozSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                String value = adapterView.getItemAtPosition(i).toString();
                SolidsQuantity quantity = SolidsQuantity.fromDisplayableValue(value, SolidsMeasurementType.IMPERIAL);
                solidsFeedingHistory.getDetail().setQuantity(quantity);
            }
        });

    }

    /**
     * Metric counterpart of initializeOzQuantity. The displayed strings are turned back into a
     * SolidsQuantity with fromDisplayableValue, so the text shown must round-trip through that
     * method.
     */
    private void initializeMlQuantity(final SolidsFeedingHistory solidsFeedingHistory) {
        final FlattendSpinner<String> mlSpinner = (FlattendSpinner<String>) findViewById(R.edit_solids_feeding_history_item.mlQuantity);

        for (SolidsQuantity value : SolidsQuantity.getMetrics()) {
            mlSpinner.addData(value.getDisplayableQuantity());
        }

        mlSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                String value = adapterView.getItemAtPosition(i).toString();
                SolidsQuantity quantity = SolidsQuantity.fromDisplayableValue(value, SolidsMeasurementType.METRIC);
                solidsFeedingHistory.getDetail().setQuantity(quantity);
            }
        });
    }

    /**
     * Labels are added in values() order so that a spinner position equals the enum ordinal, which
     * initializeDefaultMeasurementType relies on. Selecting a type only swaps which quantity
     * spinner is visible and writes nothing to the feed.
     */
    private void initializeMeasurementType() {
        final FlattendSpinner<String> measurementTypeSpinner = (FlattendSpinner<String>) findViewById(R.edit_solids_feeding_history_item.measurementType);

        for (SolidsMeasurementType type : SolidsMeasurementType.values()) {
            measurementTypeSpinner.addData(type.getLabel());
        }

        measurementTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                String value = adapterView.getItemAtPosition(i).toString();
                SolidsMeasurementType type = SolidsMeasurementType.fromLabel(value);

                FlattendSpinner<String> mlSpinner = (FlattendSpinner<String>) findViewById(R.edit_solids_feeding_history_item.mlQuantity);
                FlattendSpinner<String> ozSpinner = (FlattendSpinner<String>) findViewById(R.edit_solids_feeding_history_item.ozQuantity);

                // No default branch: a type other than METRIC or IMPERIAL leaves both spinners'
                // visibility unchanged.
                switch (type) {
                case METRIC:
                    ozSpinner.setVisibility(View.GONE);
                    mlSpinner.setVisibility(View.VISIBLE);
                    break;
                case IMPERIAL:
                    mlSpinner.setVisibility(View.GONE);
                    ozSpinner.setVisibility(View.VISIBLE);
                    break;
                }
            }
        });
    }

    /**
     * Shows the end as a formatted date on one button and a time on the other; the time format is
     * resolved with this activity as the context.
     */
    private void updateCurrentEndDate(FeedingHistory feedingHistory) {
        FlattenedButton pickEndDateButton = (FlattenedButton) findViewById(R.edit_solids_feeding_history_item.pickEndDateButton);
        FlattenedButton pickEndTimeButton = (FlattenedButton) findViewById(R.edit_solids_feeding_history_item.pickEndTimeButton);

        Date end = feedingHistory.getEndTime();

        pickEndDateButton.setText(DATE_FORMATTER.formatDateFor(end));
        pickEndTimeButton.setText(DATE_FORMATTER.formatTime(end, this));
    }

    private void updateCurrentStartDate(FeedingHistory feedingHistory) {
        FlattenedButton pickStartTimeButton = (FlattenedButton) findViewById(R.edit_solids_feeding_history_item.pickStartTimeButton);
        FlattenedButton pickStartDateButton = (FlattenedButton) findViewById(R.edit_solids_feeding_history_item.pickStartDateButton);

        Date start = feedingHistory.getStartTime();

        pickStartDateButton.setText(DATE_FORMATTER.formatDateFor(start));
        pickStartTimeButton.setText(DATE_FORMATTER.formatTime(start, this));
    }

    /**
     * Each picker writes its result straight into the feed, redraws both start and end buttons,
     * and clears shownValidationMessage so the focus regained after the picker closes runs
     * validation again.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
        case SHOW_CHANGE_END_DATE:
            DateTime dateTime = new DateTime(solidsFeedingHistory.getEndTime());
            dialog = DatePickerDialogFactory.newInstance(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    DateTime previous = new DateTime(solidsFeedingHistory.getEndTime());
                    // DatePicker months are zero-based and Joda's are one-based, hence the +1. The
                    // day is set last: if the previous end is 31 Jan and 15 Jun is picked,
                    // withMonthOfYear(6) clamps to 30 Jun and withDayOfMonth(15) then gives 15
                    // Jun. The time of day is kept.
                    solidsFeedingHistory.setEndTime(previous.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth).toDate());

                    updateCurrentStartDate(solidsFeedingHistory);
                    updateCurrentEndDate(solidsFeedingHistory);

                    shownValidationMessage = false;
                }
            }, dateTime);
            break;
        case SHOW_CHANGE_START_DATE:
            dateTime = new DateTime(solidsFeedingHistory.getStartTime());
            dialog = DatePickerDialogFactory.newInstance(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    DateTime previous = new DateTime(solidsFeedingHistory.getStartTime());
                    // Same conversion as for the end date; only the date fields of the start
                    // change, and its hour and minute are kept.
                    solidsFeedingHistory.setStartTime(previous.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth).toDate());

                    updateCurrentStartDate(solidsFeedingHistory);
                    updateCurrentEndDate(solidsFeedingHistory);

                    shownValidationMessage = false;
                }
            }, dateTime);
            break;
        case SHOW_CHANGE_START_TIME:
            dateTime = new DateTime(solidsFeedingHistory.getStartTime());
            dialog = TimePickerDialogFactory.newInstance(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    DateTime previous = new DateTime(solidsFeedingHistory.getStartTime());
                    // Only the hour and minute are replaced; the date, seconds and milliseconds of
                    // the previous start are kept.
                    solidsFeedingHistory.setStartTime(previous.withHourOfDay(hourOfDay).withMinuteOfHour(minute).toDate());

                    updateCurrentStartDate(solidsFeedingHistory);
                    updateCurrentEndDate(solidsFeedingHistory);

                    shownValidationMessage = false;
                }
            }, dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
            break;
        case SHOW_CHANGE_END_TIME:
            dateTime = new DateTime(solidsFeedingHistory.getEndTime());
            dialog = TimePickerDialogFactory.newInstance(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    DateTime previous = new DateTime(solidsFeedingHistory.getEndTime());
                    // Same as the start-time case but on the end time; here the flag is cleared
                    // between the two redraws, which has the same effect.
                    solidsFeedingHistory.setEndTime(previous.withHourOfDay(hourOfDay).withMinuteOfHour(minute).toDate());

                    updateCurrentStartDate(solidsFeedingHistory);

                    shownValidationMessage = false;
                    updateCurrentEndDate(solidsFeedingHistory);
                }
            }, dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
            break;
        default:
            // Ids other than the four picker ids are left to the Activity default.
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    private void onContinueButtonClicked() {
        AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);

        // When continuable, the Yes button runs a chain of listeners: update the latest-feed
        // provider, create a sticky solids notification, continue the feed and resync the duration
        // alarm, sync the continue-feed widget, then close the dialog, return home, close this
        // activity and show a confirmation toast. No only dismisses.
        if (isContinuable()) {
            builder.setMessage(Html.fromHtml("<b>" +getResources().getText(R.string.viewAll_dialog_confirm_continue).toString() + "</b>"))
                   .setPositiveButton(getResources().getText(R.string.yes),
                                      new CompositeDialogOnClickListener(
                                      new UpdateLatestFeedProviderFeedingHistoryListener(this, null),
                                      new CreateStickyFeedingNotificationListener(this, FeedingType.SOLIDS),
                                      new DialogInterface.OnClickListener() {
                                          @Override
                                          public void onClick(DialogInterface dialog, int id) {
                                              // The feed duration alarm is resynced right after
                                              // continueFeeding, so any alarm reflects the
                                              // continued feed.
                                              feedingService.continueFeeding();
                                              FeedDurationAlarmSynchronizer.reSync(EditSolidsFeedingHistoryItemActivity.this);
                                          }
                                      },
                                      new SynchronizeContinueFeedWidgetListener(this, this),
                                      new CloseDialogFromDialogOnClickListener(),
                                      new ReturnHomeOnClickListener(this),
                                      new CloseCurrentActivityFromDialogOnClickViewListener(this), new DialogInterface.OnClickListener() {
                                          @Override
                                          public void onClick(DialogInterface dialog, int id) {
                                              Toast.makeText(EditSolidsFeedingHistoryItemActivity.this,
                                                             Html.fromHtml(getResources().getText(R.string.viewAll_dialog_continue_confirmation).toString()),
                                                            Toast.LENGTH_LONG)
                                                      .show();
                                          }
                                      })
                    )
                    .setNegativeButton(getResources().getText(R.string.no),
                                       new CloseDialogFromDialogOnClickListener()
                    );
        } else {
            // A feed that cannot be continued gets an explanation with an OK button that only
            // dismisses.
            builder.setMessage(getResources().getText(R.string.viewAll_dialog_cannot_continue));
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    private void onDeleteButtonClicked() {
        AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);

        // Not cancelable, so the back key cannot dismiss it; only Yes or No closes it. Yes
        // deletes, syncs widgets, closes the dialog and this activity, then shows a toast.
        builder.setMessage(getResources().getText(R.string.viewAll_dialog_confirm_delete)).setCancelable(false)
               .setPositiveButton(getResources().getText(R.string.yes), new CompositeDialogOnClickListener(
                          new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int id) {
                                  // The delete runs on the UI thread before the dialog closes;
                                  // only the widget sync runs on a separate thread, reading the id
                                  // from the same feed object.
                                  service.delete(solidsFeedingHistory);
                                  new Thread() {
                                      @Override
                                      public void run() {
                                          widgetStateSynchronizer.syncFeedDeleted(solidsFeedingHistory.getId());
                                      }
                                  }.start();
                              }
                          },
                          new CloseDialogFromDialogOnClickListener(),
                          new CloseCurrentActivityFromDialogOnClickViewListener(this), new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int id) {
                                  Toast.makeText(EditSolidsFeedingHistoryItemActivity.this, getResources().getText(R.string.viewAll_dialog_delete_confirmation),
                                                 Toast.LENGTH_LONG).show();
                              }
                          }
                ))
               .setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
        builder.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs whenever the window gains focus, including when a picker or dialog closes, unless
        // the user has already closed a validation alert since the last date or time change.
        if (hasFocus && !shownValidationMessage) {
            try {
                validator.validate(solidsFeedingHistory);
                // A valid feed re-enables the update button that an earlier failure may have
                // disabled.
                updateButton.setEnabled(true);
            } catch (InvalidFeedingHistoryException e) {
                updateButton.setEnabled(false);
                AlertDialogFactory.newAlertBuilder(this)
                        .setMessage(Html.fromHtml(e.getMessage())).setCancelable(false)
                        .setTitle(Html.fromHtml("<b>" + getResources().getText(R.string.viewAll_dialog_validationFailed).toString() + "</b>"))
                        .setPositiveButton(getResources().getText(R.string.close), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Setting the flag before dismissing matters: dismissing returns
                                // focus to the window, and without the flag the same alert would
                                // be shown again at once.
                                shownValidationMessage = true;
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * On click, the feed's food-type list is cleared and refilled from the current selections so
     * that deselected types are dropped. The success toast is shown before service.update, widgets
     * are synced on a separate thread, and the composite's second listener closes this activity.
     */
    private void initializeUpdateButton() {
        updateButton = (FlattenedButton) findViewById(R.edit_solids_feeding_history_item.update);
        updateButton.setOnClickListener(new CompositeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SolidsFoodType> solidsFoodTypes = solidsFeedingHistory.getDetail().getSolidsFoodTypes();
                solidsFoodTypes.clear();

                for (SolidsFoodType foodType : solidFoodTypeSelections.getSelected()) {
                    solidsFoodTypes.add(foodType);
                }

                Toast.makeText(EditSolidsFeedingHistoryItemActivity.this, getResources().getText(R.string.viewAll_dialog_successfullySaved).toString(),
                               Toast.LENGTH_SHORT).show();
                service.update(solidsFeedingHistory);
                new Thread() {
                    @Override
                    public void run() {
                        widgetStateSynchronizer.synchronizeFeedUpdated(solidsFeedingHistory);
                    }
                }.start();
            }
        }, new CloseCurrentActivityOnClickViewListener(this)));
    }

    /**
     * Each button opens its managed picker dialog by id; onCreateDialog builds it on first use.
     */
    private void initializeDatePickerButtons() {
        FlattenedButton pickStartDateButton = (FlattenedButton) findViewById(R.edit_solids_feeding_history_item.pickStartDateButton);
        pickStartDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(SHOW_CHANGE_START_DATE);
            }
        });

        FlattenedButton pickStartTimeButton = (FlattenedButton) findViewById(R.edit_solids_feeding_history_item.pickStartTimeButton);
        pickStartTimeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(SHOW_CHANGE_START_TIME);
            }
        });

        FlattenedButton pickEndDateButton = (FlattenedButton) findViewById(R.edit_solids_feeding_history_item.pickEndDateButton);
        pickEndDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(SHOW_CHANGE_END_DATE);
            }
        });

        FlattenedButton pickEndTimeButton = (FlattenedButton) findViewById(R.edit_solids_feeding_history_item.pickEndTimeButton);
        pickEndTimeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(SHOW_CHANGE_END_TIME);
            }
        });
    }

    /**
     * Returns the live object being edited, not a freshly loaded copy, so callers see unsaved
     * edits.
     */
    @Override
    public FeedingHistory getLatest() {
        return solidsFeedingHistory;
    }

    /**
     * Click listener for one food-type button: it flips that type in the shared selections and
     * shows the on or off image to match the new state. It is also called directly during setup to
     * restore stored selections.
     */
    private class SolidFoodTypeClicked implements View.OnClickListener {

        private SolidsFoodType type;
        private SolidFoodTypeSelections selections;
        private final int onResource;
        private final int offResource;

        public SolidFoodTypeClicked(SolidsFoodType foodType, SolidFoodTypeSelections selections, int onResource, int offResource) {
            this.type = foodType;
            this.selections = selections;
            this.onResource = onResource;
            this.offResource = offResource;
        }

        @Override
        public void onClick(View view) {
            // toggle reports the state after flipping, and that state chooses which image to show.
            boolean selected = selections.toggle(type);
            // The cast requires every food-type view in the layout to be an ImageButton.
            ImageButton imageButton = (ImageButton) view;

            if (selected) {
                imageButton.setImageResource(onResource);
            } else {
                imageButton.setImageResource(offResource);
            }
        }
    }
}
