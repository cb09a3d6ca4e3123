package au.com.melridex.android.babyfeeding.client.android.sync;

import android.app.Activity;

/**
 * Contract for activities that run a sync: progress dialog, host activity, error display, success
 * callback.
 */
public interface SynchronizationEnabledActivity {

    SynchronizationDialog getSynchronizationDialog();

    Activity getActivity();

    void showRetrieveFromServerErrorDialog(String message);

    void handleCompletionSuccess();

}
