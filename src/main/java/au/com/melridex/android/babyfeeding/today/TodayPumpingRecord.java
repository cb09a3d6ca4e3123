/*
 * Turns one pumping record into a row on the day list, with its layout, timestamp text, side icon,
 * quantity and duration text, and a transfer-to-bottle button. injectData is the entry point that
 * fills an already inflated row view. AbstractTodayRecord supplies activity, registry,
 * DATEFORMATTER and the skin and short-note handling that all rows share. The record and the
 * latest pumping are fixed at construction, and the two are compared by id to decide whether this
 * record can be continued. Button clicks check the feeding service and paid status when they
 * happen, not when the row is built.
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
import au.com.melridex.android.babyfeeding.client.android.dialogs.TransferPumpToBottleFeedDialog;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyPumpingsNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.pumpings.EditPumpingsShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

public class TodayPumpingRecord extends AbstractTodayRecord implements TodayRecord {
	
	/**
	 * The pumping this row displays and edits notes for.
	 */
	private final PumpingRecord record;
	/**
	 * The most recent pumping overall, passed to every row built in the same pass. It may be null,
	 * which makes isContinuable return false.
	 */
	private final PumpingRecord latest;

	private FeedingService feedingService;

	private final PumpingsService pumpingsService;

	private final WidgetStateSynchronizer widgetStateSynchronizer;

	/**
	 * Each row creates its own feeding, pumpings and widget helpers from the activity, so building
	 * many rows creates many helper instances.
	 */
	public TodayPumpingRecord(PumpingRecord record, Activity activity, PumpingRecord latest) {
		super(activity);
		this.record = record;
		this.latest = latest;
		this.feedingService = new FeedingServiceImpl(activity);
		this.pumpingsService = new PumpingsService(activity);
		this.widgetStateSynchronizer = new WidgetStateSynchronizer(activity);
	}

	public PumpingRecord getRecord() {
		return record;
	}

	@Override
	protected String getTimestampText() {
		// A manual entry shows only its start time. A timed pumping appends " - " and the end
		// time, giving a range such as "9:00 - 9:20" in the activity's time format.
		String timeString = DATEFORMATTER.formatTime(record.getPumpingTime(), activity);
		if (record.isUsesTimer()) {
			timeString += " - " + DATEFORMATTER.formatTime(record.getEndTimeSafely(), activity);
		}
		return timeString;
	}

	@Override
	protected ShortNoteDialogEntity getShortNoteDialogEntity(final TextView noteTextView) {
		return new EditPumpingsShortNoteDialogEntity(record, noteTextView, activity, true);
	}

	@Override
	public Date getTimestamp() {
		return record.getPumpingTime();
	}

	@Override
	public int getViewId() {
		return R.layout.partial_today_record_pumping;
	}

	@Override
	public void injectData(View view) {
		configureSkins(view);
		injectIcon(view);
		injectDuration(view);
		// The record is passed explicitly, but it is the same object as the field.
		injectTransferredIcon(record, view);
		injectTransferToBottle(view);
	}

	private void injectTransferredIcon(PumpingRecord record, View view) {
		ImageView transferred_icon = view.findViewById(R.partial_today_record_pumping.transferred_icon);
		
		if (record.isTransferred()) {
			transferred_icon.setImageResource(registry.skin().getSkinConfigFactory().pumpingTransferredIcon());
			transferred_icon.setVisibility(View.VISIBLE);
		} else {
			transferred_icon.setVisibility(View.GONE);
		}
	}

	@Override
	protected int countOfSlidableBasementButtons() {
		// Returns 3 for a transferred pumping and 4 otherwise, using the same condition that hides
		// the transfer button.
		return record.isTransferred() ? 3 : 4;
	}

	private void injectTransferToBottle(View view) {
		// The background and arrow image are set on every bind, before visibility is decided, so
		// the button always shows the pump-to-bottle image whatever the view held before.
		View transferButton = view.findViewById(R.partial_pumping_record_row.transfer_button);
		transferButton.setBackgroundResource(R.drawable.continue_feed_row_arrow_background);

		ImageView imageView = view.findViewById(R.partial_pumping_record_row.transfer_button_image);
		imageView.setImageResource(R.drawable.pump_to_bottle_image_only);

		// Once a pumping is transferred the button is removed from the layout (GONE) and no click
		// listener is attached to it.
		if (record.isTransferred()) {
			transferButton.setVisibility(View.GONE);
		} else {
			transferButton.setVisibility(View.VISIBLE);
			transferButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// While another feed is running, no bottle feed is created from this pumping;
					// the user sees a long toast and the click ends there.
					if (feedingService.isFeedInProgress()) {
						CharSequence errorMessage = activity.getResources()
								.getText(R.string.dialog_transfer_pump_to_bottle_feed_feed_in_progress_error);
						Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
					} else {
						// Only paid users reach the transfer dialog, which is handed this record;
						// everyone else is sent to the upgrade screen.
						if (registry.isPaidFor()) {
							new TransferPumpToBottleFeedDialog(activity, record).show();
						} else {
							StartUpgradeActivityUtil.startUpgradeActivity(activity);
						}
					}
				}
			});
		}

	}

	private void injectDuration(View view) {
		TextView quantityView = view.findViewById(R.partial_today_record_pumping.quantity);
		TextView durationView = view.findViewById(R.partial_today_record_pumping.duration);
		
		final SkinConfigFactory f = registry.skin().getSkinConfigFactory();
		quantityView.setTextAppearance(activity, f.recordRowSecondaryText());
		durationView.setTextAppearance(activity, f.recordRowSecondaryText());
		// The quantity uses its own label. The duration is filled only for timed pumpings, with a
		// trailing space, and is set to "" otherwise so no earlier text stays in the view.
		String displayableQuantity = record.getPumpingQuantity().getLabel();
		String durationText = "";
		if (record.isUsesTimer()) {
			durationText = record.getDurationString() + " ";
		}
		durationView.setText(durationText);
		quantityView.setText(displayableQuantity);
	}

	private void injectIcon(View view) {
		ImageView icon = view.findViewById(R.partial_today_record_pumping.icon);
		
		// Any side other than the three listed leaves whatever image the layout already has.
		switch (record.getPumpingSide()) {
		case RIGHT:
			icon.setImageResource(R.drawable.pump_right_button_off_xx30);
			break;
		case LEFT:
			icon.setImageResource(R.drawable.pump_left_button_off_xx30);
			break;
		case LEFT_AND_RIGHT:
			icon.setImageResource(R.drawable.pump_leftnright_button_off_xx30);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a continue button on the same view ids as the transfer button, swapping in a white
	 * arrow image. The button is shown only when isContinuable holds.
	 */
	private void injectContinueButton(View view) {
		View continueButton = view.findViewById(R.partial_pumping_record_row.transfer_button);
		continueButton.setBackgroundResource(R.drawable.continue_feed_row_arrow_background);

		ImageView imageView = view.findViewById(R.partial_pumping_record_row.transfer_button_image);
		imageView.setImageResource(R.drawable.continue_feed_row_arrow_white);

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A continuable record asks paid users to confirm and sends unpaid users to the
				// upgrade screen. A record that cannot be continued gets a dialog whose OK button
				// only dismisses it.
				if (isContinuable()) {
					if (registry.isPaidFor()) {
						AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(activity);
						String rawConfirmMessage = activity.getString(R.string.editPumpingsActivity_continue_message);
						builder.setMessage(Html.fromHtml("<b>" + rawConfirmMessage + "</b>"))
								.setPositiveButton(
										activity.getResources().getText(R.string.yes),
										new CompositeDialogOnClickListener(new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Restarting the latest pumping and syncing the
												// widget run off the UI thread. Only startActivity
												// is posted back to the UI thread, and only after
												// both calls return.
												new Thread() {
													@Override
													public void run() {
														pumpingsService.continueLatest();
														widgetStateSynchronizer.synchronizePumpingsStart();
														activity.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																activity.startActivity(new Intent(activity,
																		MainPumpingsActivity.class));
															}
														});
													}
												}.start();
											}
										},
												new CreateStickyPumpingsNotificationListener(
														activity
												),
												new CloseDialogFromDialogOnClickListener(),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														// latest is non-null here, because this branch runs
														// only after isContinuable, which checks that. The
														// toast names the side of the pumping being
														// continued.
														Toast.makeText(activity, Html
																.fromHtml("Continuing " + activity
																		.getString(
																				latest.getPumpingSide().getLabelResource()) + ". <br/>Check the <b>In Progress</b> section for updates"),
																Toast.LENGTH_LONG).show();

													}
												}))
								.setNegativeButton(activity.getResources().getText(R.string.no),
										new CloseDialogFromDialogOnClickListener());
						builder.show();
					} else {
						StartUpgradeActivityUtil.startUpgradeActivity(activity);
					}
				} else {
					AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(activity);
					builder.setMessage(activity.getString(R.string.editPumpingsActivity_cannot_continue)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}
		});

		// The listener is attached before visibility is set, so a hidden button still keeps its
		// listener.
		if (isContinuable()) {
			continueButton.setVisibility(View.VISIBLE);
		} else {
			continueButton.setVisibility(View.GONE);
		}
	}

	/**
	 * True only when a latest pumping exists, its id equals this record's id, and this record is
	 * completed. For example: latest null gives false; same id but not completed gives false; a
	 * different id gives false.
	 */
	private boolean isContinuable() {
		boolean isLatest = false;
		if (latest != null && latest.getId().equals(record.getId())) {
			isLatest = true;
		}
		return (!isLatest || !record.isCompleted()) ? false : true;
	}

}
