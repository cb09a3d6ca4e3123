/*
 * Decides when to prompt for an app rating, keeping timestamps and a rated flag in one
 * SharedPreferences file. Both checks run only when applicationPropertiesRegistry reports the app
 * as paid for. On its first call each check stores the current time and returns false, so a prompt
 * can appear only after its wait has passed. isTimeToRate defers to isShowRateMeRow, so the dialog
 * stays suppressed while the rate-me row is showing. selectedToRate and registerAskedToRate record
 * the user's response.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class RatingsRegistry extends AbstractPropertiesRegistry {
	
	private static final String FIRST_CHECKED_FOR_ROW_RATING = "FIRST_CHECKED_FOR_ROW_RATING";

	private static final String HAS_RATED="HAS_RATED";
	
	/**
	 * The stored key is "LAST_RATED_AT", not the constant's name; changing it would orphan saved
	 * timestamps.
	 */
	private static final String LAST_ASKED_TO_RATE_AT = "LAST_RATED_AT";
	
	private ApplicationPropertiesRegistry applicationPropertiesRegistry;
	
	public RatingsRegistry(Context context) {
		super(context);
		applicationPropertiesRegistry=new ApplicationPropertiesRegistryImpl(context);
	}
	
	public boolean hasRated() {
		return getPreferences().getBoolean(HAS_RATED, false);
	}
	
	public boolean isTimeToRate() {
		boolean isTimeToShow = false;
		if (applicationPropertiesRegistry.isPaidFor()) {
			long lastRatedAt = getPreferences().getLong(LAST_ASKED_TO_RATE_AT, 0);
			
			if (lastRatedAt == 0) {
				Editor editor = getPreferences().edit();
				editor.putLong(LAST_ASKED_TO_RATE_AT, System.currentTimeMillis());
				editor.commit();
			}else {
				// This call can itself write FIRST_CHECKED_FOR_ROW_RATING on its first run.
				boolean rateRowIsShown = isShowRateMeRow();
				
				if (rateRowIsShown == false) {
					// The wait is one day, so a stored time T yields true only once the clock
					// passes T + 86,400,000 ms.
					long nextReminderTime = lastRatedAt + getRatingsReminderSleepTime();
					
					if (System.currentTimeMillis()>nextReminderTime) {
						isTimeToShow = true;
					}
				}
				
			}
			
		}
		
		return isTimeToShow;
	}
	
	public boolean isShowRateMeRow() {
		boolean showTheRow=false;
		boolean hasRated = hasRated();
		// Once hasRated is true the row never shows again, and underlying pro installs never see
		// it.
		if (hasRated == false && applicationPropertiesRegistry.isPaidFor()) {
			boolean pro = applicationPropertiesRegistry.isUnderlyingPro();
			if (! pro) {
				long lastRatedAt = getPreferences().getLong(FIRST_CHECKED_FOR_ROW_RATING, 0);
				
				if (lastRatedAt==0) {
					Editor editor = getPreferences().edit();
					editor.putLong(FIRST_CHECKED_FOR_ROW_RATING, System.currentTimeMillis());
					editor.commit();
				}else {
					// The wait is five days, so true comes after T + 432,000,000 ms.
					long nextReminderTime = lastRatedAt + getRatingRowReminderTime();
					
					if (System.currentTimeMillis()>nextReminderTime) {
						showTheRow = true;
					}
				}
				
			}
			
		}			
		return showTheRow;
	}

	/**
	 * Sets HAS_RATED, which isShowRateMeRow checks first.
	 */
	public void selectedToRate() {
		Editor editor = getPreferences().edit();
		editor.putBoolean(HAS_RATED, true);
		editor.commit();
	}
	
	/**
	 * Restarts the one-day wait that isTimeToRate measures from.
	 */
	public void registerAskedToRate() {
		Editor editor = getPreferences().edit();
		editor.putLong(LAST_ASKED_TO_RATE_AT, System.currentTimeMillis());
		editor.commit();
	}
	
	private long getRatingsReminderSleepTime() {
		long oneSecond = 1000;
		long oneMinute = 60 * oneSecond;
		long oneHour = 60 * oneMinute;
		long oneDay = 24 * oneHour;

		return oneDay;
	}

	private long getRatingRowReminderTime() {
		long oneSecond = 1000;
		long oneMinute = 60 * oneSecond;
		long oneHour = 60 * oneMinute;
		long fiveDays = (24 * oneHour) * 5;
		return fiveDays;
	}
	
	private SharedPreferences getPreferences() {
		return context.getSharedPreferences("au.com.veltelor.android.babyfeeding.client.android.PreferenceFile", Context.MODE_PRIVATE);
	}
	
}
