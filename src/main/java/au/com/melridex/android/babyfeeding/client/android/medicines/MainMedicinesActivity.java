/*
 * Medicines home screen. onCreate binds the views and sets up the floating action menu and the
 * new-record, medicines, view-all and report buttons once. onResume redoes everything that depends
 * on registry state, such as the drawer, the quick-charts badge, the skin, the baby details and
 * the favorite button, and then starts a RefreshMainMedicinesHIstoryLIstener. refreshHistory and
 * refreshMedicationRecordSummary make their view changes inside runOnUiThread, so callers may
 * invoke them off the UI thread. The intro animation thread is shared state: it is replaced on
 * each refresh that finds fewer than two records and stopped on pause.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.IntroActionButtonsThread;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.GroupHeaderViewFactory;
import au.com.melridex.android.babyfeeding.client.android.utils.WelcomeScreenInitializer;
import au.com.melridex.android.babyfeeding.medicines.MedicationMeasurementType;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
import au.com.melridex.android.babyfeeding.utilities.AccessoryRecordRowViewGenerator;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconStaticSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuStringStaticSource;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MainMedicinesActivity extends AbstractApplicationActivity {

    /**
     * Holds the history rows; refreshHistory empties it and refills it on every refresh.
     */
    private LinearLayout medicineHistories;
    /**
     * At most one intro animation thread is kept. It is null whenever none is running, and
     * stopIntroActionThread relies on that.
     */
    private IntroActionButtonsThread introActionButtonsThread;
    private LinearLayout welcomeMessages;
    private MedicineRecordsItemFactory itemFactory;
    private SkinConfigurator skinConfigurator;
    private View viewAllButton;
    /**
     * Scrolling history area, hidden together with the view-all button when there are no records.
     */
    private View scrollist;
    /**
     * Badge on the quick-charts button, visible until the registry records that quick charts have
     * been opened.
     */
    private View quickcharts_new_icon;
    private ImageButton quickchartsIcon;
    private View summaryOfLastFeedSessionContainer;
    private FloatingActionButtonMenuManager floatingActionButtonMenuManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medicines_main);
        skinConfigurator = new SkinConfigurator(this);
        medicineHistories = (LinearLayout) findViewById(R.medicines.medicine_histories);
        viewAllButton = findViewById(R.medicines.viewAllButton);
        welcomeMessages = (LinearLayout) findViewById(R.id.welcomeMessages_container);
        scrollist = findViewById(R.medicines_main.has_data_container);
        itemFactory = new MedicineRecordsItemFactory(this);
        quickcharts_new_icon = findViewById(R.header.quickcharts_new_icon);
        quickchartsIcon = (ImageButton) findViewById(R.header.quickcharts);

        summaryOfLastFeedSessionContainer = findViewById(R.id.summaryOfLastFeedSessionContainer);

        floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);
        floatingActionButtonMenuManager.configureWithFavoriteButton(FavoriteScreenType.MEDICINES);
        // First revealed menu button opens the summary table, the same target as the header report
        // button.
        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainMedicinesActivity.this, MedicinesReportsTableSummaryActivity.class));
            }
        },new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_summary,this),new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_detailed_summary));
        // Second revealed menu button goes through openQuickChartsDialog, so opening from here
        // also clears the badge.
        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQuickChartsDialog();
            }
        },new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_at_a_glance,this),new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_at_a_glance));


        // Click listeners are set once here, while registry-dependent setup is repeated in
        // onResume.
        initializeNewButton();
        initializeMedicinesButton();
        initializeViewAllButton();
        initializeReportsButton();
    }


    @Override
    protected FloatingActionButtonMenuManager getFabMenuManager() {
        return floatingActionButtonMenuManager;
    }

    /**
     * The badge is GONE once the opened flag is set and VISIBLE otherwise.
     */
    private void initializeQuickChartsNewIcon() {
        if(registry.isOpenedMedicineQuickCharts()) {
            quickcharts_new_icon.setVisibility(View.GONE);
        } else {
            quickcharts_new_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called on every resume, so the badge follows the current registry flag and the listener is
     * attached again.
     */
    private void initializeQuickChartsButton() {
        initializeQuickChartsNewIcon();
        quickchartsIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openQuickChartsDialog();
            }
        });
    }

    private void openQuickChartsDialog() {
        QuickMedicineChartsDialog dialog = new QuickMedicineChartsDialog(this);
        // The flag is set before the badge is refreshed so the badge hides at once. Reversing
        // these two lines would leave it showing until the next resume.
        registry.setOpenedMedicineQuickCharts(true);
        initializeQuickChartsNewIcon();
        dialog.show();
    }


    private void initializeReportsButton() {
        View reportButton = findViewById(R.header.report);
        reportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(MainMedicinesActivity.this, MedicinesReportsTableSummaryActivity.class));
            }
        });
    }

    /**
     * A tap opens the new-record dialog with false and a long press opens it with true. Each gets
     * a new refresh listener for this activity.
     */
    private void initializeNewButton() {
        View newButton = findViewById(R.medicines.new_record);
        newButton.setOnClickListener(startMedicineListener());
        newButton.setOnLongClickListener(addMedicineListener());
    }

    private OnLongClickListener addMedicineListener() {
        return new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RefreshMainMedicinesHIstoryLIstener refreshListener = new RefreshMainMedicinesHIstoryLIstener(MainMedicinesActivity.this);
                NewMedicineRecordDialog dialog = new NewMedicineRecordDialog(MainMedicinesActivity.this, refreshListener, true);
                dialog.show();

                // Returning true consumes the long press, so Android does not also deliver the
                // click that would open the other dialog.
                return true;
            }
        };
    }

    private OnClickListener startMedicineListener() {
        return new OnClickListener() {
            public void onClick(View v) {
                RefreshMainMedicinesHIstoryLIstener refreshListener = new RefreshMainMedicinesHIstoryLIstener(MainMedicinesActivity.this);
                NewMedicineRecordDialog dialog = new NewMedicineRecordDialog(MainMedicinesActivity.this, refreshListener, false);
                dialog.show();
            }
        };
    }

    /**
     * Only a paid registry wires the medicines list button. Otherwise the button's id is passed to
     * deAuthorize.
     */
    private void initializeMedicinesButton() {
        if (registry.isPaidFor()) {
            View newButton = findViewById(R.medicines.new_medicine);
            newButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(MainMedicinesActivity.this, ViewAllMedicinesActivity.class));
                }
            });
        } else {
            deAuthorize(R.medicines.new_medicine);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the welcome messages before the history refresh decides whether to rebuild them.
        LinearLayout welcomeMessages_container = (LinearLayout) findViewById(R.id.welcomeMessages);
        welcomeMessages_container.removeAllViews();
        initializeNavigationDrawer();
        initializeQuickChartsButton();
        skinConfigurator.configure();
        initializeBabyDetails();
        initializeFavoriteScreenButton(FavoriteScreenType.MEDICINES);
        // History reload starts last, after the skin and baby details are configured.
        new RefreshMainMedicinesHIstoryLIstener(this).execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the intro animation while the screen is not in the foreground; refreshHistory
        // starts a new one after resume if it is still needed.
        stopIntroActionThread();
    }

    private void stopIntroActionThread() {
        if (introActionButtonsThread != null) {
            // Clearing the field makes repeat calls do nothing and lets refreshHistory install a
            // fresh thread.
            introActionButtonsThread.stopSafely();
            introActionButtonsThread = null;
        }
    }

    /**
     * Visibility follows the quick-summary registry flag: VISIBLE when set, GONE otherwise.
     */
    public void initializeShowSummaryOnMainScreensContainer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (registry.isShowQuickSummaryOnMainScreens()) {
                    summaryOfLastFeedSessionContainer.setVisibility(View.VISIBLE);
                } else {
                    summaryOfLastFeedSessionContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initializeViewAllButton() {
        viewAllButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MainMedicinesActivity.this, ViewAllMedicineRecordsActivity.class));
            }
        });
    }

    /**
     * Row views are built on the calling thread and only attached inside the UI runnable. For each
     * record, a group header comes first when the factory returns one (null means no header), and
     * then the record's item view.
     */
    public void refreshHistory(final List<MedicationRecord> records) {

        final List<View> views = new ArrayList<>();

        GroupHeaderViewFactory groupHeaderViewFactory = new GroupHeaderViewFactory(this);
        for (MedicationRecord record : records) {

            View groupHeaderView = groupHeaderViewFactory.createHeaderViewFor(record);
            if(groupHeaderView != null) {
                views.add(groupHeaderView);
            }

            View view = itemFactory.createViewForItem();
            // The true argument is passed for every row on this screen.
            itemFactory.injectDataForView(new MedicineRecordItemViewHolder(view), record, true);

            views.add(view);
        }

        // All layout changes happen here on the UI thread; old rows are removed before the new
        // list is added.
        runOnUiThread(new Runnable() {
            public void run() {
                medicineHistories.removeAllViews();

                View pageContainer = findViewById(R.global.pageContainer);
                SkinConfigFactory f = registry.skin().getSkinConfigFactory();

                // With no records, the page uses the intro speech-bubble background, and the list
                // and view-all button are hidden.
                if (records.isEmpty()) {
                    pageContainer.setBackgroundResource(f.introSpeechBubblePageBackground());
                    scrollist.setVisibility(View.GONE);
                    viewAllButton.setVisibility(View.GONE);
                } else {
                    pageContainer.setBackgroundResource(f.pageBackground());
                    scrollist.setVisibility(View.VISIBLE);
                    viewAllButton.setVisibility(View.VISIBLE);
                }

                // Zero or one record shows the welcome panel. For example, with one record the
                // panel appears but nothing animates, while with zero records the intro thread
                // starts and the speech bubbles animate in.
                if (records.size() < 2) {
                    View welcomeView = WelcomeScreenInitializer.initialize(MainMedicinesActivity.this, R.drawable.intro_button_medicine, R.drawable.intro_button_medicine,
                            startMedicineListener(), addMedicineListener(), "medicine", false);

                    // The old thread is stopped before the field is overwritten, so two animation
                    // threads never run at once.
                    stopIntroActionThread();

                    introActionButtonsThread = new IntroActionButtonsThread(MainMedicinesActivity.this, welcomeView, R.drawable.intro_button_medicine_on, R.drawable.intro_button_medicine_on,
                            R.drawable.intro_button_medicine, R.drawable.intro_button_medicine);

                    LinearLayout welcomeMessages_container = (LinearLayout) findViewById(R.id.welcomeMessages);
                    welcomeMessages_container.removeAllViews();
                    welcomeMessages_container.addView(welcomeView);
                    welcomeMessages.setVisibility(View.VISIBLE);

                    if (records.isEmpty()) {
                        introActionButtonsThread.startSafely();
                        WelcomeScreenInitializer.animateSpeechBubblesIn(welcomeView, MainMedicinesActivity.this);
                    }
                } else {
                    welcomeMessages.setVisibility(View.GONE);
                }

                // The rating-row generator receives the complete list of built views before any of
                // them is attached in order.
                AccessoryRecordRowViewGenerator ratingRowViewGenerator = new AccessoryRecordRowViewGenerator(MainMedicinesActivity.this);
                ratingRowViewGenerator.injectRatingView(views);

                for (View view : views) {
                    medicineHistories.addView(view);
                }
            }
        });
    }

    /**
     * Fills up to three summary rows from the first three entries of latest, and entries beyond
     * the third are ignored. Each row shows the medicine name in its colour, the quantity in the
     * current measurement type and the time since the record.
     */
    public void refreshMedicationRecordSummary(final List<MedicationRecord> latest) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                View container;
                View staticSecondarySeperator;

                SkinConfigFactory f = registry.skin().getSkinConfigFactory();
                MedicationMeasurementType measurementType = registry.loadMedicationMeasurementType();

                // One or more entries shows the container, the table and row one. An empty list
                // hides the whole container.
                if (latest.size() >= 1) {
                    container = findViewById(R.id.summaryOfLastFeedSessionContainer);
                    container.setVisibility(View.VISIBLE);

                    View table = findViewById(R.id.summaryOfLastFeedSessionTable);
                    table.setVisibility(View.VISIBLE);

                    View row = findViewById(R.id.row1);
                    row.setVisibility(View.VISIBLE);

                    MedicationRecord first = latest.get(0);
                    TextView labelTextView = (TextView) findViewById(R.medicines_main.summary_top_medication_one_label);
                    TextView valueTextView = (TextView) findViewById(R.medicines_main.summary_top_medication_one_value);

                    valueTextView.setTextAppearance(MainMedicinesActivity.this, f.incidentalLabel());


                    // Color.parseColor throws IllegalArgumentException if the medicine's colour
                    // code cannot be parsed.
                    labelTextView.setTextColor(Color.parseColor(first.getMedicine().getColorCode()));
                    labelTextView.setText(first.getMedicine().getName());

                    BigDecimal quantity = first.getQuantityFor(measurementType);
                    // Rounds to two decimals with half-up rounding. For example, 1.005 becomes
                    // 1.01 and 2.344 becomes 2.34, and toPlainString keeps trailing zeros, so 2.5
                    // shows as 2.50.
                    BigDecimal rounded = quantity.setScale(2, BigDecimal.ROUND_HALF_UP);

                    // The row text reads as the rounded quantity, a space, the measurement label,
                    // a semicolon with two spaces, then the time-since text.
                    String quantityString = rounded.toPlainString() + " " + measurementType.getLabel();
                    String hoursAgo = first.getTimeSinceThis(MainMedicinesActivity.this);

                    String summaryString = quantityString + ";  " + hoursAgo;
                    valueTextView.setText(summaryString);

                } else {
                    container = findViewById(R.id.summaryOfLastFeedSessionContainer);
                    container.setVisibility(View.GONE);
                }

                // Row two and the first separator are shown or hidden together, depending on
                // whether a second entry exists.
                if (latest.size() >= 2) {
                    MedicationRecord second = latest.get(1);
                    TextView labelTextView = (TextView) findViewById(R.medicines_main.summary_top_medication_two_label);
                    TextView valueTextView = (TextView) findViewById(R.medicines_main.summary_top_medication_two_value);
                    valueTextView.setTextAppearance(MainMedicinesActivity.this, f.incidentalLabel());

                    labelTextView.setTextColor(Color.parseColor(second.getMedicine().getColorCode()));
                    labelTextView.setText(second.getMedicine().getName());

                    BigDecimal quantity = second.getQuantityFor(measurementType);
                    BigDecimal rounded = quantity.setScale(2, BigDecimal.ROUND_HALF_UP);

                    String quantityString = rounded.toPlainString() + " " + measurementType.getLabel();
                    String hoursAgo = second.getTimeSinceThis(MainMedicinesActivity.this);

                    String summaryString = quantityString + ";  " + hoursAgo;
                    valueTextView.setText(summaryString);

                    View row = findViewById(R.id.row2);
                    row.setVisibility(View.VISIBLE);

                    staticSecondarySeperator = findViewById(R.id.staticHorizontalSecondarySeperator1);
                    staticSecondarySeperator.setVisibility(View.VISIBLE);
                } else {
                    View row = findViewById(R.id.row2);
                    row.setVisibility(View.GONE);

                    staticSecondarySeperator = findViewById(R.id.staticHorizontalSecondarySeperator1);
                    staticSecondarySeperator.setVisibility(View.GONE);
                }

                // Row three and the second separator are shown or hidden together, depending on
                // whether a third entry exists.
                if (latest.size() >= 3) {
                    MedicationRecord third = latest.get(2);
                    TextView labelTextView = (TextView) findViewById(R.medicines_main.summary_top_medication_three_label);
                    TextView valueTextView = (TextView) findViewById(R.medicines_main.summary_top_medication_three_value);

                    labelTextView.setTextColor(Color.parseColor(third.getMedicine().getColorCode()));
                    labelTextView.setText(third.getMedicine().getName());


                    BigDecimal quantity = third.getQuantityFor(measurementType);
                    BigDecimal rounded = quantity.setScale(2, BigDecimal.ROUND_HALF_UP);



                    String quantityString = rounded.toPlainString() + " " + measurementType.getLabel();
                    String hoursAgo = third.getTimeSinceThis(MainMedicinesActivity.this);

                    String summaryString = quantityString + ";  " + hoursAgo;
                    valueTextView.setText(summaryString);
                    valueTextView.setTextAppearance(MainMedicinesActivity.this, f.incidentalLabel());


                    View row = findViewById(R.id.row3);
                    row.setVisibility(View.VISIBLE);

                    staticSecondarySeperator = findViewById(R.id.staticHorizontalSecondarySeperator2);
                    staticSecondarySeperator.setVisibility(View.VISIBLE);
                } else {
                    View row = findViewById(R.id.row3);
                    row.setVisibility(View.GONE);

                    staticSecondarySeperator = findViewById(R.id.staticHorizontalSecondarySeperator2);
                    staticSecondarySeperator.setVisibility(View.GONE);
                }


                // With at least one entry, the registry flag decides visibility again, so a
                // setting that hides summaries overrides the VISIBLE set above. The call posts
                // another runnable, which runs after this one.
                if (latest.size() > 0) {
                    initializeShowSummaryOnMainScreensContainer();
                }

            }
        });
    }
}
