/*
 * Draws a growth chart from the stored records and lets the user switch between weight, height and
 * head charts, pick a growth standard and open a legend. onCreate builds the layout, the floating
 * action menu and the button listeners. onResume loads all records on a background thread and then
 * redraws on the UI thread. refreshChart is the one redraw path: it clears the chart's axes and
 * series, builds a y axis for the current chart type and unit and a day-based x axis, then hands
 * the chart to a type-specific populator.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.ScreenOrientationHelper;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.growth.GrowthLengthUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthRecord;
import au.com.melridex.android.babyfeeding.growth.GrowthWeightUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthsService;
import au.com.melridex.android.babyfeeding.utilities.UIConfigurator;
import au.com.melridex.android.babyfeeding.utilities.backwards.BackwardCompatabilityUiManager;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconStaticSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuStringSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuStringStaticSource;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedHeaderTextButton;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.Axis;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.NumberRange;
import com.rentavan.charts.Series;
import com.rentavan.charts.ShinobiChart;
import com.rentavan.charts.SupportChartFragment;
import com.rentavan.charts.TickMark;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GraphActivity extends AbstractApplicationActivity {

    /**
     * Chart shown at start and after each button press; replaced by the GrowthChartType extra when
     * the launching intent carries extras.
     */
    private GrowthChartType growthChartType = GrowthChartType.WEIGHT;
    private ImageButton listingsButton;
    private ImageButton weightChartButton;
    private ImageButton heightChartButton;
    private ImageButton headChartButton;
    private FlattenedHeaderTextButton chooseStandardButton;
    private ScreenOrientationHelper screenOrientationHelper;
    private SkinConfigurator skinConfigurator;

    /**
     * Days per month for the x axis, which is measured in days: tick positions are multiples of 30
     * and labels divide by it.
     */
    public static final int ONE_MONTH = 30;
    private static final int AXIS_COLOR = Color.parseColor("#555555");
    private static final int CHART_TITLE_TEXT_SIZE = 14;
    private static final int LABEL_TEXT_SIZE = 10;
    private GrowthsService growthsService;
    /**
     * Null until the background load in onResume finishes; read through getGrowthRecords.
     */
    private List<GrowthRecord> growthRecords = null;
    private ApplicationPropertiesRegistry registry;
    private FloatingActionButtonMenuManager floatingActionButtonMenuManager;

    /**
     * Order matters here: the menu manager is created before initializeForScreenOrientation, which
     * shows or hides its button, and the view lookups come before the initialize methods that
     * attach listeners to them.
     */
    @Override
    protected void onCreate(final Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.graph_growth_records);

        skinConfigurator = new SkinConfigurator(this);
        growthsService = new GrowthsService(this);
        registry = new ApplicationPropertiesRegistryImpl(this);


        floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);
        floatingActionButtonMenuManager.configureWithFavoriteButton(FavoriteScreenType.GROWTH);
        // The label source calls getChooseText on each request, so
        // floatingActionButtonMenuManager.refresh picks up new text after the standard changes;
        // the legend button below uses a fixed string resource instead.
        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
                                                              @Override
                                                              public void onClick(View v) {
                                                                  showChooseStandardPopup();
                                                              }
                                                          },
                new FloatingActionButtonMenuStringSource() {
                    @Override
                    public String getLabel() {
                        return getChooseText();
                    }
                },
                new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_growth_chart_type));

        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
                                                              @Override
                                                              public void onClick(View v) {
                                                                  showLegendPopup();
                                                              }
                                                          },
                new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_legend, this),
                new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_legend));


        screenOrientationHelper = new ScreenOrientationHelper(this);

        int orientation = screenOrientationHelper.getOrientation();
        initializeForScreenOrientation(orientation);

        listingsButton = (ImageButton) findViewById(R.listGrowthRecords.listingsButton);
        weightChartButton = (ImageButton) findViewById(R.listGrowthRecords.weightChartButton);
        heightChartButton = (ImageButton) findViewById(R.listGrowthRecords.heightChartButton);
        headChartButton = (ImageButton) findViewById(R.listGrowthRecords.headChartButton);
        chooseStandardButton = (FlattenedHeaderTextButton) findViewById(R.graph_growth_records.chooseStandardButton);

        // A caller can preselect the chart by putting a GrowthChartType as a serializable extra
        // under the enum's class name.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            growthChartType = (GrowthChartType) bundle.getSerializable(GrowthChartType.class.getName());
        }

        initializeGraphButtons();
        initializeChooseStandardButton();
        initializeLegendButton();
    }

    /**
     * Exposes the manager built in onCreate to the base activity; it is null until onCreate has
     * run.
     */
    @Override
    protected FloatingActionButtonMenuManager getFabMenuManager() {
        return floatingActionButtonMenuManager;
    }

    private void initializeLegendButton() {
        View show_legend = findViewById(R.graph_growth_records.show_legend);
        show_legend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLegendPopup();
            }
        });
    }

    /**
     * Legend text is resolved from the current chart type's resource id, so it matches whichever
     * chart is showing.
     */
    private void showLegendPopup() {
        final String babyText = getString(growthChartType.getBabyLegendTextResourceId());
        final GrowthsGraphsLegendDialog dialog = new GrowthsGraphsLegendDialog(this, babyText);
        dialog.show();
    }

    /**
     * Sets the label from the stored standard before attaching the listener; the same popup can
     * also be opened from the floating menu.
     */
    private void initializeChooseStandardButton() {
        updateChooseText();
        chooseStandardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooseStandardPopup();
            }
        });
    }

    private void showChooseStandardPopup() {
        // When the dialog reports a change, the button label, the chart and the menu label are all
        // updated to reflect the newly stored standard.
        final ChooseGraphStandardsDialog dialog = new ChooseGraphStandardsDialog(this, new GeneralListener() {
            @Override
            public void onEvent() {
                updateChooseText();
                refreshChart();
                floatingActionButtonMenuManager.refresh();
            }

        });
        dialog.show();
    }

    private void updateChooseText() {
        final String text = getChooseText();
        this.chooseStandardButton.setText(text);
    }

    @NonNull
    private String getChooseText() {
        final String text;
        switch (registry.getGrowthChartStandardType()) {
            case WHO:
                text = getString(R.string.growth_chart_standard_type_use_cdc);
                break;
            default:
                text = getString(R.string.growth_chart_standard_type_use_who);
        }
        return text;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skin, navigation drawer and baby details are reapplied on every resume, before the
        // background load starts.
        skinConfigurator.configure();
        initializeNavigationDrawer();
        initializeBabyDetails();

        // Records are loaded off the UI thread; refreshChart is posted back with runOnUiThread
        // because it touches views and the chart fragment. The first draw after a resume happens
        // only once this load has finished.
        new Thread() {
            @Override
            public void run() {
                final List<GrowthRecord> tempGrowthRecords = growthsService.getAll();
                synchronized (this) {
                    growthRecords = tempGrowthRecords;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshChart();
                    }
                });

            }
        }.start();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initializeForScreenOrientation(newConfig.orientation);
    }

    /**
     * Portrait shows the menu button, footer, action buttons and labels with the default system
     * UI; landscape hides them and switches to immersive sticky mode, leaving the screen to the
     * chart. The header is toggled only on the legacy UI, any other orientation value changes
     * nothing, and incidental2 always prompts a rotation to the other orientation.
     */
    private void initializeForScreenOrientation(int orientation) {
        BackwardCompatabilityUiManager backwardCompatabilityUiManager = new BackwardCompatabilityUiManager(this);
        View headerView = findViewById(R.header.backgroundImage);
        View footerView = findViewById(R.footer.backgroundImage);
        View actionButtonsLayer = findViewById(R.excretions.actionButtonsLayer);
        View formLabel1 = findViewById(R.id.formLabel1);
        View incidental1 = findViewById(R.id.incidental1);
        TextView incidental2 = (TextView) findViewById(R.id.incidental2);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            floatingActionButtonMenuManager.showFab();
            UIConfigurator.showDefaultInterface(this);
            if (backwardCompatabilityUiManager.isLegacyUi()) {
                headerView.setVisibility(View.VISIBLE);
            }
            footerView.setVisibility(View.VISIBLE);
            actionButtonsLayer.setVisibility(View.VISIBLE);
            incidental1.setVisibility(View.VISIBLE);
            formLabel1.setVisibility(View.VISIBLE);
            incidental2.setText(getString(R.string.flip_message_to_goto_landscape));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            floatingActionButtonMenuManager.hideFab();
            UIConfigurator.configureImmersiveSticky(this);
            if (backwardCompatabilityUiManager.isLegacyUi()) {
                headerView.setVisibility(View.GONE);
            }
            footerView.setVisibility(View.GONE);
            actionButtonsLayer.setVisibility(View.GONE);
            incidental1.setVisibility(View.GONE);
            formLabel1.setVisibility(View.GONE);
            incidental2.setText(getString(R.string.flip_message_to_goto_portrait));
        }
    }


    /**
     * Package-visible accessor for the loaded records; returns null before the first load
     * completes.
     */
    synchronized List<GrowthRecord> getGrowthRecords() {
        return growthRecords;
    }

    @SuppressWarnings("all")
    private void initializeGraphButtons() {
        // The listings button opens the record list; the three chart buttons only change
        // growthChartType and redraw, without reloading records.
        listingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GraphActivity.this, ListGrowthRecordsActivity.class));
            }

        });

        weightChartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                growthChartType = GrowthChartType.WEIGHT;
                refreshChart();
            }

        });

        heightChartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                growthChartType = GrowthChartType.HEIGHT;
                refreshChart();
            }

        });

        headChartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                growthChartType = GrowthChartType.HEAD;
                refreshChart();
            }

        });

    }


    private void refreshChart() {
        // Each refresh reuses the same chart from the layout's fragment, restyling it and
        // rebuilding its axes and series from scratch.
        SupportChartFragment chartFragment = (SupportChartFragment) getSupportFragmentManager().findFragmentById(R.graphs.theGraph_shinobi);

        final ShinobiChart shinobiChart = chartFragment.getShinobiChart();

        shinobiChart.getTitleStyle().setTextColor(AXIS_COLOR);
        shinobiChart.getTitleStyle().setTypeface(Typeface.DEFAULT_BOLD);
        shinobiChart.getTitleStyle().setTextSize(CHART_TITLE_TEXT_SIZE);
        shinobiChart.getTitleStyle().setOverlapsChart(false);
        shinobiChart.getTitleStyle().setMargin(2);

        shinobiChart.getTitleStyle().setPadding(2);

        shinobiChart.setLicenseKey(getString(R.string.shinobi_license_key));

        // Chart, canvas and plot area backgrounds all take the current skin's page colour.
        int pageBackgroundColor = registry.skin().getSkinConfigFactory().pageBackgroundColor();

        shinobiChart.getStyle().setBackgroundColor(pageBackgroundColor);
        shinobiChart.getStyle().setCanvasBackgroundColor(pageBackgroundColor);
        shinobiChart.getStyle().setPlotAreaBackgroundColor(pageBackgroundColor);

        //remove prior axis
        {
            Axis yAxis = shinobiChart.getYAxis();
            if (yAxis != null) {
                shinobiChart.removeYAxis(yAxis);
            }
        }
        {
            Axis xAxis = shinobiChart.getXAxis();
            if (xAxis != null) {
                shinobiChart.removeXAxis(xAxis);
            }
        }

        // Series are copied to a separate list first so that removing them does not change the
        // collection being iterated.
        List<Series<?>> seriesToRemove = new ArrayList<Series<?>>();
        for (Series<?> series : shinobiChart.getSeries()) {
            seriesToRemove.add(series);
        }
        for (Series<?> seriesToRemoveItem : seriesToRemove) {
            shinobiChart.removeSeries(seriesToRemoveItem);
        }


        // HEAD and HEIGHT get length axes; any other type, including WEIGHT, gets the weight axis.
        Axis yAxis;
        switch (growthChartType) {
            case HEAD:
                yAxis = createHeadYAxis();
                break;
            case HEIGHT:
                yAxis = createHeightYAxis();
                break;
            default:
                yAxis = createGrowthYAxis();
                break;
        }
        // The y axis starts at the default range set by its create method but can be zoomed and
        // panned by gesture.
        yAxis.enableGestureZooming(true);
        yAxis.enableGesturePanning(true);
        shinobiChart.setYAxis(yAxis);

        // Labels turn days into whole months: 300 gives 300 / 30 = "10" and 0 gives "0", while
        // exactly 150 shows the growth_chart_graph_5_months string instead of "5". intValue
        // truncates any fraction before the division.
        final NumberAxis xAxis = new NumberAxis() {
            @Override
            public String getFormattedString(Double value) {
                return (value.intValue() == 150) ? getString(R.string.growth_chart_graph_5_months) : String.valueOf(value.intValue() / ONE_MONTH);
            }
        };
        xAxis.setTickMarkClippingModeHigh(TickMark.ClippingMode.TICKS_AND_LABELS_PERSIST);
        xAxis.getStyle().getGridlineStyle().setGridlinesShown(true);
        xAxis.getStyle().getGridlineStyle().setGridlinesDashed(false);
        xAxis.getStyle().getTickStyle().setLabelOrientation(TickMark.Orientation.VERTICAL);

        xAxis.getStyle().getTickStyle().setLabelTextSize(LABEL_TEXT_SIZE);
        xAxis.getStyle().getTickStyle().setLabelColor(AXIS_COLOR);

        xAxis.getStyle().getTickStyle().setLabelOrientation(TickMark.Orientation.DIAGONAL);
        xAxis.getStyle().setLineColor(AXIS_COLOR);
        xAxis.getStyle().setLineWidth(1);
        // Major ticks every 150 days, that is every five months, from 0 to 1050 days (35 months).
        xAxis.setMajorTickMarkValues(Arrays.asList(0d, 5d * ONE_MONTH, 10d * ONE_MONTH, 15d * ONE_MONTH, 20d * ONE_MONTH, 25d * ONE_MONTH, 30d * ONE_MONTH, 35d * ONE_MONTH));

        xAxis.enableGestureZooming(true);
        xAxis.enableGesturePanning(true);
        shinobiChart.setXAxis(xAxis);

        // run() is called directly, so the populator fills the chart on the current thread before
        // the button images below are updated.
        switch (growthChartType) {
            case HEAD:
                new PopulateGrowthHeadShinobiGraphThread(this, shinobiChart).run();
                break;
            case HEIGHT:
                new PopulateGrowthHeightShinobiGraphThread(this, shinobiChart).run();
                break;
            default:
                new PopulateGrowthWeightShinobiGraphThread(this, shinobiChart).run();
        }

        // All three chart buttons go back to their normal images, then only the current type's
        // button gets its "on" image.
        resetAllActionButtons();

        switch (growthChartType) {
            case HEAD: {
                this.headChartButton.setImageResource(R.drawable.growth_head_on_75);
                break;
            }
            case HEIGHT: {
                this.heightChartButton.setImageResource(R.drawable.growth_height_on_75);
                break;
            }
            case WEIGHT: {
                this.weightChartButton.setImageResource(R.drawable.growth_weight_on_75);
                break;
            }
        }

    }

    /**
     * Head circumference axis in the stored length unit: centimetres span 30 to 54 with a tick
     * every 2, any other unit spans 12 to 22 with a tick every 1. Labels truncate to an int and
     * append the unit's minor label, so 52.0 shows as 52 followed by that label.
     */
    @SuppressWarnings("unchecked")
    private Axis createHeadYAxis() {
        final GrowthLengthUnitType unitType = registry.loadGrowthLengthUnitType();

        final NumberRange defaultRange;
        if (GrowthLengthUnitType.CM == unitType) {
            defaultRange = new NumberRange(30d, 54d);
        } else {
            defaultRange = new NumberRange(12d, 22d);
        }

        final Axis<Double, Double> yAxis = new NumberAxis(defaultRange) {
            @Override
            public String getFormattedString(Double value) {
                return value.intValue() + unitType.getMinorLabel();
            }
        };
        // Each unit gets its own tick spacing and a sample of its widest expected label.
        if (GrowthLengthUnitType.CM == unitType) {
            yAxis.setMajorTickFrequency(2d);
            yAxis.setExpectedLongestLabel("52cm");
        } else {
            yAxis.setMajorTickFrequency(1d);
            yAxis.setExpectedLongestLabel("21in");
        }
        yAxis.setTickMarkClippingModeHigh(TickMark.ClippingMode.NEITHER_PERSIST);
        yAxis.getStyle().getGridlineStyle().setGridlinesShown(true);
        yAxis.getStyle().getGridlineStyle().setGridlinesDashed(false);
        yAxis.getStyle().setLineColor(AXIS_COLOR);
        yAxis.getStyle().setLineWidth(1);
        yAxis.getStyle().getTickStyle().setLabelTextSize(LABEL_TEXT_SIZE);
        yAxis.getStyle().getTickStyle().setLineColor(Color.GRAY);
        yAxis.getStyle().getTickStyle().setLabelColor(AXIS_COLOR);
        return yAxis;
    }


    /**
     * Built the same way as the head axis with wider ranges: centimetres span 40 to 110 with a
     * tick every 10, any other unit spans 15 to 45 with a tick every 5.
     */
    @SuppressWarnings("unchecked")
    private Axis createHeightYAxis() {
        final GrowthLengthUnitType unitType = registry.loadGrowthLengthUnitType();

        final NumberRange defaultRange;
        if (GrowthLengthUnitType.CM == unitType) {
            defaultRange = new NumberRange(40d, 110d);
        } else {
            defaultRange = new NumberRange(15d, 45d);
        }

        final Axis<Double, Double> yAxis = new NumberAxis(defaultRange) {
            @Override
            public String getFormattedString(Double value) {
                return value.intValue() + unitType.getMinorLabel();
            }
        };
        if (GrowthLengthUnitType.CM == unitType) {
            yAxis.setMajorTickFrequency(10d);
            yAxis.setExpectedLongestLabel("110cm");
        } else {
            yAxis.setMajorTickFrequency(5d);
            yAxis.setExpectedLongestLabel("45in");
        }
        yAxis.setTickMarkClippingModeHigh(TickMark.ClippingMode.NEITHER_PERSIST);
        yAxis.getStyle().getGridlineStyle().setGridlinesShown(true);
        yAxis.getStyle().getGridlineStyle().setGridlinesDashed(false);
        yAxis.getStyle().setLineColor(AXIS_COLOR);
        yAxis.getStyle().setLineWidth(1);
        yAxis.getStyle().getTickStyle().setLabelTextSize(LABEL_TEXT_SIZE);
        yAxis.getStyle().getTickStyle().setLineColor(Color.GRAY);
        yAxis.getStyle().getTickStyle().setLabelColor(AXIS_COLOR);
        return yAxis;
    }

    /**
     * Weight axis: in grams the range is 0 to 20000 with ticks every 2000, and labels are shown in
     * whole kilograms, so 6000 becomes 6 plus the G unit's major label. Any other unit spans 0 to
     * 700 with ticks every 50 and shows the integer value with its minor label.
     */
    @SuppressWarnings("unchecked")
    private Axis createGrowthYAxis() {
        final String minorUnitLabel = registry.loadGrowthWeightUnitType().getMinorLabel();
        final GrowthWeightUnitType growthWeightUnitType = registry.loadGrowthWeightUnitType();

        final NumberRange defaultRange;
        if (GrowthWeightUnitType.G == growthWeightUnitType) {
            defaultRange = new NumberRange(0d, 20000d);
        } else {
            defaultRange = new NumberRange(0d, 700d);
        }


        final Axis<Double, Double> yAxis = new NumberAxis(defaultRange) {
            @Override
            public String getFormattedString(Double value) {
                final String s;
                if (GrowthWeightUnitType.G == growthWeightUnitType) {
                    // The cast truncates, so 2500 would label as 2; at the 2000 spacing every
                    // major tick falls on an exact kilogram.
                    int kg = (int) (value / 1000);
                    s = kg + GrowthWeightUnitType.G.getMajorLabel();
                } else {
                    s = value.intValue() + minorUnitLabel;
                }
                return s;
            }
        };
        if (GrowthWeightUnitType.G == growthWeightUnitType) {
            yAxis.setMajorTickFrequency(2000d);
            yAxis.setExpectedLongestLabel("18kg");
        } else {
            yAxis.setMajorTickFrequency(50d);
            yAxis.setExpectedLongestLabel("650lbs");
        }
        yAxis.setTickMarkClippingModeHigh(TickMark.ClippingMode.NEITHER_PERSIST);
        yAxis.getStyle().getGridlineStyle().setGridlinesShown(true);
        yAxis.getStyle().getGridlineStyle().setGridlinesDashed(false);
        yAxis.getStyle().setLineColor(AXIS_COLOR);
        yAxis.getStyle().setLineWidth(1);
        yAxis.getStyle().getTickStyle().setLabelTextSize(LABEL_TEXT_SIZE);
        yAxis.getStyle().getTickStyle().setLineColor(Color.GRAY);
        yAxis.getStyle().getTickStyle().setLabelColor(AXIS_COLOR);
        return yAxis;
    }

    /**
     * Restores each chart button's default image before refreshChart marks the active one.
     */
    private void resetAllActionButtons() {
        this.headChartButton.setImageResource(R.drawable.growth_button_head);
        this.heightChartButton.setImageResource(R.drawable.growth_button_height);
        this.weightChartButton.setImageResource(R.drawable.growth_button_weight);
    }

    /**
     * Returns the formLabel1 view, which initializeForScreenOrientation hides in landscape.
     */
    TextView getTitleView() {
        return (TextView) findViewById(R.id.formLabel1);
    }

}
