/*
 * Medicine operations above the DAO layer: listing, saving by insert or update, counting records
 * per medicine, and fetching the latest record of one medicine. Deleting removes the medicine's
 * time-of-day triggers, its triggers and its records before the medicine row itself. Deleting is
 * refused while only one medicine remains.
 */
package au.com.melridex.android.babyfeeding.medicines;

import android.content.Context;

import au.com.melridex.android.babyfeeding.notifications.medicines.MedicineRecordsTriggerDao;
import au.com.melridex.android.babyfeeding.notifications.medicines.MedicineRecordsTriggerDaoImpl;
import au.com.melridex.android.babyfeeding.notifications.timeofday.medicines.MedicineRecordsTimeOfDayTriggerDao;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;
import java.util.Map;

public class MedicinesService {

    private final Context context;
    private final MedicineDao medicineDao;
    private final MedicationRecordDao medicationRecordDao;
    private final MedicineRecordsTriggerDao medicineRecordsTriggerDao;
    private final MedicineRecordsTimeOfDayTriggerDao medicineRecordsTimeOfDayTriggerDao;

    public MedicinesService(Context context) {
        this.context = context;
        this.medicineDao = new MedicineDao(context);
        this.medicationRecordDao = new MedicationRecordDao(context);
        this.medicineRecordsTriggerDao = new MedicineRecordsTriggerDaoImpl(context);
        this.medicineRecordsTimeOfDayTriggerDao = new MedicineRecordsTimeOfDayTriggerDao(context);
    }

    public List<Medicine> getAll() {
        List<Medicine> all = medicineDao.getAll();
        return all;
    }

    public void delete(Long medicineId) throws MedicineException {
        int count = medicineDao.getCount();
        // Checks the total count, not whether medicineId exists: with one medicine left, any
        // delete is refused with a localized message.
        if ( count <= 1) {
            String message = context.getString(R.string.delete_medicine_failed_last_medicine);
            throw new MedicineException(message);
        }
        // Dependent rows go first, so none is left referring to a medicine id that no longer
        // exists.
        medicineRecordsTimeOfDayTriggerDao.deleteByMedicineId(medicineId);
        medicineRecordsTriggerDao.deleteByMedicineId(medicineId);
        medicationRecordDao.deleteByMedicineId(medicineId);
        medicineDao.delete(medicineId);
    }

    public void save(Medicine medicine) {
        // A null id marks a medicine that has not been stored yet.
        if (medicine.getId() == null) {
            medicineDao.create(medicine);
        } else {
            medicineDao.update(medicine);
        }
    }

    public Map<Long, Integer> getAllMedicineToRecordsCountMap() {
        return medicineDao.getAllMedicineToRecordsCountMap();
    }

    public MedicationRecord getLatestByType(long medicineId) {
        // Asks for at most one record for the medicine and returns it, or null when there is none.
        List<MedicationRecord> medicationRecords = medicationRecordDao.getAllByMedicine(1, medicineId);
        return medicationRecords.isEmpty() ? null : medicationRecords.get(0);
    }
}
