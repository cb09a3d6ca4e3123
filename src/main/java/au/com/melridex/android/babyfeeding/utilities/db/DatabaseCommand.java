package au.com.melridex.android.babyfeeding.utilities.db;

/**
 * A unit of SQL run by DatabaseCommandExecutor against the database of one baby. Implementations
 * narrow the result of execute to T; DatabaseCommandExecutor.execute returns it as T.
 */
public interface DatabaseCommand<T> extends BaseDatabaseCommand {
}
