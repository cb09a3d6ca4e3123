/*
 * Defines importers that read from a map of file names to raw bytes instead of a zip stream, given
 * the process status, a progress listener and the target database.
 */
package au.com.melridex.android.babyfeeding.data.imports.importers;

import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.imports.ProcessStatus;

import java.io.IOException;
import java.util.Map;

public interface ExtraFilesImporter {
    void doImport(ProcessStatus process, ProgressUpdateListener progressUpdateListener, Map<String, byte[]> extraFiles, SQLiteDatabase database) throws IOException;
}
