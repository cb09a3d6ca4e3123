/*
 * Writes bottle-feed rows to SQLite. Each operation builds a fresh DatabaseCommandExecutor and
 * runs one anonymous WRITE command. create and add first insert a feeding_histories row, read back
 * the newest id, store it on the history, and then insert a bottle_feeding_history_details row
 * that points at that id. Every method returns the same detail object it was given, and none of
 * them assigns the detail's own id.
 */
package au.com.melridex.android.babyfeeding.history.bottle;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.List;

public class BottleFeedingHistoryDetailDaoImpl implements BottleFeedingHistoryDetailDao {

	/**
	 * Used only to build a new executor for each call.
	 */
	private final Context context;
	
	public BottleFeedingHistoryDetailDaoImpl(Context context) {
		this.context = context;
	}
	
	@Override
	public BottleFeedingHistoryDetail create(final FeedingHistory bottleFeedingHistory, final BottleFeedingHistoryDetail detail) {
		DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
		databaseCommandExecutor.execute(new DatabaseCommand<Object>() {
			
			@Override
			public Object execute(SQLiteDatabase db, List<Cursor> cursorList) {
				
				// The end-time column is written as NULL; the service's start() uses this path for
				// a feed that has no end yet.
				db.execSQL("insert into feeding_histories values (NULL, ?, ?, NULL, ?)", new Object[] { bottleFeedingHistory.getFeedingType(), bottleFeedingHistory.getStartTime().getTime(), bottleFeedingHistory.getNote() });

				// The new parent id is taken as the highest id in the table, which assumes the
				// insert above is the newest row. The cursor is handed to cursorList rather than
				// kept here.
				Cursor cursor = db.rawQuery("select * from feeding_histories order by id desc limit 1", new String[] {  });
				cursorList.add(cursor);
				
				Long recordId = null;
				// If no row comes back, recordId stays null, and both the history id and the
				// detail's parent column end up null.
				if (cursor.moveToFirst() ) {
					recordId = cursor.getLong(0);
				}

				bottleFeedingHistory.setId(recordId);
				
				// Columns in table order: ml, oz in storable form, measurement type name, parent
				// history id, and liquid type name or null. The measurement type must be set,
				// because name() is called on it.
				db.execSQL("insert into bottle_feeding_history_details values (NULL, ?, ?, ?, ?, ?)", new Object[] { detail.getMl(), detail.getOz().getStorableQuantity(), detail.getBottleMeasurementType().name(), recordId, detail.getBottleLiquidTypeStorableName() });
				
				return null;
			}
		}, DatabaseAccessType.WRITE);
		
		return detail;
	}


	@Override
	public BottleFeedingHistoryDetail add(final FeedingHistory bottleFeedingHistory,
			final BottleFeedingHistoryDetail detail) {
		
		DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
		databaseCommandExecutor.execute(new DatabaseCommand<Object>() {
			
			@Override
			public Object execute(SQLiteDatabase db, List<Cursor> cursorList) {
				
				// Same as create, except that the end time is stored, so getEndTime must be
				// non-null.
				db.execSQL("insert into feeding_histories values (NULL, ?, ?, ?, ?)", new Object[] { bottleFeedingHistory.getFeedingType(), bottleFeedingHistory.getStartTime().getTime(), bottleFeedingHistory.getEndTime().getTime(), bottleFeedingHistory.getNote() });
				
				Cursor cursor = db.rawQuery("select * from feeding_histories order by id desc limit 1", new String[] {  });
				cursorList.add(cursor);
				
				Long recordId = null;
				if (cursor.moveToFirst() ) {
					recordId = cursor.getLong(0);
				}

				bottleFeedingHistory.setId(recordId);
				
				db.execSQL("insert into bottle_feeding_history_details values (NULL, ?, ?, ?, ?, ?)", new Object[] { detail.getMl(), detail.getOz().getStorableQuantity(), detail.getBottleMeasurementType().name(), recordId, detail.getBottleLiquidTypeStorableName() });
				
				return null;
				
			}
		}, DatabaseAccessType.WRITE);
		
		return detail;
	}
	
	@Override
	public BottleFeedingHistoryDetail update(final BottleFeedingHistoryDetail detail) {
		DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
		databaseCommandExecutor.execute(new DatabaseCommand<Object>() {
			
			@Override
			public Object execute(SQLiteDatabase db, List<Cursor> cursorList) {
				
				// Matches on the detail's own id and leaves the parent feeding_histories row
				// untouched.
				db.execSQL("update bottle_feeding_history_details set ml = ?, oz = ?, measurement_type = ?, liquid_type = ? where id = ?", new Object[] { detail.getMl(), detail.getOz().getStorableQuantity(), detail.getBottleMeasurementType().name(), detail.getBottleLiquidTypeStorableName(), detail.getId() });
				
				return null;
			}
		}, DatabaseAccessType.WRITE);
		
		return detail;
	}


	public void purge(final Long id) {
		DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
		databaseCommandExecutor.execute(new DatabaseCommand<Object>() {
			
			@Override
			public Object execute(SQLiteDatabase db, List<Cursor> cursorList) {
				
				// Removes only the detail row whose id matches; the parent feeding row is removed
				// separately by the service.
				db.execSQL("delete from bottle_feeding_history_details where id = ?", new Object[] { id });
				
				return null;
			}
		}, DatabaseAccessType.WRITE);
	}
}
