/*
 * Turns one sleep into a row on the day list, showing a start–end time, the sleep's duration text
 * and a fixed stop-sleep icon. injectData fills an inflated row and wires the basement action
 * button to continue the sleep. Continuing requires this sleep to be the latest one by id, to be
 * complete, and a paid app. Confirming restarts the latest sleep through SleepingsRegistry. The
 * same composite listener also carries handlers that sync the widget, create a notification, close
 * the dialog, open the sleeps screen and show a toast.
 */
package au.com.melridex.android.babyfeeding.today;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickySleepingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.client.android.sleepings.SleepingsShortNoteDialog;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.SynchronizeStartSleepWidgetListener;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

public class TodaySleepRecord extends AbstractTodayRecord implements TodayRecord {
	
	private final Sleeping record;
	/**
	 * The most recent sleep overall, shared by every sleep row from the same pass; a null value
	 * makes isContinuable false.
	 */
	private final Sleeping latest;

	private SleepingsRegistry sleepingsRegistry;

	public TodaySleepRecord(Sleeping record, Activity activity, Sleeping latest) {
		super(activity);
		this.record = record;
		this.latest = latest;
		this.sleepingsRegistry = new SleepingsRegistry(activity);
	}

	public Sleeping getRecord() {
		return record;
	}

	@Override
	protected String getTimestampText() {
		// A sleep that is not complete yields "start - " with nothing after the dash.
		String startTimeString = DATEFORMATTER.formatTime(record.getStartTime(), activity);
		String endTimeString = "";
		
		if(record.isComplete()){
			endTimeString = DATEFORMATTER.formatTime(record.getEndTime(), activity);
		}
		
		String text = startTimeString + " - " + endTimeString;
		return text;
	}

	@Override
	protected ShortNoteDialogEntity getShortNoteDialogEntity(final TextView noteTextView) {
		return new SleepingsShortNoteDialog(activity, record, true, noteTextView);
	}

	@Override
	public Date getTimestamp() {
		return record.getStartTime();
	}

	@Override
	public int getViewId() {
		return R.layout.partial_today_record_sleepi;
	}

	@Override
	public void injectData(View view) {
		configureSkins(view);
		injectIcon(view);
		injectDuration(view);
		injectContinueButton(view);
	}

	@Override
	protected int countOfSlidableBasementButtons() {
		// Returns 4 when continuable and 3 otherwise, the same condition that hides the action
		// button.
		return isContinuable() ? 4 : 3;
	}

	private void injectContinueButton(View view) {
		// Uses the shared basement action button id rather than a sleep-specific view.
		View continueButton = view.findViewById(R.id.slidable_hidden_basement_row_button_action);

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isContinuable()){
					if(registry.isPaidFor()) {
						onContinueButtonClicked();
					} else {
						StartUpgradeActivityUtil.startUpgradeActivity(activity);
					}
				} else {
					// When the sleep cannot be continued, this dialog carries only the message and
					// has no buttons.
					AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(activity);
					builder
					.setMessage(activity.getResources().getText(R.string.editSleepingActivity_cannot_continue));
					builder.show();
				}
			}
		});

		if(isContinuable()){
			continueButton.setVisibility(View.VISIBLE);
		}else{
			continueButton.setVisibility(View.GONE);
		}
	}

	private void onContinueButtonClicked() {
		AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(activity);
		// Continuability is checked again when the dialog is built. When it fails, the dialog
		// shows only the cannot-continue message.
		if(isContinuable()){
			builder
			.setMessage(Html.fromHtml("<b>" + activity.getText(R.string.editSleepingActivity_confirm_continue) + "</b>"))
			.setPositiveButton(activity.getResources().getText(R.string.yes), new CompositeDialogOnClickListener(
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// continueLatestSleep acts on the latest sleep, which isContinuable
							// has shown to be this record.
							sleepingsRegistry.continueLatestSleep();
						}
					},
					new SynchronizeStartSleepWidgetListener(activity),
					new CreateStickySleepingNotificationListener(activity),
					new CloseDialogFromDialogOnClickListener(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivity(new Intent(activity, MainSleeepingsActivity.class));
						}
					}, 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(activity, 
									Html.fromHtml(activity.getResources().getText(R.string.editSleepingActivity_started_continue).toString()),
									Toast.LENGTH_LONG
								).show();
						}
					}
			)).setNegativeButton(activity.getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
		}else{
			builder
			.setMessage(activity.getText(R.string.editSleepingActivity_cannot_continue));
		}
		builder.show();
	}

	/**
	 * Same rule as the pumping row: latest must be non-null, have this record's id, and this
	 * record must be complete.
	 */
	protected boolean isContinuable() {
		boolean isLatest = false;
		if(latest != null && latest.getId().equals(record.getId())){
			isLatest = true;
		}
		return (!isLatest || !record.isComplete()) ? false : true;
	}

	private void injectDuration(View view) {
		TextView durationView = view.findViewById(R.partial_today_record_sleep.duration);
		// The text comes from the record's getDurationOfThisFeed, and the skin's secondary text
		// style is applied after it.
		String durationText = record.getDurationOfThisFeed(activity);
		durationView.setText(durationText);
		durationView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowSecondaryText());
	}

	private void injectIcon(View view) {
		ImageView icon = view.findViewById(R.partial_today_record_sleep.icon);
		// Every sleep row shows the same icon, whatever the sleep's state.
		icon.setImageResource(R.drawable.button_stop_sleep_xx30);
	}

}
