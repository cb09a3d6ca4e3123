/*
 * Builds a non-cancelable, untitled dialog from a layout and paints its container with the current
 * skin's page background. It shows a fixed HTML info message and exposes a progress line that any
 * thread can update.
 */
package au.com.melridex.android.babyfeeding.utilities.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.Window;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedUnclickableRowView;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TextualProgressDialog extends Dialog {

    private final Activity context;
    private final FlattenedUnclickableRowView progressMessage;

    public TextualProgressDialog(final Activity context, String title, String infoMessageText) {
        super(context);

        this.context = context;

        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches will not dismiss the dialog, so its owner must dismiss
        // it.
        setCancelable(false);

        setTitle(title);
        setContentView(R.layout.dialog_textual_progress);

        ApplicationPropertiesRegistryImpl properties = new ApplicationPropertiesRegistryImpl(context);
        SkinConfigFactory skinConfig = properties.skin().getSkinConfigFactory();
        findViewById(R.dialog_textual_progress.container).setBackgroundResource(skinConfig.pageBackground());

        progressMessage = (FlattenedUnclickableRowView) findViewById(R.dialog_textual_progress.progressMessage);

        FlattenedUnclickableRowView infoMessage = (FlattenedUnclickableRowView) findViewById(R.dialog_textual_progress.infoMessage);
        infoMessage.setBlurb(Html.fromHtml(infoMessageText));
    }

    /**
     * runOnUiThread runs at once when already on the UI thread and otherwise posts, so worker
     * threads may call this.
     */
    public void updateProgressMessage(final String value) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressMessage.setBlurb(value);
            }
        });
    }
}
