/*
 * Stores the chosen alarm sound as its enum constant name under one key in a private
 * shared-preferences file, which getCurrent reads back and setCurrent overwrites.
 */
package au.com.melridex.android.babyfeeding.alarms;

import android.content.Context;
import android.content.SharedPreferences;

public class AlarmPreference {
    private static final String CHOSEN_SOUND = "AlarmPreference.CHOSEN_SOUND";

    private static final String PREFERENCE_FILE = "au.com.veltelor.android.babyfeeding.client.android.AlarmPreference";
    private final Context context;

    public AlarmPreference(Context context) {
        this.context = context;
    }

    public AlarmSoundType getCurrent() {
        SharedPreferences preferences = getPreferences();
        // With nothing saved, DEFAULT's name is used; valueOf throws IllegalArgumentException if
        // the stored name matches no constant.
        String nameString = preferences.getString(CHOSEN_SOUND, AlarmSoundType.DEFAULT.name());
        return AlarmSoundType.valueOf(nameString);
    }

    public void setCurrent(AlarmSoundType alarmSoundType) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CHOSEN_SOUND, alarmSoundType.name());
        // commit writes synchronously before returning, so a following getCurrent sees the new
        // value.
        editor.commit();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE,
                Context.MODE_PRIVATE);
    }

}
