/*
 * Supplies the Sunset skin's look to callers that style views through SkinConfigFactory: each
 * method returns either an Android resource id (an R.color, R.style or R.drawable entry) or an
 * ARGB color int parsed from a hex literal. The class declares no fields, so its methods can be
 * called in any order and any number of times. A few methods call sibling methods so that paired
 * values stay equal. Callers must know which kind of value each method returns, because a resource
 * id has to be resolved through Resources before it can be used as a color.
 */
package au.com.melridex.android.babyfeeding.client.android.skins;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * A light skin: it extends the light-theme base class, and isNightTheme returns false to match.
 * Every hex literal is parsed again on each call, and nothing is cached.
 */
public class SunsetSkinConfigFactory
        extends AbstractLightThemeSkinConfigFactory implements SkinConfigFactory {

    /**
     * Returns a color resource id, not a color; pageBackgroundColor gives an ARGB int for callers
     * that need the value directly.
     */
    @Override
    public int pageBackground() {
        return R.color.sunset_Background;
    }

    /**
     * A six-digit hex string gets full alpha from Color.parseColor, so this is opaque 0xFFF7F7F7;
     * timelineRowLabelBackground also returns this value.
     */
    public int pageBackgroundColor() {
        return Color.parseColor("#F7F7F7");
    }

    /**
     * The eight-digit form is #AARRGGBB: the same grey as pageBackgroundColor with alpha 0x60 (96
     * of 255, about 38% opacity), so the legend background is translucent.
     */
    @Override
    public int reportLegendBackgroundColor() {
        return Color.parseColor("#60F7F7F7");
    }

    public int fontColorOnTimelineRow() {
        return Color.parseColor("#888888");
    }

    /**
     * Delegates so that the row label always matches the page background; changing
     * pageBackgroundColor moves both.
     */
    public int timelineRowLabelBackground() {
        return pageBackgroundColor();
    }

    public int timelineFutureRowBackground() {
        return Color.parseColor("#DDDDDD");
    }

    /**
     * Opaque white as an ARGB int; colorRow, by contrast, returns a color resource id.
     */
    public int colorRowColor() {
        return Color.parseColor("#FFFFFF");
    }

    public int h1() {
        return R.style.sunset_h1;
    }

    public int h2() {
        return R.style.sunset_h2;
    }

    /**
     * The context argument is unused. The same teal literal is returned by pagingDotColor and
     * borderless_button_highlight_text_color, so change all three together to keep the accent
     * consistent.
     */
    public int tabPagerTitleColor(Context context) {
        return Color.parseColor("#50AAA0");
    }

    public int pagingDotColor(Context context) {
        return Color.parseColor("#50AAA0");
    }

    public int lightH2() {
        return R.style.sunset_homepageH2;
    }

    public int colorLightH2Background() {
        return R.color.sunset_homepageH2Background;
    }

    public int bannerHeading() {
        return R.style.sunset_bannerHeading;
    }

    public int incidental() {
        return R.style.sunset_incidental;
    }

    @Override
    public int incidentalFormValue() {
        return R.style.incidentalFormValue_light_theme;
    }

    @Override
    public int incidentalFormHighlight() {
        return R.style.incidentalFormHighlight_light_theme;
    }

    public int tiny() {
        return R.style.sunset_tiny;
    }

    public int incidentalLabel() {
        return R.style.sunset_incidentalLabel;
    }

    @Override
    public int switchBabyName() {
        return R.style.sunset_switchBabyName;
    }

    /**
     * Color resource id; colorWelcomeMessageBackground returns this too, so callers of either
     * method must resolve it through Resources.
     */
    public int colorRow() {
        return R.color.sunset_row;
    }

    @Override
    public int teethBackgroundColor() {
        return Color.parseColor("#FFFFFF");
    }

    /**
     * The bluewhite-prefixed drawables are shared: TomAndHarrySkinConfigFactory returns the same
     * ids, so editing those drawables changes both skins.
     */
    public int colorRowClickedActivatable() {
        return R.drawable.bluewhite_color_row_activatable;
    }

    public int colorRowClickedOn() {
        return R.drawable.bluewhite_row_clicked;
    }

    public int navigationDrawerRowBackground() {
        return R.drawable.navigation_drawer_row_background_sunset;
    }

    public int navigationDrawerCurrentScreenRowBackground() {
        return R.drawable.sunset_navigation_drawer_background_row_color_on;
    }

    public int navigationDrawerTitleRowBackground() {
        return R.drawable.sunset_navigation_drawer_background_title_row;
    }

    /**
     * Reuses the title-row drawable, so the baby detail row and the title row look the same in
     * this skin.
     */
    public int navigationDrawerBabyDetailRowBackground() {
        return navigationDrawerTitleRowBackground();
    }

    public int navigationDrawerRowSeperator() {
        return R.color.sunset_navigation_drawer_row_seperator;
    }

    public int navigationDrawerSubTitleText() {
        return R.style.sunset_navigationDrawerSubTitle;
    }

    /**
     * The same color resource as navigationDrawerRowSeperator, so row separators and title
     * separators always match.
     */
    public int navigationDrawerTitleSeperatorColor() {
        return R.color.sunset_navigation_drawer_row_seperator;
    }

    public int colorGroupHeadingRow() {
        return R.color.sunset_groupHeadingRow;
    }

    /**
     * Despite the color prefix, this returns a style resource id, as do colorTriggerTimeText and
     * colorIncidentalAlert.
     */
    public int colorMainMenuLabel() {
        return R.style.sunset_mainMenuLabel;
    }

    public int formLabel() {
        return R.style.sunset_formLabel;
    }

    @Override
    public int biggerFormLabel() {
        return R.style.theme_light_bigger_formLabel;
    }

    public int formValue() {
        return R.style.sunset_formValue;
    }

    public int welcomeValue() {
        return R.style.sunset_welcomeValue;
    }

    public int introAnimatedTextExplanation() {
        return R.style.intro_animated_text_explanation_light;
    }

    public int introAnimatedTextExplanationTitle() {
        return R.style.intro_animated_text_explanation_title_light;
    }

    public int feedingHistoryTimeSince() {
        return R.style.sunset_feedingHistoryTimeSince;
    }

    public int feedingHistoryTimeSinceNonBold() {
        return R.style.sunset_feedingHistoryTimeSince_nonbold;
    }

    public int paragraphText() {
        return R.style.sunset_paragraphText;
    }

    public int backgroundHeader() {
        return R.drawable.header_background_sunset;
    }

    /**
     * The footer takes the header drawable, so both bars share one background.
     */
    public int backgroundFooter() {
        return backgroundHeader();
    }

    public int drawableBannerBackgroundHeader() {
        return R.drawable.sunset_banner_background_header;
    }

    public int drawableNotificationDeleteIcon() {
        return R.drawable.sunset_notification_button_delete;
    }

    public int drawableSkinnyActionButton() {
        return R.drawable.light_theme_button_skinny_action;
    }

    public int drawableAlarmScreenIconBackground() {
        return R.drawable.alarm_screen_icon_background_sunset;
    }

    /**
     * A shared drawable rather than a sunset-specific one; TomAndHarrySkinConfigFactory returns
     * the same id.
     */
    @Override
    public int drawableTodaySummaryButtonBackground() {
        return R.drawable.today_summary_button_header_background_material_pink;
    }

    public int drawableGeneralNotesFilterButtonBackgroundOff() {
        return R.drawable.general_notes_filter_button_background_sunset;
    }

    public int drawableGeneralNotesFilterButtonBackgroundOn() {
        return R.drawable.general_notes_filter_button_background_sunset_on;
    }

    public int colorTriggerTimeText() {
        return R.style.sunset_settingsTriggerItem;
    }

    /**
     * In #AARRGGBB form, ff alpha plus ff0000 gives opaque red.
     */
    public int colorAlert() {
        return Color.parseColor("#ffff0000");
    }

    public int colorNormalText() {
        return Color.parseColor("#000000");
    }

    @Override
    public int colorHeatmapTextColor() {
        return Color.BLACK;
    }

    @Override
    public int colorListViewSeperator() {
        // Written as a literal ARGB int, so no parsing happens; the FF alpha byte makes it opaque.
        return 0xFFE2EAF3;
    }

    /**
     * Returns colorRow's resource id, so this is a resource to resolve, not an ARGB value.
     */
    public int colorWelcomeMessageBackground() {
        return colorRow();
    }

    public int featureBabyNameSmall() {
        return R.style.sunset_featureBabyNameSmall;
    }

    public int featureBabyNameNavBar() {
        return R.style.BlueWhite_featureBabyNameNavBar;
    }

    @Override
    public int featureBabyBirthDate() {
        return R.style.sunset_featureBabyBirthDate;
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
        return R.style.sunset_noNoteTextStyle;
    }

    @Override
    public int notesTextStyle() {
        return R.style.sunset_noteTextStyle;

    }

    @Override
    public int pickerDialogTheme() {
        // On a device below API level 21 (for example API 19), this returns the framework constant
        // AlertDialog.THEME_HOLO_LIGHT. From API level 21 on, it returns the sunset dialog style.
        // Only the second value is an R.style id.
        if (Build.VERSION.SDK_INT < 21) {
            return android.app.AlertDialog.THEME_HOLO_LIGHT;
        }

        return R.style.DialogTheme_Sunset;
    }

    public int clickable_row_title_text() {
        return R.style.BlueWhite_clickableRow_titleText;
    }

    public int widget_layout_flattened_dialog_three_buttons_background() {
        return R.drawable.widget_layout_flattened_dialog_three_buttons_light_background;
    }

    public int widget_layout_flattened_header_button_background() {
        return R.drawable.sunset_widget_layout_flattened_header_button_background;
    }

    public int widget_layout_flattened_header_button_transparent_off_background() {
        return R.drawable.sunset_widget_layout_flattened_header_button_transparent_off_background;
    }

    public int widget_layout_flattened_header_button_background_off() {
        return R.drawable.sunset_widget_layout_flattened_header_button_background_off;
    }

    public int widget_layout_flattened_dialog_three_buttons_background_disabled() {
        return R.drawable.borderless_button_light_row_clicked;
    }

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
     * The same teal as tabPagerTitleColor and pagingDotColor.
     */
    @Override
    public int borderless_button_highlight_text_color() {
        return Color.parseColor("#50AAA0");
    }

    public int widget_layout_flattened_back_button_image() {
        return R.drawable.flattend_back_arrow_light;
    }

    public int widget_layout_flattened_header_add_button() {
        return R.drawable.flattend_header_add;
    }

    @Override
    public int pumpingTransferredIcon() {
        return R.drawable.pumping_transferred_icon;
    }

    /**
     * Returns false, in keeping with the light-theme base class that this skin extends.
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
     * The same hex as headerHexColorString, so graph points take the header color; edit both
     * literals together.
     */
    @Override
    public int temperatureGraphPointColor() {
        return Color.parseColor("#EA937D");
    }

    /**
     * Returns the hex text instead of a parsed int, for callers that need the string form; keep it
     * equal to the literal in temperatureGraphPointColor.
     */
    @Override
    public String headerHexColorString() {
        return "#EA937D";
    }

    /**
     * Unlike most methods here, this resolves the color resource to an ARGB int through the
     * activity's Resources. The activity must therefore be non-null, and a missing resource makes
     * getColor throw Resources.NotFoundException.
     */
    @Override
    public int statusBarColor(Activity activity) {
        return activity.getResources().getColor(R.color.sunset_status_bar);
    }

    /**
     * Color resource id, not a resolved color.
     */
    @Override
    public int fabButtonBackgroundTintResourceId() {
        return R.color.sunset_accent_200;
    }

    /**
     * Also returns a color resource id rather than an ARGB int, despite the name.
     */
    @Override
    public int fabButtonRippleColor() {
        return R.color.sunset_accent_700;
    }

    /**
     * The revealed-button background and the revealed-label background below come as a pair, and
     * both are sunset-specific drawables.
     */
    @Override
    public int fabButtonRevealed_BackgroundButtons() {
        return R.drawable.sunset_floating_action_button_revealed_button_background;
    }

    @Override
    public int fabButtonRevealed_LabelBackgroundResourceId() {
        return R.drawable.sunset_floating_action_button_revealed_label_background;
    }

}
