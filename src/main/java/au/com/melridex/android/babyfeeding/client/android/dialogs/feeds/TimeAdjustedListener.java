/*
 * Callback that receives the new start time once an adjustment is saved.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs.feeds;

import java.util.Date;

public interface TimeAdjustedListener {

    void onComplete(Date adjustedStartTime);

}
