/*
 * Builds the wearable card that shows a baby's name in a given theme colour and passes taps on it
 * to a switch listener. Unlike the summary cards, it does not extend the shared base class and
 * uses no response data. Instead it inflates its layout directly with LayoutInflater and a null
 * parent. All four values come from the constructor, so the name, arrow and colour are fixed for
 * each instance.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.wearable.R;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

public class WearableSwitchBabyScreen implements WearableSummaryScreen {

    private final String name;
    private final boolean hasRightArrow;
    /**
     * Colour string passed to Color.parseColor; a value it cannot parse, such as "blue1", makes
     * create throw IllegalArgumentException.
     */
    private final String themeColorString;
    private final GeneralListener switchListener;


    public WearableSwitchBabyScreen(final String name, boolean hasRightArrow, String themeColorString, GeneralListener switchListener) {
        this.name = name;
        this.hasRightArrow = hasRightArrow;
        this.themeColorString = themeColorString;
        this.switchListener = switchListener;
    }


    @Override
    public View create(final Context context) {
        // Inflated with no parent, so the root element's layout attributes are not applied here,
        // and the caller is left to attach the view.
        final View view = LayoutInflater.from(context).inflate(R.layout.wearable_switch_baby_screen, null);
        view.setBackgroundColor(Color.parseColor(themeColorString));

        TextView wearable_summary_feeds_last_event_screen_started = (TextView) view.findViewById(R.id.wearable_current_baby_screen_name);
        wearable_summary_feeds_last_event_screen_started.setText(name);

        final View wearable_summary_title_screen_right_arrow = view.findViewById(R.id.wearable_summary_title_screen_right_arrow);
        // The arrow is shown only when hasRightArrow is true; GONE rather than INVISIBLE also
        // removes its space from the layout.
        if (hasRightArrow) {
            wearable_summary_title_screen_right_arrow.setVisibility(View.VISIBLE);
        } else {
            wearable_summary_title_screen_right_arrow.setVisibility(View.GONE);
        }

        final View wearable_switch_baby_screen_tap_area = view.findViewById(R.id.wearable_switch_baby_screen_tap_area);
        wearable_switch_baby_screen_tap_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does no switching itself; everything is left to the listener supplied by
                // the caller.
                switchListener.onEvent();
            }
        });

        return view;
    }

}
