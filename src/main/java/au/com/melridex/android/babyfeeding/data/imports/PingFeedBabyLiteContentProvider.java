package au.com.melridex.android.babyfeeding.data.imports;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import au.com.melridex.android.babyfeeding.providers.AbstractReadOnlyContentProvider;

/**
 * Published by the lite app so that the pro app can tell whether the lite providers are there:
 * any query answers one row. The pro app does not declare it, so from pro the query finds nothing
 * unless the lite app is installed. Read only.
 */
public class PingFeedBabyLiteContentProvider extends AbstractReadOnlyContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://au.com.example.android.babyfeeding.data.imports.pingfeedbabylitecontentprovider");

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The arguments are ignored. Every query, whatever its uri or selection, answers the same
        // one-row cursor, so callers need only test for a row.
        MatrixCursor cursor = new MatrixCursor(new String[] {"id"});
        cursor.addRow(new Object[] {"1"});
        return cursor;
    }
}
