/*
 * Gathers everything recorded on one calendar day into a single list of TodayRecord rows, sorted
 * by a caller-chosen ordering. getAllFor turns the date into a start-of-day to end-of-day window.
 * Each add method then queries one DAO or service for that window and wraps each result in its
 * matching row type. Feeds, sleeps, pumpings and general notes look up their latest entry once per
 * call and hand it to every row of that kind, so each row can tell whether it may be continued.
 */
package au.com.melridex.android.babyfeeding.today;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionDao;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingHistoryDao;
import au.com.melridex.android.babyfeeding.history.FeedingHistorySqlLiteDao;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecordsService;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsDao;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingDao;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.temperature.TemperatureRecord;
import au.com.melridex.android.babyfeeding.temperature.TemperatureRecordsService;
import au.com.melridex.android.babyfeeding.temperature.TemperatureUnitType;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class TodayRecordsTopology {

	private FeedingHistoryDao feedingHistoryDao;

	private ExcretionDao excretionDao;
	
	private SleepingDao sleepingDao;

	private PumpingsDao pumpingsDao;

	private SleepingsRegistry sleepingsRegistry;

	private final MedicationRecordsService medicationRecordsService;

	private final GeneralNotesService generalNotesService;

	private final PumpingsService pumpingsService;

	private final TemperatureRecordsService temperatureRecordsService;

	private final ApplicationPropertiesRegistryImpl registry;

	private final Activity activity;

	public TodayRecordsTopology(Activity activity) {
		this.activity = activity;
		this.feedingHistoryDao = new FeedingHistorySqlLiteDao(activity);
		this.excretionDao = new ExcretionDao(activity);
		this.sleepingDao = new SleepingDao(activity);
		this.pumpingsDao = new PumpingsDao(activity);
		this.sleepingsRegistry = new SleepingsRegistry(activity);
		this.medicationRecordsService = new MedicationRecordsService(activity);
		this.generalNotesService = new GeneralNotesService(activity);
		this.pumpingsService = new PumpingsService(activity);
		this.temperatureRecordsService = new TemperatureRecordsService(activity);
		this.registry = new ApplicationPropertiesRegistryImpl(activity);
	}

	/**
	 * monthOfYear is 1-based, as Joda-Time expects. Each call builds and returns a new list.
	 */
	public List<TodayRecord> getAllFor(int year, int monthOfYear, int dayOfMonth, TodayOrdering ordering) {
		List<TodayRecord> records = new ArrayList<TodayRecord>();

		// Starts from the current instant in the default time zone and replaces the year, month
		// and day. The time of day is then dropped by the window computed below.
		DateTime day = new DateTime().withYear(year).withMonthOfYear(monthOfYear).withDayOfMonth(dayOfMonth);

		Date from = day.withTimeAtStartOfDay().toDate();
		// The last millisecond of the same day, so the window runs from 00:00:00.000 to
		// 23:59:59.999.
		Date to = day.millisOfDay().withMaximumValue().toDate();
		
		// Kinds are added in this fixed order. Collections.sort is stable, so records the
		// comparator ranks as equal keep this order.
		addFeedingHistoryRecords(records, from, to);

		addExretionRecords(records, from, to);

		addSleepRecords(records, from, to);
		
		addPumpingsRecords(records, from, to);

		addMedicineRecords(records, from, to);
		
		addGeneralNotesRecords(records, from, to);
		
		addTemperatureRecords(records, from, to);

		// The list is sorted by the ordering's comparator, not by TodayRecord's natural order.
		Collections.sort(records, ordering.getComparator());

		return records;
	}

	private void addTemperatureRecords(List<TodayRecord> records, Date from, Date to) {
		// The unit is read once per call and shared by every temperature row.
		TemperatureUnitType temperatureUnitType = registry.getTemperatureUnitType();
		List<TemperatureRecord> all = temperatureRecordsService.getAll(from, to);
		for (TemperatureRecord generalNote : all) {
			records.add(new TodayTemperatureRecord(generalNote, activity, temperatureUnitType));
		}
	}

	private void addGeneralNotesRecords(List<TodayRecord> records, Date from, Date to) {
		// The latest note is fetched before filtering. Only completed notes within the window
		// become rows.
		GeneralNote latest = generalNotesService.getLatest();
		List<GeneralNote> all = generalNotesService.getAll(from, to);
		for (GeneralNote generalNote : all) {
			if(generalNote.isCompleted()){
				records.add(new TodayGeneralNotesRecord(generalNote, activity, latest));				
			}
		}
	}

	private void addMedicineRecords(List<TodayRecord> records, Date from, Date to) {
		List<MedicationRecord> all = medicationRecordsService.getAll(from, to);
		for (MedicationRecord record : all) {
			records.add(new TodayMedicineRecord(record, activity));
		}	
	}

	private void addPumpingsRecords(List<TodayRecord> records, Date from, Date to) {
		PumpingRecord latest = pumpingsService.getLatest();
		// Every pumping in the window is listed, whether completed or not. The latest comes from
		// the service rather than the DAO.
		List<PumpingRecord> all = pumpingsDao.getAll(from, to);
		for (PumpingRecord record : all) {
			records.add(new TodayPumpingRecord(record, activity, latest));
		}
	}

	private void addSleepRecords(List<TodayRecord> records, Date from, Date to) {
		Sleeping latest = sleepingsRegistry.getLatest();
		
		DateTime fromDateTime = new DateTime(from);
		// The query is widened by a day on each side so sleeps crossing midnight are fetched. For
		// example, a sleep from 22:00 the evening before to 06:00 on this day is returned, then
		// kept because part of it falls on this day.
		Date sleepFromDate = fromDateTime.minusDays(1).toDate();
		Date sleepToDate = new DateTime(to).plusDays(1).toDate();
		
		List<Sleeping> all = sleepingDao.getAll(sleepFromDate, sleepToDate);
		for (Sleeping sleeping : all) {
			int year = fromDateTime.getYear();
			int monthOfYear = fromDateTime.getMonthOfYear();
			int dayOfMonth = fromDateTime.getDayOfMonth();
			
			// Time is measured against the calendar day of the window start. Only completed sleeps
			// with a positive duration on that day are added.
			long durationOnToday = sleeping.getTotalDurationOn(year, monthOfYear, dayOfMonth);

			if(sleeping.isComplete() && durationOnToday > 0){
				records.add(new TodaySleepRecord(sleeping, activity, latest));
			}
		}
	}

	private void addExretionRecords(List<TodayRecord> records, Date from, Date to) {
		List<Excretion> all = excretionDao.getAll(from, to);
		for (Excretion excretion : all) {
			records.add(new TodayExcretionRecord(excretion, activity));
		}
	}

	private void addFeedingHistoryRecords(List<TodayRecord> records, Date from, Date to) {
		// The latest feed is read once and passed to every feed row.
		FeedingHistory latest = feedingHistoryDao.getLatest();
		for (FeedingHistory record : feedingHistoryDao.getAll(from, to)) {
			// Feeds still in progress are skipped. The bottle type is checked before solids, and
			// any other feed becomes a breast-feed row.
			if(record.isComplete()){
				if(record instanceof BottleFeedingHistory){
					records.add(new TodayBottleFeedRecord((BottleFeedingHistory) record, activity, latest));
				}else if(record instanceof SolidsFeedingHistory){
					records.add(new TodaySolidFeedRecord((SolidsFeedingHistory) record, activity, latest));					
				}else{
					records.add(new TodayBreastFeedRecord(record, activity, latest));
				}
			}
		}
	}

}
