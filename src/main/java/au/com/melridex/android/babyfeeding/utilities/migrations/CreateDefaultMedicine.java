/*
 * Inserts one starter medicine into the medicines table. Its name comes from a string resource,
 * and it gets a fixed colour code, the PANADOL_1 pre-bundled image, a default quantity of 0.0 and
 * the measurement type loaded from the stored application properties. The medicines table must
 * already have every column named in the insert.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.medicines.MedicationMeasurementType;
import au.com.melridex.android.babyfeeding.medicines.PreBundledMedicineImageType;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class CreateDefaultMedicine {

    public static void create(SQLiteDatabase db, Context context) {
        ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);

        MedicationMeasurementType medicationMeasurementType = applicationPropertiesRegistry.loadMedicationMeasurementType();

        // The id is bound as NULL, so the AUTOINCREMENT key hands out the next id; the other five
        // values fill the placeholders in order.
        String sql = "insert into medicines (id, name, color_code, medicine_image_type, default_quantity, default_measurement_type) values (NULL, ?, ?, ?, ?, ?);";
        db.execSQL(sql, new Object[] {context.getString(R.string.medicines_default_first_medicine), "#ffff9933",
                PreBundledMedicineImageType.PANADOL_1.name(), "0.0", medicationMeasurementType.name() });
    }

}
