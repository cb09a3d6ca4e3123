/*
 * Shows feeding sessions in a list, one row per FeedingSession, each row built in code. getView
 * creates a row and its FeedingSessionAggregationViewHolder only when no convertView is given, and
 * stores the holder in the view's tag. On reuse it reads the holder back, and injectData rewrites
 * every text and the feed listing for the current position. Row texts cover start time and feed
 * count, an HTML summary of durations and the gap since the previous session, one line per feed,
 * and finished and started time-ago texts. The date formatters, skin registry and pixel converter
 * are created once per adapter and shared by all rows.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.utils.PixelToDpConverter;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.aggregation.session.FeedingSession;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class FeedingSessionAggregationAdapter extends ArrayAdapter<FeedingSession> {

    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();
    private final Context context;
    private final PixelToDpConverter pixelToDpConverter;
    private ApplicationPropertiesRegistry registry;
    private InternationalizableDateFormatter internationalizableDateFormatter;
    private InternationalizableStringSubstitutor substitutor;

    /**
     * The layout passed to super is not used for rows, because getView is overridden and builds
     * its own views. The context is kept for string lookups and view creation.
     */
    public FeedingSessionAggregationAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        this.context = context;

        pixelToDpConverter = new PixelToDpConverter(context);
        registry = new ApplicationPropertiesRegistryImpl(this.context);
        internationalizableDateFormatter = new InternationalizableDateFormatter(this.context);
        substitutor = new InternationalizableStringSubstitutor(this.context);
    }

    /**
     * A convertView passed in must be a row this adapter built, since its tag is cast to
     * FeedingSessionAggregationViewHolder. The tag is the only link between a reused view and its
     * holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        FeedingSessionAggregationViewHolder feedingSessionAggregationViewHolder;

        if (convertView == null) {
            view = createView();
            feedingSessionAggregationViewHolder = new FeedingSessionAggregationViewHolder(view);
            view.setTag(feedingSessionAggregationViewHolder);
        }
        else {
            feedingSessionAggregationViewHolder = (FeedingSessionAggregationViewHolder) convertView.getTag();
        }

        FeedingSession feedingSession = getItem(position);

        injectData(feedingSessionAggregationViewHolder, feedingSession, position);

        return view;
    }

    /**
     * The first text is start time, relative date and a feed count taken from the size of the
     * session's history list; three histories give 3 followed by the feeds string. The second text
     * has bold labels for session duration in minutes and feeding time in minutes. Unless the
     * session is the earliest, it also shows the gap since the previous session. These parts are
     * joined with br tags and parsed as HTML.
     */
    private void injectData(FeedingSessionAggregationViewHolder feedingSessionAggregationViewHolder, FeedingSession data, int position) {

        TextView textView = feedingSessionAggregationViewHolder.getTimeTextView();
        textView.setText(Html.fromHtml(DATEFORMATTER.formatTime(data.getStartTime(), context) + " " + internationalizableDateFormatter.formatEnglishDateFromTodayWithDateAndMinusDays(data.getStartTime()) + " (" + data.getFeedingHistories().size() + " " + context.getResources().getText(R.string.feeds).toString() + ")"));

        String text = "";
        text += "<b>" + context.getResources().getText(R.string.aggregation_item_duration).toString() + ":</b> " + data.getSessionDurationInMinutes() + " " + context.getResources().getText(R.string.InternationalizableSubstitutionString_minutes).toString() + " (" + context.getResources().getText(R.string.aggregation_item_includes_intervals).toString() + ")";
        text += "<br/>";

        text += "<b>" + context.getResources().getText(R.string.aggregation_item_time_spent_feeding).toString() + ":</b> " + data.getDurationInMinutes() + " ";
        text += context.getResources().getText(R.string.InternationalizableSubstitutionString_minutes).toString();
        text += "<br/>";

        // The earliest session has no previous one, so its gap line is left out. A gap of 1 hour 5
        // minutes fills the hours-and-minutes pattern with 1 and 5; 0 hours 40 minutes uses only
        // the minutes pattern with 40. Numbers go in as strings so MessageFormat does not apply
        // locale digit grouping.
        if (data.isEarliestSession() == false) {
            long hoursSinceLastSession = data.getHoursSinceLastSession();
            long minutesInHourSinceLastSession = data.getMinutesInHourSinceLastSession();
            String durationString;
            if (hoursSinceLastSession > 0) {
                String rawString = context.getString(R.string.dateFormatter_hours_and_mins_duration);
                durationString = MessageFormat.format(rawString, String.valueOf(hoursSinceLastSession), String.valueOf(minutesInHourSinceLastSession));
            }
            else {
                String rawString = context.getString(R.string.dateFormatter_mins);
                durationString = MessageFormat.format(rawString, String.valueOf(minutesInHourSinceLastSession));
            }

            text += "<b>" + context.getResources().getText(R.string.aggregation_item_since_last_session).toString() + ":</b> " + durationString;
            text += "<br/>";
        }

        feedingSessionAggregationViewHolder.getPreviousTimeTextView().setText(Html.fromHtml(text));

        injectTimeAgoTexts(feedingSessionAggregationViewHolder, data);

        injectFeedListing(feedingSessionAggregationViewHolder, data);

    }

    /**
     * Both time-ago views are set on every bind, even to an empty string, so a reused row never
     * keeps text from its previous session.
     */
    private void injectTimeAgoTexts(FeedingSessionAggregationViewHolder feedingSessionAggregationViewHolder, FeedingSession feedingSession) {
        TextView timeAgoTextView = feedingSessionAggregationViewHolder.getTimeAgoTextView();
        timeAgoTextView.setText(Html.fromHtml(createFinishedTimeAgoText(feedingSession)));

        TextView startTimeTextView = feedingSessionAggregationViewHolder.getStartTimeTextView();
        startTimeTextView.setText(Html.fromHtml(createStartTimeAgoText(feedingSession)));
    }

    /**
     * Uses the session's latest history, and only when that feed is complete; otherwise returns an
     * empty string. Under one hour the minutes-ago pattern is filled, so 0 h 12 min gives argument
     * 12. From one hour on, both hours and minutes go to the longer pattern. The formatted span is
     * wrapped in bold tags.
     */
    private String createFinishedTimeAgoText(FeedingSession feedingSession) {
        String text = "";
        FeedingHistory latestFeedingHistory = feedingSession.getLatestFeedingHistory();
        if (latestFeedingHistory.isComplete()) {
            long hoursSinceThisFeed = latestFeedingHistory.getHoursSinceThisFeed();
            long minutesInHourSinceThisFeed = latestFeedingHistory.getMinutesInHourSinceThisFeed();
            text = "finished <b>";
            if (hoursSinceThisFeed == 0) {
                String rawString = context.getString(R.string.dateFormatter_mins_ago);
                text += MessageFormat.format(rawString, String.valueOf(minutesInHourSinceThisFeed));
            }
            else {
                String rawString = context.getString(R.string.dateFormatter_hrs_and_mins_ago);
                text += MessageFormat.format(rawString, String.valueOf(hoursSinceThisFeed), String.valueOf(minutesInHourSinceThisFeed));
            }

            text += "</b>";
        }

        return text;
    }

    /**
     * Mirrors createFinishedTimeAgoText but measures from when the session's earliest feed
     * started. It shows nothing unless that earliest feed is complete.
     */
    private String createStartTimeAgoText(FeedingSession feedingSession) {
        String text = "";
        FeedingHistory latestFeedingHistory = feedingSession.getEarliestFeedingHistory();
        if (latestFeedingHistory.isComplete()) {
            long hoursSinceThisFeed = latestFeedingHistory.getHoursSinceThisFeedStarted();
            long minutesInHourSinceThisFeed = latestFeedingHistory.getMinutesInHourSinceThisFeedStarted();
            text = "started <b>";
            if (hoursSinceThisFeed == 0) {
                String rawString = context.getString(R.string.dateFormatter_mins_ago);
                text += MessageFormat.format(rawString, String.valueOf(minutesInHourSinceThisFeed));
            }
            else {
                String rawString = context.getString(R.string.dateFormatter_hrs_and_mins_ago);
                text += MessageFormat.format(rawString, String.valueOf(hoursSinceThisFeed), String.valueOf(minutesInHourSinceThisFeed));
            }

            text += "</b>";
        }

        return text;
    }


    /**
     * Builds the row top to bottom: the h1-styled text, the small summary text, then an empty
     * container that injectFeedListing fills on each bind. The end and start time-ago texts come
     * last. The outer padding comes from a dimension resource, so it is already in device pixels.
     */
    private LinearLayout createView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setHorizontalGravity(Gravity.FILL_HORIZONTAL);
        linearLayout.setVerticalGravity(Gravity.FILL_VERTICAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.TOP);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.flattened_row_small_padding);
        linearLayout.setPadding(padding, padding, padding, padding);
        linearLayout.addView(getNewSessionHeading());

        TextView previousFeedingSessionTime = getPreviousFeedingSessionTime();
        // The appearance is applied after the size 11 set in getPreviousFeedingSessionTime, so a
        // text size in the skin style would replace it.
        previousFeedingSessionTime.setTextAppearance(getContext(), registry.skin().getSkinConfigFactory().incidental());
        linearLayout.addView(previousFeedingSessionTime);

        LinearLayout eachFeedListingLayout = new LinearLayout(context);
        eachFeedListingLayout.setId(937283);
        eachFeedListingLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setHorizontalGravity(Gravity.FILL_HORIZONTAL);
        linearLayout.setVerticalGravity(Gravity.FILL_VERTICAL);
        linearLayout.addView(eachFeedListingLayout);

        linearLayout.addView(getEndTimeAgoTextView());
        linearLayout.addView(getStartTimeAgoTextView());

        return linearLayout;
    }

    /**
     * Styled from the skin each time a row is built, right-aligned with 20 px right and 10 px
     * bottom padding; getStartTimeAgoTextView builds an identical view under another id.
     */
    private TextView getEndTimeAgoTextView() {
        TextView minutesTextView = new TextView(getContext());
        minutesTextView.setId(1120393);

        minutesTextView.setTextAppearance(getContext(), registry.skin().getSkinConfigFactory().feedingHistoryTimeSinceNonBold());
        minutesTextView.setGravity(Gravity.RIGHT);
        minutesTextView.setPadding(0, 0, 20, 10);

        return minutesTextView;
    }

    private TextView getStartTimeAgoTextView() {
        TextView minutesTextView = new TextView(getContext());
        minutesTextView.setId(1120372);

        minutesTextView.setTextAppearance(getContext(), registry.skin().getSkinConfigFactory().feedingHistoryTimeSinceNonBold());
        minutesTextView.setGravity(Gravity.RIGHT);
        minutesTextView.setPadding(0, 0, 20, 10);

        return minutesTextView;
    }

    private View getNewSessionHeading() {
        TextView textView = new TextView(getContext());
        textView.setId(1928392139);
        textView.setTextAppearance(getContext(), registry.skin().getSkinConfigFactory().h1());
        return textView;
    }

    private TextView getPreviousFeedingSessionTime() {
        TextView textView = new TextView(getContext());
        textView.setId(1120392);
        textView.setTextSize(11);
        return textView;
    }

    /**
     * The container is cleared first because a reused row still holds the previous session's feed
     * lines, which would otherwise pile up. Feeds are numbered from 1 in the order
     * getFeedingHistories returns them, and each line is indented 15 px. The row background is
     * reset from the skin on every bind.
     */
    private void injectFeedListing(FeedingSessionAggregationViewHolder feedingSessionAggregationViewHolder, FeedingSession feedingSession) {
        int index = 1;
        LinearLayout eachFeedListingLayout = feedingSessionAggregationViewHolder.getEachFeedListingLayout();
        eachFeedListingLayout.setOrientation(LinearLayout.VERTICAL);
        eachFeedListingLayout.removeAllViews();

        SkinConfigFactory skin = registry.skin().getSkinConfigFactory();
        for (FeedingHistory feedingHistory : feedingSession.getFeedingHistories()) {
            View breastSummary = getBreastSummary(feedingHistory, index++, skin);
            breastSummary.setPadding(15, 0, 0, 0);
            eachFeedListingLayout.addView(breastSummary);
        }


        feedingSessionAggregationViewHolder.getMainLayout().setBackgroundResource(skin.colorRow());
    }

    /**
     * Builds one feed line: a bold number such as 2., then a square icon sized from
     * PixelToDpConverter given 25, then the quantity label. LEFT, RIGHT and SOLIDS get fixed small
     * drawables. Any other type is cast to BottleFeedingHistory to show its tiny liquid-type icon,
     * so such a history of another class throws ClassCastException. Add order gives the
     * left-to-right order.
     */
    private View getBreastSummary(FeedingHistory feedingHistory, int index, SkinConfigFactory skin) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER_VERTICAL);

        ImageView icon = new ImageView(getContext());
        int convertedDimen = pixelToDpConverter.convert(25);
        icon.setLayoutParams(new LinearLayout.LayoutParams(convertedDimen, convertedDimen));
        icon.setPadding(5,5,10,5);
        icon.setAdjustViewBounds(true);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        String durationText = feedingHistory.getQuantityLabel(context);

        TextView countView = new TextView(getContext());
        TextView durationsView = new TextView(getContext());

        countView.setText(Html.fromHtml("<b>" + index + ". </b>"));
        durationsView.setText(durationText);

        switch (feedingHistory.getFeedingType()) {
            case LEFT:
                icon.setImageResource(R.drawable.button_leftboob_bezelled_15x17);
                break;
            case RIGHT:
                icon.setImageResource(R.drawable.button_rightboob_bezelled_15x17);
                break;
            case SOLIDS:
                icon.setImageResource(R.drawable.button_solids_sqaure_off_15x15);
                break;
            default:
                BottleFeedingHistory bottleFeedingHistory = (BottleFeedingHistory) feedingHistory;
                icon.setImageResource(bottleFeedingHistory.getDetail().getBottleLiquidTypeTinyRowIconResourceId());
        }

        countView.setTextAppearance(context, skin.incidentalLabel());
        durationsView.setTextAppearance(context, skin.incidental());

        layout.addView(countView);
        layout.addView(icon);
        layout.addView(durationsView);

        return layout;
    }

}
