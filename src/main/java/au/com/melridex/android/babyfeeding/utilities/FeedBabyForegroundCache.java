/*
 * Keeps one process-wide flag saying whether the app is in the foreground. It reads false until
 * enteredForeground is called, and all access is synchronized on the class.
 */
package au.com.melridex.android.babyfeeding.utilities;

public class FeedBabyForegroundCache {

	private static boolean foreground = false;
	
	public static synchronized void enteredBackground() {
		foreground = false;
		FeedBabyLogger.d("Entered Background");
	}

	public static synchronized void enteredForeground() {
		foreground = true;
		FeedBabyLogger.d("Entered Foreground");
	}

	public static synchronized boolean isForeground() {
		return foreground;
	}

}
