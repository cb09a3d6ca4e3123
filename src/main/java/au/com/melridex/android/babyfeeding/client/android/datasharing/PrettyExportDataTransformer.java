/*
 * Turns raw stored export values into readable text for CSV output. Millisecond timestamps become
 * formatted dates or days, enum names become localized labels looked up through the Android
 * Context, and free text such as notes and medicine or vaccination names goes through
 * NotesFormatter's CSV formatting. Methods share no state beyond the static date formatter and the
 * Context and NotesFormatter set in the constructor, so they can be called in any order.
 * Millilitre and ounce amounts pass through unchanged.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing;

import android.content.Context;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.growth.GrowthLengthUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthWeightUnitType;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFoodType;
import au.com.melridex.android.babyfeeding.medicines.MedicationMeasurementType;
import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;
import au.com.melridex.android.babyfeeding.teeth.TeethPosition;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.notes.NotesFormatter;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class PrettyExportDataTransformer implements ExportDataTransformer {

    /**
     * Static, so one formatter serves every instance of this transformer.
     */
    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();
    private final Context context;
    private final NotesFormatter notesFormatter;

    /**
     * Enum names are read once here and compared against incoming strings in
     * formatPumpingMeasurementType.
     */
    private static final String METRIC_NAME = PumpingMeasurementType.METRIC.name();
    private static final String IMPERIAL_NAME = PumpingMeasurementType.IMPERIAL.name();

    public PrettyExportDataTransformer(Context context) {
        this.context = context;
        notesFormatter = new NotesFormatter();
    }

    @Override
    public String formatTimeString(String value) {
        String result;

        // Null, empty or whitespace-only input gives an empty cell instead of a parse error. Any
        // other value must be a decimal millisecond count, or Long.valueOf throws
        // NumberFormatException; for example "0" becomes the epoch date in report format.
        if (StringUtils.isBlank(value)) {
            result = "";
        } else {
            Long milliseconds = Long.valueOf(value);
            result = FORMATTER.formatForReport(new Date(milliseconds));
        }

        return result;
    }

    @Override
    public String formatDayString(String value) {
        String result;

        // Same blank handling as formatTimeString, but the date is written as a day only, using
        // the CSV day format.
        if (StringUtils.isBlank(value)) {
            result = "";
        } else {
            Long milliseconds = Long.valueOf(value);
            result = FORMATTER.formatDayForCsv(new Date(milliseconds));
        }

        return result;
    }

    @Override
    public String formatExcretionType(String value) {
        // The value must be an exact ExcretionType constant name: Enum.valueOf throws
        // IllegalArgumentException for unknown names and NullPointerException for null.
        ExcretionType excretionType = ExcretionType.valueOf(value);
        String excretionTypeString = context.getText(excretionType.getResource()).toString();
        return excretionTypeString;
    }

    @Override
    public String formatNote(String value) {
        String formatted = notesFormatter.formatForCsv(value);
        return formatted;
    }

    @Override
    public String escapeUnsafeCsv(String value) {
        // Applies the same CSV formatting as formatNote.
        String formatted = notesFormatter.formatForCsv(value);
        return formatted;
    }

    @Override
    public String formatFeedingType(String value) {
        // Same enum-name rule as formatExcretionType; the label text comes from the resource id
        // that the FeedingType constant holds.
        String typeString = context.getResources().getText(FeedingType.valueOf(value).getResource()).toString();
        return typeString;
    }

    @Override
    public String formatMl(String value) {
        return value;
    }

    @Override
    public String formatOz(String value) {
        return value;
    }

    @Override
    public String formatPumpingMeasurementType(String pumpingMeasurementType) {
        // Only the exact enum names are mapped: "METRIC" becomes the METRIC label, and any other
        // string, such as an already-formatted label, is returned unchanged. Null input throws at
        // equals.
        if (pumpingMeasurementType.equals(METRIC_NAME)) {
            pumpingMeasurementType = PumpingMeasurementType.METRIC.getLabel();
        } else if (pumpingMeasurementType.equals(IMPERIAL_NAME)) {
            pumpingMeasurementType = PumpingMeasurementType.IMPERIAL.getLabel();
        }
        return pumpingMeasurementType;
    }

    @Override
    public String formatMedicineMeasurementType(String medicineMeasurementType) {
        // Same mapping as the pumping method, but the enum names are read on each call instead of
        // being cached in constants.
        if (medicineMeasurementType.equals(MedicationMeasurementType.METRIC.name())) {
            medicineMeasurementType = MedicationMeasurementType.METRIC.getLabel();
        } else if (medicineMeasurementType.equals(MedicationMeasurementType.IMPERIAL.name())) {
            medicineMeasurementType = MedicationMeasurementType.IMPERIAL.getLabel();
        }
        return medicineMeasurementType;
    }

    @Override
    public String formatSolidFoodType(SolidsFoodType solidsFoodType) {
        return solidsFoodType.getLabel(context);
    }

    @Override
    public String formatLengthUnit(GrowthLengthUnitType unitType) {
        // Uses the minor unit label of the given unit type.
        return unitType.getMinorLabel();
    }

    @Override
    public String formatWeightUnit(GrowthWeightUnitType unitType) {
        return unitType.getMinorLabel();
    }

    @Override
    public String formatMedicineName(String medicineName) {
        return notesFormatter.formatForCsv(medicineName);
    }

    @Override
    public String formatVaccinationName(String vaccinationName) {
        return notesFormatter.formatForCsv(vaccinationName);
    }

    @Override
    public String formatBottleLiquidType(String value) {
        // When valueOfSafely finds no matching liquid type and returns null, the raw stored value
        // is exported unchanged.
        BottleLiquidType bottleLiquidType = BottleLiquidType.valueOfSafely(value);
        return bottleLiquidType != null ? bottleLiquidType.getLabel(context) : value;
    }

    @Override
    public String formatGeneralNotesCategoryType(GeneralNotesCategoryType categoryType) {
        return categoryType.getLabel(context);
    }

    @Override
    public String formatGeneralNotesSubCategoryType(GeneralNotesSubCategoryType subCategoryType) {
        // A missing subcategory becomes an empty cell. The category, tooth and solids food methods
        // dereference their argument with no null check.
        return subCategoryType == null ? "" : subCategoryType.getLabel(context);
    }

    @Override
    public String formatToothPosition(TeethPosition teethPosition) {
        return teethPosition.getLabel(context);
    }
}
