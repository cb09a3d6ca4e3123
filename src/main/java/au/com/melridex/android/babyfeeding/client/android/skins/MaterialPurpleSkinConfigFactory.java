/*
 * Provides the purple version of the light skin through stateless lookup methods. Each method
 * returns either a resource ID for a style, color or drawable, or a color already turned into an
 * ARGB int. Anything in SkinConfigFactory that is not declared here is supplied by
 * AbstractLightThemeSkinConfigFactory. No fields are kept, so call order does not matter. Only the
 * Context and Activity parameters are consulted, and only to resolve colors.
 */
package au.com.melridex.android.babyfeeding.client.android.skins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class MaterialPurpleSkinConfigFactory extends AbstractLightThemeSkinConfigFactory implements SkinConfigFactory {

    /**
     * Returns a style resource ID, so the caller applies the style; no attributes are resolved
     * here.
     */
    public int h1() {
        return R.style.material_purple_h1;
    }
    public int h2() {
        return R.style.material_purple_h2;
    }
    /**
     * Resolves the color through the passed Context, giving a usable ARGB int. Resources.getColor
     * throws Resources.NotFoundException for an unknown ID.
     */
    public int tabPagerTitleColor(Context context) {
        return context.getResources().getColor(R.color.material_purple_header_color);
    }
    public int pagingDotColor(Context context) {
        return context.getResources().getColor(R.color.material_purple_paging_dot_color);
    }
    /**
     * Returns the color resource ID unresolved, so it differs in kind from the Context-based color
     * methods above.
     */
    public int colorLightH2Background() {return R.color.material_purple_homepageH2Background; }
    public int navigationDrawerTitleRowBackground() {return R.drawable.material_purple_navigation_drawer_background_title_row;}
    /**
     * Returns the same drawable as the title row, so the two drawer rows cannot differ unless this
     * method is changed.
     */
    @Override
    public int navigationDrawerBabyDetailRowBackground() {
        return navigationDrawerTitleRowBackground();
    }
    public int navigationDrawerSubTitleText() {return R.style.material_purple_navigationDrawerSubTitle;}
    public int backgroundHeader() {return R.drawable.header_background_material_purple;}
    public int backgroundFooter() {return R.drawable.footer_background_material_purple;}
    public int drawableBannerBackgroundHeader() { return R.drawable.material_purple_banner_background_header; }
    public int drawableAlarmScreenIconBackground() {
        return R.drawable.alarm_screen_icon_background_material_purple;
    }
    public int drawableGeneralNotesFilterButtonBackgroundOff() { return R.drawable.general_notes_filter_button_background_material_purple;}
    public int drawableGeneralNotesFilterButtonBackgroundOn() { return R.drawable.general_notes_filter_button_background_material_purple_on;}
    /**
     * On devices below API 21 this returns the framework theme constant
     * AlertDialog.THEME_HOLO_LIGHT. For example, SDK 19 gives Holo Light, while SDK 23 gives the
     * DialogTheme_MaterialPurple style ID.
     */
    public int pickerDialogTheme() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP? AlertDialog.THEME_HOLO_LIGHT : R.style.DialogTheme_MaterialPurple;
    }
    public int widget_layout_flattened_header_button_background() { return R.drawable.material_purple_widget_layout_flattened_header_button_background; }
    public int widget_layout_flattened_header_button_transparent_off_background() { return R.drawable.material_purple_widget_layout_flattened_header_button_transparent_off_background; }
    public int widget_layout_flattened_header_button_background_off() { return R.drawable.material_purple_widget_layout_flattened_header_button_background_off; }
    /**
     * Color.parseColor turns the six-digit string into an opaque ARGB int on each call, and it
     * throws IllegalArgumentException if the string is malformed.
     */
    public int borderless_button_highlight_text_color() { return Color.parseColor("#311B92"); }
    public int statusBarColor(Activity activity) { return activity.getResources().getColor(R.color.material_purple_status_bar); }
    /**
     * This #AARRGGBB value has alpha 0x60 (96 of 255), so the legend background shows partly
     * through.
     */
    public int reportLegendBackgroundColor() {
        return Color.parseColor("#60F7F7F7");
    }
    /**
     * These intro resources are the shared white and light IDs that every other skin in this
     * package also returns.
     */
    public int introSpeechBubblePageBackground() {return R.color.intro_speech_box_background_white;}
    public int introSpeechBubbleBackground() {return R.drawable.intro_speech_bubble_background_white;}
    public int introSpeechBubbleBottomBackground() {return R.drawable.speech_bubble_bottom;}
    /**
     * Holds the same hex as headerHexColorString. Keep the two equal when the skin color changes.
     */
    public int temperatureGraphPointColor() {
        return Color.parseColor("#673AB7");
    }
    public String headerHexColorString() {
        return "#673AB7";
    }

    public int introAnimatedTextExplanation() { return R.style.intro_animated_text_explanation_light; }
    public int introAnimatedTextExplanationTitle() {return R.style.intro_animated_text_explanation_title_light;}
    /**
     * Returns a color resource ID used as a tint, not a resolved color.
     */
    public int fabButtonBackgroundTintResourceId() { return R.color.material_purple_accent_200; }

    /**
     * The ripple value is also a resource ID, despite the name ending in Color, so the caller must
     * resolve it.
     */
    public int fabButtonRippleColor() { return R.color.material_purple_accent_700; }
    public int fabButtonRevealed_BackgroundButtons() { return R.drawable.material_purple_floating_action_button_revealed_button_background; }

    /**
     * Returns a drawable ID for revealed FAB labels, alongside the revealed-button background
     * above.
     */
    public int fabButtonRevealed_LabelBackgroundResourceId() { return R.drawable.material_purple_floating_action_button_revealed_label_background; }
}
