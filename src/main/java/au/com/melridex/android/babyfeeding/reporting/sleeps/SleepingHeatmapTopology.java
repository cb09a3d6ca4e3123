/*
 * Fills a Heatmap covering daysAgo days with completed sleeps from the sleepings table. Each
 * sleep's start and duration goes to the inherited injectReport together with a new AddModifier.
 * The query and loop run as a read command on a DatabaseCommandExecutor. The filled heatmap is
 * returned after execute.
 */
package au.com.melridex.android.babyfeeding.reporting.sleeps;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.reporting.heatmaps.AbstractHeatmapTopology;
import au.com.melridex.android.babyfeeding.reporting.heatmaps.Heatmap;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class SleepingHeatmapTopology extends AbstractHeatmapTopology {

	private final Activity activity;
	
	public SleepingHeatmapTopology(Activity activity) {
		this.activity = activity;
	}
	
	public Heatmap getHeatmapFor(int daysAgo) {
		final Heatmap sleepingHeatmap = new Heatmap(daysAgo);
		
		DateTime floorToday = new DateTime().withTimeAtStartOfDay();
		// Reaches one day before the oldest day, so sleeps begun the previous evening are also
		// read.
		final Date fromDate = floorToday.minusDays(daysAgo).minusDays(1).toDate();
		
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(activity);
		executor.execute(new DatabaseCommand<Void>() {
			@Override
			public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
				// The upper bound is the current time when the query runs, and rows come oldest
				// first.
				Cursor cursor = database.rawQuery("select start_time, end_time from sleepings where start_time >= ? and start_time < ? and end_time is not null order by start_time asc", new String[]{String.valueOf(fromDate.getTime()), String.valueOf(System.currentTimeMillis())});
				cursors.add(cursor);
				
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Long startTime = cursor.getLong(0);
					Long endTime = cursor.getLong(1);
					long duration = endTime - startTime; 
					Date thisStartDate = new Date(startTime);
					injectReport(thisStartDate, duration, sleepingHeatmap, new AddModifier());
					cursor.moveToNext();
				}
				
				return null;
			}
		}, DatabaseAccessType.READ);

		return sleepingHeatmap;
	}
	
}
