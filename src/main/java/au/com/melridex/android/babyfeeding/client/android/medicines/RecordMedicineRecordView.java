/*
 * Defines the screen contract that RecordNewMedicineRecordViewInitializer drives when recording a
 * medicine dose. It exposes the widgets to wire up: the date and time buttons, the time container,
 * a pair of action buttons, and the measurement type and medicine spinners. It also exposes the
 * values read back on save: date, quantity and note. The initializer fills the spinners and button
 * texts through these getters, reads the entered values when the right action button is pressed,
 * and closes the screen through finishGracefully.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;

import java.math.BigDecimal;
import java.util.Date;

public interface RecordMedicineRecordView {

    ///////////////////////////////////
    // Event time pickers
    ///////////////////////////////////

    public void showDateDialog(GeneralListener listener);

    public void showTimeDialog(GeneralListener listener);

    public LinearLayout getTimeContainer();

    public FlattenedButton getDateButton();

    public FlattenedButton getTimeButton();

    public Date getDate();

    ///////////////////////////////////
    // Action buttons
    ///////////////////////////////////

    public FlattenedDialogTwoButtons getActionButtons();

    ///////////////////////////////////
    // Quantity
    ///////////////////////////////////

    public BigDecimal getQuantity();

    /**
     * Receives the selected medicine's default quantity, which may be null; a null quantity is
     * later rejected on save.
     */
    public void setQuantity(BigDecimal aQuantity);

    ///////////////////////////////////
    // Measurement type
    ///////////////////////////////////

    public FlattendSpinner getMeasurementTypeSpinner();

    ///////////////////////////////////
    // Medicines
    ///////////////////////////////////

    public FlattendSpinner getMedicinesSpinner();

    ///////////////////////////////////
    // Notes
    ///////////////////////////////////

    public String getNote();

    ///////////////////////////////////
    // Closing
    ///////////////////////////////////

    public void finishGracefully();
}
