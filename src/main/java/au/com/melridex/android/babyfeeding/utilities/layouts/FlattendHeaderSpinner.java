/*
 * Spinner variant that only swaps in the header item layout; FlattendSpinner.reTheme also tests
 * for this type and gives it header colours unless colorType is 1.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;
import android.util.AttributeSet;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class FlattendHeaderSpinner<T> extends FlattendSpinner<T> {

	public FlattendHeaderSpinner(Context context) {
		super(context);
	}

	public FlattendHeaderSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getArrayAdapterLayout() {
		return R.layout.widget_layout_flattened_spinner_item_text_only_header;
	}
}
