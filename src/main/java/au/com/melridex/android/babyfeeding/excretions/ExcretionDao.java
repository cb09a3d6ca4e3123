/*
 * Stores and reads rows of the excretions table through a DatabaseCommandExecutor, with one
 * command per operation, each marked READ or WRITE. Rows are read by column position: id, time in
 * epoch milliseconds, type as an enum name, then notes. Each read maps rows back into Excretion
 * objects. Every opened cursor is added to the list the executor passes in rather than being
 * closed inside the command. Lists come newest first by excretion time, and single-row lookups
 * return null when nothing matches.
 */
package au.com.melridex.android.babyfeeding.excretions;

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

public class ExcretionDao {

	private final Context context;
	private final DatabaseCommandExecutor executor;

	/**
	 * Builds the executor from the context alone.
	 */
	public ExcretionDao(Context context) {
		this.context = context;
		this.executor = new DatabaseCommandExecutor(context);
	}

	/**
	 * Also hands the given BabyIdControl to the executor.
	 */
	public ExcretionDao(Context context, BabyIdControl babyIdControl) {
		this.context = context;
		this.executor = new DatabaseCommandExecutor(context, babyIdControl);
	}
	
	/**
	 * Runs the insert and the id lookup as two separate commands. It then returns a new Excretion
	 * with the looked-up id and the same time and type; its notes stay null.
	 */
	public Excretion save(final Excretion excretion) {
		executor.execute(new DatabaseCommand<Void>() {
			
			@Override
			public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
				// NULL goes into the id column, the time is stored in epoch milliseconds and the
				// type as its enum name. The values are positional and match the id, time, type,
				// notes order used by the reads below.
				database.execSQL("insert into excretions values (NULL, ?, ?, ?)", new Object[] {
					excretion.getExcretionTime().getTime(),
					excretion.getType().name(),
					excretion.getNotes()
				});
				
				return null;
			}
		}, DatabaseAccessType.WRITE);
		
		Excretion result = new Excretion();
		
		// The id is taken as the highest id in the table, not from the insert itself.
		final Long id = getLatestId();
		
		result.setId(id);
		result.setExcretionTime(excretion.getExcretionTime());
		result.setType(excretion.getType());
		
		return result;
	}
	
	/**
	 * Returns column 0 of the row with the highest id, or null when the table is empty.
	 */
	private Long getLatestId() {
		return executor.execute(new DatabaseCommand<Long>() {
			
			@Override
			public Long execute(SQLiteDatabase database, List<Cursor> cursors) {
				Cursor cursor = database.rawQuery("select * from excretions order by id desc limit 1", new String[]{});
				cursors.add(cursor);
				
				Long id = null;
				if (cursor.moveToFirst()) {
					id = cursor.getLong(0);
				}
				
				return id;
			}
		}, DatabaseAccessType.READ);
	}

	/**
	 * A null maxItems means no limit. Otherwise the limit is bound as a string, so 5 becomes "5"
	 * and returns the five newest rows.
	 */
	public List<Excretion> getAll(final Integer maxItems) {
		return executor.execute(new DatabaseCommand<List<Excretion>>() {

			@Override
			public List<Excretion> execute(SQLiteDatabase database, List<Cursor> cursors) {
				List<Excretion> excretions = new ArrayList<Excretion>();

			    Cursor result;
                if (maxItems == null) {
                    result = database.rawQuery("select * from excretions order by excretion_time desc", new String[]{});
                    cursors.add(result);
                } else {
                    result = database.rawQuery("select * from excretions order by excretion_time desc limit ?", new String[]{String.valueOf(maxItems.toString())});
                    cursors.add(result);
                }

				// On an empty result moveToFirst fails and isAfterLast is already true, so the
				// loop is skipped and an empty list is returned.
				result.moveToFirst();

				while (!result.isAfterLast()) {
				    Long id = result.getLong(0);
				    Long excretionTime = result.getLong(1);
				    String excretionTypeString = result.getString(2);
					String notes = result.getString(3);

				    // valueOf throws IllegalArgumentException if a stored type name matches no
				    // ExcretionType constant.
				    ExcretionType excretionType = ExcretionType.valueOf(excretionTypeString);

				    Excretion excretion = new Excretion(id, new Date(excretionTime), excretionType, notes);
				    excretions.add(excretion);

				    result.moveToNext();
				}

				return excretions;
			}
		}, DatabaseAccessType.READ);
	}
	
	/**
	 * Both bounds are inclusive and compared in epoch milliseconds, so a row stamped exactly at to
	 * is included.
	 */
	public List<Excretion> getAll(final Date from, final Date to) {
		return executor.execute(new DatabaseCommand<List<Excretion>>() {

			@Override
			public List<Excretion> execute(SQLiteDatabase database, List<Cursor> cursors) {
				List<Excretion> excretions = new ArrayList<Excretion>();

			    Cursor result = database.rawQuery("select * from excretions where excretion_time >= ? and excretion_time <= ? order by excretion_time desc", new String[]{String.valueOf(from.getTime()), String.valueOf(to.getTime())});
			    cursors.add(result);
				result.moveToFirst();

				// Same row mapping as getAll; an empty range yields an empty list.
				while(!result.isAfterLast()) {
				    Long id = result.getLong(0);
				    Long excretionTime = result.getLong(1);
				    String excretionTypeString = result.getString(2);
					String notes = result.getString(3);

				    ExcretionType excretionType = ExcretionType.valueOf(excretionTypeString);

				    Excretion excretion = new Excretion(id, new Date(excretionTime), excretionType, notes);
				    excretions.add(excretion);

				    result.moveToNext();
				}
				
				return excretions;
			}
		}, DatabaseAccessType.READ);
	}

	/**
	 * Deletes every row in the table, not just one.
	 */
	public void purgeAll() {
		executor.execute(new DatabaseCommand<Void>() {

			@Override
			public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
				database.execSQL("delete from excretions ", new Object[] {});

				return null;
			}
		}, DatabaseAccessType.WRITE);
	}

	/**
	 * POO_AND_PEE rows also match. Asking for PEE returns the newest row that is either PEE or
	 * POO_AND_PEE, or null if there is none.
	 */
	public Excretion getLatestOfType(final ExcretionType filterType) {
		return executor.execute(new DatabaseCommand<Excretion>() {

			@Override
			public Excretion execute(SQLiteDatabase database, List<Cursor> cursors) {
				Cursor result = database.rawQuery("select * from excretions where type = ? or type = ? order by excretion_time desc limit 1", new String[]{ filterType.name(), ExcretionType.POO_AND_PEE.name() });
				cursors.add(result);
				Excretion excretionReponse = null;

				if (result.moveToFirst()) {
					Long id = result.getLong(0);
					Long excretionTime = result.getLong(1);
					String excretionTypeString = result.getString(2);
					String notes = result.getString(3);

					ExcretionType excretionType = ExcretionType.valueOf(excretionTypeString);

					Excretion excretion = new Excretion(id, new Date(excretionTime), excretionType, notes);
					excretionReponse = excretion;
				}

				return excretionReponse;
			}
		}, DatabaseAccessType.READ);
	}

	/**
	 * Matches the exact type only, so asking for PEE skips POO_AND_PEE rows.
	 */
	public Excretion getLatestOfSpecificType(final ExcretionType filterType) {
		return executor.execute(new DatabaseCommand<Excretion>() {

			@Override
			public Excretion execute(SQLiteDatabase database, List<Cursor> cursors) {
				Cursor result = database.rawQuery("select * from excretions where type = ? order by excretion_time desc limit 1", new String[]{ filterType.name() });
				cursors.add(result);
				Excretion excretionReponse = null;

				if (result.moveToFirst()) {
					Long id = result.getLong(0);
					Long excretionTime = result.getLong(1);
					String excretionTypeString = result.getString(2);
					String notes = result.getString(3);

					ExcretionType excretionType = ExcretionType.valueOf(excretionTypeString);

					Excretion excretion = new Excretion(id, new Date(excretionTime), excretionType, notes);
					excretionReponse = excretion;
				}

				return excretionReponse;
			}
		}, DatabaseAccessType.READ);
	}

	/**
	 * An id that matches no row deletes nothing and raises no error.
	 */
	public void purge(final Long id) {
		executor.execute(new DatabaseCommand< Void>() {

			@Override
			public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
				database.execSQL("delete from excretions where id = ?", new Long[] { id });

				return null;
			}
		}, DatabaseAccessType.WRITE);
	}

	/**
	 * Only the time and notes are changed, matched by id; the stored type is left as it was.
	 */
	public void update(final Excretion excretion) {
		executor.execute(new DatabaseCommand<Object>() {
			
			public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
				database.execSQL("update excretions set excretion_time = ?, notes = ? where id = ?", new Object[]{ excretion.getExcretionTime().getTime(), excretion.getNotes(), excretion.getId() });

				return null;
			}
			
		}, DatabaseAccessType.WRITE);
	}

	/**
	 * count(*) always yields exactly one row, so moveToFirst needs no check; an empty table gives
	 * 0.
	 */
	public int getCount() {
		return executor.execute(new DatabaseCommand<Integer>() {
			
			@Override
			public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
				Cursor result = database.rawQuery("select count(*) from excretions", new String[]{});
				cursors.add(result);
				result.moveToFirst();
				
				final int total = result.getInt(0);
				return total;
			}
		}, DatabaseAccessType.READ).intValue();
	}

	/**
	 * Works like getAll(Integer) but filters by type, always including POO_AND_PEE rows alongside
	 * the requested type.
	 */
	public List<Excretion> getAllByType(final Integer maxItems, final ExcretionType excretionType) {
		return executor.execute(new DatabaseCommand<List<Excretion>>() {

			@Override
			public List<Excretion> execute(SQLiteDatabase database, List<Cursor> cursors) {
				List<Excretion> excretions = new ArrayList<Excretion>();

				Cursor result;
				if (maxItems == null) {
					result = database.rawQuery("select * from excretions where (type = ? or type = ?) order by excretion_time desc", new String[]{excretionType.name(), ExcretionType.POO_AND_PEE.name()});
					cursors.add(result);
				} else {
					result = database.rawQuery("select * from excretions where (type = ? or type = ?) order by excretion_time desc limit ?", new String[]{excretionType.name(), ExcretionType.POO_AND_PEE.name(), String.valueOf(maxItems.toString())});
					cursors.add(result);
				}

				result.moveToFirst();

				while (!result.isAfterLast()) {
					Long id = result.getLong(0);
					Long excretionTime = result.getLong(1);
					String excretionTypeString = result.getString(2);
					String notes = result.getString(3);

					// This local shadows the excretionType parameter, which is only used to build
					// the query above.
					ExcretionType excretionType = ExcretionType.valueOf(excretionTypeString);

					Excretion excretion = new Excretion(id, new Date(excretionTime), excretionType, notes);
					excretions.add(excretion);

					result.moveToNext();
				}

				return excretions;
			}
		}, DatabaseAccessType.READ);
	}
}
