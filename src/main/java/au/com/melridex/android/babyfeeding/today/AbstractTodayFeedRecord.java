/*
 * Base for feed rows on the today screen that adds a "continue feeding" action to the slidable
 * row. A row is continuable only when it is the latest feed and that feed is complete; then its
 * button opens a confirmation dialog whose yes action points the latest-feed provider at this
 * row's history, creates a sticky notification, resumes the feed, resyncs duration alarms and
 * widgets, closes the dialog, goes home and shows a toast. Unpaid installs are sent to the upgrade
 * screen instead.
 */
package au.com.melridex.android.babyfeeding.today;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.LatestFeedHistoryProvider;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyFeedingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.ReturnHomeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.SynchronizeContinueFeedWidgetListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.UpdateLatestFeedProviderFeedingHistoryListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.notifications.feeding.FeedDurationAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public abstract class AbstractTodayFeedRecord extends AbstractTodayRecord {

	/**
	 * The feed this row shows; latest is the most recent feed and may be null.
	 */
	private final FeedingHistory feedingHistory;
	private final FeedingHistory latest;
	private FeedingService feedingService;

	public AbstractTodayFeedRecord(Activity activity, final FeedingHistory feedingHistory, final FeedingHistory latest) {
		super(activity);
		this.feedingHistory = feedingHistory;
		this.latest = latest;
		feedingService = new FeedingServiceImpl(activity);
	} 

	protected void injectActionButtons(View view) {
		injectContinueButton(view);
	}
	
	@Override
	protected int countOfSlidableBasementButtons() {
		// A continuable row needs a fourth basement button for the continue action.
		return isContinuable() ? 4 : 3;
	}
	
	private void injectContinueButton(View view) {
		View continueButton = getContinueButton(view);
		
		// Built once per injection and reused on every click of the continue button.
		final AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(activity);
		
		if (isContinuable()) {
			continueButton.setVisibility(View.VISIBLE);
			if (registry.isPaidFor()) {
				// Provider handing back this row's feed so the latest-feed listener and widget
				// sync act on it.
				final LatestFeedHistoryProvider feedHistoryProvider = new LatestFeedHistoryProvider () {
					@Override
					public FeedingHistory getLatest() {
						return feedingHistory;
					}};
					
				builder.setMessage(Html.fromHtml("<b>" + activity.getResources().getText(R.string.viewAll_dialog_confirm_continue).toString() + "</b>"))
				   .setPositiveButton(activity.getResources().getText(R.string.yes), new CompositeDialogOnClickListener(
						   		new UpdateLatestFeedProviderFeedingHistoryListener(feedHistoryProvider, null),
								new CreateStickyFeedingNotificationListener(activity, feedingHistory.getFeedingType()),
								new DialogInterface.OnClickListener() {
					
									@Override
									public void onClick(DialogInterface dialog, int which) {
										feedingService.continueFeeding();
										FeedDurationAlarmSynchronizer.reSync(activity);
									}
								},
								new SynchronizeContinueFeedWidgetListener(activity, feedHistoryProvider),
								new CloseDialogFromDialogOnClickListener(),
								new ReturnHomeOnClickListener(activity),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Toast.makeText(activity, Html.fromHtml(activity.getResources()
												.getText(R.string.viewAll_dialog_continue_confirmation).toString()), Toast.LENGTH_LONG).show();			
									}
								})
						)
				   .setNegativeButton(activity.getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
			} else {
				// Runs while the row is being populated, not when the button is clicked.
				StartUpgradeActivityUtil.startUpgradeActivity(activity);
			}
		} else {
			// Non-continuable rows hide the button, so this message is set on a dialog that cannot
			// be opened from it.
			builder.setMessage(activity.getResources().getText(R.string.viewAll_dialog_cannot_continue));
			continueButton.setVisibility(View.GONE);
		}
		
		continueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				builder.show();
				
			}});
	}

	protected View getContinueButton(View view) {
		return view.findViewById(R.id.slidable_hidden_basement_row_button_action);
	}

	/**
	 * Needs a non-null latest whose id equals this feed's id, and a completed feed; an in-progress
	 * latest feed is not continuable.
	 */
	protected boolean isContinuable() {
		boolean isLatest = (latest != null && latest.getId().equals(feedingHistory.getId()));
		return isLatest && feedingHistory.isComplete();
	}
}
