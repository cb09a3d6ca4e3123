/*
 * Supplies the light-theme look that skin factories inherit. Each method returns either an Android
 * resource id (from R.color, R.drawable or R.style) or a packed ARGB colour int built by
 * Color.parseColor, a Color constant or a hex literal. Callers must treat the two kinds
 * differently. Subclasses can override any method except
 * fabButtonRevealed_LabelAppearanceResourceId, which is final. Some methods return others' values,
 * so overriding pageBackgroundColor or colorRow also changes timelineRowLabelBackground or
 * colorWelcomeMessageBackground.
 */
package au.com.melridex.android.babyfeeding.client.android.skins;

import android.graphics.Color;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public abstract class AbstractLightThemeSkinConfigFactory implements SkinConfigFactory {

    @Override
    public int pageBackground() { return R.color.theme_light_Background; }

    @Override
    public int fontColorOnTimelineRow() {
        // Six hex digits carry no alpha, so parseColor makes the colour opaque, 0xFF888888.
        return Color.parseColor("#888888");
    }

    @Override
    public int pageBackgroundColor() { return Color.parseColor("#F7F7F7"); }

    @Override
    public int drawableTodaySummaryButtonBackground() {
        return R.drawable.today_summary_button_header_background_material_pink;
    }

    @Override
    public int reportLegendBackgroundColor() {
        // The eight-digit form is AARRGGBB: alpha 0x60 is 96 of 255, about 38% opaque, over the
        // same grey as pageBackgroundColor.
        return Color.parseColor("#60F7F7F7");
    }

    @Override
    public int colorRowColor() {
        // Opaque white as a colour int, unlike colorRow, which returns a resource id.
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int colorGroupHeadingRow() { return R.color.theme_light_groupHeadingRow; }

    @Override
    public int drawableSkinnyActionButton() {
        return R.drawable.light_theme_button_skinny_action;
    }

    @Override
    public int navigationDrawerRowSeperator() {
        // This and navigationDrawerTitleSeperatorColor return the same resource, so both
        // separators look alike unless a subclass overrides one.
        return R.color.theme_light_navigation_drawer_row_seperator;
    }

    @Override
    public int navigationDrawerTitleSeperatorColor() {
        return R.color.theme_light_navigation_drawer_row_seperator;
    }

    @Override
    public int drawableNotificationDeleteIcon() {
        return R.drawable.sunset_notification_button_delete;
    }

    @Override
    public int timelineRowLabelBackground() {
        // Delegates instead of repeating the literal, so a subclass that overrides
        // pageBackgroundColor changes this too.
        return pageBackgroundColor();
    }

    @Override
    public int timelineFutureRowBackground() {
        // Opaque light grey, darker than the F7F7F7 page background.
        return Color.parseColor("#DDDDDD");
    }

    @Override
    public int incidentalFormValue() { return R.style.incidentalFormValue_light_theme; }

    @Override
    public int incidentalFormHighlight() { return R.style.incidentalFormHighlight_light_theme; }

    @Override
    public int lightH2() {
        return R.style.theme_light_homepageH2;
    }

    @Override
    public int bannerHeading() { return R.style.theme_light_bannerHeading; }

    @Override
    public int incidental() { return R.style.theme_light_incidental; }

    @Override
    public int tiny() { return R.style.theme_light_tiny; }

    @Override
    public int incidentalLabel() { return R.style.theme_light_incidentalLabel; }

    @Override
    public int link() {
        return R.style.theme_light_link;
    }

    @Override
    public int switchBabyName() {
        return R.style.theme_light_switchBabyName;
    }

    @Override
    public int colorWelcomeMessageBackground() { return colorRow(); }

    /**
     * Color.BLACK is already a colour int, 0xFF000000.
     */
    @Override
    public int colorHeatmapTextColor() { return Color.BLACK; }

    @Override
    public int colorListViewSeperator() {
        // The literal is already in ARGB form with alpha 0xff, so it needs no parsing.
        return 0xffe2eaf3;
    }

    @Override
    public int colorAlert() {
        // AARRGGBB with full alpha, so the result is opaque pure red.
        return Color.parseColor("#ffff0000");
    }

    @Override
    public int colorNormalText() {
        // Parses to the same value as Color.BLACK, on every call.
        return Color.parseColor("#000000");
    }

    @Override
    public int colorTriggerTimeText() {
        // Returns a style resource id, not a colour.
        return R.style.theme_light_settingsTriggerItem;
    }

    /**
     * A colour resource id that colorWelcomeMessageBackground also returns.
     */
    @Override
    public int colorRow() { return R.color.theme_light_row;  }

    @Override
    public int teethBackgroundColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int colorRowClickedActivatable() {
        // Drawable resource ids; the selected-row look comes from drawables rather than plain
        // colours.
        return R.drawable.bluewhite_color_row_activatable;
    }

    @Override
    public int colorRowClickedOn() {
        return R.drawable.bluewhite_row_clicked;
    }

    @Override
    public int noNotesTextStyle() {
        return R.style.theme_light_noNoteTextStyle;
    }

    @Override
    public int notesTextStyle() {
        return R.style.theme_light_noteTextStyle;
    }

    @Override
    public int rowsNotesTextStyle() {
        return R.style.theme_light_rowsNotesTextStyle;
    }

    @Override
    public int colorHomepageTrendingAxisFontColor() { return Color.BLACK; }

    @Override
    public int clickable_row_title_text() {
        return R.style.BlueWhite_clickableRow_titleText;
    }

    @Override
    public int widget_layout_flattened_dialog_three_buttons_background() {
        return R.drawable.widget_layout_flattened_dialog_three_buttons_light_background;
    }

    @Override
    public int widget_layout_flattened_dialog_three_buttons_background_disabled() {
        // The disabled and off states of the three-button dialog use separate drawables from the
        // normal background above.
        return R.drawable.borderless_button_light_row_clicked;
    }

    @Override
    public int widget_layout_flattened_dialog_three_buttons_background_off() {
        return R.drawable.borderless_button_light_row;
    }

    @Override
    public int borderless_button_default_text_color() {
        // Dark grey text as an opaque colour int, while the header variant below is white.
        return Color.parseColor("#333333");
    }

    @Override
    public int borderless_button_header_text_color() {
        return Color.parseColor("#FFFFFF");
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
        // Every subclass is treated as a day theme unless it overrides this.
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
    public int featureBabyNameSmall() {
        return R.style.theme_light_featureBabyNameSmall;
    }

    @Override
    public int featureBabyNameNavBar() {
        return R.style.theme_light_featureBabyNameNavBar;
    }

    @Override
    public int navigationDrawer_babyName() {
        return R.style.theme_light_navigation_drawer_header_baby_name;
    }

    @Override
    public int navigationDrawer_babyDetails() {
        return R.style.theme_light_navigation_drawer_header_baby_details;
    }

    @Override
    public int featureBabyBirthDate() {
        return R.style.theme_light_featureBabyBirthDate;
    }

    @Override
    public int colorIncidentalAlert() {
        return R.style.incidentalAlert;
    }

    @Override
    public int colorMainMenuLabel() {
        return R.style.theme_light_mainMenuLabel;
    }

    @Override
    public int formLabel() {
        return R.style.theme_light_formLabel;
    }

    @Override
    public int biggerFormLabel() {
        return R.style.theme_light_bigger_formLabel;
    }

    @Override
    public int formValue() {
        return R.style.theme_light_formValue;
    }

    @Override
    public int recordRowPrimaryTextOnly() {
        return R.style.record_row_primary_only_text_light;
    }

    @Override
    public int recordRowPrimaryText() {
        return R.style.record_row_primary_text_light;
    }

    @Override
    public int recordRowSecondaryText() {
        return R.style.record_row_secondary_text_light;
    }

    @Override
    public int todaySummaryRowPrimaryTextBig() {
        return R.style.today_summary_row_primary_text_big;
    }

    @Override
    public int todaySummaryRowPrimaryTextBody() {
        return R.style.today_summary_row_primary_text_body;
    }

    @Override
    public int todaySummaryRowSecondaryTextBig() {
        return R.style.today_summary_row_secondary_text_big;
    }

    @Override
    public int todaySummaryRowSecondaryTextBody() {
        return R.style.today_summary_row_secondary_text_body;
    }

    @Override
    public int todaySummaryRowBackground() {
        return R.color.today_summary_background;
    }

    @Override
    public int welcomeValue() {
        return R.style.theme_light_welcomeValue;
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
        return R.style.theme_light_feedingHistoryTimeSince;
    }

    @Override
    public int feedingHistoryTimeSinceNonBold() {
        return R.style.theme_light_feedingHistoryTimeSince_nonbold;
    }

    @Override
    public int paragraphText() {
        return R.style.theme_light_paragraphText;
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
    public final int fabButtonRevealed_LabelAppearanceResourceId() { return R.style.floating_action_button_revealed_row_text_label_light; }
}
