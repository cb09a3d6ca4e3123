/*
 * Wraps one temperature reading with its unit and classifies it once, at construction, into a band
 * colour and an importance flag using the unit's thresholds. The is* checks compare that stored
 * colour, the label methods split the number for display, and convertTo produces a freshly
 * classified reading in the other unit.
 */
package au.com.melridex.android.babyfeeding.temperature;

import android.graphics.Color;

import java.io.Serializable;
import java.math.BigDecimal;

public class TemperatureValue implements Serializable {

	private static final long serialVersionUID = -6125376127372L;
	
	/**
	 * Band colours; the is* methods compare against these, so each must stay distinct from the
	 * others.
	 */
	public static final int COLD_VALUE = Color.parseColor("#1EAAF1");
	public static final int NORMAL_VALUE = Color.parseColor("#CCCCCC");
	public static final int WARMING_LEVEL = Color.parseColor("#FFC107");
	public static final int ALERT_VALUE = Color.parseColor("#FF9800");
	public static final int SERIOUS_VALUE = Color.parseColor("#F44336");
	
	private TemperatureUnitType unitType;
	private BigDecimal temperatureValue;
	private boolean important;
	private int colorCode;
	
	/**
	 * Leaves colorCode at 0 and important false, so none of the is* checks match until the fields
	 * come from the classifying constructor.
	 */
	public TemperatureValue() {
	}

	/**
	 * Bands for Celsius: below 36 cold, 36 to 37 normal, above 37 to 37.5 warming, above 37.5 to
	 * 38 alert, above 38 serious; e.g. 37.8 is alert and important, 36.6 normal and not important.
	 */
	public TemperatureValue(TemperatureUnitType unitType, BigDecimal temperatureValue) {
		this.unitType = unitType;
		this.temperatureValue = temperatureValue;		
		
		float floatValue = temperatureValue.floatValue();
		if (floatValue < unitType.getColdValue().floatValue()) {
			this.important = false;
			this.colorCode = COLD_VALUE;
		} else if (floatValue >= unitType.getColdValue().floatValue() &&
			       floatValue <= unitType.getNormalValueMax().floatValue()) {
			this.important = false;
			this.colorCode = NORMAL_VALUE;
		} else if (floatValue > unitType.getNormalValueMax().floatValue() && 
                   floatValue <= unitType.getWarmingValueMax().floatValue()) {
			this.important = true;
			this.colorCode = WARMING_LEVEL;
		} else if (floatValue > unitType.getWarmingValueMax().floatValue() && 
	               floatValue <= unitType.getAlertLevelMax().floatValue()) {
			this.important = true;
			this.colorCode = ALERT_VALUE;
		} else if (floatValue > unitType.getAlertLevelMax().floatValue()) {
			this.important = true;
			this.colorCode = SERIOUS_VALUE;
		}
	}
	
	public boolean isNormal() {
		return colorCode == NORMAL_VALUE;
	}
	
	public boolean isCold() {
		return colorCode == COLD_VALUE;
	}
	
	public boolean isWarming() {
		return colorCode == WARMING_LEVEL;
	}
	
	public boolean isAlert() {
		return colorCode == ALERT_VALUE;
	}
	
	public boolean isSerious() {
		return colorCode == SERIOUS_VALUE;
	}
	
	public boolean isImportant() {
		return important;
	}

	public TemperatureUnitType getUnitType() {
		return unitType;
	}

	/**
	 * Setters replace fields without reclassifying, so colour and importance keep the values from
	 * construction.
	 */
	public void setUnitType(TemperatureUnitType unitType) {
		this.unitType = unitType;
	}

	public BigDecimal getTemperatureValue() {
		return temperatureValue;
	}
	
	public void setTemperatureValue(BigDecimal temperatureValue) {
		this.temperatureValue = temperatureValue;
	}
	
	public String getLabel() {
		return temperatureValue.toPlainString() + unitType.getSymbol();
	}
	
	public String getLabelTemperatureOnly() {
		return temperatureValue.toPlainString();
	}
	
	/**
	 * Truncates the whole part, e.g. 36.6 gives "36".
	 */
	public String getLabelTemperatureBig() {
		return String.valueOf(this.temperatureValue.intValue());
	}
	
	/**
	 * Takes the digits after the decimal point, e.g. 36.6 gives "6"; expects the plain string to
	 * contain a point.
	 */
	public String getLabelTemperatureSmall() {
		String decimalString = this.temperatureValue.toPlainString().split("\\.")[1];
		return decimalString;
	}

	public int getColorCode() {
		return colorCode;
	}

	/**
	 * Same unit returns this instance; otherwise converts the number and builds a new value, which
	 * reclassifies it against the target unit's thresholds.
	 */
	public TemperatureValue convertTo(TemperatureUnitType desiredTemperatureUnitType) {
		TemperatureValue value = this;
		if (this.unitType != desiredTemperatureUnitType) {
			if (this.unitType == TemperatureUnitType.CELCIUS) {
				BigDecimal farenheitValue = TemperatureUnitTransformationUtil.convertCelsiusToFarenheit(this.temperatureValue);
				value = new TemperatureValue(desiredTemperatureUnitType, farenheitValue);
			} else if (this.unitType == TemperatureUnitType.FARENHEIT) {
				BigDecimal celciusValue = TemperatureUnitTransformationUtil.convertFarenheitToCelsius(this.temperatureValue);
				value = new TemperatureValue(desiredTemperatureUnitType, celciusValue);
			}
		}
		return value;
	}

	/**
	 * True only for the top of the picker range with a zero fraction, e.g. Celsius 40.0.
	 */
	public boolean isMax() {
		return unitType.getMaxValue() == temperatureValue.intValue() &&
			   "0".equals(getLabelTemperatureSmall());
	}
	
}
