/*
 * Shows a mouth diagram of the recorded teeth, lets the user toggle a legend on it, and opens a
 * dialog for any tooth that is tapped. onCreate wires the views, the floating action button menu
 * and the header and footer visibility, and onResume rebuilds the diagram every time the screen
 * returns. The legend flag lives in the properties registry and is read by the header button icon,
 * the floating button icon and the diagram itself. After flipping it, refreshLegend must therefore
 * update all three. Tooth taps go through a listener that opens NewTeethDialog, which calls
 * reloadScreen back after a save or delete.
 */
package au.com.melridex.android.babyfeeding.client.android.teeth;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.ScreenOrientationHelper;
import au.com.melridex.android.babyfeeding.teeth.TeethPosition;
import au.com.melridex.android.babyfeeding.teeth.TeethRecord;
import au.com.melridex.android.babyfeeding.teeth.TeethService;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuStringSource;
import au.com.melridex.android.babyfeeding.utilities.images.ToothBitmapClickedListener;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class MainTeethActivity extends AbstractApplicationActivity {

    private FloatingActionButtonMenuManager floatingActionButtonMenuManager;
    private ViewGroup teeth_main_data_container;
    private TeethService teethService;
    /**
     * Replaced by a new instance on each reloadScreen, not updated in place.
     */
    private MouthWithTeethView mouthWithTeethView;
    private ImageButton teeth_main_toggle_legend;
    private SkinConfigurator skinConfigurator;
    private ScreenOrientationHelper screenOrientationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.teeth_main);

        skinConfigurator = new SkinConfigurator(this);
        // The registry must be set before anything reads it: the floating button icon source and
        // initializeLegend both do.
        registry = new ApplicationPropertiesRegistryImpl(this);

        teethService = new TeethService(this);

        teeth_main_toggle_legend = (ImageButton) findViewById(R.id.teeth_main_toggle_legend);
        teeth_main_data_container = (ViewGroup) findViewById(R.id.teeth_main_data_container);

        floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);
        // This floating button toggles the legend exactly like the header button. Its icon source
        // re-reads the registry, so calling refresh() after a toggle makes it show the new state.
        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLegend();

            }
        }, new FloatingActionButtonMenuStringSource() {
            @Override
            public String getLabel() {
                return "";
            }
        }, new FloatingActionButtonMenuIconSource() {
            @Override
            public int getDrawableResourceId() {
                boolean showTeethLegend = registry.showTeethLegend();
                if(showTeethLegend)
                {
                    return R.drawable.fab_teeth_legend_toggle_on;
                }
                else
                {
                     return R.drawable.fab_teeth_legend_toggle_off;
                }
            }
        });

        screenOrientationHelper = new ScreenOrientationHelper(this);
        int orientation = screenOrientationHelper.getOrientation();
        // Uses the orientation at creation time to decide whether the header and footer images are
        // shown.
        initializeScreenOrientation(orientation);

        initializeLegend();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up records changed while the screen was away, including
        // the first load after onCreate.
        reloadScreen();
        skinConfigurator.configure();
        initializeNavigationDrawer();

        initializeBabyDetails();
    }

    @Override
    protected FloatingActionButtonMenuManager getFabMenuManager() {
        return floatingActionButtonMenuManager;
    }

    private void initializeLegend() {
        updateLegendIcon();
        teeth_main_toggle_legend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshLegend();
            }
        });
    }

    /**
     * Flips the stored legend flag, then brings every reader of it up to date. That covers the
     * header icon, the diagram (the flag is passed to its constructor, so it must be rebuilt) and
     * the floating button icon.
     */
    private void refreshLegend() {
        boolean showTeethLegend = registry.showTeethLegend();
        registry.setShowTeethLegend(!showTeethLegend);

        updateLegendIcon();
        reloadScreen();
        floatingActionButtonMenuManager.refresh();
    }

    private void updateLegendIcon() {
        boolean showTeethLegend = registry.showTeethLegend();
        if (showTeethLegend) {
            teeth_main_toggle_legend.setImageResource(R.drawable.teeth_legend_toggle_on);
        } else {
            teeth_main_toggle_legend.setImageResource(R.drawable.teeth_legend_toggle_off);
        }
        // The button background comes from the current skin, so it is reapplied on each toggle
        // together with the icon.
        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
        teeth_main_toggle_legend.setBackgroundResource(skinConfigFactory.widget_layout_flattened_header_button_transparent_off_background());
    }

    @Override
    protected boolean isCollapsingAd() {
        return false;
    }

    /**
     * Static, with an explicit activity reference instead of an inner-class reference. An empty
     * position opens a dialog for a new record; a recorded tooth opens the dialog on that record.
     */
    private static class MainActivityToothBitmapClickedListener implements ToothBitmapClickedListener {
        private MainTeethActivity activity;

        public MainActivityToothBitmapClickedListener(MainTeethActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(TeethPosition position) {
            NewTeethDialog newTeethDialog = NewTeethDialog.newTeeth(activity, position);
            newTeethDialog.show();
        }

        @Override
        public void onClickExisting(TeethRecord teethRecord) {
            NewTeethDialog newTeethDialog = new NewTeethDialog(activity, teethRecord);
            newTeethDialog.show();

        }
    }

    /**
     * Clears the container at once, then loads all records on a background thread. Back on the UI
     * thread it builds a fresh diagram using the legend flag as it is at that moment.
     */
    public void reloadScreen() {
        teeth_main_data_container.removeAllViews();

        new Thread() {
            @Override
            public void run() {
                final List<TeethRecord> allTeethRecords = teethService.getAll();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean showTeethLegend = registry.showTeethLegend();
                        mouthWithTeethView = new MouthWithTeethView(MainTeethActivity.this,
                                new MainActivityToothBitmapClickedListener(MainTeethActivity.this), allTeethRecords, showTeethLegend);
                        mouthWithTeethView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT));
                        // Cleared again here because overlapping reloads each post a callback.
                        // Clearing before adding leaves only the last diagram in the container.
                        teeth_main_data_container.removeAllViews();
                        teeth_main_data_container.addView(mouthWithTeethView);
                    }
                });
            }
        }.start();
    }

    private void initializeScreenOrientation(int orientation) {
        View headerView = findViewById(R.header.backgroundImage);
        View footerView = findViewById(R.footer.backgroundImage);
        // Only portrait and landscape are handled. Any other orientation value leaves both images
        // as the layout defines them.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            footerView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            footerView.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
        }
    }
}
