/*
 * Exposes the controls of a solids-feed dialog: one view per food type, the two action buttons,
 * start and end date and time pickers with their container, a unit spinner, and separate ml and oz
 * spinners. Code that wires the dialog attaches listeners and reads selections through these
 * getters without depending on the layout.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

import android.view.View;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;

public interface StartSolidsFeedView {

    public View getFoodTypeJuiceButton();
    public View getFoodTypeDairyButton();
    public View getFoodTypeMeatButton();
    public View getFoodTypeFruitButton();
    public View getFoodTypeRiceButton();
    public View getFoodTypePastaButton();
    public View getFoodTypeBreadButton();
    public View getFoodTypeCerealButton();
    public View getFoodTypeFishButton();
    public View getFoodTypeVegesButton();
    public FlattenedDialogTwoButtons getActionButtons();
    public FlattenedButton getPickStartDateButton();
    public FlattenedButton getPickSTartTimeButton();
    public FlattenedButton getPickEndDateButton();
    public FlattenedButton getPickEndTimeButton();
    public View getFoodTypeYogurtButton();
    /**
     * The spinners are returned as raw types, so callers get no element type checking.
     */
    public FlattendSpinner getMeasurementTypeSpinner();
    public LinearLayout getTimePickerContainer();
    public FlattendSpinner getMlSpinner();
    public FlattendSpinner getOzSpinner();
}
