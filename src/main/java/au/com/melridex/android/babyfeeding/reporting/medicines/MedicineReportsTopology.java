/*
 * Builds per-day medicine reports for the last daysAgo days plus today. It first creates an empty
 * report for every day, so days without doses still appear. It then reads all medication records
 * in the range from SQLite, converts each quantity to the user's configured measurement type, and
 * files it under its day's yyyyMMdd key with the full Medicine looked up by id. The result is
 * sorted newest day first.
 */
package au.com.melridex.android.babyfeeding.reporting.medicines;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.medicines.MedicationMeasurementType;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.melridex.android.babyfeeding.medicines.MedicineDao;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class MedicineReportsTopology {

    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so each thread gets its own
     * instance.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMdd");
        }
    };

    private final Activity activity;
    private ApplicationPropertiesRegistry registry;
    private final MedicineDao medicineDao;

    public MedicineReportsTopology(Activity activity) {
        super();
        this.activity = activity;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
        this.medicineDao = new MedicineDao(activity);
    }

    public List<DailyMedicineRecordsReport> getDailyReportsFor(int daysAgo) {
        // Creating the padding first means every day in range has a report, even an empty one.
        Map<String, DailyMedicineRecordsReport> dateToReporrts = createPaddingsForConslidateReport(daysAgo);

        DateTime today = new DateTime();
        // Start of the day daysAgo back; with now as the end, the range covers whole past days
        // plus today up to now.
        DateTime floorToday = new DateTime().withTimeAtStartOfDay().minusDays(daysAgo);

        List<MedicationRecord> all = getAllWithinRange(floorToday.toDate(), today.toDate());

        // Read once, so every quantity is converted to the same unit.
        MedicationMeasurementType measurementType = registry.loadMedicationMeasurementType();

        // Records carry only the medicine id, so full Medicine objects are indexed by id to give
        // the reports their other fields.
        List<Medicine> allMeds = medicineDao.getAll();
        HashMap<Long, Medicine> medicineHashMap = new HashMap<Long, Medicine>();
        for (Medicine med : allMeds) medicineHashMap.put(med.getId(), med);

        for (MedicationRecord record : all) {
            // Converted to the configured type, however the dose was recorded.
            BigDecimal quantity = record.getQuantityFor(measurementType);
            Date date = record.getMeasurementTime();

            // Uses the same yyyyMMdd key as the padding, so a record at any time of day finds its
            // day's report.
            String formattedString = DATE_FORMATTER.get().format(date);
            DailyMedicineRecordsReport pumpingReport = dateToReporrts.get(formattedString);
            Long medicineId = record.getMedicine().getId();

            Medicine medicine = medicineHashMap.get(medicineId);
            pumpingReport.addMedicineQuantity(medicine, quantity);
        }

        return sort(dateToReporrts);
    }

    private List<DailyMedicineRecordsReport> sort(Map<String, DailyMedicineRecordsReport> reporrts) {
        List<DailyMedicineRecordsReport> values = new ArrayList<DailyMedicineRecordsReport>(reporrts.values());
        Collections.sort(values, new Comparator<DailyMedicineRecordsReport>() {
            @Override
            public int compare(DailyMedicineRecordsReport report, DailyMedicineRecordsReport other) {
                // The reversed arguments sort in descending order.
                return other.getDay().compareTo(report.getDay()); // order by newest date first
            }
        });
        return values;
    }

    private List<MedicationRecord> getAllWithinRange(final Date from, final Date to) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(activity);
        List<MedicationRecord> withinRange = executor.execute(new DatabaseCommand<List<MedicationRecord>>() {

            @Override
            public List<MedicationRecord> execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Half-open range: a record at exactly from is included, and one at exactly to is
                // not. Times are compared as epoch milliseconds.
                String sql = "select medicine_id, measurement_time, quantity, measurement_type from medicine_records mr where measurement_time >= ? and measurement_time < ? order by measurement_time asc";
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(from.getTime()), String.valueOf(to.getTime())});
                // Handed to the executor's cursor list rather than closed here.
                cursors.add(cursor);
                // On an empty result, isAfterLast is already true, so the loop body never runs.
                cursor.moveToFirst();

                List<MedicationRecord> records = new ArrayList<MedicationRecord>();
                while (!cursor.isAfterLast()) {
                    Long medicineId = cursor.getLong(0);
                    Long measurementTime = cursor.getLong(1);
                    String quantityString = cursor.getString(2);
                    String measurementTypeString = cursor.getString(3);

                    // valueOf throws IllegalArgumentException if no constant matches the stored
                    // name.
                    MedicationMeasurementType measurementType = MedicationMeasurementType.valueOf(measurementTypeString);

                    MedicationRecord medicationRecord = new MedicationRecord();
                    // Only the id is set here; getDailyReportsFor swaps in the full Medicine.
                    Medicine placeholder = new Medicine();
                    placeholder.setId(medicineId);
                    medicationRecord.setMedicine(placeholder);
                    medicationRecord.setMeasurementTime(new Date(measurementTime));
                    // Stored as text and parsed into BigDecimal to keep the decimal exact.
                    medicationRecord.setQuantity(new BigDecimal(quantityString));
                    medicationRecord.setMedicationMeasurementType(measurementType);

                    records.add(medicationRecord);
                    cursor.moveToNext();
                }
                return records;
            }
        }, DatabaseAccessType.READ);
        return withinRange;
    }

    private Map<String, DailyMedicineRecordsReport> createPaddingsForConslidateReport(int daysAgo) {
        MedicationMeasurementType measurementType = registry.loadMedicationMeasurementType();

        Map<String, DailyMedicineRecordsReport> dateToReporrts = new HashMap<String, DailyMedicineRecordsReport>();
        DateTime today = new DateTime();

        // The bound is inclusive, giving daysAgo+1 reports; daysAgo 0 gives today alone.
        for (int i = 0; i <= daysAgo; i++) {
            // Keeps the current time of day. Only the formatted key is day-level, and this
            // timestamp becomes the report's day, which is used for sorting.
            DateTime dateTime = today.minusDays(i);
            String formattedString = DATE_FORMATTER.get().format(dateTime.toDate());
            dateToReporrts.put(formattedString, new DailyMedicineRecordsReport(dateTime.toDate(), measurementType));
        }
        return dateToReporrts;
    }
}
