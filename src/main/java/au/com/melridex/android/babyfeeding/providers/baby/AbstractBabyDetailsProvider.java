/*
 * Builds a one-row cursor naming the primary baby, which subclasses publish under their own URI.
 * Every query gets the same answer, whatever its arguments.
 */
package au.com.melridex.android.babyfeeding.providers.baby;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyRegistry;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.providers.AbstractReadOnlyContentProvider;

/**
 * Answers any query with one row: the id and the primary baby's name (column 1). Read only.
 */
public abstract class AbstractBabyDetailsProvider extends AbstractReadOnlyContentProvider {

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Builds a new registry on the provider's context for each query, so the row always shows
        // the current primary baby.
        BabyRegistry babyRegistry = new BabyRegistryImpl(getContext());
        Baby baby = babyRegistry.getPrimary();

        // The projection, selection and sort order are ignored; the columns are always these two.
        MatrixCursor cursor = new MatrixCursor(new String[] {"id", "baby_name"});
        cursor.addRow(new Object[] {"1", baby.getName()});
        return cursor;
    }
}
