/*
 * Shows a spinning indicator while CheckSyncIntervalService reports a sync in progress, and closes
 * itself once it stops. Each onResume restarts the spinner and launches a background thread that
 * polls the service once a second. When polling ends, the thread shows a completion toast if the
 * sync has finished and then finishes the activity on the UI thread.
 */
package au.com.melridex.android.babyfeeding.client.android.sync;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.AbstractNonFragmentApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.receivers.CheckSyncIntervalService;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.StatusBarStyler;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SyncInProgressActivity extends AbstractNonFragmentApplicationActivity {

    /**
     * Loop flag read by the polling thread; startPollingThread sets it to true before starting
     * each new thread.
     */
    private boolean running = true;
    private SkinConfigurator skinConfigurator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_in_progress);

        StatusBarStyler.styleWithCurrentTheme(this);

        skinConfigurator = new SkinConfigurator(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        skinConfigurator.configure();

        // clearAnimation comes first so the spinner animation restarts from the beginning on every
        // resume.
        View loading_spinner = findViewById(R.sync_in_progress.loading_spinner);
        loading_spinner.clearAnimation();
        loading_spinner.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_spinner));
        startPollingThread();
    }

    @Override
    protected void onPause() {
        super.onPause();

        View loading_spinner = findViewById(R.sync_in_progress.loading_spinner);
        if (loading_spinner != null) {
            loading_spinner.clearAnimation();
        }
    }

    private void startPollingThread() {
        running = true;
        new Thread() {
            @Override
            public void run() {
                // The loop ends when the flag is cleared or the service stops reporting progress,
                // checking every 1000 ms.
                while (running && CheckSyncIntervalService.isInProgress()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The service is checked again so the toast appears only when the sync has really
                // finished, not when the loop stopped because the flag was cleared.
                if (!CheckSyncIntervalService.isInProgress()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SyncInProgressActivity.this, "Synchronization Finished!", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                // The toast and finish are both posted with runOnUiThread because they touch the
                // UI from this background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }.start();
    }
}
