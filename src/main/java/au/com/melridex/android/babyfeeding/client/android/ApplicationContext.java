/*
 * Holds process-wide static references to the main and large-timer activities of several sections
 * and to the current activity, plus three lock objects for callers to synchronize on. Every field
 * starts null and nothing here sets or clears them.
 */
package au.com.melridex.android.babyfeeding.client.android;

import au.com.melridex.android.babyfeeding.client.android.generalnotes.LargeGeneralNotesTimerActivity;
import au.com.melridex.android.babyfeeding.client.android.generalnotes.MainGeneralNotesActivity;
import au.com.melridex.android.babyfeeding.client.android.pumpings.LargePumpingsTimerActivity;
import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;

public class ApplicationContext {

    public static MainFeedsActivity mainActivity = null;
    public static LargeFeedTimerActivity largeFeedTimerActivity = null;

    /**
     * Plain monitor objects; being final and static, every caller synchronizes on the same
     * instance.
     */
    public static final Object MAIN_GENERAL_NOTES_TIMER_ACTIVITY_LOCK = new Object();
    public static final Object MAIN_PUMPINGS_TIMER_ACTIVITY_LOCK = new Object();
    public static final Object MAIN_SLEEP_TIMER_ACTIVITY_LOCK = new Object();

    public static AbstractApplicationActivity currentActivity;

    public static LargePumpingsTimerActivity largePumpingsTimerActivity;
    public static LargeGeneralNotesTimerActivity largeGeneralNotesTimerActivity;

    public static MainGeneralNotesActivity mainGeneralNotesActivity;
    public static MainPumpingsActivity mainPumpingsActivity;
    public static MainSleeepingsActivity mainSleeepingsActivity;

}
