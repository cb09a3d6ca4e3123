/*
 * Supplies the Desert Oasis look for the light-theme skin. Each override answers one styling
 * question with either an Android resource ID (R.style, R.color or R.drawable) or a packed ARGB
 * int built with Color.parseColor, and callers must use each result as the kind it is. The class
 * holds no fields, so methods can be called in any order and repeat calls give the same value. The
 * exceptions are statusBarColor, which reads through the given Activity's resources, and
 * pickerDialogTheme, which depends on the device's API level. A few methods delegate to sibling
 * methods so that paired values stay equal.
 */
package au.com.melridex.android.babyfeeding.client.android.skins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * Extends AbstractLightThemeSkinConfigFactory and overrides nearly every skin value with a
 * desertoasis resource or a literal color; any member not overridden here keeps its inherited
 * implementation.
 */
public class DesertOasisSkinConfigFactory extends AbstractLightThemeSkinConfigFactory implements SkinConfigFactory {

    /**
     * Returns a color resource ID, not a color value. pageBackgroundColor below is a separate
     * literal, so changing one does not change the other.
     */
    @Override
    public int pageBackground() {
        return R.color.desertoasis_Background;
    }

    /**
     * A six-digit string is parsed as fully opaque, so this yields 0xFFF7F7F7.
     * timelineRowLabelBackground returns this same int.
     */
    @Override
    public int pageBackgroundColor() {
        return Color.parseColor("#F7F7F7");
    }

    /**
     * The eight-digit form is AARRGGBB, so the leading 0x60 (96 of 255) alpha lets content behind
     * the legend show through. The RGB part is the same as pageBackgroundColor.
     */
    @Override
    public int reportLegendBackgroundColor() {
        return Color.parseColor("#60F7F7F7");
    }

    @Override
    public int fontColorOnTimelineRow() {
        return Color.parseColor("#888888");
    }

    /**
     * Delegates so the timeline label background always follows pageBackgroundColor.
     */
    @Override
    public int timelineRowLabelBackground() {
        return pageBackgroundColor();
    }

    @Override
    public int timelineFutureRowBackground() {
        return Color.parseColor("#DDDDDD");
    }

    @Override
    public int colorRowColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int h1() {
        return R.style.desertoasis_h1;
    }

    @Override
    public int h2() {
        return R.style.desertoasis_h2;
    }

    /**
     * Ignores the Context and returns a fixed ARGB int, the same literal as pagingDotColor and
     * borderless_button_highlight_text_color. The material skins resolve a color resource through
     * the Context instead.
     */
    @Override
    public int tabPagerTitleColor(Context context) {
        return Color.parseColor("#FA7E2B");
    }

    @Override
    public int pagingDotColor(Context context) {
        return Color.parseColor("#FA7E2B");
    }

    @Override
    public int lightH2() {
        return R.style.desertoasis_homepageH2;
    }

    /**
     * Returns a color resource ID rather than ARGB, so callers must resolve it through Resources
     * before drawing with it.
     */
    @Override
    public int colorLightH2Background() {
        return R.color.desertoasis_homepageH2Background;
    }

    @Override
    public int bannerHeading() {
        return R.style.desertoasis_bannerHeading;
    }

    @Override
    public int incidental() {
        return R.style.desertoasis_incidental;
    }

    @Override
    public int incidentalFormValue() {
        return R.style.incidentalFormValue_light_theme;
    }

    @Override
    public int incidentalFormHighlight() {
        return R.style.incidentalFormHighlight_light_theme;
    }

    @Override
    public int tiny() {
        return R.style.desertoasis_tiny;
    }

    @Override
    public int incidentalLabel() {
        return R.style.desertoasis_incidentalLabel;
    }

    @Override
    public int switchBabyName() {
        return R.style.desertoasis_switchBabyName;
    }

    /**
     * Returns a resource ID, not ARGB. colorWelcomeMessageBackground returns this same ID, so both
     * change together.
     */
    @Override
    public int colorRow() {
        return R.color.desertoasis_row;
    }

    @Override
    public int teethBackgroundColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int colorRowClickedActivatable() {return R.drawable.bluewhite_color_row_activatable;}

    @Override
    public int colorRowClickedOn() {
        return R.drawable.bluewhite_row_clicked;
    }

    @Override
    public int navigationDrawerRowBackground() {
        return R.drawable.navigation_drawer_row_background_desert_oasis;
    }

    @Override
    public int navigationDrawerCurrentScreenRowBackground() {
        return R.drawable.desertoasis_navigation_drawer_background_row_color_on;
    }

    @Override
    public int navigationDrawerTitleRowBackground() {
        return R.drawable.desertoasis_navigation_drawer_background_title_row;
    }

    /**
     * Has its own drawable, unlike the material skins, which reuse the title row drawable for the
     * baby detail row.
     */
    @Override
    public int navigationDrawerBabyDetailRowBackground() {
        return R.drawable.desertoasis_navigation_drawer_background_baby_detail;
    }

    @Override
    public int navigationDrawerRowSeperator() {
        return R.color.desertoasis_navigation_drawer_row_seperator;
    }

    @Override
    public int navigationDrawerSubTitleText() {
        return R.style.desertoasis_navigationDrawerSubTitle;
    }

    /**
     * Uses the same color resource as navigationDrawerRowSeperator, so the title separator and the
     * row separators always match.
     */
    @Override
    public int navigationDrawerTitleSeperatorColor() {
        return R.color.desertoasis_navigation_drawer_row_seperator;
    }

    @Override
    public int colorGroupHeadingRow() {
        return R.color.desertoasis_groupHeadingRow;
    }

    /**
     * Despite the color prefix, this returns a style resource ID, not a color.
     */
    @Override
    public int colorMainMenuLabel() { return (R.style.desertoasis_mainMenuLabel); }

    @Override
    public int formLabel() {
        return R.style.desertoasis_formLabel;
    }

    @Override
    public int biggerFormLabel() {
        return R.style.theme_light_bigger_formLabel;
    }

    @Override
    public int formValue() {
        return R.style.desertoasis_formValue;
    }

    @Override
    public int welcomeValue() { return R.style.desertoasis_welcomeValue; }

    @Override
    public int introAnimatedTextExplanation() { return R.style.intro_animated_text_explanation_light; }

    @Override
    public int introAnimatedTextExplanationTitle() { return R.style.intro_animated_text_explanation_title_light; }

    @Override
    public int feedingHistoryTimeSince() {
        return R.style.desertoasis_feedingHistoryTimeSince;
    }

    @Override
    public int feedingHistoryTimeSinceNonBold() {
        return R.style.desertoasis_feedingHistoryTimeSince_nonbold;
    }

    @Override
    public int paragraphText() {return R.style.desertoasis_paragraphText;}

    @Override
    public int backgroundHeader() {
        return R.drawable.header_background_desertoasis;
    }

    /**
     * Delegates so the header and footer share one drawable in this skin, whereas the material
     * skins return a separate footer drawable.
     */
    @Override
    public int backgroundFooter() {
        return backgroundHeader();
    }

    @Override
    public int drawableBannerBackgroundHeader() { return R.drawable.desertoasis_banner_background_header; }

    @Override
    public int drawableNotificationDeleteIcon(){
        return R.drawable.desertoasis_notification_button_delete;
    }


    @Override
    public int drawableSkinnyActionButton(){
        return R.drawable.light_theme_button_skinny_action;
    }

    @Override
    public int drawableAlarmScreenIconBackground(){
        return R.drawable.alarm_screen_icon_background_desertoasis;
    }

    @Override
    public int drawableTodaySummaryButtonBackground() {
        return R.drawable.today_summary_button_header_background_material_pink;
    }

    @Override
    public int drawableGeneralNotesFilterButtonBackgroundOff() {
        return R.drawable.general_notes_filter_button_background_desertoasis;
    }

    @Override
    public int drawableGeneralNotesFilterButtonBackgroundOn() {
        return R.drawable.general_notes_filter_button_background_desertoasis_on;
    }

    /**
     * Returns a style resource ID rather than a color, despite the method name.
     */
    @Override
    public int colorTriggerTimeText() { return R.style.desertoasis_settingsTriggerItem; }

    /**
     * Parses to 0xFFFF0000, where the leading ff is full alpha.
     */
    @Override
    public int colorAlert() { return Color.parseColor("#ffff0000"); }

    /**
     * Six digits get full alpha, so this parses to 0xFF000000. That equals colorHeatmapTextColor's
     * "#FF000000" and the Color.BLACK returned by colorHomepageTrendingAxisFontColor.
     */
    @Override
    public int colorNormalText() { return Color.parseColor("#000000"); }

    @Override
    public int colorHeatmapTextColor() { return Color.parseColor("#FF000000"); }

    /**
     * Literal int whose top byte 0xFF makes the color opaque. It is not passed through parseColor,
     * unlike its neighbours.
     */
    @Override
    public int colorListViewSeperator() { return 0xFFE2EAF3; }

    /**
     * Returns colorRow's color resource ID, not an ARGB int, so it tracks any change to colorRow.
     */
    @Override
    public int colorWelcomeMessageBackground() { return colorRow(); }

    @Override
    public int featureBabyNameSmall() { return R.style.desertoasis_featureBabyNameSmall; }

    @Override
    public int featureBabyNameNavBar() { return R.style.BlueWhite_featureBabyNameNavBar; }

    @Override
    public int featureBabyBirthDate() { return R.style.desertoasis_featureBabyBirthDate; }

    /**
     * Returns a style resource ID, not a color value.
     */
    @Override
    public int colorIncidentalAlert() { return R.style.incidentalAlert; }

    @Override
    public int colorHomepageTrendingAxisFontColor() { return Color.BLACK; }

    @Override
    public int noNotesTextStyle() { return R.style.desertoasis_noNoteTextStyle; }

    @Override
    public int notesTextStyle() { return R.style.desertoasis_noteTextStyle; }

    /**
     * Below API 21 this returns the framework constant AlertDialog.THEME_HOLO_LIGHT; from API 21
     * up it returns this skin's dialog style resource. For example, SDK_INT 19 takes the first
     * branch and SDK_INT 21 the second. The two branches return different kinds of int, so callers
     * must accept both.
     */
    @Override
    public int pickerDialogTheme() {
        if (Build.VERSION.SDK_INT < 21) {
            return AlertDialog.THEME_HOLO_LIGHT;
        } else {
            return R.style.DialogTheme_DesertOasis;
        }
    }

    @Override
    public int clickable_row_title_text() { return R.style.BlueWhite_clickableRow_titleText; }

    @Override
    public int widget_layout_flattened_dialog_three_buttons_background() { return R.drawable.widget_layout_flattened_dialog_three_buttons_light_background; }

    @Override
    public int widget_layout_flattened_header_button_background() {
        return R.drawable.desertoasis_widget_layout_flattened_header_button_background;
    }

    @Override
    public int widget_layout_flattened_header_button_transparent_off_background() {
        return R.drawable.desertoasis_widget_layout_flattened_header_button_transparent_off_background;
    }

    @Override
    public int widget_layout_flattened_header_button_background_off() {
        return R.drawable.desertoasis_widget_layout_flattened_header_button_background_off;
    }

    @Override
    public int widget_layout_flattened_dialog_three_buttons_background_disabled() {
        return R.drawable.borderless_button_light_row_clicked;
    }

    @Override
    public int widget_layout_flattened_dialog_three_buttons_background_off() {
        return R.drawable.borderless_button_light_row;
    }

    @Override
    public int borderless_button_default_text_color() {
        return Color.parseColor("#333333");
    }

    @Override
    public int borderless_button_header_text_color() {
        return Color.parseColor("#FFFFFF");
    }

    /**
     * Same literal as tabPagerTitleColor and pagingDotColor, so these three accents stay in step
     * only while all three are edited together.
     */
    @Override
    public int borderless_button_highlight_text_color() {
        return Color.parseColor("#FA7E2B");
    }

    @Override
    public int widget_layout_flattened_back_button_image() {
        return R.drawable.flattend_back_arrow_light;
    }

    @Override
    public int widget_layout_flattened_header_add_button() {
        return R.drawable.flattend_header_add;
    }

    @Override
    public int pumpingTransferredIcon() {
        return R.drawable.pumping_transferred_icon;
    }

    /**
     * Always false for this skin, with no condition.
     */
    @Override
    public boolean isNightTheme() {
        return false;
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
     * The explicit FF alpha makes this opaque. Its eight hex digits are the same as
     * headerHexColorString's, differing only in letter case.
     */
    @Override
    public int temperatureGraphPointColor() {
        return Color.parseColor("#FFFAA43B");
    }

    /**
     * Returned as text, not parsed. Color.parseColor ignores hex letter case, so parsing it gives
     * the same int as temperatureGraphPointColor.
     */
    @Override
    public String headerHexColorString() {
        return "#fffaa43b";
    }

    /**
     * Unlike the literal colors, this resolves a color resource through the Activity on every call
     * and returns ARGB. A null Activity throws NullPointerException.
     */
    @Override
    public int statusBarColor(Activity activity) {
        return activity.getResources().getColor(R.color.desertoasis_status_bar);
    }

    /**
     * Returns a color resource ID, as does fabButtonRippleColor. Both must be resolved before use
     * as ARGB.
     */
    @Override
    public int fabButtonBackgroundTintResourceId() {
        return R.color.desertoasis_accent_200;
    }

    @Override
    public int fabButtonRippleColor() {
        return R.color.desertoasis_accent_700;
    }

    @Override
    public int fabButtonRevealed_BackgroundButtons() {
        return R.drawable.desertoasis_floating_action_button_revealed_button_background;
    }

    @Override
    public int fabButtonRevealed_LabelBackgroundResourceId() {
        return R.drawable.desertoasis_floating_action_button_revealed_label_background;
    }
}
