/*
 * Builds per-day reports that split sleep into a day window [daySleepHourStart, daySleepHourEnd)
 * and a night window covering every other hour. It pre-creates one report per day from today back
 * daysAgo days, keyed by yyyyMMdd. It then reads completed sleeps and lets injectReport spread
 * each one across windows and days recursively. The reports are returned oldest first.
 */
package au.com.melridex.android.babyfeeding.reporting.sleeps;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.joda.time.DateTime;

public class DailyTimeRangeSleepReportTopology {
	
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own, and yyyyMMdd maps every
	 * instant of a calendar day to the same key.
	 */
	private static final ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyyMMdd");
		}
	};
	
	private final Activity activity;
	
	public DailyTimeRangeSleepReportTopology(Activity activity) {
		this.activity = activity;
	}
	
	public List<DailyTimeRangeSleepReport> getDailyReportsFor(int daysAgo, final int daySleepHourStart, final int daySleepHourEnd) {

		DateTime floorToday = new DateTime().withTimeAtStartOfDay();
		final LinkedHashMap<String, DailyTimeRangeSleepReport> dailySleepingReportMap = new LinkedHashMap<String, DailyTimeRangeSleepReport>();
		// Inclusive bound: daysAgo 6 yields seven reports, inserted newest first.
		for (int i = 0; i <= daysAgo; i++) {
			DateTime day = floorToday.minusDays(i);
			String key = DATE_FORMATTER.get().format(day.toDate());
			dailySleepingReportMap.put(key, new DailyTimeRangeSleepReport(day.toDate()));
		}
		// Starts one day before the oldest report, so the after-midnight part of a sleep begun the
		// evening before is still counted.
		final Date fromDate = floorToday.minusDays(daysAgo).minusDays(1).toDate();
		final Date to = new Date();
		
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(activity);
		executor.execute(new DatabaseCommand<Void>() {
			@Override
			public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
				// Reads completed sleeps only, with epoch-millisecond bounds, oldest first.
				Cursor cursor = database.rawQuery("select start_time, end_time from sleepings where start_time >= ? and start_time < ? and end_time is not null order by start_time asc", new String[]{String.valueOf(fromDate.getTime()), String.valueOf(to.getTime())});
				cursors.add(cursor);
				
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Long startTime = cursor.getLong(0);
					Long endTime = cursor.getLong(1);
					long duration = endTime - startTime; 
					Date thisStartDate = new Date(startTime);
					injectReport(thisStartDate, duration, dailySleepingReportMap, daySleepHourStart, daySleepHourEnd);
					cursor.moveToNext();
				}
				
				return null;
			}
		}, DatabaseAccessType.READ);

		List<DailyTimeRangeSleepReport> reports = new ArrayList<DailyTimeRangeSleepReport>(dailySleepingReportMap.values());
		// The map is newest first, so this sort puts the list oldest first.
		Collections.sort(reports, new Comparator<DailyTimeRangeSleepReport>() {
			@Override
			public int compare(DailyTimeRangeSleepReport report, DailyTimeRangeSleepReport otherReport) {
				return report.getDay().compareTo(otherReport.getDay());
			}
		});
		
		return reports;
	}
	
	/**
	 * Adds the part of a sleep that fits before the next window or day boundary, then recurses
	 * from that boundary with the rest until nothing remains.
	 */
	private void injectReport(Date thisDate, long durationLeftOver, LinkedHashMap<String, DailyTimeRangeSleepReport> reportsMap, int daySleepHourStart, int daySleepHourEnd) {
		DailyTimeRangeSleepReport checkReport = reportsMap.get(DATE_FORMATTER.get().format(thisDate));
		if (checkReport != null) {
			DateTime thisDateTime = new DateTime(thisDate);
			// Day sleep ends at daySleepHourEnd that day. With hours 7 and 19, a 3-hour sleep from
			// 18:00 adds 1 hour here and recurses from 19:00 into the night branch.
			if (isDaySleep(thisDateTime, daySleepHourStart, daySleepHourEnd)) {
				DateTime ceiling = calculateDayCeiling(thisDate, daySleepHourEnd);
				long timeToCeiling = ceiling.toDate().getTime() - thisDate.getTime();
				
				DailyTimeRangeSleepReport report = reportsMap.get(DATE_FORMATTER.get().format(thisDate));
				if (timeToCeiling >= durationLeftOver) {
					report.getDayData().addSleepMilliseconds(durationLeftOver);
				} else {
					report.getDayData().addSleepMilliseconds(timeToCeiling);
					
					long overflowDuration = durationLeftOver - timeToCeiling;
					injectReport(ceiling.toDate(), overflowDuration, reportsMap, daySleepHourStart, daySleepHourEnd);
				}
			} else {
				// Night ends at the next daySleepHourStart: later that day if the sleep starts
				// before it, otherwise the next day.
				DateTime ceiling = calculateNightCeiling(daySleepHourStart, thisDateTime);
				
				if (onDifferentDay(thisDateTime, ceiling)) {
					// This is 23:59:59.999, so the midnight split is one millisecond early, but
					// both parts still sum to the time up to the ceiling.
					long midnight = thisDateTime.millisOfDay().withMaximumValue().toDate().getTime();
					long timeToMidnight = midnight - thisDate.getTime();
					long timeFromMidnightToCeiling = ceiling.toDate().getTime() - midnight;

					DailyTimeRangeSleepReport thisDateReport = reportsMap.get(DATE_FORMATTER.get().format(thisDate));
					DailyTimeRangeSleepReport nextDateReport = reportsMap.get(DATE_FORMATTER.get().format(thisDateTime.plusDays(1).toDate()));
					// With hours 7 and 19, a 12-hour sleep from 20:00 puts about 4 hours in this
					// night, about 7 in the next day's night up to 07:00, and recurses the last
					// hour into the day branch.
					if (timeToMidnight >= durationLeftOver) {
						thisDateReport.getNightData().addSleepMilliseconds(durationLeftOver);
					} else {
						thisDateReport.getNightData().addSleepMilliseconds(timeToMidnight);
						
						long overflowAfterMidnight = durationLeftOver - timeToMidnight;
						if (timeFromMidnightToCeiling >= overflowAfterMidnight) {
							nextDateReport.getNightData().addSleepMilliseconds(overflowAfterMidnight);
						} else {
							nextDateReport.getNightData().addSleepMilliseconds(timeFromMidnightToCeiling);
							long overflowDuration = overflowAfterMidnight - timeFromMidnightToCeiling;
							injectReport(ceiling.toDate(), overflowDuration, reportsMap, daySleepHourStart, daySleepHourEnd);
						}
					}
				} else {
					// An early-morning start: any overflow past daySleepHourStart is recursed into
					// the day branch.
					long timeToCeiling = ceiling.toDate().getTime() - thisDate.getTime();
					DailyTimeRangeSleepReport report = reportsMap.get(DATE_FORMATTER.get().format(thisDate));
					if (timeToCeiling >= durationLeftOver) {
						report.getNightData().addSleepMilliseconds(durationLeftOver);
					} else {
						report.getNightData().addSleepMilliseconds(timeToCeiling);
						
						long overflowDuration = durationLeftOver - timeToCeiling;
						injectReport(ceiling.toDate(), overflowDuration, reportsMap, daySleepHourStart, daySleepHourEnd);
					}
				}
			}
		} else {
			// A day without a report, such as the extra day before the range, drops the part
			// before midnight and carries only the rest forward.
			DateTime nextDateTime = new DateTime(thisDate).withTimeAtStartOfDay().plusDays(1);
			long durationToNextDay = nextDateTime.toDate().getTime() - thisDate.getTime();
			long overflowToNextDay = durationLeftOver - durationToNextDay;
			if (overflowToNextDay > 0) {
				injectReport(nextDateTime.toDate(), overflowToNextDay, reportsMap, daySleepHourStart, daySleepHourEnd);
			}	
		}
	}
	
	private boolean onDifferentDay(DateTime thisDateTime, DateTime ceiling) {
		// Day of year suffices because the ceiling falls on the same or the next day.
		return ceiling.getDayOfYear() != thisDateTime.getDayOfYear();
	}
	
	private DateTime calculateDayCeiling(Date thisDate, int daySleepHourEnd) {
		return new DateTime(thisDate).withTimeAtStartOfDay().withHourOfDay(daySleepHourEnd);
	}
	
	private DateTime calculateNightCeiling(int daySleepHourStart, DateTime thisDateTime) {
		int thisDateTimeHourOfDay = thisDateTime.getHourOfDay();
		DateTime ceiling = new DateTime(thisDateTime).withTimeAtStartOfDay();
		if (thisDateTimeHourOfDay >= 0 && thisDateTimeHourOfDay < daySleepHourStart) {
			ceiling = ceiling.withHourOfDay(daySleepHourStart);
		} else {
			ceiling = ceiling.plusDays(1).withHourOfDay(daySleepHourStart);
		}
		return ceiling;
	}
	
	private boolean isDaySleep(DateTime thisDateTime, int daySleepHourStart, int daySleepHourEnd) {
		// Half-open, so a recursion starting exactly at daySleepHourEnd lands in the night branch.
		return (thisDateTime.getHourOfDay() >= daySleepHourStart && thisDateTime.getHourOfDay() < daySleepHourEnd);
	}
}
