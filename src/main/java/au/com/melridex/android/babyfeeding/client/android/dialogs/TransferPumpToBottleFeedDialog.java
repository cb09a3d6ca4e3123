/*
 * Shows a bottle-feed entry dialog prefilled from a pumping record, so pumped milk can be logged
 * as a bottle feed. The constructor inflates the layout, applies the skin, and hands the dialog
 * itself, as a StartBottleFeedView, to StartBottleFeedViewInitializer, which works with the form
 * through the view getters at the bottom. Two listeners go with it: one dismisses the dialog, and
 * the other clears the record's bottle-feeding link and saves it through PumpingsService and
 * PumpingsStateSynchronizer. The liquid type is then fixed to pump, and the record's quantity and
 * unit are copied into the form.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.pumpings.PumpingsStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.client.android.widgets.StartBottleFeedView;
import au.com.melridex.android.babyfeeding.client.android.widgets.StartBottleFeedViewInitializer;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.pumping.PumpingQuantity;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;

import org.apache.commons.lang.math.NumberUtils;

public class TransferPumpToBottleFeedDialog extends Dialog implements StartBottleFeedView {

	private final Activity activity;
	private PumpingsService pumpingsService;
	/**
	 * Source of the default quantity and unit, and also the object the second listener edits and
	 * saves.
	 */
	private final PumpingRecord pumpingRecord;
	private PumpingsStateSynchronizer pumpingsStateSynchronizer;

	public TransferPumpToBottleFeedDialog(Activity activity, PumpingRecord pumpingRecord) {
		super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
		this.activity = activity;
		this.pumpingRecord = pumpingRecord;

		// The no-title feature must be requested before setContentView, and every findViewById in
		// this class relies on the layout set on the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_transfer_pump_to_bottle_feed);

		this.pumpingsService = new PumpingsService(activity);
		this.pumpingsStateSynchronizer= new PumpingsStateSynchronizer(activity);

        setTitle(activity.getResources().getText(R.string.choosePreferredThemeDialog_header));

		SkinConfigurator configurator = new SkinConfigurator(activity, this );
		configurator.configure();
		
		// The false argument and both listeners are consumed by the initializer; this class only
		// supplies what happens on close and on the second event.
		StartBottleFeedViewInitializer initializer = new StartBottleFeedViewInitializer(activity, this,
				false, new CloseListener(), new GeneralListener() {
					@Override
					public void onEvent() {
						// Sets the record's bottle-feeding id to -1L and persists that change
						// before telling the synchronizer, so the stored record and the shared
						// state carry the same value.
						pumpingRecord.setBottleFeedingId(-1L);
						
						pumpingsService.update(pumpingRecord);
						pumpingsStateSynchronizer.synchronizeUpdate(pumpingRecord);
					}
				});
		// initialize() comes before setLiquidType and setDefaultQuantity, so the pump type and the
		// record's quantity and unit are applied after whatever the initializer sets up.
		initializer.initialize();
		initializer.setLiquidType(BottleLiquidType.PUMP);
		setDefaultQuantity();
	}

	
	/**
	 * Sets the unit first and the amount second, both taken from the same pumping record.
	 */
	private void setDefaultQuantity() {
		initializeDefaultMeasurementType(pumpingRecord);
		updateWithPreSelectedQuantity(pumpingRecord);
	}
	
	private void updateWithPreSelectedQuantity(PumpingRecord pumpingRecord) {
		PumpingQuantity pumpingQuantity = pumpingRecord.getPumpingQuantity();
		FlattendEditText quantityTextField = (FlattendEditText) findViewById(R.dialog_create_bottle_feed.quantity);
		// toPlainString avoids exponent notation, so a quantity held as 1E+2 shows as 100.
		quantityTextField.setText( pumpingQuantity.getQuantity().toPlainString() );
		quantityTextField.positionCursorAtEnd();
	}
	
	private void initializeDefaultMeasurementType(PumpingRecord pumpingRecord) {
		FlattendSpinner<String> measurementTypeSpinner = getMeasurementTypeSpinner();
		// Uses the enum ordinal as the spinner position, so the spinner's entries must follow the
		// order of the measurement type constants; for example, ordinal 1 selects the second
		// entry.
		measurementTypeSpinner.setSelection( pumpingRecord.getPumpingQuantity().getMeasurementType().ordinal() );
	}

	/**
	 * Passed to the initializer as its close callback; its only action is to dismiss the dialog.
	 */
	private class CloseListener implements GeneralListener {
		@Override
		public void onEvent() {
			TransferPumpToBottleFeedDialog.this.dismiss();
		}
	};

	//BEGIN INTERFACE IMPLEMENTATION - START BOTTLE FEED VIEW
	public FlattenedDialogTwoButtons getActionsButton() {
		// Each getter in this block looks its view up again with findViewById on every call
		// instead of caching it; all the ids come from the layout set in the constructor.
		return (FlattenedDialogTwoButtons) findViewById(R.dialog_retro_create.action_buttons);
	}

	@SuppressWarnings("unchecked")
	public FlattendSpinner<String> getMeasurementTypeSpinner() {
		FlattendSpinner<String> measurementTypeSpinner = (FlattendSpinner<String>) findViewById(R.dialog_create_bottle_feed.measurementType);
		return measurementTypeSpinner;
	}

	public BigDecimal getQuantity() {
		FlattendEditText quantityView = (FlattendEditText) findViewById(R.dialog_create_bottle_feed.quantity);
		String quantityString = quantityView.getText().toString();
		// Any text that NumberUtils.isNumber rejects, including an empty field, yields zero:
		// "12.5" becomes 12.5, while "" or "abc" becomes 0.
		return NumberUtils.isNumber(quantityString) ? new BigDecimal(quantityString) : BigDecimal.ZERO;
	}

	public void setQuantity(BigDecimal quantityValue) {
		FlattendEditText quantityView = (FlattendEditText) findViewById(R.dialog_create_bottle_feed.quantity);
		// BigDecimal.equals also compares scale, so only a zero of scale 0 clears the field; a
		// value of 0.00 is shown as the text 0.00.
		if ( BigDecimal.ZERO.equals(quantityValue) ) {
			quantityView.setText(null);
		} else {
			quantityView.setText(quantityValue.toPlainString());
		}		
	}

	@Override
	public FlattendEditText getQuantityTextField() {
		FlattendEditText quantityView = (FlattendEditText) findViewById(R.dialog_create_bottle_feed.quantity);
		return quantityView;
	}

	public FlattenedButton getDefaultValueCheckBox() {
		return (FlattenedButton) findViewById(R.dialog_create_bottle_feed.set_as_default);
	}

	public FlattenedButton getPickSTartTimeButton() {
		return (FlattenedButton) findViewById(R.dialog_create_bottle_feed.pickStartTimeButton);
	}

	public FlattenedButton getPickStartDateButton() {
		return (FlattenedButton) findViewById(R.dialog_create_bottle_feed.pickStartDateButton);
	}

	public FlattenedButton getPickEndTimeButton() {
		return (FlattenedButton) findViewById(R.dialog_create_bottle_feed.pickEndTimeButton);
	}

	public FlattenedButton getPickEndDateButton() {
		return (FlattenedButton) findViewById(R.dialog_create_bottle_feed.pickEndDateButton);
	}

	@Override
	public ImageButton getLiquidTypeButtonFormula() {
		return (ImageButton) findViewById(R.dialog_create_bottle_feed.liquid_type_button_formula);
	}

	@Override
	public ImageButton getLiquidTypeButtonPump() {
		return (ImageButton) findViewById(R.dialog_create_bottle_feed.liquid_type_button_pump);
	}

	@Override
	public ImageButton getLiquidTypeButtonMilk() {
		return (ImageButton) findViewById(R.dialog_create_bottle_feed.liquid_type_button_milk);
	}

	@Override
	public ImageButton getLiquidTypeButtonWater() {
		return (ImageButton) findViewById(R.dialog_create_bottle_feed.liquid_type_button_water);
	}

	@Override
	public ImageButton getLiquidTypeButtonOther() {
		return (ImageButton) findViewById(R.dialog_create_bottle_feed.liquid_type_button_other);
	}
	
	public LinearLayout getTimePickerContainer() {
		return ((LinearLayout) findViewById(R.dialog_create_bottle_feed.pick_time_container));
	}
	//END INTERFACE IMPLEMENTATION
}
