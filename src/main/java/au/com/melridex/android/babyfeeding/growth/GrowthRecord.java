/*
 * Holds one growth measurement (time, weight, height, head size and notes) along with the unit
 * weight was stored in and the single unit shared by height and head. The getters that take a unit
 * return the stored value when the unit matches and otherwise convert, rounding half up to two
 * decimals. The string builders sit on top of those conversions. Weight text is split into a whole
 * major unit and a minor remainder, and any string method returns null when there is nothing
 * positive to show.
 */
package au.com.melridex.android.babyfeeding.growth;

import au.com.melridex.android.babyfeeding.utilities.units.Converter;

import java.math.BigDecimal;
import java.util.Date;

public class GrowthRecord {

	private int id;
	private Date measurementTime;
	private BigDecimal weight;
	private BigDecimal height;
	private BigDecimal head;
	private String notes;
	/**
	 * Stored unit for both height and head; their unit-taking getters convert away from it.
	 */
	private GrowthLengthUnitType lengthUnitType;
	/**
	 * Stored unit for weight; getWeight(unitType) converts away from it.
	 */
	private GrowthWeightUnitType growthWeightUnitType;

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getMeasurementTime() {
		return measurementTime;
	}

	public void setMeasurementTime(Date measurementTime) {
		this.measurementTime = measurementTime;
	}

	public BigDecimal getWeight() {
		return weight;
	}

	/**
	 * Returns the stored weight when the units match. Otherwise, a G-stored weight becomes ounces
	 * and any other stored unit becomes grams, rounded to two decimals.
	 */
	public BigDecimal getWeight(GrowthWeightUnitType unitType) {
		BigDecimal convertedWeight = weight;
		if (unitType != growthWeightUnitType) {
			switch (growthWeightUnitType) {
				case G:
					convertedWeight = convertToOz(weight);
					break;
				default:
					convertedWeight = convertToG(weight);
					break;
			}
		}
		return convertedWeight;

	}

	/**
	 * Takes the integer part of the converted weight and divides it by 1000 for G or 16 for OZ,
	 * truncating, so 3450 g gives 3.
	 */
	public int getWeightMajorUnit(GrowthWeightUnitType unitType) {

		BigDecimal convertedWeight = getWeight(unitType);

		int majorUnitValue = 0;
		switch (unitType) {
			case G:
				majorUnitValue = convertedWeight.intValue() / 1000;
				break;
			case OZ:
				majorUnitValue = convertedWeight.intValue() / 16;
				break;
		}
		return majorUnitValue;

	}

	/**
	 * Scales the major value back to grams or ounces and subtracts it from the full converted
	 * weight. So 3450 g gives 450, and 120.50 oz gives 120.50 - 7*16 = 8.50.
	 */
	public BigDecimal getWeightMinorUnit(GrowthWeightUnitType unitType) {

		int majorWeight = getWeightMajorUnit(unitType);
		BigDecimal totalWeight = getWeight(unitType);

		switch (unitType) {
			case G:
				majorWeight *= 1000;
				break;
			case OZ:
				majorWeight *= 16;
				break;
		}

		BigDecimal minorUnit = totalWeight.subtract(new BigDecimal(majorWeight));
		// A negative remainder is reported as zero.
		if (minorUnit.doubleValue() < 0) {
			minorUnit = BigDecimal.ZERO;
		}
		return minorUnit;
	}

	private BigDecimal convertToG(BigDecimal oz) {
		return Converter.convertOzToG(oz).setScale(2, BigDecimal.ROUND_HALF_UP);
	}


	private BigDecimal convertToOz(BigDecimal ml) {
		return Converter.convertGToOz(ml).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Builds text such as "3kg 450g" or "7lb 8.50oz", returning null when both the major and minor
	 * parts are zero.
	 */
	public String getWeightString(GrowthWeightUnitType unitType) {
		String weight = "";

		int majorUnitValue = getWeightMajorUnit(unitType);
		BigDecimal minorUnit = getWeightMinorUnit(unitType);

		if (majorUnitValue == 0 && minorUnit.equals(BigDecimal.ZERO)) {
			weight = null;
		} else {
			// Since weight starts as the empty string, the minor part is appended alone when there
			// are no whole major units.
			if (majorUnitValue > 0) {
				weight = majorUnitValue + unitType.getMajorLabel() + " ";
			}
			weight += minorUnit.toPlainString() + unitType.getMinorLabel();
		}

		return weight;

	}

	/**
	 * Converts head size to the requested unit and labels it, or returns null when the value is
	 * not positive.
	 */
	public String getHeadString(GrowthLengthUnitType headUnitType) {
		BigDecimal headValue = getHead(headUnitType);
		return headValue.doubleValue() > 0 ? headValue.toPlainString() + headUnitType.getMinorLabel() : null;
	}

	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}

	public BigDecimal getHeight() {
		return height;
	}

	/**
	 * Converts only when unitType differs from the stored length unit. INCH-stored values become
	 * centimetres at 2.54 and anything else becomes inches at 0.393701, so 20 inches read in the
	 * other unit gives 50.80.
	 */
	public BigDecimal getHeight(GrowthLengthUnitType unitType) {
		BigDecimal convertedHeight = height;
		if (unitType != lengthUnitType) {
			switch (lengthUnitType) {
				case INCH:
					convertedHeight = convertToCm(height);
					break;
				default:
					convertedHeight = convertToInch(height);
					break;
			}
		}
		return convertedHeight;
	}

	/**
	 * Null for zero or negative heights, so callers can leave the field out.
	 */
	public String getHeightString(GrowthLengthUnitType unitType) {
		BigDecimal convertedHeight = getHeight(unitType);
		return convertedHeight.doubleValue() > 0 ? convertedHeight.toPlainString() + unitType.getMinorLabel() : null;
	}

	public void setHeight(BigDecimal height) {
		this.height = height;
	}

	public BigDecimal getHead() {
		return head;
	}

	/**
	 * Head shares lengthUnitType with height, so the same conversion rule applies.
	 */
	public BigDecimal getHead(GrowthLengthUnitType unitType) {
		BigDecimal convertedHead = head;
		if (unitType != lengthUnitType) {
			switch (lengthUnitType) {
				case INCH:
					convertedHead = convertToCm(head);
					break;
				default:
					convertedHead = convertToInch(head);
					break;
			}
		}
		return convertedHead;
	}

	private BigDecimal convertToCm(BigDecimal inch) {
		return inch.multiply(new BigDecimal("2.54")).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	private BigDecimal convertToInch(BigDecimal cm) {
		return cm.multiply(new BigDecimal("0.393701")).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	public void setHead(BigDecimal head) {
		this.head = head;
	}

	public GrowthLengthUnitType getLengthUnitType() {
		return lengthUnitType;
	}

	public void setLengthUnitType(GrowthLengthUnitType lengthUnitType) {
		this.lengthUnitType = lengthUnitType;
	}

	public GrowthWeightUnitType getGrowthWeightUnitType() {
		return growthWeightUnitType;
	}

	public void setGrowthWeightUnitType(GrowthWeightUnitType growthWeightUnitType) {
		this.growthWeightUnitType = growthWeightUnitType;
	}
}
