/*
 * Supplies the light vintage pink skin: each override returns a fixed value that screens use to
 * style themselves, with no shared state and no call order. Three kinds of value come back:
 * Android resource IDs from R.color, R.style and R.drawable, which the caller still has to
 * resolve; ARGB colour ints already built by Color.parseColor or the Color constants; and one hex
 * string. Several getters return another getter's result, so changing the one they call changes
 * them too. Only statusBarColor reads anything at run time, resolving a colour through the
 * activity it is given.
 */
package au.com.melridex.android.babyfeeding.client.android.skins;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * Extends the light-theme base and overrides its getters; any getter not overridden here keeps the
 * inherited value.
 */
public class VintagePinkSkinConfigFactory extends AbstractLightThemeSkinConfigFactory implements SkinConfigFactory {

    @Override
    public int pageBackground() {
        // Returns a colour resource ID, not a colour; pageBackgroundColor below returns a resolved
        // ARGB int for code that needs the value itself.
        return R.color.VintagePink_Background;
    }

    @Override
    public int pageBackgroundColor() {
        // Six hex digits are parsed with alpha set to FF, so this gives the opaque value
        // 0xFFF7F7F7.
        return Color.parseColor("#F7F7F7");
    }

    @Override
    public int reportLegendBackgroundColor() {
        // The eight-digit form is read as #AARRGGBB: alpha 0x60 is 96 of 255, about 38% opaque,
        // over the same F7F7F7 as pageBackgroundColor.
        return Color.parseColor("#60F7F7F7");
    }

    @Override
    public int fontColorOnTimelineRow() {
        return Color.parseColor("#888888");
    }

    @Override
    public int timelineRowLabelBackground() {
        // Delegates to pageBackgroundColor, so timeline labels follow the page colour whenever
        // that changes.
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
        return R.style.VintagePink_h1;
    }

    @Override
    public int h2() {
        return R.style.VintagePink_h2;
    }

    @Override
    public int tabPagerTitleColor(Context context) {
        // The same #cf8a88 is returned by pagingDotColor and
        // borderless_button_highlight_text_color, so the three literals must be edited together to
        // stay matched.
        return Color.parseColor("#cf8a88");
    }

    @Override
    public int pagingDotColor(Context context) {
        return Color.parseColor("#cf8a88");
    }

    @Override
    public int lightH2() {
        return R.style.VintagePink_homepageh2;
    }

    @Override
    public int colorLightH2Background() {
        return R.color.VintagePink_homepageH2Background;
    }

    @Override
    public int bannerHeading() {
        return R.style.VintagePink_bannerHeading;
    }

    @Override
    public int incidental() {
        return R.style.VintagePink_incidental;
    }


    @Override
    public int incidentalFormValue() {
        // Uses a shared light-theme style rather than a VintagePink one, as
        // incidentalFormHighlight also does.
        return R.style.incidentalFormValue_light_theme;
    }

    @Override
    public int incidentalFormHighlight() {
        return R.style.incidentalFormHighlight_light_theme;
    }

    @Override
    public int tiny() {
        return R.style.VintagePink_tiny;
    }

    @Override
    public int incidentalLabel() {
        return R.style.VintagePink_incidentalLabel;
    }

    @Override
    public int switchBabyName() {
        return R.style.VintagePink_switchBabyName;
    }

    @Override
    public int colorRow() {
        // Returns an R.color resource ID; colorWelcomeMessageBackground passes this same ID on.
        return R.color.VintagePink_row;
    }

    @Override
    public int teethBackgroundColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int colorRowClickedActivatable() {
        // Borrows bluewhite drawables for the clicked-row states, so any edit to those drawables
        // also changes this skin.
        return R.drawable.bluewhite_color_row_activatable;
    }

    @Override
    public int colorRowClickedOn() {
        return R.drawable.bluewhite_row_clicked;
    }

    @Override
    public int navigationDrawerRowBackground() {
        return R.drawable.navigation_drawer_row_background_vintagepink;
    }

    @Override
    public int navigationDrawerCurrentScreenRowBackground() {
        return R.drawable.vintagepink_navigation_drawer_background_row_color_on;
    }

    @Override
    public int navigationDrawerTitleRowBackground() {
        return R.drawable.vintagepink_navigation_drawer_background_title_row;
    }

    @Override
    public int navigationDrawerBabyDetailRowBackground() {
        // Reuses the title row drawable, so the baby detail row and the title row always look the
        // same.
        return navigationDrawerTitleRowBackground();
    }

    @Override
    public int navigationDrawerRowSeperator() {
        // The same colour resource also serves as navigationDrawerTitleSeperatorColor.
        return R.color.VintagePink_navigation_drawer_row_seperator;
    }

    @Override
    public int navigationDrawerSubTitleText() {
        return R.style.VintagePink_navigationDrawerSubTitle;
    }

    @Override
    public int navigationDrawerTitleSeperatorColor() {
        return R.color.VintagePink_navigation_drawer_row_seperator;
    }

    @Override
    public int colorGroupHeadingRow() {
        return R.color.VintagePink_groupRow;
    }

    @Override
    public int colorMainMenuLabel() {
        return R.style.VintagePink_mainMenuLabel;
    }

    @Override
    public int formLabel() {
        return R.style.VintagePink_formLabel;
    }

    @Override
    public int biggerFormLabel() {
        // Draws on a shared light-theme style, not a VintagePink one.
        return R.style.theme_light_bigger_formLabel;
    }

    @Override
    public int formValue() {
        return R.style.VintagePink_formValue;
    }

    @Override
    public int welcomeValue() {
        return R.style.VintagePink_welcomeValue;
    }

    @Override
    public int introAnimatedTextExplanation() {
        return R.style.intro_animated_text_explanation_light;
    }

    @Override
    public int introAnimatedTextExplanationTitle() {
        return R.style.intro_animated_text_explanation_title_light;
    }

    @Override
    public int feedingHistoryTimeSince() {
        return R.style.VintagePink_feedingHistoryTimeSince;
    }

    @Override
    public int feedingHistoryTimeSinceNonBold() {
        return R.style.VintagePink_feedingHistoryTimeSince_nonbold;
    }

    @Override
    public int paragraphText() {
        return R.style.VintagePink_paragraphText;
    }

    @Override
    public int backgroundHeader() {
        return R.drawable.vintagepink_header_background;
    }

    @Override
    public int backgroundFooter() {
        // Footer and header share one drawable through delegation.
        return backgroundHeader();
    }

    @Override
    public int drawableBannerBackgroundHeader() {
        return R.drawable.vintagepink_banner_background_header;
    }

    @Override
    public int drawableNotificationDeleteIcon() {
        return R.drawable.vintagepink_notification_button_delete;
    }

    @Override
    public int drawableSkinnyActionButton() {
        return R.drawable.light_theme_button_skinny_action;
    }

    @Override
    public int drawableAlarmScreenIconBackground() {
        return R.drawable.alarm_screen_icon_background_vintagepink;
    }

    @Override
    public int drawableTodaySummaryButtonBackground() {
        return R.drawable.today_summary_button_header_background_material_pink;
    }

    @Override
    public int drawableGeneralNotesFilterButtonBackgroundOff() {
        return R.drawable.general_notes_filter_button_background_vintagepink;
    }

    @Override
    public int drawableGeneralNotesFilterButtonBackgroundOn() {
        return R.drawable.general_notes_filter_button_background_vintagepink_on;
    }

    @Override
    public int colorTriggerTimeText() {
        return R.style.VintagePink_settingsTriggerItem;
    }

    @Override
    public int colorAlert() {
        // Eight digits with alpha ff give an opaque red.
        return Color.parseColor("#ffff0000");
    }

    @Override
    public int colorNormalText() {
        return Color.parseColor("#000000");
    }

    @Override
    public int colorHeatmapTextColor() {
        // Color.BLACK is already an opaque ARGB int, equal to what parseColor gives for #000000 in
        // colorNormalText.
        return Color.BLACK;
    }

    @Override
    public int colorListViewSeperator() {
        // Raw hex with an FF alpha byte, so the colour is opaque as an ARGB int. Unlike the other
        // colours, this one does not go through Color.parseColor.
        return 0xFF666666;
    }

    @Override
    public int colorWelcomeMessageBackground() {
        // Hands back colorRow's R.color resource ID, not a parsed colour, so callers get a
        // resource ID here.
        return colorRow();
    }

    @Override
    public int featureBabyNameSmall() {
        return R.style.VintagePink_featureBabyNameSmall;
    }

    @Override
    public int featureBabyNameNavBar() {
        // Reuses a BlueWhite style, so any edit to that style also shows in this skin.
        return R.style.BlueWhite_featureBabyNameNavBar;
    }

    @Override
    public int featureBabyBirthDate() {
        return R.style.VintagePink_featureBabyBirthDate;
    }

    @Override
    public int colorIncidentalAlert() {
        return R.style.incidentalAlert;
    }

    @Override
    public int colorHomepageTrendingAxisFontColor() {
        return Color.BLACK;
    }

    @Override
    public int noNotesTextStyle() {
        return R.style.VintagePink_noNoteTextStyle;
    }

    @Override
    public int notesTextStyle() {
        return R.style.VintagePink_noteTextStyle;
    }

    @Override
    public int pickerDialogTheme() {
        // Below API 21 the literal 3 is returned in place of a style resource; from API 21 on, the
        // VintagePink dialog style is used. Both come back through the same int.
        return Build.VERSION.SDK_INT < 21 ? 3 : R.style.DialogTheme_VintagePink;
    }

    @Override
    public int clickable_row_title_text() {
        return R.style.BlueWhite_clickableRow_titleText;
    }

    @Override
    public int widget_layout_flattened_dialog_three_buttons_background() {
        return R.drawable.widget_layout_flattened_dialog_three_buttons_light_background;
    }

    @Override
    public int widget_layout_flattened_header_button_background() {
        return R.drawable.vintagepink_widget_layout_flattened_header_button_background;
    }

    @Override
    public int widget_layout_flattened_header_button_transparent_off_background() {
        return R.drawable.vintagepink_widget_layout_flattened_header_button_transparent_off_background;
    }

    @Override
    public int widget_layout_flattened_header_button_background_off() {
        return R.drawable.vintage_widget_layout_flattened_header_button_background_off;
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
        return Color.parseColor("#ffffff");
    }

    @Override
    public int borderless_button_highlight_text_color() {
        return Color.parseColor("#cf8a88");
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

    @Override
    public boolean isNightTheme() {
        // False marks this skin as a day theme for any caller that checks isNightTheme.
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

    @Override
    public int temperatureGraphPointColor() {
        // Shares the literal #fff0acaa with headerHexColorString; the header string and the graph
        // points only match while both literals stay equal.
        return Color.parseColor("#fff0acaa");
    }

    @Override
    public String headerHexColorString() {
        // Returned as text, not parsed, so the caller does its own parsing of this #AARRGGBB
        // string.
        return "#fff0acaa";
    }

    @Override
    public int statusBarColor(Activity activity) {
        // Unlike most getters, this resolves the colour at call time through the activity's
        // resources and returns the ARGB value, so activity must not be null.
        return activity.getResources().getColor(R.color.Vintagepink_status_bar);
    }

    @Override
    public int fabButtonBackgroundTintResourceId() {
        // Returns an R.color resource ID, not a resolved colour.
        return R.color.VintagePink_accent_200;
    }

    @Override
    public int fabButtonRippleColor() {
        // Also a resource ID despite the method name, so callers must resolve it before use as a
        // colour.
        return R.color.VintagePink_accent_700;
    }

    @Override
    public int fabButtonRevealed_BackgroundButtons() {
        return R.drawable.vintagepink_floating_action_button_revealed_button_background;
    }

    @Override
    public int fabButtonRevealed_LabelBackgroundResourceId() {
        return R.drawable.vintagepink_floating_action_button_revealed_label_background;
    }
}
