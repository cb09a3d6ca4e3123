/*
 * Supplies the Material Light Blue look for the light-theme skin, overriding only the values that
 * differ from the inherited implementations. Most overrides return light-blue-prefixed style,
 * color or drawable resource IDs, and a few return literal ARGB ints from Color.parseColor.
 * tabPagerTitleColor, pagingDotColor and statusBarColor resolve colors through the passed Context
 * or Activity on each call. With no fields, the methods can be called in any order, as long as
 * each result is used as the kind of int it is.
 */
package au.com.melridex.android.babyfeeding.client.android.skins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class MaterialLightBlueSkinConfigFactory extends AbstractLightThemeSkinConfigFactory implements SkinConfigFactory {

    @Override
    public int h1() {
        return R.style.material_light_blue_h1;
    }

    @Override
    public int h2() {
        return R.style.material_light_blue_h2;
    }


    /**
     * Resolves the color resource through the Context, giving ARGB. A null Context throws
     * NullPointerException.
     */
    @Override
    public int tabPagerTitleColor(Context context) {
        return context.getResources().getColor(R.color.material_light_blue_header_color);
    }

    @Override
    public int pagingDotColor(Context context) {
        return context.getResources().getColor(R.color.material_light_blue_paging_dot_color);
    }

    /**
     * Returns a color resource ID, not ARGB.
     */
    @Override
    public int colorLightH2Background() {
        return R.color.material_light_blue_homepageH2Background;
    }

    @Override
    public int navigationDrawerTitleRowBackground() {
        return R.drawable.material_light_blue_navigation_drawer_background_title_row;
    }

    /**
     * Delegates so the baby detail row and the title row always share one drawable.
     */
    @Override
    public int navigationDrawerBabyDetailRowBackground() {
        return navigationDrawerTitleRowBackground();
    }

    @Override
    public int navigationDrawerSubTitleText() {
        return R.style.material_light_blue_navigationDrawerSubTitle;
    }

    @Override
    public int backgroundHeader() {
        return R.drawable.header_background_material_light_blue;
    }

    /**
     * The footer gets its own drawable instead of reusing backgroundHeader.
     */
    @Override
    public int backgroundFooter() {
        return R.drawable.footer_background_material_light_blue;
    }

    @Override
    public int drawableBannerBackgroundHeader() { return R.drawable.material_light_blue_banner_background_header; }

    @Override
    public int drawableAlarmScreenIconBackground(){
        return R.drawable.alarm_screen_icon_background_material_light_blue;
    }

    @Override
    public int drawableGeneralNotesFilterButtonBackgroundOff() {
        return R.drawable.general_notes_filter_button_background_material_light_blue;
    }

    @Override
    public int drawableGeneralNotesFilterButtonBackgroundOn() {
        return R.drawable.general_notes_filter_button_background_material_light_blue_on;
    }

    /**
     * Below API 21 this returns the framework constant AlertDialog.THEME_HOLO_LIGHT; from 21 up it
     * returns DialogTheme_MaterialLightBlue. For example, SDK_INT 19 takes the constant.
     */
    @Override
    public int pickerDialogTheme() {
        if (Build.VERSION.SDK_INT < 21) {
            return AlertDialog.THEME_HOLO_LIGHT;
        } else {
            return R.style.DialogTheme_MaterialLightBlue;
        }
    }

    @Override
    public int widget_layout_flattened_header_button_background() {
        return R.drawable.material_light_blue_widget_layout_flattened_header_button_background;
    }

    @Override
    public int widget_layout_flattened_header_button_transparent_off_background() {
        return R.drawable.material_light_blue_widget_layout_flattened_header_button_transparent_off_background;
    }

    @Override
    public int widget_layout_flattened_header_button_background_off() {
        return R.drawable.material_light_blue_widget_layout_flattened_header_button_background_off;
    }

    /**
     * Parsed as opaque because it has six digits: 0xFF01579B.
     */
    @Override
    public int borderless_button_highlight_text_color() {
        return Color.parseColor("#01579B");
    }

    /**
     * Reads through the Activity's resources, so the Activity must be non-null.
     */
    @Override
    public int statusBarColor(Activity activity) {
        return activity.getResources().getColor(R.color.material_light_blue_status_Bar);
    }

    /**
     * The 0x60 alpha byte lets content behind the legend show through.
     */
    @Override
    public int reportLegendBackgroundColor() {
        return Color.parseColor("#60F7F7F7");
    }

    @Override
    public int introSpeechBubblePageBackground() {
        return R.color.intro_speech_box_background_white;
    }

    @Override
    public int introSpeechBubbleBackground() {
        return R.drawable.intro_speech_bubble_background_white;
    }

    @Override
    public int introSpeechBubbleBottomBackground() {
        return R.drawable.speech_bubble_bottom;
    }

    /**
     * Same RGB as headerHexColorString with an explicit FF alpha, which is what parseColor assumes
     * for six digits, so both give 0xFF03A9F4.
     */
    @Override
    public int temperatureGraphPointColor() {
        return Color.parseColor("#FF03A9F4");
    }

    /**
     * Text form, not parsed; Color.parseColor on it gives 0xFF03A9F4.
     */
    @Override
    public String headerHexColorString() {
        return "#03A9F4";
    }

    @Override
    public int introAnimatedTextExplanation() { return R.style.intro_animated_text_explanation_light; }

    @Override
    public int introAnimatedTextExplanationTitle() { return R.style.intro_animated_text_explanation_title_light; }

    /**
     * Color resource ID; fabButtonRippleColor also returns one, and both must be resolved before
     * use as ARGB.
     */
    @Override
    public int fabButtonBackgroundTintResourceId() {
        return R.color.material_light_blue_accent_200;
    }

    @Override
    public int fabButtonRippleColor() {
        return R.color.material_light_blue_accent_700;
    }

    @Override
    public int fabButtonRevealed_BackgroundButtons() {
        return R.drawable.material_light_blue_floating_action_button_revealed_button_background;
    }

    @Override
    public int fabButtonRevealed_LabelBackgroundResourceId() {
        return R.drawable.material_light_blue_floating_action_button_revealed_label_background;
    }
}
