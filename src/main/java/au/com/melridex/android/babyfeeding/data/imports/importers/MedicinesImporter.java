/*
 * Restores the medicine list from a backup CSV entry into medicines. Only id and name are
 * required, and the name is passed through NotesFormatter.parseFromBackup. Colour, default
 * quantity, default measurement type and image type are read when the line is long enough and
 * otherwise take defaults. The app's current medication measurement type is read from the
 * properties registry once, before the loop, and serves as the default for every row lacking that
 * field. Progress rises by one per row until the end of the entry or until the process status
 * turns inactive.
 */
package au.com.melridex.android.babyfeeding.data.imports.importers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.imports.ProcessStatus;
import au.com.melridex.android.babyfeeding.medicines.MedicationMeasurementType;
import au.com.melridex.android.babyfeeding.medicines.PreBundledMedicineImageType;
import au.com.melridex.android.babyfeeding.utilities.notes.NotesFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipInputStream;

public class MedicinesImporter implements Importer {

    private final Context context;
    private final ApplicationPropertiesRegistryImpl registry;
    private NotesFormatter notesFormatter;

    public MedicinesImporter(Context context) {
        this.context = context;
        notesFormatter = new NotesFormatter();
        registry = new ApplicationPropertiesRegistryImpl(context);
    }

    @Override
    public void doImport(ZipInputStream is, ProcessStatus processStatus, ProgressUpdateListener progressUpdateListener, SQLiteDatabase dbHandler) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        reader.readLine();
        // Loaded once before any row is read, so the registry is not queried per line.
        final MedicationMeasurementType systemMeasurementType = registry.loadMedicationMeasurementType();
        while ((line = reader.readLine()) != null && processStatus.isActive()) {
            // Each default below applies only when the line is too short; a present but empty
            // field is kept as the empty string. For "3,Drops" all four defaults apply.
            // "3,Drops,,1.5" keeps an empty colour and quantity 1.5, while the last two fields
            // default.
            String[] lineSplit = line.split(",", -10);

            String id = lineSplit[0];
            String medicineName = lineSplit[1];

            medicineName = notesFormatter.parseFromBackup(medicineName);

            String medicineColor = "#0000FF";
            if (lineSplit.length > 2)
                medicineColor = lineSplit[2];

            String medicineDefaultQuantity = "0.0";
            if (lineSplit.length > 3)
                medicineDefaultQuantity = lineSplit[3];

            String medicineDefaultMeasurementType = systemMeasurementType.name();
            if (lineSplit.length > 4)
                medicineDefaultMeasurementType = lineSplit[4];

            // Defaults to the NO_IMAGE constant's name, stored as text like the measurement type.
            String medicine_image_type = PreBundledMedicineImageType.NO_IMAGE.name();
            if (lineSplit.length > 5)
                medicine_image_type = lineSplit[5];

            dbHandler.execSQL(
                    "insert into medicines (id, name, color_code, default_quantity, default_measurement_type, medicine_image_type) values (?, ?, ?, ?, ?, ?)",
                    new Object[]{
                            id,
                            medicineName,
                            medicineColor,
                            medicineDefaultQuantity,
                            medicineDefaultMeasurementType,
                            medicine_image_type
                    }
            );
            progressUpdateListener.incrementBy(1);
        }
    }
}
