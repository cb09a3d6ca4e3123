/*
 * Decides where the app goes at launch and finishes itself once it has sent the user on. On first
 * run, or when a loading screen is needed, it shows a spinning bootstrap screen while the database
 * is initialized on a worker thread. It then opens either the welcome flow or the user's favorite
 * screen. onCreate only builds the registry and, in those two cases, sets the bootstrap layout.
 * onResume picks the path: doFirstTimeWork runs off the UI thread and posts its animation changes
 * to it, while doMandatoryWork runs on the UI thread.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import au.com.melridex.android.babyfeeding.client.android.bootstrap.WelcomeActivity;
import au.com.melridex.android.babyfeeding.client.android.excretions.MainExcretionsActivity;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.generalnotes.MainGeneralNotesActivity;
import au.com.melridex.android.babyfeeding.client.android.growths.ListGrowthRecordsActivity;
import au.com.melridex.android.babyfeeding.client.android.medicines.MainMedicinesActivity;
import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.melridex.android.babyfeeding.client.android.receivers.BootstrapBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.reports.MainReportsActivity;
import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.client.android.timeline.MainTimelineActivity;
import au.com.melridex.android.babyfeeding.client.android.today.MainTodayActivity;
import au.com.melridex.android.babyfeeding.client.android.utils.StatusBarStyler;
import au.com.melridex.android.babyfeeding.temperature.MainTemperatureActivity;
import au.com.melridex.android.babyfeeding.utilities.AlarmManagerWrapper;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseInitializer;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.ProInstalledRegistry;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class MainActivity extends AbstractNonFragmentApplicationActivity {

    /**
     * Minimum time in milliseconds the bootstrap screen stays up. When initialization is faster,
     * the worker sleeps this full amount rather than the remainder, so a 500 ms initialization
     * gives about 2500 ms in total.
     */
    public static final int MIN_TIME_TO_SLEEP = 2000;

    private static final int TEN_SECONDS = 10000;
    /**
     * Static, so it keeps its value across MainActivity instances for the life of the process. The
     * alarm in startServices is therefore scheduled at most once per process, however often this
     * activity is created.
     */
    private static boolean servicesStartedOnBootup = false;

    private ApplicationPropertiesRegistryImpl registry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registry = new ApplicationPropertiesRegistryImpl(this);

        // The bootstrap layout is only set on these two paths because doFirstTimeWork looks up the
        // rotating bottle view in it. On the normal path the activity forwards at once and shows
        // no layout.
        if (registry.isWelcomeScreenNotCompleted() || registry.isLoadingScreenRequired()) {
            StatusBarStyler.styleWithClueTheme(this);
            setContentView(R.layout.bootstrap);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An unfinished welcome screen takes priority over the loading-screen flag. Both
        // initialization and the start of the welcome screen happen on this worker thread.
        if (registry.isWelcomeScreenNotCompleted()) {
            new Thread() {
                @Override
                public void run() {
                    doFirstTimeWork();
                    startWelcomeScreen();
                };
            }.start();
        } else if (registry.isLoadingScreenRequired()) {
            new Thread() {
                @Override
                public void run() {
                    doFirstTimeWork();
                    // doMandatoryWork is posted back to the UI thread because it starts the next
                    // screen and finishes this activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doMandatoryWork();
                        }
                    });
                }
            }.start();
        } else {
            doMandatoryWork();
        }
    }

    private void doFirstTimeWork() {
        // The view is looked up before any UI work is posted. It depends on onCreate having set
        // the bootstrap layout, which it does on both paths that reach this method.
        final ImageView loadingPhoneView = (ImageView) findViewById(R.bootstrap.bootstrap_rotating_bottle);
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Animation spinningAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bootstrap_spinning);
                    loadingPhoneView.clearAnimation();
                    loadingPhoneView.startAnimation(spinningAnimation);
                }
            });

            // The returned duration is compared against the millisecond threshold below to decide
            // whether to hold the screen longer.
            long duration = DatabaseInitializer.initialize(this);
            // keep the loading screen visible for a moment when initialization was quick
            if (duration < MIN_TIME_TO_SLEEP) {
                try {
                    Thread.sleep(MIN_TIME_TO_SLEEP);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only printed, and initialization counts as finished.
                    e.printStackTrace();
                }
            }

        } finally {
            // This runs in finally so the bottle is hidden and its animation stopped even if
            // initialization throws.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingPhoneView.setImageResource(R.drawable.bootstrap_rotating_bottle_invisible);
                    loadingPhoneView.clearAnimation();
                }
            });
        }
    }


    private void startWelcomeScreen() {
        ProInstalledRegistry.reset(this);
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    private void doMandatoryWork() {
        ProInstalledRegistry.reset(this);
        // This guard skips rescheduling the alarm when an earlier instance in the same process
        // already did it.
        if (!servicesStartedOnBootup) {
            startServices();
        }

        FavoriteScreenType favoriteScreenType = registry.getFavoriteScreenType();
        // Unpaid users always land on feedings. The stored preference is overwritten too, so any
        // favorite chosen earlier is replaced.
        if (!registry.isPaidFor()) {
            registry.setFavoriteScreenType(FavoriteScreenType.FEEDINGS);
            favoriteScreenType = FavoriteScreenType.FEEDINGS;
        }

        switch (favoriteScreenType) {
            case DIAPERS:
                startActivity(new Intent(this, MainExcretionsActivity.class));
                break;
            case REPORTS:
                startActivity(new Intent(this, MainReportsActivity.class));
                break;
            case PUMPINGS:
                startActivity(new Intent(this, MainPumpingsActivity.class));
                break;
            case TEMPERATURE:
                startActivity(new Intent(this, MainTemperatureActivity.class));
                break;
            case SLEEPS:
                startActivity(new Intent(this, MainSleeepingsActivity.class));
                break;
            case GROWTH:
                startActivity(new Intent(this, ListGrowthRecordsActivity.class));
                break;
            case TODAY:
                startActivity(new Intent(this, MainTodayActivity.class));
                break;
            case MEDICINES:
                startActivity(new Intent(this, MainMedicinesActivity.class));
                break;
            case TIMELINE:
                startActivity(new Intent(this, MainTimelineActivity.class));
                break;
            case GENERAL_NOTES:
                startActivity(new Intent(this, MainGeneralNotesActivity.class));
                break;
            // FEEDINGS, and any value not listed above, falls through to the feedings screen.
            default: startActivity(new Intent(this, MainFeedsActivity.class));
        }

        // Finishing keeps this routing activity off the back stack, so Back from the chosen screen
        // does not return here.
        finish();
    }

    private void startServices() {
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // A pending alarm built from the clear intent is cancelled before the new one is set.
        clearTrigger(alarmManager);
        Intent triggerIntent = BootstrapBroadcastReceiver.createTriggerIntent(this);
        // RTC_WAKEUP uses wall-clock time and wakes the device. The broadcast is due ten seconds
        // after this call.
        AlarmManagerWrapper.set(alarmManager, AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+TEN_SECONDS, createBroadcastIntent(triggerIntent));
        servicesStartedOnBootup = true;
    }

    private PendingIntent createBroadcastIntent(Intent intent) {
        // Both the trigger and the clear PendingIntent use the same request code.
        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before a new one is
        // created.
        return PendingIntent.getBroadcast(this, 52882, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private void clearTrigger(AlarmManager alarmManager) {
        Intent clearIntent = BootstrapBroadcastReceiver.createClearIntent(this);
        alarmManager.cancel(createBroadcastIntent(clearIntent));
    }
}
