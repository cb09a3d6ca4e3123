/*
 * An importer that reads nothing from the stream, writes nothing to the database and leaves
 * progress untouched. Any entry given to it is passed over.
 */
package au.com.melridex.android.babyfeeding.data.imports.importers;

import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.imports.ProcessStatus;

import java.io.IOException;
import java.util.zip.ZipInputStream;

public class DoNothingImporter implements Importer {

    @Override
    public void doImport(ZipInputStream inputStream, ProcessStatus process, ProgressUpdateListener progressUpdateListener, SQLiteDatabase database) throws IOException {

    }

}
