/*
 * Gives every open feeding record, except the most recent, an end time one minute after its start.
 * It reads feeding_histories newest first and skips the first row. For each later row whose
 * end_time is null or blank, it parses the start string, adds a minute and writes the result back
 * through the shared formatter. The cursor is closed in the finally block even if parsing or an
 * update throws.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;

import org.joda.time.DateTime;

public class Migration27 implements MigrationTo {

    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    @Override
    public int toVersion() {
        return 27;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        Cursor cursor = null;

        try {
            // Sorting by start_time descending makes the first row the latest feeding, which this
            // step never changes even when it has no end time.
            cursor = db.query("feeding_histories", null, null, null, null, null, "start_time desc");
            cursor.moveToFirst();

            boolean isLatest = true;
            while (false == cursor.isAfterLast()) {
                if (isLatest) {
                    isLatest = false;
                } else {
                    // Columns are read by position, so this depends on feeding_histories having
                    // id, type, start_time and end_time as its first four columns.
                    long id = cursor.getLong(0);

                    String startTimeString = cursor.getString(2);
                    String endTimeString = cursor.getString(3);

                    // A whitespace-only end_time counts as missing. For example, a row that
                    // started at 10:00 with no end gets 10:01.
                    if (null == endTimeString || "".equals(endTimeString.trim())) {
                        DateTime startTime = new DateTime(FORMATTER.parseForSql(startTimeString));
                        DateTime endTime = startTime.plusMinutes(1);

                        db.execSQL("update feeding_histories set end_time = ? where id = ?", new Object[] { FORMATTER.formatForSql(endTime.toDate()), id});
                    }
                }

                cursor.moveToNext();
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
