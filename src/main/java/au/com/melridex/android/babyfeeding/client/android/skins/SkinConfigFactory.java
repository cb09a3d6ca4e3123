/*
 * Declares the contract a skin implements, with one getter per visual element, each returning the
 * int the UI needs for that element. That int may be a resource id for a style, colour or
 * drawable, or an ARGB colour value. The interface does not mark which kind a method returns, so
 * implementations and callers must agree per method. Two string constants hold hex colour texts. A
 * few methods take a Context or Activity, which an implementation may use to resolve resources.
 */
package au.com.melridex.android.babyfeeding.client.android.skins;

import android.app.Activity;
import android.content.Context;

public interface SkinConfigFactory {

	int pageBackground();
	int pageBackgroundColor();
	int reportLegendBackgroundColor();
	int fontColorOnTimelineRow();
	int timelineRowLabelBackground();
	int timelineFutureRowBackground();
	int colorRowColor();
	/**
	 * The Context lets an implementation resolve colours from resources;
	 * PureGreenSkinConfigFactory ignores it and returns fixed colours.
	 */
	int pagingDotColor(Context context);
	int tabPagerTitleColor(Context context);
	int h1();
	int h2();
	int lightH2();
	int colorLightH2Background();
	int bannerHeading();
	int incidental();
	int incidentalFormValue();
	int incidentalFormHighlight();
	int tiny();
	int incidentalLabel();
	int switchBabyName();
	int colorRow();
	int teethBackgroundColor();
	int colorRowClickedActivatable();
	int colorRowClickedOn();
	int navigationDrawer_babyDetails();
	int navigationDrawer_babyName();
	int navigationDrawerCurrentScreenRowBackground();
	int navigationDrawerRowBackground();
	int navigationDrawerTitleRowBackground();
	int navigationDrawerBabyDetailRowBackground();
	int colorGroupHeadingRow ();
	int navigationDrawerRowSeperator();
	int navigationDrawerSubTitleText();
	int navigationDrawerTitleSeperatorColor();
	int colorMainMenuLabel ();
	int formLabel();
	int biggerFormLabel();
	int formValue();
	int welcomeValue();
	int introAnimatedTextExplanation();
	int introAnimatedTextExplanationTitle();
	int feedingHistoryTimeSince();
	int feedingHistoryTimeSinceNonBold();
	int paragraphText();
	int backgroundHeader();
	int backgroundFooter();
	int drawableBannerBackgroundHeader();
	int drawableNotificationDeleteIcon ();
	int drawableSkinnyActionButton();
	int drawableAlarmScreenIconBackground();
	int drawableTodaySummaryButtonBackground ();
	int drawableGeneralNotesFilterButtonBackgroundOff();
	int drawableGeneralNotesFilterButtonBackgroundOn();
	int colorTriggerTimeText ();
	int colorAlert ();
	int colorNormalText();
	int colorHeatmapTextColor();
	int colorListViewSeperator();
	int colorWelcomeMessageBackground ();
	int featureBabyNameSmall();
	int featureBabyNameNavBar();
	int featureBabyBirthDate();
	int colorIncidentalAlert();
	int colorHomepageTrendingAxisFontColor();
	int noNotesTextStyle();
    int notesTextStyle();
	/**
	 * May return a framework theme constant instead of a style resource id, depending on API
	 * level.
	 */
	int pickerDialogTheme ();
	int link();

	int clickable_row_title_text();
	int widget_layout_flattened_dialog_three_buttons_background();
	int widget_layout_flattened_header_button_background();
	int widget_layout_flattened_header_button_transparent_off_background();
	int widget_layout_flattened_header_button_background_off();
	int widget_layout_flattened_dialog_three_buttons_background_disabled();
	int widget_layout_flattened_dialog_three_buttons_background_off();
	int borderless_button_default_text_color();
	int borderless_button_header_text_color();
	int borderless_button_highlight_text_color();
	int widget_layout_flattened_back_button_image();
	int widget_layout_flattened_header_add_button();
	int pumpingTransferredIcon();
	boolean isNightTheme ();

	/**
	 * Fields in an interface are implicitly public, static and final; these hex texts match what
	 * PureGreenSkinConfigFactory parses for its page and legend colours, the second carrying alpha
	 * 0x60 in #AARRGGBB form.
	 */
	static final String PAGE_BACKGROUND_COLOR = "#F7F7F7";
	static final String REPORT_LEGEND_BACKGROUND_LIGHT = "#60F7F7F7";
	int introSpeechBubblePageBackground();
	int introSpeechBubbleBackground();
	int introSpeechBubbleBottomBackground();

	int temperatureGraphPointColor();

	/**
	 * Returns a colour as text rather than as a parsed int, unlike the other colour getters.
	 */
	String headerHexColorString();

	/**
	 * Takes an Activity so the colour can be resolved from its resources when called.
	 */
	int statusBarColor(Activity activity);

	int todaySummaryRowBackground();
	int todaySummaryRowPrimaryTextBig();
	int todaySummaryRowSecondaryTextBig();
	int todaySummaryRowPrimaryTextBody();
	int todaySummaryRowSecondaryTextBody();
	int recordRowPrimaryText();
	int recordRowSecondaryText();
	int recordRowPrimaryTextOnly();
	int rowsNotesTextStyle();

	int fabButtonBackgroundTintResourceId();
	int fabButtonRippleColor();

	int fabButtonRevealed_LabelAppearanceResourceId();
	int fabButtonRevealed_BackgroundButtons();
    int fabButtonRevealed_LabelBackgroundResourceId();
}
