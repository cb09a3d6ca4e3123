package au.com.melridex.android.babyfeeding.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/**
 * A provider that only answers queries: it has no MIME type, and insert, delete and update throw
 * UnsupportedOperationException. Subclasses supply query.
 */
public abstract class AbstractReadOnlyContentProvider extends ContentProvider {

    /**
     * Nothing needs opening here; returning true reports the provider as loaded.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Any write fails loudly at the caller instead of being ignored.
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
