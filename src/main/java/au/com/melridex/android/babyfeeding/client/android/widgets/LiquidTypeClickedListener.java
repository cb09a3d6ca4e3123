/*
 * Click handler for one of the five bottle liquid-type buttons, making them act as a radio group
 * that can also be cleared. It shares its selection through the initializer's liquidType field,
 * which every listener reads and writes.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

import android.view.View;
import android.widget.ImageButton;

import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;

public class LiquidTypeClickedListener implements View.OnClickListener {

    private final StartBottleFeedViewInitializer initializer;
    private StartBottleFeedView startBottleFeedView;
    private final ImageButton liquidTypeButton;
    private final BottleLiquidType thisLiquidType;

    LiquidTypeClickedListener(StartBottleFeedViewInitializer initializer, StartBottleFeedView startBottleFeedView, ImageButton liquidTypeButton, BottleLiquidType thisLiquidType) {
        this.initializer = initializer;
        this.startBottleFeedView = startBottleFeedView;
        this.liquidTypeButton = liquidTypeButton;
        this.thisLiquidType = thisLiquidType;
    }

    @Override
    public void onClick(View view) {
        // Every button is first reset to its off image, so at most one button shows the on image
        // once the click is handled.
        startBottleFeedView.getLiquidTypeButtonFormula().setImageResource(BottleLiquidType.FORMULA.getOffImageResource());
        startBottleFeedView.getLiquidTypeButtonMilk().setImageResource(BottleLiquidType.MILK.getOffImageResource());
        startBottleFeedView.getLiquidTypeButtonOther().setImageResource(BottleLiquidType.OTHER.getOffImageResource());
        startBottleFeedView.getLiquidTypeButtonPump().setImageResource(BottleLiquidType.PUMP.getOffImageResource());
        startBottleFeedView.getLiquidTypeButtonWater().setImageResource(BottleLiquidType.WATER.getOffImageResource());

        // Three cases: nothing selected picks this type; another type selected (e.g. MILK when
        // WATER is clicked) switches to WATER and lights it; clicking the already selected type
        // sets the field to null and leaves every button off.
        if (initializer.liquidType == null) {
            initializer.liquidType = thisLiquidType;
            liquidTypeButton.setImageResource(thisLiquidType.getOnImageResource());
        } else {
            if (initializer.liquidType != thisLiquidType) {
                initializer.liquidType = thisLiquidType;
                liquidTypeButton.setImageResource(thisLiquidType.getOnImageResource());
            } else {
                initializer.liquidType = null;
            }
        }
    }

}
