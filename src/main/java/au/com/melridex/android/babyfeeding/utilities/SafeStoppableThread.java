package au.com.melridex.android.babyfeeding.utilities;

/**
 * Contract for a background worker that can be started and stopped through these two calls.
 */
public interface SafeStoppableThread {

	public void startSafely();
	
	public void stopSafely();
}
