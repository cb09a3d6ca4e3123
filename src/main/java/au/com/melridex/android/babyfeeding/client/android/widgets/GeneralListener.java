/*
 * Callback with no arguments or result, fired when some event occurs.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

public interface GeneralListener {

    void onEvent();

}
