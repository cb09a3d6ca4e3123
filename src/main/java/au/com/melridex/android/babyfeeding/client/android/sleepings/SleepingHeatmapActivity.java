/*
 * Shows a heatmap of how much of each hour was spent sleeping, one row per day, over a
 * user-selectable time frame. The timeframe popup (reachable from both the app bar and the
 * floating action button) stores the chosen frame and calls reInitializeHeatmap. That method
 * builds the data grid and HeatMapView on a worker thread, then posts to the UI thread to swap the
 * view into the scroll container and fill the legend. Orientation handling shows the banner,
 * explanation and FAB in portrait and hides them with an immersive-sticky UI in landscape.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.reports.SelectedTimeFrame;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.ScreenOrientationHelper;
import au.com.melridex.android.babyfeeding.reporting.heatmaps.Heatmap;
import au.com.melridex.android.babyfeeding.reporting.heatmaps.HeatmapDay;
import au.com.melridex.android.babyfeeding.reporting.sleeps.SleepingHeatmapTopology;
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

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import uk.ac.cam.cl.dtg.snowdon.HeatMapView;

public class SleepingHeatmapActivity extends OneScreenDeepActivity {

    private SleepingHeatmapTopology sleepingHeatmapTopology;
    private SkinConfigurator        skinConfigurator;
    /**
     * Container the heatmap view is swapped into on every rebuild; it has to be assigned before
     * the first reInitializeHeatmap call because the posted UI runnable uses it.
     */
    private LinearLayout            scrollview;

    /**
     * Written on the UI thread by the popup and read by each worker thread that rebuilds the
     * heatmap; starts as one week.
     */
    private SelectedTimeFrame selectedTimeFrame = SelectedTimeFrame.ONE_WEEK;
    
    /**
     * SimpleDateFormat is not thread-safe and labels are formatted on worker threads, so each
     * thread gets its own formatter instance.
     */
    private final ThreadLocal<SimpleDateFormat> AXIS_DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // Abbreviated weekday, a literal comma, then month and day in parentheses; in an
            // English locale a Monday 5 January formats as "Mon,(Jan 5)".
            return new SimpleDateFormat("E','(MMM d)");
        }
    };
    
    private FloatingActionButtonMenuManager floatingActionButtonMenuManager;

    private ScreenOrientationHelper screenOrientationHelper;

    private OneScreenDeepHandlerView one_screen_deep_handler_view;

    private FlattendHeaderSpinner timeframeSelector;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sleeping_heatmap);
        setupBanner(getString(R.string.heatmap_sleeps_title));
        
        skinConfigurator = new SkinConfigurator(this);
        
        // registry is an inherited field; it is set before the first rebuild because the worker
        // thread and the UI runnable both read skin colours through it.
        registry = new ApplicationPropertiesRegistryImpl(this);
        sleepingHeatmapTopology = new SleepingHeatmapTopology(this);
        
        floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);
        one_screen_deep_handler_view = (OneScreenDeepHandlerView) findViewById(R.id.one_screen_deep_handler_view);

        // One listener instance serves both the app bar option and the revealed FAB button, so
        // both open the same popup.
        View.OnClickListener timeframeSelectedListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                final List<String> stringValues = new ArrayList<String>();
                
                // Labels follow the enum's declaration order; the picked label is mapped back with
                // fromLabel, so every frame's label has to be distinct.
                for(SelectedTimeFrame theTimeFrame : SelectedTimeFrame.values())
                {
                    stringValues.add(theTimeFrame.getLabel(SleepingHeatmapActivity.this));
                }
                
                final ListSelectionInPopupDialog selectionInPopupDialog = new ListSelectionInPopupDialog(SleepingHeatmapActivity.this, stringValues);
                ListSelectionInPopupItemSelectedListener onSelectedListener = new ListSelectionInPopupItemSelectedListener()
                {
                    @Override
                    public void onEvent(String selectedValue)
                    {
                        // The field is updated before reInitializeHeatmap so the new worker thread
                        // reads the newly chosen frame; dismissing first closes the popup before
                        // the rebuild starts.
                        selectedTimeFrame = SelectedTimeFrame.fromLabel(selectedValue, SleepingHeatmapActivity.this);
                        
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
                new FloatingActionButtonMenuEmptyStringSource(), new FloatingActionButtonMenuIconStaticSource(R.drawable.app_bar_icon_select_timeframe));

        
        skinConfigurator.configure();
        
        // Assigned before reInitializeHeatmap because the runnable posted by the worker thread
        // calls removeAllViews and addView on it.
        scrollview = (LinearLayout)findViewById(R.sleeping_heatmap.scrollview);
        reInitializeHeatmap();
        
        screenOrientationHelper = new ScreenOrientationHelper(this);
        int screenOrientation = screenOrientationHelper.getOrientation();
        // Applies the starting orientation once; later changes arrive through
        // onConfigurationChanged.
        initializeScreenOrientation(screenOrientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        // Reapplies the portrait or landscape chrome when the configuration changes without the
        // activity being recreated.
        initializeScreenOrientation(newConfig.orientation);
    }
    
    @Override
    protected FloatingActionButtonMenuManager getFabMenuManager() 
    {
        return floatingActionButtonMenuManager;
    }
    
    private void initializeScreenOrientation(int orientation) {

        View banner = findViewById(R.one_screen_deep.bannerBackgroundImage);
        View explanationLayer = findViewById(R.sleeping_heatmap.explanationLayer);
        
        // Orientation values other than portrait and landscape match neither branch, so the
        // current visibility is left as it is.
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            floatingActionButtonMenuManager.showFab();
            UIConfigurator.showDefaultInterface(this);
            banner.setVisibility(View.VISIBLE);
            explanationLayer.setVisibility(View.VISIBLE);
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            floatingActionButtonMenuManager.hideFab();
            // Landscape gives the heatmap the whole screen: the FAB, banner and explanation are
            // hidden and the system bars go immersive-sticky.
            UIConfigurator.configureImmersiveSticky(this);
            banner.setVisibility(View.GONE);         
            explanationLayer.setVisibility(View.GONE);
        }
    }
    
    /**
     * Each call starts its own worker thread, so the heatmap on screen comes from whichever thread
     * posts to the UI thread last.
     */
    private void reInitializeHeatmap()
    {
        Thread dateGenerationThread = new Thread(){
            
            @Override
            public void run()
            {
                int[] dataSetDimensions = new int[2];
                Heatmap sleepingHeatmap = sleepingHeatmapTopology.getHeatmapFor(selectedTimeFrame.getDaysAgo());
                List<HeatmapDay> days = sleepingHeatmap.getDays();
                // Sorting newest first makes row 0 the most recent day, which lines up with y
                // label 0, today.
                sortDays(days);
                
                dataSetDimensions[0] = days.size();
                // Twenty-four columns, one per hour of the day.
                dataSetDimensions[1] = 24;
        
                // Array.newInstance with these dimensions gives a days.size() by 24 float grid
                // that starts as all zeros, so any hour beyond the end of a day's percentage list
                // stays 0.
                float[][] dataSet = (float[][]) Array.newInstance(float.class, dataSetDimensions);
                
                for (int x = 0 ;x < days.size(); x++)
                {
                    HeatmapDay day = days.get(x);
                    float[] dataSetDay = dataSet[x];
                    
                    List<Integer> percentages = day.getPercentagesForEachHour();
                    for (int y = 0; y < percentages.size();y++)
                    {
                        int percentage = percentages.get(y);
                        // Bucketed intensity: 0 stays 0, 1 to 33 becomes 1, 34 to 67 becomes 2 and
                        // anything above becomes 4; for example 50 gives 2 and 80 gives 4.
                        float value = percentage == 0 ? 0f : (percentage <= 33) ? 1f : (percentage <= 67) ? 2f : 4f;
                        
                        dataSetDay[y] = value;
                    }
                }
                
                final HeatMapView heatMapView = new HeatMapView(SleepingHeatmapActivity.this);
                
                heatMapView.setBlockHeight(SleepingHeatmapActivity.this.getResources().getDimensionPixelSize(R.dimen.heatmap_block_height));
                heatMapView.setData(dataSet);
                // Tick positions at hours 0, 6, 12, 18 and 24 on the 24-column axis, paired with
                // the labels set on the next lines.
                heatMapView.setmXAxisLabelPositions(new float[] { 0,  6, 12, 18, 24 } );
                
                String hrLabel = SleepingHeatmapActivity.this.getString(R.string.InternationalizableSubstitutionString_hour);
                heatMapView.setXLabels(new String[] { "0 " + hrLabel, "6 " + hrLabel, "12 " + hrLabel, "18 " + hrLabel, "24 " + hrLabel });
                // Today and the day daysAgo back are both included, so a value of 7 yields eight
                // labels.
                int numberOfDays = selectedTimeFrame.getDaysAgo() + 1;
                
                String[] yLabels = new String[numberOfDays];
                float[]  yLabelPositions = new float[numberOfDays];
                
                for(int x = 0; x <= selectedTimeFrame.getDaysAgo(); x++)
                {
                    // Label x is the current moment minus x days, so label 0 is today, which
                    // matches the newest-first row order.
                    Date date = new DateTime().minusDays(x).toDate();
                    String dateLabel = AXIS_DATE_FORMATTER.get().format(date);
                    
                    yLabels[x] = dateLabel;
                    yLabelPositions[x] = x;
                }
                
                heatMapView.setYLabels(yLabels);
                heatMapView.setmYAxisLabelPositions(yLabelPositions);
                // Four colours, white then three greens; the three greens are reused as the legend
                // swatches in the UI runnable.
                heatMapView.setmColours(new int[] { 0xffffffff,  0xffe3f1e5,  0xff89c693, 0xff00922e });
                heatMapView.setmColourBandUpperBounds(new int[] { 0 ,1, 2});
                heatMapView.setNumberOfDays(numberOfDays);
                heatMapView.setTextColor(registry.skin().getSkinConfigFactory().colorHeatmapTextColor());
                
                // View hierarchy changes have to run on the UI thread, so the view built here is
                // handed over through runOnUiThread.
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // Clearing first keeps a single heatmap in the container after each
                        // rebuild.
                        scrollview.removeAllViews();
                        scrollview.addView(heatMapView);
                        
                        View legend_first_color = SleepingHeatmapActivity.this.findViewById(R.sleeping_heatmap.legend_first_color);
                        TextView legend_first_text = (TextView)SleepingHeatmapActivity.this.findViewById(R.sleeping_heatmap.legend_first_text);
                        
                        // The swatch colours repeat the second, third and fourth heatmap colours,
                        // so each legend entry matches an intensity band.
                        legend_first_color.setBackgroundColor(0xffe3f1e5);
                        legend_first_text.setText(SleepingHeatmapActivity.this.getString(R.string.heatmap_sleeps_legend_1));
                        
                        
                        View legend_second_color = SleepingHeatmapActivity.this.findViewById(R.sleeping_heatmap.legend_second_color);
                        TextView legend_second_text = (TextView)SleepingHeatmapActivity.this.findViewById(R.sleeping_heatmap.legend_second_text);
                        
                        legend_second_color.setBackgroundColor(0xff89c693);
                        legend_second_text.setText(SleepingHeatmapActivity.this.getString(R.string.heatmap_sleeps_legend_2));
                        
                        View legend_third_color = SleepingHeatmapActivity.this.findViewById(R.sleeping_heatmap.legend_third_color);
                        TextView legend_third_text = (TextView)SleepingHeatmapActivity.this.findViewById(R.sleeping_heatmap.legend_third_text);
                        
                        legend_third_color.setBackgroundColor(0xff00922e);
                        legend_third_text.setText(SleepingHeatmapActivity.this.getString(R.string.heatmap_sleeps_legend_3));
                        
                        // Legend text takes the same skin colour as the heatmap's own text.
                        legend_first_text.setTextColor(registry.skin().getSkinConfigFactory().colorHeatmapTextColor());
                        legend_second_text.setTextColor(registry.skin().getSkinConfigFactory().colorHeatmapTextColor());
                        legend_third_text.setTextColor(registry.skin().getSkinConfigFactory().colorHeatmapTextColor());
                        
                    }
                });   
            }           
        };
        dateGenerationThread.start();
        
        
    }
    
    /**
     * Sorts the list in place, newest day first; comparing right to left reverses getDay's natural
     * order.
     */
    private void sortDays(List<HeatmapDay> days) 
    {
        Collections.sort(days, new Comparator<HeatmapDay>() {

            @Override
            public int compare(HeatmapDay dayLhs, HeatmapDay dayRhs) 
            {
                return dayRhs.getDay().compareTo(dayLhs.getDay());
            }
        });
    }

}
