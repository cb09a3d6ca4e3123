/*
 * Describes one event on a day row: its colour, start and end in seconds since the start of the
 * day, whether it spans time, an order value, and adjustable opacity and height fractions.
 * ShortTimelineView turns the start and end into fractions of the day to place a block, and uses
 * the two fractions to set that block's transparency and height.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline;

public class TodayTimelineTick {

	public static final int ONE_DAY_IN_INT = 86400;
	public static final double ONE_DAY = 86400d;
	private static final double ONE_HOUR = 3600d;
	private static final double ONE_MINUTE = 60d;
	private static final double ONE_SECOND = 1d;
	
	private final int color;
	private final int startTimeInSeconds;
	private final int endTimeInSeconds;
	private final boolean hasDuration;
	private final Integer order;
	/**
	 * Defaults give a fully opaque block; the constructor also sets the height fraction to 1,
	 * filling the row.
	 */
	private float percentageOfAlpha = 1f;
	private float percentageOfHeight;

	public TodayTimelineTick(int color, int startTimeInSeconds, int endTimeInSeconds, boolean hasDuration, int order) {
		this.color = color;
		this.startTimeInSeconds = startTimeInSeconds;
		this.endTimeInSeconds = endTimeInSeconds;
		this.hasDuration = hasDuration;
		this.order = order;
		this.percentageOfHeight = 1f;
	}

	public Integer getOrder() {
		return order;
	}
	
	public float getPercentageOfAlpha() {
		return percentageOfAlpha;
	}

	public void setPercentageOfAlpha(float percentageOfAlpha) {
		this.percentageOfAlpha = percentageOfAlpha;
	}

	public float getPercentageOfHeight() {
		return percentageOfHeight;
	}

	public void setPercentageOfHeight(float percentageOfHeight) {
		this.percentageOfHeight = percentageOfHeight;
	}

	public int getColor() {
		return color;
	}

	/**
	 * Divides by 86,400 s and caps the result at 1. Example: 43,200 s gives 0.5, while 90,000 s
	 * (past midnight) gives 1.
	 */
	public double getPercentageStart() {
		double calculated = (startTimeInSeconds / ONE_DAY);
		if (calculated > 1) {
			calculated = 1;
		}
		return calculated;
	}

	public double getPercentageEnd() {
		double calculated = (endTimeInSeconds / ONE_DAY);
		if (calculated > 1) {
			calculated = 1;
		}
		return calculated;
	}

	public boolean isHasDuration() {
		return hasDuration;
	}
}
