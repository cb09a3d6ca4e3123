/*
 * Reads the primary baby and updates its name, birth date and gender.
 */
package au.com.melridex.android.babyfeeding.baby;

public interface BabyRegistry {
  Baby getPrimary();

  Baby update(Long id, String name, BabyDateOfBirth dateOfBirth, BabyGender gender);
}
