/*
 * Builds the wearable card that shows the sleep duration text. The constructor reads the
 * sleeps_duration entry from the response once. create inflates the layout through
 * generalConfigure, writes that string into the duration view and pins the card to the bottom of
 * its scroll view.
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

public class WearableSummary_Sleeps_Duration_Screen extends AbstractWearableSummaryScreen implements WearableSummaryScreen {

    private final String duration;


    public WearableSummary_Sleeps_Duration_Screen(final HandheldResponse response, GeneralListener resetAllScreensListener) {
        super(resetAllScreensListener, response);
        this.duration = response.getData().get("sleeps_duration");
    }


    @Override
    public View create(final Context context) {
        final View view = generalConfigure(context, R.layout.wearable_summary_sleeps_duration_screen);

        // Unlike the feed and pumping cards, this card sets no text colour, so the text keeps the
        // colour the layout gives it.
        final TextView title = (TextView) view.findViewById(R.id.wearable_summary_feeds_duration_screen_duration);
        title.setText(duration);

        final CardScrollView cardScrollView = (CardScrollView) view.findViewById(R.id.card_scroll_view);
        cardScrollView.setCardGravity(Gravity.BOTTOM);


        return view;
    }

}
