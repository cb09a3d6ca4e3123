/*
 * Handles a start-feed click in one of two ways, depending on the auto full-screen timer setting.
 * When the setting is on, it makes a fresh feeding record starting now and hands it to
 * LargeFeedTimerActivity through a static field, then opens that activity. When the setting is
 * off, it brings up the main feeds screen instead.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.ApplicationContext;
import au.com.melridex.android.babyfeeding.client.android.LargeFeedTimerActivity;
import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.ArrayList;
import java.util.Date;

public class LoadLargeFeedTimerActivityListener implements View.OnClickListener {

    private Context activity;
    private final FeedingType feedingType;
    /**
     * Created once per listener, so the setting is read again on each click.
     */
    private final ApplicationPropertiesRegistryImpl registry;

    public LoadLargeFeedTimerActivityListener(Context activity, FeedingType feedingType) {
        this.activity = activity;
        this.feedingType = feedingType;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    @Override
    public void onClick(View v) {

        // The setting is checked at click time, so a change takes effect without recreating the
        // listener.
        if (registry.isAutoFullScreenTimer()) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, LargeFeedTimerActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that may not
                    // be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The record starts open: it has no end time, a start of now, the listener's
                    // type and an empty pause list.
                    FeedingHistory feedingHistory = createFeedingHistory(feedingType);
                    feedingHistory.setEndTime(null);
                    feedingHistory.setStartTime(new Date());
                    feedingHistory.setFeedingType(feedingType);
                    feedingHistory.setPauses(new ArrayList<>());

                    // The static field is set before startActivity so the timer activity can find
                    // the record when it is created.
                    LargeFeedTimerActivity.transferFeedingHistory = feedingHistory;

                    activity.startActivity(intent);
                }
            };

            thread.start();
        } else {

            // Prefers the class of the live main activity when one is registered, and falls back
            // to MainFeedsActivity otherwise.
            if (ApplicationContext.mainActivity != null) {
                Intent intent = new Intent(ApplicationContext.mainActivity, ApplicationContext.mainActivity.getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationContext.mainActivity.startActivity(intent);

            } else {
                Intent intent = new Intent(activity, MainFeedsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }

    }

    /**
     * BOTTLE maps to BottleFeedingHistory and SOLIDS to SolidsFeedingHistory, while every other
     * type gets a plain FeedingHistory. A null type throws NullPointerException at the switch.
     */
    private FeedingHistory createFeedingHistory(FeedingType latest) {
        FeedingHistory feedingHistory;
        switch (latest) {
            case BOTTLE:
                feedingHistory = new BottleFeedingHistory();
                break;
            case SOLIDS:
                feedingHistory = new SolidsFeedingHistory();
                break;
            default:
                feedingHistory = new FeedingHistory();
        }
        return feedingHistory;
    }
}
