/*
 * Shows the alarms screen as a list of tappable rows, one per reminder settings screen, each
 * opening that screen. onCreate loads the layout, banner and skin and finds the row container. The
 * rows are built in onResume, not onCreate, so they always use the current skin. onResume relies
 * on the two fields that onCreate sets, and Android always runs onCreate first.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.notifications.excretions.SettingsExcretionsReminderNotificationsActivity;
import au.com.melridex.android.babyfeeding.client.android.notifications.generalnotes.SettingsGeneralNotesReminderNotificationActivity;
import au.com.melridex.android.babyfeeding.client.android.notifications.medicines.SettingsMedicineRecordReminderNotificationActivity;
import au.com.melridex.android.babyfeeding.client.android.notifications.pumpings.SettingsPumpingReminderNotificationsActivity;
import au.com.melridex.android.babyfeeding.client.android.notifications.sleepings.SettingsSleepingsReminderNotificationActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.PixelToDpConverter;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * The drawer's alarms entry: one row per reminder settings screen, each opening that screen. The
 * screens themselves decide what an unpaid user may change.
 */
public class SettingsNotificaitonsActivity extends OneScreenDeepActivity {

    /**
     * Filled only by refreshRows, which empties it before adding rows.
     */
    private LinearLayout rowsContainer;
    /**
     * Kept as a field so onResume can apply the skin again.
     */
    private SkinConfigurator skinConfigurator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_notifications);
        setupBanner(getString(R.string.dialogMainMenu_alarms));

        skinConfigurator = new SkinConfigurator(this);
        skinConfigurator.configure();

        // Must come after setContentView, because before the layout is set this lookup finds no
        // view.
        rowsContainer = (LinearLayout) findViewById(R.settings_notifications.rows);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on resume so a skin changed on another screen shows when returning here.
        skinConfigurator.configure();
        // Runs on every return to this screen, so the rows are rebuilt each time with the current
        // skin.
        refreshRows();
    }

    private void refreshRows() {
        // Without this, each resume would add the rows again, giving 7, then 14, then 21 rows.
        rowsContainer.removeAllViews();

        // The order of these calls is the order of the rows from top to bottom.
        addRow(R.string.settingsStartNotifications_title, SettingsStartFeedingNotificationsActivity.class);
        addRow(R.string.settingsDurationNotifications_title, SettingsStopFeedingNotificationsActivity.class);
        addRow(R.string.sleepings_reminder_activity_title, SettingsSleepingsReminderNotificationActivity.class);
        addRow(R.string.pumpings_reminder_activity_title, SettingsPumpingReminderNotificationsActivity.class);
        addRow(R.string.excretion_reminder_activity_title, SettingsExcretionsReminderNotificationsActivity.class);
        addRow(R.string.medicine_reminder_activity_title, SettingsMedicineRecordReminderNotificationActivity.class);
        addRow(R.string.general_notes_reminder_activity_title, SettingsGeneralNotesReminderNotificationActivity.class);
    }

    private void addRow(int titleResourceId, final Class<? extends Activity> settingsActivity) {
        // Read for each row, so every row uses the skin that is current at build time.
        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
        // 16 dp of padding on all four sides, for example 32 pixels on a screen of density 2.
        int padding = new PixelToDpConverter(this).convert(16);

        TextView row = new TextView(this);
        row.setText(getString(titleResourceId));
        row.setTextAppearance(this, skinConfigFactory.clickable_row_title_text());
        row.setBackgroundResource(skinConfigFactory.colorRow());
        row.setPadding(padding, padding, padding, padding);
        // settingsActivity is final so the anonymous listener can use it; each row opens its own
        // screen.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsNotificaitonsActivity.this, settingsActivity));
            }
        });

        // Each row spans the full width and is as tall as its padded text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A one pixel gap lets the page background show as a line between rows.
        layoutParams.bottomMargin = 1;
        rowsContainer.addView(row, layoutParams);
    }

}
