/*
 * Supplies the light green skin's look. Each getter answers one styling question with a fixed int.
 * That int is either an Android resource id (R.color, R.style or R.drawable) or an ARGB colour
 * already parsed by Color.parseColor or written as a literal. Both kinds share the int return
 * type, so a caller must know which kind each method yields. Several getters delegate to others so
 * that paired values stay equal. The only inputs consulted are the device API level in
 * pickerDialogTheme and the Activity's resources in statusBarColor.
 */
package au.com.melridex.android.babyfeeding.client.android.skins;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * Interface methods not defined here come from AbstractLightThemeSkinConfigFactory, because this
 * class is concrete and must satisfy every method of SkinConfigFactory.
 */
public class PureGreenSkinConfigFactory extends AbstractLightThemeSkinConfigFactory implements SkinConfigFactory {

	/**
	 * Returns a colour resource id for use as a background, unlike pageBackgroundColor, which
	 * returns the resolved ARGB value.
	 */
	@Override
	public int pageBackground() {
		return R.color.PureGreen_Background;
	}
	
	/**
	 * The six-digit form is parsed with full alpha, so this colour is opaque; the same text is
	 * kept as SkinConfigFactory.PAGE_BACKGROUND_COLOR.
	 */
	@Override
	public int pageBackgroundColor() {
		return Color.parseColor("#F7F7F7");
	}
	
	/**
	 * The eight-digit #AARRGGBB form gives alpha 0x60, which is 96 of 255 or about 38% opacity,
	 * over the same grey as pageBackgroundColor; it matches REPORT_LEGEND_BACKGROUND_LIGHT.
	 */
	@Override
	public int reportLegendBackgroundColor () {
		return Color.parseColor("#60F7F7F7");
	}

	@Override
	public int fontColorOnTimelineRow() {
		return Color.parseColor("#888888");
	}
	/**
	 * Delegates so the label background follows the page colour whenever that value changes.
	 */
	@Override
	public int timelineRowLabelBackground(){
		return pageBackgroundColor();
	}
	@Override
	public int timelineFutureRowBackground(){
		return Color.parseColor("#DDDDDD");
	}
	/**
	 * Parsed opaque white, as opposed to colorRow, which returns a colour resource id.
	 */
	@Override
	public int colorRowColor(){
		return Color.parseColor("#FFFFFF");
	}
	@Override
	public int h1() {
		return R.style.PureGreen_h1;
	}

	@Override
	public int h2() {
		return R.style.PureGreen_h2;
	}
	
	/**
	 * The context is not used; the colour is fixed.
	 */
	@Override
	public int tabPagerTitleColor(Context context){
		return Color.parseColor("#305975");
	}
	
	/**
	 * The context is not used; this green is the same one used by temperatureGraphPointColor and
	 * headerHexColorString.
	 */
	@Override
	public int pagingDotColor(Context context){
		return Color.parseColor("#65D156");
	}
	
	@Override
	public int lightH2() {
		return R.style.PureGreen_homepageH2;
	}

	@Override
	public int colorLightH2Background() {
		return R.color.PureGreen_homepageH2Background;
	}

	@Override
	public int bannerHeading() {
		return R.style.PureGreen_bannerHeading;
	}

	@Override
	public int incidental() {
		return R.style.PureGreen_incidental;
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
		return R.style.PureGreen_tiny;
	}
	
	@Override
	public int incidentalLabel() {
		return R.style.PureGreen_incidentalLabel;
	}

	@Override
	public int switchBabyName() {
		return R.style.PureGreen_switchBabyName;
	}

	/**
	 * Colour resource id that colorWelcomeMessageBackground also returns.
	 */
	@Override
	public int colorRow() {
		return R.color.PureGreen_row;
	}

	/**
	 * Parsed opaque white, the same value as colorRowColor.
	 */
	@Override
	public int teethBackgroundColor() { return Color.parseColor("#FFFFFF"); }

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
		return R.drawable.navigation_drawer_row_background_puregreen;
	}

	@Override
	public int navigationDrawerCurrentScreenRowBackground() {
		return R.drawable.puregreen_navigation_drawer_background_row_color_on;
	}

	@Override
	public int navigationDrawerTitleRowBackground() {
		return R.drawable.puregreen_navigation_drawer_background_title_row;
	}

	/**
	 * Baby detail rows share the title row drawable by delegation.
	 */
	@Override
	public int navigationDrawerBabyDetailRowBackground() {
		return navigationDrawerTitleRowBackground();
	}

	/**
	 * Same resource id as navigationDrawerTitleSeperatorColor, so both separators match.
	 */
	@Override
	public int navigationDrawerRowSeperator() {
		return R.color.PureGreen_navigation_drawer_row_seperator;
	}

	@Override
	public int navigationDrawerSubTitleText() {
		return R.style.PureGreen_navigationDrawerSubTitle;
	}

	@Override
	public int navigationDrawerTitleSeperatorColor() {
		return R.color.PureGreen_navigation_drawer_row_seperator;
	}

	@Override
	public int colorGroupHeadingRow () {
		return R.color.PureGreen_groupHeadingRow;
	}

	/**
	 * Returns a style resource id despite the colour prefix; the same holds for
	 * colorTriggerTimeText and colorIncidentalAlert.
	 */
	@Override
	public int colorMainMenuLabel () {
		return R.style.PureGreen_mainMenuLabel;
	}

	@Override
	public int formLabel() {
		return R.style.PureGreen_formLabel;
	}

	@Override
	public int biggerFormLabel() {
		return R.style.theme_light_bigger_formLabel;
	}

	@Override
	public int formValue() {
		return R.style.PureGreen_formValue;
	}

	@Override
	public int welcomeValue() {
		return R.style.PureGreen_welcomeValue;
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
		return R.style.PureGreen_feedingHistoryTimeSince;
	}

	@Override
	public int feedingHistoryTimeSinceNonBold() {
		return R.style.PureGreen_feedingHistoryTimeSince_nonbold;
	}


	@Override
	public int paragraphText() {
		return R.style.PureGreen_paragraphText;
	}

	@Override
	public int backgroundHeader() {
		return R.drawable.header_background_puregreen;
	}

	/**
	 * The footer reuses the header drawable by delegation.
	 */
	@Override
	public int backgroundFooter() {
		return backgroundHeader();
	}

	@Override
	public int drawableBannerBackgroundHeader() {
		return R.drawable.puregreen_banner_background_header;
	}

	@Override
	public int drawableNotificationDeleteIcon () {
		return R.drawable.puregreen_notification_button_delete;
	}

	@Override
	public int drawableSkinnyActionButton() {
		return R.drawable.light_theme_button_skinny_action;
	}

	@Override
	public int drawableAlarmScreenIconBackground () {
		return R.drawable.alarm_screen_icon_background_puregreen;
	}

	@Override
	public int drawableTodaySummaryButtonBackground () {
		return R.drawable.today_summary_button_header_background_material_pink;
	}

	@Override
	public int drawableGeneralNotesFilterButtonBackgroundOff() {
		return R.drawable.general_notes_filter_button_background_puregreen;
	}

	@Override
	public int drawableGeneralNotesFilterButtonBackgroundOn() {
		return R.drawable.general_notes_filter_button_background_puregreen_on;
	}

	@Override
	public int colorTriggerTimeText () {
		return R.style.PureGreen_settingsTriggerItem;
	}

	/**
	 * Eight-digit form with alpha ff, giving opaque pure red.
	 */
	@Override
	public int colorAlert () {
		return Color.parseColor("#ffff0000");
	}

	/**
	 * Parsed opaque black; colorHeatmapTextColor reaches the same value through the Color.BLACK
	 * constant.
	 */
	@Override
	public int colorNormalText () {
		return Color.parseColor("#000000");
	}

	@Override
	public int colorHeatmapTextColor() {
		return Color.BLACK;
	}

	@Override
	public int colorListViewSeperator() {
		// A raw ARGB int, not a resource id, with an FF alpha byte so the colour is opaque.
		return 0xFFE2EAF3;
	}

	/**
	 * Passes on the colour resource id from colorRow, so the result is a resource id, not an ARGB
	 * value.
	 */
	@Override
	public int colorWelcomeMessageBackground () {
		return colorRow();
	}

	@Override
	public int featureBabyNameSmall() {
		return R.style.PureGreen_featureBabyNameSmall;
	}

	@Override
	public int featureBabyNameNavBar () {
		return R.style.BlueWhite_featureBabyNameNavBar;
	}

	@Override
	public int featureBabyBirthDate() { return R.style.PureGreen_featureBabyBirthDate; }

	@Override
	public int colorIncidentalAlert() { return R.style.incidentalAlert; }

	@Override
	public int colorHomepageTrendingAxisFontColor() { return Color.BLACK; }

	@Override
	public int noNotesTextStyle() { return R.style.PureGreen_noNoteTextStyle; }

    @Override
    public int notesTextStyle() { return R.style.PureGreen_noteTextStyle; }

	/**
	 * Below API 21 (Lollipop) the result is TimePickerDialog.THEME_HOLO_LIGHT, a framework theme
	 * constant rather than a resource id. From API 21 on it is the skin's own dialog style. An API
	 * 19 device therefore gets the Holo light picker.
	 */
	@Override
	public int pickerDialogTheme () {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
				TimePickerDialog.THEME_HOLO_LIGHT :
				R.style.DialogTheme_PureGreen;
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
		return R.drawable.puregreen_widget_layout_flattened_header_button_background;
	}

	@Override
	public int widget_layout_flattened_header_button_transparent_off_background() {
		return R.drawable.widget_layout_flattened_header_button_transparent_off_background;
	}

	@Override
	public int widget_layout_flattened_header_button_background_off() {
		return R.drawable.puregreen_widget_layout_flattened_header_button_background_off;
	}

	@Override
	public int widget_layout_flattened_dialog_three_buttons_background_disabled() {
		return R.drawable.borderless_button_light_row_clicked;
	}

	@Override
	public int widget_layout_flattened_dialog_three_buttons_background_off() {
		return R.drawable.borderless_button_light_row;
	}

	/**
	 * These three text colours are parsed ARGB values, unlike the drawable resource ids returned
	 * around them.
	 */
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
		return Color.parseColor("#009f04");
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
	 * false marks this as a light skin for code that branches on night mode.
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
	 * The same green as pagingDotColor, parsed to ARGB.
	 */
	@Override
	public int temperatureGraphPointColor() {
		return Color.parseColor("#65D156");
	}

	/**
	 * The unparsed text of that same green, for callers that need a colour string rather than an
	 * int.
	 */
	@Override
	public String headerHexColorString() {
		return "#65D156";
	}

	/**
	 * Resolves the colour resource through the Activity's resources at call time, so activity must
	 * not be null.
	 */
	@Override
	public int statusBarColor(Activity activity) {
		return activity.getResources().getColor(R.color.PureGreen_status_bar);
	}

    /**
     * A colour resource id used as a tint, not an ARGB value.
     */
    @Override
    public int fabButtonBackgroundTintResourceId() {
        return R.color.puregreen_accent_200;
    }

    /**
     * Also returns a colour resource id rather than a parsed colour.
     */
    @Override
    public int fabButtonRippleColor() {
        return R.color.puregreen_accent_700;
    }

    @Override
    public int fabButtonRevealed_BackgroundButtons() {
        return R.drawable.puregreen_floating_action_button_revealed_button_background;
    }

    @Override
    public int fabButtonRevealed_LabelBackgroundResourceId() {
        return R.drawable.puregreen_floating_action_button_revealed_label_background;
    }

}
