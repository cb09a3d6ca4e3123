/*
 * Adds default_quantity and default_measurement_type to medicines. SQLite fills every existing row
 * with the defaults, 0.0 and the name of IMPERIAL, which is spliced into the SQL as a quoted
 * literal. CreateDefaultMedicine writes its own values into these same columns.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.medicines.MedicationMeasurementType;

public class Migration44 implements MigrationTo {
    @Override
    public int toVersion() {
        return 44;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE medicines ADD COLUMN default_quantity NUMERIC(10,2) default 0.0;");
        db.execSQL("ALTER TABLE medicines ADD COLUMN default_measurement_type VARCHAR(30) default '" + MedicationMeasurementType.IMPERIAL.name() + "';");
    }

}
