/*
 * Decides when to tell the user about widgets, using the same preference file as RatingsRegistry.
 * The first isTimeToInform call stores the current time and returns false. Later calls return true
 * once 32 hours have passed, until markAsInformed sets a flag that stops them for good.
 * markAsReadLater restarts the wait.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class WidgetsInfoRegistry extends AbstractPropertiesRegistry {
	
	private static final String LAST_BEEN_INFORMED_OF_WIDGETS_AT = "LAST_BEEN_INFORMED_OF_WIDGETS_AT";
	private static final String HAS_BEEN_INFORMED_OF_WIDGETS = "HAS_BEEN_INFORMED_OF_WIDGETS";
	
	public WidgetsInfoRegistry(Context context) {
		super(context);
	}
	
	public boolean isTimeToInform() {
		boolean isTimeToAskToRate = false;
		if (hasBeenInformed() == false) {
			long lastRatedAt = getPreferences().getLong(LAST_BEEN_INFORMED_OF_WIDGETS_AT, 0);
			
			if (lastRatedAt == 0) {
				Editor editor = getPreferences().edit();
				editor.putLong(LAST_BEEN_INFORMED_OF_WIDGETS_AT, System.currentTimeMillis());
				editor.commit();
			}else {		
				// The sleep time is 32 hours (8 + 24), so a stored time T gives true once the
				// clock passes T + 115,200,000 ms.
				long nextReminderTime = lastRatedAt + getRatingsReminderSleepTime();
				
				if (System.currentTimeMillis()>nextReminderTime) {
					isTimeToAskToRate = true;
				}
			}
		}
		
		return isTimeToAskToRate;
	}
	
	private boolean hasBeenInformed() {
		return getPreferences().getBoolean(HAS_BEEN_INFORMED_OF_WIDGETS, false);
	}
	
	public void markAsInformed() {
		Editor editor = getPreferences().edit();
		editor.putBoolean(HAS_BEEN_INFORMED_OF_WIDGETS, true);
		editor.commit();
	}
	
	public void markAsReadLater() {
		Editor editor = getPreferences().edit();
		// Overwrites the stored time with now, so the next true comes 32 hours later.
		editor.putLong(LAST_BEEN_INFORMED_OF_WIDGETS_AT, System.currentTimeMillis());
		editor.commit();
	}
	
	private long getRatingsReminderSleepTime() {
		long oneSecond = 1000;
		long oneMinute = 60 * oneSecond;
		long oneHour = 60 * oneMinute;
		long eightHours = 8* oneHour;
		long oneDayAndEightHours = eightHours + (24 * oneHour);
		return oneDayAndEightHours;
	}
	
	private SharedPreferences getPreferences() {
		return context.getSharedPreferences("au.com.veltelor.android.babyfeeding.client.android.PreferenceFile", Context.MODE_PRIVATE);
	}
	
}
