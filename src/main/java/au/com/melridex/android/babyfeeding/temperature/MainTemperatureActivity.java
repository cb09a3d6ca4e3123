/*
 * Shows the temperature screen: a list of recent temperature records, a welcome panel for new
 * users, and buttons that add a record, open the graph or open the full history. Each resume
 * clears the screen and starts a RefreshTemperatureHistoryThread, which hands records back through
 * refreshHistory. refreshHistory builds the row views on the calling thread, then posts one
 * Runnable to the UI thread that rebuilds the history container, shows or hides panels and sets
 * the skin backgrounds. Adding a record and viewing the graph are gated on the registry's paid-for
 * flag; otherwise the upgrade screen opens. A finished add dialog triggers the same refresh
 * thread.
 */
package au.com.melridex.android.babyfeeding.temperature;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.IntroActionButtonsThread;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.GroupHeaderViewFactory;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.client.android.utils.WelcomeScreenInitializer;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.AccessoryRecordRowViewGenerator;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedRowView;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.ArrayList;
import java.util.List;

public class MainTemperatureActivity extends AbstractApplicationActivity {

    /**
     * Durations in milliseconds; THREE_DAYS works out to 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms,
     * the age limit for the newest record.
     */
    private static final long ONE_SECOND = 1000;
    private static final long ONE_MINUTE = 60*ONE_SECOND;
    private static final long ONE_HOUR = 60*ONE_MINUTE;
    private static final long ONE_DAY = 24*ONE_HOUR;
    private static final long THREE_DAYS = 3 * ONE_DAY;

    /**
     * At most one intro animation thread is kept here; it is stopped and cleared before a new one
     * is assigned and whenever the activity pauses.
     */
    private IntroActionButtonsThread introActionButtonsThread;
    private TemperatureItemFactory itemFactory;
    private TemperatureRecordsService recordsService;
    private SkinConfigurator skinConfigurator;

    /**
     * Wrapper that is visible only while the loaded record list is non-empty.
     */
    private View has_data_container;

    private LinearLayout temperature_main_histories;

    private FloatingActionButtonMenuManager floatingActionButtonMenuManager;
    private FlattenedRowView viewAllButton;
    /**
     * Outer welcome panel whose visibility is toggled; the welcome content itself goes into the
     * separate R.id.welcomeMessages container.
     */
    private LinearLayout welcomeMessages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temperature_main);

        skinConfigurator = new SkinConfigurator(this);
        // Assigns the inherited registry, which later supplies the skin and the paid-for check, so
        // it must be set before any listener or refresh runs.
        registry = new ApplicationPropertiesRegistryImpl(this);
        itemFactory = new TemperatureItemFactory(this);

        viewAllButton = (FlattenedRowView) findViewById(R.id.viewAllButton);

        welcomeMessages = (LinearLayout) findViewById(R.id.welcomeMessages_container);
        has_data_container = findViewById(R.id.has_data_container);
        temperature_main_histories = (LinearLayout) findViewById(R.id.temperature_main_histories);

        recordsService = new TemperatureRecordsService(this);

        floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);
        // The FAB menu is built with the favorite button for this screen type and is returned by
        // getFabMenuManager.
        floatingActionButtonMenuManager.configureWithFavoriteButton(FavoriteScreenType.TEMPERATURE);

        initializeActionButtons();
        initializeViewAllButton();
    }

    @Override
    protected FloatingActionButtonMenuManager getFabMenuManager() {
        return floatingActionButtonMenuManager;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the intro animation so it does not keep running while the screen is not in front.
        stopIntroActionThread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh item factory is made on every resume, replacing the one from onCreate.
        itemFactory = new TemperatureItemFactory(this);

        LinearLayout welcomeMessagesContainer = (LinearLayout) findViewById(R.id.welcomeMessages);
        // Clears the welcome content and hides the data wrapper, so stale content is not shown
        // while the refresh thread loads records.
        welcomeMessagesContainer.removeAllViews();
        has_data_container.setVisibility(View.GONE);
        skinConfigurator.configure();

        initializeNavigationDrawer();
        initializeBabyDetails();
        initializeFavoriteScreenButton(FavoriteScreenType.TEMPERATURE);

        // Records load on a separate thread, which is expected to call refreshHistory with the
        // results.
        new RefreshTemperatureHistoryThread(this).start();
    }

    /**
     * Builds views for each record, then posts all layout changes to the UI thread. totalCount is
     * used only to decide whether to show the welcome panel. The record list is read again inside
     * the Runnable.
     */
    public void refreshHistory(List<TemperatureRecord> temperatureRecords, int totalCount) {
        boolean isFirst = true;

        List<View> views = new ArrayList<View>();

        GroupHeaderViewFactory groupHeaderViewFactory = new GroupHeaderViewFactory(this);
        for (final TemperatureRecord temperatureRecord : temperatureRecords) {
            // isFirst ends up false as soon as there is at least one record. As a result, the
            // view-all button is shown exactly when the list is non-empty.
            isFirst = false;

            View groupHeaderView = groupHeaderViewFactory.createHeaderViewFor(temperatureRecord);
            // A null header means no group header is wanted before this record, so only the record
            // row is added.
            if (groupHeaderView != null) {
                views.add(groupHeaderView);
            }

            View view = itemFactory.createViewForItem();
            itemFactory.injectDataForView(new TemperatureItemViewHolder(view), temperatureRecord, true);
            views.add(view);
        }

        final boolean showViewAllButton = isFirst ? false : true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Starts from an empty history container, so repeated refreshes (resume, finished
                // dialogs) do not stack rows.
                temperature_main_histories.removeAllViews();

                boolean noRecentRecords = false;
                if (!temperatureRecords.isEmpty()) {
                    // Treats index 0 as the latest record; the list order comes from the caller.
                    TemperatureRecord latest = temperatureRecords.get(0);
                    long timeOfLatest = latest.getRecordedTime().getTime();
                    long now = System.currentTimeMillis();

                    // Example: if the latest record is four days old, now - time is 345,600,000
                    // ms, which is more than 259,200,000. The no-recent-records layout is then
                    // shown instead of the history rows.
                    if ((now - timeOfLatest) > THREE_DAYS) {
                        noRecentRecords = true;

                        View noRecentRecordsLayout = getLayoutInflater().inflate(R.layout.temperature_main_no_recent_records, null);
                        // The inflated layout gets its text styles and background from the current
                        // skin, because the layout does not pick these up by itself.
                        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();

                        ((TextView) noRecentRecordsLayout.findViewById(R.id.formValue1)).setTextAppearance(MainTemperatureActivity.this, skinConfigFactory.formLabel());
                        ((TextView) noRecentRecordsLayout.findViewById(R.id.formValue2)).setTextAppearance(MainTemperatureActivity.this, skinConfigFactory.formValue());
                        noRecentRecordsLayout.findViewById(R.id.temperature_main_no_recent_records_container).setBackgroundResource(skinConfigFactory.pageBackground());

                        temperature_main_histories.addView(noRecentRecordsLayout);
                    }
                }

                if (temperatureRecords.isEmpty()) {
                    has_data_container.setVisibility(View.GONE);
                } else {
                    has_data_container.setVisibility(View.VISIBLE);
                 }

                View pageContainer = findViewById(R.global.pageContainer);
                SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
                // An empty list uses the intro speech-bubble background, matching the welcome
                // panel shown below.
                if (temperatureRecords.isEmpty()) {
                    pageContainer.setBackgroundResource(skinConfigFactory.introSpeechBubblePageBackground());
                } else {
                    pageContainer.setBackgroundResource(skinConfigFactory.pageBackground());
                }

                // With 0 or 1 records in total, the welcome panel appears. The speech bubbles
                // animate and the intro thread starts only when no records were returned.
                if (totalCount < 2) {
                    View welcomeView = WelcomeScreenInitializer.initialize(MainTemperatureActivity.this,
                            R.drawable.button_temperature_record, R.drawable.button_temperature_record,
                            createTemperatureRecordButtonListener(),
                            createTemperatureRecordButtonLongPressListener(),
                            "temperature", false);

                    // Stops any earlier intro thread before replacing it, so repeated refreshes
                    // never leave two running.
                    stopIntroActionThread();
                    introActionButtonsThread = new IntroActionButtonsThread(MainTemperatureActivity.this, welcomeView,
                            R.drawable.temperature_action_button_record_on,
                            R.drawable.temperature_action_button_record_on,
                            R.drawable.button_temperature_record,
                            R.drawable.button_temperature_record);

                    LinearLayout welcomeMessagesContainer = (LinearLayout) findViewById(R.id.welcomeMessages);
                    // Cleared before adding so only one welcome view is ever present.
                    welcomeMessagesContainer.removeAllViews();
                    welcomeMessagesContainer.addView(welcomeView);

                    welcomeMessages.setVisibility(View.VISIBLE);

                    if (temperatureRecords.isEmpty()) {
                        introActionButtonsThread.startSafely();
                        WelcomeScreenInitializer.animateSpeechBubblesIn(welcomeView, MainTemperatureActivity.this);
                    }
                } else {
                    welcomeMessages.setVisibility(View.GONE);
                }

                // History rows are skipped when the stale-records notice was shown. The view list
                // is handed to AccessoryRecordRowViewGenerator before the rows are added.
                if (!noRecentRecords) {
                    AccessoryRecordRowViewGenerator ratingRowViewGenerator = new AccessoryRecordRowViewGenerator(MainTemperatureActivity.this);
                    ratingRowViewGenerator.injectRatingView(views);
                    for (View view : views) {
                        temperature_main_histories.addView(view);
                    }
                }

                if (showViewAllButton) {
                    viewAllButton.setVisibility(View.VISIBLE);
                } else {
                    viewAllButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Long press opens the same add dialog as a tap but passes true instead of false to its
     * constructor. Returning true consumes the long press so the click listener does not also
     * fire.
     */
    private View.OnLongClickListener createTemperatureRecordButtonLongPressListener() {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Unpaid users are sent to the upgrade screen instead of the dialog.
                if (registry.isPaidFor()) {
                    AddNewTemperatureRecordingDialog dialog = new AddNewTemperatureRecordingDialog(MainTemperatureActivity.this, true, new OnCompleteGeneralListener());
                    dialog.show();
                } else {
                    StartUpgradeActivityUtil.startUpgradeActivity(MainTemperatureActivity.this);
                }

                return true;
            }
        };
    }

    private View.OnClickListener createTemperatureRecordButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registry.isPaidFor()) {
                    AddNewTemperatureRecordingDialog dialog = new AddNewTemperatureRecordingDialog(MainTemperatureActivity.this, false, new OnCompleteGeneralListener());
                    dialog.show();
                } else {
                    StartUpgradeActivityUtil.startUpgradeActivity(MainTemperatureActivity.this);
                }
            }
        };
    }

    /**
     * Safe to call repeatedly: after the first stop, the field is null and later calls do nothing.
     */
    private void stopIntroActionThread() {
        if (introActionButtonsThread != null) {
            introActionButtonsThread.stopSafely();
            introActionButtonsThread = null;
        }
    }

    /**
     * Completion callback for the add dialogs; it reloads the history so a new record appears
     * without waiting for the next resume.
     */
    private class OnCompleteGeneralListener implements GeneralListener {
        @Override
        public void onEvent() {
            new RefreshTemperatureHistoryThread(MainTemperatureActivity.this).start();
        }
    }

    /**
     * Wires the add button with both the tap and long-press listeners, and wires the graph button
     * with the same paid-for check.
     */
    private void initializeActionButtons() {
        View temperature_main_action_button_new = findViewById(R.id.temperature_main_action_button_new);
        temperature_main_action_button_new.setOnClickListener(createTemperatureRecordButtonListener());
        temperature_main_action_button_new.setOnLongClickListener(createTemperatureRecordButtonLongPressListener());

        View temperature_main_action_button_graph = findViewById(R.id.temperature_main_action_button_graph);
        temperature_main_action_button_graph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registry.isPaidFor()) {
                    startActivity(new Intent(MainTemperatureActivity.this, TemperatureGraphActivity.class));
                } else {
                    StartUpgradeActivityUtil.startUpgradeActivity(MainTemperatureActivity.this);
                }
            }
        });
    }

    /**
     * Unlike adding or graphing, opening the full history is not gated on the paid-for flag.
     */
    private void initializeViewAllButton() {
        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainTemperatureActivity.this, ViewAllTemperatureActivity.class);
                startActivity(intent);
            }
        });
    }
}
