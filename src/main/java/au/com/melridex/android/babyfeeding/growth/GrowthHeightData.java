/*
 * Holds one reference height measurement for a given age in days, with separate male and female
 * centimetre values. getValue chooses the value by gender and converts it to inches only for INCH,
 * the same way the head data does.
 */
package au.com.melridex.android.babyfeeding.growth;

import au.com.melridex.android.babyfeeding.baby.BabyGender;

/**
 *
 * Measurement in cm.
 *
 */
public class GrowthHeightData {

    private final int daysOld;

    private final double maleCm;

    private final double femaleCm;

    public GrowthHeightData(int daysOld, double maleCm, double femaleCm) {
        this.daysOld = daysOld;
        this.maleCm = maleCm;
        this.femaleCm = femaleCm;
    }

    public int getDaysOld() {
        return daysOld;
    }

    /**
     * Any unit other than INCH returns centimetres. With INCH, a 50.0 cm value becomes about
     * 19.69.
     */
    public double getValue(GrowthLengthUnitType lengthUnitType, BabyGender babyGender) {

        switch (lengthUnitType) {
            case INCH:
                return convertToInch(getGenderCm(babyGender));
            default:
                return getGenderCm(babyGender);
        }
    }

    /**
     * FEMALE selects the female value, and any other gender gets the male value.
     */
    private double getGenderCm(BabyGender babyGender) {

        switch (babyGender) {
            case FEMALE:
                return femaleCm;
            default:
                return maleCm;
        }

    }

    /**
     * The parameter is treated as centimetres and multiplied by 0.393701 to give inches.
     */
    private double convertToInch(double grams) {
        return 0.393701 * grams;
    }

}
