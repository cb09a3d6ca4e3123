/*
 * A themed, title-less dialog that serves as the StartBottleFeedView handed to
 * StartBottleFeedViewInitializer. The constructor inflates the bottle-feed layout, applies the
 * skin, then passes itself, the showTime flag and a close listener to the initializer. Almost
 * every method just looks up a widget by id in the inflated layout, so results are only usable
 * after setContentView has run. Quantity is the one value converted here. Text becomes a
 * BigDecimal when read, a BigDecimal becomes plain text when written, and zero shows as an empty
 * field. The close listener is how the initializer dismisses the dialog.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.client.android.widgets.StartBottleFeedView;
import au.com.melridex.android.babyfeeding.client.android.widgets.StartBottleFeedViewInitializer;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;

import org.apache.commons.lang.math.NumberUtils;

public class StartBottleFeedDialog extends Dialog implements StartBottleFeedView {
	
	private final Activity activity;

	public StartBottleFeedDialog(final Activity activity, final boolean showTime) {
		// The theme comes from DialogThemeIdUtility for this activity rather than the default
		// dialog theme.
		super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
		this.activity = activity;
		
		// Must precede setContentView, since Android rejects feature requests once content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		
		setContentView(R.layout.dialog_create_bottle_feed);	
		
		SkinConfigurator configurator = new SkinConfigurator(activity, this);
		configurator.configure();
		
		// Runs last, after inflation and skinning, so any widget lookups made through this dialog
		// find the inflated, styled views.
		StartBottleFeedViewInitializer initializer = new StartBottleFeedViewInitializer(activity, this, showTime, new CloseListener());
		initializer.initialize();
	}
	
	/**
	 * A non-static inner class so onEvent can call dismiss on the enclosing dialog.
	 */
	private class CloseListener implements GeneralListener {
		@Override
		public void onEvent() {
			dismiss();
		}		
	}

	@Override
	public FlattenedDialogTwoButtons getActionsButton() {
		// findViewById returns null when the id is absent from the current content, and the cast
		// passes that null through.
		return (FlattenedDialogTwoButtons)findViewById(R.dialog_retro_create.action_buttons);
	}

	@Override
	public FlattendSpinner<String> getMeasurementTypeSpinner() {
		// The generic type is not checked at runtime, so only the raw FlattendSpinner cast is
		// verified here.
		FlattendSpinner<String> measurementTypeSpinner = (FlattendSpinner<String>)findViewById(R.dialog_create_bottle_feed.measurementType);		
		return measurementTypeSpinner;
	}

	@Override
	public BigDecimal getQuantity() {
		FlattendEditText quantityView = (FlattendEditText) findViewById(R.dialog_create_bottle_feed.quantity);
		String quantityString = quantityView.getText().toString();
		BigDecimal quantity;
		
		// Text that is not a number reads as zero. For example "12.5" gives 12.5, while "" or
		// "abc" gives 0, so an empty field means zero quantity.
		if (NumberUtils.isNumber(quantityString)) {
			quantity = new BigDecimal(quantityString);
		} else {
			quantity = BigDecimal.ZERO;
		}
		
		return quantity;
	}
	
	@Override
	public void setQuantity(final BigDecimal quantityValue) {
		FlattendEditText quantityView = (FlattendEditText) findViewById(R.dialog_create_bottle_feed.quantity);
		
		// BigDecimal.equals also compares scale. 0 clears the field, but 0.00 is not equal to ZERO
		// and would be shown as "0.00".
		if (BigDecimal.ZERO.equals(quantityValue)) {
			quantityView.setText(null);
		} else {
			// toPlainString avoids exponent notation, so a value of 1E+2 is shown as "100".
			quantityView.setText(quantityValue.toPlainString());
		}
	}

	@Override
	public FlattendEditText getQuantityTextField() {
		FlattendEditText quantityView = (FlattendEditText) findViewById(R.dialog_create_bottle_feed.quantity);		
		return quantityView;
	}

	@Override
	public FlattenedButton getDefaultValueCheckBox() {
		return (FlattenedButton) findViewById(R.dialog_create_bottle_feed.set_as_default);
	}

	@Override
	public FlattenedButton getPickSTartTimeButton() {
		return (FlattenedButton)findViewById(R.dialog_create_bottle_feed.pickStartTimeButton);
	}

	@Override
	public FlattenedButton getPickStartDateButton() {
		return (FlattenedButton)findViewById(R.dialog_create_bottle_feed.pickStartDateButton);
	}

	@Override
	public FlattenedButton getPickEndTimeButton() {
		return (FlattenedButton)findViewById(R.dialog_create_bottle_feed.pickEndTimeButton);
	}

	@Override
	public FlattenedButton getPickEndDateButton() {
		return (FlattenedButton)findViewById(R.dialog_create_bottle_feed.pickEndDateButton);
	}
	
	@Override
	public ImageButton getLiquidTypeButtonFormula() {
		return (ImageButton)findViewById(R.dialog_create_bottle_feed.liquid_type_button_formula);
	}
	
	@Override
	public ImageButton getLiquidTypeButtonPump() {
		return (ImageButton)findViewById(R.dialog_create_bottle_feed.liquid_type_button_pump);
	}

	@Override
	public ImageButton getLiquidTypeButtonMilk() {
		return (ImageButton)findViewById(R.dialog_create_bottle_feed.liquid_type_button_milk);
	}

	@Override
	public ImageButton getLiquidTypeButtonWater() {
		return (ImageButton)findViewById(R.dialog_create_bottle_feed.liquid_type_button_water);
	}
	
	@Override
	public ImageButton getLiquidTypeButtonOther() {
		return (ImageButton)findViewById(R.dialog_create_bottle_feed.liquid_type_button_other);		
	}

	@Override
	public LinearLayout getTimePickerContainer() {
		return (LinearLayout)findViewById(R.dialog_create_bottle_feed.pick_time_container);
	}
	
}
