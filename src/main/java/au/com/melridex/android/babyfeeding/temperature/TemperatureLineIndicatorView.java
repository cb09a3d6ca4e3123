/*
 * Draws a horizontal bar showing how far a record's temperature sits between its unit type's
 * minimum and maximum. The bar is split into four coloured bands (normal, warming, alert,
 * serious), and each band's share of the view width comes from the unit type's percentage
 * thresholds. Bands are filled from the left. Each band is drawn in full until the drawing reaches
 * the band that holds the temperature. That band is drawn only part way, and drawing stops there.
 * A small translucent rectangle is drawn at the left edge before any band.
 */
package au.com.melridex.android.babyfeeding.temperature;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TemperatureLineIndicatorView extends View {

	private final TemperatureRecord temperatureRecord;
	
	private final int lineIndicatorHeight;
	/**
	 * Width in pixels of the translucent rectangle drawn at the left edge before the coloured
	 * bands.
	 */
	private final int temperature_line_indicator_rounded_sides;
	
	public TemperatureLineIndicatorView(Context context, TemperatureRecord temperatureRecord) {
		super(context);
		
		this.temperatureRecord = temperatureRecord;
		
		// The dimension is scaled by 1.5 and then truncated, so a resource of 9px gives a height
		// of 13.
		lineIndicatorHeight = (int) (context.getResources().getDimensionPixelSize(R.dimen.temperature_line_indicator_height) * 1.5);
		temperature_line_indicator_rounded_sides = context.getResources().getDimensionPixelSize(R.dimen.temperature_line_indicator_rounded_sides);
	}
	
	/**
	 * Returns the scaled height used for every rectangle this view draws, not the raw dimension
	 * resource.
	 */
	public int getLineIndicatorHeight() {
		return lineIndicatorHeight;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		drawLineIndicator(canvas);
	}
	
	private void drawLineIndicator(Canvas canvas) {
		Paint linePaint = new Paint();
		linePaint.setAlpha(120);
		canvas.drawRect(0, 0, temperature_line_indicator_rounded_sides, lineIndicatorHeight, linePaint);
		
		TemperatureUnitType unitType =  temperatureRecord.getTemperature().getUnitType();
		float temperatureFloatValue = temperatureRecord.getTemperature().getTemperatureValue().floatValue();
		// Gives the temperature's position as a fraction of the unit's range; for example, with a
		// minimum of 35, a total distance of 7 and a reading of 37.1, the result is 2.1 / 7 = 0.3.
		float temperatureDistanceIn = temperatureFloatValue - unitType.getMinValue();
		float percentageDistanceIn = temperatureDistanceIn / unitType.getTotalDistanceFromMinToMax();
		
		long width = getWidth();
		
		int normalStartX = 0;
		// Band edges are pixel positions derived from the view width; with a width of 200 and a
		// normal percent of 0.4, the normal band ends at x = 80.
		int normalEndX = (int) (unitType.getNormalLevelPercent() * width);
		int normalDistance = normalEndX - normalStartX;
		
		float warmingPercentageDistance = unitType.getWarmingLevelMaxPercent() - unitType.getNormalLevelPercent();
		int warmingLevelDistance = (int) (width * warmingPercentageDistance);
		int warmingStartX = normalEndX; 
		int warmingEndX = warmingStartX + (warmingLevelDistance);
		
		float alertPercentageDistance = unitType.getAlertLevelMaxPercent() - unitType.getWarmingLevelMaxPercent();
		int alertLevelDistance = (int) (width * alertPercentageDistance);
		int alertStartX = warmingEndX; 
		int alertEndX = alertStartX + alertLevelDistance;
		
		// The serious band takes whatever fraction is left up to 1, and its end is pinned to the
		// view width, so pixels lost to int truncation in earlier bands land here.
		float seriousPercentageDistance = 1 - unitType.getAlertLevelMaxPercent();
		int seriuosLevelDistance = (int) (width * seriousPercentageDistance);
		int seriousStartX = alertEndX; 
		int seriousEndX = getWidth();
		
		// Draw Normal
		linePaint.setColor(TemperatureValue.NORMAL_VALUE);
		// With a fraction of 0.3 against a normal level of 0.4, the bar fills 0.75 of the normal
		// band, which is 60 of its 80 pixels, and then returns without drawing later bands.
		if (percentageDistanceIn < unitType.getNormalLevelPercent()) {
			float percentageOfDistanceIntoNormal = percentageDistanceIn / unitType.getNormalLevelPercent();
			int widthOfNormalLine = (int) (normalDistance * percentageOfDistanceIntoNormal);
			RectF rectF = new RectF(normalStartX, 0, widthOfNormalLine, lineIndicatorHeight);
			canvas.drawRect(rectF, linePaint);
			return;
		} else {
			RectF rectF = new RectF(normalStartX, 0, normalEndX, lineIndicatorHeight);
			canvas.drawRect(rectF, linePaint);
		}
		// Subtracting the band's share rebases the remainder onto the next band's start; 0.5
		// becomes 0.1 into the warming band.
		percentageDistanceIn -= unitType.getNormalLevelPercent();
		

		// Draw Warmer
		linePaint.setColor(TemperatureValue.WARMING_LEVEL);
		if (percentageDistanceIn < warmingPercentageDistance) {
			float percentageOfDistanceIntoWarming = percentageDistanceIn / warmingPercentageDistance;
			int widthOfWarmingLine = (int) (warmingLevelDistance * percentageOfDistanceIntoWarming);
			RectF rectF = new RectF(warmingStartX, 0, warmingStartX + widthOfWarmingLine, lineIndicatorHeight);
			canvas.drawRect(rectF, linePaint);
			return;
		} else {
			RectF rectF = new RectF(warmingStartX, 0, warmingEndX, lineIndicatorHeight);
			canvas.drawRect(rectF, linePaint);
		}
		percentageDistanceIn -= warmingPercentageDistance;
		
		
		// Draw Alert
		linePaint.setColor(TemperatureValue.ALERT_VALUE);
		if (percentageDistanceIn < alertPercentageDistance) {
			float percentageOfDistanceIntoAlert = percentageDistanceIn / alertPercentageDistance;
			int widthOfAlertLine = (int) (alertLevelDistance * percentageOfDistanceIntoAlert);
			RectF rectF = new RectF(alertStartX, 0, alertStartX + widthOfAlertLine, lineIndicatorHeight);
			canvas.drawRect(rectF, linePaint);
			return;
		} else {
			RectF rectF = new RectF(alertStartX, 0, alertEndX, lineIndicatorHeight);
			canvas.drawRect(rectF, linePaint);
		}
		percentageDistanceIn -= alertPercentageDistance;
		
		
		// Draw Serious
		linePaint.setColor(TemperatureValue.SERIOUS_VALUE);
		// In the last band, a reading at or beyond the maximum fills the bar to the right edge.
		if (percentageDistanceIn < seriousPercentageDistance) {
			float percentageOfDistanceIntoSerious = percentageDistanceIn / seriousPercentageDistance;
			int widthOfSeriousLine = (int) (seriuosLevelDistance * percentageOfDistanceIntoSerious);
			RectF rectF = new RectF(seriousStartX, 0, seriousStartX + widthOfSeriousLine, lineIndicatorHeight);
			canvas.drawRect(rectF, linePaint);
			return;
		} else {
			RectF rectF = new RectF(seriousStartX, 0, seriousEndX, lineIndicatorHeight);
			canvas.drawRect(rectF, linePaint);
		}
	}
}
