/*
 * Full-screen form for recording a bottle feed, reusing the layout from the matching dialog. It
 * implements StartBottleFeedView so that StartBottleFeedViewInitializer can reach each widget
 * through a getter. onCreate sets the layout, applies the skin, marks the shared template as an
 * activity and then runs the initializer, which gets a CloseListener that finishes the activity.
 * Every getter looks up its view by id on each call. getQuantity and setQuantity convert between
 * the text field and BigDecimal.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.SharedTemplateBetweenDialogAndActivityUtil;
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

public class StartBottleFeedingActivity extends AbstractApplicationActivity implements StartBottleFeedView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_create_bottle_feed);

        SkinConfigurator skinConfigurator = new SkinConfigurator(this);
        skinConfigurator.configure();

        // Runs after setContentView, because it works on the inflated template, and before the
        // initializer sets up the widgets.
        SharedTemplateBetweenDialogAndActivityUtil.configureAsActivity(this);

        // The activity is passed twice: once as the Android context and once as the
        // StartBottleFeedView that the initializer reads widgets from.
        StartBottleFeedViewInitializer initializer = new StartBottleFeedViewInitializer(
            this,this,false, new CloseListener()
        );
        initializer.initialize();
    }

    @Override
    public FlattenedDialogTwoButtons getActionsButton() {
        // The action buttons use an id under dialog_retro_create, not dialog_create_bottle_feed.
        return (FlattenedDialogTwoButtons) findViewById(R.dialog_retro_create.action_buttons);
    }

    @Override
    public FlattendSpinner<String> getMeasurementTypeSpinner() {
        FlattendSpinner<String> measurementTypeSpinner = (FlattendSpinner<String>) findViewById(R.dialog_create_bottle_feed.measurementType);
        return measurementTypeSpinner;
    }

    /**
     * Reads the quantity field and parses it only when NumberUtils.isNumber accepts the text. For
     * example, "120" gives 120, while "" or "abc" gives BigDecimal.ZERO, so callers never get
     * null.
     */
    @Override
    public BigDecimal getQuantity() {
        FlattendEditText quantityView = (FlattendEditText) findViewById(R.dialog_create_bottle_feed.quantity);
        String quantityString = quantityView.getText().toString();
        BigDecimal quantity;
        if (NumberUtils.isNumber(quantityString)) {
            quantity = new BigDecimal(quantityString);
        } else {
            quantity = BigDecimal.ZERO;
        }
        return quantity;
    }

    /**
     * Works as the reverse of getQuantity: zero clears the field, so an empty field and zero
     * round-trip. BigDecimal.equals also compares scale, so 0.0 (scale 1) is not equal to ZERO and
     * is shown as "0.0". toPlainString avoids exponent notation, for example "100" rather than
     * "1E+2".
     */
    @Override
    public void setQuantity(BigDecimal quantity) {
        FlattendEditText quantityView = (FlattendEditText) findViewById(R.dialog_create_bottle_feed.quantity);
        if (BigDecimal.ZERO.equals(quantity)) {
            quantityView.setText(null);
        } else {
            quantityView.setText(quantity.toPlainString());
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
        return (FlattenedButton) findViewById(R.dialog_create_bottle_feed.pickStartTimeButton);
    }

    @Override
    public FlattenedButton getPickStartDateButton() {
        return (FlattenedButton) findViewById(R.dialog_create_bottle_feed.pickStartDateButton);
    }

    @Override
    public FlattenedButton getPickEndTimeButton() {
        return (FlattenedButton) findViewById(R.dialog_create_bottle_feed.pickEndTimeButton);
    }

    @Override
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

    @Override
    public LinearLayout getTimePickerContainer() {
        return (LinearLayout) findViewById(R.dialog_create_bottle_feed.pick_time_container);
    }


    /**
     * Passed to the initializer as its close callback; it only finishes this activity.
     */
    private class CloseListener implements GeneralListener {
        @Override
        public void onEvent() {
            StartBottleFeedingActivity.this.finish();
        }
    }
}
