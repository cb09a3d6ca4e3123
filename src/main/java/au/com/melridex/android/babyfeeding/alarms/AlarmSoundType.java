/*
 * Lists the selectable alarm sounds, each pairing a raw audio resource with a string resource for
 * its display name. configureNotificationSound reads the stored choice through AlarmPreference and
 * applies it to a Notification: DEFAULT switches on the system default sound, while any other
 * constant points the notification at its bundled raw file.
 */
package au.com.melridex.android.babyfeeding.alarms;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum AlarmSoundType {

    /**
     * DEFAULT's raw resource is not used by configureNotificationSound, which falls back to the
     * system sound for it.
     */
    DEFAULT(R.raw.alarm_1, R.string.alarm_sound_name_default),
    TIME(R.raw.time_01, R.string.alarm_sound_name_TIME),
    MAGICAL(R.raw.magical_02, R.string.alarm_sound_name_MAGICAL),
    PLEASANT(R.raw.pleasant_03, R.string.alarm_sound_name_PLEASANT),
    ECHO(R.raw.echo_04, R.string.alarm_sound_name_ECHO),
    MALLET(R.raw.mallet_05, R.string.alarm_sound_name_MALLET),
    COMPLETED(R.raw.completed_06, R.string.alarm_sound_name_COMPLETED),
    VICTORY(R.raw.victory_07, R.string.alarm_sound_name_VICTORY),
    BRIGHT_CHIMES(R.raw.bright_chimes_08, R.string.alarm_sound_name_BRIGHT_CHIMES),
    SOCIAL_NETWORK(R.raw.social_network_09, R.string.alarm_sound_name_SOCIAL_NETWORK),
    PROCESSING(R.raw.processing_10, R.string.alarm_sound_name_PROCESSING),
    RING_RING(R.raw.ring_ring_11, R.string.alarm_sound_name_RING_RING),
    GLEE(R.raw.glee_12, R.string.alarm_sound_name_GLEE),
    ENAMORED(R.raw.enamored_13, R.string.alarm_sound_name_ENAMORED),
    CLASSIC(R.raw.classic_14, R.string.alarm_sound_name_CLASSIC),
    FLUTE(R.raw.flute_15, R.string.alarm_sound_name_FLUTE),
    VIBE(R.raw.vibe_16, R.string.alarm_sound_name_VIBE),
    RETRO(R.raw.retro_17, R.string.alarm_sound_name_RETRO),
    CHIMING_GAME(R.raw.chiming_game_18, R.string.alarm_sound_name_CHIMING_GAME),
    BOING_BOING(R.raw.boing_boing_19, R.string.alarm_sound_name_BOING_BOING),
    /**
     * AlarmPreference persists constant names, so renaming or removing a constant makes valueOf
     * fail for a value already stored under that name.
     */
    SMART(R.raw.smart_20, R.string.alarm_sound_name_SMART);

    private final int soundResourceId;
    private final int nameResourceId;

    private AlarmSoundType(int soundResourceId, int nameResourceId) {
        this.soundResourceId = soundResourceId;
        this.nameResourceId = nameResourceId;
    }

    public int getSoundResourceId() {
        return soundResourceId;
    }

    public int getNameResourceId() {
        return nameResourceId;
    }

    public boolean isDefault() {
        return this == DEFAULT;
    }

    public static void configureNotificationSound(Context context, Notification notification) {
        AlarmPreference preference = new AlarmPreference(context);
        AlarmSoundType alarmSoundType = preference.getCurrent();

        if (alarmSoundType.isDefault()) {
            // OR-ing keeps any other default flags already set on the notification.
            notification.defaults |= Notification.DEFAULT_SOUND;
        } else {
            // Forms an android.resource URI from the package name followed by the numeric raw
            // resource id, which the platform resolves to the bundled audio file.
            String soundUriString = "android.resource://" + context.getPackageName() + "/" + alarmSoundType.getSoundResourceId();
            Uri soundUri = Uri.parse(soundUriString);
            notification.sound = soundUri;
        }

    }

}
