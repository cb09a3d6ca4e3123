/*
 * Export transformer that leaves most values exactly as given and writes enum values by their
 * constant names. It sends four free-text methods (notes, CSV values, medicine names and
 * vaccination names) through NotesFormatter.formatForBackup. No value is localised or reworded, so
 * the output keeps the stored form.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing;

import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.growth.GrowthLengthUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthWeightUnitType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFoodType;
import au.com.melridex.android.babyfeeding.teeth.TeethPosition;
import au.com.melridex.android.babyfeeding.utilities.notes.NotesFormatter;

public class ExportBackupDataTransformer implements ExportDataTransformer {

    /**
     * One formatter per transformer instance, shared by the four free-text methods.
     */
    private NotesFormatter notesFormatter = new NotesFormatter();

    /**
     * Pass-through: the time string comes back unchanged, and so does null.
     */
    public String formatTimeString(String time) {
        return time;
    }

    public String formatDayString(String dayOfMonth) {
        return dayOfMonth;
    }

    public String formatExcretionType(String excretionType) {
        return excretionType;
    }

    public String formatNote(String note) {
        return notesFormatter.formatForBackup(note);
    }

    /**
     * Uses the same backup formatting as notes rather than a separate CSV escape, so both methods
     * give identical output for the same text.
     */
    public String escapeUnsafeCsv(String unsafeValue) {
        return notesFormatter.formatForBackup(unsafeValue);
    }

    public String formatFeedingType(String feedingType) {
        return feedingType;
    }

    public String formatMl(String ml) {
        return ml;
    }

    public String formatOz(String oz) {
        return oz;
    }

    public String formatPumpingMeasurementType(String pumpingMeasurementType) {
        return pumpingMeasurementType;
    }

    public String formatMedicineMeasurementType(String medicineMeasurementType) {
        return medicineMeasurementType;
    }

    /**
     * name() gives the enum constant's name; a null argument throws NullPointerException here,
     * unlike the subcategory method.
     */
    public String formatSolidFoodType(SolidsFoodType solidFoodType) {
        return solidFoodType.name();
    }

    public String formatLengthUnit(GrowthLengthUnitType unitType) {
        return unitType.name();
    }

    public String formatWeightUnit(GrowthWeightUnitType unitType) {
        return unitType.name();
    }

    public String formatMedicineName(String medicineName) {
        return notesFormatter.formatForBackup(medicineName);
    }

    public String formatVaccinationName(String vaccinationName) {
        return notesFormatter.formatForBackup(vaccinationName);
    }

    public String formatBottleLiquidType(String value) {
        return value;
    }

    public String formatGeneralNotesCategoryType(GeneralNotesCategoryType categoryType) {
        return categoryType.name();
    }

    @Override
    public String formatGeneralNotesSubCategoryType(GeneralNotesSubCategoryType subCategoryType) {
        // The subcategory is optional. Null becomes an empty string so the field is still written,
        // and any other value gives its constant name.
        return subCategoryType == null ? "" : subCategoryType.name();
    }

    public String formatToothPosition(TeethPosition teethPosition) {
        return teethPosition.name();
    }
}
