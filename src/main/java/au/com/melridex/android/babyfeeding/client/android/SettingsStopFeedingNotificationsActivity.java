/*
 * Shows the stop-feeding notification triggers as rows in a LinearLayout and lets the user add or
 * delete them. onCreate builds the skin configurator, the trigger registry and the list container.
 * onResume applies the skin and then calls refreshList, which clears the container, inflates one
 * row per trigger and finally appends an "add" row. Deleting takes two steps: a row's delete
 * button stores that trigger's id in triggerId, and the confirmation dialog's "yes" button deletes
 * that id and rebuilds the list. Adding and deleting both check registry.isPaidFor() first; when
 * it is false, delete opens the upgrade screen and the add button is passed to deAuthorize.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.notifications.feeds.NewNotificationDialog;
import au.com.melridex.android.babyfeeding.client.android.notifications.feeds.SelectedValues;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.notifications.feeding.FeedingNotificationType;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.FeedingNotificationTrigger;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.FeedingNotificationTriggerRegistry;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.FeedingNotificationTriggerRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class SettingsStopFeedingNotificationsActivity extends OneScreenDeepActivity {
    private SkinConfigurator skinConfigurator;
    private FeedingNotificationTriggerRegistry feedingNotificationTriggerRegistry;
    /**
     * Id of the trigger whose delete button was pressed last. The click handler sets it before the
     * confirmation dialog is shown, and the dialog's "yes" listener reads it later, so the dialog
     * always deletes the most recently chosen row.
     */
    private Long triggerId;
    private LinearLayout triggersList;
    /**
     * Holds the values picked in the add dialog; showAddDialog replaces it with a new instance
     * each time, so nothing carries over from an earlier dialog.
     */
    private SelectedValues selectedValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_stop_feeding_notifications);
        setupBanner(getResources().getText(R.string.settingsDurationNotifications_title).toString());

        skinConfigurator = new SkinConfigurator(this);
        // Created here because onCreate runs before onResume, so refreshList and the delete
        // listener always find a registry.
        feedingNotificationTriggerRegistry = new FeedingNotificationTriggerRegistryImpl(this);

        triggersList = (LinearLayout) findViewById(R.settings.notification_triggers_list);

    }

    @Override
    protected void onResume() {
        super.onResume();

        skinConfigurator.configure();
        // The list is rebuilt on every resume, so changes made while the activity was in the
        // background show up.
        refreshList();
    }

    /**
     * The anonymous subclass leaves onAdd empty and routes the dialog's refreshList to this
     * activity's refreshList, so the rows are rebuilt after a trigger is added.
     */
    private void showAddDialog() {

        selectedValues = new SelectedValues();
        NewNotificationDialog newNotificationDialog = new NewNotificationDialog(this, selectedValues, FeedingNotificationType.STOP_FEEDING) {
            @Override
            protected void onAdd() {
            }

            @Override
            protected void refreshList() {
                SettingsStopFeedingNotificationsActivity.this.refreshList();
            }
        };
        newNotificationDialog.show();
    }

    private void refreshList() {
        // The skin factory is read once, outside the Runnable, and captured as final so every row
        // in one rebuild uses the same skin.
        final SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();

        // The rebuild is posted with runOnUiThread because refreshList is also reached from dialog
        // callbacks. Android runs the Runnable at once when the caller is already on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final List<FeedingNotificationTrigger> notifications = getNotificationsForDisplay();
                // All old rows, including the previous add row, are removed first; without this
                // every refresh would add the list again below the old one.
                triggersList.removeAllViews();
                final SettingsStopFeedingNotificationsActivity activity = SettingsStopFeedingNotificationsActivity.this;
                // Only the first row keeps the in-progress label. With three triggers, row 0 gets
                // the label styled, and rows 1 and 2 have it set to GONE.
                boolean shownLabelText = false;
                for (int i = 0; i < notifications.size(); i++) {
                    final FeedingNotificationTrigger notification = notifications.get(i);

                    // The row is inflated with no parent and is attached only by the addView at
                    // the end of the loop.
                    View partial_feeding_notification_row = getLayoutInflater().inflate(R.layout.partial_feeding_stop_notification_row, null);

                    partial_feeding_notification_row.setBackgroundResource(skinConfigFactory.colorRow());

                    final View iconView = partial_feeding_notification_row.findViewById(R.partial_feeding_notification_row.icon);
                    iconView.setBackgroundResource(skinConfigFactory.drawableAlarmScreenIconBackground());

                    final ImageView repeatingView = (ImageView) partial_feeding_notification_row.findViewById(R.partial_feeding_notification_row.is_repeating);

                    // GONE rather than INVISIBLE, so a row without repeating takes no space for
                    // the icon.
                    if (notification.isRepeatingAlarm()) {
                        repeatingView.setVisibility(View.VISIBLE);
                    } else {
                        repeatingView.setVisibility(View.GONE);
                    }

                    ImageButton delete_button = (ImageButton) partial_feeding_notification_row.findViewById(R.partial_feeding_notification_row.delete_button);
                    delete_button.setImageResource(skinConfigFactory.drawableNotificationDeleteIcon());

                    delete_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Stores the id in the shared field before the dialog opens; the
                            // dialog's "yes" listener reads it from there.
                            triggerId = notification.getId();
                            if (registry.isPaidFor()) {
                                Dialog dialog = onCreateDeleteNotificationDialog();
                                dialog.show();
                            } else {
                                StartUpgradeActivityUtil.startUpgradeActivity(activity);
                            }

                        }
                    });

                    TextView milliseconds_text = (TextView) partial_feeding_notification_row.findViewById(R.partial_feeding_notification_row.milliseconds_text);
                    milliseconds_text.setTextAppearance(activity, skinConfigFactory.colorTriggerTimeText());

                    // Builds an HTML string with the numbers in bold. With hours=1 and minutes=30
                    // the string is "<b>1</b> " plus the hours word, then ", ", then "<b>30</b> "
                    // plus the minutes word. The separator is added only when both are non-zero.
                    // When both are zero the text stays empty.
                    int hours = notification.getHours();
                    int minutesOfTheHour = notification.getMinutesOfTheHour();
                    String text = "";
                    if (hours != 0) {
                        text += "<b>" + hours + "</b> " + activity.getResources().getText(R.string.InternationalizableSubstitutionString_hours_long).toString();
                    }
                    if (hours != 0 && minutesOfTheHour != 0) {
                        text += ", ";
                    }
                    if (minutesOfTheHour != 0) {
                        text += "<b>" + minutesOfTheHour + "</b> " + activity.getResources().getText(R.string.InternationalizableSubstitutionString_minutes_long).toString();
                    }
                    milliseconds_text.setText(Html.fromHtml(text));

                    TextView in_progress_label_text = (TextView) partial_feeding_notification_row.findViewById(R.partial_feeding_notification_row.in_progress_label_text);

                    // The first row keeps the label visible and styles it; every later row hides
                    // it. The flag is then set to true for the rows that follow.
                    if (shownLabelText) {
                        in_progress_label_text.setVisibility(View.GONE);
                    } else {
                        in_progress_label_text.setTextAppearance(SettingsStopFeedingNotificationsActivity.this, skinConfigFactory.incidentalLabel());
                    }
                    shownLabelText = true;

                    triggersList.addView(partial_feeding_notification_row);
                }

                // The add row is appended after the loop, so it is always last, and it is present
                // even when there are no triggers.
                addAddRow();
            }
        });
    }


    /**
     * Inflates the trailing add row. Only paid users get a click listener that opens the add
     * dialog; otherwise the button is passed to deAuthorize.
     */
    private void addAddRow() {
        View addRow = getLayoutInflater().inflate(R.layout.partial_notification_row_add, null);
        View add_button = addRow.findViewById(R.partial_notification_row_add.add_button);

        if (registry.isPaidFor()) {
            add_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAddDialog();
                }
            });
        } else {
            deAuthorize(add_button);
        }

        triggersList.addView(addRow);
    }

    /**
     * Not cancelable, so the dialog closes only through its buttons. "Yes" combines three
     * listeners: one deletes the stored triggerId, one rebuilds the list, one closes the dialog.
     * "No" only closes it.
     */
    private Dialog onCreateDeleteNotificationDialog() {
        AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);
        builder.setMessage(getResources().getText(R.string.settingsNotification_deleteConfirmation).toString())
                .setCancelable(false)
                .setPositiveButton(getResources().getText(R.string.yes),
                        new CompositeDialogOnClickListener(
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        feedingNotificationTriggerRegistry.delete(triggerId);
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        refreshList();
                                    }
                                },
                                new CloseDialogFromDialogOnClickListener()
                        )
                )
                .setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
        return builder.create();
    }

    /**
     * Only stop-feeding triggers are shown; the registry chooses which ones match.
     */
    private List<FeedingNotificationTrigger> getNotificationsForDisplay() {
        return feedingNotificationTriggerRegistry.getAllStopFeedingNotifications();
    }


}
