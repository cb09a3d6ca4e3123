/*
 * Click handler for the main-screen settings button. It closes the navigation drawer, opens
 * MainScreenSettingsDialog and, once that dialog reports it has closed, rebuilds the drawer so
 * changed screen visibility shows up. Both drawer steps run only when the activity is an
 * AbstractApplicationActivity; any other activity simply gets the dialog.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.app.Activity;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

class ClickedMainScreenSettingsButtonOnClickListener implements View.OnClickListener {

    private Activity activity;

    public ClickedMainScreenSettingsButtonOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Works like an instanceof test and guards the cast below.
        if (AbstractApplicationActivity.class.isAssignableFrom(activity.getClass())) {
            AbstractApplicationActivity abstractApplicationActivity = (AbstractApplicationActivity) activity;
            abstractApplicationActivity.closeNavigationDrawer();
        }

        MainScreenSettingsDialog dialog = new MainScreenSettingsDialog(activity, new GeneralListener() {
            @Override
            public void onEvent() {
                // Checked again here because the callback runs later, when the close button is
                // pressed.
                if(AbstractApplicationActivity.class.isAssignableFrom(activity.getClass())){
                    AbstractApplicationActivity abstractApplicationActivity = (AbstractApplicationActivity)activity;
                    abstractApplicationActivity.initializeNavigationDrawer();
                }
            }
        });
        dialog.show();
    }

}
