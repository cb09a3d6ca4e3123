/*
 * Routes feed, sleep, pumping, diaper, general-notes, temperature and profile events to the
 * home-screen widget providers and alarm synchronizers. Each public method calls a fixed set of
 * static provider and synchronizer methods, passing the held Context. Live feed timing runs
 * through one static timer thread. Feed start or continuation stops any existing thread, builds a
 * new one and starts it after the panels and alarms are updated; that thread then calls
 * syncCounter back on this object. End, pause and addition stop the thread, while update and
 * deletion leave it running even though they reset the timer widgets. Most event groups take a
 * syncAlarms flag, and their no-argument overloads pass true.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets;

import android.content.Context;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.UpdateMainGeneralNotesTimerService;
import au.com.melridex.android.babyfeeding.client.android.UpdateMainPumpingsTimerService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.fourbyone.PumpingsLast24HoursWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.fourbyone.PumpingsTodayWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.fourbyone.QuickLaunchWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.BottleAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.SolidsPanelOneByOneAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.SwitchBabyWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.generalnotes.BathsAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.generalnotes.GeneralNotesAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.pumpings.PumpingPumpedTodayThreeByOneSummaryProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.pumpings.PumpingPumpedTodayTwoByOneSummaryProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.sleeps.ControlSleepAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.temperature.LatestTemperatureWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.temperature.LatestTemperatureWithBabyWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.temperature.Past10TemperatureGraphWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.temperature.Past10TemperatureGraphWithBabyWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.temperature.Past5TemperatureGraphWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.temperature.Past5TemperatureGraphWithBabyImageWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.GenericProfileWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.LastFeedSessionTimeWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.LastFeedSessionWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.LastFeedTimeAgoWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.sleepings.Last24HoursSleepWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.sleepings.LastSleepTimeAgoWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.sleepings.LastSleepTimeWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.sleepings.TodaySleepWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.BottleDrankTodayThreeByOneSummaryProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.BottleDrankTodayTwoByOneSummaryProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.BreastAndBottleFeedLast24HoursWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.BreastAndBottleFeedTodayWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.BreastFeedOnlyLast24HoursWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.BreastFeedOnlyTodayWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.BreastPanelAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.FeedsPanelAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.PumpingsAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.SolidsEatenTodayThreeByOneSummaryProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.SolidsEatenTodayTwoByOneSummaryProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.SolidsPanelAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.TimerAndSummaryAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.excretions.ExcretionLast24HoursWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.excretions.ExcretionTodayWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.excretions.LastExcretionTimeAgoWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.excretions.LastExcretionTimeWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.pumpings.LastPumpingTimeAgoWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.pumpings.LastPumpingTimeWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionsAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.feeding.FeedDurationAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.feeding.StartFeedAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.generalnotes.GeneralNotesAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.sleepings.SleepingAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.utilities.SelfManagingThread;

public class WidgetStateSynchronizer {

	/**
	 * Static, so all instances share one timer slot: starting or stopping through any synchronizer
	 * replaces or stops a thread created by another. It is null until the first feed start or
	 * continuation, and null again after stopTimerThreadSafely.
	 */
	private static SelfManagingThread updateTimerThread;
	
	/**
	 * Passed as the Context to every provider, every alarm synchronizer and the timer threads;
	 * despite the name, any Context is accepted.
	 */
	private final Context activity;
	
	public WidgetStateSynchronizer(Context activity) {
		this.activity = activity;
	}

	/**
	 * Called from the timer thread's loop, so it runs on that thread and not on the caller of
	 * synchronizeFeedStart. Pushes the elapsed minutes and seconds and the feed type to both the
	 * two-by-one and the three-by-one timer widgets; only the three-by-one variant also receives
	 * the baby id.
	 */
	public void syncCounter(final FeedingType feedingType, int minutes, int seconds, final BabyIdControl bi) {
		TimerAndSummaryAppWidgetProvider.syncCounter(activity, minutes, seconds, feedingType);
		au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.TimerAndSummaryAppWidgetProvider.syncCounter(activity, minutes, seconds, feedingType, bi);		
	}
	
	/**
	 * Handles a completed feed entry. The running timer is stopped, start-feed alarms are rebuilt,
	 * both timer widgets are reset and duration alarms are cleared, and then the report widgets
	 * refresh. Unlike synchronizeFeedEnd, it leaves the feed panels untouched.
	 */
	public void synchronizeFeedAdded(FeedingType feedingType) {
		stopTimerThreadSafely();
	    StartFeedAlarmSynchronizer.reSync(activity);
		TimerAndSummaryAppWidgetProvider.feedEnd(activity);
		au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.TimerAndSummaryAppWidgetProvider.feedEnd(activity);
		FeedDurationAlarmSynchronizer.clearAll(activity);
		synchronizeFeedReportWidgets();
	}
	
	public void synchronizeFeedStart(FeedingType feedingType) {
		stopTimerThreadSafely();
		
		// The previous thread was stopped just above, so at most one timer thread is referenced at
		// a time. The new thread captures the current baby id when it is constructed.
		updateTimerThread = new WidgetTimerUpdateThread(this, feedingType, activity);
		
		FeedsPanelAppWidgetProvider.feedStart(activity);
		BreastPanelAppWidgetProvider.feedStart(activity);
		BottleAppWidgetProvider.feedStart(activity);
		SolidsPanelAppWidgetProvider.feedStart(activity);
		SolidsPanelOneByOneAppWidgetProvider.feedStart(activity);
		// A feed is now in progress, so pending start-feed alarms are cleared unconditionally.
		StartFeedAlarmSynchronizer.clearAll(activity);
		// The thread starts only after the panel and alarm calls above have returned.
		updateTimerThread.start();
	}

	/**
	 * Leaves the timer thread running, but resets both timer widgets and re-syncs both the
	 * start-feed and duration alarm sets before refreshing the report widgets.
	 */
	public void synchronizeFeedUpdated(FeedingHistory feedingHistory) {
		StartFeedAlarmSynchronizer.reSync(activity);
	    FeedDurationAlarmSynchronizer.reSync(activity);
		TimerAndSummaryAppWidgetProvider.feedEnd(activity);
		au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.TimerAndSummaryAppWidgetProvider.feedEnd(activity);
		synchronizeFeedReportWidgets();		
	}

	/**
	 * Refreshes eleven report widgets covering bottle, solids, breast feeds and last-feed
	 * summaries. The feed end, pause, add, update, delete and baby-profile paths all share it, so
	 * a widget added here reaches every one of them.
	 */
	public void synchronizeFeedReportWidgets() {
		BottleDrankTodayThreeByOneSummaryProvider.bottleUpdated(activity);
		BottleDrankTodayTwoByOneSummaryProvider.bottleUpdated(activity);
		SolidsEatenTodayTwoByOneSummaryProvider.solidsUpdated(activity);
		SolidsEatenTodayThreeByOneSummaryProvider.solidsUpdated(activity);
		BreastFeedOnlyLast24HoursWidgetProvider.update(activity);
		BreastAndBottleFeedLast24HoursWidgetProvider.update(activity);
		BreastFeedOnlyTodayWidgetProvider.update(activity);
		BreastAndBottleFeedTodayWidgetProvider.update(activity);
		LastFeedTimeAgoWidgetProvider.update(activity);
		LastFeedSessionWidgetProvider.update(activity);
		LastFeedSessionTimeWidgetProvider.update(activity);
	}

	/**
	 * Same as the update path except that duration alarms are not re-synced. The timer thread is
	 * left running.
	 */
	public void syncFeedDeleted(Long feedingHistoryId) {
		StartFeedAlarmSynchronizer.reSync(activity);
		TimerAndSummaryAppWidgetProvider.feedEnd(activity);
		au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.TimerAndSummaryAppWidgetProvider.feedEnd(activity);
		synchronizeFeedReportWidgets();		
	}

	/**
	 * Resumes timing an existing feed. A continuation thread built from the feed history replaces
	 * any current thread, and the panels switch to the started state exactly as on a fresh start.
	 */
	public void synchronizeFeedContinued(FeedingHistory feedingHistory, boolean syncAlarms) {
		stopTimerThreadSafely();
		updateTimerThread = new WidgetContinuationTimerUpdateThread(this, feedingHistory, activity);
		FeedsPanelAppWidgetProvider.feedStart(activity);
		BreastPanelAppWidgetProvider.feedStart(activity);
		BottleAppWidgetProvider.feedStart(activity);
		SolidsPanelAppWidgetProvider.feedStart(activity);
		SolidsPanelOneByOneAppWidgetProvider.feedStart(activity);
		// When syncAlarms is false, both start-feed and duration alarms are left as they are, and
		// only the widgets and the thread change.
		if (syncAlarms) {
		  StartFeedAlarmSynchronizer.clearAll(activity);
		  FeedDurationAlarmSynchronizer.reSync(activity);
		}
		updateTimerThread.start();		
	}

	/**
	 * Full teardown of a running feed. The timer is stopped first, then every panel and both timer
	 * widgets return to the ended state, and the report widgets refresh last.
	 */
	public void synchronizeFeedEnd(boolean syncAlarms) {
		stopTimerThreadSafely();
		FeedsPanelAppWidgetProvider.feedEnd(activity);
		BreastPanelAppWidgetProvider.feedEnd(activity);
		BottleAppWidgetProvider.feedEnd(activity);
		SolidsPanelAppWidgetProvider.feedEnd(activity);
		SolidsPanelOneByOneAppWidgetProvider.feedEnd(activity);
		TimerAndSummaryAppWidgetProvider.feedEnd(activity);
		au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.TimerAndSummaryAppWidgetProvider.feedEnd(activity);
		// With syncAlarms, start-feed alarms are rebuilt and duration alarms cleared, which is the
		// reverse of the continuation path.
		if (syncAlarms) {
		   StartFeedAlarmSynchronizer.reSync(activity);
		   FeedDurationAlarmSynchronizer.clearAll(activity);
		}
		synchronizeFeedReportWidgets();
	}

	/**
	 * Asks the held thread to stop through stopRunning and drops the static reference. It does
	 * nothing when no thread is held, so every feed path can call it whether or not a feed is
	 * being timed.
	 */
	private void stopTimerThreadSafely() {
		if (updateTimerThread != null) {
			updateTimerThread.stopRunning();
			updateTimerThread = null;
		}
	}

	/**
	 * Panels switch to a paused state rather than the ended one, while both timer widgets are
	 * reset as on end. Alarms are always re-synced here, since this method has no syncAlarms
	 * switch.
	 */
	public void synchronizeFeedPaused() {
		stopTimerThreadSafely();
		FeedsPanelAppWidgetProvider.feedPaused(activity);
		BreastPanelAppWidgetProvider.feedPaused(activity);
		BottleAppWidgetProvider.feedPaused(activity);
		SolidsPanelAppWidgetProvider.feedPaused(activity);
		SolidsPanelOneByOneAppWidgetProvider.feedPaused(activity);
		TimerAndSummaryAppWidgetProvider.feedEnd(activity);
		au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.TimerAndSummaryAppWidgetProvider.feedEnd(activity);
		StartFeedAlarmSynchronizer.reSync(activity);
		FeedDurationAlarmSynchronizer.clearAll(activity);
		synchronizeFeedReportWidgets();
	}

	public void synchronizeSleepStart() {
		synchronizeSleepStart(true);
	}

	/**
	 * Sleep start clears sleep alarms; the matching end path re-syncs them instead.
	 */
	public void synchronizeSleepStart(boolean syncAlarms) {
		ControlSleepAppWidgetProvider.sleeping(activity);
		if (syncAlarms) {
		 SleepingAlarmSynchronizer.clearAll(activity);
		}
		synchronizeSleepReports();
	}

	public void synchronizeSleepEnd() {
		synchronizeSleepEnd(true);
	}
	
	/**
	 * Private, so outside callers reach it only through synchronizeSleepEnd(), which always
	 * re-syncs the alarms.
	 */
	private void synchronizeSleepEnd(boolean syncAlarms) {
		ControlSleepAppWidgetProvider.notSleeping(activity);
		if (syncAlarms) {
			SleepingAlarmSynchronizer.reSync(activity);
		}
		synchronizeSleepReports();
	}
	
	public void synchronizeSleepReports() {
		LastSleepTimeAgoWidgetProvider.update(activity);
		LastSleepTimeWidgetProvider.update(activity);
		Last24HoursSleepWidgetProvider.update(activity);
		TodaySleepWidgetProvider.update(activity);
	}

	/**
	 * With newThread true, the refresh runs on a new unnamed thread and this method returns at
	 * once without waiting. With false, it runs on the caller's thread. The pumping start and end
	 * paths pass false.
	 */
	public void synchronizePump(boolean newThread) {
		if (newThread) {
			new Thread() {

				@Override
				public void run() {
					synchronizePumps();
				}
				
			}.start();
		} else {
			synchronizePumps();
		}
	}

	/**
	 * Refreshes the six pumping summary widgets without touching pumping alarms or the pumping
	 * panel.
	 */
	public void synchronizePumps() {
		PumpingPumpedTodayThreeByOneSummaryProvider.pumpingUpdated(activity);
		PumpingPumpedTodayTwoByOneSummaryProvider.pumpingUpdated(activity);
		LastPumpingTimeWidgetProvider.update(activity);
		LastPumpingTimeAgoWidgetProvider.update(activity);
		PumpingsLast24HoursWidgetProvider.update(activity);
		PumpingsTodayWidgetProvider.update(activity);
	}

	public void synchronizePumpingsStart() {
		synchronizePumpingsStart(true);
	}

	public void synchronizePumpingsStart(boolean syncAlarms) {
		PumpingsAppWidgetProvider.pumpStart(activity);
		if (syncAlarms) {
			PumpingAlarmSynchronizer.clearAll(activity);
		}
		synchronizePump(false);
	}

	public void synchronizePumpingsEnd() {
		synchronizePumpingsEnd(true);
	}

	public void synchronizePumpingsEnd(boolean syncAlarms) {
		// Clears the static started flag on UpdateMainPumpingsTimerService whatever syncAlarms is,
		// before the pumping panel is switched back.
		UpdateMainPumpingsTimerService.started = false;
		PumpingsAppWidgetProvider.pumpEnd(activity);
		if (syncAlarms) {
			PumpingAlarmSynchronizer.reSync(activity);
		}
		synchronizePump(false);
	}

	/**
	 * Added, updated and deleted sleeps all take the same path: the alarms are re-synced
	 * unconditionally and the sleep reports refresh.
	 */
	public void synchronizeSleepUpdated() {
		SleepingAlarmSynchronizer.reSync(activity);
		synchronizeSleepReports();
	}
	
	public void synchronizeSleepDeleted() {
		SleepingAlarmSynchronizer.reSync(activity);
		synchronizeSleepReports();
	}

	public void synchronizeSleepAdded() {
		SleepingAlarmSynchronizer.reSync(activity);
		synchronizeSleepReports();
	}
	
	public void synchronizeDiaper() {
		synchronizeDiapers(true);
	}
	
	/**
	 * The unbraced if guards only the alarm re-sync; the four excretion widgets refresh in either
	 * case.
	 */
	public void synchronizeDiapers(boolean syncAlarms) {
		if (syncAlarms)
		  ExcretionsAlarmSynchronizer.reSync(activity);
		LastExcretionTimeWidgetProvider.update(activity);
		LastExcretionTimeAgoWidgetProvider.update(activity);
		ExcretionLast24HoursWidgetProvider.update(activity);
		ExcretionTodayWidgetProvider.update(activity);
	}

	/**
	 * Refreshes every report group plus the profile widgets. Because it goes through
	 * synchronizeDiaper, excretion alarms are re-synced. Feed, sleep, pumping and general-notes
	 * alarms and the timer thread are not touched.
	 */
	public void synchronizeBabyProfile() {
		synchronizePumps();
		synchronizeDiaper();
		synchronizeTemperature();
		synchronizeSleepReports();
		synchronizeBabyProfileWidgetsOnly();
		synchronizeFeedReportWidgets();
	}
	
	/**
	 * Two GenericProfileWidgetProvider classes are updated: the imported three-by-one class and
	 * the fully qualified four-by-one class.
	 */
	public void synchronizeBabyProfileWidgetsOnly() {
		GenericProfileWidgetProvider.update(activity);
		au.com.melridex.android.babyfeeding.client.android.homewidgets.fourbyone.GenericProfileWidgetProvider.update(activity);
		QuickLaunchWidgetProvider.update(activity);
		SwitchBabyWidgetProvider.update(activity);
	}
	
	public void synchronizeGeneralNotesEnd() {
		synchronizeGeneralNotesEnd(true);
	}
	
	public void synchronizeGeneralNotesEnd(boolean syncAlarms) {
		// Clears the static started flag on UpdateMainGeneralNotesTimerService regardless of
		// syncAlarms. The general-notes and baths widgets then end together.
		UpdateMainGeneralNotesTimerService.started = false;
		GeneralNotesAppWidgetProvider.generalNotesEnd(activity);
		BathsAppWidgetProvider.bathsEnd(activity);
		if (syncAlarms) {
		  GeneralNotesAlarmSynchronizer.reSync(activity);
		}
	}

	/**
	 * Added, updated and deleted general notes only re-sync alarms; no widget is refreshed on
	 * these paths.
	 */
	public void synchronizeGeneralNotesAdded() {
		GeneralNotesAlarmSynchronizer.reSync(activity);
	}
	
	public void synchronizeGeneralNotesStart() {
		synchronizeGeneralNotesStart(true);
	}

	public void synchronizeGeneralNotesStart(boolean syncAlarms) {
		GeneralNotesAppWidgetProvider.generalNotesStart(activity);
		BathsAppWidgetProvider.bathsStart(activity);
		if (syncAlarms) {
		  GeneralNotesAlarmSynchronizer.clearAll(activity);
		}
	}
	
	public void synchronizeGeneralNotesUpdated() {
		GeneralNotesAlarmSynchronizer.reSync(activity);
	}
	
	public void synchronizeGeneralNotesDeleted() {
		GeneralNotesAlarmSynchronizer.reSync(activity);
	}

	/**
	 * Refreshes the six temperature widgets, covering the latest value and the past-5 and past-10
	 * graphs, each with and without the baby image. No alarm is involved.
	 */
	public void synchronizeTemperature() {
		LatestTemperatureWidgetProvider.update(activity);
		Past5TemperatureGraphWidgetProvider.update(activity);
		Past5TemperatureGraphWithBabyImageWidgetProvider.update(activity);
		LatestTemperatureWithBabyWidgetProvider.update(activity);
		Past10TemperatureGraphWidgetProvider.update(activity);
		Past10TemperatureGraphWithBabyWidgetProvider.update(activity);
	}
	
}
