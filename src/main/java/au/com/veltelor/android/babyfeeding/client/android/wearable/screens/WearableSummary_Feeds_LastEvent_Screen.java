/*
 * Builds the wearable card that shows when the last feed started and finished, tinted by feed
 * type. The constructor copies three strings out of the handheld response's data map once, so the
 * card keeps showing that response's values and a newer response needs a new screen object. create
 * inflates the layout through the shared generalConfigure helper and picks a background resource
 * and a text colour from the type. It then fills the two text views and pins the card to the
 * bottom of its scroll view.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import android.content.Context;
import android.graphics.Color;
import android.support.wearable.view.CardScrollView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.wearable.R;
import au.com.veltelor.android.babyfeeding.client.android.wearable.response.HandheldResponse;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

public class WearableSummary_Feeds_LastEvent_Screen extends AbstractWearableSummaryScreen implements WearableSummaryScreen {

    /**
     * Display strings from the feeds_startedAgo and feeds_finishedAgo entries, put into the text
     * views unchanged; lastType comes from feeds_lastType and only selects colours.
     */
    private final String lastStartedAt;
    private final String lastFinishedAt;
    private final String lastType;


    public WearableSummary_Feeds_LastEvent_Screen(final HandheldResponse response, GeneralListener resetAllScreensListener) {
        super(resetAllScreensListener, response);
        this.lastStartedAt = response.getData().get("feeds_startedAgo");
        this.lastFinishedAt = response.getData().get("feeds_finishedAgo");
        this.lastType = response.getData().get("feeds_lastType");
    }


    @Override
    public View create(final Context context) {
        final View view = generalConfigure(context, R.layout.wearable_summary_feeds_lastevent_screen);

        // Default text colour, kept when lastType is null or matches none of the four names; in
        // that case no background resource is set here, so the view keeps the background it had
        // after generalConfigure. Matching is exact and case-sensitive, so "left" also falls back.
        String colorString = "#333333";
        if (lastType != null) {
            if ("LEFT".equals(lastType)) {
                view.setBackgroundResource(R.color.wearable_breastLeft);
                colorString = "#2f8bdd";
            }
            else if ("RIGHT".equals(lastType)) {
                view.setBackgroundResource(R.color.wearable_breastRight);
                colorString = "#a473d6";
            }
            else if ("BOTTLE".equals(lastType)) {
                view.setBackgroundResource(R.color.wearable_bottle);
                colorString = "#f59431";
            }
            else if ("SOLIDS".equals(lastType)) {
                view.setBackgroundResource(R.color.wearable_solids);
                colorString = "#009f04";
            }
        }

        final TextView title = (TextView) view.findViewById(R.id.wearable_summary_feeds_last_event_screen_started);
        title.setText(lastStartedAt);
        // parseColor cannot fail here because colorString is always one of the fixed literals
        // above.
        title.setTextColor(Color.parseColor(colorString));


        final TextView finished = (TextView) view.findViewById(R.id.wearable_summary_feeds_last_event_screen_finished);
        finished.setText(lastFinishedAt);
        finished.setTextColor(Color.parseColor(colorString));

        final CardScrollView cardScrollView = (CardScrollView) view.findViewById(R.id.card_scroll_view);
        cardScrollView.setCardGravity(Gravity.BOTTOM);


        return view;
    }

}
