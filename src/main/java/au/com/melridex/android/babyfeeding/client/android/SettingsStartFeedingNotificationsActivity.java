/*
 * Shows the settings screen for alarms that prompt a new feed. It has three radio buttons that
 * pick which event the interval alarms count from, a list of interval alarms and a list of
 * time-of-day alarms, and both lists are rebuilt into one shared LinearLayout. onCreate looks up
 * the views, creates the helpers and sets the radio state once, and onResume rebuilds the lists
 * and applies the skin. Each radio click writes two flags on the inherited registry and then
 * resyncs alarms through StartFeedAlarmSynchronizer. A delete button stores its row's id in the
 * shared triggerId field before showing a confirmation dialog whose Yes action deletes that id,
 * clears its alarm and refreshes the list.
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
import android.widget.RadioButton;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.notifications.AlarmTitleRowConfigurator;
import au.com.melridex.android.babyfeeding.client.android.notifications.NewTimeOfDayFeedingNotificationDialog;
import au.com.melridex.android.babyfeeding.client.android.notifications.feeds.NewNotificationDialog;
import au.com.melridex.android.babyfeeding.client.android.notifications.feeds.SelectedValues;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.notifications.feeding.FeedingNotificationType;
import au.com.melridex.android.babyfeeding.notifications.feeding.StartFeedAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.FeedingNotificationTrigger;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.FeedingNotificationTriggerRegistryImpl;
import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayFeedingNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayFeedingNotificationFeedType;
import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayFeedingNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

public class SettingsStartFeedingNotificationsActivity extends OneScreenDeepActivity {

	/**
	 * Static, so one instance serves every activity instance; it is used only to format the times
	 * of time-of-day alarms.
	 */
	private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();
	private FeedingNotificationTriggerRegistryImpl feedingNotificationTriggerRegistry;
	/**
	 * Id of the row whose delete button was tapped last; both lists write it and both confirmation
	 * dialogs read it when Yes is pressed, so the dialog acts on the most recent tap.
	 */
	private Long triggerId;
	/**
	 * Container for both alarm sections; refreshList empties it and appends every title, alarm and
	 * add row again.
	 */
	private LinearLayout triggersList;
    private TimeOfDayFeedingNotificationTriggerDao timeOfDayFeedingNotificationTriggerDao;
	private SkinConfigurator skinConfigurator;
	private AlarmTitleRowConfigurator alarmTitleRowConfigurator;
	/**
	 * Replaced with a new instance each time the add dialog opens, so a new dialog never starts
	 * from values picked in an earlier one.
	 */
	private SelectedValues selectedValues;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, which would otherwise find no
        // views.
        setContentView(R.layout.settings_start_feeding_notifications);
        super.setupBanner(getResources().getText(R.string.settingsStartNotifications_title).toString());
        
        skinConfigurator = new SkinConfigurator(this);
        feedingNotificationTriggerRegistry = new FeedingNotificationTriggerRegistryImpl(this);
        this.triggersList = (LinearLayout) findViewById(R.settings.notification_triggers_list);
        this.timeOfDayFeedingNotificationTriggerDao = new TimeOfDayFeedingNotificationTriggerDao(this);
        this.alarmTitleRowConfigurator = new AlarmTitleRowConfigurator(this);
        // Runs only here, so the radio state comes from the registry once per creation; onResume
        // does not reset it.
        initializeCheckboxes();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen rebuilds both lists from stored data, so rows added or removed
		// meanwhile show up.
		refreshList();
		styleRadioButtons();
		skinConfigurator.configure();
	}

	/**
	 * Gives the three radio labels the skin's incidental text appearance; it runs on every resume
	 * rather than once in onCreate.
	 */
	private void styleRadioButtons() {
		SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
		
		((TextView) findViewById(R.settings.start_of_last_feed)).setTextAppearance(this, skinConfigFactory.incidental());
		((TextView) findViewById(R.settings.start_of_last_feeding_session)).setTextAppearance(this, skinConfigFactory.incidental());
		((TextView) findViewById(R.settings.end_of_last_feed)).setTextAppearance(this, skinConfigFactory.incidental());
	}

	/**
	 * The anonymous subclass routes the dialog's add hook to onAdd, which resyncs alarms, and its
	 * refresh hook to this activity's refreshList.
	 */
	protected void showAddDialog() {
		selectedValues = new SelectedValues();
		NewNotificationDialog newNotificationDialog = new NewNotificationDialog(this, selectedValues, FeedingNotificationType.FEEDING_TIME) { 
			@Override
			protected void onAdd() {
				SettingsStartFeedingNotificationsActivity.this.onAdd();
			}
			
			@Override
			protected void refreshList() {
			    SettingsStartFeedingNotificationsActivity.this.refreshList();
			}
		};
		newNotificationDialog.show();
	}
	
	/**
	 * No callback is passed, so this method does not rebuild the list itself; new time-of-day rows
	 * appear on the next refreshList.
	 */
	protected void showAddTimeOfDayDialog() {
		NewTimeOfDayFeedingNotificationDialog newNotificationDialog = new NewTimeOfDayFeedingNotificationDialog(this);
		newNotificationDialog.show();
	}
	
	/**
	 * Checks exactly one of the three buttons from the registry flags; the end-of-last-feed flag
	 * is tested first, so it wins if both flags are true, and start of last feed is the default
	 * when neither is set.
	 */
	private void initializeCheckboxes() 
    {
        final RadioButton startOfLastFeed = (RadioButton) findViewById(R.settings.start_of_last_feed);
        final RadioButton endOfLastFeed = (RadioButton) findViewById(R.settings.end_of_last_feed);
        final RadioButton start_of_last_feeding_session = (RadioButton) findViewById(R.settings.start_of_last_feeding_session);
        
        if (registry.isStartFeedingNotificationCountsFromEndOfLastFeed()) {
        	startOfLastFeed.setChecked(false);
        	endOfLastFeed.setChecked(true);
        	start_of_last_feeding_session.setChecked(false);
        } else if (registry.isStartFeedingNotificationCountsFromStartOfLastFeedingSession()) {
        	startOfLastFeed.setChecked(false);
        	endOfLastFeed.setChecked(false);
        	start_of_last_feeding_session.setChecked(true);
        } else {
        	startOfLastFeed.setChecked(true);
            endOfLastFeed.setChecked(false);
            start_of_last_feeding_session.setChecked(false);
        }
        
        // Each listener writes both flags, so at most one is ever true, matching the selection
        // rules above; the flags are stored before reSync, so the resync runs after the new choice
        // is saved.
        startOfLastFeed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registry.setStartFeedingNotificationCountsFromEndOfLastFeed(false);
				registry.setStartFeedingNotificationCountsFromStartOfLastFeedingSession(false);
				StartFeedAlarmSynchronizer.reSync(SettingsStartFeedingNotificationsActivity.this);
			}
		});

        endOfLastFeed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				registry.setStartFeedingNotificationCountsFromEndOfLastFeed(true);
				registry.setStartFeedingNotificationCountsFromStartOfLastFeedingSession(false);
				StartFeedAlarmSynchronizer.reSync(SettingsStartFeedingNotificationsActivity.this);
			}

		});
        
        start_of_last_feeding_session.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registry.setStartFeedingNotificationCountsFromEndOfLastFeed(false);
				registry.setStartFeedingNotificationCountsFromStartOfLastFeedingSession(true);
				StartFeedAlarmSynchronizer.reSync(SettingsStartFeedingNotificationsActivity.this);
			}
		});
    }
	
	/**
	 * The rebuild is posted through runOnUiThread, so this public method can be called from any
	 * thread; views are cleared first and then refilled, interval alarms before time-of-day
	 * alarms, which sets the order of the sections.
	 */
	public void refreshList() {
	    runOnUiThread(new Runnable() {
            @Override
            public void run() {
                triggersList.removeAllViews();
                refreshDurationSinceAlarms();
                refreshTimeOfTheDayAlarms();
            }
        });
		
	}

    /**
     * Adds the interval section to triggersList: a title row from the configurator, one inflated
     * row per trigger, then an add row at the end.
     */
    private void refreshDurationSinceAlarms() {
        List<FeedingNotificationTrigger> notifications = getNotificationsForDisplay();
        // row1 is looked up on the whole activity, not inside triggersList, and is made visible on
        // every refresh.
        View row1 =  findViewById(R.id.row1);
        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
        
        alarmTitleRowConfigurator.configureIntervalAlarm(triggersList);
        row1.setVisibility(View.VISIBLE);
        
        // Only the first row keeps the in-progress label; for example, with three triggers the
        // label shows on row 0 and is hidden on rows 1 and 2.
        boolean shownLabelText = false;
        for (int i = 0 ; i < notifications.size(); i++) {
        	final FeedingNotificationTrigger notification = notifications.get(i);
            
            View partial_feeding_notification_row = getLayoutInflater().inflate(R.layout.partial_feeding_notification_row, null);
            
            partial_feeding_notification_row.setBackgroundResource(skinConfigFactory.colorRow());
            
            View iconView = partial_feeding_notification_row.findViewById(R.partial_feeding_notification_row.icon);
            iconView.setBackgroundResource(skinConfigFactory.drawableAlarmScreenIconBackground());
            
            ImageView repeatingView = (ImageView) partial_feeding_notification_row.findViewById(R.partial_feeding_notification_row.is_repeating);
            if (notification.isRepeatingAlarm()) {
            	repeatingView.setVisibility(View.VISIBLE);
            } else {
            	repeatingView.setVisibility(View.GONE);
            }
            
            ImageButton delete_button = (ImageButton) partial_feeding_notification_row.findViewById(R.partial_feeding_notification_row.delete_button);
            delete_button.setImageResource(skinConfigFactory.drawableNotificationDeleteIcon());
            // Captured so the listener can pass this activity when starting the upgrade screen.
            final SettingsStartFeedingNotificationsActivity activity = this;
            delete_button.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View view) {
        			// notification is a final per-iteration local, so each button records the id
        			// of its own row when tapped; the id is cast to Long to fit the field.
        			SettingsStartFeedingNotificationsActivity.this.triggerId = (Long)notification.getId();
        			// The paid check happens at click time, so an unpaid user who taps delete is
        			// sent to the upgrade screen instead of the dialog.
        			if (registry.isPaidFor()) {	
		    			Dialog alertDialog = onCreateDeleteNotificationDialog();
		    			alertDialog.show();
        			} else {
        				StartUpgradeActivityUtil.startUpgradeActivity(activity);
        			}
    			}
    		});
            
            TextView in_progress_label_text = (TextView)partial_feeding_notification_row.findViewById(R.partial_feeding_notification_row.in_progress_label_text);    
            if (shownLabelText) {
            	in_progress_label_text.setVisibility(View.GONE);
            } else {
            	in_progress_label_text.setTextAppearance(this, skinConfigFactory.incidentalLabel());
            }
            shownLabelText = true;
            
            TextView milliseconds_text = (TextView)partial_feeding_notification_row.findViewById(R.partial_feeding_notification_row.milliseconds_text);
            milliseconds_text.setTextAppearance(this, skinConfigFactory.colorTriggerTimeText());
            
            // Builds HTML text from the two parts: hours=1 and minutes=30 give "<b>1</b> " plus
            // the hours string, ", ", then "<b>30</b> " plus the minutes string; hours=0 and
            // minutes=45 give only the minutes part; both zero give empty text.
            int hours = notification.getHours();
            int minutesOfTheHour = notification.getMinutesOfTheHour();
            
            String text = "";
            if (hours != 0) {
            	text += "<b>" + hours + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_hours_long).toString();
            }
            if (hours != 0 && minutesOfTheHour != 0) {
            	text += ", ";
            }
            if (minutesOfTheHour != 0) {
            	text += "<b>" + minutesOfTheHour + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_minutes_long).toString();
            }
            // Html.fromHtml turns the <b> tags into bold spans.
            milliseconds_text.setText(Html.fromHtml(text));
            
            triggersList.addView(partial_feeding_notification_row);
        }

		addAddRow(triggersList, new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			showAddDialog();
    		}
    	});
    }

	/**
	 * Appends an add row to parentView; the click listener is attached only when the app is paid
	 * for, otherwise the button is passed to deAuthorize instead.
	 */
	private void addAddRow(LinearLayout parentView, View.OnClickListener onClickListener) {
		View addRow = getLayoutInflater().inflate(R.layout.partial_notification_row_add, null);
		View add_button = addRow.findViewById(R.partial_notification_row_add.add_button);
		if (registry.isPaidFor()) {
			add_button.setOnClickListener(onClickListener);
		} else {
			deAuthorize(add_button);
		}
		parentView.addView(addRow);
	}

	/**
	 * Adds the time-of-day section in the same way as the interval section: a title row, one row
	 * per stored notification from the DAO, then an add row that opens the time-of-day dialog.
	 */
	private void refreshTimeOfTheDayAlarms() {
        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
        List<TimeOfDayFeedingNotification> notifications = timeOfDayFeedingNotificationTriggerDao.getAll();
        
        alarmTitleRowConfigurator.configureTimeOfDayAlarm(triggersList);
        
        boolean shownLabelText = false;
        for (int i = 0 ; i < notifications.size() ; i++) {
            final TimeOfDayFeedingNotification notification = notifications.get(i);
            
            View partial_feeding_notification_row = getLayoutInflater().inflate(R.layout.partial_feeding_time_of_the_day_feeding_notification_row, null);
            
            partial_feeding_notification_row.setBackgroundResource(skinConfigFactory.colorRow());
            
            View iconView = partial_feeding_notification_row.findViewById(R.partial_feeding_notification_row.icon);
            iconView.setBackgroundResource(skinConfigFactory.drawableAlarmScreenIconBackground());
            
            TextView detail_text = (TextView)partial_feeding_notification_row.findViewById(R.partial_feeding_notification_row.detail_text);
            detail_text.setText(notification.getFeedType().getLongLabel(this));
            detail_text.setTextAppearance(this, skinConfigFactory.incidentalLabel());
            
            // ANY keeps the colour from the label appearance; any other feed type overrides it
            // with its own colour, which must come after setTextAppearance, since a later
            // appearance could reset the colour.
            if (TimeOfDayFeedingNotificationFeedType.ANY != notification.getFeedType()) {
            	detail_text.setTextColor(notification.getFeedType().getColor());
            }
            
            ImageView repeatingView = (ImageView) partial_feeding_notification_row.findViewById(R.partial_feeding_notification_row.is_repeating);
            if (notification.isRepeating()) {
            	repeatingView.setVisibility(View.VISIBLE);
            } else {
            	repeatingView.setVisibility(View.GONE);
            }
            
            ImageButton delete_button = (ImageButton) partial_feeding_notification_row.findViewById(R.partial_feeding_notification_row.delete_button);
            delete_button.setImageResource(skinConfigFactory.drawableNotificationDeleteIcon());
            
            final SettingsStartFeedingNotificationsActivity activity = this;
            delete_button.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View view) {
        			// Same pattern as the interval rows: the tapped row's id is stored before the
        			// dialog reads it, with no cast needed here.
        			SettingsStartFeedingNotificationsActivity.this.triggerId = notification.getId();
        			if (registry.isPaidFor()) {
        				Dialog alertDialog = onCreateDeleteTimeOfTheDayNotificationDialog();
		    			alertDialog.show();
        			} else {
        				StartUpgradeActivityUtil.startUpgradeActivity(activity);
        			}
    			}
    		});
            
            TextView time_text = (TextView)partial_feeding_notification_row.findViewById(R.partial_feeding_notification_row.time_text);    
            time_text.setTextAppearance(this, skinConfigFactory.colorTriggerTimeText());
            
            Date time = notification.getTime();
            
            String theTime = FORMATTER.formatTime(time, this);
            String text;
            // The first row shows the localized "at each day" pattern with the formatted time put
            // into its MessageFormat placeholder; later rows show only the bold time, so the
            // sentence appears once per section.
            if (shownLabelText) {
            	text = "<b>" + theTime + "</b>";
            } else {
            	String rawAtEachDayString = getString(R.string.start_feeding_activity_at_each_day);
				text = MessageFormat.format(rawAtEachDayString, theTime);
            }
            shownLabelText = true;
            time_text.setText(Html.fromHtml(text));
            
            triggersList.addView(partial_feeding_notification_row);
        }

		addAddRow(triggersList, new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			showAddTimeOfDayDialog();
    		}
    	});
	}
	
	/**
	 * Protected hook that supplies the interval triggers to refreshDurationSinceAlarms; the
	 * suppression covers the deprecated registry call.
	 */
	@SuppressWarnings("deprecation")
	protected List<FeedingNotificationTrigger> getNotificationsForDisplay() {
	    return feedingNotificationTriggerRegistry.getAllStartFeedingNotifications();
	}
	
    /**
     * The dialog is not cancelable, so it closes only through Yes or No; Yes passes the composite
     * listener, in order, the delete and alarm clear, a list refresh, and a close listener.
     */
    private Dialog onCreateDeleteNotificationDialog() {
    	AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);
    	
        builder.setMessage(getResources().getText(R.string.settingsNotification_deleteConfirmation).toString())
               .setCancelable(false)
               .setPositiveButton(getResources().getText(R.string.yes), new CompositeDialogOnClickListener(new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   // triggerId is read when Yes is pressed, not when the dialog was built, so
                	   // it holds the id from the latest delete tap.
                	   feedingNotificationTriggerRegistry.delete(SettingsStartFeedingNotificationsActivity.this.triggerId);
                       onDelete(SettingsStartFeedingNotificationsActivity.this.triggerId);
                   }
               }, 
               new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog2, int id2) {
                            	   refreshList();
                               }
                           }, 
               new CloseDialogFromDialogOnClickListener()
               
               ))
               .setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
        
        return builder.create();
	}
    
    /**
     * Same confirmation flow as the interval dialog, but Yes deletes through the time-of-day DAO;
     * onDelete is still called with that id.
     */
    private Dialog onCreateDeleteTimeOfTheDayNotificationDialog() {
    	AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);
    	
        builder.setMessage(getResources().getText(R.string.settingsNotification_deleteConfirmation).toString())
               .setCancelable(false)
               .setPositiveButton(getResources().getText(R.string.yes), new CompositeDialogOnClickListener(new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       timeOfDayFeedingNotificationTriggerDao.delete(SettingsStartFeedingNotificationsActivity.this.triggerId);
                       onDelete(SettingsStartFeedingNotificationsActivity.this.triggerId);
                   }
               }, 
               new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog2, int id2) {
                            	   refreshList();
                               }
                           }, 
               new CloseDialogFromDialogOnClickListener()
               
               ))
               .setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
        
        return builder.create();
	}
    
    /**
     * Called when the add dialog adds an alarm; resyncs the scheduled alarms so the new trigger is
     * included.
     */
    protected void onAdd() {
    	StartFeedAlarmSynchronizer.reSync(this);
    }
    
    @SuppressWarnings("all")
	protected void onDelete(Long feedingNotificationTriggerId) {
    	StartFeedAlarmSynchronizer.clear(this, feedingNotificationTriggerId);
    }
}
