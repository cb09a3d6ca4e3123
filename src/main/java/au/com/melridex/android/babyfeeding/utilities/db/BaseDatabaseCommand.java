package au.com.melridex.android.babyfeeding.utilities.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * The untyped form of DatabaseCommand. Raw "new DatabaseCommand()" implementations declare
 * execute with an Object result, which only compiles against this non-generic method.
 */
public interface BaseDatabaseCommand {

    /**
     * Every cursor opened here is added to cursors; the executor closes them once the command has
     * returned, so the command must not close them itself.
     */
    public Object execute(SQLiteDatabase database, List<Cursor> cursors);

}
