/*
 * Presents two choices in a dialog that cannot be cancelled. The left button leaves everything as
 * it is. The right button appends "1" to the stored sync passphrase and confirms with a toast.
 * Either way the dialog dismisses itself and then calls the onFinish listener, so the caller
 * continues only after a choice.
 */
package au.com.melridex.android.babyfeeding.client.android.sync;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SyncWithTwinsDialog extends Dialog {

    private final ApplicationPropertiesRegistryImpl applicationPropertiesRegistry;
    private final GeneralListener onFinishListener;
    private Activity activity;

    public SyncWithTwinsDialog(Activity activity, GeneralListener onFinishListener) {
        super(activity);
        this.activity = activity;
        this.onFinishListener = onFinishListener;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_sync_with_twins);
        // With back presses and outside taps ignored, the two buttons are the user's way to close
        // the dialog and reach onFinishListener.
        this.setCancelable(false);

        applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(activity);

        SkinConfigurator skinConfigurator = new SkinConfigurator(activity, this);
        skinConfigurator.configure();

        initializeText();
        initializeButtons();
    }

    /**
     * Both texts are resource strings with markup, rendered through Html.fromHtml.
     */
    private void initializeText() {
        TextView blurb1 = (TextView) findViewById(R.id.formValue1);
        blurb1.setText(Html.fromHtml(this.activity.getString(R.string.sync_for_twins_blurb1)));

        TextView blurb3 = (TextView) findViewById(R.id.formLabel1);
        blurb3.setText(Html.fromHtml(this.activity.getString(R.string.sync_for_twins_blurb3)));
    }

    private void initializeButtons() {
        FlattenedDialogTwoButtons actionButtons = (FlattenedDialogTwoButtons) findViewById(R.dialog_sync_with_twins.action_buttons);

        actionButtons.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses, then notifies the listener; no setting is changed.
                SyncWithTwinsDialog.this.dismiss();
                onFinishListener.onEvent();
            }
        });
        actionButtons.setOnClickListenerForRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each confirmation appends one more character: "abc12" becomes "abc121", and
                // confirming in a second showing of the dialog gives "abc1211". The new value is
                // saved to the properties registry at once.
                String syncPassphrase = applicationPropertiesRegistry.getSynchronizationPassphrase();
                syncPassphrase += "1";
                applicationPropertiesRegistry.setSynchronizationPassphrase(syncPassphrase);

                Toast.makeText(activity, activity.getString(R.string.sync_for_twins_success_passphrase_changed), Toast.LENGTH_LONG).show();

                SyncWithTwinsDialog.this.dismiss();
                onFinishListener.onEvent();
            }
        });
    }

}
