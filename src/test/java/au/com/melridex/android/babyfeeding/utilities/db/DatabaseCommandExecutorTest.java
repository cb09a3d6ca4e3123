/*
 * Checks two rules of the data layer. A create through ExcretionService sets the LocalChangesCache
 * flag that the next sync reads, while a read leaves it clear. When a DatabaseCommand throws,
 * DatabaseCommandExecutor closes the cursors the command added to its list, and the same exception
 * reaches the caller unwrapped.
 */
package au.com.melridex.android.babyfeeding.utilities.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.melridex.android.babyfeeding.sync.LocalChangesCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/**
 * The data layer's rules: what a write leaves for the next sync, and what a failing command leaves
 * open.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseCommandExecutorTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void aWriteMarksLocalChangesForTheNextSyncAndAReadDoesNot() {
        ExcretionService excretions = new ExcretionService(application);
        LocalChangesCache localChanges = new LocalChangesCache(application);
        // A first read opens the database; reset afterwards clears any flag set along the way, so
        // the checks below start from no local changes.
        excretions.getAll();
        localChanges.reset();

        // A second read must not set the flag.
        excretions.getAll();
        assertFalse(localChanges.hasLocalChanges());

        excretions.create(ExcretionType.PEE, new Date());
        assertTrue(localChanges.hasLocalChanges());
    }

    @Test
    public void theCursorsOfACommandThatThrowsAreClosedAndTheExceptionReachesTheCaller() {
        // A one-slot array, because the anonymous command can only reach effectively final locals,
        // lets the test keep the cursor after the command throws.
        final Cursor[] opened = new Cursor[1];
        final IllegalStateException failure = new IllegalStateException("bad row");
        try {
            new DatabaseCommandExecutor(application).execute(new DatabaseCommand<Void>() {
                @Override
                public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                    opened[0] = database.rawQuery("select * from babies", new String[0]);
                    // Adding the cursor to the list hands it to the executor, which must close it
                    // even though the command throws.
                    cursors.add(opened[0]);
                    throw failure;
                }
            }, DatabaseAccessType.READ);
            fail();
        } catch (IllegalStateException e) {
            // assertSame checks that the caller gets the very exception thrown, not a wrapper.
            assertSame(failure, e);
        }
        // The cursor was closed on the way out of execute.
        assertTrue(opened[0].isClosed());
    }
}
