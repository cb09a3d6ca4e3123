/*
 * One row of reference weights for an age in days, holding male and female values converted from
 * kilograms to grams on construction and returned in grams or ounces for a chosen gender.
 */
package au.com.melridex.android.babyfeeding.growth;

import au.com.melridex.android.babyfeeding.baby.BabyGender;

public class GrowthWeightData {
	private final int daysOld;
	private final double maleGrams;
	private final double femaleGrams;

	public GrowthWeightData(int daysOld, double maleKg, double femaleKg) {
		this.daysOld = daysOld;
		this.maleGrams = maleKg * 1000;
		this.femaleGrams = femaleKg * 1000;
	}

	public int getDaysOld() {
		return daysOld;
	}

	/**
	 * OZ multiplies the grams by 0.035274; any other unit returns grams unchanged.
	 */
	public double getValue(GrowthWeightUnitType unitType, BabyGender babyGender) {
		double value;
		switch (unitType){
			case OZ:
				value = convertToOz(getGenderGrams(babyGender));
				break;
			default:
				value = getGenderGrams(babyGender);
		}
		return value;
	}

	private double getGenderGrams(BabyGender babyGender) {
		double gender;
		// Only FEMALE picks the female value; every other gender falls back to the male one.
		switch (babyGender){
			case FEMALE:
				gender = this.femaleGrams;
				break;
			default:
				gender = this.maleGrams;
		}
		return gender;
	}

	private double convertToOz(double gram) {
		return 0.035274 * gram;
	}
}
