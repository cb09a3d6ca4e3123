/*
 * Shows the baby summary on the watch as a two-dimensional pager with one row per topic, built
 * from data the handheld sends back as a message. Once the GoogleApiClient connects, this activity
 * is registered as the message listener. A reload starts the summary or switch-baby service, spins
 * a loading arrow and hides the pager. When a message arrives it is parsed, dataLoaded is set, and
 * the grid is rebuilt on the UI thread and the sync time is recorded. If the arrow's animation
 * ends before any message has come in, the no-connection area replaces the spinner. Automatic
 * reloads from onStart and onConnected happen only after five minutes have passed since the last
 * displayed response.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.GridViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import au.com.veltelor.android.babyfeeding.client.android.wearable.response.HandheldResponse;
import au.com.veltelor.android.babyfeeding.client.android.wearable.response.HandheldResponseParser;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableCurrentBabyScreen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummaryScreen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummaryScreenGroup;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummaryTitleScreen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummary_Bath_StartBath_Screen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummary_Bath_StopBath_Screen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummary_Diapers_Dry_Screen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummary_Diapers_PeeAndPoo_Screen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummary_Diapers_Record_Screen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummary_Feeds_Duration_Screen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummary_Feeds_LastEvent_Screen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummary_Feeds_StartFeed_Screen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummary_Feeds_StopFeed_Screen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummary_Pumpings_Duration_Screen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummary_Pumpings_Last_Screen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummary_Pumpings_StopPumping_Screen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummary_Sleeps_Duration_Screen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummary_Sleeps_LastEvent_Screen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummary_Sleeps_StartSleep_Screen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummary_Sleeps_StopSleep_Screen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSwitchBabyScreen;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own message, connection and animation listener, so the end of the spin
 * animation also serves as the timeout for a pending request.
 */
public class HomeActivity extends Activity implements
        MessageApi.MessageListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        Animation.AnimationListener{

    /**
     * All values are in milliseconds, so DURATION_BETWEEN_AUTO_REFRESH is 5 × 60 000 = 300 000 ms.
     */
    private static final long ONE_MINUTE = 1000 * 60;
    private static final long ONE_SECOND = 1000;
    private static final long DURATION_BETWEEN_AUTO_REFRESH = 5 * ONE_MINUTE;

    /**
     * This is set only when a handheld response has been displayed. Starting at 0 makes the first
     * isTimeToSyncAgain check see the whole epoch time as elapsed, so the first start always
     * loads.
     */
    private long timeOfLastSyncInMilliseconds = 0;
    /**
     * True once a message has arrived since the last reload request; onAnimationEnd reads it to
     * decide between the grid and the no-connection area.
     */
    private boolean dataLoaded = false;


    private View home_loading_arrow;
    private View loadingAreaView;
    private View no_connection_area;

    private GridViewPager pager;
    private GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        Log.e("FEED_BABY>", "HomeActivity#onCreate() called");

        // The client is built here but connected in onStart/onResume and disconnected in onPause;
        // its connection callbacks are this activity's onConnected and onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        loadingAreaView = findViewById(R.id.loading_area);
        home_loading_arrow = findViewById(R.id.home_loading_arrow);
        no_connection_area = findViewById(R.id.no_connection_area);


        pager = (GridViewPager) findViewById(R.id.pager);



        // Tapping the no-connection message retries at once, without waiting for the five-minute
        // interval.
        no_connection_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forceResetAllScreens();
            }
        });

    }

    /**
     * Reloads only if the last displayed response is older than five minutes, so returning to the
     * activity quickly keeps the existing grid and sends no new request.
     */
    private void resetAllScreens() {
        if(isTimeToSyncAgain()) {

            forceResetAllScreens();
        }
    }

    /**
     * Clears dataLoaded before the spin starts, so the animation's end shows the no-connection
     * area unless a message arrives during the animation.
     */
    private void forceResetAllScreens() {
        dataLoaded = false;
        showRefreshing();
        loadData();
    }

    /**
     * Unlike forceResetAllScreens, this does not start the summary service; the activity stays in
     * the loading state until a message from the handheld arrives or the animation ends.
     */
    private void forceSwitchBaby(String babyIdentifier) {
        Log.e("FEED_BABY>", "#forceSwitchBaby with baby babyIdentifier: "+ babyIdentifier);

        dataLoaded = false;
        showRefreshing();


        Intent serviceIntent = new Intent(this, RequestHandheldSwitchBabyService.class);
        serviceIntent.putExtra("BABY_IDENTIFIER", babyIdentifier);
        startService(serviceIntent);
    }

    /**
     * Clearing first makes a repeated reload restart the spin from the beginning; the animation's
     * end then decides, through onAnimationEnd, whether to give up on the pending request.
     */
    public void showRefreshing() {
        Animation rotatingAnimation = AnimationUtils.loadAnimation(this, R.anim.refresh_rotation);
        rotatingAnimation.setAnimationListener(this);

        home_loading_arrow.clearAnimation();
        home_loading_arrow.startAnimation(rotatingAnimation);

        no_connection_area.setVisibility(View.GONE);
        loadingAreaView.setVisibility(View.VISIBLE);
        pager.setVisibility(View.GONE);
    }

    /**
     * Only asks the service to fetch the data; the result comes back later through
     * onMessageReceived.
     */
    private void loadData() {
        Intent serviceIntent = new Intent(this, RequestHandheldSummaryDataService.class);
        startService(serviceIntent);
    }

    /**
     * Rebuilds the whole grid from one response and replaces the previous adapter. runOnUiThread
     * runs the block at once when already on the UI thread and posts it otherwise, since views may
     * only be touched there.
     */
    public void updateWithMessageFromHandheld(final HandheldResponse response) {
        HomeActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("FEED_BABY>", "Time of updateWithMessageFromHandheld in wear: "+ System.currentTimeMillis());

                List<WearableSummaryScreenGroup> groups = new ArrayList<WearableSummaryScreenGroup>();

                // CURRENT BABY
                groups.add(updateBabyInfo(response));

                // FEEDS
                groups.add(updateFeedsInformation(response));

                // diapers
                groups.add(updateDiapersInformation(response));

                // sleeps
                groups.add(updateSleepsInformation(response));

                // pumpings
                groups.add(updatePumpingInformation(response));

                // bath
                groups.add(updateBathInformation(response));

                // apply to the grid
                pager.setAdapter(new WearableSummaryGridPagerAdapter(HomeActivity.this, groups));

                loadingAreaView.setVisibility(View.GONE);
                no_connection_area.setVisibility(View.GONE);
                home_loading_arrow.clearAnimation();
                pager.setVisibility(View.VISIBLE);

                // isTimeToSyncAgain measures against this timestamp, so automatic reloads pause
                // for five minutes after each displayed response.
                timeOfLastSyncInMilliseconds = System.currentTimeMillis();
            }
        });

    }

    // BABY
    private WearableSummaryScreenGroup updateBabyInfo(final HandheldResponse response) {

        // Keys are read straight from the response's data map; a missing name is turned into "(no
        // name)" by formattedBabyName.
        String currentBabyName = response.getData().get("baby_name");
        String themeColorString = getThemeColorString(response);
        currentBabyName = formattedBabyName(currentBabyName);

        boolean hasMultipleBabies = response.getBooleanValue("baby_multiple_babies");

        WearableSummaryScreenGroup screenGroup = new WearableSummaryScreenGroup();
        // The first column always shows the current baby; when hasMultipleBabies is set, each
        // other baby gets one column after it.
        WearableSummaryScreen screen1 = new WearableCurrentBabyScreen(currentBabyName, new ForceResetRequiredGeneralListener(), hasMultipleBabies, themeColorString);

        screenGroup.addScreen(screen1);

        if(hasMultipleBabies) {
            // baby_other_count must be a decimal integer string, since Integer.valueOf throws
            // NumberFormatException for null or non-numeric text. The loop then reads the name,
            // identifier and skin colour keys suffixed with i, counting from 0.
            String babyOtherCountString = response.getData().get("baby_other_count");
            Integer babyOtherCount = Integer.valueOf(babyOtherCountString);

            for (int i=0; i<babyOtherCount; i++) {
                String otherBabyName = response.getData().get("baby_other_name_" + i);
                final String otherBabyIdentifier = response.getData().get("baby_other_identifier_" + i);
                final String otherBabySkinHexColor = response.getData().get("skin_color_other_identifier_" + i);



                otherBabyName = formattedBabyName(otherBabyName);

                // True for every other baby except the last one. For example, with a count of 3, i
                // = 0 and 1 give true and i = 2 gives false.
                boolean hasAnotherBaby = (i < babyOtherCount - 1) ? true : false;
                // Each anonymous listener captures its own final otherBabyIdentifier, so selecting
                // a column switches to that column's baby.
                WearableSummaryScreen otherBabyScreen = new WearableSwitchBabyScreen(otherBabyName, hasAnotherBaby, otherBabySkinHexColor, new GeneralListener() {
                    @Override
                    public void onEvent() {
                        forceSwitchBaby(otherBabyIdentifier);

                    }
                });
                screenGroup.addScreen(otherBabyScreen);
            }
        }

        return screenGroup;
    }

    private String getThemeColorString(HandheldResponse response) {
        String themeColorString = response.getData().get("skin_color_current");
        return themeColorString;
    }

    private String formattedBabyName(String currentBabyName) {
        // Null, empty or whitespace-only names become "(no name)". Other names are upper-cased but
        // not trimmed, so " ab " yields " AB ".
        return (currentBabyName == null || "".equals(currentBabyName.trim())) ? "(no name)" : currentBabyName.toUpperCase();

    }


    // BATHS
    private WearableSummaryScreenGroup updateBathInformation(HandheldResponse response) {

        WearableSummaryScreenGroup screenGroup = new WearableSummaryScreenGroup();
        String themeColorString = getThemeColorString(response);
        WearableSummaryScreen titleScreen = new WearableSummaryTitleScreen("Baths", R.drawable.wearable_summary_title_icon_bath, new ForceResetRequiredGeneralListener(), false, themeColorString);
        screenGroup.addScreen(titleScreen);

        // Stays false when no journal entry is in progress; otherwise the stop screen is told
        // whether the running entry is a bath.
        boolean isItBathThatIsInProgress = false;
        WearableSummaryScreen startOrStopScreen;
        if(response.getBooleanValue("journal_isInProgress")) {
            isItBathThatIsInProgress = response.getBooleanValue("journalInProgress_isBath");

            startOrStopScreen = new WearableSummary_Bath_StopBath_Screen(HomeActivity.this, new ForceResetRequiredGeneralListener(), response, isItBathThatIsInProgress);
        } else {
            startOrStopScreen = new WearableSummary_Bath_StartBath_Screen(HomeActivity.this, new ForceResetRequiredGeneralListener(), response);
        }
        screenGroup.addScreen(startOrStopScreen);

        return screenGroup;
    }

    // PUMPING
    private WearableSummaryScreenGroup updatePumpingInformation(HandheldResponse response) {
        // PUMPS
        WearableSummaryScreenGroup screenGroup = new WearableSummaryScreenGroup();

        String themeColorString = getThemeColorString(response);
        WearableSummaryScreen titleScreen = new WearableSummaryTitleScreen("Pumps", R.drawable.wearable_summary_title_icon_pumpings, new ForceResetRequiredGeneralListener(), true, themeColorString);
        screenGroup.addScreen(titleScreen);

        // The stop-pumping column is added only while pumping is running, so this row has three or
        // four columns.
        boolean isPumpingInProgress = response.getBooleanValue("pumps_inProgressString");
        if(isPumpingInProgress) {
            screenGroup.addScreen(new WearableSummary_Pumpings_StopPumping_Screen(HomeActivity.this, new ForceResetRequiredGeneralListener(), response));
        }

        screenGroup.addScreen(new WearableSummary_Pumpings_Last_Screen(response, new ForceResetRequiredGeneralListener()));
        screenGroup.addScreen(new WearableSummary_Pumpings_Duration_Screen(response, new ForceResetRequiredGeneralListener()));

        return screenGroup;
    }

    // FEEDS
    private WearableSummaryScreenGroup updateFeedsInformation(HandheldResponse response) {
        WearableSummaryScreenGroup screenGroup = new WearableSummaryScreenGroup();

        String themeColorString = getThemeColorString(response);
        WearableSummaryScreen titleScreen = new WearableSummaryTitleScreen("Feeds", R.drawable.wearable_summary_title_icon_feeds, new ForceResetRequiredGeneralListener(), true, themeColorString);
        screenGroup.addScreen(titleScreen);

        WearableSummaryScreen startOrStopScreen;
        // Feeds, like sleeps below, show exactly one of the stop or start screens in the second
        // column, which gives four columns in the row.
        if(response.getBooleanValue("feeds_isInProgress")) {
            startOrStopScreen = new WearableSummary_Feeds_StopFeed_Screen(HomeActivity.this, new ForceResetRequiredGeneralListener(), response);
        } else {
            startOrStopScreen = new WearableSummary_Feeds_StartFeed_Screen(HomeActivity.this, new ForceResetRequiredGeneralListener(), response);
        }
        screenGroup.addScreen(startOrStopScreen);

        screenGroup.addScreen(new WearableSummary_Feeds_LastEvent_Screen(response, new ForceResetRequiredGeneralListener()));
        screenGroup.addScreen(new WearableSummary_Feeds_Duration_Screen(response, new ForceResetRequiredGeneralListener()));

        return screenGroup;
    }

    // DIAPERS
    private WearableSummaryScreenGroup updateDiapersInformation(HandheldResponse response) {
        WearableSummaryScreenGroup screenGroup = new WearableSummaryScreenGroup();

        String themeColorString = getThemeColorString(response);
        WearableSummaryScreen titleScreen = new WearableSummaryTitleScreen("Diapers", R.drawable.wearable_summary_title_icon_diapers, new ForceResetRequiredGeneralListener(), true, themeColorString);
        screenGroup.addScreen(titleScreen);

        // The diaper row has no in-progress branch, so it is always title, record, pee-and-poo and
        // dry: four columns.
        screenGroup.addScreen(new WearableSummary_Diapers_Record_Screen(HomeActivity.this, new ForceResetRequiredGeneralListener(), response));

        screenGroup.addScreen(new WearableSummary_Diapers_PeeAndPoo_Screen(response, new ForceResetRequiredGeneralListener()));

        screenGroup.addScreen(new WearableSummary_Diapers_Dry_Screen(response, new ForceResetRequiredGeneralListener()));

        return screenGroup;
    }

    // SLEEPS
    private WearableSummaryScreenGroup updateSleepsInformation(HandheldResponse response) {
        WearableSummaryScreenGroup screenGroup = new WearableSummaryScreenGroup();

        String themeColorString = getThemeColorString(response);
        WearableSummaryScreen titleScreen = new WearableSummaryTitleScreen("Sleeps", R.drawable.wearable_summary_title_icon_sleeps, new ForceResetRequiredGeneralListener(), true, themeColorString);
        screenGroup.addScreen(titleScreen);

        WearableSummaryScreen startOrStopScreen;
        if(response.getBooleanValue("sleeps_isInProgress")) {
            startOrStopScreen = new WearableSummary_Sleeps_StopSleep_Screen(HomeActivity.this, new ForceResetRequiredGeneralListener(), response);
        } else {
            startOrStopScreen = new WearableSummary_Sleeps_StartSleep_Screen(HomeActivity.this, new ForceResetRequiredGeneralListener(), response);
        }
        screenGroup.addScreen(startOrStopScreen);

        screenGroup.addScreen(new WearableSummary_Sleeps_LastEvent_Screen(response, new ForceResetRequiredGeneralListener()));
        screenGroup.addScreen(new WearableSummary_Sleeps_Duration_Screen(response, new ForceResetRequiredGeneralListener()));

        return screenGroup;
    }

    @Override
    protected void onStart() {
        // When a reload is due, the loading area is shown before the connection exists, so old
        // data is not on screen while connecting; otherwise the current grid stays visible.
        if(isTimeToSyncAgain()) {

            loadingAreaView.setVisibility(View.VISIBLE);
            no_connection_area.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
        }

        // An already connected client reloads here. Otherwise onConnected, which also registers
        // the listener, does it once the connection succeeds.
        if(googleApiClient.isConnected()) {
            Log.e("FEED_BABY>", "HomeActivity#onStart isConnected");
            resetAllScreens();
        } else {
            Log.e("FEED_BABY>", "HomeActivity#onStart is NOT yet connected... connecting");
            googleApiClient.connect();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects when onPause disconnected the client and the activity resumes without passing
        // through onStart.
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    /**
     * Disconnecting here means onResume connects again, and onConnected adds the listener
     * back, so it is never registered twice.
     */
    @Override
    protected void onPause() {
        if ((googleApiClient != null) && googleApiClient.isConnected()) {
            Wearable.MessageApi.removeListener(googleApiClient, this);
            googleApiClient.disconnect();
        }

        super.onPause();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.e("FEED_BABY>", "HomeActivity#onConnected DID CONNECT");
        // The listener is added before data is requested in resetAllScreens, so the reply message
        // can be received.
        Wearable.MessageApi.addListener(googleApiClient, this);
        resetAllScreens();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("FEED_BABY>", "ON CONNECTION SUSPENDED"  );
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Set before the UI update is posted, so an animation that ends in between already counts
        // the data as loaded.
        dataLoaded = true;

        // Every incoming message is parsed as a summary response and redraws the grid.
        HandheldResponseParser parser = new HandheldResponseParser();
        final HandheldResponse response = parser.parse(messageEvent);
        updateWithMessageFromHandheld(response);

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("FEED_BABY>", "ON CONNECTION FAILED"  );
    }

    /**
     * For example, a last sync at t and now at t + 300 001 ms gives true, while exactly 300 000 ms
     * gives false because the comparison is strict.
     */
    private boolean isTimeToSyncAgain() {
        long currentSyncDuration = System.currentTimeMillis() - timeOfLastSyncInMilliseconds;
        return (currentSyncDuration > DURATION_BETWEEN_AUTO_REFRESH);
    }


    /**
     * An instance is passed to every summary screen; any event a screen raises starts a full
     * reload that skips the five-minute check.
     */
    private class ForceResetRequiredGeneralListener implements GeneralListener {

        @Override
        public void onEvent() {
            forceResetAllScreens();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.e("FEED_BABY>", "ANIMATION STOPPED. Has data loaded? "+ dataLoaded);
        // if data was not loaded by now, show connection issues instead
        // of the infinite loading
        if(!dataLoaded) {
            no_connection_area.setVisibility(View.VISIBLE);
            loadingAreaView.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
