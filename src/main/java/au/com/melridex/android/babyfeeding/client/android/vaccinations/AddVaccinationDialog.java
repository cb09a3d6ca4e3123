/*
 * Dialog that records a vaccination from a name, a completed flag and a time given either as an
 * age after the birth day or as an explicit date and time. It keeps two candidate times side by
 * side: one edited by the date and time pickers, and one recomputed from the age value and unit
 * spinners as an offset from the start of the birth day. The toggle button flips
 * usingAgeForDateTime, which controls the visible row and which of the two times is saved. On save
 * it reads the chosen time, creates the record through VaccinationService, dismisses itself and
 * passes a locally built Vaccination to the completion listener. The constructor must set the
 * content view before looking up any views and wiring the listeners.
 */
package au.com.melridex.android.babyfeeding.client.android.vaccinations;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedRowSectionHeaderView;
import au.com.melridex.android.babyfeeding.vaccinations.Vaccination;
import au.com.melridex.android.babyfeeding.vaccinations.VaccinationService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

import org.joda.time.DateTime;

public class AddVaccinationDialog extends Dialog {

    private Activity activity;

    private VaccinationAddedListener onCompletionListener;

    private final VaccinationService vaccinationService;
    private final FlattendEditText dialog_new_vaccination_name;
    private FlattenedButton pickStartTimeButton;
    private FlattenedButton pickStartDateButton;
    private final CheckBox dialog_new_vaccination_completedCheckbox;

    private final View dateSelectionAgeContainer;
    private final View dateSelectionDateTimeContainer;

    private final FlattenedButton dialog_new_vaccination_date_time_type_toggle;
    private final FlattenedRowSectionHeaderView dialog_new_vaccination_time_header;

    /**
     * Time shown on and edited through the date and time buttons; it starts at the moment the
     * dialog is built.
     */
    private DateTime startTimeForDateTimeSelector = new DateTime();
    /**
     * Derived time for age mode; reassigned by updateAgeSelectorTime whenever either age spinner
     * changes.
     */
    private DateTime startTimeForAgeSelector;
    protected final static BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();

    /**
     * Birth date cut to midnight in the default time zone, e.g. a birth at 14:30 becomes 00:00 the
     * same day; every age offset counts from here.
     */
    private final DateTime startOfBirthDay;

    /**
     * Spinner position, which equals the age count because the items run from "0" to "24" in
     * order.
     */
    private int ageValue = 0;
    private AgeUnitType ageUnit = AgeUnitType.DAY;

    /**
     * True means the age-based time is saved and the age row is shown; false means the picker time
     * is used.
     */
    private boolean usingAgeForDateTime;

    public AddVaccinationDialog(Activity activity, VaccinationAddedListener onCompletionListener, Date babyBirthDate, boolean usingAgeForDateTime) {
        super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
        this.activity = activity;
        this.onCompletionListener = onCompletionListener;
        this.usingAgeForDateTime = usingAgeForDateTime;
        // Android only accepts window features before content is added, so this must stay above
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_new_vaccination);

        vaccinationService = new VaccinationService(activity);

        startOfBirthDay = new DateTime(babyBirthDate).withTimeAtStartOfDay();

        startTimeForAgeSelector = startOfBirthDay;

        dialog_new_vaccination_name = (FlattendEditText) findViewById(R.id.dialog_new_vaccination_name);
        pickStartTimeButton = (FlattenedButton) findViewById(R.id.dialog_new_vaccination_pickTimeButton);
        pickStartDateButton = (FlattenedButton) findViewById(R.id.dialog_new_vaccination_pickDateButton);
        dialog_new_vaccination_completedCheckbox = (CheckBox) findViewById(R.id.dialog_new_vaccination_completedCheckbox);

        dateSelectionAgeContainer = findViewById(R.id.row6);
        dateSelectionDateTimeContainer = findViewById(R.id.row4);

        dialog_new_vaccination_date_time_type_toggle = (FlattenedButton) findViewById(R.id.dialog_new_vaccination_date_time_type_toggle);
        dialog_new_vaccination_time_header = (FlattenedRowSectionHeaderView) findViewById(R.id.dialog_new_vaccination_time_header);

        // These are only starting values; initializeAgeAndTimeToggle at the end of the constructor
        // sets the real visibility from usingAgeForDateTime.
        dateSelectionAgeContainer.setVisibility(View.VISIBLE);
        dateSelectionDateTimeContainer.setVisibility(View.GONE);

        new SkinConfigurator(activity, this).configure();

        // Every view is found before these run; the toggle setup runs last so that the visible
        // row, header and button label match the initial mode.
        initializeAgeSelectionSpinner();
        initializeDateTimeTypeToggleAction();
        initializeDateTimeSelector();
        initializeActions();
        initializeAgeAndTimeToggle();
    }

    /**
     * Switching modes only changes which time is shown and saved; neither stored time is reset, so
     * switching back keeps the earlier choice.
     */
    private void initializeDateTimeTypeToggleAction() {
        dialog_new_vaccination_date_time_type_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddVaccinationDialog.this.usingAgeForDateTime = !usingAgeForDateTime;
                AddVaccinationDialog.this.initializeAgeAndTimeToggle();
            }
        });
    }

    /**
     * The toggle button's label describes the other mode, i.e. what a tap would switch to.
     */
    private void initializeAgeAndTimeToggle() {
        if (usingAgeForDateTime) {
            dateSelectionAgeContainer.setVisibility(View.VISIBLE);
            dateSelectionDateTimeContainer.setVisibility(View.GONE);
            dialog_new_vaccination_time_header.setTitleText(activity.getString(R.string.dialog_new_vaccination_sub_section_age));
            dialog_new_vaccination_date_time_type_toggle.setText(activity.getString(R.string.dialog_new_vaccination_sub_section_date_time_switch_to_date_time_text));
        } else {
            dateSelectionAgeContainer.setVisibility(View.GONE);
            dateSelectionDateTimeContainer.setVisibility(View.VISIBLE);
            dialog_new_vaccination_date_time_type_toggle.setText(activity.getString(R.string.dialog_new_vaccination_sub_section_date_time_switch_to_age_text));
            dialog_new_vaccination_time_header.setTitleText(activity.getString(R.string.dialog_new_vaccination_sub_section_time));
        }
    }

    /**
     * Shows the initial picker time on both buttons, then lets each picker replace part of that
     * time and refresh the labels.
     */
    private void initializeDateTimeSelector() {
        updateStartTime();

        pickStartTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog dialog = TimePickerDialogFactory.newInstance(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        DateTime time = new DateTime(startTimeForDateTimeSelector);
                        // Only the hour and minute change; the date, seconds and milliseconds of
                        // the current value are kept.
                        time = time.withHourOfDay(hourOfDay).withMinuteOfHour(minute);
                        startTimeForDateTimeSelector = time;
                        updateStartTime();
                    }
                }, startTimeForDateTimeSelector.getHourOfDay(), startTimeForDateTimeSelector.getMinuteOfHour());
                dialog.show();
            }
        });

        pickStartDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DatePickerDialog datePicker = DatePickerDialogFactory.newInstance(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        DateTime time = new DateTime(startTimeForDateTimeSelector);
                        // DatePicker months start at 0 and Joda months at 1, so March arrives as 2
                        // and becomes 3. If an intermediate month is shorter, Joda clamps the day,
                        // e.g. Jan 31 with month 2 becomes Feb 28, and the final withDayOfMonth
                        // then sets the day actually picked.
                        time = time.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);
                        startTimeForDateTimeSelector = time;
                        updateStartTime();
                    }
                }, startTimeForDateTimeSelector);
                datePicker.show();
            }
        });
    }

    /**
     * Call after every change to startTimeForDateTimeSelector, or the buttons show a stale date or
     * time.
     */
    private void updateStartTime() {
        pickStartDateButton.setText(DATE_FORMATTER.formatDateFor(startTimeForDateTimeSelector.toDate()));
        pickStartTimeButton.setText(DATE_FORMATTER.formatTime(startTimeForDateTimeSelector.toDate(), activity));
    }

    private void initializeAgeSelectionSpinner() {
        FlattendSpinner dialog_new_vaccination_dose_age_value = (FlattendSpinner) findViewById(R.id.dialog_new_vaccination_dose_age_value);
        dialog_new_vaccination_dose_age_value.addData("0");
        dialog_new_vaccination_dose_age_value.addData("1");
        dialog_new_vaccination_dose_age_value.addData("2");
        dialog_new_vaccination_dose_age_value.addData("3");
        dialog_new_vaccination_dose_age_value.addData("4");
        dialog_new_vaccination_dose_age_value.addData("5");
        dialog_new_vaccination_dose_age_value.addData("6");
        dialog_new_vaccination_dose_age_value.addData("7");
        dialog_new_vaccination_dose_age_value.addData("8");
        dialog_new_vaccination_dose_age_value.addData("9");
        dialog_new_vaccination_dose_age_value.addData("10");
        dialog_new_vaccination_dose_age_value.addData("11");
        dialog_new_vaccination_dose_age_value.addData("12");
        dialog_new_vaccination_dose_age_value.addData("13");
        dialog_new_vaccination_dose_age_value.addData("14");
        dialog_new_vaccination_dose_age_value.addData("15");
        dialog_new_vaccination_dose_age_value.addData("16");
        dialog_new_vaccination_dose_age_value.addData("17");
        dialog_new_vaccination_dose_age_value.addData("18");
        dialog_new_vaccination_dose_age_value.addData("19");
        dialog_new_vaccination_dose_age_value.addData("20");
        dialog_new_vaccination_dose_age_value.addData("21");
        dialog_new_vaccination_dose_age_value.addData("22");
        dialog_new_vaccination_dose_age_value.addData("23");
        dialog_new_vaccination_dose_age_value.addData("24");

        // The order of these units must match the position mapping in the unit listener: 0 day, 1
        // week, 2 month.
        FlattendSpinner dialog_new_vaccination_dose_age_unit = (FlattendSpinner) findViewById(R.id.dialog_new_vaccination_dose_age_unit);
        dialog_new_vaccination_dose_age_unit.addData(activity.getString(R.string.dialog_new_vaccination_sub_section_age_unit_day));
        dialog_new_vaccination_dose_age_unit.addData(activity.getString(R.string.dialog_new_vaccination_sub_section_age_unit_week));
        dialog_new_vaccination_dose_age_unit.addData(activity.getString(R.string.dialog_new_vaccination_sub_section_age_unit_month));

        dialog_new_vaccination_dose_age_value.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AddVaccinationDialog.this.ageValue = position;
                updateAgeSelectorTime();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        dialog_new_vaccination_dose_age_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any position other than 1 or 2 counts as days.
                if (position == 1) {
                    ageUnit = AgeUnitType.WEEK;
                } else if (position == 2) {
                    ageUnit = AgeUnitType.MONTH;
                } else {
                    ageUnit = AgeUnitType.DAY;
                }
                updateAgeSelectorTime();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Always starts again from startOfBirthDay, so offsets never add up across changes; 3 weeks
     * gives birth day plus 21 days at 00:00. Joda clamps month additions, so a Jan 31 birth plus 1
     * month gives the last day of February.
     */
    public void updateAgeSelectorTime() {
        switch (ageUnit) {
            case MONTH:
                startTimeForAgeSelector = startOfBirthDay.plusMonths(ageValue);
                break;
            case WEEK:
                startTimeForAgeSelector = startOfBirthDay.plusWeeks(ageValue);
                break;
            case DAY:
                startTimeForAgeSelector = startOfBirthDay.plusDays(ageValue);
                break;
        }
    }

    /**
     * The left button cancels without saving; the right button saves and reports the new entry.
     */
    private void initializeActions() {
        FlattenedDialogTwoButtons action_buttons = (FlattenedDialogTwoButtons) findViewById(R.dialog_add_trigger.action_buttons);
        action_buttons.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddVaccinationDialog.this.dismiss();
            }
        });
        action_buttons.setOnClickListenerForRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVaccinated = dialog_new_vaccination_completedCheckbox.isChecked();
                String name = dialog_new_vaccination_name.getText();

                Date vaccinatedTime;
                // In age mode the date comes from the age offset and the hour and minute from the
                // current clock; seconds stay zero because the offset starts at midnight.
                if (usingAgeForDateTime) {
                    DateTime now = new DateTime();
                    vaccinatedTime = startTimeForAgeSelector.withHourOfDay(now.getHourOfDay()).withMinuteOfHour(now.getMinuteOfHour()).toDate();
                } else {
                    vaccinatedTime = startTimeForDateTimeSelector.toDate();
                }
                // The record is created through the service, but the object handed to the listener
                // is built here with null first and last arguments rather than read back from the
                // service.
                vaccinationService.create(name, vaccinatedTime, isVaccinated);
                Vaccination placeholderAdded = new Vaccination(null, name, vaccinatedTime, isVaccinated, null);
                // The dialog is dismissed before the listener runs, so the listener can show other
                // UI without this dialog on top.
                AddVaccinationDialog.this.dismiss();
                onCompletionListener.onEvent(placeholderAdded);
            }
        });
    }

}
