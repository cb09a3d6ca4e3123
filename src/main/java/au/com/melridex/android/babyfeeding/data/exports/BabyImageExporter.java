/*
 * Exports the primary-thumbnail rows of baby_images as CSV, writing the id, type and baby id of
 * each row but leaving the image cell blank. The type filter is bound as a query argument from the
 * enum constant's name, so rows of any other type are not exported.
 */
package au.com.melridex.android.babyfeeding.data.exports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.baby.BabyImageType;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.List;

public class BabyImageExporter extends CsvDataExporter {

    public BabyImageExporter(Context context, ProgressUpdateListener listener) {
        super(context, listener);
    }

    @Override
    protected void exportData(final ProgressUpdateListener listener) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(this.context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> openedCursors) {
                Cursor cursor = database.rawQuery("select * from baby_images where type = ?", new String[]{BabyImageType.PRIMARY_THUMBNAIL.name()});
                openedCursors.add(cursor);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String type = cursor.getString(1);
                    // Column 2 is not read. babyId comes from index 3 but is written as the fourth
                    // cell, after the blank placeholder, so each row has four cells to match
                    // getHeaders.
                    String babyId = cursor.getString(3);

                    // the image data itself is not written to the csv
                    writeNewLine(new String[] { id, type, "", babyId });
                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    protected String[] getHeaders() {
        return new String[] {"id", "type", "image (empty...see the filename baby_images_[id])", "babyId"};
    }
}
