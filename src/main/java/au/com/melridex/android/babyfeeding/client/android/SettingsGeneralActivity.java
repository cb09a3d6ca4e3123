/*
 * Builds the general settings screen: each initializer called from onCreate finds one control in
 * the settings_general layout, fills it with the current value from
 * ApplicationPropertiesRegistryImpl (or, for the legacy UI flag, BackwardCompatabilityUiManager)
 * and attaches a listener that writes each change straight back, so the screen has no separate
 * save step. Checkboxes persist on click, while spinners are filled with labels and map the chosen
 * label back to an enum or a number, by list position or by substring matching. onResume reapplies
 * the skin through SkinConfigurator and restyles rows and labels from the skin's
 * SkinConfigFactory. setContentView must run before any findViewById, and the registry must exist
 * before the initializers that read it.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.navigationdrawer.MainScreenSettingsDialog;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.StartFeedBabyStickyNotifier;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.growth.GrowthLengthUnitType;
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.temperature.TemperatureUnitType;
import au.com.melridex.android.babyfeeding.utilities.backwards.BackwardCompatabilityUiManager;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.ClockFormatType;
import au.com.melridex.android.babyfeeding.utilities.properties.FeedButtonLayoutConfigurationType;
import au.com.melridex.android.babyfeeding.utilities.properties.MaxRecordsOnHomeScreen;
import au.com.melridex.android.babyfeeding.utilities.properties.RowDaysAgoFormatType;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SettingsGeneralActivity extends OneScreenDeepActivity {
    /**
     * Source and sink for nearly every setting on this screen; created in onCreate and captured by
     * the listeners, so every write goes through this one instance.
     */
    private ApplicationPropertiesRegistryImpl applicationPropertiesRegistry;
    /**
     * Holds only the legacy UI flag, read and written by initializeLegacyUi.
     */
    private BackwardCompatabilityUiManager backwardCompatabilityUiManager;
    /**
     * Created in onCreate but applied only in onResume, so the skin is reapplied each time the
     * screen comes back to the foreground.
     */
    private SkinConfigurator skinConfigurator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any initializer below calls findViewById, otherwise those
        // lookups find nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_general);

        skinConfigurator = new SkinConfigurator(this);

        setupBanner(getResources().getText(R.string.generalSettingsActivity_title).toString());

        // Built before every initialize call below, since each of them reads this registry for its
        // starting value.
        applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(this);
        // Runs on each creation of the screen, before the controls are populated.
        applicationPropertiesRegistry.markNewOnMenuSettingsButtonShown();
        backwardCompatabilityUiManager = new BackwardCompatabilityUiManager(this);

        // Each initializer is independent of the others apart from sharing the registry, so their
        // order only decides which control is set up first; they run once per creation, while skin
        // styling is redone in onResume.
        initializeMainMenuScreenItems();

        initializeShowSecondBaby();

        initializeShowSummaryOnMainScreens();

        initializeQuietPeriod();

        initializeMaxHomeScreenRecords();

        initializeClockFormat();

        initializeDateFormat();

        initializeBottleFeedingMeasurement();

        initializeWeightUnit();

        initializeLengthUnit();

        initializeTemperatureUnit();

        initializeStickyNotificationButton();

        initializeStickyNotificationDuringFeeding();

        initializeStickyNotificationDuringSleepings();

        initializeStickyNotificationDuringGeneralNotes();

        initializeStickyNotificationDuringPumpings();

        initializeFeedButtonConfigurationLayout();

        initializeLegacyUi();

        initializeTodayScreenSummaryOnTop();
    }

    private void initializeTodayScreenSummaryOnTop() {
        // Unlike the rows styled in configureSettingElements, this row and label are styled only
        // here, once per creation, from the skin in effect at that moment.
        SkinConfigFactory skinConfigFactory = applicationPropertiesRegistry.skin().getSkinConfigFactory();

        configureFormLabel(skinConfigFactory, R.id.generalSettingsActivity_today_shows_summary_on_top_label);
        configureRowBackground(skinConfigFactory, R.id.today_screen_show_summary_on_main_screens_row);

        final CheckBox checkbox = (CheckBox) findViewById(R.id.generalSettingsActivity_today_shows_summary_on_top);
        boolean showTodayScreen = applicationPropertiesRegistry.isTodayScreenShowSummaryOnTop();
        // setChecked does not fire the click listener, so filling in the stored value does not
        // write it back to the registry.
        checkbox.setChecked(showTodayScreen);

        checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time onClick runs the checkbox has already toggled, so isChecked gives
                // the new value to store.
                boolean checked = checkbox.isChecked();
                applicationPropertiesRegistry.setTodayScreenShowSummaryOnTop(checked);
            }
        });
    }

    private void initializeLegacyUi() {
        // The legacy flag is read from and saved to the compatibility manager, not to
        // applicationPropertiesRegistry like the other checkboxes.
        final CheckBox ui_legacy_checkbox = (CheckBox) findViewById(R.settings_general.ui_legacy_checkbox);

        boolean isShow = backwardCompatabilityUiManager.isLegacyUi();
        ui_legacy_checkbox.setChecked(isShow);

        ui_legacy_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = ui_legacy_checkbox.isChecked();
                backwardCompatabilityUiManager.setLegacyUi(isChecked);
            }
        });
    }

    private void initializeMainMenuScreenItems() {
        TextView generalSettingsActivity_menu_main_screen_items_blurb = (TextView) findViewById(R.settings_general.generalSettingsActivity_menu_main_screen_items_blurb);
        // The blurb takes the skin's incidental text style, set once at creation rather than in
        // onResume.
        generalSettingsActivity_menu_main_screen_items_blurb.setTextAppearance(this, applicationPropertiesRegistry.skin().getSkinConfigFactory().incidental());

        final View generalSettingsActivity_menu_main_screen_items = findViewById(R.id.generalSettingsActivity_menu_main_screen_items);
        generalSettingsActivity_menu_main_screen_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog edits the main screen items itself; the listener passed here ignores
                // its event, so this screen does not change after the dialog closes.
                MainScreenSettingsDialog dialog = new MainScreenSettingsDialog(SettingsGeneralActivity.this, new GeneralListener() {
                    @Override
                    public void onEvent() {
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The skin is applied first and then each row and label on this screen is restyled, so the
        // look follows the current skin each time the activity resumes.
        skinConfigurator.configure();
        configureSettingElements();
    }

    private void initializeFeedButtonConfigurationLayout() {
        TextView incidental2 = (TextView) findViewById(R.id.incidental2);
        // The hint text is HTML in the string resource, so Html.fromHtml renders its markup
        // instead of showing the tags.
        incidental2.setText(Html.fromHtml(getString(R.string.generalSettingsActivity_label_incidental_tap_to_cycle)));

        // The button image and the bold label below are both derived from this one stored type, so
        // they start in agreement.
        FeedButtonLayoutConfigurationType configurationType = registry.getFeedButtonLayoutConfigurationType();
        final ImageButton feed_button_layout_button = (ImageButton) findViewById(R.settings_general.feed_button_layout_button);
        feed_button_layout_button.setImageResource(configurationType.getPressableResource());
        configureFeedButtonLayoutLabel(configurationType);

        feed_button_layout_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current type is re-read from storage on each tap instead of being kept in a
                // local, so the cycle always advances from what is actually saved.
                FeedButtonLayoutConfigurationType current = registry.getFeedButtonLayoutConfigurationType();
                FeedButtonLayoutConfigurationType next = current.getNext();
                // Saving comes before the UI update, so the stored value, the label and the image
                // all move to the same next type; repeated taps step through the types in the
                // order getNext defines.
                registry.setFeedButtonLayoutConfigurationType(next);
                configureFeedButtonLayoutLabel(next);
                feed_button_layout_button.setImageResource(next.getPressableResource());
            }
        });
    }

    private void configureFeedButtonLayoutLabel(FeedButtonLayoutConfigurationType configurationType) {
        TextView incidental1 = (TextView) findViewById(R.id.incidental1);
        // The label is wrapped in bold tags and rendered through Html.fromHtml; a label containing
        // HTML markup would be rendered as markup too.
        incidental1.setText(Html.fromHtml("<b>" + configurationType.getLabel(this) + "</b>"));
    }


    /**
     * Called from onResume, so after a skin change elsewhere every listed row gets the skin's row
     * colour and every listed label the form label style again; a new row or label added to the
     * layout needs its id added here to follow the skin.
     */
    private void configureSettingElements() {
        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();

        configureRowBackground(skinConfigFactory, R.settings_general.notification_sticky_feed_in_progress_row);
        configureRowBackground(skinConfigFactory, R.settings_general.notification_sticky_sleep_in_progress_row);
        configureRowBackground(skinConfigFactory, R.settings_general.notification_sticky_general_notes_in_progress_row);
        configureRowBackground(skinConfigFactory, R.settings_general.notification_sticky_pumpings_in_progress_row);
        configureRowBackground(skinConfigFactory, R.settings_general.clock_format_row);
        configureRowBackground(skinConfigFactory, R.settings_general.date_format_row);
        configureRowBackground(skinConfigFactory, R.settings_general.feed_button_layout_row);
        configureRowBackground(skinConfigFactory, R.settings_general.row1);
        configureRowBackground(skinConfigFactory, R.settings_general.row2);
        configureRowBackground(skinConfigFactory, R.settings_general.row3);
        configureRowBackground(skinConfigFactory, R.settings_general.row4);
        configureRowBackground(skinConfigFactory, R.settings_general.row5);
        configureRowBackground(skinConfigFactory, R.settings_general.row6);
        configureRowBackground(skinConfigFactory, R.settings_general.row7);
        configureRowBackground(skinConfigFactory, R.settings_general.row8);
        configureRowBackground(skinConfigFactory, R.settings_general.max_records_on_home_screen_row);
        configureRowBackground(skinConfigFactory, R.settings_general.ui_legacy_row);

        configureFormLabel(skinConfigFactory, R.id.formLabel8);
        configureFormLabel(skinConfigFactory, R.settings_general.clock_format_label);
        configureFormLabel(skinConfigFactory, R.settings_general.date_format_label);

        TextView feed_button_layout_label = (TextView) findViewById(R.settings_general.feed_button_layout_label);
        // The label text is set from an HTML string resource before styling, and both steps repeat
        // on every resume.
        feed_button_layout_label.setText(Html.fromHtml(getString(R.string.generalSettingsActivity_label_feed_button_layout)));
        configureFormLabel(skinConfigFactory, R.settings_general.feed_button_layout_label);

        TextView max_records_on_home_screen_label = (TextView) findViewById(R.settings_general.max_records_on_home_screen_label);
        max_records_on_home_screen_label.setText(Html.fromHtml(getString(R.string.generalSettingsActivity_label_max_records)));
        configureFormLabel(skinConfigFactory, R.settings_general.max_records_on_home_screen_label);

        configureFormLabel(skinConfigFactory, R.settings_general.form_value_1);
        configureFormLabel(skinConfigFactory, R.settings_general.form_value_2);
        configureFormLabel(skinConfigFactory, R.settings_general.form_value_3);
        configureFormLabel(skinConfigFactory, R.settings_general.form_value_4);
        configureFormLabel(skinConfigFactory, R.settings_general.form_value_5);
        configureFormLabel(skinConfigFactory, R.settings_general.ui_legacy_label);

    }

    private void initializeStickyNotificationDuringFeeding() {
        final CheckBox checkbox = (CheckBox) findViewById(R.settings_general.notification_sticky_feed_in_progress);

        // Same pattern as the other notification checkboxes: load the stored flag, show it, and
        // save the new state on each click.
        boolean isShow = applicationPropertiesRegistry.isShowStickyNotificationDuringFeedings();
        checkbox.setChecked(isShow);

        checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = checkbox.isChecked();
                applicationPropertiesRegistry.setShowStickyNotificationDuringFeedings(isChecked);
            }
        });
    }

    private void initializeStickyNotificationDuringSleepings() {
        final CheckBox checkbox = (CheckBox) findViewById(R.settings_general.notification_sticky_sleep_in_progress);

        boolean isShow = applicationPropertiesRegistry.isShowStickyNotificationDuringSleepings();
        checkbox.setChecked(isShow);

        checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = checkbox.isChecked();
                applicationPropertiesRegistry.setShowStickyNotificationDuringSleepings(isChecked);
            }
        });
    }

    private void initializeStickyNotificationDuringGeneralNotes() {
        final CheckBox checkbox = (CheckBox) findViewById(R.settings_general.notification_sticky_general_notes_in_progress);

        boolean isShow = applicationPropertiesRegistry.isShowStickyNotificationDuringGeneralNotes();
        checkbox.setChecked(isShow);

        checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = checkbox.isChecked();
                applicationPropertiesRegistry.setShowStickyNotificationDuringGeneralNotes(isChecked);
            }
        });
    }

    private void initializeStickyNotificationDuringPumpings() {
        final CheckBox checkbox = (CheckBox) findViewById(R.settings_general.notification_sticky_pumpings_in_progress);

        boolean isShow = applicationPropertiesRegistry.isShowStickyNotificationDuringPumpings();
        checkbox.setChecked(isShow);

        checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = checkbox.isChecked();
                applicationPropertiesRegistry.setShowStickyNotificationDuringPumpings(isChecked);
            }
        });
    }

    private void configureFormLabel(SkinConfigFactory skinConfigFactory, int id) {
        // The id must belong to a TextView, since the view is cast before the skin's form label
        // appearance is applied.
        TextView textView = (TextView) findViewById(id);
        textView.setTextAppearance(this, skinConfigFactory.formLabel());
    }

    private void configureRowBackground(SkinConfigFactory skinConfigFactory, int id) {
        // Any view type is accepted here; only its background is replaced with the skin's row
        // colour resource.
        View row = findViewById(id);
        row.setBackgroundResource(skinConfigFactory.colorRow());
    }

    private void initializeShowSecondBaby() {
        TextView formLabel1 = (TextView) findViewById(R.id.formLabel1);
        // The label string is HTML, so Html.fromHtml renders its markup.
        formLabel1.setText(Html.fromHtml(getString(R.string.generalSettingsActivity_label_show_second_baby)));

        final CheckBox switchCheckBox = (CheckBox) findViewById(R.settings_general.show_switch_baby_in_menu);

        boolean isSwitch = applicationPropertiesRegistry.isShowSwitchBaby();
        switchCheckBox.setChecked(isSwitch);

        switchCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = switchCheckBox.isChecked();
                applicationPropertiesRegistry.setShowSwitchBaby(isChecked);
            }
        });
    }

    private void initializeShowSummaryOnMainScreens() {
        TextView formLabel7 = (TextView) findViewById(R.id.formLabel7);
        formLabel7.setText(Html.fromHtml(getString(R.string.generalSettingsActivity_label_show_summary_on_main)));

        final CheckBox showCheckBox = (CheckBox) findViewById(R.settings_general.show_summary_on_main_screens);

        boolean isShow = applicationPropertiesRegistry.isShowQuickSummaryOnMainScreens();
        showCheckBox.setChecked(isShow);

        showCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = showCheckBox.isChecked();
                applicationPropertiesRegistry.setShowQuickSummaryOnMainScreens(isChecked);
            }
        });
    }

    private void initializeStickyNotificationButton() {
        final CheckBox checkbox = (CheckBox) findViewById(R.settings_general.notification_sticky_feed_baby);

        // This flag controls a standing notification, so unlike the other checkboxes a change must
        // also update the notification itself.
        boolean show = applicationPropertiesRegistry.showStickyFeedBabyShortcutNotification();
        checkbox.setChecked(show);

        checkbox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                boolean isChecked = checkbox.isChecked();
                applicationPropertiesRegistry.setShowStickyFeedBabyShortcutNotification(isChecked);
                // Runs after the new value is stored, so the notification is brought in line with
                // the setting as soon as the box is clicked.
                StartFeedBabyStickyNotifier.sync(SettingsGeneralActivity.this);
            }
        });
    }

    private void initializeQuietPeriod() {
        TextView label = (TextView) findViewById(R.id.formLabel2);
        label.setText(Html.fromHtml(getString(R.string.generalSettingsActivity_label_feed_session_intervals)));

        // The spinner holds plain strings, so the minute count is recovered later by parsing the
        // chosen text.
        FlattendSpinner<String> quietPeriodSpinner = (FlattendSpinner<String>) findViewById(R.settings_general.feedingSessionQuietPeriod);

        // The localized word for minutes is kept so the listener can strip it from the chosen
        // text.
        final String minutesString = getResources().getText(R.string.InternationalizableSubstitutionString_minutes_long).toString();
        // Fills 60 entries, 1 to 60 minutes, so a value of n minutes sits at position n - 1.
        for (int i = 1; i <= 60; i++) {
            quietPeriodSpinner.addData(i + " " + minutesString);
        }


        quietPeriodSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String value = parent.getItemAtPosition(pos).toString();
                // Removes the minutes word and trims, for example "15 minutes" becomes "15 " and
                // then "15", which Long.valueOf parses to 15; text left over from any other change
                // to the entry format would make the parse throw.
                applicationPropertiesRegistry.saveAcceptableFeedingSessionIntervalInMinutes(Long.valueOf(value.replace(minutesString, "").trim()));
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // When nothing is selected the interval is stored as 0, which lies outside the 1
                // to 60 range this spinner offers.
                applicationPropertiesRegistry.saveAcceptableFeedingSessionIntervalInMinutes(0l);
            }
        });

        // Converts the stored minutes to a position, for example 15 minutes selects position 14; a
        // stored value outside 1 to 60 gives a position outside the list.
        quietPeriodSpinner.setSelection(applicationPropertiesRegistry.loadAcceptableFeedingSessionIntervalInMinutes().intValue() - 1);
    }

    private void initializeMaxHomeScreenRecords() {
        final FlattendSpinner<String> spinner = (FlattendSpinner<String>) findViewById(R.settings_general.max_records_on_home_screen_selections);

        // Entries are added in orderedValues() order; the selection below uses getOrder() as the
        // position, so the two line up only while each value's order equals its index in that
        // list.
        for (MaxRecordsOnHomeScreen maxRecordsOnHomeScreen : MaxRecordsOnHomeScreen.orderedValues()) {
            spinner.addData(maxRecordsOnHomeScreen.getLabel());
        }

        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String value = parent.getItemAtPosition(pos).toString();
                // The chosen entry is mapped back by its label, so labels must be distinct for
                // fromLabel to find the right value.
                MaxRecordsOnHomeScreen selected = MaxRecordsOnHomeScreen.fromLabel(value);
                applicationPropertiesRegistry.setMaxRecordsOnHomeScreen(selected);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // SEVEN is stored when nothing is selected.
                applicationPropertiesRegistry.setMaxRecordsOnHomeScreen(MaxRecordsOnHomeScreen.SEVEN);
            }
        });

        spinner.setSelection(applicationPropertiesRegistry.getMaxRecordsOnHomeScreen().getOrder());
    }

    private void initializeClockFormat() {
        FlattendSpinner<String> clockFormatSpinner = (FlattendSpinner<String>) findViewById(R.settings_general.clock_format_selections);

        // Labels are localized through this activity, and the listener maps them back with
        // fromLabel using the same context, so both sides use the same language.
        for (ClockFormatType clockFormatType : ClockFormatType.valuesOrdered()) {
            clockFormatSpinner.addData(clockFormatType.getLabel(this));
        }

        clockFormatSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String value = parent.getItemAtPosition(pos).toString();
                applicationPropertiesRegistry.setClockFormatType(ClockFormatType.fromLabel(value, SettingsGeneralActivity.this));
            }

            public void onNothingSelected(AdapterView<?> parent) {
                applicationPropertiesRegistry.setClockFormatType(ClockFormatType.DEFAULT);
            }
        });

        // getOrder() is used as the spinner position, which relies on it matching the index in
        // valuesOrdered().
        clockFormatSpinner.setSelection(applicationPropertiesRegistry.getClockFormatType().getOrder());
    }

    private void initializeDateFormat() {
        TextView date_format_explained_blurb = (TextView) findViewById(R.settings_general.date_format_explained_blurb);
        // The explanatory blurb uses the skin's incidental style, applied once at creation.
        date_format_explained_blurb.setTextAppearance(this, applicationPropertiesRegistry.skin().getSkinConfigFactory().incidental());

        final FlattendSpinner<String> spinner = (FlattendSpinner<String>) findViewById(R.settings_general.date_format_selections);
        // Same pattern as the clock format: labels in valuesOrdered() order, mapped back by
        // localized label, initial position from getOrder().
        for (RowDaysAgoFormatType formatType : RowDaysAgoFormatType.valuesOrdered()) {
            spinner.addData(formatType.getLabel(this));
        }

        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String value = parent.getItemAtPosition(pos).toString();
                applicationPropertiesRegistry.setRowDaysAgoFormatType(RowDaysAgoFormatType.fromLabel(value, SettingsGeneralActivity.this));
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the DEFAULT format when nothing is selected.
                applicationPropertiesRegistry.setRowDaysAgoFormatType(RowDaysAgoFormatType.DEFAULT);
            }
        });

        spinner.setSelection(applicationPropertiesRegistry.getRowDaysAgoFormatType().getOrder());
    }

    private void initializeWeightUnit() {
        FlattendSpinner<String> preferredWeightSystem = (FlattendSpinner<String>) findViewById(R.settings_general.preferredUnitWeight);
        // Position 0 is metric and position 1 imperial; each entry includes its unit label in
        // parentheses so the listener can tell them apart.
        preferredWeightSystem.addData(getResources().getText(R.string.generalSettingsActivity_metric) + " (" + SolidsMeasurementType.METRIC.getLabel() + ")");
        preferredWeightSystem.addData(getResources().getText(R.string.generalSettingsActivity_imperial) + " (" + SolidsMeasurementType.IMPERIAL.getLabel() + ")");

        SolidsMeasurementType preferredType = applicationPropertiesRegistry.loadSOlidsMeasurementType();
        // Any stored type other than IMPERIAL, including METRIC, selects the metric entry.
        if (SolidsMeasurementType.IMPERIAL == preferredType) {
            preferredWeightSystem.setSelection(1);
        } else {
            preferredWeightSystem.setSelection(0);
        }

        // The listener is attached after the initial selection, unlike the quiet period spinner
        // where it is attached before.
        preferredWeightSystem.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String value = parent.getItemAtPosition(pos).toString();
                // Chooses by substring: any entry whose text contains the metric unit label is
                // metric, and every other entry is imperial.
                if (value.contains(SolidsMeasurementType.METRIC.getLabel())) {
                    applicationPropertiesRegistry.saveWeightUnitType(SolidsMeasurementType.METRIC);
                } else {
                    applicationPropertiesRegistry.saveWeightUnitType(SolidsMeasurementType.IMPERIAL);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Metric is the fallback when nothing is selected.
                applicationPropertiesRegistry.saveWeightUnitType(SolidsMeasurementType.METRIC);
            }
        });

    }

    private void initializeBottleFeedingMeasurement() {
        FlattendSpinner<String> bottlesPreferredSystem = (FlattendSpinner<String>) findViewById(R.settings_general.bottlesPreferredSystem);
        // Entries use the bottle unit from getUnit rather than a label; position 0 is metric and
        // position 1 imperial.
        bottlesPreferredSystem.addData(getResources().getText(R.string.generalSettingsActivity_metric) + " (" + BottleMeasurementType.METRIC.getUnit() + ")");
        bottlesPreferredSystem.addData(getResources().getText(R.string.generalSettingsActivity_imperial) + " (" + BottleMeasurementType.IMPERIAL.getUnit() + ")");

        BottleMeasurementType preferredTypeBottle = applicationPropertiesRegistry.loadBottleMeasurementType();
        // Any stored type other than IMPERIAL selects position 0, metric.
        if (BottleMeasurementType.IMPERIAL == preferredTypeBottle) {
            bottlesPreferredSystem.setSelection(1);
        } else {
            bottlesPreferredSystem.setSelection(0);
        }

        bottlesPreferredSystem.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String value = parent.getItemAtPosition(pos).toString();
                // Metric is chosen when the entry contains the metric unit text; if the imperial
                // entry also contained that text it would be saved as metric.
                if (value.contains(BottleMeasurementType.METRIC.getUnit())) {
                    applicationPropertiesRegistry.saveBottleMeasurementType(BottleMeasurementType.METRIC);
                } else {
                    applicationPropertiesRegistry.saveBottleMeasurementType(BottleMeasurementType.IMPERIAL);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Metric is stored when nothing is selected.
                applicationPropertiesRegistry.saveBottleMeasurementType(BottleMeasurementType.METRIC);
            }
        });
    }

    private void initializeTemperatureUnit() {
        // The stored unit is read before the spinner is filled, but only used for the initial
        // selection below.
        TemperatureUnitType temperatureUnitType = applicationPropertiesRegistry.getTemperatureUnitType();
        FlattendSpinner<String> preferredSystem = (FlattendSpinner<String>) findViewById(R.settings_general.preferredUnitTemperature);
        // Order here is the reverse of the other unit spinners: Fahrenheit is position 0 and
        // Celsius position 1.
        preferredSystem.addData(TemperatureUnitType.FARENHEIT.getName(this) + " (" + TemperatureUnitType.FARENHEIT.getSymbol() + ")");
        preferredSystem.addData(TemperatureUnitType.CELCIUS.getName(this) + " (" + TemperatureUnitType.CELCIUS.getSymbol() + ")");


        // Only CELCIUS selects position 1; every other stored value falls to position 0,
        // Fahrenheit.
        switch (temperatureUnitType) {
            case CELCIUS:
                preferredSystem.setSelection(1);
                break;
            default:
                preferredSystem.setSelection(0);
                break;
        }

        // The Celsius name is resolved once outside the listener and used for the substring test
        // below.
        final String celciusName = TemperatureUnitType.CELCIUS.getName(this);
        preferredSystem.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String value = parent.getItemAtPosition(pos).toString();
                // Any entry containing the localized Celsius name is saved as Celsius and all
                // others as Fahrenheit.
                if (value.contains(celciusName)) {
                    applicationPropertiesRegistry.setTemperatureUnitType(TemperatureUnitType.CELCIUS);
                } else {
                    applicationPropertiesRegistry.setTemperatureUnitType(TemperatureUnitType.FARENHEIT);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Unlike the weight, bottle and length spinners, the fallback here is Fahrenheit,
                // which matches position 0 of this list.
                applicationPropertiesRegistry.setTemperatureUnitType(TemperatureUnitType.FARENHEIT);
            }
        });
    }

    private void initializeLengthUnit() {
        FlattendSpinner<String> preferredSystem = (FlattendSpinner<String>) findViewById(R.settings_general.preferredUnitLength);
        // Each entry shows both the major and minor unit labels, for example metric with its CM
        // major/minor pair, and the listener later checks for both.
        preferredSystem.addData(
                getResources().getText(R.string.generalSettingsActivity_metric) + " (" + GrowthLengthUnitType.CM.getMajorLabel() + "/" + GrowthLengthUnitType.CM.getMinorLabel() + ")");
        preferredSystem.addData(
                getResources().getText(R.string.generalSettingsActivity_imperial) + " (" + GrowthLengthUnitType.INCH.getMajorLabel() + "/" + GrowthLengthUnitType.INCH.getMinorLabel() + ")");


        GrowthLengthUnitType lengthUnitType = applicationPropertiesRegistry.loadGrowthLengthUnitType();

        // INCH selects position 1; every other stored value selects position 0, metric.
        switch (lengthUnitType) {
            case INCH:
                preferredSystem.setSelection(1);
                break;
            default:
                preferredSystem.setSelection(0);
                break;
        }

        preferredSystem.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String value = parent.getItemAtPosition(pos).toString();
                // CM is chosen only if the entry contains both the CM minor and major labels;
                // requiring both keeps a single shared fragment from matching, and any other entry
                // is saved as INCH.
                if (value.contains(GrowthLengthUnitType.CM.getMinorLabel()) && value.contains(GrowthLengthUnitType.CM.getMajorLabel())) {
                    applicationPropertiesRegistry.saveGrowthLengthUnitType(GrowthLengthUnitType.CM);
                } else {
                    applicationPropertiesRegistry.saveGrowthLengthUnitType(GrowthLengthUnitType.INCH);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // CM is the fallback when nothing is selected.
                applicationPropertiesRegistry.saveGrowthLengthUnitType(GrowthLengthUnitType.CM);
            }
        });
    }

}
