/*
 * Thread that, on each pass of SelfManagingThread's loop, reads the current feed's elapsed time
 * and type from the feeding history. It splits the time into minutes and seconds and pushes them
 * with the baby id to the widget state synchronizer, keeping the widget's running counter current.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.utilities.SelfManagingThread;
import au.com.melridex.android.babyfeeding.utilities.date.MinutelyDuration;

public class WidgetContinuationTimerUpdateThread extends SelfManagingThread {
	
	private final BabyIdControl bi;
	
	private final WidgetStateSynchronizer synchronizer;
	private final FeedingHistory feedingHistory;

	public WidgetContinuationTimerUpdateThread(WidgetStateSynchronizer synchronizer, FeedingHistory feedingHistory, Context context) {
		// The baby is fixed when the thread is built, so every later counter update is tagged with
		// that baby even if the current baby changes afterwards.
		this.bi = BabyIdControl.CURRENTLY(context);
		this.synchronizer = synchronizer;
		this.feedingHistory = feedingHistory;
	}

	@Override
	protected void doWorkInLoop() {
		// The duration is read fresh on every pass, so the displayed time keeps advancing while
		// the feed lasts.
		long durationInMilliseconds = feedingHistory.getDurationInMilliseconds();
		MinutelyDuration minutelyDuration = new MinutelyDuration(durationInMilliseconds);
		
		// Only the minute and second parts of the duration are passed on, together with the
		// feeding type for the same history.
		synchronizer.syncCounter(feedingHistory.getFeedingType(), minutelyDuration.getMinutes(), minutelyDuration.getSeconds(), bi);
	}

}
