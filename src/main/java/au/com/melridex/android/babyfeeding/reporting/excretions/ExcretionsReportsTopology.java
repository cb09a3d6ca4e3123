/*
 * Builds two excretion reports from the local SQLite table: per-day counts over a trailing window,
 * and the gaps between consecutive events in a date range. Each public path creates a
 * DatabaseCommandExecutor from the stored Context and runs an anonymous read command whose query
 * depends on the requested type, with a null type meaning all rows. Per-day counting seeds a map
 * with a zero for each day, keyed by a yyyyMMdd string, increments it once per row, and converts
 * it to DiapersPerDay objects.
 */
package au.com.melridex.android.babyfeeding.reporting.excretions;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.melridex.android.babyfeeding.reporting.ReportIntervalRecord;
import au.com.melridex.android.babyfeeding.reporting.ReportIntervalRecords;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class ExcretionsReportsTopology {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance; keys use the
     * default time zone and parse back to midnight of their day.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMdd");
        }
    };

    private final Context context;

    public ExcretionsReportsTopology(Context context) {
        this.context = context;
    }

    /**
     * Defaults to 21 days back, which gives 22 entries once today is included.
     */
    public List<DiapersPerDay> getReportPerDayFor(ExcretionType excretionType) {
        return getReportPerDayFor(excretionType, 21);
    }

    /**
     * Entries run newest first, because days go into the insertion-ordered map from today
     * backwards; days without rows keep quantity 0.
     */
    public List<DiapersPerDay> getReportPerDayFor(ExcretionType excretionType, int daysAgo) {
        LinkedHashMap<String, Integer> countsPerDay = getAllWithinRange(excretionType, daysAgo);
        List<DiapersPerDay> diapersPerDays = new ArrayList<DiapersPerDay>();
        for(Map.Entry<String, Integer> entry : countsPerDay.entrySet()) {
            Integer count = entry.getValue();
            diapersPerDays.add(new DiapersPerDay(excretionType, parse(entry.getKey()), count));
        }
        return diapersPerDays;
    }

    /**
     * Keys come from the same formatter, so a ParseException is not expected here and is rethrown
     * unchecked.
     */
    private Date parse(String value) {
        try {
            return DATE_FORMATTER.get().parse(value);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    private LinkedHashMap<String, Integer> getAllWithinRange(final ExcretionType excretionType, int daysAgo) {
        final LinkedHashMap<String, Integer> hashMap = new LinkedHashMap<String, Integer>();
        // i runs from 0 to daysAgo inclusive; seeding zeros lets empty days appear in the report
        // and gives the increment below an entry to add to.
        DateTime startingDay = new DateTime().withTimeAtStartOfDay();
        for (int i = 0 ; i <= daysAgo; i++) {
            DateTime flooredDay = startingDay.minusDays(i);
            String key = DATE_FORMATTER.get().format(flooredDay.toDate());
            hashMap.put(key, 0);
        }

        // The window runs from midnight of the oldest seeded day up to the current time, which is
        // exclusive.
        final Date from = new DateTime().withTimeAtStartOfDay().minusDays(daysAgo).toDate();

        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor;
                // A null type counts all rows and DRY_DIAPER counts only its own rows, while any
                // other type also matches POO_AND_PEE rows.
                if (excretionType == null) {
                    cursor = database.rawQuery("select excretion_time from excretions where excretion_time >= ? and excretion_time < ?",
                            new String[]{String.valueOf(from.getTime()), String.valueOf(System.currentTimeMillis())});
                } else if (ExcretionType.DRY_DIAPER == excretionType) {
                    cursor = database.rawQuery("select excretion_time from excretions where excretion_time >= ? and excretion_time < ? and type = ? ",
                            new String[]{String.valueOf(from.getTime()), String.valueOf(System.currentTimeMillis()), ExcretionType.DRY_DIAPER.name()});
                } else {
                    cursor = database.rawQuery("select excretion_time from excretions where excretion_time >= ? and excretion_time < ? and (type = ? or type = '" + ExcretionType.POO_AND_PEE.name() + "')",
                            new String[]{String.valueOf(from.getTime()), String.valueOf(System.currentTimeMillis()), excretionType.name()});
                }
                cursors.add(cursor);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Long excretionTime = cursor.getLong(0);
                    Date excretionDay = new Date(excretionTime);
                    String key = DATE_FORMATTER.get().format(excretionDay);
                    // Reducing each row's time to its day key makes rows from the same day add to
                    // one count.
                    int incremented = hashMap.get(key) + 1;
                    hashMap.put(key, incremented);
                    cursor.moveToNext();
                }
                return null;
            }
        }, DatabaseAccessType.READ);

        return hashMap;
    }

    /**
     * Each record pairs an event's time with the gap to the next matching event: rows at 1000,
     * 4000 and 9000 give (1000, 3000) and (4000, 5000), and fewer than two rows give no records.
     */
    public ReportIntervalRecords getIntervalsFor(final ExcretionType excretionType, final Date fromDate, final Date toDate) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        // Flooring the start to midnight takes in the whole first day; toTime is an exclusive
        // upper bound.
        final Date flooredFrom = new DateTime(fromDate).withTimeAtStartOfDay().toDate();
        final ReportIntervalRecords records = new ReportIntervalRecords();
        // a missing end date leaves the range open
        final long toTime = toDate == null ? Long.MAX_VALUE : toDate.getTime();

        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor;
                if (excretionType == null) {
                    cursor = database.rawQuery("select excretion_time from excretions where excretion_time >= ? and excretion_time < ? order by excretion_time asc",
                            new String[] {String.valueOf(flooredFrom.getTime()), String.valueOf(toTime)});
                } else {
                    // Unlike the per-day query, every non-null type here, DRY_DIAPER included,
                    // also matches POO_AND_PEE rows.
                    cursor = database.rawQuery("select excretion_time from excretions where excretion_time >= ? and excretion_time < ? and (type = ? or type = '" + ExcretionType.POO_AND_PEE.name() + "') order by excretion_time asc",
                            new String[] {String.valueOf(flooredFrom.getTime()), String.valueOf(toTime), excretionType.name()});
                }
                cursors.add(cursor);
                cursor.moveToFirst();
                // Stays null until the first row, which only starts the chain and adds no record.
                Long lastExcretionTimestamp = null;
                while (!cursor.isAfterLast()) {
                    long eventTime = cursor.getLong(0);
                    if (lastExcretionTimestamp != null) {
                        long duration = eventTime - lastExcretionTimestamp;
                        // Clamping keeps every stored duration at zero or above.
                        if (duration < 0) {
                            duration = 0;
                        }
                        records.addRecord(new ReportIntervalRecord(lastExcretionTimestamp, duration));
                    }
                    lastExcretionTimestamp = eventTime;
                    cursor.moveToNext();
                }
                return null;
            }
        }, DatabaseAccessType.READ);

        return records;
    }

}
