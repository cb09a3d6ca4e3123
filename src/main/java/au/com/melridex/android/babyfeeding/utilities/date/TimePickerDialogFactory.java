package au.com.melridex.android.babyfeeding.utilities.date;

import android.app.Activity;
import android.app.TimePickerDialog;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

/**
 * Builds time pickers in the picker theme of the current skin, showing the clock format chosen in
 * the settings.
 */
public class TimePickerDialogFactory {

    /**
     * The hour is given in the 24-hour form whatever the clock format shown.
     */
    public static TimePickerDialog newInstance(Activity activity, TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute) {
        // A new registry is built on every call, so the skin and clock format are looked up each
        // time a dialog is made.
        ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(activity);
        SkinConfigFactory f = registry.skin().getSkinConfigFactory();
        boolean is24HourView = registry.getClockFormatType().is24Hour();
        // is24HourView changes only how the hour is shown; hourOfDay is still given in the 24-hour
        // form.
        return new TimePickerDialog(activity, f.pickerDialogTheme(), listener, hourOfDay, minute, is24HourView);
    }
}
