/*
 * Builds one day's page of the daily records screen and fills the matching summary dialog.
 * initialize queues work on a single shared background thread: it loads the day's records,
 * optionally folds them through initializeSummary into a SummaryPanelData and inflates a summary
 * row from it, creates one view per record, then posts to the UI thread to swap the loading row
 * for either the record list or a no-data panel. initializeSummary posts its own earlier UI task
 * that fills the dialog from the same aggregate through the initialize...Row and initialize...Data
 * helpers. SummaryPanelData is written only during that single pass over the records and only read
 * afterwards. Durations are milliseconds and reach the screen as hours and minutes through
 * formatDurationText. When the summary-on-top preference is off, neither the summary row nor the
 * dialog is filled.
 */
package au.com.melridex.android.babyfeeding.client.android.today;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsQuantity;
import au.com.melridex.android.babyfeeding.medicines.MedicationMeasurementType;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecordSummary;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecordsService;
import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.today.TodayBottleFeedRecord;
import au.com.melridex.android.babyfeeding.today.TodayBreastFeedRecord;
import au.com.melridex.android.babyfeeding.today.TodayExcretionRecord;
import au.com.melridex.android.babyfeeding.today.TodayGeneralNotesRecord;
import au.com.melridex.android.babyfeeding.today.TodayPumpingRecord;
import au.com.melridex.android.babyfeeding.today.TodayRecord;
import au.com.melridex.android.babyfeeding.today.TodayRecordsTopology;
import au.com.melridex.android.babyfeeding.today.TodaySleepRecord;
import au.com.melridex.android.babyfeeding.today.TodaySolidFeedRecord;
import au.com.melridex.android.babyfeeding.utilities.StringFormatUtils;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.units.Converter;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;

public class TodayPageInitializer {

    /**
     * Static and shared by every instance; it is used only to turn the page's date into the
     * day-of-week heading shown at the top of the summary dialog.
     */
    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    /**
     * One static single-thread executor is shared by every instance, so the loading work of every
     * initialize call runs one at a time, in the order the calls were made, on the same background
     * thread. Two pages asked for in quick succession therefore never load concurrently, and a
     * slow day delays the pages queued behind it.
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();

    /**
     * Used as the Context for every service and resource lookup, as the layout inflater source and
     * as the way back onto the UI thread through runOnUiThread.
     */
    private final Activity activity;

    /**
     * Source of the day's records; its list drives both the summary counts and the per-record
     * rows.
     */
    private TodayRecordsTopology todayRecordsTopology;
    /**
     * Turns each record into the row view shown in the listing.
     */
    private TodayRecordViewFactory todayRecordViewFactory;
    /**
     * User preferences read here: record ordering, whether the summary sits on top, the
     * measurement units for bottle, solids, pumping and medication, the feed-timer start point and
     * the active skin.
     */
    private ApplicationPropertiesRegistry registry;
    private InternationalizableDateFormatter internationalizableDateFormatter;
    /**
     * Supplies the most-used medications for the day shown in the dialog's medication section.
     */
    private final MedicationRecordsService medicationRecordsService;

    /**
     * Only wires up collaborators from the activity; nothing is loaded or drawn until initialize
     * is called.
     */
    public TodayPageInitializer(final Activity activity) {
        this.activity = activity;
        this.todayRecordsTopology = new TodayRecordsTopology(activity);
        this.todayRecordViewFactory = new TodayRecordViewFactory(activity);
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
        this.internationalizableDateFormatter = new InternationalizableDateFormatter(activity);
        this.medicationRecordsService = new MedicationRecordsService(activity);
    }

    /**
     * Returns at once; the work runs later on the shared executor. daysAgo counts back from now,
     * so 0 is today and 2 is the day before yesterday; only today shows the time-since-last lines
     * and the swipe hint. summaryDialogView is filled only when the summary-on-top preference is
     * set, and onSummaryScreenPopupListener is called from the summary row's button, so it must
     * not be null when that button can be pressed.
     */
    public void initialize(final View page,
                             final int daysAgo,
                             final View summaryDialogView,
                             final GeneralListener onSummaryScreenPopupListener) {
        EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                // Skin is read on each run, so a changed skin takes effect on the next call
                // without rebuilding this object.
                final SkinConfigFactory skinConfig = registry.skin().getSkinConfigFactory();
                
                // new DateTime() is the current instant in the default zone; minusDays keeps the
                // time of day and only the calendar date is used afterwards. Called at 10:00 on
                // the 5th with daysAgo 1, this gives 10:00 on the 4th, and the query below asks
                // for day 4 of that month.
                DateTime dateTime = new DateTime().minusDays(daysAgo);

                // Records are fetched by year, month and day in the user's chosen order; that
                // order is kept for the rows built below.
                final List<TodayRecord> all = todayRecordsTopology.getAllFor(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), registry.getTodayOrdering());

                // Views are gathered here off the UI thread and attached in this order later:
                // optional summary row, its separator, then one view per record.
                final List<View> views = new ArrayList<View>();

                if (registry.isTodayScreenShowSummaryOnTop() == true) {

                    // Besides returning the counts, this call posts a UI task that fills the
                    // dialog, so the dialog is filled even when the counts are all zero and the
                    // row below is skipped.
                    final SummaryPanelData summaryPanelData = initializeSummary(summaryDialogView, dateTime, all);

                    // The row appears when any of these eleven counters is non-zero. General notes
                    // and medications are not among them, so a day holding only notes shows record
                    // rows but no summary row.
                    if (summaryPanelData.countOfLeftBreastFeeds != 0 ||
                        summaryPanelData.countOfRightBreastFeeds != 0 ||
                        summaryPanelData.countOfBottleFeeds != 0 ||
                        summaryPanelData.countOfSolidsFeeds != 0 ||
                        summaryPanelData.countOfPees != 0 ||
                        summaryPanelData.countOfPoos != 0 ||
                        summaryPanelData.countOfDryDiapers != 0 ||
                        summaryPanelData.countOfSleeps != 0 ||
                        summaryPanelData.countOfPumpingsLeft != 0 ||
                        summaryPanelData.countOfPumpingsRight != 0 ||
                        summaryPanelData.countOfPumpingsLeftAndRight != 0) {
                        // TEXT SUMMARY
                        View rowSummaryView = initializeSummaryRow(skinConfig, summaryPanelData, daysAgo, onSummaryScreenPopupListener);
                        // The separator goes in only together with the summary row, keeping the
                        // two paired in the listing.
                        views.add(rowSummaryView);
                        View separatorView2 = activity.getLayoutInflater().inflate(R.layout.today_row_summary_to_data_separator, null);
                        // Painted with the page background so the separator blends into the page
                        // rather than the summary row.
                        separatorView2.setBackgroundResource(skinConfig.pageBackground());
                        views.add(separatorView2);
                    }
                }

                // Every record yields exactly one view, in the order the query returned them.
                for (final TodayRecord record : all) {
                    final View view = todayRecordViewFactory.createFor(record);
                    views.add(view);
                }

                // The listing, loading row and containers belong to the view hierarchy, so they
                // are changed on the UI thread; this task is posted after the dialog task from
                // initializeSummary and so runs after it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final LinearLayout listingsView = (LinearLayout)page.findViewById(R.today_main.listings);

                        final View today_loading_row = page.findViewById(R.id.today_loading_row);
                        // The loading row is hidden in both outcomes below.
                        today_loading_row.setVisibility(View.GONE);

                        // Clearing first means a repeat call for the same page replaces the
                        // listing rather than appending a second copy.
                        listingsView.removeAllViews();

                        final ViewGroup no_data_container = (ViewGroup) page.findViewById(R.today_main.no_data_container);
                        final ViewGroup scrollist = (ViewGroup) page.findViewById(R.today_main.scrollist);

                        // The test is on the records, not on the collected views. With no records
                        // every counter is zero, so no summary row could have been built either,
                        // and the no-data panel is the only content.
                        if (all.isEmpty()) {
                            no_data_container.setVisibility(View.VISIBLE);
                            scrollist.setVisibility(View.GONE);
                            final View today_main_a_page_no_dataView = activity.getLayoutInflater().inflate(R.layout.today_main_a_page_no_data, null);
                            // Skin is read again here because this task runs on the UI thread,
                            // separately from the background lookup.
                            final SkinConfigFactory skinFactory = registry.skin().getSkinConfigFactory();
                            final TextView helpToSwipeTextField = (TextView)today_main_a_page_no_dataView.findViewById(R.today_main_a_page_no_data.swipe_message);
                            helpToSwipeTextField.setTextAppearance(activity, skinFactory.incidental());

                            View helpToSwipeTextContainer = today_main_a_page_no_dataView.findViewById(R.today_main_a_page_no_data.swipe_container);

                            // The swipe hint is offered only on today's page.
                            if (daysAgo == 0) {
                                helpToSwipeTextContainer.setVisibility(View.VISIBLE);
                            } else {
                                helpToSwipeTextContainer.setVisibility(View.GONE);
                            }

                            // The old no-data panel is removed before the fresh one is added, so
                            // repeat calls never stack panels.
                            no_data_container.removeAllViews();
                            no_data_container.addView(today_main_a_page_no_dataView);
                        } else {
                            // Added in collection order: summary row and separator first when
                            // present, then the records.
                            for (View view: views) {
                                listingsView.addView(view);
                            }

                            no_data_container.setVisibility(View.GONE);
                            scrollist.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the compact summary row from the aggregate; it runs on the background thread and the
     * result is attached later on the UI thread. Each section (feeds, diapers, sleep, pumping)
     * hides itself when its counts are zero. For today only, it also asks the feeding, excretion,
     * sleep and pumping services for their latest record and shows how long ago it happened; those
     * latest records come from the services rather than from the day's records.
     */
    @NonNull
    private View initializeSummaryRow(SkinConfigFactory skinConfig, SummaryPanelData summaryPanelData, int daysAgo, final GeneralListener onSummaryScreenPopupListener) {

        final View rowSummaryView = activity.getLayoutInflater().inflate(R.layout.today_row_summary_content, null);
        rowSummaryView.setBackgroundResource(skinConfig.todaySummaryRowBackground());

        final TextView today_summary_row_summary_title = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_summary_title);
        today_summary_row_summary_title.setTextAppearance(activity, skinConfig.h1());
        String summaryTitleString = activity.getString(R.string.today_summary_row_summary_title);
        // toUpperCase without a locale argument upper-cases using the device's default locale.
        today_summary_row_summary_title.setText(summaryTitleString.toUpperCase());

        View today_summary_row_summary_in_new_button = rowSummaryView.findViewById(R.id.today_summary_row_summary_in_new_button);
        today_summary_row_summary_in_new_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called on the UI thread when the button is tapped; the listener is invoked
                // without a null check.
                onSummaryScreenPopupListener.onEvent();
            }
        });

        // Placeholder for a side that has nothing while its paired side has data, as with left and
        // right breast or pumping.
        String noDataString = activity.getString(R.string.today_summary_row_summary_no_data).toUpperCase();

        //////////// FEED ////////////
        View today_summary_row_feed_container = rowSummaryView.findViewById(R.id.today_summary_row_feed_container);

        // The whole feed block hides only when all four feed counts are zero; the per-type lines
        // below have their own rules.
        if (summaryPanelData.countOfLeftBreastFeeds == 0 &&
                summaryPanelData.countOfRightBreastFeeds == 0 &&
                summaryPanelData.countOfBottleFeeds == 0 &&
                summaryPanelData.countOfSolidsFeeds == 0) {
            today_summary_row_feed_container.setVisibility(View.GONE);
        } else {
            today_summary_row_feed_container.setVisibility(View.VISIBLE);
        }

        final TextView today_summary_row_feeds_title = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_feeds_title);
        today_summary_row_feeds_title.setTextAppearance(activity, skinConfig.todaySummaryRowPrimaryTextBody());
        today_summary_row_feeds_title.setText(activity.getString(R.string.dialogMainMenu_feeds).toUpperCase());

        //////////// DIAPER ////////////
        final TextView today_summary_row_diaper_title = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_diaper_title);
        today_summary_row_diaper_title.setTextAppearance(activity, skinConfig.todaySummaryRowPrimaryTextBody());
        today_summary_row_diaper_title.setText(activity.getString(R.string.dialogMainMenu_excretions).toUpperCase());

        //////////// SLEEP ////////////
        final TextView today_summary_row_sleep_title = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_sleep_title);
        today_summary_row_sleep_title.setTextAppearance(activity, skinConfig.todaySummaryRowPrimaryTextBody());
        today_summary_row_sleep_title.setText(activity.getString(R.string.dialogMainMenu_sleeps).toUpperCase());

        //////////// PUMPING ///////////
        final TextView today_summary_row_pumping_title = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_pumping_title);
        today_summary_row_pumping_title.setTextAppearance(activity, skinConfig.todaySummaryRowPrimaryTextBody());
        today_summary_row_pumping_title.setText(activity.getString(R.string.dialogMainMenu_pumpings).toUpperCase());


        /////////////////// LAST FEED ////////////////
        View today_summary_row_feed_last_ago_container = rowSummaryView.findViewById(R.id.today_summary_row_feed_last_ago_container);

        TextView today_summary_row_feed_last_ago_started = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_feed_last_ago_started);

        TextView today_summary_row_feed_last_ago_extra = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_feed_last_ago_extra);

        // The time-since line is relative to now, so it is meaningful only on today's page and
        // hidden on any earlier day.
        if (daysAgo == 0) {
            today_summary_row_feed_last_ago_started.setTextAppearance(activity, skinConfig.todaySummaryRowSecondaryTextBig());
            today_summary_row_feed_last_ago_extra.setTextAppearance(activity, skinConfig.todaySummaryRowSecondaryTextBig());

            // Looks up the most recent feed overall through the service; null means there is no
            // feed at all and the line is hidden.
            final FeedingServiceImpl triggerRegistry = new FeedingServiceImpl(activity);
            FeedingHistory latest = triggerRegistry.getLatest();

            if (latest == null) {
                today_summary_row_feed_last_ago_container.setVisibility(View.GONE);
            } else {
                today_summary_row_feed_last_ago_container.setVisibility(View.VISIBLE);

                String lastAgo;
                String extraString = "";

                // For bottle and solids, extraString holds the quantity text. Only the BOTTLE and
                // SOLIDS types fill it. The separate extra TextView is hidden in both branches, so
                // the quantity reaches the screen only through the prefix added to lastAgo further
                // down.
                if (latest.getFeedingType().isBottle() == true || latest.getFeedingType().isSolid() == true) {
                    today_summary_row_feed_last_ago_extra.setVisibility(View.GONE);

                    if (latest.getFeedingType() == FeedingType.BOTTLE) {
                        final BottleFeedingHistory bottleFeedingHistory = (BottleFeedingHistory) latest;
                        extraString = bottleFeedingHistory.getQuantityOnlyLabel();
                    }

                    if (latest.getFeedingType() == FeedingType.SOLIDS) {
                        final SolidsFeedingHistory solidsFeedingHistory = (SolidsFeedingHistory) latest;
                        extraString = solidsFeedingHistory.getDetail().getQuantity().getDisplayableQuantityAndUnit();
                    }
                    today_summary_row_feed_last_ago_extra.setText(extraString);
                } else {
                    today_summary_row_feed_last_ago_extra.setVisibility(View.GONE);
                }

                // An in-progress feed shows elapsed time since it started, put into the {0} slot
                // of the localised label by MessageFormat, plus the type's short name in brackets.
                if (latest.isInProgress()) {
                    String rawInProgressString = activity.getString(R.string.today_summary_row_summary_label_in_progress);
                    lastAgo = MessageFormat.format(rawInProgressString, latest.getTimeSinceThisFeedStartedString(activity)) + " (" + activity.getString(latest.getFeedingType().getShortResource()) + ")";
                } else {
                    String startedAgo = activity.getString(R.string.today_summary_row_summary_label_started) + " " + latest.getTimeSinceThisFeedStartedString(activity) + " (" + activity.getString(latest.getFeedingType().getShortResource()) + ")";
                    String finishedAgo = activity.getString(R.string.today_summary_row_summary_label_finished) + " " + latest.getTimeSinceThisFeedString(activity) + " (" + activity.getString(latest.getFeedingType().getShortResource()) + ")";
                    // Both texts are built and the preference picks one: when feed notifications
                    // count from the end of the last feed, the finished-ago text is shown,
                    // otherwise the started-ago text. The unused one is discarded.
                    if (registry.isStartFeedingNotificationCountsFromEndOfLastFeed()) {
                        lastAgo = finishedAgo;
                    } else {
                        lastAgo = startedAgo;
                    }
                }

                // Prefixes the quantity, giving the pattern extraString + ", " + label + time + "
                // (" + short type + ")".
                if (latest.getFeedingType().isBottle() == true || latest.getFeedingType().isSolid() == true) {
                    lastAgo = extraString + ", " + lastAgo;
                }

                today_summary_row_feed_last_ago_started.setText(lastAgo);
                today_summary_row_feed_last_ago_started.setVisibility(View.VISIBLE);
            }
        } else {
            today_summary_row_feed_last_ago_container.setVisibility(View.GONE);
        }

        View today_summary_row_feed_type_left_container = rowSummaryView.findViewById(R.id.today_summary_row_feed_type_left_container);
        View today_summary_row_feed_type_right_container = rowSummaryView.findViewById(R.id.today_summary_row_feed_type_right_container);
        View today_summary_row_feed_type_bottle_container = rowSummaryView.findViewById(R.id.today_summary_row_feed_type_bottle_container);
        View today_summary_row_feed_type_solids_container = rowSummaryView.findViewById(R.id.today_summary_row_feed_type_solids_container);

        final TextView today_summary_row_feed_type_left = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_feed_type_left);
        final TextView today_summary_row_feed_type_right = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_feed_type_right);
        final TextView today_summary_row_feed_type_bottle = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_feed_type_bottle);
        final TextView today_summary_row_feed_type_solids = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_feed_type_solids);
        // Styles are applied before the text is chosen, so hidden labels are styled too and keep
        // their look if later shown.
        today_summary_row_feed_type_left.setTextAppearance(activity, skinConfig.todaySummaryRowSecondaryTextBody());
        today_summary_row_feed_type_right.setTextAppearance(activity, skinConfig.todaySummaryRowSecondaryTextBody());
        today_summary_row_feed_type_bottle.setTextAppearance(activity, skinConfig.todaySummaryRowSecondaryTextBody());
        today_summary_row_feed_type_solids.setTextAppearance(activity, skinConfig.todaySummaryRowSecondaryTextBody());
        // Text pattern is total duration, then the count: 2 left feeds lasting 90 minutes in all
        // give "1<hours label>, 30<minutes label> (x2)".
        if (summaryPanelData.countOfLeftBreastFeeds > 0) {
            today_summary_row_feed_type_left.setText(formatDurationText(summaryPanelData.durationLeftBreastFeed) + " (x" + summaryPanelData.countOfLeftBreastFeeds + ")");
        } else {
            today_summary_row_feed_type_left.setText(noDataString);
        }
        if (summaryPanelData.countOfRightBreastFeeds > 0) {
            today_summary_row_feed_type_right.setText( formatDurationText(summaryPanelData.durationRightBreastFeed) + " (x" + summaryPanelData.countOfRightBreastFeeds + ")");
        } else {
            today_summary_row_feed_type_right.setText(noDataString);
        }

        // Left and right lines are shown or hidden together: with 2 left feeds and 0 right, both
        // appear and the right one shows the no-data placeholder.
        if (summaryPanelData.countOfLeftBreastFeeds == 0 && summaryPanelData.countOfRightBreastFeeds == 0) {
            today_summary_row_feed_type_left_container.setVisibility(View.GONE);
            today_summary_row_feed_type_right_container.setVisibility(View.GONE);
        } else {
            today_summary_row_feed_type_left_container.setVisibility(View.VISIBLE);
            today_summary_row_feed_type_right_container.setVisibility(View.VISIBLE);
        }

        if (summaryPanelData.countOfBottleFeeds > 0) {
            today_summary_row_feed_type_bottle_container.setVisibility(View.VISIBLE);
            // Shows the running bottle total from addBottleFeed followed by its unit and the
            // count, for example a total of 240 in millilitres over 2 feeds gives "240" + unit + "
            // (x2)".
            today_summary_row_feed_type_bottle.setText(summaryPanelData.bottleQuantity.getDisplayableQuantity() + summaryPanelData.bottleQuantity.getBottleMeasurementType().getUnit() + " (x" + summaryPanelData.countOfBottleFeeds + ")");
        } else {
            today_summary_row_feed_type_bottle_container.setVisibility(View.GONE);
        }

        if (summaryPanelData.countOfSolidsFeeds > 0) {
            today_summary_row_feed_type_solids_container.setVisibility(View.VISIBLE);
            // The solids total has been converted to the preferred solids unit and kept at two
            // decimals, so it prints like "12.50" followed by the unit label.
            today_summary_row_feed_type_solids.setText(summaryPanelData.solidsQuantity.toPlainString() + summaryPanelData.solidsMeasurementType.getLabel() + " (x" + summaryPanelData.countOfSolidsFeeds + ")");
        } else {
            today_summary_row_feed_type_solids_container.setVisibility(View.GONE);
        }

        /////////////////// DIAPERS ////////////////
        View today_summary_row_diaper_container = rowSummaryView.findViewById(R.id.today_summary_row_diaper_container);

        // Diaper block hides only when pee, poo and dry-diaper counts are all zero.
        if (summaryPanelData.countOfPees == 0 && summaryPanelData.countOfPoos == 0 && summaryPanelData.countOfDryDiapers == 0) {
            today_summary_row_diaper_container.setVisibility(View.GONE);
        } else {
            today_summary_row_diaper_container.setVisibility(View.VISIBLE);
            TextView today_summary_row_diaper_description = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_diaper_description);
            today_summary_row_diaper_description.setTextAppearance(activity, skinConfig.todaySummaryRowSecondaryTextBody());

            // Only non-zero kinds are listed. A combined poo-and-pee change counts once in each,
            // so with 3 pees and 1 poo the text is "x3 pee, x1 poo" in resource wording, and the
            // parts can add up to more than the number of changes.
            List<String> diaperDescriptions = new ArrayList<String>();
            if (summaryPanelData.countOfPees > 0) {
                diaperDescriptions.add("x" + summaryPanelData.countOfPees + " " + activity.getString(R.string.pee));
            }
            if (summaryPanelData.countOfPoos > 0) {
                diaperDescriptions.add("x" + summaryPanelData.countOfPoos + " " + activity.getString(R.string.poo));
            }
            if (summaryPanelData.countOfDryDiapers > 0) {
                diaperDescriptions.add("x" + summaryPanelData.countOfDryDiapers + " " + activity.getString(R.string.dry_diaper));
            }
            // StringUtils.join puts ", " between entries; the whole line, resource words included,
            // is then lower-cased with the default locale.
            today_summary_row_diaper_description.setText(StringUtils.join(diaperDescriptions, ", ").toLowerCase());
        }

        View today_summary_row_diaper_last_ago_container = rowSummaryView.findViewById(R.id.today_summary_row_diaper_last_ago_container);

        final TextView today_summary_row_diaper_last_ago = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_diaper_last_ago);

        // As with feeds, the time-since line for diapers exists only on today's page.
        if (daysAgo == 0) {
            today_summary_row_diaper_last_ago.setTextAppearance(activity, skinConfig.todaySummaryRowSecondaryTextBig());

            ExcretionService excretionService = new ExcretionService(activity);
            Excretion latestExcretion = excretionService.getLatestChangeOfAnySort();

            if (latestExcretion == null) {
                today_summary_row_diaper_last_ago_container.setVisibility(View.GONE);
            } else {
                today_summary_row_diaper_last_ago_container.setVisibility(View.VISIBLE);

                // Pattern is time since the change followed by the localised type name in
                // brackets.
                String diaperAgoText = latestExcretion.getTimeSinceThisFeedString(activity) + " (" + activity.getString(latestExcretion.getType().getResource()) + ")";
                today_summary_row_diaper_last_ago.setText(diaperAgoText);
            }

        } else {
            today_summary_row_diaper_last_ago_container.setVisibility(View.GONE);
        }

        /////////////////// SLEEP ////////////////
        View today_summary_row_sleep_container = rowSummaryView.findViewById(R.id.today_summary_row_sleep_container);

        // Sleep block hides when no sleep record touched this day.
        if (summaryPanelData.countOfSleeps == 0) {
            today_summary_row_sleep_container.setVisibility(View.GONE);
        } else {
            today_summary_row_sleep_container.setVisibility(View.VISIBLE);

            View today_summary_row_sleep_last_ago_container = rowSummaryView.findViewById(R.id.today_summary_row_sleep_last_ago_container);

            // Latest sleep is fetched from its registry and may be a sleep that started on an
            // earlier day.
            if (daysAgo == 0) {
                SleepingsRegistry sleepingRegistry = new SleepingsRegistry(activity);
                final Sleeping latestSleep = sleepingRegistry.getLatest();

                TextView today_summary_row_sleep_last_ago = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_sleep_last_ago);

                if (latestSleep == null) {
                    today_summary_row_sleep_last_ago_container.setVisibility(View.GONE);
                } else {
                    today_summary_row_sleep_last_ago_container.setVisibility(View.VISIBLE);
                    today_summary_row_sleep_last_ago.setTextAppearance(activity, skinConfig.todaySummaryRowSecondaryTextBig());
                    String lastAgoSleep;
                    // An ongoing sleep shows time since it began; a finished one shows time since
                    // waking. Each fills the {0} slot of its own localised pattern through
                    // MessageFormat.
                    if (latestSleep.isInProgress()) {
                        String rawString = activity.getString(R.string.today_summary_row_summary_sleep_label_sleeping);
                        lastAgoSleep = MessageFormat.format(rawString, latestSleep.getTimeSinceStartOfThisFeed(activity));
                    } else {
                        String rawString = activity.getString(R.string.today_summary_row_summary_sleep_label_woke);
                        lastAgoSleep = MessageFormat.format(rawString, latestSleep.getTimeSinceEndOfThisFeed(activity));
                    }
                    today_summary_row_sleep_last_ago.setText(lastAgoSleep);
                }
            } else {
                today_summary_row_sleep_last_ago_container.setVisibility(View.GONE);
            }

            TextView today_summary_row_sleep_description = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_sleep_description);
            today_summary_row_sleep_description.setTextAppearance(activity, skinConfig.todaySummaryRowSecondaryTextBody());

            // Total is the sum of each sleep's portion on this date as collected by addSleep,
            // followed by the number of sleep records.
            String sleepHoursToday = formatDurationText(summaryPanelData.durationOfSleepsInMilliseconds) + " (x" + summaryPanelData.countOfSleeps + ")";
            today_summary_row_sleep_description.setText(sleepHoursToday);
        }

        /////////////////// PUMPING ////////////////

        View today_summary_row_pumping_container = rowSummaryView.findViewById(R.id.today_summary_row_pumping_container);

        // Pumping block hides only when all three pumping counts are zero.
        if (summaryPanelData.countOfPumpingsLeft == 0 &&
                summaryPanelData.countOfPumpingsRight == 0 &&
                summaryPanelData.countOfPumpingsLeftAndRight == 0) {
            today_summary_row_pumping_container.setVisibility(View.GONE);
        } else {
            today_summary_row_pumping_container.setVisibility(View.VISIBLE);

            final TextView today_summary_row_pumping_type_left = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_pumping_type_left);
            final TextView today_summary_row_pumping_type_right = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_pumping_type_right);
            final TextView today_summary_row_pumping_type_leftright = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_pumping_type_leftright);

            today_summary_row_pumping_type_left.setTextAppearance(activity, skinConfig.todaySummaryRowSecondaryTextBody());
            today_summary_row_pumping_type_right.setTextAppearance(activity, skinConfig.todaySummaryRowSecondaryTextBody());
            today_summary_row_pumping_type_leftright.setTextAppearance(activity, skinConfig.todaySummaryRowSecondaryTextBody());

            // Quantities are BigDecimal totals in the preferred pumping unit with one decimal, so
            // a side with 60.0 and 45.5 shows "105.5" + unit + " (x2)".
            if (summaryPanelData.countOfPumpingsLeft == 0) {
                today_summary_row_pumping_type_left.setText(noDataString);
            } else {
                today_summary_row_pumping_type_left.setText(summaryPanelData.pumpingsLeftQuantity.toPlainString() + summaryPanelData.pumpingMeasurementType.getLabel() + " (x" + summaryPanelData.countOfPumpingsLeft + ")");
            }

            if (summaryPanelData.countOfPumpingsRight == 0) {
                today_summary_row_pumping_type_right.setText(noDataString);
            } else {
                today_summary_row_pumping_type_right.setText(summaryPanelData.pumpingsRightQuantity.toPlainString() + summaryPanelData.pumpingMeasurementType.getLabel() + " (x" + summaryPanelData.countOfPumpingsRight + ")");
            }

            View today_summary_row_pumping_type_left_container = rowSummaryView.findViewById(R.id.today_summary_row_pumping_type_left_container);
            View today_summary_row_pumping_type_right_container = rowSummaryView.findViewById(R.id.today_summary_row_pumping_type_right_container);
            View today_summary_row_pumping_type_leftright_container = rowSummaryView.findViewById(R.id.today_summary_row_pumping_type_leftright_container);

            // Left and right lines are shown as a pair when either has data; the combined
            // left-and-right line is independent and shown only for its own non-zero count.
            if (summaryPanelData.countOfPumpingsLeft == 0 && summaryPanelData.countOfPumpingsRight == 0) {
                today_summary_row_pumping_type_left_container.setVisibility(View.GONE);
                today_summary_row_pumping_type_right_container.setVisibility(View.GONE);
            } else {
                today_summary_row_pumping_type_left_container.setVisibility(View.VISIBLE);
                today_summary_row_pumping_type_right_container.setVisibility(View.VISIBLE);
            }

            if (summaryPanelData.countOfPumpingsLeftAndRight == 0) {
                today_summary_row_pumping_type_leftright.setText(noDataString);
                today_summary_row_pumping_type_leftright_container.setVisibility(View.GONE);
            } else {
                today_summary_row_pumping_type_leftright_container.setVisibility(View.VISIBLE);
                today_summary_row_pumping_type_leftright.setText(summaryPanelData.pumpingsLeftAndRightQuantity.toPlainString() + summaryPanelData.pumpingMeasurementType.getLabel() + " (x" + summaryPanelData.countOfPumpingsLeftAndRight + ")");
            }

            View today_summary_row_pumping_last_ago_container = rowSummaryView.findViewById(R.id.today_summary_row_pumping_last_ago_container);

            // Last-pumping line is again today-only and comes from the latest record the service
            // holds.
            if (daysAgo == 0) {

                PumpingsService pumpingsService = new PumpingsService(activity);
                PumpingRecord latestPumping = pumpingsService.getLatest();

                if (latestPumping == null) {
                    today_summary_row_pumping_last_ago_container.setVisibility(View.GONE);
                } else {

                    String timeSinceString = latestPumping.getTimeSince(activity);
                    String pumpingQuantityString = latestPumping.getPumpingQuantity().getLabel();

                    TextView today_summary_row_pumping_last_ago = (TextView)rowSummaryView.findViewById(R.id.today_summary_row_pumping_last_ago);

                    today_summary_row_pumping_last_ago.setTextAppearance(activity, skinConfig.todaySummaryRowSecondaryTextBig());
                    // Pattern is the pumping's quantity label, a comma, then the time since it.
                    today_summary_row_pumping_last_ago.setText(pumpingQuantityString + ", " + timeSinceString);

                    today_summary_row_pumping_last_ago_container.setVisibility(View.VISIBLE);
                }


            } else {
                today_summary_row_pumping_last_ago_container.setVisibility(View.GONE);
            }

        }
        return rowSummaryView;
    }

    /**
     * One pass over the day's records on the background thread fills a SummaryPanelData; each
     * record type adds to its own counters. It then loads the day's top medications and posts a UI
     * task that fills every part of the dialog. The data object is returned before that task runs;
     * from here on nothing writes to it, so the task and initializeSummaryRow only read the same
     * instance.
     */
    private SummaryPanelData initializeSummary(final View summaryDialogView, final DateTime dateTime, final List<TodayRecord> todayRecords) {

        // The heading text is formatted here on the background thread and captured by the UI task
        // below.
        final String displayDateValue = FORMATTER.formatDayOfWeekFor(dateTime.toDate(), activity);

        final SkinConfigFactory skinConfig = registry.skin().getSkinConfigFactory();

        // Unit preferences are read once here: new bottle totals start at zero in the preferred
        // bottle unit, solids are converted into the preferred solids unit, and pumping totals are
        // reported in the preferred pumping unit.
        final SummaryPanelData data = new SummaryPanelData(
                registry.loadBottleMeasurementType(),
                registry.loadSOlidsMeasurementType(),
                registry.loadPumpingMeasurementType(),
                dateTime
        );

        for (final TodayRecord record : todayRecords) {
            // Only LEFT and RIGHT are counted for breast records; the switch has no default, so
            // any other feeding type on such a record adds nothing.
            if (record instanceof TodayBreastFeedRecord) {
                final TodayBreastFeedRecord todayBreastFeedRecord = (TodayBreastFeedRecord) record;
                switch (todayBreastFeedRecord.getRecord().getFeedingType()) {
                    case LEFT:
                        data.addLeftBreastFeedDuration(todayBreastFeedRecord.getRecord().getDurationInMilliseconds());
                        break;
                    case RIGHT:
                        data.addRightBreastFeedDuration(todayBreastFeedRecord.getRecord().getDurationInMilliseconds());
                        break;
                }
            } else if (record instanceof TodayBottleFeedRecord) {
                final TodayBottleFeedRecord todayBottleFeedRecord = (TodayBottleFeedRecord) record;

                final BottleQuantity bottleQuantity;
                // A METRIC detail builds its quantity from the stored millilitres; every other
                // measurement type uses the stored ounce quantity. The total is then accumulated
                // through BottleQuantity.add.
                switch (todayBottleFeedRecord.getRecord().getDetail().getBottleMeasurementType()) {
                    case METRIC:
                        bottleQuantity = BottleQuantity.metricValueOf(todayBottleFeedRecord.getRecord().getDetail().getMl());
                        break;
                    default:
                        bottleQuantity = todayBottleFeedRecord.getRecord().getDetail().getOz();
                        break;
                }
                // The liquid type can be null; addLiquidType counts such feeds under the undefined
                // bucket.
                final BottleLiquidType bottleLiquidType = todayBottleFeedRecord.getRecord().getDetail().getBottleLiquidType();
                data.addBottleFeed(todayBottleFeedRecord.getRecord().getDurationInMilliseconds(), bottleQuantity, bottleLiquidType);

            } else if (record instanceof TodaySolidFeedRecord) {
                final TodaySolidFeedRecord todaySolidFeedRecord = (TodaySolidFeedRecord) record;
                final SolidsQuantity quantity = todaySolidFeedRecord.getRecord().getDetail().getQuantity();

                data.addSolidFeed(todaySolidFeedRecord.getRecord().getDurationInMilliseconds(), quantity);
            } else if (record instanceof TodayExcretionRecord){

                TodayExcretionRecord todayExcretionRecord = (TodayExcretionRecord)record;

                // A combined change increments both pee and poo; any type not listed in the switch
                // is skipped without counting.
                switch (todayExcretionRecord.getRecord().getType()) {
                    case POO_AND_PEE:
                        data.incrementPees();
                        data.incrementPoos();
                        break;
                    case POO:
                        data.incrementPoos();
                        break;
                    case PEE:
                        data.incrementPees();
                        break;
                    case DRY_DIAPER:
                        data.incrementDryDiapers();
                        break;
                }
            } else if (record instanceof TodaySleepRecord) {

                final TodaySleepRecord todaySleepRecord = (TodaySleepRecord)record;

                // The record is asked for its duration on this calendar date, passed as year,
                // month and day. Each sleep record also adds one to the sleep count whatever
                // duration it reports.
                int year = dateTime.getYear();
                int monthOfYear = dateTime.getMonthOfYear();
                int dayOfMonth = dateTime.getDayOfMonth();

                long durationOnDay = todaySleepRecord.getRecord().getTotalDurationOn(year, monthOfYear, dayOfMonth);

                data.addSleep(durationOnDay);
            } else if (record instanceof TodayPumpingRecord) {
                final TodayPumpingRecord todayPumpingRecord = (TodayPumpingRecord) record;
                PumpingRecord pumpingRecord = todayPumpingRecord.getRecord();

                // The record converts its own quantity into the preferred pumping unit. LEFT and
                // RIGHT have their own totals; every other side value, including both sides, goes
                // to the combined total.
                BigDecimal quantity = pumpingRecord.getQuantityFor(registry.loadPumpingMeasurementType());
                switch (pumpingRecord.getPumpingSide()) {
                    case LEFT:
                        data.addPumpingsLeft(quantity);
                        break;
                    case RIGHT:
                        data.addPumpingsRight(quantity);
                        break;
                    default:
                        data.addPumpingsLeftAndRIght(quantity);
                        break;
                }
            } else if (record instanceof TodayGeneralNotesRecord) {
                final TodayGeneralNotesRecord todayGeneralNotesRecord = (TodayGeneralNotesRecord) record;
                GeneralNotesCategoryType category = todayGeneralNotesRecord.getRecord().getCategory();

                // Adds one to the category's count; the map has an entry for every category from
                // the start.
                data.addGeneralNotesCategoryType(category);
            }
        }
        // from is the first instant of the date and to its last millisecond, 23:59:59.999 on an
        // ordinary day. Joda's withTimeAtStartOfDay also finds the true start on a daylight-saving
        // change day.
        final DateTime from = dateTime.withTimeAtStartOfDay();
        final DateTime to = dateTime.millisOfDay().withMaximumValue();

        // Only the first three summaries in this list are shown below, in list order.
        final List<MedicationRecordSummary> medicationRecordSummary = medicationRecordsService.getTopMedicationRecordSummary(from.toDate(), to.toDate());

        // Dialog views are touched on the UI thread; this task captures data, the medication list,
        // the skin and the heading text, and fills the feed, bottle, diaper, sleep and pumping
        // sections before the medications and, last, the general notes.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                initializeFeedsRow(summaryDialogView, data, skinConfig, displayDateValue);
                initializeBottleTypesRow(summaryDialogView, data, skinConfig);
                initializeExcretionsData(summaryDialogView, skinConfig, data);
                initializeSleepingsData(summaryDialogView, skinConfig, data);
                initializePumpingsData(summaryDialogView, skinConfig, data);


                // Medication data
                final MedicationMeasurementType measurementType = registry.loadMedicationMeasurementType();

                // The first slot's container is always visible: it shows either the top medication
                // or the "none" message.
                View rowContainer = summaryDialogView.findViewById(R.today_summary_content.medication_records_summary_one);
                rowContainer.setBackgroundResource(skinConfig.colorRow());
                rowContainer.setVisibility(View.VISIBLE);

                View medication_records_row = summaryDialogView.findViewById(R.today_summary_content.medication_records_row);
                medication_records_row.setBackgroundResource(skinConfig.colorRow());

                View medication_records_row_heading = summaryDialogView.findViewById(R.today_summary_content.medication_records_row_heading);
                // The medication heading and outer row appear only when there is at least one
                // summary.
                if (medicationRecordSummary.isEmpty()) {
                    medication_records_row.setVisibility(View.GONE);
                    medication_records_row_heading.setVisibility(View.GONE);
                } else {
                    medication_records_row.setVisibility(View.VISIBLE);
                    medication_records_row_heading.setVisibility(View.VISIBLE);
                }

                View seperatorContainer =  summaryDialogView.findViewById(R.today_summary_content.medication_records_row_seperator_container_1);
                seperatorContainer.setVisibility(View.VISIBLE);

                ImageView medImage1 = (ImageView)summaryDialogView.findViewById(R.today_summary_content.medication_records_summary_one_image);

                // Each slot appears only if the list has that many entries. The medicine's colour
                // code goes through Color.parseColor, which accepts forms such as #RRGGBB and
                // throws IllegalArgumentException on any string it cannot parse.
                if (medicationRecordSummary.size() >=1 ) {
                    final TextView labelTextView = (TextView)summaryDialogView.findViewById(R.today_summary_content.medication_records_summary_one_label);
                    final TextView valueTextView = (TextView)summaryDialogView.findViewById(R.today_summary_content.medication_records_summary_one_value);
                    labelTextView.setTextAppearance(activity, skinConfig.formLabel());
                    valueTextView.setTextAppearance(activity, skinConfig.formValue());
                    MedicationRecordSummary first = medicationRecordSummary.get(0);
                    labelTextView.setTextColor(Color.parseColor(first.getMedicine().getColorCode()));
                    labelTextView.setText(first.getMedicine().getName());

                    // Value pattern is quantity in the chosen unit, a space, the unit label, then
                    // the times text in brackets; Html.fromHtml renders any markup those pieces
                    // carry.
                    valueTextView.setText(Html.fromHtml(first.getQuantity(measurementType).toPlainString() + " " + measurementType.getLabel() + " (" + formatTimesString(first.getFrequency()) + ")"));
                    medImage1.setImageBitmap(first.getMedicine().getBitmap(activity));
                    medImage1.setVisibility(View.VISIBLE);

                } else {
                    // With no medications the first slot shows the localised "none" message in the
                    // incidental style and hides its image.
                    final TextView labelTextView = (TextView)summaryDialogView.findViewById(R.today_summary_content.medication_records_summary_one_label);
                    labelTextView.setTextAppearance(activity, skinConfig.incidental());
                    labelTextView.setText(activity.getString(R.string.today_summary_dialog_medicines_none));
                    medImage1.setVisibility(View.GONE);
                }

                // The second slot shows its separator along with it and hides both when there are
                // fewer than two summaries; the third slot has no separator of its own.
                if (medicationRecordSummary.size() >= 2) {
                    View rowContainer2 = summaryDialogView.findViewById(R.today_summary_content.medication_records_summary_two);
                    rowContainer2.setBackgroundResource(skinConfig.colorRow());

                    View seperatorContainer2 =  summaryDialogView.findViewById(R.today_summary_content.medication_records_row_seperator_container_2);
                    rowContainer2.setVisibility(View.VISIBLE);
                    seperatorContainer2.setVisibility(View.VISIBLE);

                    final TextView labelTextView = (TextView)summaryDialogView.findViewById(R.today_summary_content.medication_records_summary_two_label);
                    final TextView valueTextView = (TextView)summaryDialogView.findViewById(R.today_summary_content.medication_records_summary_two_value);

                    MedicationRecordSummary second = medicationRecordSummary.get(1);

                    labelTextView.setTextAppearance(activity, skinConfig.formLabel());
                    valueTextView.setTextAppearance(activity, skinConfig.formValue());
                    labelTextView.setTextColor(Color.parseColor(second.getMedicine().getColorCode()));
                    labelTextView.setText(second.getMedicine().getName());
                    valueTextView.setText(Html.fromHtml(second.getQuantity(measurementType).toPlainString() + " " + measurementType.getLabel() + " (" + formatTimesString(second.getFrequency()) + ")"));
                    ImageView medImage2 = (ImageView)summaryDialogView.findViewById(R.today_summary_content.medication_records_summary_two_image);
                    medImage2.setImageBitmap(second.getMedicine().getBitmap(activity));

                } else {
                    View rowContainer2 = summaryDialogView.findViewById(R.today_summary_content.medication_records_summary_two);
                    View seperatorContainer2 =  summaryDialogView.findViewById(R.today_summary_content.medication_records_row_seperator_container_2);
                    ImageView medImage2 = (ImageView)summaryDialogView.findViewById(R.today_summary_content.medication_records_summary_two_image);
                    medImage2.setVisibility(View.GONE);
                    rowContainer2.setVisibility(View.GONE);
                    seperatorContainer2.setVisibility(View.GONE);
                }

                if (medicationRecordSummary.size() >= 3) {
                    View rowContainer3 = summaryDialogView.findViewById(R.today_summary_content.medication_records_summary_three);
                    rowContainer3.setBackgroundResource(skinConfig.colorRow());
                    rowContainer3.setVisibility(View.VISIBLE);

                    final TextView labelTextView = (TextView)summaryDialogView.findViewById(R.today_summary_content.medication_records_summary_three_label);
                    final TextView valueTextView = (TextView)summaryDialogView.findViewById(R.today_summary_content.medication_records_summary_three_value);

                    labelTextView.setTextAppearance(activity, skinConfig.formLabel());
                    valueTextView.setTextAppearance(activity, skinConfig.formValue());
                    MedicationRecordSummary third = medicationRecordSummary.get(2);
                    labelTextView.setTextColor(Color.parseColor(third.getMedicine().getColorCode()));
                    labelTextView.setText(third.getMedicine().getName());
                    valueTextView.setText(Html.fromHtml(third.getQuantity(measurementType).toPlainString() + " " + measurementType.getLabel() + " (" + formatTimesString(third.getFrequency()) + ")"));
                    ImageView medImage3 = (ImageView)summaryDialogView.findViewById(R.today_summary_content.medication_records_summary_three_image);
                    medImage3.setImageBitmap(third.getMedicine().getBitmap(activity));

                } else {
                    View rowContainer3 = summaryDialogView.findViewById(R.today_summary_content.medication_records_summary_three);
                    rowContainer3.setVisibility(View.GONE);
                    ImageView medImage3 = (ImageView)summaryDialogView.findViewById(R.today_summary_content.medication_records_summary_three_image);

                    medImage3.setVisibility(View.GONE);
                }

                // General notes are filled last, inside the same UI task as the rest of the
                // dialog.
                initializeGeneralNotes(summaryDialogView, skinConfig, data);
            }
        });

        // Returned before the posted task runs; the caller uses only the counts and totals, which
        // are already final.
        return data;
    }

    /**
     * Shows the liquid-type breakdown when any of the formula, milk, pump, water or other counts
     * is non-zero, then fills each type's row through the same helper.
     */
    private void initializeBottleTypesRow(View summaryDialogView, SummaryPanelData data, SkinConfigFactory skinConfig) {
        View bottle_liquid_types_row = summaryDialogView.findViewById(R.today_summary_content.bottle_liquid_types_row);

        if (data.countOfBottleLiquidTypeFormula == 0 && data.countOfBottleLiquidTypeMilk == 0 && data.countOfBottleLiquidTypePump == 0 && data.countOfBottleLiquidTypeWater == 0 && data.countOfBottleLiquidTypeOther == 0) {
            bottle_liquid_types_row.setVisibility(View.GONE);
        } else {
            bottle_liquid_types_row.setVisibility(View.VISIBLE);
        }

        // Each call pairs one liquid type's view ids with its count, duration and quantity fields;
        // the six buckets together hold every bottle feed once, so their counts add up to the
        // bottle feed count.
        initializeBottleLiquidTypeRow(summaryDialogView, skinConfig, R.today_summary_content.bottle_liquid_types_row_formula_row, R.today_summary_content.bottle_liquid_types_row_formula_line1, R.today_summary_content.bottle_liquid_types_row_formula_line2, data.countOfBottleLiquidTypeFormula, data.durationOfBottleLiquidTypeFormula, data.bottleLiquidTypeQuantityFormula, R.today_summary_content.bottle_liquid_types_row_formula_row_seperator);
        initializeBottleLiquidTypeRow(summaryDialogView, skinConfig, R.today_summary_content.bottle_liquid_types_row_pump_row, R.today_summary_content.bottle_liquid_types_row_pump_line1, R.today_summary_content.bottle_liquid_types_row_pump_line2, data.countOfBottleLiquidTypePump, data.durationOfBottleLiquidTypePump, data.bottleLiquidTypeQuantityPump, R.today_summary_content.bottle_liquid_types_row_pump_row_seperator);
        initializeBottleLiquidTypeRow(summaryDialogView, skinConfig, R.today_summary_content.bottle_liquid_types_row_milk_row, R.today_summary_content.bottle_liquid_types_row_milk_line1, R.today_summary_content.bottle_liquid_types_row_milk_line2, data.countOfBottleLiquidTypeMilk, data.durationOfBottleLiquidTypeMilk, data.bottleLiquidTypeQuantityMilk, R.today_summary_content.bottle_liquid_types_row_milk_row_seperator);
        initializeBottleLiquidTypeRow(summaryDialogView, skinConfig, R.today_summary_content.bottle_liquid_types_row_water_row, R.today_summary_content.bottle_liquid_types_row_water_line1, R.today_summary_content.bottle_liquid_types_row_water_line2, data.countOfBottleLiquidTypeWater, data.durationOfBottleLiquidTypeWater, data.bottleLiquidTypeQuantityWater, R.today_summary_content.bottle_liquid_types_row_water_row_seperator);
        initializeBottleLiquidTypeRow(summaryDialogView, skinConfig, R.today_summary_content.bottle_liquid_types_row_other_row, R.today_summary_content.bottle_liquid_types_row_other_line1, R.today_summary_content.bottle_liquid_types_row_other_line2, data.countOfBottleLiquidTypeOther, data.durationOfBottleLiquidTypeOther, data.bottleLiquidTypeQuantityOther, R.today_summary_content.bottle_liquid_types_row_other_row_seperator);
        initializeBottleLiquidTypeRow(summaryDialogView, skinConfig, R.today_summary_content.bottle_liquid_types_row_undefined_row, R.today_summary_content.bottle_liquid_types_row_undefined_line1, R.today_summary_content.bottle_liquid_types_row_undefined_line2, data.countOfBottleLiquidTypeUndefined, data.durationOfBottleLiquidTypeUndefined, data.bottleLiquidTypeQuantityUndefined, R.today_summary_content.bottle_liquid_types_row_undefined_row_seperator);
    }

    /**
     * Fills one liquid-type row with its count, time and quantity. A zero count hides the row and
     * its separator.
     */
    private void initializeBottleLiquidTypeRow(View summaryDialogView,
                                               SkinConfigFactory skinConfig,
                                               int rowId,
                                               int line1Id,
                                               int line2Id,
                                               int count,
                                               long durationInMilliseconds,
                                               BottleQuantity quantity,
                                               int seperatorId) {
        View row = summaryDialogView.findViewById(rowId);

        View seperator = summaryDialogView.findViewById(seperatorId);

        TextView line1View = (TextView) summaryDialogView.findViewById(line1Id);
        TextView line2View = (TextView) summaryDialogView.findViewById(line2Id);

        // Background is set before the visibility check, so a hidden row already has the skin
        // colour if it is shown later.
        row.setBackgroundResource(skinConfig.colorRow());

        if (count == 0) {
            row.setVisibility(View.GONE);
            seperator.setVisibility(View.GONE);
        } else {
            row.setVisibility(View.VISIBLE);
            seperator.setVisibility(View.VISIBLE);

            // First line is the times text followed by the total duration in brackets: 2 formula
            // feeds lasting 90 minutes give formatTimesString(2) + " (1<hours label>, 30<minutes
            // label>)".
            String line1Text = formatTimesString(count);
            line1View.setText(Html.fromHtml(line1Text + " (" + formatDurationText(durationInMilliseconds) + ")"));

            // Second line is the bucket's quantity and unit in bold, rendered through
            // Html.fromHtml.
            String line2Text = "<b>" + quantity.getDisplayableQuantity() +
                    quantity.getBottleMeasurementType().getUnit() + "</b>";

            line2View.setText(Html.fromHtml(line2Text));
        }
    }

    /**
     * Sets visibility first, then fills label and count for the five categories MOOD, HEALTH,
     * ACTIVITY, HYGIENE and DIARY. Counts come from the category map, seeded with zero for every
     * category, so each lookup has a value to unbox. Labels and counts are set even for hidden
     * rows.
     */
    private void initializeGeneralNotes(View summaryDialogView, SkinConfigFactory skinConfig, SummaryPanelData data) {

        initializeGeneralNotesVisibility(summaryDialogView, data, skinConfig);

        LinearLayout generalNotesRow = (LinearLayout)summaryDialogView.findViewById(R.today_summary_content.general_notes_row);
        View general_notes_row_heading = summaryDialogView.findViewById(R.today_summary_content.general_notes_row_heading);

        generalNotesRow.setBackgroundResource(skinConfig.colorRow());

        // hasGeneralNotes checks every category in the map, so the outer row and heading appear
        // when any one count is above zero.
        if (data.hasGeneralNotes()) {
            generalNotesRow.setVisibility(View.VISIBLE);
            general_notes_row_heading.setVisibility(View.VISIBLE);
        } else {
            generalNotesRow.setVisibility(View.GONE);
            general_notes_row_heading.setVisibility(View.GONE);
        }

        /// mood row ///
        TextView general_notes_record_mood_icon_label = (TextView)summaryDialogView.findViewById(R.today_summary_content.general_notes_record_mood_icon_label);
        general_notes_record_mood_icon_label.setTextColor(GeneralNotesCategoryType.MOOD.getColor());
        general_notes_record_mood_icon_label.setText(Html.fromHtml("<b>" + GeneralNotesCategoryType.MOOD.getLabel(activity) + "</b>"));

        TextView general_notes_record_mood_count = (TextView)summaryDialogView.findViewById(R.today_summary_content.general_notes_record_mood_count);
        general_notes_record_mood_count.setTextColor(GeneralNotesCategoryType.MOOD.getColor());
        // Count text is "x" and the number in bold: 3 mood notes give "<b>x3</b>", shown in the
        // category's own colour.
        general_notes_record_mood_count.setText(Html.fromHtml("<b>x" + Integer.toString(data.generalNotesCategoryTypeIntegerMap.get(GeneralNotesCategoryType.MOOD)) + "</b>"));

        /// health row ///
        TextView general_notes_record_health_icon_label = (TextView)summaryDialogView.findViewById(R.today_summary_content.general_notes_record_health_icon_label);
        general_notes_record_health_icon_label.setTextColor(GeneralNotesCategoryType.HEALTH.getColor());
        general_notes_record_health_icon_label.setText(Html.fromHtml("<b>" + GeneralNotesCategoryType.HEALTH.getLabel(activity) + "</b>"));

        TextView general_notes_record_health_count = (TextView)summaryDialogView.findViewById(R.today_summary_content.general_notes_record_health_count);
        general_notes_record_health_count.setTextColor(GeneralNotesCategoryType.HEALTH.getColor());
        general_notes_record_health_count.setText(Html.fromHtml("<b>x" + Integer.toString(data.generalNotesCategoryTypeIntegerMap.get(GeneralNotesCategoryType.HEALTH)) + "</b>"));

        /// activity row ///

        TextView general_notes_record_activity_icon_label = (TextView)summaryDialogView.findViewById(R.today_summary_content.general_notes_record_activity_icon_label);
        general_notes_record_activity_icon_label.setTextColor(GeneralNotesCategoryType.ACTIVITY.getColor());
        general_notes_record_activity_icon_label.setText(Html.fromHtml("<b>" + GeneralNotesCategoryType.ACTIVITY.getLabel(activity) + "</b>"));

        TextView general_notes_record_activity_count = (TextView)summaryDialogView.findViewById(R.today_summary_content.general_notes_record_activity_count);
        general_notes_record_activity_count.setTextColor(GeneralNotesCategoryType.ACTIVITY.getColor());
        general_notes_record_activity_count.setText(Html.fromHtml("<b>x" + Integer.toString(data.generalNotesCategoryTypeIntegerMap.get(GeneralNotesCategoryType.ACTIVITY)) + "</b>"));

        /// hygiene row ///

        TextView general_notes_record_hygiene_icon_label = (TextView)summaryDialogView.findViewById(R.today_summary_content.general_notes_record_hygiene_icon_label);
        general_notes_record_hygiene_icon_label.setTextColor(GeneralNotesCategoryType.HYGIENE.getColor());
        general_notes_record_hygiene_icon_label.setText(Html.fromHtml("<b>" + GeneralNotesCategoryType.HYGIENE.getLabel(activity) + "</b>"));

        TextView general_notes_record_hygiene_count = (TextView)summaryDialogView.findViewById(R.today_summary_content.general_notes_record_hygiene_count);
        general_notes_record_hygiene_count.setTextColor(GeneralNotesCategoryType.HYGIENE.getColor());
        general_notes_record_hygiene_count.setText(Html.fromHtml("<b>x" + Integer.toString(data.generalNotesCategoryTypeIntegerMap.get(GeneralNotesCategoryType.HYGIENE)) + "</b>"));

        /// diary row ///
        TextView general_notes_record_diary_icon_label = (TextView)summaryDialogView.findViewById(R.today_summary_content.general_notes_record_diary_icon_label);
        general_notes_record_diary_icon_label.setTextColor(GeneralNotesCategoryType.DIARY.getColor());
        general_notes_record_diary_icon_label.setText(Html.fromHtml("<b>" + GeneralNotesCategoryType.DIARY.getLabel(activity) + "</b>"));

        TextView general_notes_record_diary_count = (TextView)summaryDialogView.findViewById(R.today_summary_content.general_notes_record_diary_count);
        general_notes_record_diary_count.setTextColor(GeneralNotesCategoryType.DIARY.getColor());
        general_notes_record_diary_count.setText(Html.fromHtml("<b>x" + Integer.toString(data.generalNotesCategoryTypeIntegerMap.get(GeneralNotesCategoryType.DIARY)) + "</b>"));

    }

    /**
     * Hides each category row and its separator at a count of zero and shows them otherwise.
     * hasSomeData ends true when any of the five is non-zero, and only when all five are zero does
     * the no-notes message appear. Each map value is unboxed to int for the == 0 comparison.
     */
    private void initializeGeneralNotesVisibility(View summaryDialogView, SummaryPanelData data, SkinConfigFactory skinConfig) {
        boolean hasSomeData = false;

        View general_notes_row_diary_1 = summaryDialogView.findViewById(R.today_summary_content.general_notes_row_diary_1);
        View general_notes_row_diary_seperator = summaryDialogView.findViewById(R.today_summary_content.general_notes_row_diary_seperator);
        if (data.generalNotesCategoryTypeIntegerMap.get(GeneralNotesCategoryType.DIARY) == 0) {
            general_notes_row_diary_1.setVisibility(View.GONE);
            general_notes_row_diary_seperator.setVisibility(View.GONE);
        } else {
            hasSomeData = true;
            general_notes_row_diary_1.setVisibility(View.VISIBLE);
            general_notes_row_diary_seperator.setVisibility(View.VISIBLE);
        }

        View general_notes_row_hygiene_1 = summaryDialogView.findViewById(R.today_summary_content.general_notes_row_hygiene_1);
        View general_notes_row_hygiene_seperator = summaryDialogView.findViewById(R.today_summary_content.general_notes_row_hygiene_seperator);
        if (data.generalNotesCategoryTypeIntegerMap.get(GeneralNotesCategoryType.HYGIENE) == 0) {
            general_notes_row_hygiene_1.setVisibility(View.GONE);
            general_notes_row_hygiene_seperator.setVisibility(View.GONE);
        } else {
            hasSomeData = true;
            general_notes_row_hygiene_1.setVisibility(View.VISIBLE);
            general_notes_row_hygiene_seperator.setVisibility(View.VISIBLE);
        }

        View general_notes_row_activity_1 = summaryDialogView.findViewById(R.today_summary_content.general_notes_row_activity_1);
        View general_notes_row_activity_seperator = summaryDialogView.findViewById(R.today_summary_content.general_notes_row_activity_seperator);

        if (data.generalNotesCategoryTypeIntegerMap.get(GeneralNotesCategoryType.ACTIVITY) == 0) {
            general_notes_row_activity_1.setVisibility(View.GONE);
            general_notes_row_activity_seperator.setVisibility(View.GONE);
        } else {
            hasSomeData = true;
            general_notes_row_activity_1.setVisibility(View.VISIBLE);
            general_notes_row_activity_seperator.setVisibility(View.VISIBLE);
        }

        View general_notes_row_health_1 = summaryDialogView.findViewById(R.today_summary_content.general_notes_row_health_1);
        View general_notes_row_health_seperator = summaryDialogView.findViewById(R.today_summary_content.general_notes_row_health_seperator);
        if (data.generalNotesCategoryTypeIntegerMap.get(GeneralNotesCategoryType.HEALTH) == 0) {
            general_notes_row_health_1.setVisibility(View.GONE);
            general_notes_row_health_seperator.setVisibility(View.GONE);

        } else {
            hasSomeData = true;
            general_notes_row_health_1.setVisibility(View.VISIBLE);
            general_notes_row_health_seperator.setVisibility(View.VISIBLE);
        }

        View general_notes_row_mood = summaryDialogView.findViewById(R.today_summary_content.general_notes_row_mood);

        View general_notes_row_mood_seperator = summaryDialogView.findViewById(R.today_summary_content.general_notes_row_mood_seperator);

        if (data.generalNotesCategoryTypeIntegerMap.get(GeneralNotesCategoryType.MOOD) == 0) {
            general_notes_row_mood.setVisibility(View.GONE);
            general_notes_row_mood_seperator.setVisibility(View.GONE);
        } else {
            hasSomeData = true;
            general_notes_row_mood.setVisibility(View.VISIBLE);
            general_notes_row_mood_seperator.setVisibility(View.VISIBLE);
        }

        View no_general_notes_data_row = summaryDialogView.findViewById(R.today_summary_content.no_general_notes_data_row);
        TextView no_general_notes_label = (TextView)summaryDialogView.findViewById(R.today_summary_content.no_general_notes_label);
        no_general_notes_label.setTextAppearance(activity, skinConfig.incidental());

        if (hasSomeData) {
            no_general_notes_data_row.setVisibility(View.GONE);
        } else {
            no_general_notes_data_row.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the pumping rows when any of left, right or combined has a record, otherwise the
     * no-pumpings message. The three text lines are set in every case: times text, a line break,
     * then the bold quantity and unit. A side with no records prints its zero total as "0", since
     * that total is still BigDecimal.ZERO with no decimals.
     */
    private void initializePumpingsData(View summaryDialogView, SkinConfigFactory skinConfig, SummaryPanelData data) {
        View no_pumpings_data_container = summaryDialogView.findViewById(R.today_summary_content.no_pumpings_data_container);
        View yes_pumpings_data_container_1 = summaryDialogView.findViewById(R.today_summary_content.yes_pumpings_data_container_1);
        View yes_pumpings_data_container_3 = summaryDialogView.findViewById(R.today_summary_content.yes_pumpings_data_container_3);

        final TextView no_pumpings_today_label = (TextView)summaryDialogView.findViewById(R.today_summary_content.no_pumpings_today_label);
        no_pumpings_today_label.setTextAppearance(activity, skinConfig.incidental());


        LinearLayout pumpings_row = (LinearLayout)summaryDialogView.findViewById(R.today_summary_content.pumpings_row);
        pumpings_row.setBackgroundResource(skinConfig.colorRow());

        View pumpings_row_heading = summaryDialogView.findViewById(R.today_summary_content.pumpings_row_heading);

        if (data.countOfPumpingsLeft == 0 && data.countOfPumpingsRight == 0 && data.countOfPumpingsLeftAndRight == 0) {

            no_pumpings_data_container.setVisibility(View.VISIBLE);
            pumpings_row.setVisibility(View.GONE);
            pumpings_row_heading.setVisibility(View.GONE);
            yes_pumpings_data_container_1.setVisibility(View.GONE);
            yes_pumpings_data_container_3.setVisibility(View.GONE);

        } else {
            no_pumpings_data_container.setVisibility(View.GONE);
            pumpings_row.setVisibility(View.VISIBLE);
            pumpings_row_heading.setVisibility(View.VISIBLE);
            yes_pumpings_data_container_1.setVisibility(View.VISIBLE);
            yes_pumpings_data_container_3.setVisibility(View.VISIBLE);
        }

        TextView pump_left_summary_text = (TextView)summaryDialogView.findViewById(R.today_summary_content.pump_left_summary_text);
        pump_left_summary_text.setText(Html.fromHtml(formatTimesString(data.countOfPumpingsLeft) + "<br/><b>" + data.pumpingsLeftQuantity.toPlainString() + data.pumpingMeasurementType.getLabel() + "</b>"));

        TextView pump_left_and_right_summary_text = (TextView)summaryDialogView.findViewById(R.today_summary_content.pump_left_and_right_summary_text);
        pump_left_and_right_summary_text.setText(Html.fromHtml(formatTimesString(data.countOfPumpingsLeftAndRight) + "<br/><b>" + data.pumpingsLeftAndRightQuantity.toPlainString() + data.pumpingMeasurementType.getLabel() + "</b>"));

        TextView pump_right_summary_text = (TextView)summaryDialogView.findViewById(R.today_summary_content.pump_right_summary_text);
        pump_right_summary_text.setText(Html.fromHtml(formatTimesString(data.countOfPumpingsRight) + "<br/><b>" + data.pumpingsRightQuantity.toPlainString() + data.pumpingMeasurementType.getLabel() + "</b>"));
    }

    /**
     * Shows the sleep row when there was at least one sleep, otherwise the no-sleep message. The
     * text is times text, a localised separator, the bold total duration, a line break and the
     * approximate share of the day put into {0} of a MessageFormat pattern. The share is computed
     * even when there were no sleeps.
     */
    private void initializeSleepingsData(View summaryDialogView, SkinConfigFactory skinConfig, SummaryPanelData data) {
        View no_sleepings_data_row = summaryDialogView.findViewById(R.today_summary_content.no_sleepings_data_row);
        View yes_sleepings_data_row = summaryDialogView.findViewById(R.today_summary_content.yes_sleepings_data_row);

        final TextView no_sleepings_today_label = (TextView)summaryDialogView.findViewById(R.today_summary_content.no_sleepings_today_label);
        no_sleepings_today_label.setTextAppearance(activity, skinConfig.incidental());

        LinearLayout sleepings_row = (LinearLayout)summaryDialogView.findViewById(R.today_summary_content.sleepings_row);
        View sleepings_row_heading = summaryDialogView.findViewById(R.today_summary_content.sleepings_row_heading);
        sleepings_row.setBackgroundResource(skinConfig.colorRow());
        if (data.countOfSleeps == 0) {
            no_sleepings_data_row.setVisibility(View.VISIBLE);
            sleepings_row.setVisibility(View.GONE);
            sleepings_row_heading.setVisibility(View.GONE);
            yes_sleepings_data_row.setVisibility(View.GONE);

        } else {
            no_sleepings_data_row.setVisibility(View.GONE);
            sleepings_row.setVisibility(View.VISIBLE);
            sleepings_row_heading.setVisibility(View.VISIBLE);
            yes_sleepings_data_row.setVisibility(View.VISIBLE);
        }

        TextView sleep_summary_text = (TextView)summaryDialogView.findViewById(R.today_summary_content.sleep_summary_text);

        String rawPercentOfDayString = activity.getString(R.string.today_summary_dialog_sleep_percent_of_day_approx);
        String formattedPercentString = MessageFormat.format(rawPercentOfDayString, data.getSleepPercentageOfDay().toPlainString());

        sleep_summary_text.setText(Html.fromHtml(
                formatTimesString(data.countOfSleeps) + " " +
                activity.getString(R.string.today_summary_dialog_sleep_seperator) + " <b>" +
                formatDurationText(data.durationOfSleepsInMilliseconds) + "</b><br/>" +
                formattedPercentString)
        );

        // Text appearance is applied after the text is set, so the formValue style governs how the
        // finished text looks.
        sleep_summary_text.setTextAppearance(activity, skinConfig.formValue());
    }

    /**
     * Same pattern as the other sections: the three counts decide between the no-diaper message
     * and the three count containers, and the count texts are set either way. A combined change
     * already added one to both the pee and poo counts.
     */
    private void initializeExcretionsData(final View summaryDialogView, final SkinConfigFactory skinConfig, final SummaryPanelData data) {
        final View no_excretion_data_container = summaryDialogView.findViewById(R.today_summary_content.no_excretion_data_container);

        final View yes_excretion_data_container_1 = summaryDialogView.findViewById(R.today_summary_content.yes_excretion_data_container_1);
        final View yes_excretion_data_container_2 = summaryDialogView.findViewById(R.today_summary_content.yes_excretion_data_container_2);
        final View yes_excretion_data_container_3 = summaryDialogView.findViewById(R.today_summary_content.yes_excretion_data_container_3);

        final TextView no_diapers_today_label = (TextView)summaryDialogView.findViewById(R.today_summary_content.no_diapers_today_label);
        no_diapers_today_label.setTextAppearance(activity, skinConfig.incidental());

        LinearLayout excretions_row = (LinearLayout)summaryDialogView.findViewById(R.today_summary_content.excretions_row);
        View excretions_row_heading = summaryDialogView.findViewById(R.today_summary_content.excretions_row_heading);

        excretions_row.setBackgroundResource(skinConfig.colorRow());

        if (data.countOfPees == 0 && data.countOfPoos == 0 && data.countOfDryDiapers == 0) {
            no_excretion_data_container.setVisibility(View.VISIBLE);
            excretions_row.setVisibility(View.GONE);
            excretions_row_heading.setVisibility(View.GONE);
            yes_excretion_data_container_1.setVisibility(View.GONE);
            yes_excretion_data_container_2.setVisibility(View.GONE);
            yes_excretion_data_container_3.setVisibility(View.GONE);
        } else {
            no_excretion_data_container.setVisibility(View.GONE);
            excretions_row.setVisibility(View.VISIBLE);
            excretions_row_heading.setVisibility(View.VISIBLE);
            yes_excretion_data_container_1.setVisibility(View.VISIBLE);
            yes_excretion_data_container_2.setVisibility(View.VISIBLE);
            yes_excretion_data_container_3.setVisibility(View.VISIBLE);
        }

        final TextView pee_summary_text = (TextView)summaryDialogView.findViewById(R.today_summary_content.pee_summary_text);
        pee_summary_text.setText(Html.fromHtml(formatTimesString(data.countOfPees)));

        final TextView poo_summary_text = (TextView)summaryDialogView.findViewById(R.today_summary_content.poo_summary_text);
        poo_summary_text.setText(Html.fromHtml(formatTimesString(data.countOfPoos)));

        final TextView dry_diaper_summary_text = (TextView)summaryDialogView.findViewById(R.today_summary_content.dry_diaper_summary_text);
        dry_diaper_summary_text.setText(Html.fromHtml(formatTimesString(data.countOfDryDiapers)));
    }

    /**
     * Shows the feed section when any of left, right, bottle or solids has a feed, otherwise the
     * no-feeds message. Also sets the upper-cased date heading. Breast lines give times and
     * duration; bottle and solids lines add a third line with the total quantity and unit. All
     * texts are set even when the section is hidden.
     */
    private void initializeFeedsRow(View summaryDialogView, SummaryPanelData data, SkinConfigFactory skinConfig, String displayDateValue) {


        final View no_data_container = summaryDialogView.findViewById(R.today_summary_content.no_data_container);

        final View yes_data_container_1 = summaryDialogView.findViewById(R.today_summary_content.yes_data_container_1);
        final View yes_data_container_2 = summaryDialogView.findViewById(R.today_summary_content.yes_data_container_2);
        final View yes_data_container_3 = summaryDialogView.findViewById(R.today_summary_content.yes_data_container_3);

        final TextView no_feeds_today_label = (TextView)summaryDialogView.findViewById(R.today_summary_content.no_feeds_today_label);
        no_feeds_today_label.setTextAppearance(activity, skinConfig.incidental());

        LinearLayout feedRow = (LinearLayout)summaryDialogView.findViewById(R.today_summary_content.feed_row);
        View feed_row_title = summaryDialogView.findViewById(R.today_summary_content.feed_row_title);

        feedRow.setBackgroundResource(skinConfig.colorRow());

        if (data.countOfLeftBreastFeeds == 0 &&
                data.countOfRightBreastFeeds == 0 &&
                data.countOfBottleFeeds == 0 &&
                data.countOfSolidsFeeds == 0) {
            no_data_container.setVisibility(View.VISIBLE);
            feedRow.setVisibility(View.GONE);
            feed_row_title.setVisibility(View.GONE);
            yes_data_container_1.setVisibility(View.GONE);
            yes_data_container_2.setVisibility(View.GONE);
            yes_data_container_3.setVisibility(View.GONE);
        } else {
            no_data_container.setVisibility(View.GONE);
            feedRow.setVisibility(View.VISIBLE);
            feed_row_title.setVisibility(View.VISIBLE);
            yes_data_container_1.setVisibility(View.VISIBLE);
            yes_data_container_2.setVisibility(View.VISIBLE);
            yes_data_container_3.setVisibility(View.VISIBLE);
        }

        final TextView dateHeading = (TextView)summaryDialogView.findViewById(R.dialog_main_menu.screensHeader);

        dateHeading.setTextAppearance(activity, skinConfig.h1());
        dateHeading.setText(displayDateValue.toUpperCase());

        final TextView leftBreastSummaryTextView = (TextView)summaryDialogView.findViewById(R.today_summary_content.left_breast_summary_text);
        leftBreastSummaryTextView.setText(Html.fromHtml(formatTimesString(data.countOfLeftBreastFeeds) + " <br/><b>" + formatDurationText(data.durationLeftBreastFeed) + "</b>"));

        final TextView right_breast_summary_text = (TextView)summaryDialogView.findViewById(R.today_summary_content.right_breast_summary_text);
        right_breast_summary_text.setText(Html.fromHtml(formatTimesString(data.countOfRightBreastFeeds) + " <br/><b>" + formatDurationText(data.durationRightBreastFeed) + "</b>"));

        final TextView bottle_feed_summary_text = (TextView)summaryDialogView.findViewById(R.today_summary_content.bottle_feed_summary_text);
        bottle_feed_summary_text.setText(Html.fromHtml(formatTimesString(data.countOfBottleFeeds) + "<br/><b>" + formatDurationText(data.durationBottleFeed) + "</b><br/><b>" + data.bottleQuantity.getDisplayableQuantity() + data.bottleQuantity.getBottleMeasurementType().getUnit() + "</b>"));

        final TextView solid_feed_summary_text = (TextView)summaryDialogView.findViewById(R.today_summary_content.solid_feed_summary_text);
        solid_feed_summary_text.setText(Html.fromHtml(formatTimesString(data.countOfSolidsFeeds) + "<br/><b>" + formatDurationText(data.durationSolidsFeed) + "</b><br/><b>" + data.solidsQuantity.toPlainString() + data.solidsMeasurementType.getLabel() + "</b>"));
    }

    /**
     * Delegates to StringFormatUtils.formatMultiplesString with the flag set to true; every count
     * text in the dialog goes through here.
     */
    private String formatTimesString(int count) {
        return StringFormatUtils.formatMultiplesString(count, true);
    }

    /**
     * Whole hours by integer division of whole minutes: 5,400,000 ms is 90 minutes, giving 1 hour.
     * The long is boxed into the Long result.
     */
    public Long getTotalFeedingHours(long duration) {
        long hours = getDurationInMinutes(duration) / 60;
        return hours;
    }

    /**
     * Minutes left over after the whole hours: 90 minutes minus 1 × 60 gives 30.
     */
    public Long getTotalFeedingMinutesInHour(long duration) {
        long minutes = getDurationInMinutes(duration);
        long minutesInHour = minutes - getTotalFeedingHours(duration) * 60;
        return minutesInHour;
    }

    /**
     * Seconds and milliseconds are dropped by integer division: 119,999 ms gives 1 minute, not 2.
     * Java division truncates toward zero, so a negative value rounds toward zero as well.
     */
    public Long getDurationInMinutes(long duration) {
        long minutes = duration / 1000 / 60;
        return minutes;
    }

    /**
     * Hours are not capped at 24. 5,400,000 ms gives "1" + hours text + ", 30" + minutes text, and
     * a zero duration gives "0" + hours text + ", 0" + minutes text.
     */
    private String formatDurationText(long duration) {
        Long hours = getTotalFeedingHours(duration);
        Long minutes = getTotalFeedingMinutesInHour(duration);
        return hours+ activity.getResources().getText(R.string.InternationalizableSubstitutionString_hours).toString() + ", " + minutes + activity.getResources().getText(R.string.InternationalizableSubstitutionString_minutes).toString();
    }

    /**
     * Mutable per-day aggregate: counts, millisecond durations and quantities for each kind of
     * record, plus a count per general-note category. It is filled in one pass by
     * initializeSummary on the background thread and only read after that, with the outer class
     * reading its private fields directly. Nothing in it is synchronised.
     */
    private static class SummaryPanelData {

        /**
         * 1000 × 60 × 60 × 24 = 86,400,000, computed in int arithmetic and well below
         * Integer.MAX_VALUE before widening to long.
         */
        private static final long ONE_DAY = 1000 * 60 * 60 * 24;

        public static final int ONE_HOUR = 60 * 60 * 1000;
        public static final int ONE_MINUTE = 60 * 1000;

        private int countOfLeftBreastFeeds;
        private int countOfRightBreastFeeds;
        private long durationRightBreastFeed;
        private long durationLeftBreastFeed;
        private long durationBottleFeed;
        private int countOfBottleFeeds;
        /**
         * Running total of every bottle feed, started at zero in the preferred bottle unit and
         * grown through BottleQuantity.add.
         */
        private BottleQuantity bottleQuantity;

        private int countOfSolidsFeeds;
        private long durationSolidsFeed;
        /**
         * Solids total in the preferred solids unit, kept at two decimal places after each
         * addition.
         */
        private BigDecimal solidsQuantity;

        /**
         * Per-liquid-type breakdown of the bottle feeds, a count, duration and quantity for each
         * of six buckets; addLiquidType puts each feed in exactly one bucket.
         */
        private int countOfBottleLiquidTypeFormula;
        private int countOfBottleLiquidTypePump;
        private int countOfBottleLiquidTypeMilk;
        private int countOfBottleLiquidTypeWater;
        private int countOfBottleLiquidTypeOther;
        private int countOfBottleLiquidTypeUndefined;
        private long durationOfBottleLiquidTypeFormula;
        private long durationOfBottleLiquidTypePump;
        private long durationOfBottleLiquidTypeMilk;
        private long durationOfBottleLiquidTypeWater;
        private long durationOfBottleLiquidTypeOther;
        private long durationOfBottleLiquidTypeUndefined;
        private BottleQuantity bottleLiquidTypeQuantityFormula;
        private BottleQuantity bottleLiquidTypeQuantityPump;
        private BottleQuantity bottleLiquidTypeQuantityMilk;
        private BottleQuantity bottleLiquidTypeQuantityWater;
        private BottleQuantity bottleLiquidTypeQuantityOther;
        private BottleQuantity bottleLiquidTypeQuantityUndefined;

        /**
         * Target unit for solids; any quantity in another unit is converted into it on arrival.
         */
        private final SolidsMeasurementType solidsMeasurementType;

        /**
         * Unit in which the pumping totals are expressed, used by the outer class for their
         * labels.
         */
        private PumpingMeasurementType pumpingMeasurementType;

        private int countOfPees;
        private int countOfPoos;
        private int countOfDryDiapers;
        /**
         * Date the aggregate covers; used only to find the span for the sleep percentage.
         */
        private final DateTime day;
        private long durationOfSleepsInMilliseconds;
        private int countOfSleeps;

        private int countOfPumpingsLeft;
        private int countOfPumpingsRight;
        private int countOfPumpingsLeftAndRight;
        /**
         * Pumping totals per side in the pumping unit, rounded to one decimal after each addition.
         */
        private BigDecimal pumpingsLeftQuantity;
        private BigDecimal pumpingsRightQuantity;
        private BigDecimal pumpingsLeftAndRightQuantity;

        /**
         * Count per general-note category, read by the dialog's notes rows.
         */
        private Map<GeneralNotesCategoryType, Integer> generalNotesCategoryTypeIntegerMap;

        public SummaryPanelData(final BottleMeasurementType bottleMeasurementType,
                                final SolidsMeasurementType solidsMeasurementType,
                                final PumpingMeasurementType pumpingMeasurementType,
                                final DateTime day) {
            this.solidsMeasurementType = solidsMeasurementType;
            this.pumpingMeasurementType = pumpingMeasurementType;
            this.day = day;
            this.countOfPees = 0;
            this.countOfPoos = 0;
            this.countOfDryDiapers = 0;

            this.countOfLeftBreastFeeds = 0;
            this.countOfRightBreastFeeds = 0;
            this.durationRightBreastFeed = 0;
            this.durationLeftBreastFeed = 0;
            this.durationBottleFeed = 0;
            this.countOfBottleFeeds = 0;
            // Bottle totals start at zero in the measurement type taken from the preferred bottle
            // unit.
            this.bottleQuantity = BottleQuantity.zero(bottleMeasurementType.getMeasurementType());

            // Scale 2 from the outset, so a day without solids prints "0.00" rather than "0".
            this.solidsQuantity = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);

            this.countOfBottleLiquidTypeFormula = 0;
            this.countOfBottleLiquidTypePump = 0;
            this.countOfBottleLiquidTypeMilk = 0;
            this.countOfBottleLiquidTypeWater = 0;
            this.countOfBottleLiquidTypeOther = 0;
            this.countOfBottleLiquidTypeUndefined = 0;
            this.durationOfBottleLiquidTypeFormula = 0;
            this.durationOfBottleLiquidTypePump = 0;
            this.durationOfBottleLiquidTypeMilk = 0;
            this.durationOfBottleLiquidTypeWater = 0;
            this.durationOfBottleLiquidTypeOther = 0;
            this.durationOfBottleLiquidTypeUndefined = 0;
            this.bottleLiquidTypeQuantityFormula = BottleQuantity.zero(bottleMeasurementType.getMeasurementType());
            this.bottleLiquidTypeQuantityPump = BottleQuantity.zero(bottleMeasurementType.getMeasurementType());
            this.bottleLiquidTypeQuantityMilk = BottleQuantity.zero(bottleMeasurementType.getMeasurementType());
            this.bottleLiquidTypeQuantityWater = BottleQuantity.zero(bottleMeasurementType.getMeasurementType());
            this.bottleLiquidTypeQuantityOther = BottleQuantity.zero(bottleMeasurementType.getMeasurementType());
            this.bottleLiquidTypeQuantityUndefined = BottleQuantity.zero(bottleMeasurementType.getMeasurementType());

            this.durationOfSleepsInMilliseconds = 0;
            this.countOfSleeps = 0;

            countOfPumpingsLeft = 0;
            countOfPumpingsRight = 0;
            countOfPumpingsLeftAndRight = 0;

            // These start with scale 0 and print "0" until the first addition sets one decimal.
            pumpingsLeftQuantity = BigDecimal.ZERO;
            pumpingsRightQuantity = BigDecimal.ZERO;
            pumpingsLeftAndRightQuantity = BigDecimal.ZERO;

            generalNotesCategoryTypeIntegerMap = new HashMap<GeneralNotesCategoryType, Integer>();
            // Every category is seeded with zero, so lookups in the dialog and in
            // addGeneralNotesCategoryType always find a value to unbox.
            for (GeneralNotesCategoryType generalNotesCategoryType : GeneralNotesCategoryType.values()) {
                generalNotesCategoryTypeIntegerMap.put(generalNotesCategoryType, 0);
            }

        }

        /**
         * True as soon as any category count is above zero; false when every count is zero.
         */
        public boolean hasGeneralNotes() {
            for (Map.Entry<GeneralNotesCategoryType, Integer> entry : generalNotesCategoryTypeIntegerMap.entrySet()) {
                if (entry.getValue() > 0) {
                    return true;
                }
            }
            return false;
        }

        public void addPumpingsLeft(BigDecimal quantity) {
            countOfPumpingsLeft++;
            // Rounding happens on each addition, not once at the end: 0.25 then 0.25 gives 0.3
            // after the first and 0.6 after the second, where the exact sum is 0.5.
            pumpingsLeftQuantity = pumpingsLeftQuantity.add(quantity).setScale(1, BigDecimal.ROUND_HALF_UP);
        }

        public void addPumpingsRight(BigDecimal quantity) {
            countOfPumpingsRight++;
            pumpingsRightQuantity = pumpingsRightQuantity.add(quantity).setScale(1, BigDecimal.ROUND_HALF_UP);
        }

        public void addPumpingsLeftAndRIght(BigDecimal quantity) {
            countOfPumpingsLeftAndRight++;
            pumpingsLeftAndRightQuantity = pumpingsLeftAndRightQuantity.add(quantity).setScale(1, BigDecimal.ROUND_HALF_UP);
        }

        /**
         * Each call counts one sleep and adds the duration it was given, which is the portion on
         * this date.
         */
        public void addSleep(long duration) {
            countOfSleeps++;
            durationOfSleepsInMilliseconds += duration;
        }

        public void incrementPoos() {
            countOfPoos++;
        }

        public void incrementDryDiapers() {
            countOfDryDiapers++;
        }

        public void incrementPees() {
            countOfPees++;
        }

        public void addLeftBreastFeedDuration(long milliseconds) {
            countOfLeftBreastFeeds++;
            durationLeftBreastFeed += milliseconds;
        }

        public void addRightBreastFeedDuration(long milliseconds) {
            countOfRightBreastFeeds++;
            durationRightBreastFeed += milliseconds;
        }

        public void addBottleFeed(long milliseconds, BottleQuantity newBottleQuantity, BottleLiquidType bottleLiquidType) {
            countOfBottleFeeds++;
            durationBottleFeed += milliseconds;
            // The overall total and the liquid-type bucket receive the same quantity, so the
            // buckets together match the overall figures.
            bottleQuantity = bottleQuantity.add(newBottleQuantity);

            addLiquidType(milliseconds, newBottleQuantity, bottleLiquidType);
        }

        /**
         * A null type goes to the undefined bucket; MILK, WATER, FORMULA and PUMP have their own
         * buckets, and any other value falls to the default and is counted as other.
         */
        private void addLiquidType(long milliseconds, BottleQuantity newBottleQuantity, BottleLiquidType bottleLiquidType) {
            if (bottleLiquidType == null) {
                countOfBottleLiquidTypeUndefined++;
                durationOfBottleLiquidTypeUndefined += milliseconds;
                bottleLiquidTypeQuantityUndefined = bottleLiquidTypeQuantityUndefined.add(newBottleQuantity);
            } else {
                switch(bottleLiquidType) {
                    case MILK:
                        countOfBottleLiquidTypeMilk++;
                        durationOfBottleLiquidTypeMilk += milliseconds;
                        bottleLiquidTypeQuantityMilk = bottleLiquidTypeQuantityMilk.add(newBottleQuantity);
                        break;
                    case WATER:
                        countOfBottleLiquidTypeWater++;
                        durationOfBottleLiquidTypeWater += milliseconds;
                        bottleLiquidTypeQuantityWater = bottleLiquidTypeQuantityWater.add(newBottleQuantity);
                        break;
                    case FORMULA:
                        countOfBottleLiquidTypeFormula++;
                        durationOfBottleLiquidTypeFormula += milliseconds;
                        bottleLiquidTypeQuantityFormula = bottleLiquidTypeQuantityFormula.add(newBottleQuantity);
                        break;
                    case PUMP:
                        countOfBottleLiquidTypePump++;
                        durationOfBottleLiquidTypePump += milliseconds;
                        bottleLiquidTypeQuantityPump = bottleLiquidTypeQuantityPump.add(newBottleQuantity);
                        break;
                    default:
                        countOfBottleLiquidTypeOther++;
                        durationOfBottleLiquidTypeOther += milliseconds;
                        bottleLiquidTypeQuantityOther = bottleLiquidTypeQuantityOther.add(newBottleQuantity);
                        break;
                }
            }
        }

        public void addSolidFeed(long milliseconds, SolidsQuantity newQuantity) {
            countOfSolidsFeeds++;
            durationSolidsFeed += milliseconds;
            // The new quantity is converted to the preferred unit, added, then rounded to two
            // decimals half up: 10.00 plus 2.345 gives 12.345, stored as 12.35.
            solidsQuantity = solidsQuantity.add(convertToLocalType(newQuantity)).setScale(2, BigDecimal.ROUND_HALF_UP);
        }

        /**
         * A quantity already in the preferred unit is used as given. Otherwise the switch converts
         * toward the preferred unit: when it is METRIC the incoming value is passed to the
         * ounce-to-gram conversion, and for any other preferred unit to the gram-to-ounce
         * conversion.
         */
        private BigDecimal convertToLocalType(final SolidsQuantity newQuantity) {
            final BigDecimal quantity;

            if (solidsMeasurementType == newQuantity.getMeasurementType()) {
                quantity = newQuantity.getQuantity();
            } else {
                switch (solidsMeasurementType) {
                    case METRIC:
                        quantity = convertToG(newQuantity.getQuantity());
                        break;
                    default:
                        quantity = convertToOz(newQuantity.getQuantity());
                }
            }
            return quantity;
        }

        private BigDecimal convertToG(final BigDecimal oz) {
            return Converter.convertOzToG(oz);
        }

        private BigDecimal convertToOz(final BigDecimal ml) {
            return Converter.convertGToOz(ml);
        }

        /**
         * Sleep as a share of the day, in percent with one decimal. For a day still in progress
         * the span is midnight to now; for a finished day it is midnight to its last millisecond.
         * At noon with 6 hours of sleep: 21,600,000 / 43,200,000 = 0.50000, giving 50.0. A past
         * day with 8 hours: 28,800,000 / 86,399,999 = 0.33333, giving 33.3.
         */
        public BigDecimal getSleepPercentageOfDay() {
            long floorOfDay = day.withTimeAtStartOfDay().toDate().getTime();

            // The last millisecond of the date, so a full 24-hour day spans 86,399,999 ms; start
            // and end come from Joda in the date's zone, so a daylight-saving day is shorter or
            // longer by an hour.
            long ceilingOfDay = day.millisOfDay().withMaximumValue().toDate().getTime();

            long todaysMillis;

            // The date's end is compared with the current time: if it is still ahead, the day has
            // not finished and only the part already elapsed counts.
            if (ceilingOfDay > System.currentTimeMillis()) {
                todaysMillis = (System.currentTimeMillis() - floorOfDay);
            } else {
                todaysMillis = ceilingOfDay - floorOfDay;
            }

            BigDecimal durationBigDecimal = new BigDecimal(durationOfSleepsInMilliseconds);
            BigDecimal todayMillisBigDecimal = new BigDecimal(todaysMillis);
            BigDecimal oneHundredPercent = new BigDecimal(100);

            // The quotient keeps five decimals half up before being scaled to a percentage, so at
            // most about 0.001 percent is lost before the final rounding to one decimal.
            BigDecimal divided = durationBigDecimal.divide(todayMillisBigDecimal, 5, BigDecimal.ROUND_HALF_UP);

            BigDecimal rounded = divided.multiply(oneHundredPercent).setScale(1, BigDecimal.ROUND_HALF_UP);

            return rounded;
        }

        /**
         * Reads, adds one and stores back. The category must not be null, since a null key has no
         * seeded entry and the null count cannot be unboxed.
         */
        public void addGeneralNotesCategoryType(GeneralNotesCategoryType category) {
            Integer count = generalNotesCategoryTypeIntegerMap.get(category);
            Integer newCount = count + 1;
            generalNotesCategoryTypeIntegerMap.put(category, newCount);
        }
    }

}
