/*
 * Builds the intro welcome view that explains two buttons and plays a slide-in animation for its
 * two speech bubbles. initialize inflates the layout, styles the bubbles and texts from the
 * current skin, fills the explanation texts by formatting string templates with the caller's
 * typeString, and wires the caller's listeners to the buttons. It returns the view, which the
 * caller attaches. animateSpeechBubblesIn finds its targets by id inside the view it is given, so
 * it needs a view returned by initialize. The class keeps no state; each call works only on the
 * view passed in or created.
 */
package au.com.melridex.android.babyfeeding.client.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class WelcomeScreenInitializer {

    /**
     * The two int arguments are image resources set on the start and add buttons. typeString fills
     * the templates through MessageFormat, so a single quote in those string resources must be
     * doubled or it will quote out the placeholder.
     */
    public static View initialize(final Activity activity,
            int startButtonImage,
            int addButtonImage,
            View.OnClickListener startButtonListener,
            View.OnLongClickListener addButtonListener,
            String typeString,
            boolean hasTiming) {

        // The skin is looked up again on every call, so a view built after a skin change picks up
        // the new resources.
        SkinConfigFactory skinConfig = new ApplicationPropertiesRegistryImpl(activity).skin().getSkinConfigFactory();

        // Inflated with no parent, so the root is not attached here and the caller decides where
        // it goes.
        View welcomeView = activity.getLayoutInflater().inflate(R.layout.main_welcome_for_intro_buttons, null);

        ImageButton main_welcome_for_intro_buttons_start = (ImageButton) welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_start);
        main_welcome_for_intro_buttons_start.setImageResource(startButtonImage);

        ImageButton main_welcome_for_intro_buttons_add = (ImageButton) welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_add);
        main_welcome_for_intro_buttons_add.setImageResource(addButtonImage);

        View main_welcome_for_intro_buttons_animated_in_1_container = welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_animated_in_1_container);
        main_welcome_for_intro_buttons_animated_in_1_container.setBackgroundResource(skinConfig.introSpeechBubbleBackground());
        View main_welcome_for_intro_buttons_animated_in_2_container = welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_animated_in_2_container);
        main_welcome_for_intro_buttons_animated_in_2_container.setBackgroundResource(skinConfig.introSpeechBubbleBackground());

        ImageView main_welcome_for_intro_buttons_speech_bubble_bottom_1 = (ImageView) welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_speech_bubble_bottom_1);
        main_welcome_for_intro_buttons_speech_bubble_bottom_1.setImageResource(skinConfig.introSpeechBubbleBottomBackground());
        ImageView main_welcome_for_intro_buttons_speech_bubble_bottom_2 = (ImageView) welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_speech_bubble_bottom_2);
        main_welcome_for_intro_buttons_speech_bubble_bottom_2.setImageResource(skinConfig.introSpeechBubbleBottomBackground());

        TextView main_welcome_for_intro_buttons_title_1 = (TextView) welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_title_1);
        main_welcome_for_intro_buttons_title_1.setTextAppearance(activity, skinConfig.introAnimatedTextExplanationTitle());
        TextView main_welcome_for_intro_buttons_title_2 = (TextView) welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_title_2);
        main_welcome_for_intro_buttons_title_2.setTextAppearance(activity, skinConfig.introAnimatedTextExplanationTitle());

        // The second start and add texts only get the skin text style here; this method sets no
        // text on them.
        TextView main_welcome_for_intro_buttons_start_intro_text_1 = (TextView) welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_start_intro_text_1);
        TextView main_welcome_for_intro_buttons_start_intro_text_2 = (TextView) welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_start_intro_text_2);
        TextView main_welcome_for_intro_buttons_add_intro_text_1 = (TextView) welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_add_intro_text_1);
        TextView main_welcome_for_intro_buttons_add_intro_text_2 = (TextView) welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_add_intro_text_2);

        main_welcome_for_intro_buttons_start_intro_text_1.setTextAppearance(activity, skinConfig.introAnimatedTextExplanation());
        main_welcome_for_intro_buttons_start_intro_text_2.setTextAppearance(activity, skinConfig.introAnimatedTextExplanation());
        main_welcome_for_intro_buttons_add_intro_text_1.setTextAppearance(activity, skinConfig.introAnimatedTextExplanation());
        main_welcome_for_intro_buttons_add_intro_text_2.setTextAppearance(activity, skinConfig.introAnimatedTextExplanation());

        // hasTiming only selects which tap template is used; both get the same typeString
        // argument.
        if (hasTiming) {
            // The template is formatted first and the result is then parsed as HTML, so markup in
            // the resource is rendered as styled text.
            main_welcome_for_intro_buttons_start_intro_text_1.setText(Html.fromHtml(MessageFormat.format(activity.getString(R.string.intro_has_timing_message_tap), typeString)));
        } else {
            main_welcome_for_intro_buttons_start_intro_text_1.setText(Html.fromHtml(MessageFormat.format(activity.getString(R.string.intro_no_timing_message_tap), typeString)));
        }

        main_welcome_for_intro_buttons_add_intro_text_1.setText(Html.fromHtml(MessageFormat.format(activity.getString(R.string.intro_hold_down_message), typeString)));

        // This is the same start button found above, looked up again only to attach the caller's
        // click listener.
        View main_welcome_for_intro_buttons_startButton = welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_start);
        main_welcome_for_intro_buttons_startButton.setOnClickListener(startButtonListener);

        View main_welcome_for_intro_buttons_addButton = welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_add);
        // The reminder text is read once here and captured by the click listener below.
        final String didNotHooldDownMessage = activity.getString(R.string.intro_toast_need_to_hold_down);
        // a short tap only reminds the user to hold the button down
        main_welcome_for_intro_buttons_addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, didNotHooldDownMessage, Toast.LENGTH_LONG).show();
                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                // A 100 ms vibration accompanies the toast; this needs the vibrate permission in
                // the app manifest.
                vibrator.vibrate(100);
            }
        });
        // A long press goes to the caller's listener; if that listener returns true, Android does
        // not also deliver the click, so the reminder toast does not show.
        main_welcome_for_intro_buttons_addButton.setOnLongClickListener(addButtonListener);

        return welcomeView;
    }

    /**
     * Loads fresh animation instances on each call, so both bubbles can be animated again each
     * time the screen is shown.
     */
    public static void animateSpeechBubblesIn(View welcomeView, Activity activity) {
        Animation intro_slide_in_1 = AnimationUtils.loadAnimation(activity, R.anim.intro_slide_in_1);
        Animation intro_slide_in_2 = AnimationUtils.loadAnimation(activity, R.anim.intro_slide_in_2);

        View main_welcome_for_intro_buttons_animated_in_1 = welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_animated_in_1);
        View main_welcome_for_intro_buttons_animated_in_2 = welcomeView.findViewById(R.id.main_welcome_for_intro_buttons_animated_in_2);

        // Stopping any running animation first makes a repeated call restart both slides from the
        // beginning.
        main_welcome_for_intro_buttons_animated_in_1.clearAnimation();
        main_welcome_for_intro_buttons_animated_in_2.clearAnimation();

        main_welcome_for_intro_buttons_animated_in_1.startAnimation(intro_slide_in_1);
        main_welcome_for_intro_buttons_animated_in_2.startAnimation(intro_slide_in_2);
    }
}
