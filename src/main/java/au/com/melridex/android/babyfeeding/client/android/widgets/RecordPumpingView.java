/*
 * Gives access to the widgets of the pumping record form and to its quantity value. The form holds
 * a duration checkbox, start and end date and time buttons, the end time container, a quantity
 * field, a measurement type spinner and the action buttons.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogThreeButtons;

import java.math.BigDecimal;

public interface RecordPumpingView {

    CheckBox getHasDurationCheckbox();

    FlattenedButton getStartDateButton();

    FlattenedButton getStartTimeButton();

    FlattenedButton getEndDateButton();

    FlattenedButton getEndTimeButton();

    FlattendEditText getQuantityTextField();

    LinearLayout getEndTimeContainer();

    FlattendSpinner<String> getMeasurementTypeSpinner();

    LinearLayout getTimeSelectionContainer();

    FlattenedDialogThreeButtons getActionButtons();

    /**
     * The quantity is handled as a BigDecimal, apart from the raw text field above.
     */
    BigDecimal getQuantity();

    void setQuantity(BigDecimal quantity);
}
