package au.com.melridex.android.babyfeeding.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import au.com.melridex.android.babyfeeding.utilities.properties.ProInstalledRegistry;

/**
 * Published by the lite app and queried by a freshly installed pro app: the query tells lite to
 * look again for pro, and its one row tells pro that lite is installed. The pro app does not
 * declare it, so from pro the query finds nothing unless the lite app is installed. Read only.
 */
public class NotifyLiteThatProJustInstalledContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://au.com.example.android.babyfeeding.providers.notifylitethatprojustinstalledcontentprovider");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ProInstalledRegistry.reset(getContext());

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
