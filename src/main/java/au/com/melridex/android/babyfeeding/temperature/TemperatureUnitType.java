/*
 * Defines the two temperature units a reading can be recorded in, each carrying its display
 * symbol, stored code, localized name resource, integer picker range, default reading and the four
 * ascending thresholds that split readings into cold, normal, warming, alert and serious bands.
 * The threshold getters feed the band classification done elsewhere, and the percent methods place
 * each threshold on a 0–1 scale across the picker range. getTemperatureValues builds the
 * selectable 0.1-step list, and the from* factories turn a stored code or symbol back into a unit.
 */
package au.com.melridex.android.babyfeeding.temperature;

import android.content.Context;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public enum TemperatureUnitType {
	/**
	 * Arguments are symbol, stored code, name resource, picker min and max, default, then the
	 * cold, normal-max, warming-max and alert-max thresholds, which must stay ascending for the
	 * band checks to work.
	 */
	CELCIUS ("\u00b0C", "C", R.string.temperature_unit_celcius, 35, 40, new BigDecimal("36.6"),
	        new BigDecimal("36"), new BigDecimal("37"), new BigDecimal("37.5"), new BigDecimal("38")),
	FARENHEIT ("\u00b0F", "F", R.string.temperature_unit_farenheit, 95, 104, new BigDecimal("97.8"),
	        new BigDecimal("96.8"), new BigDecimal("98.6"), new BigDecimal("99.5"), new BigDecimal("100.4"));

	private String symbol;
	private String storableValue;
	private int nameResourceId;
	
	private final int minValue;
	private final int maxValue;
	private BigDecimal defaultValue;
	
	private final BigDecimal coldValue;
	private final BigDecimal normalValueMax;
	private final BigDecimal warmingValueMax;
	private final BigDecimal alertLevelMax;
	
	TemperatureUnitType(String symbol, String storableValue, int nameResourceId, int minValue,
			int maxValue, BigDecimal defaultValue, BigDecimal coldValue, BigDecimal normalValueMax,
			BigDecimal warmingValueMax, BigDecimal alertLevelMax) {
		this.symbol = symbol;
		this.storableValue = storableValue;
		this.nameResourceId = nameResourceId;
		
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.defaultValue = defaultValue;
		
		this.coldValue = coldValue;
		this.normalValueMax = normalValueMax;
		this.warmingValueMax = warmingValueMax;
		this.alertLevelMax = alertLevelMax;
		
		// Normalises the default to one decimal place with half-up rounding so it matches the
		// 0.1-step entries built by getTemperatureValues.
		this.defaultValue = roundCorrectly(this.defaultValue);
	}
	
	/**
	 * Position of the alert threshold within the picker range, e.g. Celsius (38 - 35) / 5 = 0.6;
	 * the int denominator is promoted because the numerator is float.
	 */
	public float getAlertLevelMaxPercent() {
		return (getAlertLevelMax().floatValue() - minValue) / getTotalDistanceFromMinToMax();
	}
	
	public float getWarmingLevelMaxPercent() {
		return (getWarmingValueMax().floatValue() - minValue) / getTotalDistanceFromMinToMax();
	}
	
	public float getNormalLevelPercent() {
		return (getNormalValueMax().floatValue() - minValue) / getTotalDistanceFromMinToMax();
	}
	
	public int getTotalDistanceFromMinToMax() {
		return maxValue - minValue;
	}
	
	public BigDecimal getAlertLevelMax() {
		return alertLevelMax;
	}
	
	public BigDecimal getWarmingValueMax() {
		return warmingValueMax;
	}
	
	/**
	 * Each band's lower bound is the previous band's upper bound, so these three getters return
	 * existing thresholds.
	 */
	public BigDecimal getWarmingValueMin() {
		return normalValueMax;
	}
	
	public BigDecimal getAlertValueMin() {
		return warmingValueMax;
	}
	
	public BigDecimal getSeriousValueMin() {
		return alertLevelMax;
	}
	
	public BigDecimal getNormalValueMax() {
		return normalValueMax;
	}
	
	public BigDecimal getColdValue() {
		return coldValue;
	}
	
	private BigDecimal roundCorrectly(BigDecimal defaultValue) {
		return defaultValue.setScale(1, BigDecimal.ROUND_HALF_UP);
	}

	public BigDecimal getDefaultValue() {
		return defaultValue;
	}
	
	public int getMinValue() {
		return minValue;
	}
	
	public int getMaxValue() {
		return maxValue;
	}

	/**
	 * Counts up from minValue in exact BigDecimal 0.1 steps, so Celsius yields 35.0 to 40.0 (51
	 * values) and Fahrenheit 95.0 to 104.0 (91 values); only the loop test uses float.
	 */
	public List<BigDecimal> getTemperatureValues() {
		List<BigDecimal> temperatureValues = new ArrayList<BigDecimal>();
		BigDecimal runningValue = roundCorrectly(new BigDecimal(minValue));
		BigDecimal eachIncrement = roundCorrectly(new BigDecimal("0.1"));
		while(runningValue.floatValue() <= maxValue) {
			temperatureValues.add(runningValue);
			runningValue = runningValue.add(eachIncrement);
		}
		return temperatureValues;
	}

	public String getName(Context context) {
		return context.getString(nameResourceId);
	}

	public String getStorableValue() {
		return storableValue;
	}

	public String getSymbol() {
		return symbol;
	}
	
	/**
	 * Any input that is not the Celsius code, including null, resolves to FARENHEIT; fromSymbol
	 * below follows the same rule.
	 */
	public static TemperatureUnitType fromStorableValue(String storableValue) {
		return (CELCIUS.getStorableValue().equals(storableValue) ? CELCIUS : FARENHEIT);
	}
	
	public static TemperatureUnitType fromSymbol(String value) {
		return (CELCIUS.getSymbol().equals(value) ? CELCIUS : FARENHEIT);
	}
}
