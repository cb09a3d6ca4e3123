/*
 * Provides the pink version of the light skin. Each method hands back either a resource ID (style,
 * color or drawable) or an ARGB int resolved on the spot. Any SkinConfigFactory method not
 * declared here is inherited from AbstractLightThemeSkinConfigFactory. That includes every method
 * this class leaves out, such as the ones it shares unchanged with the other light skins. The
 * class holds no state, and only the methods that take a Context or Activity consult anything at
 * runtime.
 */
package au.com.melridex.android.babyfeeding.client.android.skins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class MaterialPinkSkinConfigFactory extends AbstractLightThemeSkinConfigFactory implements SkinConfigFactory {

    /**
     * Returns a style resource ID for the caller to apply; the text attributes are not resolved
     * here.
     */
    public int h1() {
        return R.style.material_pink_h1;
    }
    public int h2() {
        return R.style.material_pink_h2;
    }
    /**
     * Returns a resolved ARGB int read from the given Context's resources. A missing ID makes
     * Resources.getColor throw Resources.NotFoundException.
     */
    public int tabPagerTitleColor(Context context) {
        return context.getResources().getColor(R.color.material_pink_header_color);
    }
    public int pagingDotColor(Context context) {
        return context.getResources().getColor(R.color.material_pink_paging_dot_color);
    }
    /**
     * Returns a raw color resource ID, which the caller must still resolve, unlike the two
     * Context-taking color methods above.
     */
    public int colorLightH2Background() {return R.color.material_pink_homepageH2Background; }
    public int navigationDrawerTitleRowBackground() {return R.drawable.material_pink_navigation_drawer_background_title_row;}
    /**
     * Delegates to the title-row drawable, so both drawer rows always share one background.
     */
    @Override
    public int navigationDrawerBabyDetailRowBackground() {
        return navigationDrawerTitleRowBackground();
    }
    public int navigationDrawerSubTitleText() {return R.style.material_pink_navigationDrawerSubTitle;}
    public int backgroundHeader() {return R.drawable.header_background_material_pink;}
    public int backgroundFooter() {return R.drawable.footer_background_material_pink;}
    public int drawableBannerBackgroundHeader() { return R.drawable.material_pink_banner_background_header; }
    public int drawableAlarmScreenIconBackground() {
        return R.drawable.alarm_screen_icon_background_material_pink;
    }

    /**
     * This pink skin is the only skin in this package that overrides this drawable. The orange,
     * purple, red and teal skins fall back to the superclass version.
     */
    @Override
    public int drawableTodaySummaryButtonBackground() {
        return R.drawable.today_summary_button_header_background_material_pink;
    }
    public int drawableGeneralNotesFilterButtonBackgroundOff() { return R.drawable.general_notes_filter_button_background_material_pink;}
    public int drawableGeneralNotesFilterButtonBackgroundOn() { return R.drawable.general_notes_filter_button_background_material_pink_on;}
    /**
     * Picks by API level. SDK_INT 19 is below LOLLIPOP (21) and yields the framework constant
     * AlertDialog.THEME_HOLO_LIGHT, while 21 or higher yields the DialogTheme_MaterialPink style
     * ID.
     */
    public int pickerDialogTheme() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP? AlertDialog.THEME_HOLO_LIGHT : R.style.DialogTheme_MaterialPink;
    }
    public int widget_layout_flattened_header_button_background() { return R.drawable.material_pink_widget_layout_flattened_header_button_background; }
    public int widget_layout_flattened_header_button_transparent_off_background() { return R.drawable.material_pink_widget_layout_flattened_header_button_transparent_off_background; }
    public int widget_layout_flattened_header_button_background_off() { return R.drawable.material_pink_widget_layout_flattened_header_button_background_off; }
    /**
     * Parsed on each call. The six-digit form gives an opaque color, and a malformed string would
     * throw IllegalArgumentException.
     */
    public int borderless_button_highlight_text_color() { return Color.parseColor("#880E4F"); }
    public int statusBarColor(Activity activity) { return activity.getResources().getColor(R.color.material_pink_status_bar); }
    /**
     * The alpha byte of this #AARRGGBB value is 0x60 (96 of 255), so the legend background is
     * partly transparent.
     */
    public int reportLegendBackgroundColor() {
        return Color.parseColor("#60F7F7F7");
    }
    /**
     * These intro resources are the same shared white and light IDs that the other skins in this
     * package return.
     */
    public int introSpeechBubblePageBackground() {return R.color.intro_speech_box_background_white;}
    public int introSpeechBubbleBackground() {return R.drawable.intro_speech_bubble_background_white;}
    public int introSpeechBubbleBottomBackground() {return R.drawable.speech_bubble_bottom;}
    /**
     * Matches the hex in headerHexColorString, so a change here should be mirrored there to keep
     * them in sync.
     */
    public int temperatureGraphPointColor() {
        return Color.parseColor("#E91E63");
    }
    public String headerHexColorString() {
        return "#E91E63";
    }

    public int introAnimatedTextExplanation() { return R.style.intro_animated_text_explanation_light; }
    public int introAnimatedTextExplanationTitle() {return R.style.intro_animated_text_explanation_title_light;}
    /**
     * Returns a color resource ID used as a tint, not a resolved color.
     */
    public int fabButtonBackgroundTintResourceId() { return R.color.material_pink_accent_200; }

    /**
     * Although the name ends in Color, the ripple value is a resource ID that still needs
     * resolving.
     */
    public int fabButtonRippleColor() { return R.color.material_pink_accent_700; }
    public int fabButtonRevealed_BackgroundButtons() { return R.drawable.material_pink_floating_action_button_revealed_button_background; }

    /**
     * Returns a drawable ID for revealed FAB labels, paired with the revealed-button background
     * above.
     */
    public int fabButtonRevealed_LabelBackgroundResourceId() { return R.drawable.material_pink_floating_action_button_revealed_label_background;   }
}
