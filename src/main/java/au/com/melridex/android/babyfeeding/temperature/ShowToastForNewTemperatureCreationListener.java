package au.com.melridex.android.babyfeeding.temperature;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * Shows a short confirmation toast once a temperature has been recorded. The clicked view is
 * ignored.
 */
public class ShowToastForNewTemperatureCreationListener implements View.OnClickListener {

    private final Activity activity;

    public ShowToastForNewTemperatureCreationListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The text comes from resources, so it follows the device language; the activity serves as
        // the toast's context.
        Toast.makeText(activity, activity.getResources().getText(R.string.mainTemperatureActivity_a_new_temperature_recorded), Toast.LENGTH_SHORT).show();
    }
}
