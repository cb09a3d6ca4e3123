/*
 * Decides whether to show a reminder to set up synchronization, storing when it was last shown in
 * its own preference file. The reminder is due only while sync is not set up: either there is no
 * passphrase or the birthday is unconfirmed, according to applicationPropertiesRegistry. It must
 * also be more than a day since the stored time.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SyncSuggestionsRepository {

	private static final String PREFERENCE_FILE = "au.com.melridex.android.babyfeeding.utilities.properties.SyncSuggestionsRepository";
	
	private static final String KEY_LAST_SYNC_REMINDER_SHOWN = "KEY_LAST_SYNC_REMINDER_SHOWN";
	
	private static final Long ONE_SECOND = 1000l;
	private static final Long ONE_MINUTE = 60l * ONE_SECOND;
	private static final Long ONE_HOUR = 60l * ONE_MINUTE;
	private static final Long ONE_DAY = 24l * ONE_HOUR;
	private static final Long THREE_DAYS = 3l * ONE_DAY;

	private final Context context;
	private final ApplicationPropertiesRegistry applicationPropertiesRegistry;
	
	public SyncSuggestionsRepository(Context context) {
		this.context = context;
		this.applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
	}
	
	public boolean isTimeToShowSetupReminder() {
		boolean isSynced = applicationPropertiesRegistry.getSynchronizationPassphrase() != null && applicationPropertiesRegistry.confirmedSynchronizationBirthDay();
		if (isSynced == false) {
			Long reminderDuration = ONE_DAY;
			
			long lastTimeReminderShown = getLastSetupReminderShown();			
			// Example: shown at T and checked at T + 25 hours gives 90,000,000 ms, which is above
			// ONE_DAY's 86,400,000, so the result is true.
			long timeSinceLastShown = System.currentTimeMillis() - lastTimeReminderShown;
			
			return timeSinceLastShown > reminderDuration;
		}
		
		return false;
	}
	
	public long getLastSetupReminderShown() {
		long lastSetupReminderShown = getPreferences().getLong(KEY_LAST_SYNC_REMINDER_SHOWN, -1);
		
		// -1 means no value is stored yet. The current time is saved and re-read, so the first
		// check starts the one-day wait instead of showing the reminder at once.
		if (lastSetupReminderShown == -1) {
			markSyncReminderShown();
			lastSetupReminderShown = getLastSetupReminderShown();
		}
		
		return lastSetupReminderShown;
	}
	
	public void markSyncReminderShown() {
		SharedPreferences preferences = getPreferences();
		Editor editor = preferences.edit();
		editor.putLong(KEY_LAST_SYNC_REMINDER_SHOWN, System.currentTimeMillis());
		editor.commit();
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
	}
	
}
