/*
 * Builds one feeding-history row entirely in code, then fills it from a FeedingHistory.
 * createViewForItem puts a data column and an action image button inside a RelativeLayout. The
 * data column holds a feeding-type icon beside a stack of detail and duration text. The icon, both
 * text views and the button get the public id constants, so a FeedingHistoryItemViewHolder can
 * find them. injectDataForView then writes start-time text, quantity text and the type icon into
 * those views through the holder. The activity and the helpers the constructor builds from it
 * serve every row this factory makes.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.utils.PixelToDpConverter;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class FatFeedingHistoryItemViewFactory implements FeedingHistoryItemViewFactory {

    /**
     * These ids are the ones FeedingHistoryItemViewHolder passes to findViewById, so a holder
     * built on a row from this factory finds the icon and both text views.
     */
    public static final int ACTION_BUTTON = R.compact_feeding_record_row.edit_button;
    public static final int DETAIL_TEXT_FIELD = R.compact_feeding_record_row.time;
    public static final int DURATION_TEXT_FIELD = R.compact_feeding_record_row.duration;
    public static final int FEEDING_TYPE_ICON = R.compact_feeding_record_row.icon;
    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();
    private final Activity activity;
    private ApplicationPropertiesRegistry registry;
    private InternationalizableDateFormatter internationalizableDateFormatter;
    private InternationalizableStringSubstitutor substitutor;


    public FatFeedingHistoryItemViewFactory(Activity activity) {
        this.activity = activity;
        registry = new ApplicationPropertiesRegistryImpl(this.activity);
        internationalizableDateFormatter = new InternationalizableDateFormatter(this.activity);
        substitutor = new InternationalizableStringSubstitutor(this.activity);
    }

    /**
     * The data column is added before the button, so the button draws on top. Its right and bottom
     * anchoring puts it in the 65-pixel strip that the column's right padding leaves free.
     */
    @Override
    public RelativeLayout createViewForItem() {
        RelativeLayout containerLayout = new RelativeLayout(activity);
        containerLayout.setHorizontalGravity(Gravity.FILL_HORIZONTAL);
        containerLayout.setVerticalGravity(Gravity.FILL_VERTICAL);
        containerLayout.setGravity(Gravity.TOP);

        View dataLayout = createDataLayout();
        containerLayout.addView(dataLayout);

        View actionView = createActionView();
        containerLayout.addView(actionView);

        return containerLayout;
    }

    /**
     * Each step writes its view outright, including an empty duration text, so refilling a view
     * for another record leaves nothing from the previous one.
     */
    @Override
    public void injectDataForView(FeedingHistoryItemViewHolder viewHolder, FeedingHistory feedingHistory, boolean includeActionButtons) {
        injectDetailText(feedingHistory, viewHolder);
        injectDurationTextView(feedingHistory, viewHolder);

        injectFeedingTypeIcon(feedingHistory, viewHolder);
    }

    private View createActionView() {
        ImageButton button = new ImageButton(activity);
        button.setId(ACTION_BUTTON);

        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setPadding(10, 0, 0, 0);
        button.setBackgroundResource(android.R.color.transparent);

        // RelativeLayout params replace the plain ones set above because only they carry alignment
        // rules; the button fills the row's height and sits at its right edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        button.setLayoutParams(params);

        return button;
    }

    private View createDataLayout() {
        LinearLayout dataLayout = new LinearLayout(activity);
        dataLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        dataLayout.setHorizontalGravity(Gravity.FILL_HORIZONTAL);
        dataLayout.setVerticalGravity(Gravity.FILL_VERTICAL);
        dataLayout.setOrientation(LinearLayout.VERTICAL);
        dataLayout.setGravity(Gravity.TOP);
        dataLayout.setPadding(5, 0, 65, 10);

        View breastSummary = getBreastSummary();
        dataLayout.addView(breastSummary);

        return dataLayout;
    }

    /**
     * Add order fixes layout order: the icon sits left of a vertical column with the detail text
     * above the duration text, even though the duration view is created first.
     */
    private View getBreastSummary() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView icon = new ImageView(activity);
        int convertedDimen = new PixelToDpConverter(activity).convert(40);
        icon.setAdjustViewBounds(true);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setLayoutParams(new LinearLayout.LayoutParams(convertedDimen, convertedDimen));
        icon.setId(FEEDING_TYPE_ICON);
        icon.setPadding(5,5,10,5);

        TextView durationTextView = new TextView(activity);
        durationTextView.setId(DURATION_TEXT_FIELD);

        layout.addView(icon);

        LinearLayout enclosing = new LinearLayout(activity);
        enclosing.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        enclosing.setOrientation(LinearLayout.VERTICAL);

        TextView detailTextView = getDetailTextView();
        // getDimensionPixelSize already returns device pixels, unlike the raw pixel paddings used
        // elsewhere here.
        detailTextView.setPadding(0, activity.getResources().getDimensionPixelSize(R.dimen.converted_to_dp_pixels_5), 0, 0);
        enclosing.addView(detailTextView);
        enclosing.addView(durationTextView);

        layout.addView(enclosing);

        return layout;
    }

    /**
     * Also re-applies the skin's incidental style to the duration text on each call. Types other
     * than LEFT, RIGHT and SOLIDS fall to default and are cast to BottleFeedingHistory, so any
     * such history of another class throws ClassCastException.
     */
    private void injectFeedingTypeIcon(FeedingHistory feedingHistory, FeedingHistoryItemViewHolder viewHolder) {
        ImageView icon = viewHolder.getIcon();

        TextView textView = viewHolder.getDurationTextField();
        textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidental());

        switch (feedingHistory.getFeedingType()) {
            case LEFT:
                icon.setImageResource(R.drawable.button_leftboob_bezelled_on_40x44);
                break;
            case RIGHT:
                icon.setImageResource(R.drawable.button_rightboob_bezelled_40x44);
                break;
            case SOLIDS:
                icon.setImageResource(R.drawable.button_solids_sqaure_off_40x40);
                break;
            default:
                BottleFeedingHistory bottleFeedingHistory = (BottleFeedingHistory) feedingHistory;
                icon.setImageResource(bottleFeedingHistory.getDetail().getBottleLiquidTypeRowIconResourceId());
        }
    }

    /**
     * Breast feeds show no quantity. Other types show the quantity label, with a plus sign while
     * the feed is in progress, so a label L becomes L+.
     */
    private void injectDurationTextView(FeedingHistory feedingHistory, FeedingHistoryItemViewHolder viewHolder) {
        TextView textView = viewHolder.getDurationTextField();
        if ((feedingHistory.getFeedingType() == FeedingType.LEFT) || (feedingHistory.getFeedingType() == FeedingType.RIGHT)) {
            textView.setText("");
        }
        else {
            String durationText = feedingHistory.getQuantityLabel(activity);
            if (feedingHistory.isInProgress()) {
                durationText = durationText + "+";
            }

            textView.setText(durationText);
        }
    }

    /**
     * Because the appearance is set after the size, a text size in the skin style replaces the 11
     * set here.
     */
    private TextView getDetailTextView() {
        TextView textView = new TextView(activity);
        textView.setId(DETAIL_TEXT_FIELD);
        textView.setTextSize(11);
        textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formValue());
        return textView;
    }

    /**
     * The R.string.from pattern takes the formatted start time as {0} and the relative date as
     * {1}; a pattern {0} ({1}) with 10:30 and D gives 10:30 (D). MessageFormat reads single quotes
     * as escapes, so an apostrophe in that pattern must be doubled. The result is parsed as HTML.
     */
    private void injectDetailText(FeedingHistory feedingHistory, FeedingHistoryItemViewHolder viewHolder) {
        String rawString = activity.getString(R.string.from);
        String formattedTime = DATEFORMATTER.formatTime(feedingHistory.getStartTime(), activity);
        String todayDateString = internationalizableDateFormatter.formatEnglishDateFromTodayWithDateAndMinusDays(feedingHistory.getStartTime());

        String text = MessageFormat.format(rawString, formattedTime, todayDateString);
        TextView textView = viewHolder.getDetailTextView();
        textView.setText(Html.fromHtml(text));
    }

}
