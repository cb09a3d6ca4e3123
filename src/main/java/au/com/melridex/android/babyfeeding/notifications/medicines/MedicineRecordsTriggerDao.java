/*
 * Defines storage operations for duration-based medicine reminders: list, count, insert, and
 * delete by id or by medicine.
 */
package au.com.melridex.android.babyfeeding.notifications.medicines;

import java.util.List;

public interface MedicineRecordsTriggerDao {

    List<MedicineRecordsNotificationTrigger> getAll();

    void delete(Long id);

    void create(MedicineRecordsNotificationTrigger medicineRecordsNotificationTrigger);

    int getCount();

    void deleteByMedicineId(Long medicineId);
}
