/*
 * Builds display text for one bottle feed. It picks the millilitre or ounce figure from its detail
 * according to a measurement type, adds that type's unit, and can then append the feed's duration
 * through a localized MessageFormat pattern. The duration uses minutes when the whole-minute count
 * is non-zero and seconds otherwise.
 */
package au.com.melridex.android.babyfeeding.history.bottle;

import android.content.Context;

import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class BottleFeedingHistory extends FeedingHistory {

	/**
	 * Created with the history, so getDetail never returns null; the service fills in quantity and
	 * liquid type before saving.
	 */
	private BottleFeedingHistoryDetail detail = new BottleFeedingHistoryDetail();

	public BottleFeedingHistoryDetail getDetail() {
		return detail;
	}

	/**
	 * Uses the unit stored on the detail itself, so the label matches how the feed was recorded.
	 */
	@Override
	public String getQuantityLabel(Context context) {
		BottleMeasurementType bottleMeasurementType = detail.getBottleMeasurementType();
		return getQuantityLabel(context, bottleMeasurementType);
	}
	
	/**
	 * Callers can force a unit here, which can differ from the one stored on the detail; only
	 * METRIC selects the ml field, and any other type selects the displayable oz quantity.
	 */
	public String getQuantityLabel(Context context, BottleMeasurementType bottleMeasurementType) {
		String quantityAndUnit;
		if (BottleMeasurementType.METRIC == bottleMeasurementType) {
			quantityAndUnit = detail.getMl() + " " + bottleMeasurementType.getUnit();
		} else {
            quantityAndUnit = detail.getOz().getDisplayableQuantity() + " " + bottleMeasurementType.getUnit();
        }
		
		long durationInMinutes = getDurationInMinutes();
		
		String label;
		// A feed shorter than one minute gives 0 here, so the seconds pattern is used to avoid
		// showing zero minutes; for example, 45 seconds gives the seconds string filled with the
		// quantity and "45".
		if (durationInMinutes != 0) {
			String formatterString = context.getString(R.string.dateFormatter_quantity_with_mins_duration);
			label = MessageFormat.format(formatterString, quantityAndUnit, String.valueOf(durationInMinutes));
		} else {
			String formatterString = context.getString(R.string.dateFormatter_quantity_with_secs_duration);
			label = MessageFormat.format(formatterString, quantityAndUnit, String.valueOf(getDurationInSeconds()));
		}
		
		return label;
	}
	
	/**
	 * Same unit choice as getQuantityLabel, but with no duration and no Context, so it needs no
	 * string resources.
	 */
	public String getQuantityOnlyLabel() {
		BottleMeasurementType bottleMeasurementType = detail.getBottleMeasurementType();
		
		String quantityAndUnit;
		if (BottleMeasurementType.METRIC == bottleMeasurementType) {
			quantityAndUnit = detail.getMl() + " " + bottleMeasurementType.getUnit();
		} else {
            quantityAndUnit = detail.getOz().getDisplayableQuantity() + " " + bottleMeasurementType.getUnit();
        }
		
		return quantityAndUnit;
	}
}
