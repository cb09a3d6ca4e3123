/*
 * Handles clicks on one of five liquid-type buttons on the bottle edit screen, making them act as
 * a radio group that can also be cleared. Each instance holds the type and button it stands for
 * plus all five buttons so it can reset them, and it writes the choice into the activity's bottle
 * record.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.view.View;
import android.widget.ImageButton;

import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;

public class EditBottleLiquidTypeClickedListener implements View.OnClickListener {

    private BottleLiquidType bottleLiquidType;
    private ImageButton imageButton;

    private EditBottleFeedingHistoryItemActivity activity;

    private final ImageButton formulaButton;
    private final ImageButton milkButton;
    private final ImageButton otherButton;
    private final ImageButton pumpButton;
    private final ImageButton waterButton;

    public EditBottleLiquidTypeClickedListener(EditBottleFeedingHistoryItemActivity activity,
                                               ImageButton imageButton,
                                               BottleLiquidType bottleLiquidType,
                                               ImageButton formulaButton,
                                               ImageButton milkButton,
                                               ImageButton otherButton,
                                               ImageButton pumpButton,
                                               ImageButton waterButton) {
        this.activity = activity;
        this.imageButton = imageButton;
        this.bottleLiquidType = bottleLiquidType;

        this.formulaButton = formulaButton;
        this.milkButton = milkButton;
        this.otherButton = otherButton;
        this.pumpButton = pumpButton;
        this.waterButton = waterButton;
    }

    @Override
    public void onClick(View v) {

        // Every button is first set to its off image; the branches below then light at most the
        // clicked one.
        formulaButton.setImageResource(BottleLiquidType.FORMULA.getOffImageResource());
        milkButton.setImageResource(BottleLiquidType.MILK.getOffImageResource());
        otherButton.setImageResource(BottleLiquidType.OTHER.getOffImageResource());
        pumpButton.setImageResource(BottleLiquidType.PUMP.getOffImageResource());
        waterButton.setImageResource(BottleLiquidType.WATER.getOffImageResource());

        // If nothing is chosen yet, or a different type is chosen, this type becomes the selection
        // and its button lights.
        if (activity.getBottleFeedingHistory().getDetail().getBottleLiquidType() == null) {
            activity.getBottleFeedingHistory().getDetail().setBottleLiquidType(bottleLiquidType);
            imageButton.setImageResource(bottleLiquidType.getOnImageResource());
        } else if (activity.getBottleFeedingHistory().getDetail().getBottleLiquidType() != bottleLiquidType) {
            activity.getBottleFeedingHistory().getDetail().setBottleLiquidType(bottleLiquidType);
            imageButton.setImageResource(bottleLiquidType.getOnImageResource());
        } else {
            // Clicking the type that is already selected clears it to null and leaves every button
            // off.
            activity.getBottleFeedingHistory().getDetail().setBottleLiquidType(null);
        }
    }
}
