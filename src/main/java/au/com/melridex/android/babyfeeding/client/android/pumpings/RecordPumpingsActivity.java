/*
 * Shows the new-pumping form as a full-screen activity. onCreate inflates the dialog_new_pumping
 * layout, styles it, reads an optional PumpingSide from the launching intent and hands itself to
 * RecordPumpingViewInitializer. The activity implements RecordPumpingView by looking up each
 * widget with findViewById on every call, so no view references are kept in fields. It also
 * converts the quantity field to and from BigDecimal, and a close callback ends the activity with
 * finish().
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.AbstractNonFragmentApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.SharedTemplateBetweenDialogAndActivityUtil;
import au.com.melridex.android.babyfeeding.client.android.utils.StatusBarStyler;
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

public class RecordPumpingsActivity extends AbstractNonFragmentApplicationActivity implements RecordPumpingView {


    /**
     * Intent extra key whose value is read in onCreate as a Serializable PumpingSide.
     */
    public static final String KEY_PUMPING_SIDE_TYPE = "KEY_PUMPING_SIDE_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because the styling calls and every getter below resolve
        // their views from it.
        setContentView(R.layout.dialog_new_pumping);

        StatusBarStyler.styleWithCurrentTheme(this);

        SkinConfigurator skinConfigurator = new SkinConfigurator(this);
        skinConfigurator.configure();

        SharedTemplateBetweenDialogAndActivityUtil.configureAsActivity(this);

        Bundle extras = this.getIntent().getExtras();

        // Stays LEFT when the intent carries no extras at all.
        PumpingSide pumpingSide = PumpingSide.LEFT;

        if (extras != null) {
            pumpingSide = (PumpingSide) extras.getSerializable(KEY_PUMPING_SIDE_TYPE);
        }

        // Runs last so the layout, skin and activity template are already in place. This activity
        // is passed in and supplies the widgets through its RecordPumpingView getters.
        // CloseListener finishes the activity, the other listener slot gets a no-op, and the final
        // flag is fixed at false for this entry point.
        RecordPumpingViewInitializer initializer = new RecordPumpingViewInitializer(this, this, new DoNothing(), new CloseListener(), pumpingSide,false);
        initializer.initialize();
    }

    /**
     * Non-static so that finish() acts on the enclosing activity.
     */
    private class CloseListener implements GeneralListener {
        @Override
        public void onEvent() {
            finish();
        }
    }

    /**
     * Callback that ignores its event, used for a listener slot this screen does not act on.
     */
    private static class DoNothing implements GeneralListener {
        @Override
        public void onEvent() {
        }
    }

    @Override
    public FlattenedDialogThreeButtons getActionButtons() {
        return (FlattenedDialogThreeButtons) findViewById(R.dialog_retro_create.action_buttons);
    }

    @Override
    public FlattendSpinner<String> getMeasurementTypeSpinner() {
        FlattendSpinner<String> measurementTypeSpinner = (FlattendSpinner) findViewById(R.dialog_new_pumping.measurementType);
        return measurementTypeSpinner;
    }

    /**
     * Parses the quantity field and falls back to zero for any text NumberUtils.isNumber rejects.
     * For example, "2.5" gives 2.5, while an empty field or "abc" gives ZERO.
     */
    @Override
    public BigDecimal getQuantity() {
        FlattendEditText quantityView = (FlattendEditText) findViewById(R.dialog_new_pumping.quantity);
        String quantityString = quantityView.getText().toString();
        BigDecimal quantity;
        if (NumberUtils.isNumber(quantityString)) {
            quantity = new BigDecimal(quantityString);
        } else {
            quantity = BigDecimal.ZERO;
        }
        return quantity;
    }

    @Override
    public void setQuantity(BigDecimal quantityValue) {
        FlattendEditText quantityView = (FlattendEditText) findViewById(R.dialog_new_pumping.quantity);
        // Zero clears the field instead of showing "0", which matches getQuantity's rule that an
        // empty field reads as zero. BigDecimal.equals also compares scale, so only a zero of
        // scale 0 clears the field, and "0.00" is written out as "0.00". toPlainString avoids
        // exponent form, so 1E+2 shows as "100".
        if (BigDecimal.ZERO.equals(quantityValue)) {
            quantityView.setText(null);
        } else {
            quantityView.setText(quantityValue.toPlainString());
        }
    }

    @Override
    public FlattendEditText getQuantityTextField() {
        FlattendEditText quantityView = (FlattendEditText) findViewById(R.dialog_new_pumping.quantity);
        return quantityView;
    }

    @Override
    public FlattenedButton getStartTimeButton() {
        FlattenedButton startTimeButton = (FlattenedButton) findViewById(R.dialog_new_pumping.pickStartTimeButton);
        return startTimeButton;
    }

    @Override
    public FlattenedButton getStartDateButton() {
        FlattenedButton startDateButton = (FlattenedButton) findViewById(R.dialog_new_pumping.pickStartDateButton);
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
}
