/*
 * Full-screen form for recording a solids feed, reusing the layout from the matching dialog. It
 * implements StartSolidsFeedView so that StartSolidsFeedViewInitializer can reach the widgets
 * through getters: a measurement-type spinner, separate ml and oz quantity spinners, one plain
 * View per food type, and start and end date and time buttons. onCreate sets the layout, applies
 * the skin, marks the shared template as an activity and runs the initializer with a CloseListener
 * that finishes the activity. Every getter looks up its view by id on each call.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.SharedTemplateBetweenDialogAndActivityUtil;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.client.android.widgets.StartSolidsFeedView;
import au.com.melridex.android.babyfeeding.client.android.widgets.StartSolidsFeedViewInitializer;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class StartSolidsFeedingActivity extends AbstractApplicationActivity implements StartSolidsFeedView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_create_solids_feed);

        SkinConfigurator skinConfigurator = new SkinConfigurator(this);
        skinConfigurator.configure();

        // Must follow setContentView, because it works on the inflated template, and come before
        // the initializer wires the widgets.
        SharedTemplateBetweenDialogAndActivityUtil.configureAsActivity(this);

        // The activity serves both as the context and as the StartSolidsFeedView that the
        // initializer reads widgets from.
        StartSolidsFeedViewInitializer initializer = new StartSolidsFeedViewInitializer(
            this, this, false, new CloseListener()
        );
        initializer.initialize();

    }

    @Override
    public FlattenedDialogTwoButtons getActionButtons() {
        // The action buttons use an id under dialog_retro_create, not dialog_create_solids_feed.
        return (FlattenedDialogTwoButtons) findViewById(R.dialog_retro_create.action_buttons);
    }

    @Override
    public FlattendSpinner getMeasurementTypeSpinner() {
        FlattendSpinner measurementTypeSpinner = (FlattendSpinner) findViewById(R.dialog_create_solids_feed.measurementType);
        return measurementTypeSpinner;
    }

    /**
     * Quantity can be entered in ml or in oz, and each unit has its own spinner; these two getters
     * return them separately.
     */
    @Override
    public FlattendSpinner getMlSpinner() {
        FlattendSpinner mlSpinner = (FlattendSpinner) findViewById(R.dialog_create_solids_feed.mlQuantity);
        return mlSpinner;
    }

    @Override
    public FlattendSpinner getOzSpinner() {
        FlattendSpinner ozSpinner = (FlattendSpinner) findViewById(R.dialog_create_solids_feed.ozQuantity);
        return ozSpinner;
    }

    /**
     * The food-type buttons are returned as plain Views, so the caller can use only View methods
     * such as click listeners on them.
     */
    @Override
    public View getFoodTypeCerealButton() {
        return findViewById(R.dialog_create_solids_feed.cereal);
    }

    @Override
    public View getFoodTypeFruitButton() {
        return findViewById(R.dialog_create_solids_feed.fruit);
    }

    @Override
    public View getFoodTypeVegesButton() {
        return findViewById(R.dialog_create_solids_feed.veges);
    }

    @Override
    public View getFoodTypeMeatButton() {
        return findViewById(R.dialog_create_solids_feed.meat);
    }

    @Override
    public View getFoodTypeRiceButton() {
        return findViewById(R.dialog_create_solids_feed.rice);
    }

    @Override
    public View getFoodTypeJuiceButton() {
        return findViewById(R.dialog_create_solids_feed.juice);
    }

    @Override
    public View getFoodTypeFishButton() {
        return findViewById(R.dialog_create_solids_feed.fish);
    }

    @Override
    public View getFoodTypeDairyButton() {
        return findViewById(R.dialog_create_solids_feed.dairy);
    }

    @Override
    public View getFoodTypeBreadButton() {
        return findViewById(R.dialog_create_solids_feed.bread);
    }

    @Override
    public View getFoodTypeYogurtButton() {
        return findViewById(R.dialog_create_solids_feed.yogurt);
    }


    @Override
    public View getFoodTypePastaButton() {

        return findViewById(R.dialog_create_solids_feed.pasta);
    }

    /**
     * The start and end date and time buttons are looked up under dialog_create_solids_feed ids.
     */
    @Override
    public FlattenedButton getPickSTartTimeButton() {
        return (FlattenedButton) findViewById(R.dialog_create_solids_feed.pickStartTimeButton);
    }

    @Override
    public FlattenedButton getPickStartDateButton() {
        return (FlattenedButton) findViewById(R.dialog_create_solids_feed.pickStartDateButton);
    }

    @Override
    public FlattenedButton getPickEndTimeButton() {
        return (FlattenedButton) findViewById(R.dialog_create_solids_feed.pickEndTimeButton);
    }

    @Override
    public FlattenedButton getPickEndDateButton() {
        return (FlattenedButton) findViewById(R.dialog_create_solids_feed.pickEndDateButton);
    }

    @Override
    public LinearLayout getTimePickerContainer() {
        return (LinearLayout) findViewById(R.dialog_create_solids_feed.pick_time_container);
    }


    /**
     * Passed to the initializer as its close callback; it only finishes this activity.
     */
    private class CloseListener implements GeneralListener {
        @Override
        public void onEvent() {
            StartSolidsFeedingActivity.this.finish();
        }
    }
}
