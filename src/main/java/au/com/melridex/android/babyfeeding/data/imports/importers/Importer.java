/*
 * Single-method contract the table importers implement: doImport reads rows from the zip stream
 * into the given SQLiteDatabase, reports progress, checks the process status and may throw
 * IOException.
 */
package au.com.melridex.android.babyfeeding.data.imports.importers;

import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.imports.ProcessStatus;

import java.io.IOException;
import java.util.zip.ZipInputStream;

public interface Importer {
    public void doImport(ZipInputStream is, ProcessStatus processStatus, ProgressUpdateListener progressUpdateListener, SQLiteDatabase dbHandler) throws IOException;
}
