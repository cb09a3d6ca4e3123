/*
 * Defines a step that runs against the database after an import, given a progress listener, and
 * may throw IOException.
 */
package au.com.melridex.android.babyfeeding.data.imports.importers;

import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;

import java.io.IOException;

public interface CleanupImporterTask {
	void doCleanup(ProgressUpdateListener progressUpdateListener, SQLiteDatabase database) throws IOException;
}
