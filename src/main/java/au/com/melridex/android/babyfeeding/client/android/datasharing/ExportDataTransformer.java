/*
 * Declares the per-field formatting calls an export uses to turn each stored value into its output
 * text, with one method for each kind of field. Plain values come in as strings and typed values
 * as their enums. Every method returns a String, so an implementation decides both how text passes
 * through and how enums are written.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing;

import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.growth.GrowthLengthUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthWeightUnitType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFoodType;
import au.com.melridex.android.babyfeeding.teeth.TeethPosition;

public interface ExportDataTransformer {

    String formatTimeString(String time);

    String formatDayString(String dayOfMonth);

    String formatExcretionType(String excretionType);

    String formatNote(String note);

    /**
     * Receives any value bound for a CSV cell; how it is escaped is left to the implementation.
     */
    String escapeUnsafeCsv(String unsafeValue);

    String formatFeedingType(String feedingType);

    String formatMl(String ml);

    String formatOz(String oz);

    String formatPumpingMeasurementType(String pumpingMeasurementType);

    String formatMedicineMeasurementType(String medicineMeasurementType);

    String formatSolidFoodType(SolidsFoodType solidsFoodType);

    String formatLengthUnit(GrowthLengthUnitType unitType);
    String formatWeightUnit(GrowthWeightUnitType unitType);

    String formatMedicineName(String squeezeMedicine);
    String formatVaccinationName(String vaccinationName);

    String formatBottleLiquidType(String value);

    String formatGeneralNotesCategoryType(GeneralNotesCategoryType categoryType);
    /**
     * The backup implementation accepts null here and returns an empty string.
     */
    String formatGeneralNotesSubCategoryType(GeneralNotesSubCategoryType subCategoryType);

    String formatToothPosition(TeethPosition teethPosition);
}
