/*
 * Bottle measurement choices that each wrap a MeasurementType and take their unit string from it.
 */
package au.com.melridex.android.babyfeeding.history;

public enum BottleMeasurementType {
	METRIC(MeasurementType.METRIC), IMPERIAL(MeasurementType.IMPERIAL);

	private final MeasurementType measurementType;
	
	/**
	 * Maps a stored unit string back to a type by comparing it with METRIC, then IMPERIAL; any
	 * other value raises UnsupportedOperationException.
	 */
	public static BottleMeasurementType fromUnit(String unit) {
		if (METRIC.getUnit().equals(unit)) {
			return BottleMeasurementType.METRIC;
		} else if (IMPERIAL.getUnit().equals(unit)) {
			return BottleMeasurementType.IMPERIAL;
		}

		throw new UnsupportedOperationException("No type found for unit '" + unit + "'");
	}

	private BottleMeasurementType(MeasurementType measurementType) {
		this.measurementType = measurementType;
	}

	public MeasurementType getMeasurementType() {
		return measurementType;
	}

	public String getUnit() {
		return measurementType.getUnit();
	}

}
