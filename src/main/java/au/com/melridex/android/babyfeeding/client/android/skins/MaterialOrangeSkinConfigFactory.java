/*
 * Provides the orange version of the light skin as a set of stateless lookups. Each method returns
 * either an Android resource ID (a style, color or drawable) for the caller to apply, or a color
 * already resolved to an ARGB int. SkinConfigFactory methods that are not declared here come from
 * AbstractLightThemeSkinConfigFactory. No fields are kept, so calls can happen in any order and
 * can be repeated. Only the Context and Activity methods read runtime state, and they use it to
 * resolve colors.
 */
package au.com.melridex.android.babyfeeding.client.android.skins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class MaterialOrangeSkinConfigFactory extends AbstractLightThemeSkinConfigFactory implements SkinConfigFactory {

    /**
     * Returns a style resource ID rather than resolved text attributes, so the caller has to apply
     * it as a style.
     */
    public int h1() {
        return R.style.material_orange_h1;
    }
    public int h2() {
        return R.style.material_orange_h2;
    }
    /**
     * Resolves the color through the caller's Context resources, so the result is a ready ARGB
     * int. Resources.getColor throws Resources.NotFoundException if the ID is absent.
     */
    public int tabPagerTitleColor(Context context) {
        return context.getResources().getColor(R.color.material_orange_header_color);
    }
    public int pagingDotColor(Context context) {
        return context.getResources().getColor(R.color.material_orange_paging_dot_color);
    }
    /**
     * Unlike tabPagerTitleColor, this returns the color resource ID itself, and the caller must
     * resolve it before using it as a color.
     */
    public int colorLightH2Background() {return R.color.material_orange_homepageH2Background; }
    public int navigationDrawerTitleRowBackground() {return R.drawable.material_orange_navigation_drawer_background_title_row;}
    /**
     * Reuses the title-row drawable, so changing navigationDrawerTitleRowBackground changes this
     * row as well.
     */
    @Override
    public int navigationDrawerBabyDetailRowBackground() {
        return navigationDrawerTitleRowBackground();
    }
    public int navigationDrawerSubTitleText() {return R.style.material_orange_navigationDrawerSubTitle;}
    public int backgroundHeader() {return R.drawable.header_background_material_orange;}
    public int backgroundFooter() {return R.drawable.footer_background_material_orange;}
    public int drawableBannerBackgroundHeader() { return R.drawable.material_orange_banner_background_header; }
    public int drawableAlarmScreenIconBackground() {
        return R.drawable.alarm_screen_icon_background_material_orange;
    }
    public int drawableGeneralNotesFilterButtonBackgroundOff() { return R.drawable.general_notes_filter_button_background_material_orange;}
    public int drawableGeneralNotesFilterButtonBackgroundOn() { return R.drawable.general_notes_filter_button_background_material_orange_on;}
    /**
     * Below Lollipop (API 21) this returns the framework constant AlertDialog.THEME_HOLO_LIGHT
     * instead of a style ID. SDK 19 gets Holo Light, and SDK 21 or later gets
     * DialogTheme_MaterialOrange.
     */
    public int pickerDialogTheme() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP? AlertDialog.THEME_HOLO_LIGHT : R.style.DialogTheme_MaterialOrange;
    }
    public int widget_layout_flattened_header_button_background() { return R.drawable.material_orange_widget_layout_flattened_header_button_background; }
    public int widget_layout_flattened_header_button_transparent_off_background() { return R.drawable.material_orange_widget_layout_flattened_header_button_transparent_off_background; }
    public int widget_layout_flattened_header_button_background_off() { return R.drawable.material_orange_widget_layout_flattened_header_button_background_off; }
    /**
     * Color.parseColor runs on every call. A six-digit string has no alpha byte, so the result is
     * fully opaque. A malformed string would throw IllegalArgumentException.
     */
    public int borderless_button_highlight_text_color() { return Color.parseColor("#BF360C"); }
    public int statusBarColor(Activity activity) { return activity.getResources().getColor(R.color.material_orange_status_bar); }
    /**
     * The string is in #AARRGGBB form, so the alpha byte 0x60 (96 of 255, about 38%) leaves this
     * background partly see-through.
     */
    public int reportLegendBackgroundColor() {
        return Color.parseColor("#60F7F7F7");
    }
    public int introSpeechBubblePageBackground() {return R.color.intro_speech_box_background_white;}
    public int introSpeechBubbleBackground() {return R.drawable.intro_speech_bubble_background_white;}
    public int introSpeechBubbleBottomBackground() {return R.drawable.speech_bubble_bottom;}

    /**
     * Uses the same hex value as headerHexColorString but returns it parsed, so the two must be
     * edited together to stay matched.
     */
    public int temperatureGraphPointColor() {
        return Color.parseColor("#FF9800");
    }
    public String headerHexColorString() {
        return "#FF9800";
    }
    public int introAnimatedTextExplanation() { return R.style.intro_animated_text_explanation_light; }
    public int introAnimatedTextExplanationTitle() {return R.style.intro_animated_text_explanation_title_light;}
    /**
     * The FAB tint and the ripple both return color resource IDs, not resolved colors, even though
     * the ripple method's name ends in Color.
     */
    public int fabButtonBackgroundTintResourceId() { return R.color.material_orange_accent_200; }

    public int fabButtonRippleColor() { return R.color.material_orange_accent_700; }
    public int fabButtonRevealed_BackgroundButtons() { return R.drawable.material_orange_floating_action_button_revealed_button_background; }

    /**
     * Returns a drawable ID, like the revealed-button background above, for the labels next to
     * revealed FAB buttons.
     */
    public int fabButtonRevealed_LabelBackgroundResourceId() { return R.drawable.material_orange_floating_action_button_revealed_label_background;   }
}
