/*
 * Static wrappers over android.util.Log at debug, info, warning and error levels. The one-argument
 * and exception forms use the shared tag, and the two-string forms pass the caller's tag through.
 */
package au.com.melridex.android.babyfeeding.utilities;

import android.util.Log;

/**
 * Writes to the Android log. Messages given without a tag go under the app's own tag.
 */
public class FeedBabyLogger {

    /**
     * Used by every call that takes no tag of its own, so filtering the log by it shows just those
     * messages.
     */
    private static final String TAG = "BABYFEEDING>";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Log prints the exception's stack trace after the message.
     */
    public static void d(String message, Exception e) {
        Log.d(TAG, message, e);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void i(String message, Exception e) {
        Log.i(TAG, message, e);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    /**
     * The error level has only this form, so error calls always name their own tag.
     */
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
