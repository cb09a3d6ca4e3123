/*
 * Reads and writes feeding records in SQLite, wrapping each query or statement in an anonymous
 * DatabaseCommand run by a shared DatabaseCommandExecutor with READ or WRITE access. List queries
 * map each feeding_histories row to a plain, bottle or solids FeedingHistory chosen by its type
 * column. They then link neighbouring entries through setPrevious/setNext and load bottle details,
 * solids details and pauses for each entry with further executor runs. Start and end times are
 * stored as epoch milliseconds, and results come newest start time first. Cursors opened inside a
 * command are handed back through the executor's cursors list.
 */
package au.com.melridex.android.babyfeeding.history;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.history.pauses.FeedingPause;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFoodType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsQuantity;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Implements FeedingHistoryDao over SQLite; every database access passes through the executor
 * field, and each executor run is a separate command.
 */
public class FeedingHistorySqlLiteDao implements FeedingHistoryDao {

    private final Context context;
    /**
     * Every query and statement in this class runs through this executor; the two-argument
     * constructor also passes it the BabyIdControl it receives.
     */
    private DatabaseCommandExecutor executor;
    
    public FeedingHistorySqlLiteDao(Context context) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context);
    }

    public FeedingHistorySqlLiteDao(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        this.executor = new DatabaseCommandExecutor(context, babyIdControl);
    }


    @Override
    public List<FeedingHistory> getAll() {

        // Each row is read by column position: 0 id, 1 type name, 2 start millis as text, 3 end
        // millis as text or null, 4 note. The column order of feeding_histories therefore has to
        // match these indexes.
        List<FeedingHistory> histories = executor.execute(new DatabaseCommand<List<FeedingHistory>>() {
            
            @Override
            public List<FeedingHistory> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<FeedingHistory> tmpHistories = new ArrayList<FeedingHistory>();

                // Null columns and selection select every column of every row, newest start first.
                Cursor cursor = database.query("feeding_histories", null, null,null, null, null, "start_time desc");

                // The cursor is handed to the executor through the list rather than closed inside
                // the command.
                cursors.add(cursor);

                // On an empty table moveToFirst fails and isAfterLast is already true, so the loop
                // is skipped and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    String type = cursor.getString(1);
                    String startTimeString = cursor.getString(2);
                    String endTimeString = cursor.getString(3);
                    String note = cursor.getString(4);

                    // valueOf throws IllegalArgumentException when the stored type isn't the exact
                    // name of a FeedingType constant, which ends the whole read.
                    FeedingType feedingType = FeedingType.valueOf(type);
                    FeedingHistory feedingHistory;
                    if (FeedingType.BOTTLE == feedingType) {
                        feedingHistory = createBottleFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    } else if (FeedingType.SOLIDS == feedingType) {
                        feedingHistory = createSolidsFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    } else {
                        feedingHistory = createFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    }
                    feedingHistory.setNote(note);

                    tmpHistories.add(feedingHistory);

                    cursor.moveToNext();
                }
                return tmpHistories;
            }
        }, DatabaseAccessType.READ);

        // The list is newest first, so each entry's previous is the entry after it in the list.
        // For [C 10:00, B 9:00, A 8:00]: C.previous = B, B.next = C, B.previous = A, A.next = B.
        // The first entry gets no next and the last gets no previous.
        FeedingHistory previous = null;

        for (FeedingHistory feedingHistory : histories) {
            if (previous != null) {
                previous.setPrevious(feedingHistory);
                feedingHistory.setNext(previous);
            }
            previous = feedingHistory;
            // Dependencies load after the read command has returned, so each entry triggers up to
            // three more executor runs: bottle details, solids details and pauses.
            this.initializeDependencies(feedingHistory);
        }

        return histories;
    }

    @Override
    public List<FeedingHistory> getAll(final Date from, final Date to) {


        List<FeedingHistory> histories = executor.execute(new DatabaseCommand<List<FeedingHistory>>() {

            @Override
            public List<FeedingHistory> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<FeedingHistory> tmpHistories = new ArrayList<FeedingHistory>();

                // The range includes from and excludes to. With from at midnight and to at the
                // next midnight, a feed starting exactly at the next midnight belongs to the
                // following day only.
                Cursor cursor = database.rawQuery("select * from feeding_histories where start_time >= ? and start_time < ? order by start_time desc", new String[]{String.valueOf(from.getTime()), String.valueOf(to.getTime())});

                cursors.add(cursor);

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    String type = cursor.getString(1);
                    String startTimeString = cursor.getString(2);
                    String endTimeString = cursor.getString(3);
                    String note = cursor.getString(4);

                    FeedingType feedingType = FeedingType.valueOf(type);
                    FeedingHistory feedingHistory;
                    if (FeedingType.BOTTLE == feedingType) {
                        feedingHistory = createBottleFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    } else if (FeedingType.SOLIDS == feedingType) {
                        feedingHistory = createSolidsFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    } else {
                        feedingHistory = createFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    }
                    feedingHistory.setNote(note);

                    tmpHistories.add(feedingHistory);

                    cursor.moveToNext();
                }
                return tmpHistories;
            }
        }, DatabaseAccessType.READ);

        FeedingHistory previous = null;

        for (FeedingHistory feedingHistory : histories) {
            if (previous != null) {
                previous.setPrevious(feedingHistory);
                feedingHistory.setNext(previous);
            }
            previous = feedingHistory;
            this.initializeDependencies(feedingHistory);
        }

        return histories;


    }

    @Override
    public int getCountByType(final Date from, final Date to, final FeedingType feedingType) {
        final Integer counts = executor.execute(new DatabaseCommand<Integer>() {

            @Override
            public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
                // count(*) always yields exactly one row, even when nothing matches, so
                // moveToFirst succeeds and the count can be 0. The range is the same half-open
                // [from, to) used by getAll(from, to).
                Cursor cursor = database.rawQuery("select count(*) from feeding_histories where start_time >= ? and start_time < ? and type = ? order by start_time desc", new String[]{String.valueOf(from.getTime()), String.valueOf(to.getTime()), feedingType.name()});
                cursors.add(cursor);
                cursor.moveToFirst();
                int counts = cursor.getInt(0);
                return counts;
            }
        }, DatabaseAccessType.READ);
        return counts;
    }


    @Override
    public List<FeedingHistory> getAllByPage(final int page, final int itemsPerPage) {

        List<FeedingHistory> histories = executor.execute(new DatabaseCommand<List<FeedingHistory>>() {

            @Override
            public List<FeedingHistory> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<FeedingHistory> tmpHistories = new ArrayList<FeedingHistory>();

                // Pages start at 1. For page 3 with 10 items per page, startIndex is 20, and the
                // SQLite clause "limit 20, 11" skips 20 rows and returns up to 11.
                int startIndex = (page - 1) * itemsPerPage;
                // The extra row is only fetched so that it can be linked as previous of the last
                // kept entry; the sublist step afterwards drops it from the result.
                int itemsWithBuffer = itemsPerPage + 1;

                Cursor cursor = database.rawQuery("select * from feeding_histories order by start_time desc limit " + startIndex + ", " + itemsWithBuffer, new String[]{});

                cursors.add(cursor);

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    String type = cursor.getString(1);
                    String startTimeString = cursor.getString(2);
                    String endTimeString = cursor.getString(3);
                    String note = cursor.getString(4);

                    FeedingType feedingType = FeedingType.valueOf(type);
                    FeedingHistory feedingHistory;
                    if (FeedingType.BOTTLE == feedingType) {
                        feedingHistory = createBottleFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    } else if (FeedingType.SOLIDS == feedingType) {
                        feedingHistory = createSolidsFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    } else {
                        feedingHistory = createFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    }

                    feedingHistory.setNote(note);

                    tmpHistories.add(feedingHistory);

                    cursor.moveToNext();
                }
                return tmpHistories;
            }
        }, DatabaseAccessType.READ);

        FeedingHistory previous = null;

        for (FeedingHistory feedingHistory : histories) {
            if (previous != null) {
                previous.setPrevious(feedingHistory);
                feedingHistory.setNext(previous);
            }
            previous = feedingHistory;
            this.initializeDependencies(feedingHistory);
        }

        // subList returns a view backed by the full list, so the dropped buffer entry stays
        // reachable through the last kept entry's previous link.
        if (histories.size() > itemsPerPage) {
            histories = histories.subList(0, itemsPerPage);
        }

        return histories;
    }

    @Override
    public List<FeedingHistory> getAll(final int maxNumberOfItems) {
        List<FeedingHistory> histories = executor.execute(new DatabaseCommand<List<FeedingHistory>>() {

            @Override
            public List<FeedingHistory> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<FeedingHistory> tmpHistories = new ArrayList<FeedingHistory>();


                // No buffer row is fetched here, so the oldest returned entry has no previous
                // link. A maxNumberOfItems of 0 yields "limit 0" and an empty list.
                Cursor cursor = database.rawQuery("select * from feeding_histories order by start_time desc limit " + maxNumberOfItems, new String[]{});

                cursors.add(cursor);

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    String type = cursor.getString(1);
                    String startTimeString = cursor.getString(2);
                    String endTimeString = cursor.getString(3);
                    String note = cursor.getString(4);

                    FeedingType feedingType = FeedingType.valueOf(type);
                    FeedingHistory feedingHistory;
                    if (FeedingType.BOTTLE == feedingType) {
                        feedingHistory = createBottleFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    } else if (FeedingType.SOLIDS == feedingType) {
                        feedingHistory = createSolidsFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    } else {
                        feedingHistory = createFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    }

                    feedingHistory.setNote(note);

                    tmpHistories.add(feedingHistory);

                    cursor.moveToNext();
                }
                return tmpHistories;
            }
        }, DatabaseAccessType.READ);

        FeedingHistory previous = null;

        for (FeedingHistory feedingHistory : histories) {
            if (previous != null) {
                previous.setPrevious(feedingHistory);
                feedingHistory.setNext(previous);
            }
            previous = feedingHistory;
            this.initializeDependencies(feedingHistory);
        }

        if (histories.size() > maxNumberOfItems) {
            histories = histories.subList(0, maxNumberOfItems);
        }

        return histories;
    }


    /**
     * At most one of the two detail loaders does anything, because each checks for its own
     * subclass. Pauses are queried for every entry whatever its type.
     */
    private void initializeDependencies(FeedingHistory feedingHistory) {
        insertDetailsForBottleFeedingHistory(feedingHistory);
        insertDetailsForSolidsHistory(feedingHistory);
        insertPausesFor(feedingHistory);
    }

    /**
     * Only SolidsFeedingHistory entries are filled. The detail row is matched by
     * feeding_history_id, and only its first match is used.
     */
    private void insertDetailsForSolidsHistory(final FeedingHistory feedingHistory) {
        if (feedingHistory instanceof SolidsFeedingHistory) {
            final SolidsFeedingHistory solidsFeedingHistory = (SolidsFeedingHistory) feedingHistory;

            executor.execute(new DatabaseCommand<Void>() {

                @Override
                public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                    Cursor cursor = database.rawQuery("select * from solids_feeding_history_details where feeding_history_id = ? limit 1", new String[]{String.valueOf(feedingHistory.getId())});
                    cursors.add(cursor);
                    // With no detail row the entry keeps the detail object it was constructed
                    // with, and no food types are queried.
                    if (cursor.moveToFirst()){
                        long id = cursor.getLong(0);
                        String quantityValue = cursor.getString(1);
                        // Columns are positional: 0 detail id, 1 stored quantity text, 2
                        // measurement type name. The quantity is parsed together with the
                        // measurement type it was stored with.
                        String measurementType = cursor.getString(2);

                        solidsFeedingHistory.getDetail().setQuantity(SolidsQuantity.fromStorableValue(quantityValue, SolidsMeasurementType.valueOf(measurementType)));
                        solidsFeedingHistory.getDetail().setId(id);

                        // Food types are keyed by the detail row's id, not the feeding history id.
                        // Reusing the cursor variable is fine because the first cursor is already
                        // in the list.
                        cursor = database.rawQuery("select food_type from solids_feeding_food_types where solids_id = ?", new String[]{String.valueOf(id)});
                        cursors.add(cursor);
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String foodType = cursor.getString(0);
                            SolidsFoodType solidsFoodType = SolidsFoodType.valueOfSafely(foodType);
                            // Food types are appended to whatever list the detail already holds.
                            solidsFeedingHistory.getDetail().getSolidsFoodTypes().add(solidsFoodType);
                            cursor.moveToNext();
                        }
                    }
                    return null;
                }

            }, DatabaseAccessType.READ);
        }
    }

    /**
     * Public and not limited to any subtype. Pauses are read newest start first and appended one
     * by one through addPause. Columns are 0 id, 1 start millis, 2 end millis.
     */
    public void insertPausesFor(final FeedingHistory feedingHistory) {

        executor.execute(new DatabaseCommand<Void>() {

            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select * from feeding_pauses where feeding_history_id = ? order by start_time DESC", new String[]{String.valueOf(feedingHistory.getId())});

                cursors.add(cursor);

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    Long startTimeMillis = cursor.getLong(1);
                    Long endTimeMillis = cursor.getLong(2);

                    Date startTime = new Date(startTimeMillis);
                    Date endTime = new Date(endTimeMillis);

                    feedingHistory.addPause(new FeedingPause(id, startTime, endTime));

                    cursor.moveToNext();
                }
                return null;
            }
        }, DatabaseAccessType.READ);
    }

    /**
     * Only BottleFeedingHistory entries are filled, from the first detail row whose
     * feeding_history_id matches. With no detail row the detail object stays as constructed.
     */
    private void insertDetailsForBottleFeedingHistory(final FeedingHistory feedingHistory) {
        if (feedingHistory instanceof BottleFeedingHistory) {
            final BottleFeedingHistory bottleFeedingHistory = (BottleFeedingHistory) feedingHistory;

            executor.execute(new DatabaseCommand<Void>() {

                @Override
                public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                    Cursor cursor = database.rawQuery("select * from bottle_feeding_history_details where feeding_history_id = ? limit 1", new String[]{String.valueOf(feedingHistory.getId())});

                    cursors.add(cursor);
                    if (cursor.moveToFirst()) {
                        // Columns are positional: 0 id, 1 millilitres as int, 2 ounces as text, 3
                        // measurement type name, 5 liquid type name. Column 4 isn't read.
                        long id = cursor.getLong(0);

                        Integer ml = cursor.getInt(1);
                        String oz = cursor.getString(2);
                        String measurementType = cursor.getString(3);
                        String liquidType = cursor.getString(5);

                        BottleLiquidType bottleLiquidType = BottleLiquidType.valueOfSafely(liquidType);

                        // Both quantities come straight from storage, millilitres as an int and
                        // ounces parsed from their text form. BottleMeasurementType.valueOf on the
                        // next line throws if the stored name matches no constant.
                        bottleFeedingHistory.getDetail().initializeQuantities(ml, BottleQuantity.imperialValueOf(oz));
                        bottleFeedingHistory.getDetail().setBottleMeasurementType(BottleMeasurementType.valueOf(measurementType));
                        bottleFeedingHistory.getDetail().setId(id);
                        bottleFeedingHistory.getDetail().setBottleLiquidType(bottleLiquidType);

                    }
                    return null;
                }
            }, DatabaseAccessType.READ);
        }
    }

    /**
     * The start text must parse as a long, or Long.valueOf throws NumberFormatException. A null
     * end text leaves the end time unset, which is how a feed still running is represented.
     */
    private FeedingHistory createBottleFeedingHistory(long id, String startTimeString, String endTimeString, FeedingType feedingType) {
        BottleFeedingHistory feedingHistory;
        feedingHistory = new BottleFeedingHistory();
        feedingHistory.setId(id);
        feedingHistory.setFeedingType(feedingType);
        feedingHistory.setStartTime(new Date(Long.valueOf(startTimeString)));
        if (endTimeString != null) {
            feedingHistory.setEndTime(new Date(Long.valueOf(endTimeString)));
        }
        return feedingHistory;
    }

    /**
     * Same mapping as the bottle helper but builds a SolidsFeedingHistory, so solids details can
     * be attached later by initializeDependencies.
     */
    private FeedingHistory createSolidsFeedingHistory(long id, String startTimeString, String endTimeString, FeedingType feedingType) {
        SolidsFeedingHistory feedingHistory;
        feedingHistory = new SolidsFeedingHistory();
        feedingHistory.setId(id);
        feedingHistory.setFeedingType(feedingType);
        feedingHistory.setStartTime(new Date(Long.valueOf(startTimeString)));
        if (endTimeString != null) {
            feedingHistory.setEndTime(new Date(Long.valueOf(endTimeString)));
        }
        return feedingHistory;
    }

    /**
     * Builds a plain FeedingHistory for any type other than BOTTLE and SOLIDS. Neither detail
     * loader acts on it; only pauses get loaded.
     */
    private FeedingHistory createFeedingHistory(long id, String startTimeString, String endTimeString, FeedingType feedingType) {
        FeedingHistory feedingHistory;
        feedingHistory = new FeedingHistory();
        feedingHistory.setId(id);
        feedingHistory.setFeedingType(feedingType);
        feedingHistory.setStartTime(new Date(Long.valueOf(startTimeString)));
        if (endTimeString != null) {
            feedingHistory.setEndTime(new Date(Long.valueOf(endTimeString)));
        }
        return feedingHistory;
    }


    @Override
    public FeedingHistory create(final FeedingHistory feedingHistory) {
        executor.execute(new DatabaseCommand<Void>() {

            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Values go in by position: id NULL so the database assigns it, then type, start
                // millis as text, end NULL, then note. A new record therefore always starts open.
                database.execSQL("insert into feeding_histories values (NULL, ?, ?, NULL, ?)", new Object[] { feedingHistory.getFeedingType(), String.valueOf(feedingHistory.getStartTime().getTime()), feedingHistory.getNote() });
                return null;
            }
        }, DatabaseAccessType.WRITE);

        // The result is a new plain FeedingHistory, even when a bottle or solids entry was passed
        // in. Only type, start time, note and id are set on it.
        FeedingHistory feedingHistoryResponse = new FeedingHistory();

        // The id is read in a second command, after the insert, as the largest id currently in the
        // table.
        Long id = getLatestId();
        feedingHistoryResponse.setFeedingType(feedingHistory.getFeedingType());
        feedingHistoryResponse.setStartTime(feedingHistory.getStartTime());
        feedingHistoryResponse.setId(id);
        feedingHistoryResponse.setNote(feedingHistory.getNote());

        return feedingHistoryResponse;
    }

    @Override
    public FeedingHistory update(final FeedingHistory feedingHistory) {
        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                // A missing end time is written as SQL NULL, so an update can reopen a feed that
                // had been ended.
                if (feedingHistory.getEndTime() == null) {
                    database.execSQL("update feeding_histories set start_time = ?, end_time = NULL, note = ? where id = ?", new Object[] {String.valueOf(feedingHistory.getStartTime().getTime()),feedingHistory.getNote(),feedingHistory.getId()});
                } else {
                    database.execSQL("update feeding_histories set start_time = ?, end_time = ?, note = ? where id = ?", new Object[] {String.valueOf(feedingHistory.getStartTime().getTime()), String.valueOf(feedingHistory.getEndTime().getTime()), feedingHistory.getNote(), feedingHistory.getId()});
                }
                return null;
            }
        }, DatabaseAccessType.WRITE);

        return feedingHistory;
    }

    @Override
    public void purgeAll() {
        executor.execute(new DatabaseCommand<Void>() {

            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Pauses go first, so no pause row is left keyed to a feeding_histories id that
                // has been deleted.
                database.execSQL("delete from feeding_pauses");
                database.execSQL("delete from feeding_histories");
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    @Override
    public void purge(final Long id) {
        executor.execute(new DatabaseCommand<Void>() {

            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Same order as purgeAll, limited to one id: its pauses, then the history row
                // itself.
                database.execSQL("delete from feeding_pauses where feeding_history_id = ?", new Object[] {id});
                database.execSQL("delete from feeding_histories where id = ?", new Object[] {id});
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    @Override
    public void endAll() {
        executor.execute(new DatabaseCommand<Void>() {

            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Every open feed gets the same end time, the current millis, and feeds that
                // already have an end time keep it.
                database.execSQL("update feeding_histories set end_time = ? where end_time is NULL", new Object[] {System.currentTimeMillis()});
                return null;
            }
        }, DatabaseAccessType.WRITE);
    }

    @Override
    public FeedingHistory getLatest() {
        // getLatest(1) fetches two rows, so the returned entry still has its previous linked.
        // Returns null when the table is empty.
        List<FeedingHistory> latest = getLatest(1);

        return latest.isEmpty() ? null : latest.get(0);
    }

    @Override
    public FeedingHistory getLatestByType(FeedingType feedingType) {

        // The parameter isn't final, so this final copy is what the anonymous command captures.
        final FeedingType finalFeedingType = feedingType;
        // Returns at most one entry and does no previous/next linking. Details and pauses are
        // loaded only when a row was found.
        FeedingHistory feedingHistory = executor.execute(new DatabaseCommand<FeedingHistory>() {

            @Override
            public FeedingHistory execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select * from feeding_histories where type = ? order by start_time desc limit 1", new String[]{finalFeedingType.name()});

                cursors.add(cursor);

                FeedingHistory feedingHistory = null;
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    String type = cursor.getString(1);
                    String startTimeString = cursor.getString(2);
                    String endTimeString = cursor.getString(3);
                    String note = cursor.getString(4);

                    FeedingType feedingType = FeedingType.valueOf(type);
                    if (FeedingType.BOTTLE == feedingType) {
                        feedingHistory = createBottleFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    } else if (FeedingType.SOLIDS == feedingType) {
                        feedingHistory = createSolidsFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    } else {
                        feedingHistory = createFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    }
                    feedingHistory.setNote(note);
                }
                return feedingHistory;

            }
        }, DatabaseAccessType.READ);

        if (feedingHistory != null) {
            initializeDependencies(feedingHistory);
        }

        return feedingHistory;
    }

    @Override
    public BottleFeedingHistory getLatestBottleByLiquidType(final BottleLiquidType bottleLiquidType) {
        BottleFeedingHistory bottleFeedingHistory = executor.execute(new DatabaseCommand<BottleFeedingHistory>() {

            @Override
            public BottleFeedingHistory execute(SQLiteDatabase database, List<Cursor> cursors) {

                Cursor cursor;

                // SQL "= ?" never matches NULL, so a null liquid type needs its own "is null"
                // query to find bottle details stored without a liquid type.
                if (bottleLiquidType == null) {
                    cursor = database.rawQuery("select * FROM feeding_histories fh JOIN bottle_feeding_history_details bfhd WHERE fh.id = bfhd.feeding_history_id AND type = ? AND bfhd.liquid_type is null order by start_time desc limit 1", new String[]{FeedingType.BOTTLE.name()});
                }
                else {
                    cursor = database.rawQuery("select * FROM feeding_histories fh JOIN bottle_feeding_history_details bfhd WHERE fh.id = bfhd.feeding_history_id AND type = ? AND bfhd.liquid_type = ? order by start_time desc limit 1", new String[]{FeedingType.BOTTLE.name(), bottleLiquidType.name()});
                }

                cursors.add(cursor);

                FeedingHistory feedingHistory = null;
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    // select * lists the fh columns first, so indexes 0–4 here are the same
                    // feeding_histories columns that the other methods read.
                    long id = cursor.getLong(0);
                    String type = cursor.getString(1);
                    String startTimeString = cursor.getString(2);
                    String endTimeString = cursor.getString(3);
                    String note = cursor.getString(4);

                    FeedingType feedingType = FeedingType.valueOf(type);
                    feedingHistory = createBottleFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    feedingHistory.setNote(note);
                }
                // The query only returns BOTTLE rows and they are always built by
                // createBottleFeedingHistory, so the cast holds; a null result casts to null.
                return (BottleFeedingHistory) feedingHistory;

            }
        }, DatabaseAccessType.READ);

        if (bottleFeedingHistory != null) {
            initializeDependencies(bottleFeedingHistory);
        }

        return bottleFeedingHistory;
    }


    @Override
    public List<FeedingHistory> getLatest(final int limit) {

        List<FeedingHistory> histories = executor.execute(new DatabaseCommand<List<FeedingHistory>>() {

            @Override
            public List<FeedingHistory> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<FeedingHistory> histories = new ArrayList<FeedingHistory>();

                // One row more than asked for, so the oldest kept entry can be linked to its
                // predecessor. With limit 5, six rows are read and linked and details are loaded
                // for all six. The last one is then dropped, leaving the fifth entry with previous
                // pointing at the sixth.
                int limitWithBuffer = limit + 1;

                Cursor cursor = database.rawQuery("select * from feeding_histories order by start_time desc limit " + limitWithBuffer, new String[]{});

                cursors.add(cursor);

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    String type = cursor.getString(1);
                    String startTimeString = cursor.getString(2);
                    String endTimeString = cursor.getString(3);
                    String note = cursor.getString(4);

                    FeedingType feedingType = FeedingType.valueOf(type);
                    FeedingHistory feedingHistory;
                    if (FeedingType.BOTTLE == feedingType) {
                        feedingHistory = createBottleFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    } else if (FeedingType.SOLIDS == feedingType) {
                        feedingHistory = createSolidsFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    } else {
                        feedingHistory = createFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    }
                    feedingHistory.setNote(note);

                    histories.add(feedingHistory);

                    cursor.moveToNext();
                }
                return histories;

            }
        }, DatabaseAccessType.READ);

        FeedingHistory previous = null;

        for (FeedingHistory feedingHistory : histories) {
            if (previous != null) {
                previous.setPrevious(feedingHistory);
                feedingHistory.setNext(previous);
            }
            previous = feedingHistory;
            this.initializeDependencies(feedingHistory);
        }

        // With limit 0 one row is still fetched, and the trim leaves an empty list.
        if (histories.size() > limit) {
            histories = histories.subList(0, limit);
        }

        return histories;

    }

    @Override
    public int getCount() {
        Integer total = executor.execute(new DatabaseCommand<Integer>() {

            @Override
            public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
                // count(*) always returns one row, so this yields 0 on an empty table rather than
                // failing.
                Cursor cursor = database.rawQuery("select count(*) from feeding_histories", new String[] {});
                cursors.add(cursor);
                cursor.moveToFirst();
                int count = cursor.getInt(0);
                return count;
            }
        }, DatabaseAccessType.READ);
        return total;
    }

    @Override
    public FeedingHistory getFirstBefore(final Date date) {
        FeedingHistory feedingHistory = executor.execute(new DatabaseCommand<FeedingHistory>() {

            @Override
            public FeedingHistory execute(SQLiteDatabase database, List<Cursor> cursors) {
                // The bound is inclusive (start_time <= date), unlike the exclusive upper bound of
                // the range queries. Only the single newest match is returned, with no linking and
                // no details or pauses loaded; null when none exists.
                Cursor cursor = database.rawQuery("select * from feeding_histories where start_time <= ? order by start_time desc limit 1", new String[]{String.valueOf(date.getTime())});

                cursors.add(cursor);

                FeedingHistory feedingHistory = null;
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(0);
                    String type = cursor.getString(1);
                    String startTimeString = cursor.getString(2);
                    String endTimeString = cursor.getString(3);
                    String note = cursor.getString(4);

                    FeedingType feedingType = FeedingType.valueOf(type);
                    if (FeedingType.BOTTLE == feedingType) {
                        feedingHistory = createBottleFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    } else if (FeedingType.SOLIDS == feedingType) {
                        feedingHistory = createSolidsFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    } else {
                        feedingHistory = createFeedingHistory(id, startTimeString, endTimeString, feedingType);
                    }
                    feedingHistory.setNote(note);
                }
                return feedingHistory;
            }
        }, DatabaseAccessType.READ);

        return feedingHistory;
    }

    @Override
    public TotalDuration getTotalDurationForLastFeeds(final int numberOfFeedsIntoThePast) {
        TotalDuration totalDuration = executor.execute(new DatabaseCommand<TotalDuration>() {

            @Override
            public TotalDuration execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Sums the durations of the newest numberOfFeedsIntoThePast feeds, then subtracts
                // the time spent in their pauses. Feeds 8:00–8:30 and 9:00 to now at 9:20 give 50
                // minutes; a 8:10–8:15 pause brings it to 45 minutes with a count of 2.
                long totalDuration = 0;
                int totalCount = 0;
                List<String> ids = new ArrayList<String>();
                Cursor cursor = database.rawQuery("select id, start_time, end_time from feeding_histories order by start_time desc limit ?", new String[]{String.valueOf(numberOfFeedsIntoThePast)});
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    totalCount += 1;
                    Long id = cursor.getLong(0);
                    Long startTime = cursor.getLong(1);
                    // A running feed has a NULL end time, so its duration is counted up to the
                    // current time.
                    Long endTime = cursor.isNull(2) ? System.currentTimeMillis() : cursor.getLong(2);
                    totalDuration += (endTime - startTime);
                    ids.add("feeding_history_id = " + id);
                    cursor.moveToNext();
                }
                // This cursor isn't put in the cursors list, so it is closed here before the
                // variable is reused.
                cursor.close();

                // without any feeds the pause query would have an empty where clause
                if (ids.isEmpty()) {
                    return new TotalDuration(totalDuration, totalCount);
                }

                // Ids 7 and 9 give "feeding_history_id = 7 OR feeding_history_id = 9", so every
                // pause belonging to any counted feed is subtracted.
                final String orStatement = StringUtils.join(ids, " OR ");

                cursor = database.rawQuery("select start_time, end_time from feeding_pauses where " + orStatement, new String[]{});
                cursors.add(cursor);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Long startTime = cursor.getLong(0);
                    Long endTime = cursor.getLong(1);
                    totalDuration -= (endTime - startTime);
                    cursor.moveToNext();
                }

                return new TotalDuration(totalDuration, totalCount);
            }
        }, DatabaseAccessType.READ);
        return totalDuration;
    }

    private Long getLatestId() {
        // Returns the largest id in feeding_histories, or null when the table is empty; create
        // uses it as the new row's id.
        return executor.execute(new DatabaseCommand<Long>() {

            @Override
            public Long execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select * from feeding_histories order by id desc limit 1", new String[]{});
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(0);
                    return id;
                }
                return null;
            }
            
        }, DatabaseAccessType.READ);
    }

}
