/*
 * Loads medication records and fills in each record's full medicine, and builds short lists for
 * display: the newest record per medicine within 48 hours, and the three largest summaries for a
 * period. The record DAO hands back records whose medicine carries only an id. getAll and get swap
 * that placeholder for the medicine read by MedicineDao, either through an id-keyed map or through
 * a single lookup. The latest-records list asks MedicinesService for each medicine's newest
 * record, and the summary ranking reads the user's measurement type from the properties registry.
 * Writes pass straight to the record DAO.
 */
package au.com.melridex.android.babyfeeding.medicines;

import android.content.Context;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class MedicationRecordsService {

    private final Context context;
    private final MedicineDao medicineDao;
    private final MedicationRecordDao medicationRecordDao;
    private final MedicinesService medicinesService;
    private final ApplicationPropertiesRegistryImpl registry;

    public MedicationRecordsService(Context context) {
        this.context = context;
        medicineDao = new MedicineDao(context);
        medicationRecordDao = new MedicationRecordDao(context);
        medicinesService = new MedicinesService(context);
        registry = new ApplicationPropertiesRegistryImpl(context);
    }

    /**
     * Reads every medicine before the records, so each placeholder can be replaced from an
     * in-memory map instead of one query per record; maxCount is passed to the record DAO as its
     * limit.
     */
    public List<MedicationRecord> getAll(int maxCount) {
        List<Medicine> medicines = medicineDao.getAll();
        Map<Long, Medicine> medicineMap = createMedicinesMap(medicines);

        List<MedicationRecord> all = medicationRecordDao.getAll(maxCount);

        initializeMedicines(medicineMap, all);

        return all;
    }

    public List<MedicationRecord> getAll() {
        // Integer.MAX_VALUE as the limit means no practical cap on the number of records.
        return getAll(Integer.MAX_VALUE);
    }

    /**
     * Replaces each record's id-only medicine with the map entry of the same id; a record whose id
     * has no entry is left with a null medicine.
     */
    private void initializeMedicines(Map<Long, Medicine> medicineMap, List<MedicationRecord> all) {
        for (MedicationRecord medicationRecord : all) {
            Medicine placeholder = medicationRecord.getMedicine();
            Medicine medicine = medicineMap.get(placeholder.getId());
            medicationRecord.setMedicine(medicine);
        }
    }

    /**
     * If two medicines share an id, the later one in list order wins; an empty list gives an empty
     * map.
     */
    private Map<Long, Medicine> createMedicinesMap(List<Medicine> medicines) {
        Map<Long, Medicine> medicineMap = new HashMap<Long, Medicine>();

        for (Medicine medicine : medicines) {
            medicineMap.put(medicine.getId(), medicine);
        }
        return medicineMap;
    }

    public void delete(Long id) {
        medicationRecordDao.delete(id);
    }

    public void update(MedicationRecord medicationRecord) {
        medicationRecordDao.update(medicationRecord);
    }

    public void deleteAll() {
        medicationRecordDao.deleteAll();
    }

    /**
     * Two lookups: first the record, then its medicine by the placeholder id, so the returned
     * record carries the full medicine.
     */
    public MedicationRecord get(Long id) {
        MedicationRecord medicationRecord = medicationRecordDao.findById(id);
        Long placeholderMedicineId = medicationRecord.getMedicine().getId();
        Medicine medicine = medicineDao.findById(placeholderMedicineId);
        medicationRecord.setMedicine(medicine);

        return medicationRecord;
    }

    public void create(MedicationRecord medicationRecord) {
        medicationRecordDao.create(medicationRecord);
    }

    /**
     * Same lookup-and-fill as getAll(int), but the record DAO bounds the records by the given
     * times instead of by count.
     */
    public List<MedicationRecord> getAll(Date startTime, Date endTime) {
        List<MedicationRecord> all = medicationRecordDao.getAll(startTime, endTime);
        List<Medicine> medicines = medicineDao.getAll();
        Map<Long, Medicine> medicineMap = createMedicinesMap(medicines);

        initializeMedicines(medicineMap, all);

        return all;
    }

    /**
     * Returns at most three records, one per medicine, newest first, each less than 48 hours old.
     * For example, if the latest records of five medicines are 2, 10, 30, 50 and 70 hours old, the
     * 50 and 70 hour ones are dropped and the 2, 10 and 30 hour ones are returned in that order.
     */
    public List<MedicationRecord> getLatestMedicationRecords() {
        List<Medicine> medicines = medicineDao.getAll();
        List<MedicationRecord> latest = new ArrayList<MedicationRecord>();
        for (Medicine medicine : medicines) {
            Long medicineId = medicine.getId();
            MedicationRecord latestRecord = medicinesService.getLatestByType(medicineId);
            if (latestRecord != null) {
                // The record from getLatestByType carries only a medicine placeholder, so the
                // medicine is read again by id and attached.
                Medicine loadedMedicine = medicineDao.findById(medicineId);
                latestRecord.setMedicine(loadedMedicine);
                latest.add(latestRecord);
            }
        }

        Collections.sort(latest, new Comparator<MedicationRecord>() {
            @Override
            public int compare(MedicationRecord lhs, MedicationRecord rhs) {
                // Arguments are reversed so later measurement times sort first.
                return rhs.getMeasurementTime().compareTo(lhs.getMeasurementTime());
            }
        });

        List<MedicationRecord> withinLast48Hours = new ArrayList<MedicationRecord>();
        for (MedicationRecord medicationRecord : latest) {
            if (medicationRecord.getHoursSince() < 48) {
                withinLast48Hours.add(medicationRecord);
            }
        }

        // subList returns a view of the filtered list, not a copy; lists with fewer than three
        // entries are returned whole.
        if (withinLast48Hours.size() >= 3) {
            withinLast48Hours = withinLast48Hours.subList(0, 3);
        }

        return withinLast48Hours;
    }

    public List<MedicationRecordSummary> getTopMedicationRecordSummary() {
        Date now = new Date();
        // The window is the 24 hours ending now, computed with Joda-Time.
        Date from = new DateTime(now).minusHours(24).toDate();
        return getTopMedicationRecordSummary(from, now);
    }

    /**
     * Ranks the summaries the DAO returns for the period by quantity, largest first, in the
     * measurement type the user chose, and keeps the top three.
     */
    public List<MedicationRecordSummary> getTopMedicationRecordSummary(Date from, Date to) {
        List<MedicationRecordSummary> allMedicationRecordSummary = medicationRecordDao.getAllMedicationRecordSummary(from, to);

        // Loaded once and captured by the comparator, so every comparison uses the same unit.
        final MedicationMeasurementType measurementType = registry.loadMedicationMeasurementType();

        Collections.sort(allMedicationRecordSummary, new Comparator<MedicationRecordSummary>() {
            @Override
            public int compare(MedicationRecordSummary  lhs, MedicationRecordSummary  rhs) {
                BigDecimal quantity = lhs.getQuantity(measurementType);
                BigDecimal otherQuantity = rhs.getQuantity(measurementType);
                // Comparing the other quantity to this one gives descending order; for example,
                // quantities 5, 20 and 12 sort as 20, 12, 5.
                return otherQuantity.compareTo(quantity);
            }
        });

        List<MedicationRecordSummary> topThree;
        // With three or fewer summaries the whole list is used; otherwise a view of the first
        // three.
        if (allMedicationRecordSummary.size() > 3) {
             topThree = allMedicationRecordSummary.subList(0, 3);
        } else {
            topThree = allMedicationRecordSummary;
        }

        // Only the first three summaries get their full Medicine attached, and only those three
        // are returned.
        List<Medicine> medicines = medicineDao.getAll();
        Map<Long, Medicine> medicineMap = createMedicinesMap(medicines);
        for (MedicationRecordSummary medicationRecordSummary : topThree) {
            Long medicineId = medicationRecordSummary.getMedicine().getId();
            Medicine medicine = medicineMap.get(medicineId);
            medicationRecordSummary.setMedicine(medicine);
        }

        return topThree;
    }
}
