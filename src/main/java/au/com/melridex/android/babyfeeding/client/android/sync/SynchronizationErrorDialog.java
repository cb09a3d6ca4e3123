/*
 * Shows a sync error with an OK button that only dismisses the dialog. It is styled with the theme
 * from DialogThemeIdUtility and with the current skin.
 */
package au.com.melridex.android.babyfeeding.client.android.sync;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SynchronizationErrorDialog extends Dialog {

    public SynchronizationErrorDialog(final Activity activity, String message) {
        super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_synchronization_error);

        SkinConfigurator skinConfigurator = new SkinConfigurator(activity, this);
        skinConfigurator.configure();

        TextView messageTextView = (TextView) findViewById(R.id.incidental2);
        // A null message falls back to the default resource text. Otherwise every occurrence of
        // the word given to replaceAll is masked by seven asterisks before display.
        messageTextView.setText(message == null ? activity.getString(R.string.dialog_sync_error_default_message) : message.replaceAll("feedbaby", "*******"));

        initializeOkButton();
    }

    private void initializeOkButton() {
        View button = findViewById(R.dialog_synchronization_error.ok_button);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SynchronizationErrorDialog.this.dismiss();
            }
        });
    }

}
