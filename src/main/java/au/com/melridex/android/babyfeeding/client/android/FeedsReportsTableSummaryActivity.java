/*
 * Shows a paged table report of feeds for one time frame the user picks. onCreate builds six fixed
 * time frames, each counted back from the start of today, and sets the one-week frame as the
 * default. It also hooks one click listener to both the banner option and a floating button.
 * onResume then builds a pager adapter for the selected frame, and picking a different frame from
 * the popup rebuilds that pager. registry and selectedTimeFrame are only set at the end of
 * onCreate, so everything that reads them runs later: onResume, clicks and the popup.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.reports.TimeFrame;
import au.com.melridex.android.babyfeeding.client.android.reports.TimeFrameType;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.upgrade.UpgradeActivity;
import au.com.melridex.android.babyfeeding.client.android.utils.ScreenOrientationHelper;
import au.com.melridex.android.babyfeeding.utilities.ListSelectionInPopupDialog;
import au.com.melridex.android.babyfeeding.utilities.ListSelectionInPopupItemSelectedListener;
import au.com.melridex.android.babyfeeding.utilities.UIConfigurator;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuEmptyStringSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconStaticSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.layouts.OneScreenDeepHandlerView;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class FeedsReportsTableSummaryActivity extends OneScreenDeepActivity {

    /**
     * The six choices in popup order; their labels are also the keys used to find the chosen
     * frame.
     */
    private TimeFrame[] timeframes;
    private ViewPager viewPager;
    private PageIndicator pageIndicator;
    protected TimeFrame selectedTimeFrame;
    protected ApplicationPropertiesRegistry registry;
    private ScreenOrientationHelper screenOrientationHelper;
    private TextView flipText;
    private SkinConfigurator skinConfigurator;
    private OneScreenDeepHandlerView one_screen_deep_handler_view;
    private FloatingActionButtonMenuManager floatingActionButtonMenuManager;
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reports_table_summary_with_paging);

        setupBanner(getResources().getText(R.string.tabularReport_title).toString());

        // Each frame gets a label, a start at midnight today minus its span, a bucket type and a
        // count, e.g. one week is 7 DAY buckets and one month is 4 WEEK buckets. The dates are
        // computed once here, so they stay fixed until the activity is created again.
        TimeFrame timeframe1 = new TimeFrame(getString(R.string.detailed_summary_timeframe_selection_1_week),
                new DateTime().withTimeAtStartOfDay().minusWeeks(1).toDate(), TimeFrameType.DAY, 7);
        TimeFrame timeframe2 = new TimeFrame(getString(R.string.detailed_summary_timeframe_selection_2_weeks),
                new DateTime().withTimeAtStartOfDay().minusWeeks(2).toDate(), TimeFrameType.WEEK, 2);
        TimeFrame timeframe3 = new TimeFrame(getString(R.string.detailed_summary_timeframe_selection_3_weeks),
                new DateTime().withTimeAtStartOfDay().minusWeeks(3).toDate(), TimeFrameType.WEEK, 3);
        TimeFrame timeframe4 = new TimeFrame(getString(R.string.detailed_summary_timeframe_selection_1_month),
                new DateTime().withTimeAtStartOfDay().minusMonths(1).toDate(), TimeFrameType.WEEK, 4);
        TimeFrame timeframe5 = new TimeFrame(getString(R.string.detailed_summary_timeframe_selection_2_months),
                new DateTime().withTimeAtStartOfDay().minusMonths(2).toDate(), TimeFrameType.MONTH, 2);
        TimeFrame timeframe6 = new TimeFrame(getString(R.string.detailed_summary_timeframe_selection_3_months),
                new DateTime().withTimeAtStartOfDay().minusMonths(3).toDate(), TimeFrameType.MONTH, 3);

        timeframes = new TimeFrame[]{timeframe1, timeframe2, timeframe3, timeframe4, timeframe5, timeframe6};

        floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);

        one_screen_deep_handler_view = (OneScreenDeepHandlerView) findViewById(R.id.one_screen_deep_handler_view);

        // One listener serves both the banner option and the floating button, so both entry points
        // behave the same.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // registry is assigned further down in onCreate, but this only runs on a click,
                // after onCreate has returned.
                if (!registry.isPaidFor()) {
                    startActivity(new Intent(FeedsReportsTableSummaryActivity.this, UpgradeActivity.class));
                } else {

                    // The labels are added in the same order as timeframes, so the popup lists the
                    // frames shortest first.
                    List<String> stringValues = new ArrayList<String>();
                    for (TimeFrame timeframe : timeframes) {
                        stringValues.add(timeframe.getLabel());
                    }

                    final ListSelectionInPopupDialog selectionInPopupDialog = new ListSelectionInPopupDialog(FeedsReportsTableSummaryActivity.this, stringValues);
                    ListSelectionInPopupItemSelectedListener onSelectedListener = new ListSelectionInPopupItemSelectedListener() {

                        @Override
                        public void onEvent(String label) {

                            // The frame is matched by its label. Picking the frame already shown
                            // fails the identity check, so the pager is not rebuilt and no toast
                            // appears.
                            for (TimeFrame timeframe : timeframes) {
                                if (timeframe.getLabel().equals(label) && timeframe != selectedTimeFrame) {
                                    selectedTimeFrame = timeframe;
                                    reInitializeScreen();

                                    Toast.makeText(FeedsReportsTableSummaryActivity.this, getResources().getText(R.string.report_timeframe_adjusted).toString() + " " + timeframe.getLabel(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // The dialog is dismissed whether or not the time frame changed.
                            selectionInPopupDialog.dismiss();
                        }
                    };

                    selectionInPopupDialog.setSelected(onSelectedListener);
                    selectionInPopupDialog.show();

                }
            }
        };

        one_screen_deep_handler_view.addOption1(listener, R.drawable.app_bar_icon_select_timeframe);

        floatingActionButtonMenuManager.addRevealedButton(listener, new FloatingActionButtonMenuEmptyStringSource(), new FloatingActionButtonMenuIconStaticSource(R.drawable.app_bar_icon_select_timeframe));

        // flipText must be found before initializeForScreenOrientation runs, because that method
        // rewrites its text.
        flipText = (TextView) findViewById(R.id.incidental2);
        flipText.setText(getString(R.string.flip_message_to_goto_landscape));

        screenOrientationHelper = new ScreenOrientationHelper(this);
        // The current orientation is applied once here; later changes arrive through
        // onConfigurationChanged when the system delivers them to this activity.
        int orientation = screenOrientationHelper.getOrientation();
        initializeForScreenOrientation(orientation);

        skinConfigurator = new SkinConfigurator(this);
        registry = new ApplicationPropertiesRegistryImpl(this);

        // This default is what the first onResume hands to the pager adapter.
        selectedTimeFrame = timeframe1;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The pager gets a new adapter on every resume, so data changed elsewhere shows up when
        // the user comes back.
        reInitializeScreen();

        skinConfigurator.configure();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the chrome is switched for the new orientation; the pager and its adapter stay as
        // they are.
        initializeForScreenOrientation(newConfig.orientation);
    }

    @Override
    protected FloatingActionButtonMenuManager getFabMenuManager() {
        return floatingActionButtonMenuManager;
    }

    /**
     * In portrait the floating button, the default system UI and the banner header are shown. In
     * landscape they are hidden and immersive sticky mode is used, leaving more room for the
     * table. Any other orientation value leaves the screen unchanged. The flip hint always names
     * the other orientation.
     */
    private void initializeForScreenOrientation(int orientation) {

        headerView = findViewById(R.one_screen_deep.bannerBackgroundImage);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            floatingActionButtonMenuManager.showFab();
            UIConfigurator.showDefaultInterface(this);

            flipText.setText(getString(R.string.flip_message_to_goto_landscape));

            headerView.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            floatingActionButtonMenuManager.hideFab();
            UIConfigurator.configureImmersiveSticky(this);

            flipText.setText(getString(R.string.flip_message_to_goto_portrait));

            headerView.setVisibility(View.GONE);
        }

    }

    /**
     * Finds the views again and attaches a new adapter for selectedTimeFrame. The indicator is
     * styled before it is bound to the pager. This needs registry to be set, because styleIt reads
     * the skin from it.
     */
    void reInitializeScreen() {

        pageIndicator = ((PageIndicator) findViewById(R.reports_table_summary.titles));

        styleIt();

        viewPager = (ViewPager) findViewById(R.reports_table_summary.pager);

        FeedsReportTableSummaryPagerAdapter adapter = new FeedsReportTableSummaryPagerAdapter(this, selectedTimeFrame);
        viewPager.setAdapter(adapter);

        pageIndicator.setViewPager(viewPager);
    }

    private void styleIt() {
        // The cast assumes the layout's titles view is a TitlePageIndicator; any other
        // PageIndicator would throw ClassCastException here.
        TitlePageIndicator titlePageIndicator = (TitlePageIndicator) pageIndicator;

        // One skin colour is used for the title text, the selected title and the footer underline,
        // so all three always match the current skin.
        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
        int fontColor = skinConfigFactory.tabPagerTitleColor(this);
        titlePageIndicator.setTextColor(fontColor);

        titlePageIndicator.setSelectedColor(fontColor);

        titlePageIndicator.setFooterColor(fontColor);

        titlePageIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
    }

}
