/*
 * Supplies the temperature form's views so NewTemperatureViewInitializer can wire them without
 * knowing what hosts them; RecordNewTemperatureActivity implements it with findViewById.
 */
package au.com.melridex.android.babyfeeding.temperature;

import android.view.View;

import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditTextBlock;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;

public interface RecordTemperatureView {
    public View getTimeSelectionContainer();
    public FlattendEditTextBlock getNotesTextView();
    public FlattenedButton getPickStartTimeButton();
    public FlattenedButton getPickStartDateButton();

    public FlattendSpinner<String> getUnitTypeSpinner();
    /**
     * Both value spinners are supplied; the initializer shows only the one for the selected unit.
     */
    public FlattendSpinner<String> getCelsiusSpinner();
    public FlattendSpinner<String> getFarenheitSpinner();
    public FlattenedDialogTwoButtons getActionButtons();

}
