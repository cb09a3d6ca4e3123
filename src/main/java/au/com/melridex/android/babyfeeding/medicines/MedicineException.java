/*
 * Checked exception; MedicinesService.delete throws it to refuse removing the last medicine.
 */
package au.com.melridex.android.babyfeeding.medicines;

public class MedicineException extends Throwable {

    public MedicineException(String message) {
        super(message);
    }
}
