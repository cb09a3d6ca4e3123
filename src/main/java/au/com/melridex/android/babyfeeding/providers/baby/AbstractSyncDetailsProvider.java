/*
 * Exposes the primary baby's name, date of birth and the synchronization passphrase as a read-only
 * content provider whose query always answers with exactly one row. Each query builds a baby
 * registry and a properties registry from the provider's context, reads the values once, and
 * captures them in an in-memory cursor, so later column reads do not touch storage again. The uri,
 * projection, selection and sort arguments are not used. Insert, delete and update all throw, so
 * callers can only query.
 */
package au.com.melridex.android.babyfeeding.providers.baby;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.baby.BabyRegistry;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

public abstract class AbstractSyncDetailsProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing is prepared here because the registries are created on each query, so returning
        // true only marks the provider as loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A new registry per call means each query sees whichever baby is currently stored as
        // primary; the result is dereferenced with no null check.
        BabyRegistry babyRegistry = new BabyRegistryImpl(getContext());
        Baby baby = babyRegistry.getPrimary();

        // Values are copied into final locals so the anonymous cursor below can capture them.
        final String name = baby.getName();
        BabyDateOfBirth dateOfBirth = baby.getBabyDateOfBirth();
        final int year = dateOfBirth.getYear();
        final int month = dateOfBirth.getMonthOfYear();
        final int day = dateOfBirth.getDayOfMonth();

        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(getContext());
        final String passPhrase = applicationPropertiesRegistry.getSynchronizationPassphrase();

        // A fixed single-row table whose column order is set by getColumnNames; getString and
        // isNull switch on the same indices, so adding or moving a column means changing all three
        // together.
        AbstractCursor cursor = new AbstractCursor() {


            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public String[] getColumnNames() {
                return new String[] {
                        "id",
                        "dob_year",
                        "dob_month",
                        "dob_day",
                        "passphrase",
                        "baby_name"
                };
            }

            @Override
            public String getString(int column) {
                // An index outside 0 to 5 falls through the switch and yields null.
                String value = null;
                switch (column) {
                    case 0:
                        // The id is a constant, since there is only ever one row.
                        value = "1";
                        break;
                    case 1:
                        // Numbers are exposed as decimal text, so a month of 7 reads as "7", not
                        // "07".
                        value = String.valueOf(year);
                        break;
                    case 2:
                        value = String.valueOf(month);
                        break;
                    case 3:
                        value = String.valueOf(day);
                        break;
                    case 4:
                        value = passPhrase;
                        break;
                    case 5:
                        value = name;
                        break;
                }
                return value;
            }

            @Override
            public short getShort(int column) {
                // Every numeric getter returns 0 whatever the column, so clients must read all
                // columns, the date parts included, through getString.
                return 0;
            }

            @Override
            public int getInt(int column) {
                return 0;
            }

            @Override
            public long getLong(int column) {
                return 0;
            }

            @Override
            public float getFloat(int column) {
                return 0;
            }

            @Override
            public double getDouble(int column) {
                return 0;
            }

            @Override
            public boolean isNull(int column) {
                // Starts as true so any index outside the six columns reports null, matching
                // getString.
                boolean value = true;
                switch (column) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // The id and the date parts can never be null because they come from a
                        // constant and primitive ints.
                        value = false;
                        break;
                    case 4:
                        value = passPhrase == null;
                        break;
                    case 5:
                        value = name == null;
                        break;
                }
                return value;
            }
        };
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every write operation throws, which keeps the provider read-only.
        throw new UnsupportedOperationException("Insertion is not supported. Only read is supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Insertion is not supported. Only read is supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Insertion is not supported. Only read is supported");
    }
}
