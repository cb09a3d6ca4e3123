/*
 * Maps each day of the week to a localized label resource and a fixed bar color. forDate converts
 * a Date to a Joda DateTime, reads its ISO day of week and returns the matching constant. Callers
 * then read the label resource and the parsed color integer.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.graphics.Color;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public enum BarChartDayConfiguration {

	MONDAY(R.string.dateFormatter_monday, "#fdcaa7"),
	TUESDAY(R.string.dateFormatter_tuesday, "#9Ec3e5"),
	WEDNESDAY(R.string.dateFormatter_wednesday, "#74608a"),
	THURSDAY(R.string.dateFormatter_thursday, "#88a159"),
	FRIDAY(R.string.dateFormatter_friday, "#a84a47"),
	SATURDAY(R.string.dateFormatter_saturday, "#a59a6d"),
	SUNDAY(R.string.dateFormatter_sunday, "#E0E0E0");

	private final int labelResource;
	private final String colorString;

	/**
	 * Joda numbers days 1 (Monday) through 7 (Sunday), and each number has its own case. The
	 * exception is only reached for a value outside those seven.
	 */
	public static BarChartDayConfiguration forDate(final Date date) {
		final DateTime dateTime = new DateTime(date);
		final int dayOfTheWeek = dateTime.getDayOfWeek();
		BarChartDayConfiguration configuration;
		switch (dayOfTheWeek) {
		case DateTimeConstants.SUNDAY:
			configuration = SUNDAY;
			break;
		case DateTimeConstants.MONDAY:
			configuration = MONDAY;
			break;
		case DateTimeConstants.TUESDAY:
			configuration = TUESDAY;
			break;
		case DateTimeConstants.WEDNESDAY:
			configuration = WEDNESDAY;
			break;
		case DateTimeConstants.THURSDAY:
			configuration = THURSDAY;
			break;
		case DateTimeConstants.FRIDAY:
			configuration = FRIDAY;
			break;
		case DateTimeConstants.SATURDAY:
			configuration = SATURDAY;
			break;
		default:
			throw new RuntimeException("not supported dayOfTheWeek [" + dayOfTheWeek + "]");
		}
		return configuration;
	}

	private BarChartDayConfiguration(final int labelResource, final String colorString) {
		this.labelResource = labelResource;
		this.colorString = colorString;
	}

	public int getLabelResource() {
		return labelResource;
	}

	/**
	 * Parses the hex string on every call. Color.parseColor throws IllegalArgumentException if a
	 * string cannot be parsed.
	 */
	public int getColor() {
		return Color.parseColor(colorString);
	}

}
