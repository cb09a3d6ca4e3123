/*
 * Lists the date formats a row can use, each tied to a string resource label and an order number,
 * and maps a displayed label back to its constant. Labels are resolved through a Context at call
 * time, so matching follows the device's current language.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import android.app.Activity;
import android.content.Context;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Arrays;
import java.util.List;

public enum RowDaysAgoFormatType {

	CLEAN (R.string.generalSettingsActivity_label_date_format_clean, 0),
	DATE_ONLY (R.string.generalSettingsActivity_label_date_format_date_only, 0),
	DAYS_AGO (R.string.generalSettingsActivity_label_date_format_days_ago, 1),
	/**
	 * CLEAN and DATE_ONLY both carry order 0, so order alone does not tell them apart.
	 */
	DATE_WITH_DAYS_MINUS (R.string.generalSettingsActivity_label_date_format_date_with_days, 2);
	
	public static final RowDaysAgoFormatType DEFAULT = RowDaysAgoFormatType.CLEAN;
	
	public static List<RowDaysAgoFormatType> valuesOrdered() {
		return Arrays.asList(CLEAN, DATE_ONLY, DAYS_AGO, DATE_WITH_DAYS_MINUS);
	}
	
	/**
	 * A label that matches no constant, including null, gives DEFAULT (CLEAN).
	 */
	public static RowDaysAgoFormatType fromLabel(String labelString, Activity activity) {
		RowDaysAgoFormatType activityForLabel = DEFAULT;
		for (RowDaysAgoFormatType formatType : values()) {
			final String thisFormatTypeLabel = formatType.getLabel(activity);
			if (thisFormatTypeLabel.equals(labelString)) {
				activityForLabel = formatType;
				break;
			}
		}
		return activityForLabel;
	}
	
	private final int labelResourceId;
	private final int order;
	
	RowDaysAgoFormatType(int labelResourceId, int order) {
		this.labelResourceId = labelResourceId;
		this.order = order;
	}
	
	public int getOrder() {
		return order;
	}
	
	public String getLabel(Context context) {
		return context.getString(labelResourceId);
	}
	
}
