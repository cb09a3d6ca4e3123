/*
 * Reads and writes rows of the sleepings table, using its columns by position as id, start time,
 * end time and note, with times stored as epoch milliseconds. Each operation is a DatabaseCommand
 * that DatabaseCommandExecutor runs with a READ or WRITE access type. Each command adds every
 * cursor it opens to the supplied list, so the executor receives all of them. Queries return the
 * newest start first, and a null end time becomes an in-progress Sleeping. The BabyIdControl
 * constructor passes that control on to the executor.
 */
package au.com.melridex.android.babyfeeding.sleepings;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SleepingDao {

	private final Context context;
	private DatabaseCommandExecutor executor;
	
	public SleepingDao(Context context) {
		this.context = context;
		executor = new DatabaseCommandExecutor(context);
	}

    public SleepingDao(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        executor = new DatabaseCommandExecutor(context, babyIdControl);
    }


    /**
     * Always writes end_time as NULL, ignoring any end on the argument, so callers set an end
     * through update. The returned object is a new Sleeping holding the new id, start and note,
     * not the argument.
     */
    public Sleeping create(final Sleeping sleeping) {
		executor.execute(new DatabaseCommand<Object>() {
			@Override
			public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
				database.execSQL("insert into sleepings values (NULL, ?, NULL, ?)",
						new Object[] { sleeping.getStartTime().getTime(), sleeping.getNote() });
				
				return null;
			}

		}, DatabaseAccessType.WRITE);
		
		Sleeping latest = new Sleeping();
		// Reads the id back in a separate command, as the highest id in the table after the
		// insert.
		Long id = getLatestId();
		latest.setId(id);
		latest.setStartTime(sleeping.getStartTime());
		latest.setNote(sleeping.getNote());

		return latest;
	}

	private Long getLatestId() {
		return executor.execute(new DatabaseCommand<Long>() {
			@Override
			public Long execute(SQLiteDatabase database, List<Cursor> cursors) {

				// Column 0 is read as the id; returns null when the table is empty.
				Cursor cursor = database.rawQuery("select * from sleepings order by id desc limit 1",
						new String[] {});
                cursors.add(cursor);
				
				Long latestId = null;
				if (cursor.moveToFirst()) {
					latestId = cursor.getLong(0);
				}
				
				return latestId;
			}
		}, DatabaseAccessType.READ);
	}

	/**
	 * A null maxItems returns every row; otherwise the value is bound as the LIMIT. Rows come
	 * sorted by start_time descending, so a limit of 1 yields the most recently started sleep.
	 */
	public List<Sleeping> getAll(final Integer maxItems) {
		return executor.execute(new DatabaseCommand<List<Sleeping>>() {
			@Override
			public List<Sleeping> execute(SQLiteDatabase database, List<Cursor> cursors) {
				List<Sleeping> sleepings = new ArrayList<Sleeping>();
				
				Cursor cursor;
				if (maxItems == null) {
					cursor = database.rawQuery("select * from sleepings order by start_time desc",
							new String[] {});
                    cursors.add(cursor);
				} else {
					cursor = database.rawQuery("select * from sleepings order by start_time desc limit ?",
							new String[] { String.valueOf(maxItems.toString()) });
                    cursors.add(cursor);
				}
				// On an empty result, isAfterLast is true at once, so the loop does not run and an
				// empty list is returned.
				cursor.moveToFirst();
				
				while (!cursor.isAfterLast()) {
					Long id = cursor.getLong(0);
					Long startTime = cursor.getLong(1);
					// Reads the end as a string so that a NULL column comes back as null rather
					// than 0, and parses it to milliseconds only when present.
					String endTimeValue = cursor.getString(2);
					String note = cursor.getString(3);
					
					Date endTime;
					if (endTimeValue == null) {
						endTime = null;
					} else {
						endTime = new Date(Long.parseLong(endTimeValue));
					}
					
					sleepings.add(new Sleeping(id, new Date(startTime), endTime, note));
					
					cursor.moveToNext();
				}
				
				return sleepings;
			}
		}, DatabaseAccessType.READ);
	}
	
	/**
	 * Returns only rows whose end_time is NULL; column 2 is not read because it is known to be
	 * null.
	 */
	public List<Sleeping> getAllActiveSleeps() {
		return executor.execute(new DatabaseCommand<List<Sleeping>>() {
			@Override
			public List<Sleeping> execute(SQLiteDatabase database, List<Cursor> cursors) {
				List<Sleeping> sleepings = new ArrayList<Sleeping>();
				
				Cursor cursor;
				cursor = database.rawQuery("select * from sleepings where end_time is NULL order by start_time desc",
						new String[] {  });
                cursors.add(cursor);
				cursor.moveToFirst();
				
				while (!cursor.isAfterLast()) {
					Long id = cursor.getLong(0);
					Long startTime = cursor.getLong(1);
					String note = cursor.getString(3);
					
					Date endTime = null;
					
					sleepings.add(new Sleeping(id, new Date(startTime), endTime, note));
					
					cursor.moveToNext();
				}
				
				return sleepings;
			}
		}, DatabaseAccessType.READ);
	}


	/**
	 * Overwrites start, end and note for the row with the sleep's id. The null-end branch writes a
	 * literal NULL, which makes the row in progress again. Returns the same object it was given.
	 */
	public Sleeping update(final Sleeping sleep) {
		executor.execute(new DatabaseCommand<Object>() {
			@Override
			public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
				
				if (sleep.getEndTime() == null) {
					database.execSQL(
							"update sleepings set start_time = ? , end_time = NULL, note = ?  where id = ?",
							new Object[] { sleep.getStartTime().getTime(), sleep.getNote(), sleep.getId() });
				} else {
					database.execSQL(
							"update sleepings set start_time = ? , end_time = ? , note = ? where id = ?",
							new Object[] { sleep.getStartTime().getTime(), sleep.getEndTime().getTime(), sleep.getNote(), sleep.getId() });
				}
				return null;
			}
		}, DatabaseAccessType.WRITE);
		
		return sleep;
	}

	/**
	 * Deletes by id; an id that matches no row changes nothing.
	 */
	public void purge(final Long id) {
		executor.execute(new DatabaseCommand<Object>() {
			@Override
			public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
				database.execSQL("delete from sleepings where id = ?", new Object[] { id });
				return null;
			}
		}, DatabaseAccessType.WRITE);		
	}

	public void purgeAll() {
		executor.execute(new DatabaseCommand<Object>() {
			@Override
			public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
				database.execSQL("delete from sleepings", new Object[] { });
				return null;
			}
		}, DatabaseAccessType.WRITE);
	}

	/**
	 * Keeps sleeps that start at or after start and either end strictly before end or are still
	 * running. With start at midnight, a sleep that began at 23:00 the night before is excluded,
	 * and so is one that ends exactly at end.
	 */
	public List<Sleeping> getAll(final Date start, final Date end) {
		return executor.execute(new DatabaseCommand<List<Sleeping>>() {
			@Override
			public List<Sleeping> execute(SQLiteDatabase database, List<Cursor> cursors) {
				List<Sleeping> sleepings = new ArrayList<Sleeping>();
				
				Cursor cursor;
				cursor = database.rawQuery(
						"select * from sleepings where start_time >= ? and (end_time < ? or end_time is null) order by start_time desc",
						new String[] { String.valueOf(start.getTime()), String.valueOf(end.getTime()) });
                cursors.add(cursor);
				cursor.moveToFirst();
				
				while (!cursor.isAfterLast()) {
					Long id = cursor.getLong(0);
					Long startTime = cursor.getLong(1);
					String endTimeValue = cursor.getString(2);
					String note = cursor.getString(3);
					
					Date endTime;
					if (endTimeValue == null) {
						endTime = null;
					} else {
						endTime = new Date(Long.parseLong(endTimeValue));
					}
					
					sleepings.add(new Sleeping(id, new Date(startTime), endTime, note));
					
					cursor.moveToNext();
				}
				
				return sleepings;
			}
		}, DatabaseAccessType.READ);
	}

	/**
	 * count(*) always yields exactly one row, so the result of moveToFirst is not checked.
	 */
	public int getCount() {
		return executor.execute(new DatabaseCommand<Integer>() {
			@Override
			public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
				Cursor cursor;
				cursor = database.rawQuery(
						"select count(*) from sleepings",
						new String[] { });
                cursors.add(cursor);
				cursor.moveToFirst();
				
				Integer total = cursor.getInt(0);
				
				return total;
			}
		}, DatabaseAccessType.READ);
	}

}
