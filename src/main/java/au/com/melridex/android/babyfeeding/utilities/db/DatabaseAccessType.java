package au.com.melridex.android.babyfeeding.utilities.db;

/**
 * How a DatabaseCommand uses the database: READ opens it readable, WRITE opens it writable and
 * counts as a local change for synchronization.
 */
public enum DatabaseAccessType {
    /**
     * Anything other than WRITE is opened readable and marks no change.
     */
    READ, WRITE
}
