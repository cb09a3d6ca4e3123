package au.com.melridex.android.babyfeeding.client.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * Shown when the app that supplied the photo does not let this app read it: asks the user to pick
 * the photo again with another app, such as the gallery.
 */
public class UseAlternativePhotoPickerDialog extends AlertDialog {

    public UseAlternativePhotoPickerDialog(Activity activity) {
        // Uses the current skin's dialog theme so this dialog matches the app's other dialogs.
        super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
        setTitle(activity.getString(R.string.dialog_use_alternative_photo_picker_title));
        setMessage(activity.getString(R.string.dialog_use_alternative_photo_picker_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK only closes the dialog. Picking the photo again is left to the user.
                dismiss();
            }
        });
    }

}
