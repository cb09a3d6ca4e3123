/*
 * Reads, counts, inserts and deletes excretion reminder rows in
 * time_of_day_excretion_notification_triggers. Each method wraps its SQL in a DatabaseCommand and
 * runs it through the DatabaseCommandExecutor with READ or WRITE access. The BabyIdControl
 * constructor passes that control on to the executor. Rows map to TimeOfDayExcretionNotification
 * by column position: id, repeat flag, hour, minute and type name, so save and getAll must keep
 * that order.
 */
package au.com.melridex.android.babyfeeding.notifications.timeofday.excretions;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionsTimeOfDayTriggerType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.List;

public class TimeOfDayExcretionNotificationTriggerDao {
	
	private final Context context;
	private final DatabaseCommandExecutor executor;
	
	public TimeOfDayExcretionNotificationTriggerDao(final Context context) {
		this.context = context;
		this.executor = new DatabaseCommandExecutor(context);
	}
	
	public TimeOfDayExcretionNotificationTriggerDao(final Context context, BabyIdControl babyIdControl) {
		this.context = context;
		this.executor = new DatabaseCommandExecutor(context, babyIdControl);
	}
	
	public List<TimeOfDayExcretionNotification> getAll() {
		return executor.execute(new DatabaseCommand<List<TimeOfDayExcretionNotification>>(){
			// Rows come back sorted by hour and then by minute, so 07:30 precedes 09:05 and 18:00;
			// an empty table gives an empty list.
			public List<TimeOfDayExcretionNotification> execute(SQLiteDatabase db, List<Cursor> openedCursors) {
				List<TimeOfDayExcretionNotification> triggers = new ArrayList<TimeOfDayExcretionNotification>();
				
				Cursor cursor = db.query("time_of_day_excretion_notification_triggers", null, null, new String[]{}, null, null, "start_time_hour ASC, start_time_minute asc");
				openedCursors.add(cursor);
				cursor.moveToFirst();
			    while (cursor.isAfterLast() == false) {
			    	long id               = cursor.getLong(0);
			    	// Repeat is stored as 1 or 0, and any other value reads as not repeating.
			    	boolean repeating     = cursor.getInt(1) == 1;
			    	int startTimeHour     = cursor.getInt(2);
			    	int startTimeMinute   = cursor.getInt(3);
			    	String type           = cursor.getString(4);
			    	// The column must hold a constant name exactly as save wrote it. An unknown or
			    	// renamed name throws IllegalArgumentException and a null throws
			    	// NullPointerException, which fails the whole read.
			    	ExcretionsTimeOfDayTriggerType triggerType = ExcretionsTimeOfDayTriggerType.valueOf(type);
			    	
			    	TimeOfDayExcretionNotification trigger = new TimeOfDayExcretionNotification(Long.valueOf(id), repeating, startTimeHour, startTimeMinute, triggerType);
			    	triggers.add(trigger);
			    	
			        cursor.moveToNext();
			    }
				return triggers;
			}
		}, DatabaseAccessType.READ);
	}
	
	public void delete(final Long id) {
		executor.execute(new DatabaseCommand<Object>(){
			public Object execute(SQLiteDatabase db, List<Cursor> openedCursors) {
				db.execSQL("delete from time_of_day_excretion_notification_triggers where id = ?", new Object[]{ id });
				return null;
			}
		}, DatabaseAccessType.WRITE);
	}
	
	public int getCount() {
		return executor.execute(new DatabaseCommand<Integer>(){
			public Integer execute(SQLiteDatabase db, List<Cursor> openedCursors) {
				Cursor cursor = db.rawQuery("select count(*) from time_of_day_excretion_notification_triggers", new String[]{});
				openedCursors.add(cursor);
				final int countResult;
				
				// count(*) yields one row, and the zero branch only covers a cursor with none.
				if (cursor.moveToFirst()) {
					countResult = cursor.getInt(0);
				} else {
					countResult = 0;
				}
				
				return countResult;
			}
		}, DatabaseAccessType.READ);
	}
	
	public void save(final TimeOfDayExcretionNotification trigger) {
		executor.execute(new DatabaseCommand<Object>(){
			public Object execute(SQLiteDatabase db, List<Cursor> openedCursors) {
			    
			    // The NULL first column leaves the id to the database, so the trigger's own id is
			    // ignored and saving the same object twice stores two rows. A null type throws
			    // NullPointerException at name().
			    db.execSQL("insert into time_of_day_excretion_notification_triggers values (NULL, ?, ?, ?, ?)", new Object[] { 
			    	trigger.isRepeating() ? 1 : 0,
			    	Integer.valueOf(trigger.getHourInTwentyFourHourFormat()),
			    	Integer.valueOf(trigger.getMinuteInHour()),
			    	trigger.getType().name()
			    });
				
				return null;
			}
		}, DatabaseAccessType.WRITE);
	}

}
