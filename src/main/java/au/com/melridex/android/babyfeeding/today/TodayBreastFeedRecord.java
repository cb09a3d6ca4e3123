/*
 * Supplies one breast-feed row for the today list. It hands the wrapped FeedingHistory and the
 * latest feed to the shared feed-row base, then fills the breast layout with a side icon, the
 * action buttons and a duration label. The start time is the row's sort timestamp, and both the
 * time text and the duration show whether the feed is still open.
 */
package au.com.melridex.android.babyfeeding.today;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.BreastFeedingShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

public class TodayBreastFeedRecord extends AbstractTodayFeedRecord implements TodayRecord {

    /**
     * The same feed that is passed to the base constructor, held here to read the feeding-specific
     * fields.
     */
    private final FeedingHistory record;

    public TodayBreastFeedRecord(FeedingHistory record, Activity activity, FeedingHistory latest) {
        super(activity, record, latest);
        this.record = record;
    }

    @Override
    public Date getTimestamp() {
        return record.getStartTime();
    }

    @Override
    public int getViewId() {
        return R.layout.partial_today_record_breast;
    }

    @Override
    public void injectData(View view) {
        configureSkins(view);

        injectIcon(view);
        injectActionButtons(view);
        injectDuration(view);
    }

    public FeedingHistory getRecord() {
        return record;
    }

    @Override
    protected String getTimestampText() {
        // An incomplete feed leaves the end part empty, so the text is the formatted start
        // followed by " - " with nothing after it; a completed feed shows both times around the
        // dash.
        String startTimeString = DATEFORMATTER.formatTime(record.getStartTime(), activity);
        String endTimeString = "";
        if (record.isComplete()) {
            endTimeString = DATEFORMATTER.formatTime(record.getEndTime(), activity);
        }

        String text = startTimeString + " - " + endTimeString;
        return text;
    }

    @Override
    protected ShortNoteDialogEntity getShortNoteDialogEntity(TextView noteTextView) {
        ShortNoteDialogEntity shortNoteDialogEntity = new BreastFeedingShortNoteDialogEntity(noteTextView, true, activity, record);
        return shortNoteDialogEntity;
    }

    private void injectDuration(View view) {
        TextView durationView = (TextView)view.findViewById(R.partial_today_record_breast.duration);
        String durationText = record.getQuantityLabel(activity);
        // An open feed gets a trailing "+", so a label L reads L+ to mark that it is still
        // running.
        if (record.isInProgress()) {
            durationText = durationText + "+";
        }
        durationView.setText(durationText);
        durationView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowSecondaryText());
    }

    private void injectIcon(View view) {
        ImageView icon = (ImageView)view.findViewById(R.partial_today_record_breast.icon);
        // Only LEFT gets the left image; every other feeding type falls through to the right
        // image.
        switch (record.getFeedingType()) {
            case LEFT:
                icon.setImageResource(R.drawable.button_leftboob_bezelled_on_xx30);
                break;
            default:
                icon.setImageResource(R.drawable.button_rightboob_bezelled_xx30);
                break;
        }
    }
}
