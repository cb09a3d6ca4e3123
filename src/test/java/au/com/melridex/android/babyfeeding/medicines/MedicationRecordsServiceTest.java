/*
 * Works on the medicine list a fresh database holds after its migrations, which the tests expect
 * to be a single Paracetamol entry. One test records a dose of it through MedicationRecordsService
 * and reads it back with its medicine, time, quantity, measurement type and notes. The other
 * checks that MedicinesService refuses to delete the only medicine left.
 */
package au.com.melridex.android.babyfeeding.medicines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * A dose of the medicine the migrations create, recorded and listed as the medicines screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicationRecordsServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void doseOfTheDefaultMedicineIsListedWithItsMedicineQuantityAndNote() {
        List<Medicine> medicines = new MedicineDao(context).getAll();
        // A fresh database must hold exactly one medicine; the dose below depends on it.
        assertEquals(1, medicines.size());
        Medicine paracetamol = medicines.get(0);
        assertEquals("Paracetamol", paracetamol.getName());

        MedicationRecord dose = new MedicationRecord();
        dose.setMedicine(paracetamol);
        // One hour ago: 60*60*1000 = 3,600,000 ms.
        dose.setMeasurementTime(new Date(System.currentTimeMillis() - 60 * 60 * 1000L));
        dose.setQuantity(new BigDecimal("2.5"));
        dose.setMedicationMeasurementType(MedicationMeasurementType.METRIC);
        dose.setNotes("after lunch");
        MedicationRecordsService service = new MedicationRecordsService(context);
        service.create(dose);

        MedicationRecord listed = service.getAll(10).get(0);
        assertEquals("Paracetamol", listed.getMedicine().getName());
        assertEquals(dose.getMeasurementTime(), listed.getMeasurementTime());
        // compareTo, not equals, because BigDecimal equals also compares scale: 2.5 read back as
        // 2.50 would fail equals though the amount is the same.
        assertEquals(0, new BigDecimal("2.5").compareTo(listed.getQuantity()));
        assertEquals(MedicationMeasurementType.METRIC, listed.getMedicationMeasurementType());
        assertEquals("after lunch", listed.getNotes());
    }

    @Test
    public void theLastMedicineCannotBeDeleted() {
        Medicine only = new MedicinesService(context).getAll().get(0);
        try {
            // Deleting the only medicine must throw MedicineException; reaching fail() means it
            // was removed.
            new MedicinesService(context).delete(only.getId());
            fail("the last medicine was deleted");
        } catch (MedicineException expected) {
            // The refused delete leaves the list at one entry.
            assertEquals(1, new MedicinesService(context).getAll().size());
        }
    }
}
