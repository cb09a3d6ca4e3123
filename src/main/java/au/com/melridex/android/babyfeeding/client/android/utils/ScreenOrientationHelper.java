package au.com.melridex.android.babyfeeding.client.android.utils;

import android.app.Activity;

/**
 * Tells whether the activity is currently shown in portrait or landscape, as one of the
 * Configuration.ORIENTATION_* values.
 */
public class ScreenOrientationHelper {

    private final Activity activity;

    public ScreenOrientationHelper(Activity activity) {
        this.activity = activity;
    }

    public int getOrientation() {
        // Read on every call, so the result follows a rotation without making a new helper.
        return activity.getResources().getConfiguration().orientation;
    }

}
