/*
 * Draws a grid of feeding activity with one row per day and one column per hour, for a time frame
 * the user picks. A background thread fetches the heatmap data, orders the days newest first, maps
 * each hour's percentage to one of four levels, and builds the chart view with axis labels and
 * colours. It then posts the view and a three-entry colour legend to the UI thread. The toolbar
 * option and the floating button share one listener, which opens a list of time frames and
 * rebuilds the chart for the chosen one. Portrait mode shows the banner, explanation and floating
 * button, and landscape mode hides them for a full-screen chart.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.reports.SelectedTimeFrame;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.ScreenOrientationHelper;
import au.com.melridex.android.babyfeeding.reporting.feeds.FeedsHeatMapTopology;
import au.com.melridex.android.babyfeeding.reporting.heatmaps.Heatmap;
import au.com.melridex.android.babyfeeding.reporting.heatmaps.HeatmapDay;
import au.com.melridex.android.babyfeeding.utilities.ListSelectionInPopupDialog;
import au.com.melridex.android.babyfeeding.utilities.ListSelectionInPopupItemSelectedListener;
import au.com.melridex.android.babyfeeding.utilities.UIConfigurator;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuEmptyStringSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconStaticSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendHeaderSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.OneScreenDeepHandlerView;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import uk.ac.cam.cl.dtg.snowdon.HeatMapView;

public class FeedsHeatmapActivity extends OneScreenDeepActivity {

    private SkinConfigurator skinConfigurator;
    private FlattendHeaderSpinner timeframeSelector;
    private FeedsHeatMapTopology topology;
    /**
     * Dates are formatted on worker threads, so each thread gets its own SimpleDateFormat, which
     * is not safe to share across threads. The quoted comma is literal text, giving a short
     * weekday, a comma, then the month and day in parentheses.
     */
    private final ThreadLocal<SimpleDateFormat> AXIS_DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("E','(MMM d)");
        }
    };
    private LinearLayout scrollview;

    /**
     * The chart shows this time frame until the user picks another one.
     */
    private SelectedTimeFrame selectedTimeFrame = SelectedTimeFrame.ONE_WEEK;
    private FloatingActionButtonMenuManager floatingActionButtonMenuManager;
    private ScreenOrientationHelper screenOrientationHelper;
    private OneScreenDeepHandlerView one_screen_deep_handler_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleeping_heatmap);
        setupBanner(getString(R.string.heatmap_feeds_title));

        skinConfigurator = new SkinConfigurator(this);
        // Used later for the heatmap and legend text colours.
        registry = new ApplicationPropertiesRegistryImpl(this);
        topology = new FeedsHeatMapTopology(this);

        floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);
        one_screen_deep_handler_view = (OneScreenDeepHandlerView) findViewById(R.id.one_screen_deep_handler_view);

        // The same listener serves the toolbar option and the floating menu button, so both open
        // the same selection list.
        View.OnClickListener timeframeSelectedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> stringValues = new ArrayList<String>();
                // Labels are listed in the enum's order, and the chosen label is mapped back
                // through fromLabel.
                for (final SelectedTimeFrame selectedTimeFrame: SelectedTimeFrame.values()) {
                    stringValues.add(selectedTimeFrame.getLabel(FeedsHeatmapActivity.this));
                }

                final ListSelectionInPopupDialog selectionInPopupDialog = new ListSelectionInPopupDialog(FeedsHeatmapActivity.this, stringValues);
                ListSelectionInPopupItemSelectedListener onSelectedListener = new ListSelectionInPopupItemSelectedListener() {
                    @Override
                    public void onEvent(String label) {
                        // This is written on the UI thread, and the rebuild thread reads it to
                        // size and fetch the chart.
                        selectedTimeFrame = SelectedTimeFrame.fromLabel(label, FeedsHeatmapActivity.this);
                        selectionInPopupDialog.dismiss();
                        reInitializeHeatmap();
                    }
                };
                selectionInPopupDialog.setSelected(onSelectedListener);
                selectionInPopupDialog.show();
            }
        };
        one_screen_deep_handler_view.addOption1(timeframeSelectedListener, R.drawable.app_bar_icon_select_timeframe);
        floatingActionButtonMenuManager.addRevealedButton(timeframeSelectedListener,
                new FloatingActionButtonMenuEmptyStringSource(),
                new FloatingActionButtonMenuIconStaticSource(R.drawable.app_bar_icon_select_timeframe));

        screenOrientationHelper = new ScreenOrientationHelper(this);
        // The current orientation is applied at creation, and onConfigurationChanged applies it
        // again on later changes.
        int orientation = screenOrientationHelper.getOrientation();
        initializeForScreenOrientation(orientation);

        skinConfigurator.configure();
        scrollview = (LinearLayout) findViewById(R.sleeping_heatmap.scrollview);

        reInitializeHeatmap();
    }

    /**
     * Gives the base activity this screen's floating menu manager.
     */
    @Override
    protected FloatingActionButtonMenuManager getFabMenuManager() {
        return floatingActionButtonMenuManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        initializeForScreenOrientation(orientation);
    }

    private void initializeForScreenOrientation(int orientation) {
        View headerView = findViewById(R.one_screen_deep.bannerBackgroundImage);
        View explanationLayer = findViewById(R.sleeping_heatmap.explanationLayer);

        // Orientations other than portrait and landscape leave the views as they are.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            floatingActionButtonMenuManager.showFab();
            UIConfigurator.showDefaultInterface(this);

            headerView.setVisibility(View.VISIBLE);
            explanationLayer.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            floatingActionButtonMenuManager.hideFab();
            UIConfigurator.configureImmersiveSticky(this);

            headerView.setVisibility(View.GONE);
            explanationLayer.setVisibility(View.GONE);
        }
    }

    private void reInitializeHeatmap() {
        new Thread() {
            public void run() {
                Heatmap sleepingHeatmap = topology.getHeatmapFor(selectedTimeFrame.getDaysAgo());
                List<HeatmapDay> days = sleepingHeatmap.getDays();
                sortDays(days);
                // There is one row per returned day and 24 columns, one per hour. If a day has
                // fewer than 24 percentages, its remaining hours stay at 0.
                float[][] dataSet = new float[days.size()][24];
                for (int i=0; i < days.size(); i++) {
                    HeatmapDay day = days.get(i);
                    float[] targetArray = dataSet[i];
                    List<Integer> percentages = day.getPercentagesForEachHour();
                    for (int percentageIndex = 0; percentageIndex < percentages.size(); percentageIndex++) {
                        int percentage = percentages.get(percentageIndex);

                        float heatmapValuePerHour;
                        // Percentages map to levels: 0 gives 0, 1 to 17 give 1, 18 to 50 give 2,
                        // and anything higher gives 4. For example, 30 gives 2 and 75 gives 4.
                        if (percentage == 0) {
                            heatmapValuePerHour = 0;
                        } else if (percentage <= 17) {
                            heatmapValuePerHour = 1;
                        } else if (percentage <= 50) {
                            heatmapValuePerHour = 2;
                        } else {
                            heatmapValuePerHour = 4;
                        }

                        targetArray[percentageIndex] = heatmapValuePerHour;
                    }
                }

                final HeatMapView heatMapView = new HeatMapView(FeedsHeatmapActivity.this);
                heatMapView.setBlockHeight(getResources().getDimensionPixelSize(R.dimen.heatmap_block_height));
                heatMapView.setData(dataSet);
                // Axis ticks fall at hours 0, 6, 12, 18 and 24 and are labelled with the localized
                // hour word.
                heatMapView.setmXAxisLabelPositions(new float[]{0, 6, 12, 18, 24});
                String hrLabel = getString(R.string.InternationalizableSubstitutionString_hour);
                heatMapView.setXLabels(new String[]{"0 " + hrLabel, "6 " + hrLabel, "12 " + hrLabel, "18 " + hrLabel, "24 " + hrLabel});

                // One is added so that today is included as well as each of the days counted back,
                // e.g. getDaysAgo of 3 gives four rows.
                int numberOfDays = selectedTimeFrame.getDaysAgo() + 1;
                String[] dayLabels = new String[numberOfDays];
                float[] yAxisLabelPositions = new float[numberOfDays];

                // Label i is today minus i days, which matches the newest-first order from
                // sortDays, so row 0 is labelled as today.
                for (int i = 0; i <= selectedTimeFrame.getDaysAgo(); i++) {
                    Date date = new DateTime().minusDays(i).toDate();
                    String value = AXIS_DATE_FORMATTER.get().format(date);
                    dayLabels[i] = value;
                    yAxisLabelPositions[i] = (float) i;
                }
                heatMapView.setYLabels(dayLabels);
                heatMapView.setmYAxisLabelPositions(yAxisLabelPositions);
                // Four colours are given for the four heat levels. The legend below reuses the
                // last three for its three entries.
                heatMapView.setmColours(new int[]{0xFFFFFFFF, 0xFFFAD5D4, 0xFFFD8A88, 0xFFFF2620});
                heatMapView.setmColourBandUpperBounds(new int[]{0, 1, 2});
                heatMapView.setNumberOfDays(numberOfDays);
                heatMapView.setTextColor(registry.skin().getSkinConfigFactory().colorHeatmapTextColor());

                // Views are attached on the UI thread, because everything above ran on the
                // background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The old chart is removed so that a new time frame replaces it instead of
                        // being added below it.
                        scrollview.removeAllViews();
                        scrollview.addView(heatMapView);

                        View legend_first_color = findViewById(R.sleeping_heatmap.legend_first_color);
                        TextView legend_first_text = (TextView) findViewById(R.sleeping_heatmap.legend_first_text);
                        // The legend swatches use the same colour values passed to setmColours.
                        legend_first_color.setBackgroundColor(0xFFFAD5D4);
                        legend_first_text.setText(getString(R.string.heatmap_feeds_legend_1));

                        View legend_second_color = findViewById(R.sleeping_heatmap.legend_second_color);
                        TextView legend_second_text = (TextView) findViewById(R.sleeping_heatmap.legend_second_text);
                        legend_second_color.setBackgroundColor(0xFFFD8A88);
                        legend_second_text.setText(getString(R.string.heatmap_feeds_legend_2));

                        View legend_third_color = findViewById(R.sleeping_heatmap.legend_third_color);
                        TextView legend_third_text = (TextView) findViewById(R.sleeping_heatmap.legend_third_text);
                        legend_third_color.setBackgroundColor(0xFFFF2620);
                        legend_third_text.setText(getString(R.string.heatmap_feeds_legend_3));

                        legend_first_text.setTextColor(registry.skin().getSkinConfigFactory().colorHeatmapTextColor());
                        legend_second_text.setTextColor(registry.skin().getSkinConfigFactory().colorHeatmapTextColor());
                        legend_third_text.setTextColor(registry.skin().getSkinConfigFactory().colorHeatmapTextColor());
                    }
                });
            }
        }.start();
    }

    private void sortDays(List<HeatmapDay> days) {
        Collections.sort(days, new Comparator<HeatmapDay>() {
            @Override
            public int compare(HeatmapDay lhs, HeatmapDay rhs) {
                // Comparing rhs to lhs sorts in descending order, so the most recent day comes
                // first.
                return rhs.getDay().compareTo(lhs.getDay());
            }
        });
    }
}
