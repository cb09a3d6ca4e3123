/*
 * A cleanup step that counts the rows in medicines and, when there are none, calls
 * CreateDefaultMedicine.create with the database and the stored context. The progress listener is
 * not used.
 */
package au.com.melridex.android.babyfeeding.data.imports.importers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.utilities.migrations.CreateDefaultMedicine;

import java.io.IOException;

public class EnsureDefaultMedicineCleanupImporterTask implements CleanupImporterTask {

	private final Context context;
	
	public EnsureDefaultMedicineCleanupImporterTask(Context context) {
		this.context = context;
	}
	
	@Override
	public void doCleanup(ProgressUpdateListener progressUpdateListener,
			SQLiteDatabase database) throws IOException {
		Cursor cursor = database.rawQuery("select count(*) from medicines", new String[] {});
		
		try {
			// count(*) always returns exactly one row, so the first row holds the count.
			cursor.moveToFirst();
			
			int numberOfMedicines = cursor.getInt(0);
			
			if (numberOfMedicines == 0) {
				CreateDefaultMedicine.create(database, context);
			}
		} finally {
			// Closing in finally frees the cursor even if reading the count or creating the
			// default throws.
			cursor.close();
		}
	}
}
