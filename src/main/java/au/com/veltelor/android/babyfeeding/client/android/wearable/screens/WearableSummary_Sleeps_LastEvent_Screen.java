/*
 * Builds the wearable card that shows when the last sleep started and finished. Both strings are
 * read from the response's data map in the constructor. create inflates the layout through
 * generalConfigure, fills the two text views and sets the card gravity to the bottom.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import android.content.Context;
import android.support.wearable.view.CardScrollView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.wearable.R;
import au.com.veltelor.android.babyfeeding.client.android.wearable.response.HandheldResponse;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

public class WearableSummary_Sleeps_LastEvent_Screen extends AbstractWearableSummaryScreen implements WearableSummaryScreen {

    /**
     * Captured at construction from sleeps_startedAgo and sleeps_finishedAgo, so the card does not
     * change until a new screen is built from a newer response.
     */
    private final String lastStartedAt;
    private final String lastFinishedAt;


    public WearableSummary_Sleeps_LastEvent_Screen(final HandheldResponse response, GeneralListener resetAllScreensListener) {
        super(resetAllScreensListener, response);
        this.lastStartedAt = response.getData().get("sleeps_startedAgo");
        this.lastFinishedAt = response.getData().get("sleeps_finishedAgo");
    }


    @Override
    public View create(final Context context) {
        final View view = generalConfigure(context, R.layout.wearable_summary_sleeps_lastevent_screen);

        // The text colour comes from the layout alone, because sleeps have no type-based tinting.
        final TextView title = (TextView) view.findViewById(R.id.wearable_summary_feeds_last_event_screen_started);
        title.setText(lastStartedAt);


        final TextView finished = (TextView) view.findViewById(R.id.wearable_summary_feeds_last_event_screen_finished);
        finished.setText(lastFinishedAt);

        final CardScrollView cardScrollView = (CardScrollView) view.findViewById(R.id.card_scroll_view);
        cardScrollView.setCardGravity(Gravity.BOTTOM);


        return view;
    }

}
