package au.com.melridex.android.babyfeeding.providers;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Published by the pro app so that the lite app can tell that pro is installed: any query answers
 * exactly COUNT rows. Read only.
 */
public class ProIsAvailableContentProvider extends AbstractReadOnlyContentProvider {

    /**
     * The authority must match the one this provider is declared with.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://au.com.example.android.babyfeeding.providers.proisavailablecontentprovider");

    /**
     * The number of rows every query returns; a caller that sees another count did not reach this
     * provider.
     */
    public static final int COUNT = 1;

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"id"});
        // Rows are numbered from 1, so with COUNT at 1 the only row is "1".
        for (int i = 1; i <= COUNT; i++) {
            cursor.addRow(new Object[] {String.valueOf(i)});
        }
        return cursor;
    }
}
