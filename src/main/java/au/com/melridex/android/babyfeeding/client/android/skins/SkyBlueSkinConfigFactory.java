/*
 * Supplies the sky blue skin. Each override returns one of three things: a resource id (style,
 * colour or drawable), a colour int already parsed from a hex string, or a literal.
 * SkinConfigurator and other callers pass these into view setters. The class holds no state, and
 * methods are independent except where one delegates to another. So changing pageBackgroundColor
 * also moves timelineRowLabelBackground, and backgroundHeader also sets backgroundFooter. Callers
 * must know which kind each method returns, because a resource id has to be resolved or applied as
 * a resource, while a parsed int is used directly.
 */
package au.com.melridex.android.babyfeeding.client.android.skins;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * Has no fields, so any instance gives the same answers and one can be shared freely.
 */
public class SkyBlueSkinConfigFactory extends AbstractLightThemeSkinConfigFactory implements SkinConfigFactory {
    @Override
    public int pageBackground() {
        // Returns a colour resource id, not a colour value; SkinConfigurator passes it to
        // setBackgroundResource.
        return R.color.SkyBlue_Background;
    }

    @Override
    public int pageBackgroundColor() {
        // Color.parseColor returns the ARGB int directly. A six-digit string gets full alpha, so
        // this is opaque.
        return Color.parseColor("#F7F7F7");
    }

    @Override
    public int reportLegendBackgroundColor() {
        // The eight-digit form is #AARRGGBB. Alpha 0x60 is 96 of 255, about 38% opaque, over the
        // same RGB as pageBackgroundColor.
        return Color.parseColor("#60F7F7F7");
    }

    @Override
    public int fontColorOnTimelineRow() {
        return Color.parseColor("#888888");
    }

    @Override
    public int timelineRowLabelBackground() {
        // Delegates so that timeline labels follow any change to the page colour.
        return pageBackgroundColor();
    }

    @Override
    public int timelineFutureRowBackground() {
        return Color.parseColor("#DDDDDD");
    }

    @Override
    public int colorRowColor() {
        // Parsed int form of a row colour. It is separate from the resource id in colorRow(), so
        // changing one does not change the other.
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int h1() {
        return R.style.SkyBlue_h1;
    }

    @Override
    public int h2() {
        return R.style.SkyBlue_h2;
    }

    /**
     * The context is not used here; the colour comes from a fixed literal.
     */
    @Override
    public int tabPagerTitleColor(final Context context) {
        return Color.parseColor("#659abe");
    }

    @Override
    public int pagingDotColor(final Context context) {
        return Color.parseColor("#659abe");
    }

    @Override
    public int lightH2() {
        return R.style.SkyBlue_homepageH2;
    }

    /**
     * Colour resource id, which SkinConfigurator applies as the background of the main-menu
     * screens header.
     */
    @Override
    public int colorLightH2Background() {
        return R.color.SkyBlue_homepageH2Background;
    }

    @Override
    public int bannerHeading() {
        return R.style.SkyBlue_bannerHeading;
    }

    @Override
    public int incidental() {
        return R.style.SkyBlue_incidental;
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
        return R.style.SkyBlue_tiny;
    }

    @Override
    public int incidentalLabel() {
        return R.style.SkyBlue_incidentalLabel;
    }

    @Override
    public int switchBabyName() {
        return R.style.SkyBlue_switchBabyName;
    }

    /**
     * Resource id form, used by SkinConfigurator for the numbered rows, action-button layers and
     * welcome messages.
     */
    @Override
    public int colorRow() {
        return R.color.SkyBlue_row;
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
        return R.drawable.navigation_drawer_row_background_sky_blue;
    }

    @Override
    public int navigationDrawerCurrentScreenRowBackground() {
        return R.drawable.skyblue_navigation_drawer_background_row_color_on;
    }

    @Override
    public int navigationDrawerTitleRowBackground() {
        return R.drawable.skyblue_navigation_drawer_background_title_row;
    }

    @Override
    public int navigationDrawerBabyDetailRowBackground() {
        // Title and baby-detail rows share one drawable through this delegation.
        return navigationDrawerTitleRowBackground();
    }

    @Override
    public int navigationDrawerRowSeperator() {
        return R.color.SkyBlue_navigation_drawer_row_seperator;
    }

    @Override
    public int navigationDrawerSubTitleText() {
        return R.style.SkyBlue_navigationDrawerSubTitle;
    }

    @Override
    public int navigationDrawerTitleSeperatorColor() {
        // Same colour resource as the row separator, so titles and rows are divided alike.
        return R.color.SkyBlue_navigation_drawer_row_seperator;
    }

    @Override
    public int colorGroupHeadingRow() {
        return R.color.SkyBlue_groupHeadingRow;
    }

    @Override
    public int colorMainMenuLabel() {
        return R.style.SkyBlue_mainMenuLabel;
    }

    @Override
    public int formLabel() {
        return R.style.SkyBlue_formLabel;
    }

    @Override
    public int biggerFormLabel() {
        return R.style.theme_light_bigger_formLabel;
    }

    @Override
    public int formValue() {
        return R.style.SkyBlue_formValue;
    }

    @Override
    public int welcomeValue() {
        return R.style.SkyBlue_welcomeValue;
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
        return R.style.SkyBlue_feedingHistoryTimeSince;
    }

    @Override
    public int feedingHistoryTimeSinceNonBold() {
        return R.style.SkyBlue_feedingHistoryTimeSince_nonbold;
    }

    @Override
    public int paragraphText() {
        return R.style.SkyBlue_paragraphText;
    }

    @Override
    public int backgroundHeader() {
        return R.drawable.header_background_skyblue;
    }

    @Override
    public int backgroundFooter() {
        // The footer reuses the header drawable, so changing backgroundHeader changes both.
        return backgroundHeader();
    }

    @Override
    public int drawableBannerBackgroundHeader() {
        return R.drawable.skyblue_banner_background_header;
    }

    @Override
    public int drawableNotificationDeleteIcon() {
        return R.drawable.skyblue_notification_button_delete;
    }

    @Override
    public int drawableSkinnyActionButton() {
        return R.drawable.light_theme_button_skinny_action;
    }

    @Override
    public int drawableAlarmScreenIconBackground() {
        return R.drawable.alarm_screen_icon_background_skyblue;
    }

    @Override
    public int drawableTodaySummaryButtonBackground() {
        return R.drawable.today_summary_button_header_background_material_pink;
    }

    @Override
    public int drawableGeneralNotesFilterButtonBackgroundOff() {
        // SkinConfigurator sets this "off" drawable on every main-menu tile.
        return R.drawable.general_notes_filter_button_background_skyblue;
    }

    @Override
    public int drawableGeneralNotesFilterButtonBackgroundOn() {
        return R.drawable.general_notes_filter_button_background_skyblue_on;
    }

    @Override
    public int colorTriggerTimeText() {
        return R.style.SkyBlue_settingsTriggerItem;
    }

    @Override
    public int colorAlert() {
        // The leading ff is full alpha in the #AARRGGBB form.
        return Color.parseColor("#ffff0000");
    }

    @Override
    public int colorNormalText() {
        return Color.parseColor("#000000");
    }

    @Override
    public int colorHeatmapTextColor() {
        // Framework constant that is already an ARGB int; no parsing is needed.
        return Color.BLACK;
    }

    @Override
    public int colorListViewSeperator() {
        // A raw ARGB int with an FF alpha byte. It is used directly as a divider gradient colour,
        // so it is opaque.
        return 0xFFE2EAF3;
    }

    @Override
    public int colorWelcomeMessageBackground() {
        // Returns colorRow()'s resource id, not a colour int, matching how SkinConfigurator
        // applies it as a background resource.
        return colorRow();
    }

    @Override
    public int featureBabyNameSmall() {
        return R.style.SkyBlue_featureBabyNameSmall;
    }

    @Override
    public int featureBabyNameNavBar() {
        return R.style.BlueWhite_featureBabyNameNavBar;
    }

    @Override
    public int featureBabyBirthDate() {
        return R.style.SkyBlue_featureBabyBirthDate;
    }

    /**
     * Despite its name this returns a style id, and SkinConfigurator passes it to
     * setTextAppearance.
     */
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
        return R.style.SkyBlue_noNoteTextStyle;
    }

    @Override
    public int notesTextStyle() {
        return R.style.SkyBlue_noteTextStyle;
    }

    @Override
    public int pickerDialogTheme() {
        // Below API 21 this returns the framework Holo light dialog theme constant instead of the
        // app style.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return android.app.AlertDialog.THEME_HOLO_LIGHT;
        } else {
            return R.style.DialogTheme_SkyBlue;
        }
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
        return R.drawable.skyblue_widget_layout_flattened_header_button_background;
    }

    @Override
    public int widget_layout_flattened_header_button_transparent_off_background() {
        // SkinConfigurator sets this as the background of every header image button.
        return R.drawable.skyblue_widget_layout_flattened_header_button_transparent_off_background;
    }

    @Override
    public int widget_layout_flattened_header_button_background_off() {
        return R.drawable.skyblue_widget_layout_flattened_header_button_background_off;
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

    @Override
    public int borderless_button_highlight_text_color() {
        return Color.parseColor("#659abe");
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
        return Color.parseColor("#ff91d2f9");
    }

    /**
     * Same colour as temperatureGraphPointColor but kept as a string, so the two literals have to
     * be kept in step by hand.
     */
    @Override
    public String headerHexColorString() {
        return "#ff91d2f9";
    }

    @Override
    public int statusBarColor(final Activity activity) {
        // Unlike most methods here, this resolves the colour resource itself and returns a ready
        // ARGB int, which is why it needs the activity.
        return activity.getResources().getColor(R.color.SkyBlue_status_bar);
    }

    @Override
    public int fabButtonBackgroundTintResourceId() {
        // Returns a resource id; SkinConfigurator resolves it with getColor before applying it as
        // a tint.
        return R.color.SkyBlue_accent_200;
    }

    @Override
    public int fabButtonRippleColor() {
        return R.color.SkyBlue_accent_700;
    }

    @Override
    public int fabButtonRevealed_BackgroundButtons() {
        // Drawable resource id for the buttons the FAB reveals, applied as a background resource.
        return R.drawable.skyblue_floating_action_button_revealed_button_background;
    }

    @Override
    public int fabButtonRevealed_LabelBackgroundResourceId() {
        return R.drawable.skyblue_floating_action_button_revealed_label_background;
    }

}
