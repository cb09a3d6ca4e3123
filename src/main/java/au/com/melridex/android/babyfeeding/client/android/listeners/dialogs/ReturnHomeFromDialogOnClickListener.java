/*
 * Starts the main feeds screen from the feeding history activity given at construction when a
 * dialog button is clicked.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.ViewAllFeedingHistoryActivity;

/**
 * Click listener that returns user to home screen.
 */
public class ReturnHomeFromDialogOnClickListener implements DialogInterface.OnClickListener {

    private ViewAllFeedingHistoryActivity activity;

    public ReturnHomeFromDialogOnClickListener(ViewAllFeedingHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The intent carries no extras or flags, and this listener does not finish the history
        // activity.
        activity.startActivity(new Intent(activity, MainFeedsActivity.class));
    }
}
