/*
 * Shows the same new-medication-record form as a themed Dialog with no title, over a host
 * activity. The constructor inflates the layout, applies the skin and creates a MedicationRecord
 * set to now. It then passes this dialog, the caller's completion listener, the record and the
 * showTime flag to RecordNewMedicineRecordViewInitializer, which drives the form through the
 * RecordMedicineRecordView methods. Date and time picker callbacks rewrite the shared record's
 * measurement time and then notify the listener they were given, and finishGracefully dismisses
 * the dialog.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditTextBlock;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang.math.NumberUtils;
import org.joda.time.DateTime;

public class NewMedicineRecordDialog extends Dialog implements RecordMedicineRecordView {

	private final static int SHOW_CHANGE_TIME = 10;
	private final static int SHOW_CHANGE_DATE = 20;
	private final static BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();

    private MedicationRecord medicationRecord;
    /**
     * The host activity; it is used as the context for both picker dialogs instead of this dialog.
     */
    private final Activity activity;
    private final boolean showTime;

	public NewMedicineRecordDialog(final Activity activity, final GeneralListener onCompleteListener, final boolean showTime) {
        // The dialog theme is taken from the host activity before any content is set.
        super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
		
        this.activity = activity;
        this.showTime = showTime;
        
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_medicine_record);

        SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();

        // The record is created with the current time before the initializer runs, since the time
        // picker opens on this value.
        medicationRecord = new MedicationRecord();
        medicationRecord.setMeasurementTime(new Date());
        
        RecordNewMedicineRecordViewInitializer initializer = new RecordNewMedicineRecordViewInitializer(activity, this, onCompleteListener, medicationRecord, showTime);
        
        initializer.initialize();
    }

    public FlattenedDialogTwoButtons getActionButtons() {
        return (FlattenedDialogTwoButtons) super.findViewById(R.dialog_retro_create.action_buttons);
    }

    public FlattendSpinner getMeasurementTypeSpinner() {
        return (FlattendSpinner) super.findViewById(R.dialog_new_medicine_record.measurementType);
    }

    public FlattendSpinner getMedicinesSpinner() {
        return (FlattendSpinner) super.findViewById(R.dialog_new_medicine_record.select_medicine);
    }

    public FlattenedButton getTimeButton() {
        FlattenedButton timeButton = (FlattenedButton) super.findViewById(R.dialog_new_medicine_record.pickEventTime);
    	
        return timeButton;
    }

    public FlattenedButton getDateButton() {
        FlattenedButton dateButton = (FlattenedButton) super.findViewById(R.dialog_new_medicine_record.pickEventDate);
    	
        return dateButton;
    }

    public void showDateDialog(final GeneralListener onSelectedListener) {
        // The picker opens on today's date rather than the record's date; the chosen day is merged
        // into the record below.
        DateTime time = new DateTime();

        DatePickerDialogFactory.newInstance(activity, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                DateTime time = new DateTime(medicationRecord.getMeasurementTime());
                // Adding 1 turns the picker's zero-based month into Joda's 1 to 12, so December
                // gives 11, which is stored as 12. Setting the month before the day lets Joda
                // clamp the day: a record on 31 January moved to 30 April passes through 30 April
                // instead of an invalid 31 April. The time of day is kept.
                Date date = time.withYear(year).withMonthOfYear(monthOfYear+1).withDayOfMonth(dayOfMonth).toDate();
                medicationRecord.setMeasurementTime(date);
                onSelectedListener.onEvent();
            }
        }, time).show();
    }

    public Date getDate() {
        return medicationRecord.getMeasurementTime();
    }

    public void showTimeDialog(final GeneralListener onSelectedListener) {
        // The picker is seeded from the record, so it opens at the last chosen time, which at
        // first is the moment the dialog was built.
        DateTime time = new DateTime(medicationRecord.getMeasurementTime());

        TimePickerDialogFactory.newInstance(activity,
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        DateTime time = new DateTime(medicationRecord.getMeasurementTime());
                        // Only hour and minute are replaced; seconds and milliseconds stay as they
                        // were at creation.
                        Date date = time.withHourOfDay(hourOfDay).withMinuteOfHour(minute).toDate();
                        medicationRecord.setMeasurementTime(date);
                        onSelectedListener.onEvent();
                    }
                }, time.getHourOfDay(), time.getMinuteOfHour()).show();

    }

	public String getNote() {
		FlattendEditTextBlock editText = (FlattendEditTextBlock) super.findViewById(R.dialog_new_medicine_record.notes);
		return editText.getText().toString();
	}

	/**
	 * Null unless NumberUtils accepts the text as a number; a blank field gives null and "10"
	 * gives 10.
	 */
	public BigDecimal getQuantity() {
		BigDecimal quantity = null;
		FlattendEditText quantityView = (FlattendEditText) super.findViewById(R.dialog_new_medicine_record.quantity);
		
		String quantityString = quantityView.getText().toString();
		
		if (NumberUtils.isNumber(quantityString) ) {
			quantity = new BigDecimal(quantityString);
		}
		
		return quantity;
	}

	public void setQuantity(final BigDecimal quantity) {
		FlattendEditText quantityView = (FlattendEditText) super.findViewById(R.dialog_new_medicine_record.quantity);
		
		// equals is scale-sensitive, so ZERO clears the field but a value of 0.0 is shown as
		// "0.0".
		if (BigDecimal.ZERO.equals(quantity) ) {
			quantityView.setText(null);
		} else {
			quantityView.setText(quantity.toPlainString());
		}
		
	}

	@Override
	public void finishGracefully() {
		// Closes only this dialog and leaves the host activity open, unlike the activity form,
		// which finishes.
		dismiss();
	}

	@Override
	public LinearLayout getTimeContainer() {
        LinearLayout timeContainer = (LinearLayout) super.findViewById(R.dialog_new_medicine_record.time_container);
        return timeContainer;
	}

}
