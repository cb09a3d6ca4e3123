/*
 * Loads the newest completed feeds with one raw SQL query through DatabaseCommandExecutor, then
 * attaches each feed's pauses through FeedingHistorySqlLiteDao. Notes and neighbour links are not
 * filled in.
 */
package au.com.melridex.android.babyfeeding.history;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SkinnyFeedingService {

  private DatabaseCommandExecutor databaseCommandExecutor;
  private final FeedingHistorySqlLiteDao feedingHistoryDao;

  public SkinnyFeedingService(Context context) {
    databaseCommandExecutor = new DatabaseCommandExecutor(context);
    feedingHistoryDao = new FeedingHistorySqlLiteDao(context);
  }

  public List<FeedingHistory> getCompletedByItemCount(final int max) {
    List<FeedingHistory> feedingHistories = databaseCommandExecutor.execute(new DatabaseCommand<List<FeedingHistory>>() {
      @Override
      public List<FeedingHistory> execute(SQLiteDatabase database, List<Cursor> cursors) {
        List<FeedingHistory> histories = new ArrayList<>();
        // Only rows with an end time are read, newest start first, capped at max; the cursor is
        // handed to the executor through the cursors list.
        Cursor cursor = database.rawQuery("select * from feeding_histories where end_time is not null order by start_time desc limit " + max, new String[]{});
        cursors.add(cursor);
        cursor.moveToFirst();

        // An empty result leaves moveToFirst false and isAfterLast true, so the loop is skipped
        // and an empty list is returned.
        while (!cursor.isAfterLast()) {
          // Columns are read by position as id, type name, start and end, with times stored as
          // millisecond strings; an unknown type name makes FeedingType.valueOf throw.
          long id = cursor.getLong(0);
          String type = cursor.getString(1);
          String startTimeString = cursor.getString(2);
          String endTimeString = cursor.getString(3);

          FeedingHistory history = new FeedingHistory();
          history.setId(id);
          history.setFeedingType(FeedingType.valueOf(type));
          history.setStartTime(new Date(Long.valueOf(startTimeString)));
          history.setEndTime(new Date(Long.valueOf(endTimeString)));

          histories.add(history);
          cursor.moveToNext();
        }

        return histories;
      }
    }, DatabaseAccessType.READ);

    // Pauses are added after the read command has finished, with one call per feed.
    for (FeedingHistory history : feedingHistories) {
      feedingHistoryDao.insertPausesFor(history);
    }

    return feedingHistories;
  }
}
