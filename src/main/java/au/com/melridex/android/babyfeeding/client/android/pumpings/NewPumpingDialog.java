/*
 * Shows a dialog for recording one pumping session and exposes its widgets through the
 * RecordPumpingView getters. The constructor inflates the layout and applies the skin. It caches
 * the measurement spinner, the action buttons and the start time and date buttons. It then hands
 * the dialog itself to a RecordPumpingViewInitializer, along with the caller's completion
 * listener, a listener that dismisses the dialog, the pumping side and the time-selection flag.
 * The other widgets are looked up on each call rather than cached. Quantity text and BigDecimal
 * values are converted both ways, and zero is shown as an empty field.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.client.android.widgets.RecordPumpingView;
import au.com.melridex.android.babyfeeding.client.android.widgets.RecordPumpingViewInitializer;
import au.com.melridex.android.babyfeeding.pumping.PumpingSide;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogThreeButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;

import org.apache.commons.lang.math.NumberUtils;

public class NewPumpingDialog extends Dialog implements RecordPumpingView {

    private FlattendSpinner<String> measurementTypeSpinner;
    private FlattenedDialogThreeButtons actionButtons;
    private FlattenedButton startTimeButton;
    private FlattenedButton startDateButton;

    public NewPumpingDialog(final Activity activity, PumpingSide side, GeneralListener onCompleteListener, boolean showTimeSelection) {
        super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_pumping);

        // Runs after setContentView, so the inflated layout is already in place when the
        // configurator receives this dialog.
        SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();

        // The four cached views are assigned before the initializer is built, so the getters
        // already return views when the initializer is handed this dialog.
        measurementTypeSpinner = (FlattendSpinner<String>) findViewById(R.dialog_new_pumping.measurementType);

        actionButtons = (FlattenedDialogThreeButtons) findViewById(R.dialog_retro_create.action_buttons);
        startTimeButton = (FlattenedButton) findViewById(R.dialog_new_pumping.pickStartTimeButton);
        startDateButton = (FlattenedButton) findViewById(R.dialog_new_pumping.pickStartDateButton);

        // The CloseListener passed here dismisses this dialog when its event fires, while the
        // onCompleteListener comes from the caller.
        RecordPumpingViewInitializer initializer = new RecordPumpingViewInitializer(activity, this, onCompleteListener, new CloseListener(), side, showTimeSelection);
        initializer.initialize();
    }

    @Override
    public FlattenedDialogThreeButtons getActionButtons() {
        return actionButtons;
    }

    @Override
    public FlattendSpinner<String> getMeasurementTypeSpinner() {
        return measurementTypeSpinner;
    }

    /**
     * Reads the quantity field on each call. Text that NumberUtils.isNumber accepts is parsed, so
     * "12.5" gives 12.5, and any other text, such as "abc", gives BigDecimal.ZERO, so callers
     * never receive null.
     */
    @Override
    public BigDecimal getQuantity() {
        FlattendEditText quantityView = (FlattendEditText) findViewById(R.dialog_new_pumping.quantity);

        String quantityString = quantityView.getText().toString();
        BigDecimal quantity;

        if (NumberUtils.isNumber(quantityString))
            quantity = new BigDecimal(quantityString);
        else quantity = BigDecimal.ZERO;

        return quantity;
    }

    /**
     * Zero clears the field instead of writing "0", which matches getQuantity reading an
     * unparsable field back as zero. BigDecimal.equals also compares scale, so 0.00 is not equal
     * to ZERO and is written as "0.00". The value must not be null, because toPlainString is
     * called on it.
     */
    @Override
    public void setQuantity(BigDecimal quantityValue) {
        FlattendEditText quantityView = (FlattendEditText) findViewById(R.dialog_new_pumping.quantity);

        if (BigDecimal.ZERO.equals(quantityValue))
            quantityView.setText(null);
        else quantityView.setText(quantityValue.toPlainString());
    }

    @Override
    public FlattendEditText getQuantityTextField() {
        FlattendEditText quantityView = (FlattendEditText) findViewById(R.dialog_new_pumping.quantity);

        return quantityView;
    }

    @Override
    public FlattenedButton getStartTimeButton() {
        return startTimeButton;
    }

    @Override
    public FlattenedButton getStartDateButton() {
        return startDateButton;
    }

    @Override
    public LinearLayout getTimeSelectionContainer() {
        LinearLayout container = (LinearLayout) findViewById(R.dialog_new_pumping.time_selection_container);
        return container;
    }

    @Override
    public CheckBox getHasDurationCheckbox() {
        return (CheckBox) findViewById(R.dialog_new_pumping.has_duration);
    }

    @Override
    public LinearLayout getEndTimeContainer() {
        return (LinearLayout) findViewById(R.id.row5);
    }

    @Override
    public FlattenedButton getEndTimeButton() {
        return (FlattenedButton) findViewById(R.dialog_new_pumping.pickEndTimeButton);
    }

    @Override
    public FlattenedButton getEndDateButton() {
        return (FlattenedButton) findViewById(R.dialog_new_pumping.pickEndDateButton);
    }

    /**
     * Given to the initializer as its close callback; firing it dismisses the enclosing dialog.
     */
    private class CloseListener implements GeneralListener {

        @Override
        public void onEvent() {
            NewPumpingDialog.this.dismiss();
        }
    }
}
