/*
 * Drives the running feed timer widgets. As a SelfManagingThread, it records a start time when its
 * loop begins. On each loop pass, it converts the time elapsed since then into minutes and seconds
 * and passes them to WidgetStateSynchronizer.syncCounter, together with the feed type and the baby
 * id captured at construction.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets;

import android.content.Context;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.utilities.SelfManagingThread;
import au.com.melridex.android.babyfeeding.utilities.date.MinutelyDuration;

public class WidgetTimerUpdateThread extends SelfManagingThread {
	
	private final FeedingType feedingType;
	private final WidgetStateSynchronizer synchronizer;
	/**
	 * Set in preLoop rather than in the constructor, so elapsed time counts from when the thread's
	 * loop begins.
	 */
	private long startingTime;
	private final BabyIdControl bi;
	
	public WidgetTimerUpdateThread(WidgetStateSynchronizer synchronizer, FeedingType feedingType, Context context) {
		bi = BabyIdControl.CURRENTLY(context);
		this.synchronizer = synchronizer;
		this.feedingType = feedingType;
	}

	@Override
	protected void preLoop() {
		startingTime = System.currentTimeMillis();
	}
	
	@Override
	protected void doWorkInLoop() {
		long now = System.currentTimeMillis();
		long duration = now - startingTime;
		MinutelyDuration minutelyDuration = new MinutelyDuration(duration);
		synchronizer.syncCounter(feedingType, minutelyDuration.getMinutes(), minutelyDuration.getSeconds(), bi);
		
	}

}
