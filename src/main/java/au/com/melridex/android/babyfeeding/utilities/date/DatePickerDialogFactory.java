package au.com.melridex.android.babyfeeding.utilities.date;

import android.app.Activity;
import android.app.DatePickerDialog;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import org.joda.time.DateTime;

/**
 * Builds date pickers in the picker theme of the current skin.
 */
public class DatePickerDialogFactory {

    /**
     * Opens on the day of the given date.
     */
    public static DatePickerDialog newInstance(Activity activity, DatePickerDialog.OnDateSetListener listener, DateTime initial) {
        // Joda months run from 1 to 12 and the picker's from 0 to 11.
        return newInstance(activity, listener, initial.getYear(), initial.getMonthOfYear() - 1, initial.getDayOfMonth());
    }

    /**
     * The month is zero-based, as the picker takes it and gives it back to the listener.
     */
    public static DatePickerDialog newInstance(Activity activity, DatePickerDialog.OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        // The skin is read here on each call, so every picker follows the current skin without the
        // caller passing it.
        ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(activity);
        SkinConfigFactory f = registry.skin().getSkinConfigFactory();
        // Month 2 is March here, so 7 Mar 2015 arrives as (2015, 2, 7).
        return new DatePickerDialog(activity, f.pickerDialogTheme(), listener, year, monthOfYear, dayOfMonth);
    }
}
