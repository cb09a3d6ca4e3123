/*
 * Today-screen row for a bottle feed, reusing the breast-feed row layout. injectData skins the row
 * and wires the slidable basement, then fills the liquid-type icon, the quantity label and the
 * continue button; the timestamp text shows start and end times, and notes are edited through the
 * breast-feeding note dialog entity.
 */
package au.com.melridex.android.babyfeeding.today;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.BreastFeedingShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

public class TodayBottleFeedRecord extends AbstractTodayFeedRecord implements TodayRecord {

	private final BottleFeedingHistory record;

	public TodayBottleFeedRecord(final BottleFeedingHistory record,
			Activity activity, FeedingHistory latest) {
		// The same bottle record is both the row's feed and this class's typed copy, so the
		// continue logic and the bottle-specific fields read one object.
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
		// Skinning runs first because it sets up the slidable row the later injections rely on.
		configureSkins(view);

		injectIcon(view);
		injectDuration(view);
		injectActionButtons(view);
	}

	public BottleFeedingHistory getRecord() {
		return record;
	}

	private void injectDuration(View view) {
		TextView durationView = (TextView) view.findViewById(R.partial_today_record_breast.duration);
		String durationText = record.getQuantityLabel(activity);
		
		// A trailing plus marks a feed still running, e.g. a quantity label "X" shows as "X+".
		if (record.isInProgress()) {
			durationText = durationText + "+";
		}
		
		durationView.setText(durationText);
		SkinConfigFactory skinConfig = registry.skin().getSkinConfigFactory();
		durationView.setTextAppearance(activity, skinConfig.recordRowSecondaryText());
		
		TextView tiny_note = (TextView) view.findViewById(R.partial_today_record.tiny_note);
		BottleLiquidType bottleLiquidType = record.getDetail().getBottleLiquidType();
		
		// No liquid type means no tiny note; otherwise it is styled with the type's colour and
		// label.
		if (bottleLiquidType == null) {
			tiny_note.setVisibility(View.GONE);
		} else {
			tiny_note.setTextAppearance(activity, skinConfig.incidental());
			int color = activity.getResources().getColor(bottleLiquidType.getColorResourceId());
			tiny_note.setTextColor(color);
			tiny_note.setText(bottleLiquidType.getLabel(activity));
			tiny_note.setVisibility(View.GONE);
		}
	}

	private void injectIcon(View view) {
		ImageView icon = (ImageView) view.findViewById(R.partial_today_record_breast.icon);
		icon.setImageResource(getRecord().getDetail().getBottleLiquidTypeSmallRowIconResourceId());
	}

	@Override
	protected String getTimestampText() {
		// An incomplete feed yields "start - " with an empty end, since the end time is only
		// formatted once complete.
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
		// Passes true and this bottle record to the breast-feeding note entity used for editing
		// the row's note.
		return new BreastFeedingShortNoteDialogEntity(noteTextView, true, activity, record);	
	}
}
