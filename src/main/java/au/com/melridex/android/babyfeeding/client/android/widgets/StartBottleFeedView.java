/*
 * Gives the code driving a bottle-feed entry screen access to its widgets: the five liquid type
 * buttons, the start and end date and time pickers, the quantity field with its measurement
 * spinner, the default-value toggle and the action buttons.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

import android.widget.ImageButton;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;

import java.math.BigDecimal;

public interface StartBottleFeedView {

    FlattenedDialogTwoButtons getActionsButton();

    ImageButton getLiquidTypeButtonMilk();

    ImageButton getLiquidTypeButtonFormula();

    ImageButton getLiquidTypeButtonWater();

    ImageButton getLiquidTypeButtonPump();

    ImageButton getLiquidTypeButtonOther();

    FlattenedButton getPickSTartTimeButton();

    FlattenedButton getPickEndTimeButton();

    FlattenedButton getPickStartDateButton();

    FlattenedButton getPickEndDateButton();

    FlattendEditText getQuantityTextField();

    FlattendSpinner<String> getMeasurementTypeSpinner();

    FlattenedButton getDefaultValueCheckBox();

    LinearLayout getTimePickerContainer();

    /**
     * Quantity is also exposed as a BigDecimal, apart from the raw text field, and it can be read
     * and written through this pair.
     */
    BigDecimal getQuantity();

    void setQuantity(BigDecimal quantity);
}
