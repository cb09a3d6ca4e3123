/*
 * Draws a round, filled, anti-aliased icon in the temperature value's colour code. Its size comes
 * from one of two dimension resources. The constructor is private, so icons are made only through
 * createLargeIcon or createTodayIcon, which pick the row width or the today-row width.
 */
package au.com.melridex.android.babyfeeding.temperature;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TemperatureRowIconView extends View {
	
	/**
	 * Diameter of the circle in pixels, taken from whichever dimension the factory method chose.
	 */
	private final int temperature_row_icon_width;
	private final int temperature_row_icon_border_width;
	private final int circleRadius;
	
	private final TemperatureValue temperatureValue;

	public static TemperatureRowIconView createLargeIcon(Activity activity, TemperatureValue temperature) {
		return new TemperatureRowIconView(activity, temperature, activity.getResources().getDimensionPixelSize(R.dimen.temperature_row_icon_width));
	}

	public static TemperatureRowIconView createTodayIcon(Activity activity, TemperatureValue temperature) {
		return new TemperatureRowIconView(activity, temperature, activity.getResources().getDimensionPixelSize(R.dimen.temperature_today_row_icon_width));
	}
	
	private TemperatureRowIconView(Context context, TemperatureValue temperatureValue, int temperature_row_icon_width) {
		super(context);
		
		this.temperature_row_icon_width = temperature_row_icon_width;
		this.temperature_row_icon_border_width = context.getResources().getDimensionPixelSize(R.dimen.temperature_row_icon_border_width);
		// Integer division, so a width of 25 gives a radius of 12; the circle is centred at
		// (radius, radius), which keeps it inside the top-left square of the view.
		this.circleRadius = this.temperature_row_icon_width / 2;
		this.temperatureValue = temperatureValue;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		drawIcon(canvas);
	}

	private void drawIcon(Canvas canvas) {
		Paint circlePaint = new Paint();
		circlePaint.setAlpha(200);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		// The fill colour comes entirely from the temperature value, so every reading draws in the
		// colour its value maps to.
		int colorCode = temperatureValue.getColorCode();
		circlePaint.setColor(colorCode);        
        canvas.drawCircle(circleRadius, circleRadius, circleRadius, circlePaint);
	}

}
