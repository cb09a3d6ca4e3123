package au.com.melridex.android.babyfeeding.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Published by the pro app so that the lite app can tell that pro is installed: any query answers
 * exactly COUNT rows. Read only.
 */
public class ProIsAvailableContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://au.com.example.android.babyfeeding.providers.proisavailablecontentprovider");

    /**
     * The number of rows every query returns; a caller that sees another count did not reach this
     * provider.
     */
    public static final int COUNT = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"id"});
        for (int i = 1; i <= COUNT; i++) {
            cursor.addRow(new Object[] {String.valueOf(i)});
        }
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
