/*
 * Styles a screen that has already been inflated, using the skin that is currently active.
 * configure() asks the application properties registry for the skin's SkinConfigFactory and then
 * walks a fixed list of widget ids. For each one it sets a text appearance, a background resource,
 * an image source, a list divider or the tint of the floating action button. Every lookup goes
 * through one helper that searches the dialog if one was given, then the view, then the activity,
 * so the same class serves all three kinds of host. Ids that are not in the current layout are
 * skipped, which lets one list cover many screens.
 */
package au.com.melridex.android.babyfeeding.client.android.skins;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SkinConfigurator {
    private final Activity activity;
    /**
     * Optional lookup roots, each set by only one constructor. When set, the dialog takes
     * precedence over the view, and the view over the activity.
     */
    private Dialog dialog;
    private View view;
    /**
     * Built from the activity in every constructor, so the skin can be read without any further
     * setup.
     */
    private ApplicationPropertiesRegistry registry;
    /**
     * Null until configure() runs. Every configure* helper reads it, so those helpers may only run
     * from inside configure().
     */
    private SkinConfigFactory skinConfigFactory;

    /**
     * Activity-only form: dialog and view stay null, so every lookup falls through to
     * activity.findViewById.
     */
    public SkinConfigurator(final Activity activity) {
        this.activity = activity;
        this.dialog = null;

        registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    /**
     * Views are looked up inside the dialog, while the activity still supplies the resources and
     * the Context for text appearances.
     */
    public SkinConfigurator(final Activity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;

        registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    /**
     * Views are looked up under the given root view instead of the whole activity.
     */
    public SkinConfigurator(final Activity activity, final View view) {
        this.activity = activity;
        this.view = view;

        registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    /**
     * Fetches the factory again on each call, so a later call applies whatever skin the registry
     * reports at that moment. The layout must already be set, because ids that do not resolve yet
     * are skipped silently.
     */
    public void configure() {
        skinConfigFactory = registry.skin().getSkinConfigFactory();

        configurePageContainer();
        configureTextViews();
        configureViewGroups();
        configureImageButtons();
        configureImageViews();
        configureListViewDividers();
        configureFabButton();
    }

    private void configureFabButton() {
        // This id only exists on some layouts. On any other screen the lookup returns null and the
        // button step does nothing.
        final FloatingActionButton fabButton = (FloatingActionButton) findViewById(R.id.feed_baby_fab_button);

        if (fabButton != null) {
            // The factory gives a colour resource id, so it is first resolved to an ARGB int
            // through the activity's resources. ColorStateList.valueOf then applies that one
            // colour in every state.
            int color = activity.getResources().getColor(skinConfigFactory.fabButtonBackgroundTintResourceId());
            fabButton.setBackgroundTintList(ColorStateList.valueOf(color));
            fabButton.setRippleColor(skinConfigFactory.fabButtonRippleColor());
        }
    }

    private void configureListViewDividers() {
        // Only the feeding sessions list gets a skinned divider; any other ListView keeps its
        // layout divider.
        configureListViewDivider(R.id.feedingSessions, skinConfigFactory.colorListViewSeperator());
    }

    private void configureListViewDivider(final int id, final int color) {
        final ListView listView = (ListView) findViewById(id);

        if (listView != null) {
            // Both gradient stops use the same colour, so the gradient draws as a solid band.
            final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color});

            listView.setDivider(gradientDrawable);
            // ListView.setDivider resets the divider height to the drawable's intrinsic height, so
            // the height has to be set after the divider. The value is in pixels.
            listView.setDividerHeight(5);
        }
    }

    /**
     * The generic return lets callers cast at the call site. A mismatch between an id and a widget
     * type therefore throws ClassCastException in the caller, not here. The exception is thrown
     * only when activity, dialog and view are all null.
     */
    private <T> T findViewById(final int theId) {
        if (dialog != null) {
            return (T) dialog.findViewById(theId);
        } else if (view != null) {
            return (T) view.findViewById(theId);
        } else if (activity != null) {
            return (T) activity.findViewById(theId);
        } else {
            throw new RuntimeException("One of the activity or dialog must be specified");
        }

    }

    private void configureImageViews() {
        // Each main-menu tile gets the same "off" filter-button drawable as its background.
        // configureBackgroundColor accepts any background resource id, drawable or colour.
        configureBackgroundColor(R.dialog_main_menu.excretions, skinConfigFactory.drawableGeneralNotesFilterButtonBackgroundOff());
        configureBackgroundColor(R.dialog_main_menu.pumpings, skinConfigFactory.drawableGeneralNotesFilterButtonBackgroundOff());
        configureBackgroundColor(R.dialog_main_menu.medicines, skinConfigFactory.drawableGeneralNotesFilterButtonBackgroundOff());
        configureBackgroundColor(R.dialog_main_menu.general_notes, skinConfigFactory.drawableGeneralNotesFilterButtonBackgroundOff());
        configureBackgroundColor(R.dialog_main_menu.feeds, skinConfigFactory.drawableGeneralNotesFilterButtonBackgroundOff());
        configureBackgroundColor(R.dialog_main_menu.sleepings, skinConfigFactory.drawableGeneralNotesFilterButtonBackgroundOff());
    }

    /**
     * Sets the image source, not the background, of the ImageView found for the id; an id that
     * does not resolve is ignored.
     */
    private void configureImageView(final int id, final int style) {
        final ImageView image = (ImageView) findViewById(id);
        if (image != null) {
            image.setImageResource(style);
        }
    }

    private void configureImageButtons() {
        // Each header button keeps a fixed icon whatever the skin. Only its background comes from
        // the skin's transparent "off" drawable.
        configureImageBackgroundResource(R.header.today_jump_to, R.drawable.header_button_jump_to_off, skinConfigFactory.widget_layout_flattened_header_button_transparent_off_background());

        configureImageBackgroundResource(R.header.aggregation, R.drawable.bluewhite_header_button_sessions_icon_50x50, skinConfigFactory.widget_layout_flattened_header_button_transparent_off_background());
        configureImageBackgroundResource(R.header.heatmap, R.drawable.header_button_heatmap_50x50, skinConfigFactory.widget_layout_flattened_header_button_transparent_off_background());
        configureImageBackgroundResource(R.header.today_summary, R.drawable.header_button_today_summary_50x50, skinConfigFactory.widget_layout_flattened_header_button_transparent_off_background());
        configureImageBackgroundResource(R.header.mainMenuDialogButton, R.drawable.bluewhite_header_button_main_menu_icon_50x50, skinConfigFactory.widget_layout_flattened_header_button_transparent_off_background());
        configureImageBackgroundResource(R.header.report, R.drawable.detailed_summary_off, skinConfigFactory.widget_layout_flattened_header_button_transparent_off_background());
        configureImageBackgroundResource(R.header.quickcharts, R.drawable.header_button_quickcharts_off, skinConfigFactory.widget_layout_flattened_header_button_transparent_off_background());
    }

    private void configureImageBackgroundResource(final int id, final int imageSrcId, final int backgroundResourceId) {
        final View view = (View) findViewById(id);
        // An id that resolves to something other than an ImageButton is left untouched instead of
        // being cast, so layouts that reuse these ids for other widgets do not fail.
        if (view != null && view instanceof ImageButton) {
            ImageButton imageButton = (ImageButton) view;
            imageButton.setImageResource(imageSrcId);
            imageButton.setBackgroundResource(backgroundResourceId);
        }
    }

    /**
     * The value goes to setBackgroundResource, so callers must pass a colour or drawable resource
     * id, not a raw ARGB int.
     */
    private void configureBackgroundColor(final int id, final int color) {
        final View tableRow = (View) findViewById(id);
        if (tableRow != null) {
            tableRow.setBackgroundResource(color);
        }
    }

    private void configureViewGroups() {
        // Both action-button layers use the same row colour resource as the numbered rows below.
        configureBackgroundColor(R.id.actionButtonsLayer, skinConfigFactory.colorRow());
        configureBackgroundColor(R.excretions.actionButtonsLayer, skinConfigFactory.colorRow());

        configureBackgroundColor(R.dialog_main_menu.screensHeader, skinConfigFactory.colorLightH2Background());
        configureBackgroundColor(R.dialog_main_menu.screensHeaderBackground, skinConfigFactory.colorLightH2Background());

        configureBackgroundColor(R.id.feedInProgressData, skinConfigFactory.colorRow());
        configureBackgroundColor(R.id.feedInProgressContainer, skinConfigFactory.colorRow());

        configureBackgroundColor(R.header.backgroundImage, skinConfigFactory.backgroundFooter());
        configureBackgroundColor(R.footer.backgroundImage, skinConfigFactory.drawableBannerBackgroundHeader());

        configureBackgroundColor(R.one_screen_deep.bannerBackgroundImage, skinConfigFactory.backgroundHeader());

        // Plain rows are matched only by the fixed ids row1 to row8. A layout that needs a ninth
        // skinned row needs a new id and line here.
        configureBackgroundColor(R.id.row1, skinConfigFactory.colorRow());
        configureBackgroundColor(R.id.row2, skinConfigFactory.colorRow());
        configureBackgroundColor(R.id.row3, skinConfigFactory.colorRow());
        configureBackgroundColor(R.id.row4, skinConfigFactory.colorRow());
        configureBackgroundColor(R.id.row5, skinConfigFactory.colorRow());
        configureBackgroundColor(R.id.row6, skinConfigFactory.colorRow());
        configureBackgroundColor(R.id.row7, skinConfigFactory.colorRow());
        configureBackgroundColor(R.id.row8, skinConfigFactory.colorRow());

        // In the sky blue skin this delegates to colorRow(), so welcome messages share the row
        // background.
        configureBackgroundColor(R.id.welcomeMessages_data_container, skinConfigFactory.colorWelcomeMessageBackground());
    }

    private void configurePageContainer() {
        // Found through the same host precedence, so inside a dialog this is the dialog's own
        // container, if it has one.
        final View view = (View) findViewById(R.global.pageContainer);
        if (view != null) {
            // pageBackground() returns a resource id, so it is applied with setBackgroundResource
            // rather than as a colour int.
            view.setBackgroundResource(skinConfigFactory.pageBackground());
        }
    }

    private void configureTextViews() {
        // The same id also gets a background in configureViewGroups. Text appearance and
        // background are separate properties, so both take effect.
        configureTextView(R.dialog_main_menu.screensHeader, skinConfigFactory.lightH2());
        configureTextView(R.id.linkable_1, skinConfigFactory.link());

        configureTextView(R.id.incidentalLabel1, skinConfigFactory.incidentalLabel());
        configureTextView(R.id.incidentalLabel5, skinConfigFactory.incidentalLabel());

        // Every "time since" and last-time value takes the alert style.
        configureTextView(R.id.summaryOfLastFeedSessionTimeSinceEndValue, skinConfigFactory.colorIncidentalAlert());
        configureTextView(R.excretions.summaryOfLastDaiperExecutionTime, skinConfigFactory.colorIncidentalAlert());
        configureTextView(R.sleepings.lastSleepStartedAtTime, skinConfigFactory.colorIncidentalAlert());
        configureTextView(R.sleepings.lastSleepEndedAtTime, skinConfigFactory.colorIncidentalAlert());
        configureTextView(R.id.summaryOfLastFeedSessionTimeSinceStartValue, skinConfigFactory.colorIncidentalAlert());

        configureTextView(R.view_all_sleeping_sessions.disclaimer, skinConfigFactory.incidental());

        configureTextView(R.id.heading2_2, skinConfigFactory.h2());

        configureTextView(R.id.tiny, skinConfigFactory.tiny());
        configureTextView(R.id.incidental1, skinConfigFactory.incidental());
        configureTextView(R.id.incidental2, skinConfigFactory.incidental());
        configureTextView(R.id.incidental3, skinConfigFactory.incidental());
        configureTextView(R.id.incidental4, skinConfigFactory.incidental());

        // All three heading ids take the h1 style; only heading2_2 uses h2.
        configureTextView(R.id.heading1, skinConfigFactory.h1());
        configureTextView(R.id.heading2, skinConfigFactory.h1());
        configureTextView(R.id.heading3, skinConfigFactory.h1());

        configureTextView(R.id.formLabel1, skinConfigFactory.formLabel());
        configureTextView(R.id.formLabel2, skinConfigFactory.formLabel());
        configureTextView(R.id.formLabel3, skinConfigFactory.formLabel());
        configureTextView(R.id.formLabel4, skinConfigFactory.formLabel());
        configureTextView(R.id.formLabel5, skinConfigFactory.formLabel());
        configureTextView(R.id.formLabel6, skinConfigFactory.formLabel());
        configureTextView(R.id.formLabel7, skinConfigFactory.formLabel());
        // The two edit-baby options share the form-label style with the numbered labels.
        configureTextView(R.edit_baby.isMale, skinConfigFactory.formLabel());
        configureTextView(R.edit_baby.isFemale, skinConfigFactory.formLabel());

        configureTextView(R.id.formValue1, skinConfigFactory.formValue());
        configureTextView(R.id.formValue2, skinConfigFactory.formValue());
        configureTextView(R.id.formValue3, skinConfigFactory.formValue());
        configureTextView(R.id.formValue4, skinConfigFactory.formValue());
        configureTextView(R.id.formValue5, skinConfigFactory.formValue());

        //Quickcharts
        configureTextView(R.id.quickChartLabel1, skinConfigFactory.incidental());
        configureTextView(R.id.quickChartLabel2, skinConfigFactory.incidental());
        configureTextView(R.id.quickChartLabel3, skinConfigFactory.incidental());
        configureTextView(R.id.quickChartLabel4, skinConfigFactory.incidental());
        configureTextView(R.id.quickChartLabel5, skinConfigFactory.incidental());

        configureTextView(R.footer.babyBirthDate, skinConfigFactory.featureBabyBirthDate());
    }

    /**
     * Uses the two-argument setTextAppearance with the activity as Context. The style's text
     * attributes replace those set in the layout.
     */
    private void configureTextView(final int id, final int textAppearance) {
        final TextView view = (TextView) findViewById(id);
        if (view != null) {
            view.setTextAppearance(activity, textAppearance);
        }
    }

}
