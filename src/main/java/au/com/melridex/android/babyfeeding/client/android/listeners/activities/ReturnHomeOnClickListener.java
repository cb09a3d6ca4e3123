/*
 * When any button of a dialog is clicked, starts MainFeedsActivity from the activity given at
 * construction.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;

public class ReturnHomeOnClickListener implements DialogInterface.OnClickListener {

    private Activity activity;

    public ReturnHomeOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button leads home.
        activity.startActivity(new Intent(activity, MainFeedsActivity.class));
    }
}
