/*
 * Shows and edits the excretion reminder alarms, in two sections on one scrolling list. The first
 * section lists triggers that fire some hours and minutes after the latest pee, poo or diaper
 * change. The second lists triggers that fire at a set time of day. Each visible rebuild clears
 * the list and adds a title row, one row per stored trigger and an add row, first for the interval
 * section and then for the time-of-day section. Deleting goes through a confirmation dialog that
 * reads the static trigger id set by the row's delete button, then clears and re-syncs the
 * excretion alarms.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications.excretions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.notifications.AlarmTitleRowConfigurator;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionNotificationTriggersDao;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionNotificationTriggersDaoImpl;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionsAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionsNotificationTrigger;
import au.com.melridex.android.babyfeeding.notifications.timeofday.excretions.TimeOfDayExcretionNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.excretions.TimeOfDayExcretionNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

public class SettingsExcretionsReminderNotificationsActivity extends OneScreenDeepActivity {

    /**
     * Reads and deletes the "time since latest excretion" triggers shown in the first section.
     */
    private ExcretionNotificationTriggersDao excretionNotificationTriggersDao;

    /**
     * Reads and deletes the time-of-day triggers shown in the second section.
     */
    private TimeOfDayExcretionNotificationTriggerDao timeOfDayExcretionNotificationTriggerDao;

    /**
     * Replaced with a fresh instance each time the add dialog opens, so a new dialog never starts
     * with values chosen in an earlier one.
     */
    private SettingsExcretionTriggerValues selectedValues;

    /**
     * Container for every row of both sections; each refresh empties it and fills it again.
     */
    private LinearLayout triggersListView;

    /**
     * Id of the trigger whose delete button was tapped last, written before a confirmation dialog
     * is shown and read when Yes is pressed. It is static, so it is shared by both sections and by
     * every instance of this activity, and it is null until some delete button has been tapped.
     */
    public static Long triggerId = null;
    private ApplicationPropertiesRegistry applicationPropertiesRegistry;

    private AlarmTitleRowConfigurator alarmTitleRowConfigurator;

    private SkinConfigurator skinConfigurator;
    /**
     * Shared by every instance and only used to turn each time-of-day trigger's time into display
     * text.
     */
    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, otherwise the triggers list lookup below
        // returns nothing.
        setContentView(R.layout.settings_pumping_reminder_notifications);

        setupBanner(getString(R.string.excretion_reminder_activity_title));
        
        applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(this);
        excretionNotificationTriggersDao = new ExcretionNotificationTriggersDaoImpl(this);
        timeOfDayExcretionNotificationTriggerDao = new TimeOfDayExcretionNotificationTriggerDao(this);

        alarmTitleRowConfigurator = new AlarmTitleRowConfigurator(this);

        skinConfigurator = new SkinConfigurator(this);
        // Applied again in onResume, so a skin change made while this screen was in the background
        // shows up on return.
        skinConfigurator.configure();

        triggersListView = (LinearLayout) findViewById(R.settings.notification_triggers_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        skinConfigurator.configure();
        // Rebuilds both sections on every resume, so triggers added or removed elsewhere appear
        // without restarting the activity.
        refreshList();
    }

    public void refreshList() {
	    // Rebuilding through runOnUiThread lets dialog callbacks call this too. From onResume it
	    // is already on the UI thread, so the Runnable runs at once.
	    this.runOnUiThread(new Runnable() {
		    @Override
            public void run() {
                // Emptying first keeps repeated refreshes from stacking copies of the rows. The
                // interval section has to be added before the time-of-day section because both
                // append to the same container.
                triggersListView.removeAllViews();
		        refreshDurationSinceAlarms();
		        refreshTimeOfTheDaysAlarms();
            }
        });
    }

	private void refreshDurationSinceAlarms() {
		// Skin factory from the inherited registry, giving the row background, delete icon and
		// time text style for each row.
		final SkinConfigFactory f = this.registry.skin().getSkinConfigFactory();

		List<ExcretionsNotificationTrigger> triggers = excretionNotificationTriggersDao.getAll();

		// Adds the section title row before any trigger rows, so it ends up at the top of this
		// section.
		alarmTitleRowConfigurator.configureIntervalAlarm(triggersListView);

		for (int i = 0; i < triggers.size(); i++) {
			final ExcretionsNotificationTrigger notification = triggers.get(i);
			
			// Every trigger gets its own freshly inflated row, so listeners and views are never
			// shared between triggers.
			View notificationRow = getLayoutInflater().inflate(R.layout.excretion_notification_trigger_adapter_row, null);
			notificationRow.setBackgroundResource(f.colorRow());

			ImageView repeatingView = (ImageView) notificationRow.findViewById(R.excretion_notification_trigger_adapter_row.is_repeating);
			// GONE rather than INVISIBLE, so a one-off trigger takes up no space for the repeat
			// icon.
			if (notification.isRepeating()) {
			    repeatingView.setVisibility(View.VISIBLE);
			} else {
				repeatingView.setVisibility(View.GONE);
			}

			ImageButton delete_button = (ImageButton) notificationRow.findViewById(R.excretion_notification_trigger_adapter_row.delete_button);
			delete_button.setImageResource(f.drawableNotificationDeleteIcon());


			final SettingsExcretionsReminderNotificationsActivity activity = this;
			delete_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
				    // The id is stored before the paid check. An unpaid tap still overwrites it
				    // but only opens the upgrade screen.
				    SettingsExcretionsReminderNotificationsActivity.triggerId = notification.getId();
				    if (applicationPropertiesRegistry.isPaidFor() == true) {
				       Dialog dialog = onCreateDeleteNotificationDialog();
				       dialog.show();
                    } else {
                        StartUpgradeActivityUtil.startUpgradeActivity(activity);
                    }
				}
			});

			TextView milliseconds_text = (TextView) notificationRow.findViewById(R.excretion_notification_trigger_adapter_row.milliseconds_text);
			milliseconds_text.setTextAppearance(this, f.colorTriggerTimeText() );

            int hours = notification.getHours();
            int minutesOfTheHour = notification.getMinutesOfTheHour();

            String text = "";
            // Builds HTML with bold numbers and leaves out zero parts. Hours 1 and minutes 30 give
            // "<b>1</b> " plus the long hours label, ", ", then "<b>30</b> " plus the long minutes
            // label. Hours 0 and minutes 45 give only the minutes part. Both zero give an empty
            // string.
            if (hours != 0) {
                text = text + "<b>" + hours + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_hours_long).toString();
            }
            // The separator is added only when both parts are present, so a lone part never has a
            // stray comma.
            if (hours != 0 && minutesOfTheHour != 0) {
                text = text + ", ";
            }
            if (minutesOfTheHour != 0) {
                text = text + "<b>" + minutesOfTheHour + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_minutes_long).toString();
            }

            milliseconds_text.setText( Html.fromHtml(text) );

			ImageView iconView = (ImageView) notificationRow.findViewById(R.excretion_notification_trigger_adapter_row.icon);

			// A type outside these three cases leaves the icon as the inflated layout supplies it.
			switch(notification.getType()) {
				case PEE: iconView.setImageResource(R.drawable.alarms_icon_pee); break;
				case POO: iconView.setImageResource(R.drawable.alarms_icon_poo); break;
				case ANY: iconView.setImageResource(R.drawable.alarms_icon_dry_diaper); break;
			}

			TextView textView = (TextView) notificationRow.findViewById(R.excretion_notification_trigger_adapter_row.type_view);
  		// Reuses text for the row label. Any type other than PEE or POO, ANY included, falls to
  		// default and gets the "after latest diaper" label.
  		switch (notification.getType()) {
             case PEE:
                text = getString(R.string.excretion_reminder_activity_after_latest_pee);
                textView.setTextAppearance(this, R.style.alarms_pee_label);
                break;
             case POO:
                text = getString(R.string.excretion_reminder_activity_after_latest_poo);
                textView.setTextAppearance(this, R.style.alarms_poo_label);
                break;
               default:
                text = getString(R.string.excretion_reminder_activity_after_latest_diaper);
                textView.setTextAppearance(this, R.style.alarms_latest_change_label);
                break;
        }
        textView.setText(text);

			triggersListView.addView(notificationRow);
		}

		// The add row comes last in this section. Tapping it opens the interval add dialog when
		// the app is paid for.
		addAddRow(triggersListView,
		    	new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	showAddDialog();
		            }
		        });


	}
    /**
     * Inflates the shared add row and appends it to parentView. Only a paid-for registry connects
     * the click listener; otherwise the button goes through deAuthorize and the caller's listener
     * is never attached.
     */
    private void addAddRow(LinearLayout parentView, View.OnClickListener onClickListener) {
        View addRow = getLayoutInflater().inflate(R.layout.partial_notification_row_add, null);

        View add_button = addRow.findViewById(R.partial_notification_row_add.add_button);
        if (registry.isPaidFor() == true) {
            add_button.setOnClickListener(onClickListener);
        } else {
            deAuthorize(add_button);
        }

        parentView.addView(addRow);
    }

	private void refreshTimeOfTheDaysAlarms() {
		List<TimeOfDayExcretionNotification> triggers = timeOfDayExcretionNotificationTriggerDao.getAll();

		alarmTitleRowConfigurator.configureTimeOfDayAlarm(triggersListView);


		// Becomes true after the first row, so only that row carries the longer "at each day"
		// wording.
		boolean shownLabelText = false;

		SkinConfigFactory f = this.registry.skin().getSkinConfigFactory();

		String text;

		for (int i = 0; i < triggers.size(); i++) {
			final TimeOfDayExcretionNotification notification = triggers.get(i);

			View notificationRow = getLayoutInflater().inflate(R.layout.excretion_time_of_the_day_notification_trigger_adapter_row, null);
			notificationRow.setBackgroundResource(f.colorRow());

			// This row layout is read using the same view ids as the interval rows.
			ImageView repeatingView = (ImageView) notificationRow.findViewById(R.excretion_notification_trigger_adapter_row.is_repeating);
			if (notification.isRepeating()) {
			    repeatingView.setVisibility(View.VISIBLE);
			} else {
				repeatingView.setVisibility(View.GONE);
			}

			ImageButton delete_button = (ImageButton) notificationRow.findViewById(R.excretion_notification_trigger_adapter_row.delete_button);
			delete_button.setImageResource(f.drawableNotificationDeleteIcon());


			final SettingsExcretionsReminderNotificationsActivity activity = this;
			delete_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
				    // Shares the static triggerId with the interval section. The time-of-day
				    // confirmation dialog deletes that id from the time-of-day DAO.
				    SettingsExcretionsReminderNotificationsActivity.triggerId = notification.getId();
				    if (applicationPropertiesRegistry.isPaidFor() == true) {
				       Dialog dialog = onCreateDeleteTimeOfTheDayNotificationDialog();
				       dialog.show();
                    } else {
                        StartUpgradeActivityUtil.startUpgradeActivity(activity);
                    }
				}
			});


			TextView milliseconds_text = (TextView) notificationRow.findViewById(R.excretion_notification_trigger_adapter_row.milliseconds_text);
			milliseconds_text.setTextAppearance(this, f.colorTriggerTimeText());

            Date time = notification.getTime();

            String formattedTime = FORMATTER.formatTime(time, this);
            // only the first row carries the "at each day" label, later rows show just the time
            if (shownLabelText) {
            	// Later rows show only the bold time, for example "<b>7:30</b>" if the formatter
            	// gives that text.
            	text = "<b>" + formattedTime + "</b>";
            } else {
                String rawAtEachDayString = getString(R.string.start_feeding_activity_at_each_day);
                // MessageFormat puts formattedTime in place of {0} in the resource pattern. A
                // single quote in that pattern is read as a quoting character, not as literal
                // text.
                text = MessageFormat.format(rawAtEachDayString, formattedTime);
            }
            shownLabelText = true;

            milliseconds_text.setText( Html.fromHtml(text) );

			ImageView iconView = (ImageView) notificationRow.findViewById(R.excretion_notification_trigger_adapter_row.icon);

			switch(notification.getType()) {
				case PEE: iconView.setImageResource(R.drawable.alarms_icon_pee); break;
				case POO: iconView.setImageResource(R.drawable.alarms_icon_poo); break;
				case ANY: iconView.setImageResource(R.drawable.alarms_icon_dry_diaper); break;
			}

			TextView textView = (TextView) notificationRow.findViewById(R.excretion_notification_trigger_adapter_row.type_view);
			// Reset because text still holds the time HTML. A type matching none of the cases
			// below then shows an empty label rather than the time.
			text = "";
  		    switch (notification.getType()) {
                case PEE:
                    text = getString(R.string.pee);
                    textView.setTextAppearance(this, R.style.alarms_pee_label);
                    break;
                case POO:
                    text = getString(R.string.poo);
                    textView.setTextAppearance(this, R.style.alarms_poo_label);
                    break;
                case ANY:
                    text = getString(R.string.any_diaper);
                    textView.setTextAppearance(this, R.style.alarms_latest_change_label);
                    // Set after setTextAppearance, so this black colour overrides whatever colour
                    // the style gives; the reverse order would lose it.
                    textView.setTextColor(Color.parseColor("#000000"));
                    break;
             }
             textView.setText(text);


			triggersListView.addView(notificationRow);
		}

		// Closes the time-of-day section with its own add row, which opens the time-of-day add
		// dialog.
		addAddRow(triggersListView,
		    	new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	showAddTimeOfDayDialog();
		            }
		        });

	}

    protected void showAddDialog() {
        selectedValues = new SettingsExcretionTriggerValues();

        // The anonymous subclass sends the dialog's add and refresh hooks back to this activity,
        // so adding an interval trigger re-syncs alarms and rebuilds the list.
        NewExcretionsNotificationDialog newNotificationDialog = new NewExcretionsNotificationDialog(this, selectedValues) {

            @Override
            protected void onAdd() {
            	SettingsExcretionsReminderNotificationsActivity.this.onAdd();
            }

            @Override
            protected void refreshList() {
            	SettingsExcretionsReminderNotificationsActivity.this.refreshList();
            }

        };

        newNotificationDialog.show();
    }


    protected void showAddTimeOfDayDialog() {

        // Only the activity is passed and no hooks are overridden here, so this activity's onAdd
        // and refreshList are not wired to this dialog.
        NewTimeOfDayExcretionNotificationDialog newNotificationDialog = new NewTimeOfDayExcretionNotificationDialog(this);

        newNotificationDialog.show();
    }

    /**
     * Builds the non-cancelable confirmation for deleting an interval trigger. Yes passes three
     * listeners in order to the composite listener: clear alarms, delete triggerId and re-sync;
     * refresh the list; close the dialog. No only closes it.
     */
    private Dialog onCreateDeleteNotificationDialog() {
        final AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);
        builder.setMessage(getResources().getText(R.string.settingsNotification_deleteConfirmation).toString())
               .setCancelable(false)
               .setPositiveButton(getResources().getText(R.string.yes), new CompositeDialogOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface anInterface, int i) {
                        // Clears the excretion alarms before the row is deleted, and onDelete then
                        // re-syncs them from the triggers that remain.
                        ExcretionsAlarmSynchronizer.clearAllWithinThread(SettingsExcretionsReminderNotificationsActivity.this);

                        // Uses the static triggerId, so the delete depends on the row's delete
                        // button having set it just before this dialog was shown.
                        excretionNotificationTriggersDao.delete(triggerId);

                        onDelete();
                    }
                },  new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface anInterface, int i) {
					// The list is rebuilt as a separate listener, so the removed row disappears
					// once the delete has run.
					refreshList();
				}
			}, new CloseDialogFromDialogOnClickListener()))
               .setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());

        return builder.create();
    }


    /**
     * Matches the interval confirmation dialog, except that Yes deletes triggerId through the
     * time-of-day DAO.
     */
    private Dialog onCreateDeleteTimeOfTheDayNotificationDialog() {
        final AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);
        builder.setMessage(getResources().getText(R.string.settingsNotification_deleteConfirmation).toString())
               .setCancelable(false)
               .setPositiveButton(getResources().getText(R.string.yes), new CompositeDialogOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface anInterface, int i) {
                        // Both dialogs clear all excretion alarms, interval and time-of-day alike,
                        // before the row is removed.
                        ExcretionsAlarmSynchronizer.clearAllWithinThread(SettingsExcretionsReminderNotificationsActivity.this);

                        timeOfDayExcretionNotificationTriggerDao.delete(triggerId);

                        onDelete();
                    }
                },  new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface anInterface, int i) {
					refreshList();
				}
			}, new CloseDialogFromDialogOnClickListener()))
               .setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());

        return builder.create();
    }


    /**
     * Called from the interval add dialog. It re-syncs scheduled alarms with the stored triggers
     * and does not touch the list views.
     */
    protected void onAdd() {
        ExcretionsAlarmSynchronizer.reSync(this);
    }

    /**
     * Called after a confirmed delete, in both sections, so alarms for the removed trigger stop
     * being scheduled.
     */
    protected void onDelete() {
        ExcretionsAlarmSynchronizer.reSync(this);
    }

}
