/*
 * Common contract for a summary page: create inflates and returns its view.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import android.content.Context;
import android.view.View;

public interface WearableSummaryScreen {

	View create(Context context);
}
