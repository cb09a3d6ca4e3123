/*
 * Callback that receives the label of the row tapped in a ListSelectionInPopupDialog.
 */
package au.com.melridex.android.babyfeeding.utilities;

public interface ListSelectionInPopupItemSelectedListener {

	public void onEvent(String selected);
}
