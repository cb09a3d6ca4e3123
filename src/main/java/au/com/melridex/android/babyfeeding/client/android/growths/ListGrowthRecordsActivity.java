/*
 * Screen that lists growth measurements and gives access to due-date setting, adding records and
 * growth charts. onCreate sets up the layout, the floating action menu with due-date and add
 * buttons, the add button and the chart buttons once. onResume reapplies the skin and
 * reinitializes the drawer, welcome text, baby details, due-date button and favorite button each
 * time the screen returns, then executes a new RefreshListGrowthRecordsMeasurementsListener.
 * refreshHistory builds one row per record with GrowthRecordItemFactory and swaps the rows into
 * the list on the UI thread, showing the welcome messages instead when there are no records.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.growth.GrowthRecord;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconStaticSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuStringSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuStringStaticSource;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedHeaderTextButton;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ListGrowthRecordsActivity extends AbstractApplicationActivity {

    private ApplicationPropertiesRegistry registry;
    private SkinConfigurator skinConfigurator;
    /**
     * Scrolling container of the list; shown only when there is at least one record, hidden while
     * the welcome messages show.
     */
    private View scrollist;
    private LinearLayout measurementsView;
    private LinearLayout welcomeMessages;
    private FloatingActionButtonMenuManager floatingActionButtonMenuManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_growth_records);

        this.registry = new ApplicationPropertiesRegistryImpl(this);
        skinConfigurator = new SkinConfigurator(this);
        welcomeMessages = (LinearLayout) findViewById(R.id.welcomeMessages_container);
        scrollist = findViewById(R.listGrowthRecords.scrollist);
        measurementsView = (LinearLayout) findViewById(R.listGrowthRecords.measurements);

        floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);
        // The favorite button is configured before the revealed buttons are added to the same
        // menu.
        floatingActionButtonMenuManager.configureWithFavoriteButton(FavoriteScreenType.GROWTH);

        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
                                                              @Override
                                                              public void onClick(View v) {
                                                                  new ChooseDueDateDialog(ListGrowthRecordsActivity.this).show();
                                                              }
                                                          }, new FloatingActionButtonMenuStringSource() {

                                                              // The label is computed by getDueDateString on each
                                                              // call instead of being fixed, so it reflects the
                                                              // due date stored at the time it is read.
                                                              @Override
                                                              public String getLabel() {
                                                                  String dueDateString = getDueDateString();
                                                                  return dueDateString;
                                                              }

                                                          },
                new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_icon_growth_due_date));

        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
                                                              @Override
                                                              public void onClick(View v) {
                                                                  showAddDialog();
                                                              }
                                                          }, new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_add, this),
                new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_add)
        );

        // Wired once here, not on resume; the paid check inside initializeGraphButtons is
        // therefore read only when the activity is created.
        initializeAddButton();
        initializeGraphButtons();
    }

    @Override
    protected FloatingActionButtonMenuManager getFabMenuManager() {
        return floatingActionButtonMenuManager;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so skin, header texts and the list are rebuilt
        // after coming back from other screens such as the chart screen.
        skinConfigurator.configure();
        initializeNavigationDrawer();
        initializeWelcomeMessage();
        initializeBabyDetails();
        initializeDueDateButton();
        initializeDueDateButtonBehaviour();
        initializeFavoriteScreenButton(FavoriteScreenType.GROWTH);
        // A new listener object is created and executed on each resume, after the rest of the
        // screen is set up.
        new RefreshListGrowthRecordsMeasurementsListener(this).execute();
    }

    /**
     * Rewrites the header button text from the stored due date, using the same wording as the menu
     * label.
     */
    public void initializeDueDateButton() {
        FlattenedHeaderTextButton list_growth_records_due_date = (FlattenedHeaderTextButton) findViewById(R.id.list_growth_records_due_date);
        String dueDateString = getDueDateString();
        list_growth_records_due_date.setText(dueDateString);
    }

    @NonNull
    private String getDueDateString() {
        // A null due date shows the prompt string to set one; otherwise the date is formatted as
        // two-digit day, short month name in the device's default locale, comma and four-digit
        // year, after a fixed English "Due: " prefix.
        BabyDateOfBirth dateOfBirth = registry.getDueDate();
        String dueDateString;
        if (dateOfBirth == null) {
            dueDateString = getString(R.string.growth_chart_due_date_button_set);
        }
        else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy");
            String formattedDateString = dateFormat.format(dateOfBirth.toDate());
            dueDateString = "Due: " + formattedDateString;
        }
        return dueDateString;
    }

    /**
     * Called on each resume, so the click listener is replaced each time, not stacked.
     */
    private void initializeDueDateButtonBehaviour() {
        FlattenedHeaderTextButton list_growth_records_due_date = (FlattenedHeaderTextButton) findViewById(R.id.list_growth_records_due_date);
        list_growth_records_due_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChooseDueDateDialog(ListGrowthRecordsActivity.this).show();
            }
        });
    }

    private void initializeWelcomeMessage() {
        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();

        TextView line1 = (TextView) findViewById(R.id.welcomeMessage_line_1);
        TextView line2 = (TextView) findViewById(R.id.welcomeMessage_line_2);
        line1.setTextAppearance(this, skinConfigFactory.welcomeValue());
        line2.setTextAppearance(this, skinConfigFactory.welcomeValue());

        // The strings hold HTML markup, which Html.fromHtml turns into styled text.
        line1.setText(Html.fromHtml(getString(R.string.growth_records_screen_intro_line2)));
        line2.setText(Html.fromHtml(getString(R.string.growth_records_screen_intro_line3)));
    }

    private void initializeGraphButtons() {
        View weightChartButton = findViewById(R.listGrowthRecords.weightChartButton);
        View heightChartButton = findViewById(R.listGrowthRecords.heightChartButton);
        View headChartButton = findViewById(R.listGrowthRecords.headChartButton);

        // Paid users get a listener per chart button; each starts GraphActivity with the matching
        // GrowthChartType.
        if (registry.isPaidFor()) {
            weightChartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ListGrowthRecordsActivity.this, GraphActivity.class);
                    // The extra key is the enum's fully qualified class name, so the receiving
                    // screen must read it with the same key.
                    intent.putExtra(GrowthChartType.class.getName(), GrowthChartType.WEIGHT);
                    startActivity(intent);
                }
            });

            heightChartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ListGrowthRecordsActivity.this, GraphActivity.class);
                    intent.putExtra(GrowthChartType.class.getName(), GrowthChartType.HEIGHT);
                    startActivity(intent);
                }
            });

            headChartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ListGrowthRecordsActivity.this, GraphActivity.class);
                    intent.putExtra(GrowthChartType.class.getName(), GrowthChartType.HEAD);
                    startActivity(intent);
                }
            });
        }
        else {
            // Without payment the buttons are passed by id to deAuthorize and get no chart
            // listener.
            deAuthorize(R.listGrowthRecords.weightChartButton);
            deAuthorize(R.listGrowthRecords.heightChartButton);
            deAuthorize(R.listGrowthRecords.headChartButton);
        }
    }

    private void initializeAddButton() {
        View addMeasurementButton = findViewById(R.settings.triggersAdd);
        addMeasurementButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
    }

    private void showAddDialog() {
        // Each add dialog gets its own refresh listener as its finish listener.
        AddMeasurementDialog dialog = new AddMeasurementDialog(this, new RefreshListGrowthRecordsMeasurementsListener(this));
        dialog.show();
    }


    /**
     * Row views are built on the calling thread; only changes to views already on screen go
     * through runOnUiThread, which runs at once when already on the UI thread.
     */
    public void refreshHistory(final List<GrowthRecord> records) {
        final List<View> views = new ArrayList<View>();

        GrowthRecordItemFactory itemFactory = new GrowthRecordItemFactory(this);
        registry.skin().getSkinConfigFactory();

        // One factory serves all rows, so every row in a refresh shares its primary baby and
        // helpers.
        for (final GrowthRecord record : records) {
            View view = itemFactory.createViewForItem();
            itemFactory.injectDataForView(new GrowthRecordItemViewHolder(view), record);

            views.add(view);
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Clearing first means repeated refreshes replace rows instead of appending
                // duplicates; with an empty list nothing is added and only the welcome messages
                // remain visible.
                measurementsView.removeAllViews();

                if (records.isEmpty()) {
                    welcomeMessages.setVisibility(View.VISIBLE);
                    scrollist.setVisibility(View.GONE);
                }
                else {
                    welcomeMessages.setVisibility(View.GONE);
                    scrollist.setVisibility(View.VISIBLE);
                }

                for (final View view : views) {
                    measurementsView.addView(view);
                }
            }
        });
    }

    /**
     * Delegates to the menu manager, for callers outside this activity that need the floating menu
     * redrawn.
     */
    public void refreshFab() {
        floatingActionButtonMenuManager.refresh();
    }
}
