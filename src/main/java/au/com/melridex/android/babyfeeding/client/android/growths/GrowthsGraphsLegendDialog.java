/*
 * Shows the growth graphs legend in a titleless, skinned dialog, writes the caller's baby text
 * into one legend label, and dismisses itself when its close button is tapped.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class GrowthsGraphsLegendDialog extends Dialog {

    public GrowthsGraphsLegendDialog(final Activity activity, String babyText) {
        super(activity);

        // Window features must be requested before setContentView, or Android throws when content
        // has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_growths_graphs_legend);
        // Skinning runs after the content view is set, so the views it styles already exist.
        SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();

        // The caller's text replaces this one label; every other legend entry comes from the
        // layout.
        TextView babyLegendText = (TextView) this.findViewById(R.id.formLabel7);
        babyLegendText.setText(babyText);

        View close_button = this.findViewById(R.dialog_growths_graphs_legend.close_button);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrowthsGraphsLegendDialog.this.dismiss();
            }
        });
    }
}
