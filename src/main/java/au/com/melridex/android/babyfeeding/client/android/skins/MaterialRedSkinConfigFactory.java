/*
 * Provides the red version of the light skin. Each method returns a style, color or drawable
 * resource ID, or a color already resolved to an ARGB int. Methods from SkinConfigFactory that are
 * not declared here are inherited from AbstractLightThemeSkinConfigFactory. No state is held, so
 * calls can be made in any order. Only the Context and Activity arguments are used, and only to
 * resolve colors through their resources.
 */
package au.com.melridex.android.babyfeeding.client.android.skins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class MaterialRedSkinConfigFactory extends AbstractLightThemeSkinConfigFactory implements SkinConfigFactory {

    /**
     * Returns a style resource ID that the caller must apply as a style.
     */
    public int h1() {
        return R.style.material_red_h1;
    }
    public int h2() {
        return R.style.material_red_h2;
    }
    /**
     * Returns a resolved ARGB int from the Context's resources. Resources.getColor throws
     * Resources.NotFoundException if the ID cannot be found.
     */
    public int tabPagerTitleColor(Context context) {
        return context.getResources().getColor(R.color.material_red_header_color);
    }
    public int pagingDotColor(Context context) {
        return context.getResources().getColor(R.color.material_red_paging_dot_color);
    }
    /**
     * Returns a color resource ID rather than a resolved color, so the caller has to resolve it.
     */
    public int colorLightH2Background() {return R.color.material_red_homepageH2Background; }
    public int navigationDrawerTitleRowBackground() {return R.drawable.material_red_navigation_drawer_background_title_row;}
    /**
     * Shares the title-row drawable, so editing navigationDrawerTitleRowBackground also changes
     * the baby detail row.
     */
    @Override
    public int navigationDrawerBabyDetailRowBackground() {
        return navigationDrawerTitleRowBackground();
    }
    public int navigationDrawerSubTitleText() {return R.style.material_red_navigationDrawerSubTitle;}
    public int backgroundHeader() {return R.drawable.header_background_material_red;}
    public int backgroundFooter() {return R.drawable.footer_background_material_red;}
    public int drawableBannerBackgroundHeader() { return R.drawable.material_red_banner_background_header; }
    public int drawableAlarmScreenIconBackground() {
        return R.drawable.alarm_screen_icon_background_material_red;
    }
    public int drawableGeneralNotesFilterButtonBackgroundOff() { return R.drawable.general_notes_filter_button_background_material_red;}
    public int drawableGeneralNotesFilterButtonBackgroundOn() { return R.drawable.general_notes_filter_button_background_material_red_on;}
    /**
     * API level decides the result. SDK 19 (below LOLLIPOP, 21) returns the framework constant
     * AlertDialog.THEME_HOLO_LIGHT, and SDK 21 or later returns the DialogTheme_MaterialRed style
     * ID.
     */
    public int pickerDialogTheme() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP? AlertDialog.THEME_HOLO_LIGHT : R.style.DialogTheme_MaterialRed;
    }
    public int widget_layout_flattened_header_button_background() { return R.drawable.material_red_widget_layout_flattened_header_button_background; }
    public int widget_layout_flattened_header_button_transparent_off_background() { return R.drawable.material_red_widget_layout_flattened_header_button_transparent_off_background; }
    public int widget_layout_flattened_header_button_background_off() { return R.drawable.material_red_widget_layout_flattened_header_button_background_off; }
    /**
     * Parsed on every call into an opaque ARGB int. A malformed string would throw
     * IllegalArgumentException.
     */
    public int borderless_button_highlight_text_color() { return Color.parseColor("#B71C1C");  }
    public int statusBarColor(Activity activity) { return activity.getResources().getColor(R.color.material_red_status_bar); }
    /**
     * Alpha 0x60 (96 of 255) in this #AARRGGBB value makes the legend background partly
     * transparent.
     */
    public int reportLegendBackgroundColor() {
        return Color.parseColor("#60F7F7F7");
    }
    public int introSpeechBubblePageBackground() {return R.color.intro_speech_box_background_white;}
    public int introSpeechBubbleBackground() {return R.drawable.intro_speech_bubble_background_white;}
    public int introSpeechBubbleBottomBackground() {return R.drawable.speech_bubble_bottom;}
    /**
     * Unlike the other skins in this package, the point color here (#D32F2F) is not the same as
     * headerHexColorString (#F44336). Editing one does not change the other.
     */
    public int temperatureGraphPointColor() {
        return Color.parseColor("#D32F2F");
    }
    public String headerHexColorString() {
        return "#F44336";
    }

    public int introAnimatedTextExplanation() { return R.style.intro_animated_text_explanation_light; }
    public int introAnimatedTextExplanationTitle() {return R.style.intro_animated_text_explanation_title_light;}
    /**
     * Returns a color resource ID for tinting, not a resolved color.
     */
    public int fabButtonBackgroundTintResourceId() { return R.color.material_red_accent_200; }

    /**
     * Also a resource ID, even though the name ends in Color.
     */
    public int fabButtonRippleColor() { return R.color.material_red_accent_700; }
    public int fabButtonRevealed_BackgroundButtons() { return R.drawable.material_red_floating_action_button_revealed_button_background; }

    /**
     * Returns a drawable ID for the labels next to revealed FAB buttons.
     */
    public int fabButtonRevealed_LabelBackgroundResourceId() { return R.drawable.material_red_floating_action_button_revealed_label_background;   }
}
