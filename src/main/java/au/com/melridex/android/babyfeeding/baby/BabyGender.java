/*
 * Two genders, each with a fixed English label; BabyDao stores the constant name, not the label.
 */
package au.com.melridex.android.babyfeeding.baby;

public enum BabyGender {

    MALE("Boy"), FEMALE("Girl");

    private final String label;

    private BabyGender(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

}
