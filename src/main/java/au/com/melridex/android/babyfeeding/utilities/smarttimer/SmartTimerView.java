/*
 * Shows a duration as separate digit views: an hours count, tens and units of minutes, and tens
 * and units of seconds. setTimer splits the values into digits. Once setTextAppearances has
 * supplied two styles, leading zero digits get the alpha style and the rest get the normal one.
 * Until then, setTimer changes only the text and the hours visibility.
 */
package au.com.melridex.android.babyfeeding.utilities.smarttimer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.utilities.date.HourlyDuration;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SmartTimerView extends LinearLayout {
	
	/**
	 * Fields follow the layout ids: first_dot holds the seconds tens digit and second_dot the
	 * seconds units digit.
	 */
	private final TextView smart_timer_view_hours;
	private final TextView smart_timer_view_hours_dot;
	private final TextView smart_timer_view_tens;
	private final TextView smart_timer_view_singles;
	private final TextView smart_timer_view_first_dot;
	private final TextView smart_timer_view_second_dot;
	private final TextView smart_timer_view_semicolons;
	
	/**
	 * Both are null until setTextAppearances runs, and alphasizeTheTextView does nothing while
	 * either is null.
	 */
	private Integer alphaTextAppearance;
	private Integer normalTextAppearance;

	public SmartTimerView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// If no inflater is returned, nothing is inflated and each findViewById below yields null.
		if (inflater != null) {
			inflater.inflate(R.layout.smart_timer_view, this);
		}
		smart_timer_view_hours = (TextView) findViewById(R.id.smart_timer_view_hours);
		smart_timer_view_hours_dot = (TextView) findViewById(R.id.smart_timer_view_hours_dot);
		smart_timer_view_tens = (TextView) findViewById(R.id.smart_timer_view_tens);
		smart_timer_view_singles = (TextView) findViewById(R.id.smart_timer_view_singles);
		smart_timer_view_first_dot = (TextView) findViewById(R.id.smart_timer_view_first_dot);
		smart_timer_view_second_dot = (TextView) findViewById(R.id.smart_timer_view_second_dot);
		smart_timer_view_semicolons = (TextView) findViewById(R.id.smart_timer_view_semicolons);
	}
	
	public SmartTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			inflater.inflate(R.layout.smart_timer_view, this);
		}
		smart_timer_view_hours = (TextView) findViewById(R.id.smart_timer_view_hours);
		smart_timer_view_hours_dot = (TextView) findViewById(R.id.smart_timer_view_hours_dot);
		smart_timer_view_tens = (TextView) findViewById(R.id.smart_timer_view_tens);
		smart_timer_view_singles = (TextView) findViewById(R.id.smart_timer_view_singles);
		smart_timer_view_first_dot = (TextView) findViewById(R.id.smart_timer_view_first_dot);
		smart_timer_view_second_dot = (TextView) findViewById(R.id.smart_timer_view_second_dot);
		smart_timer_view_semicolons = (TextView) findViewById(R.id.smart_timer_view_semicolons);
	}
	
	public void setTimer(long durationInMilliseconds) {
		// HourlyDuration supplies the hour, minute and second parts. The digit split below needs
		// minutes and seconds to stay under 100 to give one tens digit.
		HourlyDuration hourlyDuration = new HourlyDuration(durationInMilliseconds);
		long hours = hourlyDuration.getHours();
		long seconds = hourlyDuration.getSeconds();
		long minutes = hourlyDuration.getMinutes();
		setTimer(hours, minutes, seconds);
	}
	
	public void setTimer(long hours, long minutes, long seconds) {
		// Zero or negative hours hide both the count and its separator, though the text is still
		// set.
		if (hours <= 0) {
			smart_timer_view_hours.setVisibility(View.GONE);
			smart_timer_view_hours_dot.setVisibility(View.GONE);
		}else {
			smart_timer_view_hours.setVisibility(View.VISIBLE);
			smart_timer_view_hours_dot.setVisibility(View.VISIBLE);
		}
		smart_timer_view_hours.setText(String.valueOf(hours));
		
		// Example: 47 minutes gives tens 4 and singles 7.
		long tens = minutes/10l;
		smart_timer_view_tens.setText(String.valueOf(tens));
		alphasizeTheTextView(smart_timer_view_tens, hours, tens);
		
		long singleMinutes = minutes - (tens*10l) ;
		smart_timer_view_singles.setText(String.valueOf(singleMinutes));
		// Each digit is passed every value before it, so it fades only while all higher places are
		// zero. For 0h 0m 7s, the minute digits, the separator and the seconds tens digit all
		// fade.
		alphasizeTheTextView(smart_timer_view_singles, hours, tens, singleMinutes);
		alphasizeTheTextView(smart_timer_view_semicolons, hours, tens, singleMinutes);
		
		long secondsTens = seconds/10l;
		smart_timer_view_first_dot.setText(String.valueOf(secondsTens));
		alphasizeTheTextView(smart_timer_view_first_dot, hours, tens, singleMinutes, secondsTens);
		
		long singleSeconds = seconds-(secondsTens*10l);
		// The seconds units digit is never restyled here, so it keeps the normal style from
		// setTextAppearances.
		smart_timer_view_second_dot.setText(String.valueOf(singleSeconds));
	}

	
	private void alphasizeTheTextView(TextView view, long... values) {
		boolean allZeros = true;
		for (long value : values) {
			// Negative values count as zero here.
			if (value > 0) {
				allZeros = false;
			}
		}
		
		if (alphaTextAppearance == null  || normalTextAppearance == null) {
			return;
		}
		
		if (allZeros == true) {
			view.setTextAppearance(getContext(), alphaTextAppearance);
		}else {
			view.setTextAppearance(getContext(), normalTextAppearance);
		}
		
	}	
	
	/**
	 * Starts the minute digits, separator and seconds tens digit in the alpha style and the rest
	 * in the normal style, as a zero timer would look. Later setTimer calls restyle them by value.
	 */
	public void setTextAppearances(int alphaTextAppearance, int normalTextAppearance) {
		this.alphaTextAppearance = alphaTextAppearance;
		this.normalTextAppearance = normalTextAppearance;
		
		smart_timer_view_tens.setTextAppearance(getContext(), alphaTextAppearance);
		smart_timer_view_singles.setTextAppearance(getContext(), alphaTextAppearance);
		smart_timer_view_first_dot.setTextAppearance(getContext(), alphaTextAppearance);
		smart_timer_view_semicolons.setTextAppearance(getContext(), alphaTextAppearance);
		
		smart_timer_view_second_dot.setTextAppearance(getContext(), normalTextAppearance);
		smart_timer_view_hours.setTextAppearance(getContext(), normalTextAppearance);
		smart_timer_view_hours_dot.setTextAppearance(getContext(), normalTextAppearance);
	}
	
	/**
	 * With one style for both, leading zeros look the same as the other digits.
	 */
	public void setTextAppearances(int textAppearances) {
		setTextAppearances(textAppearances, textAppearances);
	}
	
	public void setTextColor(int textColor) {
		smart_timer_view_tens.setTextColor(textColor);
		smart_timer_view_singles.setTextColor(textColor);
		smart_timer_view_first_dot.setTextColor(textColor);
		smart_timer_view_semicolons.setTextColor(textColor);
		smart_timer_view_second_dot.setTextColor(textColor);
		smart_timer_view_hours.setTextColor(textColor);
		smart_timer_view_hours_dot.setTextColor(textColor);
	}

}
