/*
 * Rebuilds the medicines table with an added medicine_image_type column. The old table is renamed,
 * a new table is created, and each old row is copied across with an image type chosen from its
 * name. The old table is then dropped. If no row was copied, a default medicine is created, and
 * the loading screen is finally flagged as not needed.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.medicines.MedicationMeasurementType;
import au.com.melridex.android.babyfeeding.medicines.PreBundledMedicineImageType;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class Migration63 implements MigrationTo {

    @Override
    public int toVersion() {
        return 63;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        // Renaming first keeps the old rows readable while the new table takes the original name;
        // the copy loop below reads from this renamed table.
        db.execSQL("ALTER TABLE medicines rename to medicines_Migration63;");
        db.execSQL("CREATE TABLE medicines ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name varchar(255), "
                + "color_code varchar(255), "
                + "medicine_image_type varchar(255), "
                + "default_quantity NUMERIC(10,2) default 0.0, "
                + "default_measurement_type VARCHAR(30) default '"+ MedicationMeasurementType.IMPERIAL.name() +"'" +
                ");");


        String firstMedicineName = context.getString(R.string.medicines_default_first_medicine);
        boolean hasAtLeastOneMedicine = false;

        Cursor cursor = db.rawQuery("select id, name, color_code, default_quantity, default_measurement_type from medicines_Migration63 order by id asc", new String[]{});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String id = cursor.getString(0);
            String name = cursor.getString(1);
            String color = cursor.getString(2);
            String defaultQuantity = cursor.getString(3);
            String defaultMeasurementType = cursor.getString(4);

            PreBundledMedicineImageType preBundledMedicineImageType = PreBundledMedicineImageType.NO_IMAGE;

            // Only a row whose name exactly equals the localized default first-medicine string
            // gets PANADOL_1; every other row keeps NO_IMAGE.
            if (firstMedicineName.equals(name)) {
                preBundledMedicineImageType = PreBundledMedicineImageType.PANADOL_1;
            }

            // The id is inserted explicitly, so each medicine keeps the id it had in the old
            // table.
            db.execSQL("insert into medicines(id, name, color_code, medicine_image_type, default_quantity, default_measurement_type) values (?, ?, ?, ?, ?, ?)", new Object[]{id, name, color, preBundledMedicineImageType.name(), defaultQuantity, defaultMeasurementType});
            hasAtLeastOneMedicine = true;
            cursor.moveToNext();
        }
        cursor.close();

        // An empty old table leaves the new one empty, so a default medicine is created here,
        // after the new table exists.
        if (!hasAtLeastOneMedicine) {
            CreateDefaultMedicine.create(db, context);
        }

        // The old table is dropped only after every row is copied and the cursor is closed.
        db.execSQL("drop table medicines_Migration63;");

        markFinished(context);
    }

    private void markFinished(Context context) {
        ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        applicationPropertiesRegistry.markLoadingScreenNotRequired();
    }

}
