/*
 * Shows a title-less, skinned dialog with one row per alarm sound, marking the stored choice with
 * a tick and a distinct text style. The constructor loads the layout, applies the skin, reads the
 * current choice once from AlarmPreference and then builds the rows. Tapping a row stores that
 * sound and dismisses the dialog. Every row except DEFAULT also has a sample button that plays the
 * sound through a SoundPoolPlayer.
 */
package au.com.melridex.android.babyfeeding.alarms;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.sound.SoundPoolPlayer;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class AlarmSoundChoiceDialog extends Dialog {

    private static final double PERCENTAGE_HEIGHT = 0.8;
    private static final double PERCENTAGE_WIDTH = 0.85;

    private final Activity activity;
    private final AlarmPreference alarmPreference;
    /**
     * Read once at construction; rows compare against this value, so the tick shows the choice as
     * it stood when the dialog was built.
     */
    private final AlarmSoundType currentAlarmSoundType;
    private final SoundPoolPlayer soundPoolPlayer;

    public AlarmSoundChoiceDialog(Activity activity) {
        super(activity);
        this.activity = activity;

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alarm_sound_choice);

        // Skinning runs after setContentView, once the dialog's layout is in place.
        SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();

        alarmPreference = new AlarmPreference(activity);
        currentAlarmSoundType = alarmPreference.getCurrent();
        soundPoolPlayer = new SoundPoolPlayer(activity);

        // Rows are built last because their setup and listeners use alarmPreference,
        // currentAlarmSoundType and soundPoolPlayer, which must already be assigned.
        initializeSounds();
    }

    @SuppressWarnings("unused")
    private void initializeHeight() {
        DisplayMetrics displayMetrics = activity.getApplicationContext().getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        int sidePadding = (int) (1 * 10 * displayMetrics.density);

        View pageContainer = findViewById(R.global.pageContainer);
        pageContainer.setLayoutParams(new FrameLayout.LayoutParams((int) (sidePadding * 2 + (widthPixels * PERCENTAGE_WIDTH)), (int) (heightPixels * PERCENTAGE_HEIGHT)));
    }

    /**
     * Inflates one row per AlarmSoundType, in declaration order, into the row1 container, so a
     * constant added to the enum gets a row with no change here.
     */
    private void initializeSounds() {
        ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(activity);
        // The skin's factory supplies the label color and the row background shared by every row.
        SkinConfigFactory f = registry.skin().getSkinConfigFactory();
        ViewGroup mainContainer = (ViewGroup) findViewById(R.id.row1);
        for (final AlarmSoundType alarmSoundType : AlarmSoundType.values()) {
            // With a null parent the root's layout attributes are not applied; addView later gives
            // the row the container's default layout params.
            View row = activity.getLayoutInflater().inflate(R.layout.dialog_alarm_sound_choice_row, null);

            TextView dialog_alarm_sound_choice_row_name_label = (TextView) row.findViewById(R.id.dialog_alarm_sound_choice_row_name_label);
            dialog_alarm_sound_choice_row_name_label.setText(activity.getString(alarmSoundType.getNameResourceId()));
            // setTextAppearance below runs after this and replaces the color if the chosen style
            // defines one.
            dialog_alarm_sound_choice_row_name_label.setTextColor(f.borderless_button_default_text_color());

            View dialog_alarm_sound_choice_row_tick = row.findViewById(R.id.dialog_alarm_sound_choice_row_tick);
            // Only the stored choice shows the tick; GONE on the other rows removes the tick's
            // space rather than just hiding it.
            if (alarmSoundType == currentAlarmSoundType) {
                dialog_alarm_sound_choice_row_name_label.setTextAppearance(activity, R.style.dialog_borderless_buttons);
                dialog_alarm_sound_choice_row_tick.setVisibility(View.VISIBLE);
            } else {
                dialog_alarm_sound_choice_row_name_label.setTextAppearance(activity, R.style.dialog_borderless_buttons_normal);
                dialog_alarm_sound_choice_row_tick.setVisibility(View.GONE);
            }

            row.setBackgroundResource(f.widget_layout_flattened_dialog_three_buttons_background());
            // A tap anywhere on the row saves this sound and closes the dialog; the final loop
            // variable is what each listener captures.
            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alarmPreference.setCurrent(alarmSoundType);
                    dismiss();
                }
            });
            View dialog_alarm_sound_choice_sound_sample_button = row.findViewById(R.id.dialog_alarm_sound_choice_sound_sample_button);
            // DEFAULT gets no sample button because notifications play the system default sound
            // for it rather than its own raw file.
            if (alarmSoundType.isDefault()) {
                dialog_alarm_sound_choice_sound_sample_button.setVisibility(View.GONE);
            } else {
                dialog_alarm_sound_choice_sound_sample_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Plays this row's raw resource.
                        soundPoolPlayer.playReliably(alarmSoundType.getSoundResourceId());
                    }
                });
                dialog_alarm_sound_choice_sound_sample_button.setVisibility(View.VISIBLE);
            }

            mainContainer.addView(row);
        }

    }

}
