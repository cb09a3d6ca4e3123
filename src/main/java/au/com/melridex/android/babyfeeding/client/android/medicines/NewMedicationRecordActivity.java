/*
 * Shows the new-medication-record form as a full-screen activity. It inflates the shared record
 * layout, styles it, and creates a MedicationRecord stamped with the current moment. It then hands
 * itself, that record and a completion listener to RecordNewMedicineRecordViewInitializer, which
 * reaches the widgets, pickers, quantity and note through the RecordMedicineRecordView methods
 * below. Picker callbacks write straight into the one shared medicationRecord, and on completion
 * the listener shows a toast and closes the activity.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.AbstractNonFragmentApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.SharedTemplateBetweenDialogAndActivityUtil;
import au.com.melridex.android.babyfeeding.client.android.utils.StatusBarStyler;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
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

public class NewMedicationRecordActivity extends AbstractNonFragmentApplicationActivity implements RecordMedicineRecordView {

    /**
     * The single record behind the form; it is created in onCreate and its measurement time
     * changes only in the two picker callbacks.
     */
    private MedicationRecord medicationRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.dialog_new_medicine_record);

        StatusBarStyler.styleWithCurrentTheme(this);

        SkinConfigurator skinConfigurator = new SkinConfigurator(this);
        skinConfigurator.configure();

        SharedTemplateBetweenDialogAndActivityUtil.configureAsActivity(this);
        
        // The record must exist with a time before the initializer is built, because
        // showTimeDialog opens its picker on this time.
        medicationRecord = new MedicationRecord();
        medicationRecord.setMeasurementTime(new Date());

        // The final true sits where the dialog variant passes its showTime flag, so this form
        // always asks for the time controls.
        RecordNewMedicineRecordViewInitializer initializer = new RecordNewMedicineRecordViewInitializer(this, this,
                new GeneralListener() {
                    @Override
                    public void onEvent() {
                        Toast.makeText(NewMedicationRecordActivity.this, "You have successfully recorded a new Medication Record!", Toast.LENGTH_LONG).show();
	                	finish();
                    }
                },
                medicationRecord,
                true
        );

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
        // The picker opens on today's date, not the record's date; only the chosen year, month and
        // day are merged into the record, and its time of day is kept.
        DateTime time = new DateTime();

        DatePickerDialogFactory.newInstance(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                DateTime time = new DateTime(medicationRecord.getMeasurementTime());
                // Android months are zero-based while Joda months run 1 to 12, so picking March
                // gives 2, which is stored as 3. Year and month are set before the day so that
                // Joda clamps an out-of-range day first; the picked day is then applied to the
                // picked month and year.
                Date date = time.withYear(year).withMonthOfYear(monthOfYear+1).withDayOfMonth(dayOfMonth).toDate();
                medicationRecord.setMeasurementTime(date);
                onSelectedListener.onEvent();
            }
        }, time).show();
    }

    public Date getDate() {
        return medicationRecord.getMeasurementTime();
    }

    /**
     * Unlike the date picker, this one opens on the record's current hour and minute.
     */
    public void showTimeDialog(final GeneralListener onSelectedListener) {
        DateTime time = new DateTime(medicationRecord.getMeasurementTime());

        TimePickerDialogFactory.newInstance(this,
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        DateTime time = new DateTime(medicationRecord.getMeasurementTime());
                        // Only hour and minute are replaced, so the record's date, seconds and
                        // milliseconds stay: 14:05:37 changed to 09:30 becomes 09:30:37 on the
                        // same day.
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
	 * Returns null when NumberUtils does not accept the field text as a number, for example an
	 * empty field; "2.5" yields 2.5.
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
		
		// BigDecimal.equals also compares scale, so only a plain 0 empties the field; 0.00 is
		// written out as "0.00".
		if (BigDecimal.ZERO.equals(quantity) ) {
			quantityView.setText(null);
		} else {
			quantityView.setText(quantity.toPlainString());
		}
		
	}

	@Override
	public void finishGracefully() {
		finish();
	}

	@Override
	public LinearLayout getTimeContainer() {
        LinearLayout timeContainer = (LinearLayout) super.findViewById(R.dialog_new_medicine_record.time_container);
        return timeContainer;
	}

}
