/*
 * Long-press counterpart of the click listener. It opens a fresh NewPumpingDialog for the stored
 * side and completion listener, and differs only in passing true as the final flag.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.app.Activity;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.pumping.PumpingSide;

public class StartRecordPumpingAmountDialogWithDateChoiceListener implements View.OnLongClickListener {

    private final Activity activity;

    private final PumpingSide pumpingSide;

    private final GeneralListener onCompleteListener;

    public StartRecordPumpingAmountDialogWithDateChoiceListener(Activity activity, PumpingSide pumpingSide, GeneralListener onCompleteListener) {
        this.activity = activity;
        this.pumpingSide = pumpingSide;
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    public boolean onLongClick(View view) {
        NewPumpingDialog dialog = new NewPumpingDialog(this.activity, pumpingSide, onCompleteListener,true);
        dialog.show();
        // Returning true consumes the long press, so Android does not also deliver a normal click
        // to the same view, which would otherwise open a second dialog.
        return true;
    }
}
