/*
 * Supplies the dark skin's look as plain int lookups. Each method returns one of two kinds of
 * value: an Android resource id (R.color, R.style or R.drawable) that has to be resolved through
 * Resources before use, or a packed ARGB colour from Color.parseColor or a Color constant that is
 * usable as is. No state is kept, so the methods can be called in any order and give the same
 * value on each call on a given device. Several methods delegate to others (timeline label to page
 * colour, footer to header, summary and welcome rows to colorRow), so editing the target changes
 * those too.
 */
package au.com.melridex.android.babyfeeding.client.android.skins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * Implements SkinConfigFactory directly with no superclass, so every value this dark skin supplies
 * is written out in this class, unlike the blue-white skin which extends a light-theme base.
 */
public class BlackSkinConfigFactory implements SkinConfigFactory {
    @Override
    public int pageBackground() {
        // Returns a colour resource id, not a colour; pageBackgroundColor below returns the ARGB
        // value, so the two must not be swapped at call sites.
        return R.color.Black_pageBackground;
    }

    @Override
    public int pageBackgroundColor() {
        // Six hex digits carry no alpha, so parseColor makes this fully opaque (0xFF151515);
        // teethBackgroundColor repeats the literal instead of calling this, so it will not follow
        // a change here.
        return Color.parseColor("#151515");
    }

    @Override
    public int reportLegendBackgroundColor() {
        // With eight digits the first byte is alpha: 0x60 is 96 of 255, about 38% opaque, over the
        // same 151515 as the page, so the legend lets what lies beneath show through.
        return Color.parseColor("#60151515");
    }

    @Override
    public int fontColorOnTimelineRow() {
        // Alpha 0xD9 is 217 of 255, roughly 85% opaque white; tabPagerTitleColor, pagingDotColor
        // and colorNormalText use the same literal, each parsed on its own.
        return Color.parseColor("#D9FFFFFF");
    }

    @Override
    public int timelineRowLabelBackground() {
        // Delegates so the timeline label strip always matches the page background colour.
        return pageBackgroundColor();
    }

    @Override
    public int timelineFutureRowBackground() {
        return Color.parseColor("#333333");
    }

    @Override
    public int colorRowColor() {
        return Color.parseColor("#201f1f");
    }

    @Override
    public int h1() {
        return R.style.Black_h1;
    }

    @Override
    public int h2() {
        return R.style.Black_h2;
    }

    @Override
    public int tabPagerTitleColor(Context context) {
        return Color.parseColor("#D9FFFFFF");
    }

    @Override
    public int pagingDotColor(Context context) {
        return Color.parseColor("#D9FFFFFF");
    }

    @Override
    public int lightH2() {
        return R.style.Black_homepageH2;
    }

    @Override
    public int colorLightH2Background() {
        // Returns a colour resource id here, whereas the blue-white skin returns a drawable id
        // from the same method.
        return R.color.Black_homepageH2Background;
    }

    @Override
    public int bannerHeading() {
        return R.style.Black_bannerHeading;
    }

    @Override
    public int incidental() {
        return R.style.Black_incidental;
    }

    @Override
    public int incidentalFormValue() {
        return R.style.incidentalFormValue_dark_theme;
    }

    @Override
    public int incidentalFormHighlight() {
        return R.style.incidentalFormHighlight_dark_theme;
    }

    @Override
    public int tiny() {
        return R.style.Black_tiny;
    }

    @Override
    public int incidentalLabel() {
        return R.style.Black_incidentalLabel;
    }

    @Override
    public int link() {
        return R.style.theme_black_link;
    }

    @Override
    public int switchBabyName() {
        return R.style.Black_switchBabyName;
    }

    @Override
    public int colorRow() {
        return R.color.Black_row;
    }

    @Override
    public int teethBackgroundColor() {
        return Color.parseColor("#151515");
    }

    @Override
    public int colorRowClickedActivatable() {
        return R.drawable.black_color_row_activatable;
    }

    @Override
    public int colorRowClickedOn() {
        // This drawable also serves as the current-screen drawer row and the disabled three-button
        // background, so editing it changes all three.
        return R.drawable.black_navigation_drawer_background_row_color_on;
    }

    @Override
    public int navigationDrawerRowBackground() {
        return R.drawable.navigation_drawer_row_background_black;
    }

    @Override
    public int navigationDrawerCurrentScreenRowBackground() {
        return R.drawable.black_navigation_drawer_background_row_color_on;
    }

    @Override
    public int navigationDrawerTitleRowBackground() {
        return R.drawable.black_navigation_drawer_background_title_row;
    }

    @Override
    public int navigationDrawerBabyDetailRowBackground() {
        // Reuses the title row drawable, so the baby detail row and title row share one
        // background.
        return navigationDrawerTitleRowBackground();
    }

    @Override
    public int navigationDrawerRowSeperator() {
        return R.color.Black_navigation_drawer_row_seperator;
    }

    @Override
    public int navigationDrawerSubTitleText() {
        return R.style.Black_navigationDrawerSubTitle;
    }

    @Override
    public int navigationDrawerTitleSeperatorColor() {
        // Uses the header row background colour rather than the separator colour that
        // navigationDrawerRowSeperator returns.
        return R.color.Black_header_row_background;
    }

    @Override
    public int colorGroupHeadingRow() {
        return R.color.Black_groupRow;
    }

    @Override
    public int colorMainMenuLabel() {
        return R.style.Black_mainMenuLabel;
    }

    @Override
    public int formLabel() {
        return R.style.Black_formLabel;
    }

    @Override
    public int biggerFormLabel() {
        return R.style.Black_bigger_formLabel;
    }

    @Override
    public int formValue() {
        return R.style.Black_formValue;
    }

    @Override
    public int recordRowPrimaryTextOnly() {
        return R.style.record_row_primary_dark_text_dark;
    }

    @Override
    public int recordRowPrimaryText() {
        return R.style.record_row_primary_text_dark;
    }

    @Override
    public int recordRowSecondaryText() {
        return R.style.record_row_secondary_text_dark;
    }

    @Override
    public int todaySummaryRowPrimaryTextBig() {
        return R.style.today_summary_row_primary_text_big_dark;
    }

    @Override
    public int todaySummaryRowPrimaryTextBody() {
        return R.style.today_summary_row_primary_text_body_dark;
    }

    @Override
    public int todaySummaryRowSecondaryTextBig() {
        return R.style.today_summary_row_secondary_text_big_dark;
    }

    @Override
    public int todaySummaryRowSecondaryTextBody() {
        return R.style.today_summary_row_secondary_text_body_dark;
    }

    @Override
    public int todaySummaryRowBackground() {
        // Returns colorRow's colour resource id, not an ARGB value like colorRowColor, so it still
        // needs resolving before use.
        return colorRow();
    }

    @Override
    public int welcomeValue() {
        return R.style.Black_welcomeValue;
    }

    @Override
    public int introAnimatedTextExplanation() {
        return R.style.intro_animated_text_explanation_black;
    }

    @Override
    public int introAnimatedTextExplanationTitle() {
        return R.style.intro_animated_text_explanation_title_black;
    }

    @Override
    public int feedingHistoryTimeSince() {
        return R.style.Black_feedingHistoryTimeSince;
    }

    @Override
    public int feedingHistoryTimeSinceNonBold() {
        return R.style.Black_feedingHistoryTimeSince_nonbold;
    }

    @Override
    public int paragraphText() {
        return R.style.Black_paragraphText;
    }

    @Override
    public int backgroundHeader() {
        return R.drawable.header_background_black;
    }

    @Override
    public int backgroundFooter() {
        // Footer and header share one drawable.
        return backgroundHeader();
    }

    @Override
    public int drawableBannerBackgroundHeader() {
        return R.drawable.black_banner_background_header;
    }

    @Override
    public int drawableNotificationDeleteIcon() {
        return R.drawable.black_notification_button_delete;
    }

    @Override
    public int drawableSkinnyActionButton() {
        return R.drawable.dark_theme_button_skinny_action;
    }

    @Override
    public int drawableAlarmScreenIconBackground() {
        return R.drawable.alarm_screen_icon_background_black;
    }

    @Override
    public int drawableTodaySummaryButtonBackground() {
        // The blue-white skin returns this same pink drawable.
        return R.drawable.today_summary_button_header_background_material_pink;
    }

    @Override
    public int drawableGeneralNotesFilterButtonBackgroundOff() {
        return R.drawable.general_notes_filter_button_background_black;
    }

    @Override
    public int drawableGeneralNotesFilterButtonBackgroundOn() {
        return R.drawable.general_notes_filter_button_background_black_on;
    }

    @Override
    public int colorTriggerTimeText() {
        // Returns a text style resource id rather than a colour value.
        return R.style.Black_settingsTriggerItem;
    }

    @Override
    public int colorAlert() {
        // Alpha ff makes this opaque red; the blue-white skin uses the same value.
        return Color.parseColor("#ffff0000");
    }

    @Override
    public int colorNormalText() {
        return Color.parseColor("#D9FFFFFF");
    }

    @Override
    public int colorHeatmapTextColor() {
        // Color.WHITE is fully opaque, unlike the 85%-alpha white used for normal text.
        return Color.WHITE;
    }

    @Override
    public int colorListViewSeperator() {
        // The FF alpha byte makes it opaque, as the Color.parseColor("#666666") form would.
        return 0xFF666666;
    }

    @Override
    public int colorWelcomeMessageBackground() {
        return colorRow();
    }

    @Override
    public int featureBabyNameSmall() {
        return R.style.Black_featureBabyNameSmall;
    }

    @Override
    public int featureBabyNameNavBar() {
        return R.style.Black_featureBabyNameNavBar;
    }

    @Override
    public int navigationDrawer_babyName() {
        return R.style.theme_dark_navigation_drawer_header_baby_name;
    }

    @Override
    public int navigationDrawer_babyDetails() {
        return R.style.theme_dark_navigation_drawer_header_baby_details;
    }

    @Override
    public int featureBabyBirthDate() {
        return R.style.Black_featureBabyBirthDate;
    }

    @Override
    public int colorIncidentalAlert() {
        return R.style.incidentalAlert;
    }

    @Override
    public int colorHomepageTrendingAxisFontColor() {
        return Color.WHITE;
    }

    @Override
    public int noNotesTextStyle() {
        return R.style.Black_noNoteTextStyle;
    }

    @Override
    public int notesTextStyle() {
        return R.style.Black_noteTextStyle;
    }

    @Override
    public int rowsNotesTextStyle() {
        return R.style.Black_rowsNotesTextStyle;
    }

    @Override
    public int pickerDialogTheme() {
        // Before Lollipop (API 21) the framework's holo dark theme constant is returned, and from
        // Lollipop on the app's own DialogTheme_Black style; the SDK level is fixed for the
        // process, so the choice never changes at run time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return AlertDialog.THEME_HOLO_DARK;
        }

        return R.style.DialogTheme_Black;
    }

    @Override
    public int clickable_row_title_text() {
        return R.style.Black_clickableRow_titleText;
    }

    @Override
    public int widget_layout_flattened_dialog_three_buttons_background() {
        return R.drawable.widget_layout_flattened_dialog_three_buttons_dark_background;
    }

    @Override
    public int widget_layout_flattened_header_button_background() {
        return R.drawable.black_widget_layout_flattened_header_button_background;
    }

    @Override
    public int widget_layout_flattened_header_button_transparent_off_background() {
        return R.drawable.black_widget_layout_flattened_header_button_transparent_off_background;
    }

    @Override
    public int widget_layout_flattened_header_button_background_off() {
        return R.drawable.black_widget_layout_flattened_header_button_background_off;
    }

    @Override
    public int widget_layout_flattened_dialog_three_buttons_background_disabled() {
        return R.drawable.black_navigation_drawer_background_row_color_on;
    }

    @Override
    public int widget_layout_flattened_dialog_three_buttons_background_off() {
        return R.drawable.borderless_button_dark_row;
    }

    @Override
    public int borderless_button_default_text_color() {
        // Opaque light grey; default and header button text share it here, while the blue-white
        // skin uses different colours for the two.
        return Color.parseColor("#EEEEEE");
    }

    @Override
    public int borderless_button_header_text_color() {
        return Color.parseColor("#EEEEEE");
    }

    @Override
    public int borderless_button_highlight_text_color() {
        // Opaque light blue, standing apart from the grey default text on dark rows.
        return Color.parseColor("#A6CDFD");
    }

    @Override
    public int widget_layout_flattened_back_button_image() {
        return R.drawable.flattend_back_arrow_dark;
    }

    @Override
    public int widget_layout_flattened_header_add_button() {
        return R.drawable.flattend_header_add_dark;
    }

    @Override
    public int pumpingTransferredIcon() {
        return R.drawable.pumping_transferred_icon_white_bottle;
    }

    @Override
    public boolean isNightTheme() {
        // Marks this skin as dark; the blue-white skin returns false.
        return true;
    }

    @Override
    public int introSpeechBubblePageBackground() {
        return R.color.intro_speech_box_background_black;
    }

    @Override
    public int introSpeechBubbleBackground() {
        return R.drawable.intro_speech_bubble_background_black;
    }

    @Override
    public int introSpeechBubbleBottomBackground() {
        return R.drawable.speech_bubble_bottom_black;
    }

    @Override
    public int temperatureGraphPointColor() {
        // Alpha ff, so fully opaque.
        return Color.parseColor("#ffe2e2e2");
    }

    @Override
    public String headerHexColorString() {
        // Returned as a string, not a parsed int; six digits with no alpha here, while the
        // blue-white skin gives eight digits with alpha first, so anything parsing it meets both
        // forms.
        return "#080808";
    }

    @Override
    public int statusBarColor(Activity activity) {
        // Ignores the activity and returns opaque black, so unlike the blue-white skin it reads no
        // resources and a null activity does no harm.
        return Color.BLACK;
    }

    @Override
    public final int fabButtonRevealed_LabelAppearanceResourceId() {
        return R.style.floating_action_button_revealed_row_text_label_dark;
    }

    @Override
    public int fabButtonBackgroundTintResourceId() {
        // Returns a colour resource id for the tint, not an ARGB value.
        return R.color.black_accent_200;
    }

    @Override
    public int fabButtonRippleColor() {
        // Also a colour resource id, not an ARGB value, even though the name ends in Color.
        return R.color.black_accent_700;
    }

    @Override
    public int fabButtonRevealed_BackgroundButtons() {
        return R.drawable.black_floating_action_button_revealed_button_background;
    }

    @Override
    public int fabButtonRevealed_LabelBackgroundResourceId() {
        return R.drawable.black_floating_action_button_revealed_label_background;
    }
}
