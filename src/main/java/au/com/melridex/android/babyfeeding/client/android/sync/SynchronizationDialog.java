/*
 * Shows sync progress as three ticks. The first tick spins from construction, and each
 * markStepNCompleted turns the current tick into a check image and starts the next one spinning.
 * markStep3Completed switches to the finished state and reveals the close button, which dismisses
 * the dialog and then calls the supplied listener. The mark methods post their work to the UI
 * thread, so a background sync can call them in step order.
 */
package au.com.melridex.android.babyfeeding.client.android.sync;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SynchronizationDialog extends Dialog {

    private final Activity activity;
    /**
     * Cached in the constructor for updateStepProgress, which, unlike the mark methods, does not
     * post to the UI thread and so must be called on it.
     */
    private final TextView updateTextView;

    public SynchronizationDialog(final Activity activity, final GeneralListener closeButtonTappedListener) {
        super(activity);
        this.activity = activity;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_synchronization);
        this.setCancelable(false);

        updateTextView = (TextView) findViewById(R.id.formLabel5);

        View close_button = findViewById(R.dialog_synchronization.close_button);
        close_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SynchronizationDialog.this.dismiss();
                closeButtonTappedListener.onEvent();
            }
        });

        startAnimationFor(activity, R.dialog_synchronization.tick1);

        SkinConfigurator skinConfigurator = new SkinConfigurator(activity, this);
        skinConfigurator.configure();
    }

    /**
     * Makes the view visible and restarts the spinner animation on it; the parameter accepts any
     * view id, not only the first tick.
     */
    private void startAnimationFor(Activity activity, int tick1) {
        View tick = findViewById(tick1);
        tick.setVisibility(View.VISIBLE);
        tick.clearAnimation();
        tick.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.loading_spinner));
    }

    /**
     * The animation is cleared so the spin stops before the static tick image is set.
     */
    private void markStepImageAsComplete(int viewId) {
        ImageView tick1View = (ImageView) findViewById(viewId);
        tick1View.clearAnimation();
        tick1View.setImageResource(R.drawable.tick_30x30);
    }

    public void markStep1Completed() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                markStepImageAsComplete(R.dialog_synchronization.tick1);
                startAnimationFor(activity, R.dialog_synchronization.tick2);
            }
        });
    }

    public void markStep2Completed() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                markStepImageAsComplete(R.dialog_synchronization.tick2);
                startAnimationFor(activity, R.dialog_synchronization.tick3);
            }
        });
    }

    /**
     * A null errorMessage means success: the completed label shows and the third tick is swapped.
     * With an error, both are left as they were, while the heading change and the close button
     * happen in both cases.
     */
    public void markStep3Completed(final String errorMessage) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.dialog_synchronization.text_update_container).setVisibility(View.GONE);

                TextView headingTextView = (TextView) findViewById(R.dialog_main_menu.screensHeader);
                headingTextView.setText(activity.getString(R.string.dialog_sync_execute_completed_title));

                if (errorMessage == null) {
                    View completedContainer = findViewById(R.id.formLabel4);
                    completedContainer.setVisibility(View.VISIBLE);

                    markStepImageAsComplete(R.dialog_synchronization.tick3);
                }

                View close_button_container = findViewById(R.dialog_synchronization.close_button_container);
                close_button_container.setVisibility(View.VISIBLE);
            }
        });
    }

    public void updateStepProgress(String text) {
        updateTextView.setText(text);
    }

}
