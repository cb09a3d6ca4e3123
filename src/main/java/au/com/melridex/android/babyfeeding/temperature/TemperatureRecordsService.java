/*
 * Reads and writes temperature records in the temperatures table. Each operation is an anonymous
 * database command run by a fresh executor with a read or write access type, and every cursor a
 * command opens is added to the list it receives. Values are stored as plain decimal strings,
 * units as the unit type's storable value, and times as epoch milliseconds. Rows are turned back
 * into records through one shared column order. The session lookup builds on getLatest and the
 * time-range query, walking backward from the newest record.
 */
package au.com.melridex.android.babyfeeding.temperature;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class TemperatureRecordsService {
	
	/**
	 * The loop checks this cap only before each window, so a window that holds many records can
	 * push the session past this size.
	 */
	private static final int MAX_GROUPED_IN_A_SESSION = 50;

	/**
	 * Length in days of each backward window; a window this long with no records ends the session.
	 */
	private static final int MAX_TIME_FOR_NO_RECORDINGS_TO_CUT_SESSION = 3;

	private final Context context;
	private final ApplicationPropertiesRegistryImpl registry;
	
	public TemperatureRecordsService(Context context) {
		this.context = context;
		this.registry = new ApplicationPropertiesRegistryImpl(context);
	}

	public int getCount() {
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
		return executor.execute(new DatabaseCommand<Integer>() {
			@Override
			public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
				Cursor cursor = database.rawQuery("select count(*) from temperatures", new String[] {});
				cursors.add(cursor);
				cursor.moveToFirst();
				int total = cursor.getInt(0);
				return total;
			}
		}, DatabaseAccessType.READ);
	}

	public void create(final Date recordDate, final TemperatureValue temperatureValue, final String notes) {
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
		executor.execute(new DatabaseCommand<Void>() {
			@Override
			public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
				// Values are bound by position with NULL first, so they must follow the table's
				// column order; the temperature's unit type is stored next to its value so it can
				// be rebuilt on read.
				database.execSQL("insert into temperatures values (NULL, ?, ?, ?, ?)", new Object[]{ temperatureValue.getTemperatureValue().toPlainString(), temperatureValue.getUnitType().getStorableValue(), recordDate.getTime(), notes });
				return null;
			}
		}, DatabaseAccessType.WRITE);
	}

	public List<TemperatureRecord> getAll() {
		// -1 means no limit, because only a positive count adds a limit clause.
		return getAll(-1);
	}
	
	public List<TemperatureRecord> getMostRecent() {
		// The number of recent items comes from the application properties registry.
		int countOfRecentItems = registry.getMaxNumberOfRecentItems();
		return getAll(countOfRecentItems);
	}

	public List<TemperatureRecord> getAll(final int maxCount) {
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
		return executor.execute(new DatabaseCommand<List<TemperatureRecord>>() {
			@Override
			public List<TemperatureRecord> execute(SQLiteDatabase database, List<Cursor> cursors) {
				List<TemperatureRecord> temperatureRecords = new ArrayList<TemperatureRecord>();
				String sql = "select id, temperature, unit_type, recorded_time, notes from temperatures ";
				sql += "order by recorded_time desc ";
				// A zero or negative count returns every row, newest first; a positive count is
				// bound as a string parameter to the limit.
				if (maxCount > 0) {
					sql += "limit ?"; 
				}
				String[] args = maxCount > 0 ? new String[] { String.valueOf(maxCount) } : new String[0]; 
				Cursor cursor = database.rawQuery(sql, args );
				cursors.add(cursor);
				// On an empty result moveToFirst fails and isAfterLast is already true, so the
				// loop is skipped and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					TemperatureRecord temperatureRecord = createTemperatureRecordFromCursor(cursor);
					temperatureRecords.add(temperatureRecord);
					cursor.moveToNext();
				}
				return temperatureRecords;
			}
		}, DatabaseAccessType.READ);
	}

	/**
	 * Column indexes rely on the select order id, temperature, unit_type, recorded_time, notes; a
	 * stored temperature that is not a decimal string makes the BigDecimal constructor throw.
	 */
	private TemperatureRecord createTemperatureRecordFromCursor(Cursor cursor) {
		Long id = cursor.getLong(0);
		String temperatureQuantityString = cursor.getString(1);
		String unitTypeStorableValue = cursor.getString(2);
		Long recordedTimeLong = cursor.getLong(3);
		String notes = cursor.getString(4);
		
		TemperatureUnitType temperatureUnitType = TemperatureUnitType.fromStorableValue(unitTypeStorableValue);
		BigDecimal temperatureValueBigDecimal = new BigDecimal(temperatureQuantityString);
		Date recordedTime = new Date(recordedTimeLong);
		
		TemperatureValue temperatureValue = new TemperatureValue(temperatureUnitType, temperatureValueBigDecimal);
		return new TemperatureRecord(id, recordedTime, temperatureValue, notes);
	}
	
	public void delete(final Long temperatureRecordId) {
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
		executor.execute(new DatabaseCommand<Void>() {
			@Override
			public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
				// Deleting an id that has no row changes nothing.
				database.execSQL("delete from temperatures where id = ?", new Long[] { temperatureRecordId });
				return null;
			}
		}, DatabaseAccessType.WRITE);
	}

	public void update(final TemperatureRecord temperatureRecord) {
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
		executor.execute(new DatabaseCommand<Object>() {
			@Override
			public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
				// The id is bound last and selects the row, so the record must already carry its
				// database id.
				database.execSQL("update temperatures set temperature = ?, notes = ?, unit_type = ?, recorded_time = ? where id = ?", 
						new Object[] { temperatureRecord.getTemperature().getTemperatureValue().toPlainString(), temperatureRecord.getNotes(), temperatureRecord.getTemperature().getUnitType().getStorableValue(), temperatureRecord.getRecordedTime().getTime(), temperatureRecord.getId() });
				return null;
			}
		}, DatabaseAccessType.WRITE);
	}

	public TemperatureRecord getLatest() {
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
		return executor.execute(new DatabaseCommand<TemperatureRecord>() {
			@Override
			public TemperatureRecord execute(SQLiteDatabase database, List<Cursor> cursors) {
				Cursor cursor = database.rawQuery("select id, temperature, unit_type, recorded_time, notes from temperatures order by recorded_time desc limit 1", new String[]{} );
				cursors.add(cursor);
				// Returns null when the table is empty.
				return cursor.moveToFirst() ? createTemperatureRecordFromCursor(cursor) : null;
			}
		}, DatabaseAccessType.READ);
	}
	
	public List<TemperatureRecord> getAll(final Date from, final Date to) {
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
		return executor.execute(new DatabaseCommand<List<TemperatureRecord>>() {
			@Override
			public List<TemperatureRecord> execute(SQLiteDatabase database, List<Cursor> cursors) {
				List<TemperatureRecord> excretions = new ArrayList<TemperatureRecord>();
				// The range includes from and excludes to, and rows come newest first, so the last
				// element is the earliest.
				Cursor cursor = database.rawQuery("select id, temperature, unit_type, recorded_time, notes from temperatures where recorded_time >= ? and recorded_time < ? order by recorded_time desc", new String[] { String.valueOf(from.getTime()), String.valueOf(to.getTime()) } );
				cursors.add(cursor);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					TemperatureRecord temperatureRecord = createTemperatureRecordFromCursor(cursor);
					excretions.add(temperatureRecord);
					cursor.moveToNext();
				}
				return excretions;
			}
		}, DatabaseAccessType.READ);
	}

	/**
	 * Example: the latest record is at day 10, 10:00. The first window runs from day 7, 10:01 up
	 * to day 10, 10:01. If its earliest record is at day 8, 09:00, the next window ends at that
	 * instant, which is excluded, and starts at day 5, 09:00. The first empty window returns what
	 * has been gathered so far.
	 */
	public List<TemperatureRecord> getMostRecentTemperatureSession() {
		TemperatureRecord latest = getLatest();
		if (latest != null) {
			// Adding a minute puts the latest record inside the exclusive upper bound of the first
			// window.
			DateTime runningToTime = new DateTime(latest.getRecordedTime()).plusMinutes(1);
			List<TemperatureRecord> session = new ArrayList<TemperatureRecord>();
			while (session.size() < MAX_GROUPED_IN_A_SESSION) {
				DateTime fromTime = runningToTime.minusDays(MAX_TIME_FOR_NO_RECORDINGS_TO_CUT_SESSION);
				List<TemperatureRecord> allWithinPeriod = getAll(fromTime.toDate(), runningToTime.toDate());
				if (allWithinPeriod.isEmpty()) {
					return session;
				}
				
				session.addAll(allWithinPeriod);
				// Records are ordered newest first, so the last one found is the earliest, and its
				// time becomes the next window's exclusive end.
				Date earliestFoundTime = allWithinPeriod.get(allWithinPeriod.size() - 1).getRecordedTime();
				runningToTime = new DateTime(earliestFoundTime);
			}
			return session;
		}
		
		// With no records at all, the result is an empty list.
		return new ArrayList<TemperatureRecord>();
	}
	
	public List<TemperatureRecord> getMostRecentTemperatureSession(int countOfTemperatureRecords) {
		List<TemperatureRecord> mostRecent = getMostRecentTemperatureSession();
		// The count is clamped to the session size, so asking for 10 from a 7-record session gives
		// 7; the result is a subList view of the session list.
		return mostRecent.subList(0, countOfTemperatureRecords > mostRecent.size() ? mostRecent.size() : countOfTemperatureRecords);
	}

}
