/*
 * Base dialog for creating one time-of-day notification trigger. It holds an unsaved notification
 * and lets the user set its time through a time picker and its repeating flag through a checkbox.
 * The constructor works in a fixed order: theme, no-title request, content view, skin, then widget
 * wiring. The right button checks isValid, then calls doSave, refreshList and updateAlarmManager
 * in that order, shows a toast and closes the dialog. The left button only closes it. Subclasses
 * supply the layout and the empty notification, and decide where saved triggers go.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayNotification;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Dialog box used for the customer to set a new time of day trigger
 * for a notification.
 */
public abstract class NewTimeOfDayNotificationDialog<TimeOfDayNotificationType extends TimeOfDayNotification> extends Dialog {

    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    private Activity context;

    private final ApplicationPropertiesRegistryImpl registry;

    /**
     * The time picker, the repeat checkbox and subclass listeners change this object in place
     * until it is saved; it is the instance the subclass constructor passed in.
     */
    protected TimeOfDayNotificationType newAndUnsavedNotification;

    private FlattenedButton time_button;

    private CheckBox repeatingAlarmCheckbox;

    public NewTimeOfDayNotificationDialog(final Activity activity,
                                          int layoutResource,
                                          TimeOfDayNotificationType incomingNewAndUnsavedNotification) {
        super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
        context = activity;
        registry = new ApplicationPropertiesRegistryImpl(context);

        newAndUnsavedNotification = incomingNewAndUnsavedNotification;

        // This must come before setContentView, because Android rejects window feature requests
        // made after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(layoutResource);

        SkinConfigurator skinConfigurator = new SkinConfigurator(activity, this);
        skinConfigurator.configure();

        time_button = (FlattenedButton) findViewById(R.dialog_add_time_of_day_notification_trigger.time_button);
        initializeTimeButton();

        repeatingAlarmCheckbox = (CheckBox) findViewById(R.dialog_add_time_of_day_notification_trigger.repeatingAlarm);
        // The checkbox starts from the notification's current flag, and each later click writes
        // the new checked state straight back.
        repeatingAlarmCheckbox.setChecked(newAndUnsavedNotification.isRepeating());
        repeatingAlarmCheckbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                newAndUnsavedNotification.setRepeating(isChecked);
            }
        });

        FlattenedDialogTwoButtons action_buttons = (FlattenedDialogTwoButtons) findViewById(R.dialog_add_trigger.action_buttons);

        action_buttons.setOnClickListenerForLeft(new View.OnClickListener() {
            public void onClick(View v) {
                cancel();
            }
        });

        action_buttons.setOnClickListenerForRight(new CompositeOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The base isValid returns true; an override that returns false leaves the dialog
                // open with nothing saved.
                if (!isValid()) {
                    return;
                }

                // The save comes first, so the list refresh and the alarm resync run only after
                // the trigger has been handed to the subclass's store.
                doSave(newAndUnsavedNotification);

                refreshList();

                updateAlarmManager();

                Toast.makeText(activity, activity.getResources().getText(R.string.settingsNotification_newTriggerRegistered).toString(), Toast.LENGTH_SHORT).show();

                // cancel closes the dialog after a successful save, just as it does for the left
                // button.
                cancel();
            }
        }));

    }

    protected abstract void doSave(TimeOfDayNotificationType incomingNewAndUnsevedNotification);

    protected abstract void refreshList();

    protected abstract void updateAlarmManager();

    protected boolean isValid() {
        return true;
    }

    /**
     * Reads the hour and minute into final locals, shows them on the button and sets a click
     * listener that opens a picker at that time. onTimeSet writes the chosen time to the
     * notification and calls this method again, so the text updates and the next picker opens at
     * the new time. For example, picking 21:05 over 07:30 relabels the button, and the next click
     * opens the picker at 21:05. Each call replaces the button's click listener.
     */
    private void initializeTimeButton() {
        FlattenedButton timeButton = (FlattenedButton) findViewById(R.dialog_add_time_of_day_notification_trigger.time_button);

        final int hourInTwentyFourHourFormat = newAndUnsavedNotification.getHourInTwentyFourHourFormat();
        final int minuteInHour = newAndUnsavedNotification.getMinuteInHour();
        final TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                newAndUnsavedNotification.setHourInTwentyFourHourFormat(hourOfDay);
                newAndUnsavedNotification.setMinuteInHour(minute);

                initializeTimeButton();
            }
        };

        // The time is placed on today's date only to give the formatter a Date; the hour and
        // minute are the only values taken from the notification.
        Date currentTime = new DateTime().withHourOfDay(hourInTwentyFourHourFormat).withMinuteOfHour(minuteInHour).toDate();
        String formattedTime = FORMATTER.formatTime(currentTime, context);
        timeButton.setText(formattedTime);

        timeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TimePickerDialog timePickerDialog = TimePickerDialogFactory.newInstance(context, timeSetListener, hourInTwentyFourHourFormat, minuteInHour);
                timePickerDialog.show();
            }
        });
    }


}
