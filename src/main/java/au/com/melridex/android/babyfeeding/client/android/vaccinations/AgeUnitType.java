/*
 * Unit in which the vaccination dialog counts a baby's age.
 */
package au.com.melridex.android.babyfeeding.client.android.vaccinations;

public enum AgeUnitType {
    DAY,
    WEEK,
    MONTH
}
