package au.com.melridex.android.babyfeeding.providers.baby;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyRegistry;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;

/**
 * Published by the lite app so that the pro app can show the lite baby in its drawer: one row
 * with the id and the primary baby's name (column 1). The pro app does not declare it, so from pro
 * the query finds nothing unless the lite app is installed. Read only.
 */
public class LiteBabyDetailsProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://au.com.example.android.babyfeeding.providers.baby.litebabydetailsprovider");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        BabyRegistry babyRegistry = new BabyRegistryImpl(getContext());
        Baby baby = babyRegistry.getPrimary();

        MatrixCursor cursor = new MatrixCursor(new String[] {"id", "baby_name"});
        cursor.addRow(new Object[] {"1", baby.getName()});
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
