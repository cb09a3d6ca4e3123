/*
 * Supplies the TomAndHarry skin's look to callers that style views through SkinConfigFactory: each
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
 * Each hex literal is parsed again on every call, and nothing is cached.
 */
public class TomAndHarrySkinConfigFactory
        extends AbstractLightThemeSkinConfigFactory implements SkinConfigFactory {

    /**
     * Returns a color resource id, not a color; pageBackgroundColor gives an ARGB int for callers
     * that need the value directly.
     */
    @Override
    public int pageBackground() {
        return R.color.tomandharry_Background;
    }

    /**
     * Color.parseColor adds full alpha to a six-digit hex string, so this is opaque 0xFFF7F7F7;
     * timelineRowLabelBackground returns it as well.
     */
    public int pageBackgroundColor() {
        return Color.parseColor("#F7F7F7");
    }

    /**
     * #AARRGGBB form: the page grey with alpha 0x60 (96 of 255, roughly 38% opacity), giving a
     * translucent legend background.
     */
    @Override
    public int reportLegendBackgroundColor() {
        return Color.parseColor("#60F7F7F7");
    }

    public int fontColorOnTimelineRow() {
        return Color.parseColor("#888888");
    }

    /**
     * Delegates, so the row label tracks the page background whenever pageBackgroundColor changes.
     */
    public int timelineRowLabelBackground() {
        return pageBackgroundColor();
    }

    public int timelineFutureRowBackground() {
        return Color.parseColor("#DDDDDD");
    }

    /**
     * Opaque white as an ARGB int, unlike colorRow, which returns a color resource id.
     */
    public int colorRowColor() {
        return Color.parseColor("#FFFFFF");
    }

    public int h1() {
        return R.style.tomandharry_h1;
    }

    public int h2() {
        return R.style.tomandharry_h2;
    }

    /**
     * The context argument is unused. This dark red literal is also returned by
     * borderless_button_highlight_text_color, so change the two together.
     */
    public int tabPagerTitleColor(Context context) {
        return Color.parseColor("#782325");
    }

    /**
     * Unlike the Sunset skin, the paging dots here use a different color from the tab titles.
     */
    public int pagingDotColor(Context context) {
        return Color.parseColor("#e09076");
    }

    public int lightH2() {
        return R.style.tomandharry_homepageH2;
    }

    public int colorLightH2Background() {
        return R.color.tomandharry_homepageH2Background;
    }

    public int bannerHeading() {
        return R.style.tomandharry_bannerHeading;
    }

    public int incidental() {
        return R.style.tomandharry_incidental;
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
        return R.style.tomandharry_tiny;
    }

    public int incidentalLabel() {
        return R.style.tomandharry_incidentalLabel;
    }

    @Override
    public int switchBabyName() {
        return R.style.tomandharry_switchBabyName;
    }

    /**
     * Color resource id; colorWelcomeMessageBackground returns it too, so both must be resolved
     * through Resources before drawing.
     */
    public int colorRow() {
        return R.color.tomandharry_row;
    }

    @Override
    public int teethBackgroundColor() {
        return Color.parseColor("#FFFFFF");
    }

    /**
     * The bluewhite-prefixed drawables are also returned by SunsetSkinConfigFactory, so editing
     * them changes both skins.
     */
    public int colorRowClickedActivatable() {
        return R.drawable.bluewhite_color_row_activatable;
    }

    public int colorRowClickedOn() {
        return R.drawable.bluewhite_row_clicked;
    }

    public int navigationDrawerRowBackground() {
        return R.drawable.navigation_drawer_row_background_tom_and_harry;
    }

    public int navigationDrawerCurrentScreenRowBackground() {
        return R.drawable.tomandharry_navigation_drawer_background_row_color_on;
    }

    public int navigationDrawerTitleRowBackground() {
        return R.drawable.tomandharry_navigation_drawer_background_title_row;
    }

    /**
     * Reuses the title-row drawable, so the baby detail row and the title row share one
     * background.
     */
    public int navigationDrawerBabyDetailRowBackground() {
        return navigationDrawerTitleRowBackground();
    }

    public int navigationDrawerRowSeperator() {
        return R.color.tomandharry_navigation_drawer_row_seperator;
    }

    public int navigationDrawerSubTitleText() {
        return R.style.tomandharry_navigationDrawerSubTitle;
    }

    /**
     * The same color resource as navigationDrawerRowSeperator, keeping both separators identical.
     */
    public int navigationDrawerTitleSeperatorColor() {
        return R.color.tomandharry_navigation_drawer_row_seperator;
    }

    public int colorGroupHeadingRow() {
        return R.color.tomandharry_groupHeadingRow;
    }

    /**
     * Returns a style resource id despite the color prefix; colorTriggerTimeText and
     * colorIncidentalAlert do the same.
     */
    public int colorMainMenuLabel() {
        return R.style.tomandharry_mainMenuLabel;
    }

    public int formLabel() {
        return R.style.tomandharry_formLabel;
    }

    @Override
    public int biggerFormLabel() {
        return R.style.theme_light_bigger_formLabel;
    }

    public int formValue() {
        return R.style.tomandharry_formValue;
    }

    public int welcomeValue() {
        return R.style.tomandharry_welcomeValue;
    }

    public int introAnimatedTextExplanation() {
        return R.style.intro_animated_text_explanation_light;
    }

    public int introAnimatedTextExplanationTitle() {
        return R.style.intro_animated_text_explanation_title_light;
    }

    public int feedingHistoryTimeSince() {
        return R.style.tomandharry_feedingHistoryTimeSince;
    }

    public int feedingHistoryTimeSinceNonBold() {
        return R.style.tomandharry_feedingHistoryTimeSince_nonbold;
    }

    public int paragraphText() {
        return R.style.tomandharry_paragraphText;
    }

    public int backgroundHeader() {
        return R.drawable.header_background_tomandharry;
    }

    /**
     * The footer delegates to the header, so one drawable serves both bars.
     */
    public int backgroundFooter() {
        return backgroundHeader();
    }

    public int drawableBannerBackgroundHeader() {
        return R.drawable.tomandharry_banner_background_header;
    }

    public int drawableNotificationDeleteIcon() {
        return R.drawable.tomandharry_notification_button_delete;
    }

    public int drawableSkinnyActionButton() {
        return R.drawable.light_theme_button_skinny_action;
    }

    public int drawableAlarmScreenIconBackground() {
        return R.drawable.alarm_screen_icon_background_tomandharry;
    }

    /**
     * A drawable shared with SunsetSkinConfigFactory, not one specific to this skin.
     */
    @Override
    public int drawableTodaySummaryButtonBackground() {
        return R.drawable.today_summary_button_header_background_material_pink;
    }

    public int drawableGeneralNotesFilterButtonBackgroundOff() {
        return R.drawable.general_notes_filter_button_background_tomandharry;
    }

    public int drawableGeneralNotesFilterButtonBackgroundOn() {
        return R.drawable.general_notes_filter_button_background_tomandharry_on;
    }

    public int colorTriggerTimeText() {
        return R.style.tomandharry_settingsTriggerItem;
    }

    /**
     * #ffff0000 read as #AARRGGBB is opaque red.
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
        // A literal ARGB int that needs no parsing; its leading FF byte makes it opaque.
        return 0xFFE2EAF3;
    }

    /**
     * Returns colorRow's resource id, so the result must be resolved rather than used as an ARGB
     * value.
     */
    public int colorWelcomeMessageBackground() {
        return colorRow();
    }

    public int featureBabyNameSmall() {
        return R.style.tomandharry_featureBabyNameSmall;
    }

    public int featureBabyNameNavBar() {
        return R.style.BlueWhite_featureBabyNameNavBar;
    }

    @Override
    public int featureBabyBirthDate() {
        return R.style.tomandharry_featureBabyBirthDate;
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
        return R.style.tomandharry_noNoteTextStyle;
    }

    @Override
    public int notesTextStyle() {
        return R.style.tomandharry_noteTextStyle;

    }

    @Override
    public int pickerDialogTheme() {
        // Below API level 21 (for example on API 19), this returns the framework constant
        // AlertDialog.THEME_HOLO_LIGHT. From API level 21 on, it returns this skin's dialog style.
        // Only the latter is an R.style id, so callers cannot assume an app resource in every
        // case.
        if (Build.VERSION.SDK_INT < 21) {
            return android.app.AlertDialog.THEME_HOLO_LIGHT;
        }



        return R.style.DialogTheme_TomAndHarry;
    }

    /**
     * A BlueWhite-prefixed style, shared with SunsetSkinConfigFactory.
     */
    public int clickable_row_title_text() {
        return R.style.BlueWhite_clickableRow_titleText;
    }


    public int widget_layout_flattened_dialog_three_buttons_background() {
        return R.drawable.widget_layout_flattened_dialog_three_buttons_light_background;
    }

    public int widget_layout_flattened_header_button_background() {
        return R.drawable.tomandharry_widget_layout_flattened_header_button_background;
    }

    public int widget_layout_flattened_header_button_transparent_off_background() {
        return R.drawable.tomandharry_widget_layout_flattened_header_button_transparent_off_background;
    }

    public int widget_layout_flattened_header_button_background_off() {
        return R.drawable.tomandharry_widget_layout_flattened_header_button_background_off;
    }

    /**
     * Disabled and off states reuse the generic light borderless-button drawables, not
     * skin-specific ones.
     */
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
     * Matches tabPagerTitleColor, so highlighted button text and tab titles share the accent.
     */
    @Override
    public int borderless_button_highlight_text_color() {
        return Color.parseColor("#782325");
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
     * Returns false, consistent with the light-theme base class.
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
     * The same hex as headerHexColorString, so graph points follow the header color; edit both
     * literals together.
     */
    @Override
    public int temperatureGraphPointColor() {
        return Color.parseColor("#404040");
    }

    /**
     * Returns the hex as text rather than an int, for callers that need the string form; keep it
     * equal to temperatureGraphPointColor's literal.
     */
    @Override
    public String headerHexColorString() {
        return "#404040";
    }

    /**
     * Resolves the color resource to an ARGB int through the activity's Resources, so the activity
     * must be non-null. A missing resource makes getColor throw Resources.NotFoundException.
     */
    @Override
    public int statusBarColor(Activity activity) {
        return activity.getResources().getColor(R.color.tomandharry_status_bar);
    }

    /**
     * Color resource id, not a resolved color.
     */
    @Override
    public int fabButtonBackgroundTintResourceId() {
        return R.color.tomandharry_accent_200;
    }

    /**
     * Returns a color resource id rather than an ARGB int, despite the name.
     */
    @Override
    public int fabButtonRippleColor() {
        return R.color.tomandharry_accent_700;
    }

    /**
     * The revealed-button background and the revealed-label background below form a pair of
     * drawables specific to this skin.
     */
    @Override
    public int fabButtonRevealed_BackgroundButtons() {
        return R.drawable.tomandharry_floating_action_button_revealed_button_background;
    }

    @Override
    public int fabButtonRevealed_LabelBackgroundResourceId() {
        return R.drawable.tomandharry_floating_action_button_revealed_label_background;
    }
}
