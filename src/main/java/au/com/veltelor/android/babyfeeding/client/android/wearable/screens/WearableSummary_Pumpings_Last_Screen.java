/*
 * Builds the wearable card showing when the last pumping started and ended, coloured by pumping
 * type. It applies the same type-to-colour mapping as the pumping duration card, so a change to
 * one mapping has to be repeated in the other to keep the two cards matching. Values are read from
 * the response once in the constructor. create writes them into the text views after
 * generalConfigure has inflated the layout.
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

public class WearableSummary_Pumpings_Last_Screen extends AbstractWearableSummaryScreen implements WearableSummaryScreen {

    /**
     * Display strings from pumps_lastPumpAt and pumps_lastPumpEndAt, passed to the text views
     * unchanged.
     */
    private final String pumps_lastPumpAt;
    private final String pumps_lastPumpEndAt;
    private final String lastType;


    public WearableSummary_Pumpings_Last_Screen(final HandheldResponse response, GeneralListener resetAllScreensListener) {
        super(resetAllScreensListener, response);
        this.pumps_lastPumpAt = response.getData().get("pumps_lastPumpAt");
        this.pumps_lastPumpEndAt = response.getData().get("pumps_lastPumpEndAt");
        this.lastType = response.getData().get("pumps_lastType");
    }


    @Override
    public View create(final Context context) {
        final View view = generalConfigure(context, R.layout.wearable_summary_pumpings_last_screen);

        // Kept when lastType is null or not one of the three names; in that case the background
        // stays as generalConfigure left it.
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

        // These started/finished ids are the same ones the feed last-event card looks up, so this
        // pumping layout has to define them too.
        final TextView title = (TextView) view.findViewById(R.id.wearable_summary_feeds_last_event_screen_started);
        title.setText(pumps_lastPumpAt);
        title.setTextColor(Color.parseColor(colorString));


        final TextView finished = (TextView) view.findViewById(R.id.wearable_summary_feeds_last_event_screen_finished);
        finished.setText(pumps_lastPumpEndAt);
        finished.setTextColor(Color.parseColor(colorString));

        final CardScrollView cardScrollView = (CardScrollView) view.findViewById(R.id.card_scroll_view);
        cardScrollView.setCardGravity(Gravity.BOTTOM);


        return view;
    }

}
