/*
 * Holds one aggregated feeding-session row's layout and the text views and listing container found
 * inside it, so callers fill the row without repeating view lookups. The constructor looks each
 * child up by a fixed id, and the getters hand back those cached references.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedingSessionAggregationViewHolder {
    
    /**
     * These ids must match the ids set on the child views of any layout passed to the constructor,
     * or the lookups below find nothing.
     */
    public static final int TIMETEXTVIEW = 1928392139;
    public static final int PREVIOUS_TIME_TEXT_VIEW = 1120392;
    public static final int START_TIME_AGO_TEXT_VIEW = 1120372;
    public static final int TIME_AGO_TEXT_VIEW = 1120393;
    public static final int EACH_FEED_LISTING = 937283;
    
    private final View mainLayout;
    private TextView timeTextView;
    private TextView previousTimeTextView;
    private TextView startTimeTextView;
    private TextView timeAgoTextView;
    private LinearLayout eachFeedListingLayout;
    
    /**
     * Each lookup runs once here; findViewById returns null when no child carries that id, so the
     * matching getter then returns null.
     */
    public FeedingSessionAggregationViewHolder(View mainLayout) {
        this.mainLayout = mainLayout;
        timeTextView = (TextView) mainLayout.findViewById(TIMETEXTVIEW);
        previousTimeTextView = (TextView) mainLayout.findViewById(PREVIOUS_TIME_TEXT_VIEW);
        startTimeTextView = (TextView) mainLayout.findViewById(START_TIME_AGO_TEXT_VIEW);
        timeAgoTextView = (TextView) mainLayout.findViewById(TIME_AGO_TEXT_VIEW);
        eachFeedListingLayout = (LinearLayout) mainLayout.findViewById(EACH_FEED_LISTING);
    }

    public TextView getStartTimeTextView() {
        return startTimeTextView;
    }
    
    public View getMainLayout() {
        return mainLayout;
    }

    public LinearLayout getEachFeedListingLayout() {
        return eachFeedListingLayout;
    }

    public TextView getTimeAgoTextView() {
        return timeAgoTextView;
    }

    public TextView getPreviousTimeTextView() {
        return previousTimeTextView;
    }

    public TextView getTimeTextView() {
        return timeTextView;
    }
    
}
