/*
 * Extends the feeding history with a solids detail and builds its quantity label by joining the
 * detail's quantity and unit with the entry's duration in a localized pattern. The duration is
 * shown in minutes when it is nonzero and otherwise in seconds.
 */
package au.com.melridex.android.babyfeeding.history;

import android.content.Context;

import au.com.melridex.android.babyfeeding.history.solids.SolidsFeedingHistoryDetail;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class SolidsFeedingHistory extends FeedingHistory {

    /**
     * Created eagerly, so getDetail returns an object rather than null for a new instance.
     */
    private SolidsFeedingHistoryDetail detail = new SolidsFeedingHistoryDetail();

    public SolidsFeedingHistoryDetail getDetail() {
        return detail;
    }

    @Override
    public String getQuantityLabel(Context context) {
        String quantityAndUnit = this.detail.getQuantity().getDisplayableQuantityAndUnit();
        long durationInMinutes = this.getDurationInMinutes();

        String durationString;
        // A duration under one whole minute reads as zero here, so the seconds pattern is used
        // instead of showing "0 mins".
        if (durationInMinutes != 0) {
            String rawString = context.getString(R.string.dateFormatter_quantity_with_mins_duration);
            durationString = MessageFormat.format(rawString, quantityAndUnit, durationInMinutes);
        } else {
            String rawString = context.getString(R.string.dateFormatter_quantity_with_secs_duration);
            durationString = MessageFormat.format(rawString, quantityAndUnit, getDurationInSeconds());
        }

        return durationString;
    }

}
