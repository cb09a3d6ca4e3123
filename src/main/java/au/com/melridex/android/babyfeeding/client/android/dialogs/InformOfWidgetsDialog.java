/*
 * Non-cancelable dialog that tells the user about home-screen widgets and records their answer in
 * a WidgetsInfoRegistry. The left button marks the user as informed, the right button marks the
 * information as read later, and both then close the dialog.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.melridex.android.babyfeeding.utilities.properties.WidgetsInfoRegistry;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class InformOfWidgetsDialog extends Dialog {

    private final Activity activity;
    private WidgetsInfoRegistry widgetsInfoRegistry;

    public InformOfWidgetsDialog(final Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.inform_of_widgets_dialog);
        // The back key cannot close it, so the user must pick one of the two buttons.
        setCancelable(false);

        this.activity = activity;

        SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();

        widgetsInfoRegistry = new WidgetsInfoRegistry(activity);

        initializeActionButtons();
    }

    /**
     * Each button updates the registry before dismissing, so the choice is recorded on every way
     * out of the dialog.
     */
    private void initializeActionButtons() {
        FlattenedDialogTwoButtons actionButtons = (FlattenedDialogTwoButtons) findViewById(R.inform_of_widgets_dialog.action_buttons);
        actionButtons.setOnClickListenerForLeft(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 widgetsInfoRegistry.markAsInformed();
                 dismiss();
             }
        });
        actionButtons.setOnClickListenerForRight(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                widgetsInfoRegistry.markAsReadLater();
                dismiss();
            }
        });
    }
}
