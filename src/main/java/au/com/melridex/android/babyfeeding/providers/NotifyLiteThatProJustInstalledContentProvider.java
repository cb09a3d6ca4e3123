package au.com.melridex.android.babyfeeding.providers;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import au.com.melridex.android.babyfeeding.utilities.properties.ProInstalledRegistry;

/**
 * Published by the lite app and queried by a freshly installed pro app: the query tells lite to
 * look again for pro, and its one row tells pro that lite is installed. The pro app does not
 * declare it, so from pro the query finds nothing unless the lite app is installed. Read only.
 */
public class NotifyLiteThatProJustInstalledContentProvider extends AbstractReadOnlyContentProvider {

    /**
     * The authority must match the one this provider is declared with, or the query resolves to
     * nothing.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://au.com.example.android.babyfeeding.providers.notifylitethatprojustinstalledcontentprovider");

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Runs before the cursor is built, so lite looks for pro again on its next check.
        ProInstalledRegistry.reset(getContext());

        // Exactly one row; its presence is the whole answer.
        MatrixCursor cursor = new MatrixCursor(new String[] {"id"});
        cursor.addRow(new Object[] {"1"});
        return cursor;
    }
}
