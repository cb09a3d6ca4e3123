package au.com.melridex.android.babyfeeding.data.imports;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Published by the lite app so that the pro app can tell whether the lite providers are there:
 * any query answers one row. The pro app does not declare it, so from pro the query finds nothing
 * unless the lite app is installed. Read only.
 */
public class PingFeedBabyLiteContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://au.com.example.android.babyfeeding.data.imports.pingfeedbabylitecontentprovider");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"id"});
        cursor.addRow(new Object[] {"1"});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insertion is not supported. Only read is supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Deletion is not supported. Only read is supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update is not supported. Only read is supported");
    }
}
