/*
 * Supplies the blue-and-white light skin's look. Each declared method returns an Android resource
 * id that has to be resolved, a packed ARGB colour from Color.parseColor or a Color constant, or,
 * for headerHexColorString, a colour string. Because it extends
 * AbstractLightThemeSkinConfigFactory, interface methods not declared here, such as link and the
 * record-row text styles, come from the superclass or the interface. Values are fixed per device
 * except statusBarColor, which reads the given activity's resources. Some methods delegate to
 * others, so label, footer and welcome backgrounds follow the page colour, header and colorRow.
 */
package au.com.melridex.android.babyfeeding.client.android.skins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class BlueWhiteSkinConfigFactory extends AbstractLightThemeSkinConfigFactory implements SkinConfigFactory {
    @Override
    public int pageBackground() {
        return R.color.Bluewhite_pageBackground;
    }

    @Override
    public int pageBackgroundColor() {
        // Six digits means opaque; reportLegendBackgroundColor uses the same RGB at lower alpha,
        // but as a separate literal that will not follow a change here.
        return Color.parseColor("#F7F7F7");
    }

    @Override
    public int reportLegendBackgroundColor() {
        // Alpha 0x60 is 96 of 255, about 38% opaque, over the page's F7F7F7, the same alpha the
        // dark skin uses for its legend.
        return Color.parseColor("#60F7F7F7");
    }

    @Override
    public int fontColorOnTimelineRow() {
        return Color.parseColor("#888888");
    }

    @Override
    public int timelineRowLabelBackground() {
        // Delegates so timeline labels match the page background.
        return pageBackgroundColor();
    }

    @Override
    public int timelineFutureRowBackground() {
        return Color.parseColor("#DDDDDD");
    }

    @Override
    public int colorRowColor() {
        // Opaque white; teethBackgroundColor repeats this literal instead of calling this method.
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int h1() {
        return R.style.BlueWhite_h1;
    }

    @Override
    public int h2() {
        return R.style.BlueWhite_h2;
    }

    @Override
    public int tabPagerTitleColor(Context context) {
        // The context is ignored; the tab title colour and the paging dot colour below are both
        // fixed and opaque, and they differ from each other in this skin.
        return Color.parseColor("#305975");
    }

    @Override
    public int pagingDotColor(Context context) {
        return Color.parseColor("#617aa4");
    }

    @Override
    public int lightH2() {
        return R.style.BlueWhite_homepageH2;
    }

    @Override
    public int colorLightH2Background() {
        // Returns a drawable id, the same one as backgroundHeader, whereas the dark skin returns a
        // colour id from this method.
        return R.drawable.header_background_bluewhite;
    }

    @Override
    public int bannerHeading() {
        return R.style.BlueWhite_bannerHeading;
    }

    @Override
    public int incidental() {
        return R.style.BlueWhite_incidental;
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
        return R.style.BlueWhite_tiny;
    }

    @Override
    public int incidentalLabel() {
        return R.style.BlueWhite_incidentalLabel;
    }

    @Override
    public int switchBabyName() {
        return R.style.BlueWhite_switchBabyName;
    }

    @Override
    public int colorRow() {
        // Returns a colour resource id; colorRowColor gives the ARGB value instead.
        return R.color.BlueWhite_row;
    }

    @Override
    public int teethBackgroundColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int colorRowClickedActivatable() {
        return R.drawable.bluewhite_color_row_activatable;
    }

    @Override
    public int colorRowClickedOn() {
        return R.drawable.bluewhite_row_clicked;
    }

    @Override
    public int navigationDrawerRowBackground() {
        return R.drawable.navigation_drawer_row_background_blue_white;
    }

    @Override
    public int navigationDrawerCurrentScreenRowBackground() {
        return R.drawable.bluewhite_navigation_drawer_background_row_color_on;
    }

    @Override
    public int navigationDrawerTitleRowBackground() {
        return R.drawable.bluewhite_navigation_drawer_background_title_row;
    }

    @Override
    public int navigationDrawerBabyDetailRowBackground() {
        // Reuses the title row drawable, so both header rows share one background.
        return navigationDrawerTitleRowBackground();
    }

    @Override
    public int navigationDrawerRowSeperator() {
        return R.color.Bluewhite_navigation_drawer_row_seperator;
    }

    @Override
    public int navigationDrawerSubTitleText() {
        return R.style.BlueWhite_navigationDrawerSubTitle;
    }

    @Override
    public int navigationDrawerTitleSeperatorColor() {
        // Returns the same colour resource as navigationDrawerRowSeperator, so the title separator
        // and the row separators match.
        return R.color.Bluewhite_navigation_drawer_row_seperator;
    }

    @Override
    public int colorGroupHeadingRow() {
        return R.color.BlueWhite_groupHeadingRow;
    }

    @Override
    public int colorMainMenuLabel() {
        return R.style.BlueWhite_mainMenuLabel;
    }

    @Override
    public int formLabel() {
        return R.style.BlueWhite_formLabel;
    }

    @Override
    public int biggerFormLabel() {
        // Uses a shared light-theme style rather than a BlueWhite_ one.
        return R.style.theme_light_bigger_formLabel;
    }

    @Override
    public int formValue() {
        return R.style.BlueWhite_formValue;
    }

    @Override
    public int welcomeValue() {
        return R.style.BlueWhite_welcomeValue;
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
        return R.style.BlueWhite_feedingHistoryTimeSince;
    }

    @Override
    public int feedingHistoryTimeSinceNonBold() {
        return R.style.BlueWhite_feedingHistoryTimeSince_nonbold;
    }

    @Override
    public int paragraphText() {
        return R.style.BlueWhite_paragraphText;
    }

    @Override
    public int backgroundHeader() {
        return R.drawable.header_background_bluewhite;
    }

    @Override
    public int backgroundFooter() {
        return backgroundHeader();
    }

    @Override
    public int drawableBannerBackgroundHeader() {
        return R.drawable.bluewhite_banner_background_header;
    }

    @Override
    public int drawableNotificationDeleteIcon() {
        return R.drawable.bluewhite_notification_button_delete;
    }

    @Override
    public int drawableSkinnyActionButton() {
        return R.drawable.light_theme_button_skinny_action;
    }

    @Override
    public int drawableAlarmScreenIconBackground() {
        return R.drawable.alarm_screen_icon_background_bluewhite;
    }

    @Override
    public int drawableTodaySummaryButtonBackground() {
        // Same pink drawable as the dark skin.
        return R.drawable.today_summary_button_header_background_material_pink;
    }

    @Override
    public int drawableGeneralNotesFilterButtonBackgroundOff() {
        return R.drawable.general_notes_filter_button_background_blue_white;
    }

    @Override
    public int drawableGeneralNotesFilterButtonBackgroundOn() {
        return R.drawable.general_notes_filter_button_background_blue_white_on;
    }

    @Override
    public int colorTriggerTimeText() {
        // Returns a text style resource id rather than a colour value.
        return R.style.BlueWhite_settingsTriggerItem;
    }

    @Override
    public int colorAlert() {
        return Color.parseColor("#ffff0000");
    }

    @Override
    public int colorNormalText() {
        // Opaque black from the Color constant, where the dark skin uses a translucent white.
        return Color.BLACK;
    }

    @Override
    public int colorHeatmapTextColor() {
        return Color.BLACK;
    }

    @Override
    public int colorListViewSeperator() {
        // The FF alpha byte makes the colour opaque when used as ARGB.
        return 0xFFC0DCFC;
    }

    @Override
    public int colorWelcomeMessageBackground() {
        // Returns colorRow's colour resource id, not an ARGB int.
        return colorRow();
    }

    @Override
    public int featureBabyNameSmall() {
        return R.style.BlueWhite_featureBabyNameSmall;
    }

    @Override
    public int featureBabyNameNavBar() {
        return R.style.BlueWhite_featureBabyNameNavBar;
    }

    @Override
    public int featureBabyBirthDate() {
        return R.style.BlueWhite_featureBabyBirthDate;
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
        return R.style.BlueWhite_noNoteTextStyle;
    }

    @Override
    public int notesTextStyle() {
        return R.style.BlueWhite_noteTextStyle;
    }

    @Override
    public int pickerDialogTheme() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop (API 21) the framework's holo light theme constant is returned; from
            // Lollipop on, the app's DialogTheme_BlueWhite style.
            return AlertDialog.THEME_HOLO_LIGHT;
        }

        return R.style.DialogTheme_BlueWhite;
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
        return R.drawable.widget_layout_flattened_header_button_background;
    }

    @Override
    public int widget_layout_flattened_header_button_transparent_off_background() {
        return R.drawable.bluewhite_widget_layout_flattened_header_button_transparent_off_background;
    }

    @Override
    public int widget_layout_flattened_header_button_background_off() {
        return R.drawable.widget_layout_flattened_header_button_background_off;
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
        // Dark grey default text, while header text below is white; the dark skin uses #EEEEEE for
        // both.
        return Color.parseColor("#333333");
    }

    @Override
    public int borderless_button_header_text_color() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int borderless_button_highlight_text_color() {
        // Same RGB 2876ae as temperatureGraphPointColor and headerHexColorString, each written as
        // its own literal, so changing this blue means editing all three.
        return Color.parseColor("#2876ae");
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
        // Marks this skin as light; the dark skin returns true.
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
        return Color.parseColor("#ff2876ae");
    }

    @Override
    public String headerHexColorString() {
        // A string with the alpha byte ff first, unlike the dark skin's six-digit form.
        return "#ff2876ae";
    }

    @Override
    public int statusBarColor(Activity activity) {
        // Resolves a colour resource through the activity's resources, so the activity must not be
        // null here, unlike in the dark skin.
        return activity.getResources().getColor(R.color.BlueWhite_status_bar);
    }

    /**
     * The revealed label's text appearance is not declared here and so comes from the superclass
     * or interface; this class sets only the tint, the ripple and the two revealed backgrounds.
     */
    @Override
    public int fabButtonBackgroundTintResourceId() {
        // Returns a colour resource id, not an ARGB value.
        return R.color.bluewhite_accent_200;
    }

    @Override
    public int fabButtonRippleColor() {
        // A colour resource id as well, not an ARGB value, even though the name ends in Color.
        return R.color.bluewhite_accent_700;
    }

    @Override
    public int fabButtonRevealed_BackgroundButtons() {
        return R.drawable.bluewhite_floating_action_button_revealed_button_background;
    }

    @Override
    public int fabButtonRevealed_LabelBackgroundResourceId() {
        return R.drawable.bluewhite_floating_action_button_revealed_label_background;
    }
}
