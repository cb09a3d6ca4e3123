/*
 * Exports general notes to CSV, oldest first, formatting times, note text, category and sub
 * category through the injected ExportDataTransformer. Each row's stored category is parsed into
 * its enum, and that enum also takes part in looking up the sub category. Rows without a sub
 * category get an empty column instead of a lookup. Values are written in the order of the fixed
 * English titles from getHeaders.
 */
package au.com.melridex.android.babyfeeding.data.exports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GeneralNotesExporter extends CsvDataExporter {

    private final ExportDataTransformer transformer;

    public GeneralNotesExporter(final Context context,
                                         final ProgressUpdateListener progressUpdateListener,
                                         final ExportDataTransformer transformer) {

        super(context, progressUpdateListener);

        this.transformer = transformer;
    }

    @Override
    protected void exportData(final ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Sorted by ascending start time, unlike the newest-first feeding export. The
                // trailing numbers are the column indexes read below.
                Cursor cursor = database.rawQuery("select " +
                        "gn.id, " + // 0
                        "gn.start_time, " + // 1
                        "gn.end_time, " + // 2
                        "gn.category_type as gn_category_type, " + // 3
                        "gn.uses_timer, " + // 4
                        "gn.sub_category_type, " + // 5
                        "gn.notes " + // 6
                        "from gen_notes gn " +
                        "order by gn.start_time asc",
                        new String[]{});
                // Handed to the executor's cursor list rather than closed here; an empty result
                // writes no lines.
                cursors.add(cursor);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String startTimeString = cursor.getString(1);
                    String endTimeString = cursor.getString(2);
                    String generalNotesType = cursor.getString(3);
                    // uses_timer is exported exactly as stored, with no transformation.
                    String usesTimer = cursor.getString(4);
                    String subCategory = cursor.getString(5);
                    String notes = cursor.getString(6);

                    notes = transformer.formatNote(notes);
                    String startTime = transformer.formatTimeString(startTimeString);
                    String endTime = transformer.formatTimeString(endTimeString);

                    // Parsed with valueOfSafely rather than valueOf. The result feeds both the
                    // category text and the sub category lookup below.
                    GeneralNotesCategoryType categoryName = GeneralNotesCategoryType.valueOfSafely(generalNotesType);

                    generalNotesType = transformer.formatGeneralNotesCategoryType(categoryName);

                    // StringUtils.isBlank is true for null, empty or whitespace-only text. Such
                    // rows write an empty string in the sub category column.
                    if (StringUtils.isBlank(subCategory)) {
                        writeNewLine(new String[]{id, startTime, endTime, generalNotesType, "", notes, usesTimer});
                    } else {
                        // The parsed parent category is passed along with the stored text to
                        // resolve the sub category.
                        GeneralNotesSubCategoryType subCategoryValue = GeneralNotesSubCategoryType.valueOfSafely(categoryName, subCategory);

                        subCategory = transformer.formatGeneralNotesSubCategoryType(subCategoryValue);

                        // Same column order as the blank branch and as getHeaders.
                        writeNewLine(new String[]{id, startTime, endTime, generalNotesType, subCategory, notes, usesTimer});
                    }
                    cursor.moveToNext();
                }
                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    protected String[] getHeaders() {
        // Literal English titles, not resources. Both writeNewLine calls must keep this order.
        return new String[]{
                "Id",
                "Start Time",
                "End Time",
                "Category",
                "Sub Category",
                "Notes",
                "Uses Timer"
        };
    }

}
