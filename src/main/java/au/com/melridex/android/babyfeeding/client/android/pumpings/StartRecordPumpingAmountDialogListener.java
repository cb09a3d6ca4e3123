/*
 * Opens a NewPumpingDialog for a fixed pumping side when its view is clicked, passing along the
 * completion listener the dialog should receive. Each click builds and shows a fresh dialog.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.app.Activity;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.pumping.PumpingSide;

public class StartRecordPumpingAmountDialogListener implements View.OnClickListener {

    private final Activity activity;

    private final PumpingSide pumpingSide;

    private final GeneralListener onCompleteListener;

    public StartRecordPumpingAmountDialogListener(Activity activity, PumpingSide pumpingSide, GeneralListener onCompleteListener) {
        this.activity = activity;
        this.pumpingSide = pumpingSide;
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    public void onClick(View view) {
        // The false flag is the only difference from the long-click variant, which passes true.
        NewPumpingDialog dialog = new NewPumpingDialog(this.activity, pumpingSide,onCompleteListener, false);
        dialog.show();
    }

}
