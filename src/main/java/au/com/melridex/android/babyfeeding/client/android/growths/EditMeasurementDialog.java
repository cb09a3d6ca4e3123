/*
 * Edits one existing growth measurement in a dialog. The constructor inflates the layout, applies
 * the skin, reads the current weight and length unit types from the properties registry, fills
 * each field from the record in those units and wires the buttons. The date button rewrites the
 * record's measurement time in place and relabels itself. Save copies the unit types and parsed
 * field values back into the record, updates it on a worker thread and notifies the finish
 * listener. Delete asks for confirmation, then deletes on a worker thread.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.growth.GrowthLengthUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthRecord;
import au.com.melridex.android.babyfeeding.growth.GrowthWeightUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthsService;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogThreeButtons;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;

import org.apache.commons.lang.math.NumberUtils;
import org.joda.time.DateTime;

public class EditMeasurementDialog extends Dialog {
	
	/**
	 * Static, so a single formatter instance serves every dialog of this class.
	 */
	private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();
	
	private final Activity activity;
	
	private final GeneralListener finishListener;
	
	/**
	 * Edited in place: a picked date is written into this object right away, before and regardless
	 * of any save.
	 */
	private final GrowthRecord growthRecord;
	
	private TextView weightMajorUnit;
	
	private FlattendEditText  weightMajorUnitValueField;
	
	private TextView weightMInorUnit;
	
	private FlattendEditText weightMinorUnitValueField;
	
	private TextView heightMinorUnit;
	
	private FlattendEditText heightMinorUnitValueField;
	
	private TextView headMinorUnit;
	
	private FlattendEditText headMinorUnitValueField;

	private ApplicationPropertiesRegistry registry;
	
	private GrowthsService growthsService;

	public EditMeasurementDialog(Activity activity, GeneralListener finishListener, GrowthRecord growthRecord) {
		super(activity);
		this.activity = activity;
		this.finishListener = finishListener;
		this.growthRecord = growthRecord;
		
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_edit_measurement);
		
		SkinConfigurator configurator = new SkinConfigurator(activity, this);
		configurator.configure();
		
		registry = new ApplicationPropertiesRegistryImpl(activity);
		growthsService = new GrowthsService(activity);
		
		// Fields are filled here, before the buttons are wired, and the save listener reads them
		// back only on click.
		initializeWeightUnits();
		initializeHeightUnits();
		initializeHeadUnits();
		
		initializeActionButtons();
		initializeTimeButtons();
		// Gives the date button its first label from the record's stored time.
		refreshMeasurementTime();
	}
	
	private void initializeHeadUnits() {
		headMinorUnit = (TextView) findViewById(R.id.formValue5);
		
		GrowthLengthUnitType lengthUnitType = registry.loadGrowthLengthUnitType();
		headMinorUnit.setText(lengthUnitType.getMinorLabel()); 
		
		headMinorUnitValueField = (FlattendEditText) findViewById(R.id.head_minor_unit);
		// Head circumference is shown only in the minor length unit, and is read back as a single
		// value by getHeadValue.
		headMinorUnitValueField.setText(String.valueOf(growthRecord.getHead(lengthUnitType)));
	}

	private void initializeHeightUnits() {
		heightMinorUnit = (TextView) findViewById(R.id.formValue4);
		
		GrowthLengthUnitType lengthUnitType = registry.loadGrowthLengthUnitType();
		heightMinorUnit.setText(lengthUnitType.getMinorLabel()); 
		
		heightMinorUnitValueField = (FlattendEditText) findViewById(R.id.height_minor_unit);
		heightMinorUnitValueField.setText(String.valueOf(growthRecord.getHeight(lengthUnitType)));
	}

	private void initializeWeightUnits() {
		weightMajorUnit = (TextView) findViewById(R.id.formValue1);
		weightMInorUnit = (TextView) findViewById(R.id.formValue2);
		
		GrowthWeightUnitType weightUnitType = registry.loadGrowthWeightUnitType();
		weightMajorUnit.setText(weightUnitType.getMajorLabel());
		weightMInorUnit.setText(weightUnitType.getMinorLabel());
		
		weightMajorUnitValueField = (FlattendEditText) findViewById(R.id.weight_major_unit);
		// The record splits the weight into major and minor parts for the current unit type, and
		// getWeightValue recombines them on save.
		weightMajorUnitValueField.setText(String.valueOf(growthRecord.getWeightMajorUnit(weightUnitType)));
		
		weightMinorUnitValueField = (FlattendEditText) findViewById(R.id.weight_minor_unit);
		weightMinorUnitValueField.setText(String.valueOf(growthRecord.getWeightMinorUnit(weightUnitType)));
	}
	
	private void initializeTimeButtons() {
		FlattenedButton dateButton = (FlattenedButton) findViewById(R.id.pickEventDate);

		dateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Read on each click, so the picker opens on the currently stored date, including
				// one picked earlier in this dialog.
				final DateTime measurementTime = new DateTime(growthRecord.getMeasurementTime());
				DatePickerDialogFactory.newInstance(activity, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based and Joda's are one-based, so picker
						// month 0 becomes January (1). The time of day is kept. Example: stored 31
						// Jan, picked 15 Feb: withMonthOfYear(2) clamps to 28 Feb, then
						// withDayOfMonth(15) gives 15 Feb.
						growthRecord.setMeasurementTime(measurementTime.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth).toDate());
						refreshMeasurementTime();
					}
				}, measurementTime).show();
			}
		});
	}
	
	private void refreshMeasurementTime() {
		FlattenedButton dateButton = (FlattenedButton) findViewById(R.id.pickEventDate);
		dateButton.setText(DATE_FORMATTER.formatDateFor(growthRecord.getMeasurementTime()));
	}

	private void initializeActionButtons() {
		FlattenedDialogThreeButtons actionButtons = (FlattenedDialogThreeButtons) findViewById(R.id.flattened_dialog_three_buttons);

		actionButtons.setOnClickListenerForMiddle(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes without writing the fields back to the record.
				EditMeasurementDialog.this.dismiss();
			}
		});

		actionButtons.setOnClickListenerForLeft(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialogFactory.newAlertBuilder(activity).setMessage("Are you sure that you want to delete this Measurement?")
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The delete runs off the UI thread. The listener is called on
								// this worker thread once the delete returns, and the toast is
								// posted back to the UI thread because it must be shown there.
								new Thread() {
									public void run() {
										growthsService.delete(growthRecord.getId());
										finishListener.onEvent();
										activity.runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(getContext(), "Successfully Deleted", Toast.LENGTH_SHORT).show(); 
											}
										});
										
										EditMeasurementDialog.this.dismiss();
									}
								}.start();
								// The confirmation closes at once, while the delete may still be
								// running.
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		});

		actionButtons.setOnClickListenerForRight(new View.OnClickListener() {
			public void onClick(View v) {
				// Records the unit types currently shown, so the stored numbers are read in the
				// same units the user typed them in.
				growthRecord.setGrowthWeightUnitType(registry.loadGrowthWeightUnitType());
				growthRecord.setLengthUnitType(registry.loadGrowthLengthUnitType());
				growthRecord.setWeight(getWeightValue());
				growthRecord.setHeight(getHeightValue());
				growthRecord.setHead(getHeadValue());
				
				// The update runs on a worker thread and the dialog is dismissed without waiting
				// for it to finish.
				new Thread() {
					public void run() {
						growthsService.update(growthRecord);
						finishListener.onEvent();
					}
				}.start();
				
				EditMeasurementDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * Combines both fields into one minor-unit total. For G the major part is multiplied by 1000,
	 * and for OZ by 16. Example: G with 3 and 250 gives 3250; OZ with 7 and 8 gives 120. For any
	 * other unit type the major part is added unscaled.
	 */
	private BigDecimal getWeightValue() {
		BigDecimal majorUnit = getNumericSafely(weightMajorUnitValueField);
		BigDecimal minorUnit = getNumericSafely(weightMinorUnitValueField);
		
		switch (registry.loadGrowthWeightUnitType()) {
	    case G: majorUnit = majorUnit.multiply(new BigDecimal("1000")); break;
	    case OZ: majorUnit = majorUnit.multiply(new BigDecimal("16")); break;
	}
		
		BigDecimal total = majorUnit.add(minorUnit);
	    return total;
	}
	
	/**
	 * Height is held in the minor length unit only, so the field value is returned as entered.
	 */
	private BigDecimal getHeightValue() {
		BigDecimal minorUnit = getNumericSafely(heightMinorUnitValueField);
		return minorUnit;
	}
	
	private BigDecimal getHeadValue() {
		BigDecimal minorUnit = getNumericSafely(headMinorUnitValueField);
		return minorUnit;
	}
	
	/**
	 * Empty or non-numeric text yields zero instead of throwing, so a blank field saves as 0.
	 */
	private BigDecimal getNumericSafely(FlattendEditText field) {
		String value = field.getText().toString();
		BigDecimal bigDecimal = BigDecimal.ZERO;
		if (NumberUtils.isNumber(value)) {
			bigDecimal = new BigDecimal(value);
		}
		
		return bigDecimal;
	}
}
