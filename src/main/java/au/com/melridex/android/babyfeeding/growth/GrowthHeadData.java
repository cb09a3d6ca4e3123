/*
 * Holds one reference head measurement for a given age in days, kept separately for male and
 * female babies. getValue picks the value by gender and converts it to inches only when INCH is
 * asked for.
 */
package au.com.melridex.android.babyfeeding.growth;

import au.com.melridex.android.babyfeeding.baby.BabyGender;

/**
 * Measurement is in cm.
 */
public class GrowthHeadData {

    private final int daysOld;

    private final double maleCm;

    private final double femaleCm;

    public GrowthHeadData(int daysOld, double maleCm, double femaleCm) {
        this.daysOld = daysOld;
        this.maleCm = maleCm;
        this.femaleCm = femaleCm;
    }

    public int getDaysOld() {
        return daysOld;
    }

    /**
     * Any unit other than INCH returns centimetres unchanged. With INCH, a 35.0 cm value becomes
     * about 13.78.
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
     * Only FEMALE selects the female value; any other gender falls through to the male value.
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
     * Multiplies by 0.393701, the number of inches in one centimetre.
     */
    private double convertToInch(double input) {
        return 0.393701 * input;
    }

}
