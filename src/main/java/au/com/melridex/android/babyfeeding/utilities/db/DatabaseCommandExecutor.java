package au.com.melridex.android.babyfeeding.utilities.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.sync.LocalChangesCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs DatabaseCommands against a baby's database. The baby is resolved on every execute, so the
 * one-argument form follows whichever baby is selected at the time of the call. Constructing an
 * executor does not open the database.
 */
public class DatabaseCommandExecutor {

    private final Context context;
    private final BabyIdControl babyIdControl;

    public DatabaseCommandExecutor(Context context) {
        this(context, BabyIdControl.ALWAYS_MOST_UP_TO_DATE_AT_TIME_OF_CALL());
    }

    public DatabaseCommandExecutor(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        this.babyIdControl = babyIdControl;
    }

    /**
     * Opens the database readable for READ and writable for WRITE, runs the command and returns
     * its result. Every cursor the command added to the list is closed afterwards, even when the
     * command throws. A WRITE that completes marks the local changes that the next
     * synchronization sends.
     */
    @SuppressWarnings("unchecked")
    public <T> T execute(DatabaseCommand<T> command, DatabaseAccessType accessType) {
        // The baby is resolved on each call, so two calls on one executor can reach different
        // databases.
        String babyIdentifier = babyIdControl.get(context);
        FeedingHistoryTableOpenHelper helper = FeedingHistoryTableOpenHelper.getInstance(context, babyIdentifier);

        SQLiteDatabase database;
        if (accessType == DatabaseAccessType.WRITE) {
            database = helper.getWritableDatabase();
        } else {
            database = helper.getReadableDatabase();
        }

        // Created before the try, so the finally can close the cursors a command opened before it
        // threw.
        List<Cursor> cursors = new ArrayList<Cursor>();
        try {
            // Unchecked cast: a result of the wrong type fails with ClassCastException at the
            // caller, not here.
            T result = (T) command.execute(database, cursors);

            // Inside the try and after the command, so a command that throws marks no change.
            if (accessType == DatabaseAccessType.WRITE) {
                LocalChangesCache localChangesCache = new LocalChangesCache(context);
                localChangesCache.changed();
            }

            return result;
        } finally {
            for (Cursor cursor : cursors) {
                // Null entries and cursors the command already closed are skipped.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

}
