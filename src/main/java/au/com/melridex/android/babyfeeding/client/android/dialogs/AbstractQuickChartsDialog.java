/*
 * Base for a paged quick-charts dialog. The constructor lays out the window, sizes the page
 * container to a share of the screen, wires a ViewPager with a dot indicator and binds the close,
 * more-reports and more-detail buttons. Subclasses fill in doAll, which doAllInitializations runs
 * on a new thread, and add pages through the add*ToPager methods. Each of those inflates a page on
 * the calling thread, posts skinning and adapter insertion to the UI thread through runOnUiThread,
 * then at once calls the hook that fills the page. Summary checkboxes on detail pages save a
 * preference and call refreshSummaryVisibility.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.reports.MainReportsActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogThreeButtons;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedRowSectionHeaderView;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.viewpagerindicator.CirclePageIndicator;

public abstract class AbstractQuickChartsDialog extends Dialog {

    /**
     * Width in pixels of the page content, 85% of the screen width, set once in initializePager.
     */
    private int contentWidth;

    public AbstractQuickChartsDialog(Activity activity) {
        super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
        // activity and registry are assigned before the initializers below, because
        // initializePager reads the skin from registry and the button listeners use activity.
        this.activity = activity;
        registry = new ApplicationPropertiesRegistryImpl(activity);
        // The no-title feature has to be requested before setContentView, as Android does not
        // allow it afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_quickcharts);
        SkinConfigurator skinConfigurator = new SkinConfigurator(activity, this);
        skinConfigurator.configure();
        // The pager and buttons look up views in the layout set above, so these calls must follow
        // setContentView.
        initializePager(activity);
        inializeCloseButton();
        initializeMoreReportsButton();
        initializeMoreDetailButton();
    }

    protected void doAllInitializations() {
        // doAll runs on this new thread, not the UI thread; the add*ToPager methods post their
        // view insertion back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                doAll();
            }
        }.start();
    }

    // Hook for subclasses that need to populate generic pages.
    protected void initializeGenericView(int type, View dialog) {

    }

    private void initializeMoreReportsButton() {
        View view = findViewById(R.dialog_quickcharts.bottom);
        FlattenedDialogThreeButtons more_reports_button = (FlattenedDialogThreeButtons) view;
        // The middle button opens the main reports screen and then closes this dialog.
        more_reports_button.setOnClickListenerForMiddle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, MainReportsActivity.class));
                dismiss();
            }
        });
    }

    private void initializeMoreDetailButton() {
        View view = findViewById(R.dialog_quickcharts.bottom);
        FlattenedDialogThreeButtons more_details_button = (FlattenedDialogThreeButtons) view;
        more_details_button.setOnClickListenerForRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target activity comes from the subclass and is read at click time.
                activity.startActivity(new Intent(activity, getDetailedSummaryActivity()));
                dismiss();
            }
        });
    }

    private void inializeCloseButton() {
        View view = findViewById(R.dialog_quickcharts.bottom);
        FlattenedDialogThreeButtons close_button = (FlattenedDialogThreeButtons) view;
        close_button.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected void addDetailViewToPager(final int type) {
        LayoutInflater mInflater = getLayoutInflater();
        final View view = mInflater.inflate(type, null);
        // The layout id is stored as the view's tag, so code holding the view can tell which
        // layout it came from.
        view.setTag(type);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Skinning and adding the page run later on the UI thread, so the page may not yet be in
        // the adapter when initializeTheDetail and the checkbox setup below run on the calling
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SkinConfigurator skinConfigurator = new SkinConfigurator(activity, view);
                skinConfigurator.configure();
                addPageToPagerAdapter(view);
            }
        });
        initializeTheDetail(type, view);
        initializeShowSummaryCheckbox(view);
    }

    private void addPageToPagerAdapter(View viewToAdd) {
        // Each adapter change is followed by notifyDataSetChanged so the ViewPager picks up the
        // new page count.
        pagerAdapter.addPage(viewToAdd);
        pagerAdapter.notifyDataSetChanged();
    }

    protected void removePageFromPagerAdapter(View viewToRemove) {
        pagerAdapter.removePage(viewToRemove);
        pagerAdapter.notifyDataSetChanged();
    }

    protected void addGenericViewToPager(final int layoutId) {
        LayoutInflater mInflater = getLayoutInflater();
        final View view = mInflater.inflate(layoutId, null);
        view.setTag(layoutId);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SkinConfigurator skinConfigurator = new SkinConfigurator(activity, view);
                skinConfigurator.configure();
                addPageToPagerAdapter(view);
            }
        });

        initializeGenericView(layoutId, view);
    }

    private void initializeShowSummaryCheckbox(final View parentView) {

        // The stored preference is read on the calling thread and captured for the UI-thread
        // runnable.
        final boolean isShow = registry.isShowQuickSummaryOnMainScreens();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toggle row is inflated into this page's own toggle_summary_container, so
                // each detail page gets its own checkbox.
                ViewGroup toggle_summary_container = (ViewGroup)parentView.findViewById(R.dialog_quickcharts.toggle_summary_container);
                View toggleSummaryView = getLayoutInflater().inflate(R.layout.dialog_quickcharts_details_toggle_summary, null);
                toggle_summary_container.addView(toggleSummaryView);
                final CheckBox show_summary_on_main_screens =
                        (CheckBox)toggleSummaryView.findViewById(R.settings_general.show_summary_on_main_screens);
                TextView incidentalLabel = (TextView)toggleSummaryView.findViewById(R.id.incidentalLabel1);
                incidentalLabel.setTextAppearance(activity,
                        registry.skin().getSkinConfigFactory().incidentalLabel());
                show_summary_on_main_screens.setChecked(isShow);
                show_summary_on_main_screens.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click saves the checkbox's new state and lets the subclass show or
                        // hide the summary; checkboxes on other pages are not updated here.
                        boolean newValue = show_summary_on_main_screens.isChecked();
                        registry.setShowQuickSummaryOnMainScreens(newValue);
                        refreshSummaryVisibility();
                    }
                });
            }
        });

    }

    protected abstract void initializeTheDetail(int type2, View dialog);

    protected void addViewToPager(final int type2) {
        LayoutInflater mInflater = getLayoutInflater();
        final View view = mInflater.inflate(type2, null);
        view.setTag(type2);
        // The graph container is looked up before posting, so initializeTheGraph below can fill it
        // while the page is still being added on the UI thread.
        final LinearLayout graphContainer = (LinearLayout) view.findViewById(R.quick_charts.the_graph);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the detail and generic variants, layout params are set inside the
                // UI-thread runnable here.
                view.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                SkinConfigurator skinConfigurator = new SkinConfigurator(activity, view);
                skinConfigurator.configure();
                addPageToPagerAdapter(view);
            }
        });

        initializeTheGraph(type2, view, graphContainer);
    }

    protected void addViewToPager(final String sectionTitle, final String blurb, final int type) {
        LayoutInflater mInflater = getLayoutInflater();
        // Always inflates the shared generic layout, while the tag holds the caller's type rather
        // than a layout id.
        final View view = mInflater.inflate(R.layout.dialog_quickcharts_generic, null);
        view.setTag(type);
        final LinearLayout graphContainer = (LinearLayout) view.findViewById(R.quick_charts.the_graph);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                SkinConfigurator skinConfigurator = new SkinConfigurator(activity, view);
                skinConfigurator.configure();
                // Title and blurb are set on the UI thread together with the skinning, just before
                // the page is added.
                FlattenedRowSectionHeaderView headingTextView = (FlattenedRowSectionHeaderView) view.findViewById(R.dialog_quickcharts_generic.title_view);
                headingTextView.setTitleText(sectionTitle);
                TextView blurbTextView = (TextView) view.findViewById(R.id.incidental1);
                blurbTextView.setText(blurb);
                addPageToPagerAdapter(view);
            }
        });
        initializeTheGraph(type, view, graphContainer);
    }

    private void initializePager(Activity activity) {
        DisplayMetrics metrics = activity.getApplicationContext().getResources().getDisplayMetrics();
        int screen_width = metrics.widthPixels;
        int screen_height = metrics.heightPixels;

        this.pager = (ViewPager) this.findViewById(R.dialog_quick_charts.pager);
        pagerAdapter = new QuickChartsPagerAdapter();
        pager.setAdapter(pagerAdapter);
        // Keeps up to ten pages on each side of the current one alive, so filled-in pages are not
        // torn down while paging.
        pager.setOffscreenPageLimit(10);

        SkinConfigFactory skinConfig = registry.skin().getSkinConfigFactory();

        CirclePageIndicator pagerIndicator = (CirclePageIndicator) this.findViewById(R.dialog_quickcharts.pager_indicator);
        // Dot size and colours come from dimension resources and the current skin; fill and stroke
        // share one colour.
        pagerIndicator.setRadius(activity.getResources().getDimension(R.dimen.at_a_glance_balls_height));
        pagerIndicator.setFillColor(skinConfig.pagingDotColor(activity));
        pagerIndicator.setStrokeColor(skinConfig.pagingDotColor(activity));
        pagerIndicator.setStrokeWidth(activity.getResources().getDimension(R.dimen.welcome_screen_balls_border_width));
        pagerIndicator.setViewPager(pager);

        // Ten density-independent pixels converted to pixels, for example 30 at density 3.0.
        int padding = (int)(metrics.density*10.0f);

        View contentView = findViewById(R.global.pageContainer);
        contentWidth = (int)(screen_width*PERCENTAGE_WIDTH);

        // Container width is content plus padding on both sides. Example: a 1080 by 1920 screen at
        // density 3.0 gives contentWidth 918, width 918 + 60 = 978 and height 1536.
        contentView.setLayoutParams(new FrameLayout.LayoutParams(contentWidth+padding*2, (int)(screen_height*PERCENTAGE_HEIGHT)));
    }

    /**
     * Returns axis labels from top to bottom, ending at zero, for the fixed maxima 5, 10, 20 and
     * 30; for 20 that is 11 labels in steps of 2 from 20 down to 0. Any other maximum gets only
     * two labels, the maximum and zero.
     */
    protected String[] createVerticalLabelsForWholeNumbers(int adjustedMax, String formatDEFAULT_ML_SYMBOL) {
        String[] verticalLabels = null;
        if (adjustedMax == 5) {
            verticalLabels = new String[] { "5" + formatDEFAULT_ML_SYMBOL,"4" + formatDEFAULT_ML_SYMBOL,"3" + formatDEFAULT_ML_SYMBOL,"2" + formatDEFAULT_ML_SYMBOL,"1" + formatDEFAULT_ML_SYMBOL,"0" + formatDEFAULT_ML_SYMBOL };
        } else if (adjustedMax == 10) {
            verticalLabels = new String[] { "10" + formatDEFAULT_ML_SYMBOL,"9" + formatDEFAULT_ML_SYMBOL,"8" + formatDEFAULT_ML_SYMBOL,"7" + formatDEFAULT_ML_SYMBOL,"6" + formatDEFAULT_ML_SYMBOL,"5" + formatDEFAULT_ML_SYMBOL,"4" + formatDEFAULT_ML_SYMBOL,"3" + formatDEFAULT_ML_SYMBOL,"2" + formatDEFAULT_ML_SYMBOL,"1" + formatDEFAULT_ML_SYMBOL,"0" + formatDEFAULT_ML_SYMBOL };
        } else if (adjustedMax == 20) {
            verticalLabels = new String[] { "20" + formatDEFAULT_ML_SYMBOL,"18" + formatDEFAULT_ML_SYMBOL,"16" + formatDEFAULT_ML_SYMBOL,"14" + formatDEFAULT_ML_SYMBOL,"12" + formatDEFAULT_ML_SYMBOL,"10" + formatDEFAULT_ML_SYMBOL,"8" + formatDEFAULT_ML_SYMBOL,"6" + formatDEFAULT_ML_SYMBOL,"4" + formatDEFAULT_ML_SYMBOL,"2" + formatDEFAULT_ML_SYMBOL,"0" + formatDEFAULT_ML_SYMBOL };
        } else if (adjustedMax == 30) {
            verticalLabels = new String[] { "30" + formatDEFAULT_ML_SYMBOL,"25" + formatDEFAULT_ML_SYMBOL,"20" + formatDEFAULT_ML_SYMBOL,"15" + formatDEFAULT_ML_SYMBOL,"10" + formatDEFAULT_ML_SYMBOL,"5" + formatDEFAULT_ML_SYMBOL,"0" + formatDEFAULT_ML_SYMBOL };
        } else {
            verticalLabels = new String[] { String.valueOf(adjustedMax), "0" + formatDEFAULT_ML_SYMBOL };
        }

        return verticalLabels;
    }

    /**
     * Builds HTML with each number wrapped in bold tags and followed by a localized unit word;
     * hours appear only when hrs is above zero. Example: hrs 1, mins 5 gives bold 1, the hours
     * word, a comma, bold 5 and the minutes word, while hrs 0 gives only the minutes part. hrs
     * must not be null, since it is unboxed for the comparison.
     */
    protected String formatDurationText(Long hrs, Long mins) {
        String timeString = "";
        if (hrs > 0) {
            timeString = "<b>" + hrs + "</b> "
                    + activity.getResources().getText(
                    R.string.InternationalizableSubstitutionString_hours).toString() + ", " + "<b>" + mins
                    + "</b> "
                    + activity.getResources().getText(
                    R.string.InternationalizableSubstitutionString_minutes).toString();
        } else {
            timeString = "<b>" + mins + "</b> "
                    + activity.getResources().getText(R.string.InternationalizableSubstitutionString_minutes).toString();
        }
        return timeString;
    }

    /**
     * Runs on the background thread started by doAllInitializations.
     */
    protected abstract void doAll();

    protected abstract void initializeTheGraph(int type, View v, LinearLayout graphContainer);

    /**
     * Called after the user toggles a show-summary checkbox, once the new value is saved.
     */
    protected abstract void refreshSummaryVisibility();

    /**
     * Read each time the more-detail button is clicked.
     */
    protected abstract Class<? extends Activity> getDetailedSummaryActivity();

    private QuickChartsPagerAdapter pagerAdapter;

    /**
     * Activity that owns the dialog; used to start activities, reach resources and post work to
     * the UI thread.
     */
    protected final Activity activity;

    private ViewPager pager;

    protected final ApplicationPropertiesRegistryImpl registry;

    /**
     * Shares of the screen width and height given to the page container in initializePager.
     */
    private static final double PERCENTAGE_WIDTH = 0.85;
    private static final double PERCENTAGE_HEIGHT = 0.8;

}
