/*
 * Handles a tap on a history row's continue button by asking the user to confirm continuing the
 * selected feed. Unpaid users are sent to the upgrade screen instead. On Yes, several listeners
 * are handed to a composite in a set order. They point the latest-feed provider at this record,
 * create a sticky notification for its feeding type, continue the feed and resync its duration
 * alarms, sync the continue widget, close the dialog, return home and show a confirmation toast.
 * No just closes the dialog.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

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
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class ContinueFromCompactFeedRowListener implements View.OnClickListener {

	/**
	 * The registry and feeding service are built per listener from this activity, and the
	 * confirmation dialog is shown on it.
	 */
	private final Activity activity;
	private final FeedingHistory latestFeedingHistory;
	private final ApplicationPropertiesRegistryImpl registry;
    private final FeedingService feedingService;

	public ContinueFromCompactFeedRowListener(Activity activity, FeedingHistory latestFeedingHistory) {
		this.activity = activity;
		this.latestFeedingHistory = latestFeedingHistory;
		registry = new ApplicationPropertiesRegistryImpl(this.activity);
        this.feedingService = new FeedingServiceImpl(this.activity);
	}
	
	@Override
	public void onClick(View v) {
		// Only paid users get the confirmation dialog.
		if (registry.isPaidFor()) {
            // The provider always returns the record this listener was built with, so the steps
            // that read it act on the tapped row's feed rather than looking up the newest one.
            final LatestFeedHistoryProvider feedHistoryProvider = new LatestFeedHistoryProvider() {
                @Override
                public FeedingHistory getLatest() {
                    return latestFeedingHistory;
                }
            };

			AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(activity);

			builder
					.setMessage(Html.fromHtml("<b>" + activity.getResources().getText(R.string.viewAll_dialog_confirm_continue) + "</b>"))
					.setPositiveButton(activity.getResources().getText(R.string.yes), new CompositeDialogOnClickListener(
                                                                                new UpdateLatestFeedProviderFeedingHistoryListener(feedHistoryProvider, null),
                                                                                new CreateStickyFeedingNotificationListener(activity, latestFeedingHistory.getFeedingType()),
                                                                                new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The alarms are resynced right after the feed is continued, so the
                            // duration alarms can follow its renewed in-progress state.
                            feedingService.continueFeeding();
                            FeedDurationAlarmSynchronizer.reSync(activity);
                        }
                    }, new SynchronizeContinueFeedWidgetListener(activity, feedHistoryProvider),
                        new CloseDialogFromDialogOnClickListener(),
                        new ReturnHomeOnClickListener(activity),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(activity,
                                        Html.fromHtml(activity.getResources().getText(R.string.viewAll_dialog_continue_confirmation).toString()),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    )).setNegativeButton(activity.getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
			builder.show();

		} else {
			// Without a paid licence nothing is continued and the upgrade activity is opened
			// instead.
			StartUpgradeActivityUtil.startUpgradeActivity(activity);
		}
	}
}
