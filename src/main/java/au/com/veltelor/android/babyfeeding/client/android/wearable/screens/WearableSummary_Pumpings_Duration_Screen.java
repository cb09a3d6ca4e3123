/*
 * Builds the wearable card showing the duration and quantity of the last pumping, tinted by which
 * side was pumped. The constructor reads three strings from the response's data map once. create
 * inflates the layout through generalConfigure and chooses a background colour resource and a
 * matching text colour from the pumping type. It then writes the two strings into their text views
 * and sets the card gravity to the bottom.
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

public class WearableSummary_Pumpings_Duration_Screen extends AbstractWearableSummaryScreen implements WearableSummaryScreen {

    /**
     * Display strings copied from the pumps_lastDuration and pumps_lastQuantity entries and shown
     * without any formatting.
     */
    private final String pumps_lastDuration;
    private final String pumps_lastQuantity;
    /**
     * Pumping type from pumps_lastType; only LEFT, RIGHT and LEFT_AND_RIGHT change the colours.
     */
    private final String lastType;


    public WearableSummary_Pumpings_Duration_Screen(final HandheldResponse response, GeneralListener resetAllScreensListener) {
        super(resetAllScreensListener, response);
        this.pumps_lastDuration = response.getData().get("pumps_lastDuration");
        this.pumps_lastQuantity = response.getData().get("pumps_lastQuantity");
        this.lastType = response.getData().get("pumps_lastType");
    }


    @Override
    public View create(final Context context) {
        final View view = generalConfigure(context, R.layout.wearable_summary_pumpings_duration_screen);

        // Fallback colour used when lastType is null or unrecognised, and no background resource
        // is set then. Matching is exact and case-sensitive; for example, a type of "BOTH" keeps
        // this value.
        String colorString = "#333333";
        if (lastType != null) {
            if ("LEFT".equals(lastType)) {
                view.setBackgroundResource(R.color.wearable_pumpings_left);
                colorString = "#2f8bdd";
            }
            else if ("RIGHT".equals(lastType)) {
                view.setBackgroundResource(R.color.wearable_pumpings_right);
                colorString = "#a473d6";
            }
            else if ("LEFT_AND_RIGHT".equals(lastType)) {
                view.setBackgroundResource(R.color.wearable_pumpings_leftnright);
                colorString = "#404e71";
            }
        }

        // The layout must define views with these feed-named ids, because a null from findViewById
        // would make the setText call throw.
        final TextView title = (TextView) view.findViewById(R.id.wearable_summary_feeds_duration_screen_duration);
        title.setText(pumps_lastDuration);
        title.setTextColor(Color.parseColor(colorString));


        final TextView finished = (TextView) view.findViewById(R.id.wearable_summary_feeds_duration_screen_quantity);
        finished.setText(pumps_lastQuantity);
        finished.setTextColor(Color.parseColor(colorString));

        final CardScrollView cardScrollView = (CardScrollView) view.findViewById(R.id.card_scroll_view);
        cardScrollView.setCardGravity(Gravity.BOTTOM);


        return view;
    }

}
