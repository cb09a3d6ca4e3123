/*
 * Binds one solid-food feeding record into a row of the "today" list, using the layout returned by
 * getViewId. injectData fills that layout: it sets the skin, the icon and the action buttons, then
 * the quantity text, then one small icon per food type. The text and icon steps clear or overwrite
 * what they set, so the same view can be filled again for another record. The start and end times
 * come from getTimestampText, and getTimestamp gives the start time for ordering.
 */
package au.com.melridex.android.babyfeeding.today;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.BreastFeedingShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFoodType;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;
import java.util.List;

public class TodaySolidFeedRecord extends AbstractTodayFeedRecord implements TodayRecord {

	/**
	 * The solids record this row shows; it is also passed to the superclass as its generic record.
	 */
	private final SolidsFeedingHistory record;
	
	public TodaySolidFeedRecord(SolidsFeedingHistory record, Activity activity,FeedingHistory latest) {
		super(activity,record,latest);
		this.record = record;
	}
	
	public SolidsFeedingHistory getRecord() {
		return record;
	}

	@Override
	public Date getTimestamp() {
		return record.getStartTime();
	}

	@Override
	public int getViewId() {
		return R.layout.partial_today_record_solids;
	}

	/**
	 * The skin is configured first, so the later setTextAppearance calls on the text override
	 * whatever appearance it set.
	 */
	@Override
	public void injectData(View view) {
		configureSkins(view);
		injectIcon(view);
		injectActionButtons(view);
		injectDuration(view);
		injectSolidTypeIcons(view);
	}    
	
	/**
	 * The container is emptied before icons are added, so a view filled earlier never keeps that
	 * record's icons. With no food types the whole strip is hidden.
	 */
	private void injectSolidTypeIcons(View view) {
		LinearLayout solidTypesContainer = (LinearLayout) view.findViewById(R.partial_today_record_solids.solid_types);
		solidTypesContainer.removeAllViews();
		
		List<SolidsFoodType> solidsFoodTypes = record.getDetail().getSolidsFoodTypes();
		if (solidsFoodTypes.isEmpty()) {
			solidTypesContainer.setVisibility(View.GONE);
		} else {
			
			// Square icon size in pixels, taken from a dimension resource so it scales with screen
			// density. Each icon is that wide and that tall.
			int width = activity.getResources().getDimensionPixelSize(R.dimen.solids_row_solid_type_width);
			for (SolidsFoodType solidsFoodType : solidsFoodTypes) {
				ImageView icon = new ImageView(activity);
				icon.setLayoutParams(new LinearLayout.LayoutParams(width, width));
				icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
				icon.setAdjustViewBounds(true);
				icon.setImageResource(solidsFoodType.getIconResource());
				// Padding is in raw pixels (5 left, 5 top), so it does not scale with density the
				// way the width does.
				icon.setPadding(5, 5, 0, 0);
				solidTypesContainer.addView(icon);
			}
			// Set explicitly because an earlier fill of the same view may have set it to GONE.
			solidTypesContainer.setVisibility(View.VISIBLE);
		}
	}

	private void injectDuration(View view) {
		TextView duration = (TextView) view.findViewById(R.partial_today_record_solids.duration);

		// A "+" is appended while the feed is still running, so an in-progress amount of "50g"
		// shows as "50g+".
		String durationText = record.getQuantityLabel(activity);
		if (this.record.isInProgress()) {
			durationText = durationText + "+";
		}
		duration.setText(durationText);
		duration.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowSecondaryText());
	}

	private void injectIcon(View view) {
		ImageView icon = (ImageView) view.findViewById(R.partial_today_record_solids.icon);
		icon.setImageResource(R.drawable.button_solids_sqaure_off_xx30);
	}

	/**
	 * A complete record gives "start - end". An unfinished one keeps the dash with nothing after
	 * it, e.g. "10:15 - ".
	 */
	@Override
	protected String getTimestampText() {
		String startTimeString = DATEFORMATTER.formatTime(this.record.getStartTime(),activity);
		String endTimeString = "";
		if (this.record.isComplete()) {
			endTimeString = DATEFORMATTER.formatTime(this.record.getEndTime(),activity);
		}
		String text = startTimeString + " - " + endTimeString;
		return text;
	}
	
	@Override
	protected ShortNoteDialogEntity getShortNoteDialogEntity(TextView noteTextView) {
		return new BreastFeedingShortNoteDialogEntity(noteTextView, true, activity, record);
	}

}
